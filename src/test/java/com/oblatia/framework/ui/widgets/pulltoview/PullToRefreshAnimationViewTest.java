package com.oblatia.framework.ui.widgets.pulltoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshAnimationViewTest {

    @Test
    public void refreshingShowsTheBallsTurningAndCompletingBringsThePullBack() {
        Application app = RuntimeEnvironment.getApplication();
        PullToRefreshAnimationView view = new PullToRefreshAnimationView(app);
        TextView content = (TextView) view.getHeaderLayout().findViewById(R.id.tvContent);
        BallView balls = (BallView) view.getHeaderLayout().findViewById(R.id.ballView);

        view.setRefreshing();
        assertTrue(view.isRefreshing());
        assertTrue(balls.isOpenAll());
        assertEquals(app.getString(R.string.pull_to_refresh_anim_refreshing_label), content.getText().toString());

        view.onRefreshComplete();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(view.isRefreshing());
        assertFalse(balls.isOpenAll());
        assertTrue(view.isPullToRefreshEnabled());
    }
}
