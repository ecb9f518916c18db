/*
 * Builds an EcoAliVideoView in a Robolectric activity and adds a VideoStateHelper whose overrides
 * append a word to heard. One test plays, pauses and resumes; the other plays without a url. Each
 * compares the words heard, in order, with the expected sequence.
 */
package com.oblatia.ecobase.widget.player.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.ui.EcoAliVideoView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.quavolix.frescopainter.FrescoPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live player screens listen through a VideoStateHelper: play, pause and play again reach
 * them as started, paused (onPlayPaused) and resumed; a video without url as the error state (onPlayError).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStateHelperTest {
    /**
     * Starts empty for each test because JUnit makes a new instance per test method. It holds
     * started, paused, resumed, or error followed by the code.
     */
    private final List<String> heard = new ArrayList<>();

    private EcoAliVideoView newPlayer() {
        // The framework and Fresco are initialised before the view is constructed.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EcoAliVideoView videoView = new EcoAliVideoView(activity);
        videoView.showNoWifiToast = false;
        // Puts the view into the activity's window before any play call.
        activity.setContentView(videoView);
        videoView.addOnVideoStateListener(new VideoStateHelper() {
            @Override
            public void onPlayStarted(VideoView videoView) {
                heard.add("started");
            }

            @Override
            public void onPlayResumed(VideoView videoView) {
                heard.add("resumed");
            }

            @Override
            public void onPlayPaused(VideoView videoView) {
                heard.add("paused");
            }

            @Override
            public void onPlayError(VideoView videoView, int code) {
                heard.add("error " + code);
            }
        });
        return videoView;
    }

    @Test
    public void playPauseAndResumeAreToldApart() {
        EcoAliVideoView videoView = newPlayer();
        videoView.play("https://media.example/live/7.m3u8");
        shadowOf(Looper.getMainLooper()).idle();
        // pause and resume run back to back, and the following idle delivers what they posted,
        // giving paused and then resumed.
        videoView.pause();
        videoView.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("started", "paused", "resumed"), heard);
    }

    @Test
    public void aVideoWithoutUrlIsTheErrorState() {
        EcoAliVideoView videoView = newPlayer();
        // No url is given, so the only event heard is the error, carrying VideoView.STATE_ERROR as
        // its code.
        videoView.play();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("error " + VideoView.STATE_ERROR), heard);
    }
}
