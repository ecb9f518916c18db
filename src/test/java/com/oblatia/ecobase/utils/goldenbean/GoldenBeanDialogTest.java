/*
 * Serves a canned popup from a local server set as the coin API address. It sends the task alert
 * command through the Dilutions URI handler and waits on the main looper until a GoldenBeanDialog
 * is the latest dialog. It then reads that dialog's title.
 */
package com.oblatia.ecobase.utils.goldenbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A page's /youbi/task/alert command: the coin API gives the task's popup, and the gold bean dialog shows it over the
 * page in front.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecobase.utils.goldenbean")
public class GoldenBeanDialogTest {

    @Test(timeout = 60000)
    public void taskAlertShowsThePopupTheServerGives() throws Exception {
        LocalServer server = new LocalServer(exchange -> LocalServer.eco(
                "{\"popup_info\":{\"title\":\"Task done\",\"award_str\":\"20\",\"btn_str\":\"Go on\"}}"));
        try {
            // Set before initEcoClient so that the client built there talks to the local server.
            EcoHttpServer.coinServerAddress = server.address();
            LocalServer.initEcoClient();
            Application app = RuntimeEnvironment.getApplication();
            QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
            // A FragmentActivity is built and resumed to host the dialog.
            Robolectric.buildActivity(FragmentActivity.class).setup();

            String uri = DilutionsUriBuilder.buildUri("oblatia", "/youbi/task/alert", "{\"task_id\":7,\"gold_bean_amount\":20}");
            // handleUri returns true once a handler accepts the command; the request and the
            // dialog come afterwards.
            assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
            // The reply and the dialog do not appear synchronously, so the test sleeps and idles
            // the main looper until the dialog shows. Only the 60 s test timeout bounds this loop.
            while (!(ShadowDialog.getLatestDialog() instanceof GoldenBeanDialog)) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            // The title comes from popup_info.title in the served body.
            assertEquals("Task done", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
