/*
 * Drives VersionController end to end against an in-process HttpServer. The update check reads a
 * JSON answer naming a higher version and a download URL, and the prompt's OK button starts a
 * FileDownloader download. cancelDownload is then checked against the status DownloadManager
 * records for that URL. The server sends the package in two halves held apart by a latch, so the
 * download is still running when it is cancelled. The test then releases the rest and checks the
 * status stays paused. statusIs reads that recorded status for a URL.
 */
package com.velmefen.seeyou.ui.activity.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadSyncInfo;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.account.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check finds a newer version, the user taps update in the prompt and the package
 * starts to come down from the server (a local one); cancelling then stops that download for good.
 * Its own sandbox, so the start's FileDownloader is this application's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.version")
public class VersionControllerTest {

    @Test(timeout = 120000)
    public void aCancelledDownloadStaysStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader's download service, in a process of its own on a device, runs here
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // bindService for that component now returns the service's binder directly, so the
        // downloader reaches it within this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        // Holds back the package's second half until the cancel has happened. The finally block
        // counts it down as well, so the handler thread does not sit out the full 30 s.
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 picks any free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        String apk = local + "/app.apk";
        // With version 99.0.0 the check reports an update, as the assertTrue below requires. The
        // apk URL is given in the answer as an absolute address on the local server.
        byte[] check = ("{\"version\":\"99.0.0\",\"whats_new\":\"Faster\",\"download_url\":\"" + apk
                + "\",\"md5_verify\":\"\",\"is_forced\":0,\"interval_time\":0}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/app-updates", exchange -> {
            exchange.sendResponseHeaders(200, check.length);
            exchange.getResponseBody().write(check);
            exchange.close();
        });
        // the package comes in two halves, the second once the test lets it
        server.createContext("/app.apk", exchange -> {
            // The declared length covers both halves, 131072 bytes, so the client sees only part
            // of the body after the first 65536 and keeps waiting.
            exchange.sendResponseHeaders(200, 2 * 65536);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[65536]);
                // Flushing pushes the first half to the client before the handler blocks on the
                // latch.
                out.flush();
                rest.await(30, TimeUnit.SECONDS);
                out.write(new byte[65536]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and try-with-resources still closes the stream.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        // Only the update check uses the SERVER_DATA host; the download goes to the absolute apk
        // URL from the answer.
        HostConfig.hostMap.put("SERVER_DATA", local);
        AppInitManager.getInstance().setPrivacyAccepted(true);
        VersionController versions = VersionController.getInstance();
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // The dialog appears only after the answer arrives, so the loop below waits for it.
            assertTrue(versions.checkVersion(screen, false));
            // Each of up to 300 rounds moves the looper clock 50 ms, so delayed posts run, and
            // sleeps 10 ms so the network threads can progress.
            for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
            // Waits the same way until the status recorded for the apk URL is DOWNLOAD_ING.
            for (int i = 0; i < 300 && !statusIs(apk, DownloadStatus.DOWNLOAD_ING); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertTrue(versions.isDownloading());

            versions.cancelDownload();
            // The cancel must clear isDownloading at once, while the server is still holding the
            // second half.
            assertFalse(versions.isDownloading());
            // The second half is released only now, so a download that had not really stopped
            // could still finish.
            rest.countDown();
            // About 100 rounds of 50 ms looper time and a 10 ms sleep give remaining callbacks
            // time to change the status before it is read.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            // The status must still be DOWNLOAD_PAUSE after the rest of the file was offered.
            assertEquals(DownloadStatus.DOWNLOAD_PAUSE, DownloadManager.getInstance().getDownloadSyncInfo(apk).status);
        } finally {
            rest.countDown();
            server.stop(0);
            // Removes the build_v and no_forced_update_dialog_time keys from the framework
            // preferences, so later runs in this sandbox start without them.
            app.getSharedPreferences("oblatia_framework_pref", Context.MODE_PRIVATE).edit()
                    .remove("build_v").remove("no_forced_update_dialog_time").apply();
        }
    }

    private static boolean statusIs(String url, DownloadStatus status) {
        // A null record, before DownloadManager knows the URL, counts as not matching.
        DownloadSyncInfo info = DownloadManager.getInstance().getDownloadSyncInfo(url);
        return info != null && info.status == status;
    }
}
