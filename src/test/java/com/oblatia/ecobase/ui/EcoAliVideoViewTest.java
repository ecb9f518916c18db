/*
 * Puts an EcoAliVideoView in a Robolectric activity, with the no-Wi-Fi toast off and a listener
 * that records every state passed to onPlayStateChanged. Playing a URL must reach the playing
 * state after passing through preparing, hide the cover, and then pause on request. play() with no
 * URL must end in the error state with the cover still shown. A separate test checks that an
 * AliPlayerFactory with a player name hands back one shared player until destroyPlayer is called
 * for that name.
 */
package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.widget.player.ali.AliPlayerFactory;
import com.oblatia.ecobase.widget.player.component.OnVideoStateListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.quavolix.frescopainter.FrescoPainter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The eco video (goods detail banner): play(url) runs the Ali engine through AliVideoPlayer, the
 * state listeners hear each play state and the cover gives way to the video.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoAliVideoViewTest {
    private Activity activity;
    private EcoAliVideoView videoView;
    /**
     * Holds states in the order the view reports them.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new EcoAliVideoView(activity);
        // Switched off before any play call, so no toast is raised while the tests run.
        videoView.showNoWifiToast = false;
        activity.setContentView(videoView);
        videoView.addOnVideoStateListener(new OnVideoStateListener() {
            @Override
            public void onPlayError(String msg) {
            }

            @Override
            public void onPlayStateChanged(VideoView video, int playerState) {
                states.add(playerState);
            }

            @Override
            public void onProgress(VideoView video, int duration, int position) {
            }
        });
    }

    @Test
    public void playingAUrlStartsTheEngineAndHidesTheCover() {
        videoView.play("https://media.example/goods/42.mp4");
        // The state changes are posted to the main looper, so it is run before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(videoView.isPlaying());
        assertEquals(VideoView.STATE_PLAYING, videoView.getCurrentPlayState());
        // contains rather than an exact sequence, since the view may report other states along the
        // way.
        assertTrue(states.contains(VideoView.STATE_PREPARING));
        assertEquals(View.GONE, videoView.getOperateLayout().getVideoCover().getVisibility());
        assertFalse(videoView.getOperateLayout().isVideoCompleted);

        // pause takes effect at once; the state is read without running the looper.
        videoView.pause();
        assertEquals(VideoView.STATE_PAUSED, videoView.getCurrentPlayState());
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void aVideoWithoutUrlIsAnErrorAndKeepsItsCover() {
        // The no-argument play with no URL ever set is the error case.
        videoView.play();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VideoView.STATE_ERROR, videoView.getCurrentPlayState());
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, videoView.getOperateLayout().getVideoCover().getVisibility());
    }

    @Test
    public void viewsOfOneNameShareOnePlayerUntilItIsDestroyed() {
        AliPlayerFactory factory = AliPlayerFactory.create();
        factory.setPlayerName("live_player");
        // Two calls under one player name return the very same player.
        assertSame(factory.createPlayer(activity), factory.createPlayer(activity));
        Object first = factory.createPlayer(activity);
        // Destroying by name drops the shared player, so the next call builds a new one.
        AliPlayerFactory.destroyPlayer("live_player");
        assertNotSame(first, factory.createPlayer(activity));
    }
}
