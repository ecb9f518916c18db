/*
 * Drives the main screen through two starts with notifications off and a recorded backend
 * answering the eco APIs, and checks that the second start adds the notify dialog fragment. The
 * order of setup matters: the server addresses, the HTTP helper, the privacy flag and the stored
 * notice config are all in place before any MainActivity is built. The first start is pumped until
 * the novice bubble shows and is dismissed, and that screen is torn down. Only then is a fresh
 * MainActivity built and polled for the fragment.
 */
package com.oblatia.ecomain.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import backend.RecordServer;

import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.view.NotifyDialogFragment;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sale home of the main screen asks the user to turn notifications on when they are off and
 * the server's notice config runs now.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the dialog queue and the eco URLs are process-wide.
@Config(instrumentedPackages = "com.oblatia.ecomain.controller.TodaySaleNotifyAdController")
public class TodaySaleNotifyAdControllerTest {

    @Test(timeout = 120000)
    public void saleHomeShowsTheNotifyPromptWithNotificationsOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications being off is the condition under which the prompt is expected.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The recorded server answers from the files under stubs/backend/records, and both eco
        // addresses point at it.
        RecordServer backend = new RecordServer(new File("stubs/backend/records")).start();
        EcoHttpServer.commonServerAddress = backend.baseUrl();
        EcoHttpServer.apiServerAddress = backend.baseUrl();
        EcoHttpHelper.init(app, true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // show_role and show_time are passed as given; start_at and end_at span the present, so
        // the config counts as running now.
        EcoSPHepler.getShareInstance().putString("notice_open_config", "{\"image\":\"\",\"show_role\":2,\"show_time\":3,"
                + "\"updated_at\":1,\"start_at\":\"2000-01-01 00:00:00\",\"end_at\":\"2999-12-31 12:00:00\"}");
        // The first start shows the novice bubble; the user closes it.
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // At most 100 rounds, each advancing main-looper time by 100 ms and sleeping 10 ms so work
        // off the test thread can land, stopping once the latest dialog is the novice bubble.
        for (int i = 0; i < 100 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.oblatia.ecomain.view.NoviceBubbleDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The first screen is fully torn down so the second start runs as a fresh launch.
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean shown = false;
        // The same bounded wait, ending as soon as the fragment under NOTIFY_DIALOG_TAG is a
        // NotifyDialogFragment.
        for (int i = 0; i < 100 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            shown = main.getFragmentManager().findFragmentByTag(TodaySaleNotifyAdController.NOTIFY_DIALOG_TAG) instanceof NotifyDialogFragment;
        }
        // The backend is stopped before the assertion, so a failed check still shuts it down.
        backend.stop();
        assertTrue(shown);
    }
}
