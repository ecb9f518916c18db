/*
 * Drives the player engine under Robolectric. setUp initialises the engine and creates an empty
 * temporary .mp4. It then registers a 1000 ms duration and a 640x360 size for that path with
 * ShadowMediaMetadataRetriever and installs a process-wide completion listener. bind fetches a
 * player by name and attaches listeners that append to the shared events list, so each test can
 * assert the exact order of callbacks. Time moves only when the main looper is idled, which keeps
 * positions predictable. The last test maps URLs to cache files through the engine's proxy and
 * checks Utils.clearCacheBeforeTime against the files' modified times.
 */
package com.quavolix.media.player.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.quavolix.media.player.client.util.Utils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The player engine: a player bound by name plays a local video through preparing, starting and
 * progress to its end, telling its own listeners and the process-wide ones.
 */
@RunWith(RobolectricTestRunner.class)
public class QuavolixPlayerEngineTest {
    /**
     * Both the per-player listeners and the global one append here. JUnit creates a new instance
     * for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private File video;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixPlayerEngine.Instance().init(app, false);
        // The file has no content; the player learns its duration and size only from the shadow
        // metadata registered below.
        video = File.createTempFile("clip", ".mp4", app.getCacheDir());
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // This 1000 is the value that shows up in "prepared 1000" and as the final position.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // The global listener is told the player's name, so a player bound as "main" logs "global
        // complete main".
        QuavolixPlayerLifeclyer.getInstance().setOnCompleteListener(new IPlayerLifeclyerCallback.OnCompleteListener() {
            @Override
            public void onComplete(String key) {
                events.add("global complete " + key);
            }
        });
    }

    private AbstractQuavolixPlayer bind(String name) {
        // Asking for the same name again returns the same player, as localVideoPlaysToItsEnd
        // checks.
        final AbstractQuavolixPlayer player = QuavolixPlayerEngine.Instance().bindPlayer(name);
        player.setOnPreparedListener(new IPlayerCallback.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The duration is read inside the callback, so the log shows what the player knows
                // once it is prepared.
                events.add("prepared " + player.getTotalDuration());
            }
        });
        player.setOnStartListener(new IPlayerCallback.OnStartListener() {
            @Override
            public void onStart() {
                events.add("start");
            }
        });
        player.setOnPauseListener(new IPlayerCallback.OnPauseListener() {
            @Override
            public void onPause() {
                events.add("pause");
            }
        });
        player.setOnCompleteListener(new IPlayerCallback.OnCompleteListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        player.setOnErrorListener(new IPlayerCallback.OnErrorListener() {
            @Override
            public void onError(int what) {
                events.add("error " + what);
            }
        });
        return player;
    }

    @Test
    public void localVideoPlaysToItsEnd() {
        AbstractQuavolixPlayer player = bind("main");
        assertSame(player, QuavolixPlayerEngine.Instance().bindPlayer("main"));
        player.setPlaySource(video.getAbsolutePath());
        // play only starts preparation; the player stays in the preparing state until the looper
        // runs.
        player.play();
        assertTrue(player.isPreparing());

        // Idling delivers the prepared and start callbacks and reads the 640 width from the
        // metadata.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(640, player.getVideoWidth());

        // 1200 ms is past the 1000 ms length, so playback completes and the position stops at
        // 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(player.isCompleted());
        assertFalse(player.isPlaying());
        assertEquals(1000, player.getCurrentPos());
        // The player's own listeners fire first, then the process-wide completion listener.
        assertEquals("[prepared 1000, start, complete, global complete main]", events.toString());
    }

    @Test
    public void pauseKeepsPositionAndEarlySeekIsTakenUpWhenPrepared() {
        AbstractQuavolixPlayer player = bind("seek");
        player.setPlaySource(video.getAbsolutePath());
        // A seek made before play is kept and applied once the player is prepared, so the position
        // reads 400 after idling.
        player.seek2(400);
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, player.getCurrentPos());

        // Another 200 ms of play from 400 puts the position at about 600, which the range check
        // allows for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        player.pause();
        long paused = player.getCurrentPos();
        assertTrue(paused >= 600 && paused < 1000);
        // While paused, 2000 ms pass with no movement and no completion, even though that is far
        // past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(paused, player.getCurrentPos());
        assertTrue(player.isPaused());
        assertFalse(player.isCompleted());

        // stop also resets the position to 0.
        player.stop();
        assertTrue(player.isStopped());
        assertEquals(0, player.getCurrentPos());
    }

    @Test
    public void missingLocalFileOrEmptySourceReportsAnError() {
        AbstractQuavolixPlayer player = bind("missing");
        // The first play has no source at all and the second points at a file that does not exist;
        // each reports ERROR_SOURCE once, and the player ends stopped without being prepared.
        player.play();
        player.setPlaySource(new File(video.getParentFile(), "gone.mp4").getAbsolutePath());
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPrepared());
        assertTrue(player.isStopped());
        assertEquals("[error " + QuavolixPlayer.ERROR_SOURCE + ", error " + QuavolixPlayer.ERROR_SOURCE + "]", events.toString());
    }

    @Test
    public void cacheCleaningDeletesOnlyFilesWrittenBeforeTheCutoff() throws Exception {
        // The proxy's g gives the cache File for a URL; the files themselves are created below.
        File oldFile = QuavolixPlayerEngine.Instance().getProxy().g("http://v.example/old.mp4");
        File newFile = QuavolixPlayerEngine.Instance().getProxy().g("http://v.example/new.mp4");
        // mkdirs creates the cache directory in case it does not exist yet, so createNewFile can
        // succeed.
        oldFile.getParentFile().mkdirs();
        assertTrue(oldFile.createNewFile() && newFile.createNewFile());
        // The modified times, 1,000,000 and 3,000,000 ms, fall on either side of the 2,000,000
        // cutoff.
        oldFile.setLastModified(1_000_000L);
        newFile.setLastModified(3_000_000L);

        Utils.clearCacheBeforeTime(2_000_000L);
        assertFalse(oldFile.exists());
        assertTrue(newFile.exists());
        // The file that survives is still reported as the cache path for its source URL.
        assertEquals(newFile.getAbsolutePath(), QuavolixPlayerEngine.Instance().getCachePathBySource("http://v.example/new.mp4"));
    }
}
