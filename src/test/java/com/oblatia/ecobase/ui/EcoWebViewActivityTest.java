/*
 * Drives the eco web container through its static starter and a built activity. The first test
 * waits for the web fragment's WebView to load a URL. The second sends a top-right-button command
 * through the Dilutions URI handler and reads the second right TextView. The third takes the
 * JavaScript interface registered as ecoJs and checks which of two local HTTP servers its fetches
 * reach.
 */
package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.R;

import com.oblatia.ecobase.base.JSInterFace;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eco web container opens from its starter and its web fragment loads the page it was given,
 * marked with the eco SDK version; the page's fetches go to the app's own API only. */
@RunWith(RobolectricTestRunner.class)
public class EcoWebViewActivityTest {

    @Test
    public void opensAndLoadsTheGivenPage() {
        Application app = RuntimeEnvironment.getApplication();
        EcoWebViewActivity.enterActivity(app, "http://localhost/eco/page", "Eco", false, false, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        EcoWebViewActivity activity = Robolectric.buildActivity(EcoWebViewActivity.class, started).setup().get();
        // The page is loaded once the container's background start-up work has posted back.
        String loaded = null;
        // Polls at most 50 times with 100 ms sleeps, about five seconds in all. Each round idles
        // the main looper so posted work runs, and the loop stops once the shadow WebView reports
        // a loaded URL.
        for (int i = 0; i < 50 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((android.webkit.WebView) activity.webFragment.mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt fails the test rather than being swallowed.
                    throw new AssertionError(e);
                }
            }
        }
        // The loaded URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith("http://localhost/eco/page?eco_sdk="));
    }

    @Test
    public void pageAskingForTwoRightButtonsShowsTheSecondOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Loads the interpreter config so that handleUri can route the /toprightbutton command.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        EcoWebViewActivity.enterActivity(app, "http://localhost/eco/page", "Eco", false, false, false);
        EcoWebViewActivity activity = Robolectric.buildActivity(EcoWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The command's JSON asks for two buttons, and handleUri returns true when a handler takes
        // the URI.
        assertTrue(QuavolixDilutions.getInstance().handleUri(DilutionsUriBuilder.buildUri("oblatia", "/toprightbutton",
                "{\"data\":[{\"text\":\"Share\"},{\"text\":\"Rules\"}]}")));
        // Idling runs the work the handler posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView second = (TextView) activity.findViewById(R.id.web_tv_right_second);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("Rules", second.getText().toString());
    }

    @Test
    public void pageFetchesGoToTheAppsOwnApiOnly() throws Exception {
        // Synchronized because the servers record paths on their own threads while the test thread
        // reads the lists.
        List<String> apiPaths = Collections.synchronizedList(new ArrayList<String>());
        List<String> otherPaths = Collections.synchronizedList(new ArrayList<String>());
        LocalServer api = new LocalServer(exchange -> {
            apiPaths.add(exchange.getRequestURI().getPath());
            // The API server wraps its body with LocalServer.eco, while the other server answers
            // bare JSON.
            return LocalServer.eco("{}");
        });
        LocalServer other = new LocalServer(exchange -> {
            otherPaths.add(exchange.getRequestURI().getPath());
            return "{}";
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            EcoWebViewActivity.enterActivity(app, "http://localhost/eco/page", "Eco", false, false, false);
            EcoWebViewActivity activity = Robolectric.buildActivity(EcoWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Set after the activity is built and followed by initEcoClient, so the client uses
            // the local API server.
            EcoHttpServer.apiServerAddress = api.address();
            LocalServer.initEcoClient();
            JSInterFace js = (JSInterFace) shadowOf((android.webkit.WebView) activity.webFragment.mWebView.getView()).getJavascriptInterface("ecoJs");

            // Sends three fetches: a relative url, an absolute url on the API server with method
            // post, and an absolute url on the other server. api.address() is joined directly to
            // page/two, so the API server sees the path /page/two.
            js.fetchUrl("{\"url\":\"/page/one\"}");
            js.fetchUrl("{\"url\":\"" + api.address() + "page/two\",\"method\":\"post\"}");
            js.fetchUrl("{\"url\":\"" + other.address() + "page/three\"}");

            // Checked right after the calls, so each fetch must have reached the server by the
            // time fetchUrl returns.
            assertEquals(Arrays.asList("/page/one", "/page/two"), apiPaths);
            assertEquals(Collections.emptyList(), otherPaths);
        } finally {
            // Stopped in finally so that a failing assertion does not leave the servers running.
            api.stop();
            other.stop();
        }
    }
}
