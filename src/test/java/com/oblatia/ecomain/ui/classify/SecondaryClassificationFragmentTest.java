/*
 * Serves a fake eco API from a local HTTP server and opens the fragment that CustomTabHelper maps
 * the classify URL to, inside a bare FragmentActivity. The test thread then polls the main looper
 * until the served goods appear on screen. Finally it checks both the request the server saw and
 * the shown texts. The server's address is set on EcoHttpServer before LocalServer.initEcoClient
 * runs.
 */
package com.oblatia.ecomain.ui.classify;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.CustomTabHelper;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The custom "/sale/classify" tab opens the category page, which asks the eco API for the goods of
 * the tab's category and shows them under the category's title.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.classify")
public class SecondaryClassificationFragmentTest {
    private LocalServer server;
    /**
     * Written on the server's thread and read on the test thread, so it is volatile; it stays null
     * if the item list is never requested.
     */
    private volatile String askedCategory;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any other path gets a null payload, so only the item list request yields data.
            String data = "null";
            if (path.endsWith("api/category/tae_category_client_item_list")) {
                // Joins the request body with the raw query, so the category_id check below passes
                // whether the id is sent in the body or in the URL.
                askedCategory = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                        + exchange.getRequestURI().getRawQuery();
                data = "{\"has_more\":false,\"page\":1,\"total\":2,\"list_style\":102,\"item_list\":["
                        + "{\"id\":1,\"name\":\"Lipstick\",\"vip_price\":\"59\"},{\"id\":2,\"name\":\"Eye shadow\",\"vip_price\":\"79\"}]}";
            }
            return LocalServer.eco(data);
        });
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void classifyTabShowsTheCategorysGoods() throws Exception {
        // The default tab list's category tab: {"category_id":20,"title":"彩妆"}.
        String url = "oblatia:///sale/classify?params=eyJjYXRlZ29yeV9pZCI6MjAsInRpdGxlIjoi5b2p5aaGIn0=";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) CustomTabHelper.getFragmentClassForUrl(url).newInstance();
        fragment.setArguments(CustomTabHelper.buildArguments(activity, url));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        String shown = "";
        // At most 1000 rounds of about 10 ms each, about 10 s, which stays under the 60 s timeout;
        // the loop ends early once the last served good is shown.
        for (int i = 0; i < 1000 && !shown.contains("Eye shadow;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Lays the fragment's view out tall enough (8000) to hold the title and both goods at
            // once.
            Screens.layout(root, 8000);
            shown = shownTexts(root);
        }
        assertTrue(askedCategory, askedCategory.contains("\"category_id\":20"));
        assertTrue(shown, shown.contains("彩妆;"));
        assertTrue(shown, shown.contains("Lipstick;") && shown.contains("Eye shadow;"));
    }
}
