/*
 * Checks how the update controller reacts to a forced update when a package for the download URL
 * is already on disk. The test writes a small file at the path the controller derives from the
 * URL. It then passes two results with the same URL to fresh controllers. When the result's md5
 * equals the file's md5, only the install dialog appears. When the md5 differs, only the update
 * dialog appears.
 */
package com.oblatia.framework.ui.appupdate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A version check that found a new version: an intact package already downloaded is offered for
 * install; a package that does not match the server's md5 is downloaded again (update dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateControllerTest {

    private static final String URL = "https://cdn.appsvc.example/app-9.9.apk";

    /**
     * Builds the check result from the JSON the server would send, with is_forced set to 1 and the
     * given md5 as the expected checksum of the package at URL.
     */
    private static AppUpdateModel forcedUpdate(String md5) {
        return new AppUpdateModel("{\"version\":\"9.9\",\"whats_new\":\"fixes\",\"download_url\":\"" + URL
                + "\",\"md5_verify\":\"" + md5 + "\",\"is_forced\":1}");
    }

    /** The md5 check runs on a background task, the dialogs come back on the main thread. */
    private static void waitFor(AppUpdateController controller, boolean install) throws InterruptedException {
        // Tries up to 100 times with a 50 ms sleep between tries, about five seconds in all. On
        // timeout it returns without failing, so the assertions that follow report the missing
        // dialog.
        for (int i = 0; i < 100; i++) {
            // Runs what the background task has posted to the main thread, which is where the
            // dialog fields get set.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if ((install ? controller.installDialog : controller.updateDialog) != null) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void offersTheDownloadedPackageOnlyWhenItsMd5Matches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the same URL-to-file mapping as the controller, so the controller finds this file
        // as already downloaded.
        File apk = AppUpdateUtils.getApkFile(activity, URL);
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("package bytes".getBytes("UTF-8"));
        out.close();
        AppUpdateRequestParams params = new AppUpdateRequestParams();

        AppUpdateController controller = new AppUpdateController();
        // The md5 is taken from the file just written, so the check passes and the install dialog
        // is chosen.
        controller.handleResult(activity, params, forcedUpdate(AppUpdateUtils.getFileMd5(apk)));
        waitFor(controller, true);
        assertNotNull(controller.installDialog);
        assertTrue(controller.installDialog.isShowing());
        assertNull(controller.updateDialog);

        controller = new AppUpdateController();
        // This checksum differs from the file's, so the package counts as damaged and the update
        // dialog is shown.
        controller.handleResult(activity, params, forcedUpdate("0123456789abcdef0123456789abcdef"));
        waitFor(controller, false);
        assertNotNull(controller.updateDialog);
        assertTrue(controller.updateDialog.isShowing());
        assertNull(controller.installDialog);
    }
}
