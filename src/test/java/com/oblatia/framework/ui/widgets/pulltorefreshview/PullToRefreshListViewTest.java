/*
 * Exercises PullToRefreshListView in a plain activity: showList gives it three rows and an exact
 * 480 by 800 px measure and layout, and drag sends a down, ten even moves and an up through
 * dispatchTouchEvent. A long pull must call the listener once and leave the view refreshing until
 * onRefreshComplete scrolls it back to 0. A pull of one header height, or any pull once
 * pull-to-refresh is disabled, must not refresh.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The pull-down refresh that the app's lists and web pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView showList(Activity activity) {
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        activity.setContentView(view);
        // Measuring and laying out by hand sets the view's sizes before any drag, so touches fall
        // inside it and the header height is read after layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /**
     * All events share the down time t; moves are 10 ms apart and the up comes at t + 200 ms.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0);
        view.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            // Each step moves a tenth of the way, e.g. from 100 to 340 the moves land at 124, 148
            // and so on up to 340.
            float y = fromY + (toY - fromY) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesAndCompleteHidesTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = showList(activity);
        AtomicInteger refreshes = new AtomicInteger();
        view.setOnRefreshListener(refreshes::incrementAndGet);

        // Drags four header heights plus 200 px, e.g. 440 px for a 60 px header, well past the
        // refresh point.
        drag(view, 100, 100 + view.getHeaderHeight() * 4 + 200);

        assertEquals(1, refreshes.get());
        assertTrue(view.isRefreshing());
        view.onRefreshComplete();
        // One second of looper time lets the header hide again before the state and scroll are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void aShortPullOrADisabledPullDoesNotRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = showList(activity);
        AtomicInteger refreshes = new AtomicInteger();
        view.setOnRefreshListener(refreshes::incrementAndGet);

        // A pull of exactly one header height, which must stay short of the refresh point.
        drag(view, 100, 100 + view.getHeaderHeight());
        assertEquals(0, refreshes.get());

        // Once pull-to-refresh is disabled, even the long drag below must neither call the
        // listener nor set the refreshing state.
        view.setPullToRefreshEnabled(false);
        drag(view, 100, 100 + view.getHeaderHeight() * 4 + 200);
        assertEquals(0, refreshes.get());
        assertFalse(view.isRefreshing());
    }
}
