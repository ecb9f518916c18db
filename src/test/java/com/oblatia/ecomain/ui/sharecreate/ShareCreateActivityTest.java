/*
 * Opens the create-share page through its route for goods id 42 and checks what it asked the
 * server for and the texts it then shows. A local server is started for each test and answers
 * every request with one fixed share-page payload, and it records the request's path and query.
 * Before the page opens, setup points the common eco address at that server, initialises the
 * framework and the HTTP helper, marks privacy as accepted and grants the storage permissions. The
 * test then idles the main looper until the earnings text is filled, and compares the recorded
 * request and the shown texts against the payload.
 */
package com.oblatia.ecomain.ui.sharecreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The create-share page, opened by its URI for a goods id, asks the eco API for the poster and shows its texts. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sharecreate")
public class ShareCreateActivityTest {
    private LocalServer server;
    /**
     * The server's handler writes this and the test thread reads it, so it is volatile to make the
     * write visible across threads.
     */
    private volatile String request;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            // Keeps the path and the query together, so one string can check both the endpoint and
            // the num_iid parameter.
            request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            // Several assertions come from these fields: rebate_money fills the earnings text,
            // rebate_str fills its label, share_content.content fills the content line,
            // bottom_right_button_str fills the share-pictures button, and item.name and vip_price
            // fill the poster.
            String data = "{\"page_title\":\"Share and earn\",\"rebate_str\":\"You earn\",\"rebate_money\":\"3.20\","
                    + "\"bottom_left_button_str\":\"Copy text\",\"bottom_right_button_str\":\"Share pictures\","
                    + "\"share_content\":{\"title\":\"Soft towel\",\"content\":\"Now 9.90\",\"copy_content\":\"Soft towel, now 9.90\"},"
                    + "\"item\":{\"name\":\"Soft towel\",\"origin_price\":\"19.90\",\"vip_price\":\"9.90\"}}";
            return LocalServer.eco(data);
        });
        // This must be set before the page opens, or its request would not reach the local server.
        EcoHttpServer.commonServerAddress = server.address();
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // the page saves the poster to the gallery: the user has let it use the storage
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void uriOpensThePageWithThePosterTexts() throws Exception {
        // The route expects its parameters as Base64-encoded JSON, and the server then sees them
        // as num_iid=42 in the query.
        String params = Base64Encoder.encode("{\"num_iid\":\"42\"}");
        ShareCreateActivity activity = Screens.openRoute("oblatia:///share/create?params=" + params, ShareCreateActivity.class);
        TextView earn = (TextView) activity.findViewById(R.id.tv_earn);
        // Waits up to 1000 rounds, at least about 10 seconds, until the earnings text is no longer
        // empty; each round idles the paused main looper so posted work runs, then sleeps to give
        // the server's reply time to arrive.
        for (int i = 0; i < 1000 && earn.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The recorded request is the failure message, so a wrong endpoint or query shows up in
        // the report.
        assertTrue(request, request.startsWith("/api/create_share_page?") && request.contains("num_iid=42"));
        assertEquals("3.20", earn.getText().toString());
        // The page appends a full-width colon to rebate_str, so "You earn" is shown as "You
        // earn：".
        assertEquals("You earn：", ((TextView) activity.findViewById(R.id.tv_earnings_text)).getText().toString());
        assertEquals("Now 9.90", ((TextView) activity.findViewById(R.id.tv_content_s)).getText().toString());
        assertEquals("Share pictures", ((TextView) activity.findViewById(R.id.tv_share_image)).getText().toString());
        // the poster that is captured for sharing carries the goods and its price
        assertEquals("Soft towel", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The poster's first price field holds only the whole part of vip_price: "9.90" is shown
        // as "9".
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_price1)).getText().toString());
    }
}
