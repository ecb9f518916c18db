/*
 * Tests PullToRefreshAnimationView. The first test drives the refresh state in code and reads the
 * header's tvContent text and BallView; the second pulls up by touch in MODE_PULL_UP_TO_REFRESH
 * and waits for the scroll to return to 0. Both idle the main looper so that animations can finish
 * before the state is read.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshAnimationViewTest {

    @Test
    public void refreshingShowsTheBallsTurningAndCompletingBringsThePullBack() {
        Application app = RuntimeEnvironment.getApplication();
        PullToRefreshAnimationView view = new PullToRefreshAnimationView(app);
        TextView content = (TextView) view.getHeaderLayout().findViewById(R.id.tvContent);
        // Both header views are looked up by id in the layout that getHeaderLayout returns.
        BallView balls = (BallView) view.getHeaderLayout().findViewById(R.id.ballView);

        // setRefreshing must open all balls and switch the label to the refreshing string.
        view.setRefreshing();
        assertTrue(view.isRefreshing());
        assertTrue(balls.isOpenAll());
        assertEquals(app.getString(R.string.pull_to_refresh_anim_refreshing_label), content.getText().toString());

        view.onRefreshComplete();
        // Three seconds of looper time lets the completion run out before the state is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(view.isRefreshing());
        assertFalse(balls.isOpenAll());
        // After completion, pulling must still be enabled.
        assertTrue(view.isPullToRefreshEnabled());
    }

    @Test
    public void aPullUpOnlyViewFollowsTheFingerAndGoesBackOnRelease() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshAnimationView view = new PullToRefreshAnimationView(activity, PullToRefreshAnimationBase.MODE_PULL_UP_TO_REFRESH);
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        activity.setContentView(view);
        Screens.layout(view, 800);

        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=700 and then moves up 40 px per step, to 660, 620 and 580.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 700 - i * 40, 0));
        }
        // the first move past the slop starts the pull, the next two scroll half their 40 px each
        assertEquals(40, view.getScrollY());
        // The up is at 580, where the last move ended.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 580, 0));
        // the scroll back runs on the wall clock, over 200 ms
        for (int i = 0; i < 100 && view.getScrollY() != 0; i++) {
            // Each round sleeps 10 ms of wall time and idles 16 ms of looper time, up to 100
            // rounds, until the scroll is back at 0.
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(0, view.getScrollY());
    }
}
