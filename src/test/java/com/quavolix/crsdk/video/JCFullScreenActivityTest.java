/*
 * Builds a topic video full-screen page through JCFullScreenActivity.toJCFullScreenActivity with a
 * TopicFullScreenController. It starts the page from the resulting Intent and checks the player
 * the page holds. The network is set to mobile data beforehand, so tapping play shows a hint
 * instead of starting playback.
 */
package com.quavolix.crsdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.video.screen.TopicFullScreenController;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A topic video goes full screen: the page plays it in the topic player its controller makes,
 * bound to the same video, and on mobile data a tap on play asks first instead of playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JCFullScreenActivityTest {

    /**
     * The framework and the picture loader must both exist before the page builds its player
     * views.
     */
    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTopicVideoOpensFullScreenAndAsksBeforePlayingOnMobileData() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected mobile connection, which is the case that
        // makes play ask first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The same status object is passed to the page. The test reads isInited and isPlaying from
        // it after the page acts on it.
        VideoPlayStatus status = new VideoPlayStatus(app, "topic-7");
        // The last field, "3.2M", is the size text that the mobile-data hint later shows.
        VideoViewInfo info = new VideoViewInfo("http://img.example/cover.jpg", "http://video.example/7.mp4",
                "01:20", "A topic", "", "3.2M");

        // The first argument is 0. The controller chooses the topic player, which the assertion on
        // the content view's first child confirms.
        JCFullScreenActivity.toJCFullScreenActivity(app, 0, status, info, new TopicFullScreenController());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JCFullScreenActivity.class.getName(), started.getComponent().getClassName());

        JCFullScreenActivity page = Robolectric.buildActivity(JCFullScreenActivity.class, started).setup().get();
        View player = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player instanceof JCTopicVideoView);
        // Binding the page's player to the video sets isInited on the status passed in.
        assertTrue(status.isInited);

        // A play tap on mobile data makes the hint visible with the video size in its text, and
        // playback does not start.
        player.findViewById(R.id.iv_play).performClick();
        TextView hint = (TextView) player.findViewById(R.id.tv_net_change_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(hint.getText().toString().contains("3.2M"));
        assertFalse(status.isPlaying);
    }
}
