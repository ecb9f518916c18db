/*
 * Robolectric tests of the search result page. The first starts the page through its static entry
 * method, checks the recorded intent, builds the activity from that intent and reads the keyword
 * from its fragment. The second points the eco HTTP client at a local server whose search endpoint
 * answers with an HTML body. It then pumps the main looper until the page's loading view reaches
 * the failure status.
 */
package com.quavolix.eco.search.ui.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.testsupport.LocalServer;
import com.quavolix.eco.R;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A search opens the result page, whose title bar shows the word searched for.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchResultActivityTest {

    @Test
    public void aSearchOpensTheResultPageWithItsWord() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        // Under Robolectric this only records the intent on the shadow application, and
        // getNextStartedActivity pops it; the activity is created only by buildActivity below.
        NewSearchResultActivity.enterActivity(app, "summer dress", "1", "", "summer dress", "", false, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSearchResultActivity.class.getName(), started.getComponent().getClassName());
        // The last argument to enterActivity, 1, comes through as the "mall" extra; a missing
        // extra would read back as the default 0.
        assertEquals(1, started.getIntExtra("mall", 0));

        NewSearchResultActivity page = Robolectric.buildActivity(NewSearchResultActivity.class, started).setup().get();
        // The result fragment is found by its tag and must be the B variant, whose root view holds
        // the keyword text.
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag("new_search_result_tag");
        assertTrue(fragment instanceof NewSearchResultBFragment);
        assertEquals("summer dress", ((TextView) fragment.getView().findViewById(R.id.search_rs_keyword)).getText().toString());
    }

    /** A search answered with a gateway's error page instead of the API's JSON shows the failure with its retry button. */
    @Test(timeout = 60000)
    // A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
    @Config(instrumentedPackages = "com.quavolix.eco.search.ui.searchresult")
    public void aSearchAnsweredWithAnErrorPageShowsTheFailure() throws Exception {
        // The handler matches on the path suffix, so only the item-list call gets the HTML body;
        // every other request gets a JSON answer with status false and code 404.
        LocalServer server = new LocalServer(exchange -> exchange.getRequestURI().getPath().endsWith("api/search/search_item_list")
                ? "<html><body>502 Bad Gateway</body></html>" : "{\"status\":false,\"code\":404,\"msg\":\"\"}");
        try {
            // The local address is set before the client is set up and the activity starts, so
            // their requests reach this server.
            EcoHttpServer.commonServerAddress = server.address();
            LocalServer.initEcoClient();
            Application app = RuntimeEnvironment.getApplication();
            QuavolixFramework.init(app);
            FrescoPainter.initialize(app);
            NewSearchResultActivity.enterActivity(app, "summer dress", "1", "", "summer dress", "", false, 1);
            NewSearchResultActivity page = Robolectric.buildActivity(NewSearchResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

            LoadingView loading = (LoadingView) page.findViewById(R.id.search_rs_loading);
            // The loop polls for at most 1000 rounds of 10 ms, about ten seconds. Each round idles
            // the main looper so callbacks posted from the network thread run, and it stops as
            // soon as the status matches.
            for (int i = 0; i < 1000 && loading.getStatus() != 50500001; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(50500001, loading.getStatus());
            // The failure state must also show the retry button, not just set the status.
            assertEquals(View.VISIBLE, loading.noNetButton.getVisibility());
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            server.stop();
        }
    }
}
