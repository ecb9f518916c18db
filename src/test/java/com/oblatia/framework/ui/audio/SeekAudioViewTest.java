/*
 * Drives a SeekAudioView through a clip that Robolectric reports as three seconds long, advancing
 * the main looper's clock instead of waiting in real time. The view plays through a player it
 * shares with other views, and every control is read back after the clock moves. The first test
 * plays, pauses and resumes until the clip completes, checking the icon, time text and seek bar
 * each time. The second test checks that a tap on the seek bar's thumb leaves a paused position
 * unchanged. The third test starts the player directly and checks that the view shows it playing
 * again.
 */
package com.oblatia.framework.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio player on a screen: its play button plays a local file through the shared player, the
 * controls follow the player's reports (time, seek bar, play/pause icon), a pause holds the
 * position, and the bar reaches its end with the file.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekAudioViewTest {

    /**
     * Moves the main looper's fake clock forward and runs every task that falls due, which is how
     * the player's progress reports arrive.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads back which drawable resource the icon was created from, so the play/pause state can be
     * compared with resource ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A screen showing a SeekAudioView over a local three-second clip. */
    private static SeekAudioView showClip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = File.createTempFile("voice", ".mp3", activity.getCacheDir());
        // The temp file is empty, so the duration comes only from this metadata: 3000 ms,
        // registered under the file's exact path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        SeekAudioView view = new SeekAudioView(activity);
        activity.setContentView(view);
        view.setPlaySource(clip.getAbsolutePath());
        return view;
    }

    @Test
    public void playButtonPlaysALocalFileAndTheControlsFollowThePlayer() throws Exception {
        SeekAudioView view = showClip();
        ImageView play = view.findViewById(R.id.video_operate_play_imv);
        TextView time = view.findViewById(R.id.video_operate_cur_time_tv);

        play.performClick();
        // After 1.1 s the time shows 00:01, and the bar has moved past about a third of its range,
        // since one second of the three has played.
        idleFor(1100);
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.video_btn_pause, icon(play));
        assertEquals("00:01", time.getText().toString());
        assertFalse(view.isShowLoading());
        assertTrue(view.getOperateLayout().getSeekBar().isEnabled());
        assertTrue(view.getOperateLayout().getSeekBar().getProgress() >= 333);

        play.performClick();
        // Read right after the pause click, before the clock moves again.
        long paused = view.getQuavolixPlayer().getCurrentPos();
        // Idles longer than the whole clip, so the position would move if the pause were not held.
        idleFor(3000);
        assertTrue(view.isPaused());
        assertEquals(R.drawable.ic_video_play, icon(play));
        assertEquals(paused, view.getQuavolixPlayer().getCurrentPos());

        play.performClick();
        // Resumes from about 1.1 s, so the remaining 1.9 s fit inside 2.5 s and the clip
        // completes.
        idleFor(2500);
        assertTrue(view.getQuavolixPlayer().isCompleted());
        assertFalse(view.isPlaying());
        assertEquals(QuavolixAudioUIManager.MAX_PROGRESS, view.getOperateLayout().getSeekBar().getProgress());
        assertEquals("00:03", time.getText().toString());
    }

    @Test
    public void aTapOnTheThumbLeavesThePlayerWhereItIs() throws Exception {
        // Keeps the ActivityController so the screen can be taken through its full teardown at the
        // end.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        File clip = File.createTempFile("voice", ".mp3", activity.getCacheDir());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        SeekAudioView view = new SeekAudioView(activity);
        activity.setContentView(view);
        view.setPlaySource(clip.getAbsolutePath());
        ImageView play = view.findViewById(R.id.video_operate_play_imv);

        play.performClick();
        idleFor(1100);
        play.performClick();
        long paused = view.getQuavolixPlayer().getCurrentPos();
        assertTrue(paused > 0);

        // the finger goes down on the thumb and up again without moving
        SeekBar bar = view.getOperateLayout().getSeekBar();
        // The track width excludes the padding on both sides. The thumb's x is the left padding
        // plus the same share of the track as progress is of max. For example, a 300 px track at a
        // third of max gives padding + 100.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        int x = Math.round(bar.getPaddingLeft() + width * bar.getProgress() / (float) bar.getMax());
        long now = SystemClock.uptimeMillis();
        // Sends down and up at the same point with no move in between, which makes a plain tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        idleFor(100);
        assertTrue(view.isPaused());
        // The tap must not seek, so the paused position stays exactly as it was.
        assertEquals(paused, view.getQuavolixPlayer().getCurrentPos());

        // leaving the screen lets the shared player go
        screen.pause().stop().destroy();
    }

    @Test
    public void thePlayersPlayOnThePausedViewPlaysAgain() throws Exception {
        SeekAudioView view = showClip();
        ImageView play = view.findViewById(R.id.video_operate_play_imv);
        play.performClick();
        idleFor(1100);
        play.performClick();
        assertTrue(view.isPaused());

        // Starts playback through the player's bridge instead of the view's button, so the view
        // has to learn of the change from the player.
        view.getQuavolixPlayer().getQuavolixBridge().play();
        idleFor(500);
        assertTrue(view.isPlaying());
    }
}
