/*
 * Checks that YunqiVideoView keeps a playback position for each source. It plays one clip,
 * switches to a second clip and plays that, then goes back to the first and expects at least a
 * second of saved progress. The cache is cleared for both sources afterwards so no position
 * survives the test.
 */
package com.oblatia.yunqi.base.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class YunqiVideoViewTest {

    /**
     * Creates an empty temp file in the activity's cache dir and registers a duration of 10000 ms
     * for its path with the shadow retriever, so the view sees a 10 s video. Each call returns a
     * new, distinct path.
     */
    private static String clip(FragmentActivity activity) throws Exception {
        File clip = File.createTempFile("clip", ".mp4", activity.getCacheDir());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        return clip.getAbsolutePath();
    }

    private static void watch(YunqiVideoView video) {
        video.playVideo();
        // Advances the main looper by 1500 ms so playback moves on before the pause. This leaves
        // room above the 1000 ms the test later expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        video.pausePlay();
    }

    @Test
    public void aVideoWatchedBeforeResumesWhereItWasLeft() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the view a connected Wi-Fi network to play over.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String first = clip(activity);
        String second = clip(activity);
        YunqiVideoView video = new YunqiVideoView(activity);
        activity.setContentView(video);
        try {
            video.setPlaySource(first);
            watch(video);
            video.resetPlaySource(second);
            watch(video);

            // Going back to the first source reads its cached position back. Switching to the
            // second source in between must not reset it.
            video.resetPlaySource(first);
            assertTrue(video.getProgressCache() >= 1000);
        } finally {
            video.clearProgressCache();
            video.setPlaySource(second);
            video.clearProgressCache();
        }
    }
}
