package com.oblatia.ecomain.ui.sharecreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The create-share page, opened by its URI for a goods id, asks the eco API for the poster and shows its texts. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sharecreate")
public class ShareCreateActivityTest {
    private HttpServer server;
    private volatile String request;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            String data = "{\"page_title\":\"Share and earn\",\"rebate_str\":\"You earn\",\"rebate_money\":\"3.20\","
                    + "\"bottom_left_button_str\":\"Copy text\",\"bottom_right_button_str\":\"Share pictures\","
                    + "\"share_content\":{\"title\":\"Soft towel\",\"content\":\"Now 9.90\",\"copy_content\":\"Soft towel, now 9.90\"},"
                    + "\"item\":{\"name\":\"Soft towel\",\"origin_price\":\"19.90\",\"vip_price\":\"9.90\"}}";
            byte[] body = ("{\"status\":true,\"code\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EcoHttpServer.commonServerAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // the page saves the poster to the gallery: the user has let it use the storage
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test(timeout = 60000)
    public void uriOpensThePageWithThePosterTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        String params = Base64Encoder.encode("{\"num_iid\":\"42\"}");
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///share/create?params=" + params));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareCreateActivity.class.getName(), started.getComponent().getClassName());

        ShareCreateActivity activity = Robolectric.buildActivity(ShareCreateActivity.class, started).setup().get();
        TextView earn = (TextView) activity.findViewById(R.id.tv_earn);
        for (int i = 0; i < 1000 && earn.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(request, request.startsWith("/api/create_share_page?") && request.contains("num_iid=42"));
        assertEquals("3.20", earn.getText().toString());
        assertEquals("You earn：", ((TextView) activity.findViewById(R.id.tv_earnings_text)).getText().toString());
        assertEquals("Now 9.90", ((TextView) activity.findViewById(R.id.tv_content_s)).getText().toString());
        assertEquals("Share pictures", ((TextView) activity.findViewById(R.id.tv_share_image)).getText().toString());
        // the poster that is captured for sharing carries the goods and its price
        assertEquals("Soft towel", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_price1)).getText().toString());
    }
}
