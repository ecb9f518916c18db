/*
 * Checks the saving tool screen against a local server that answers the page config, market and
 * item paths of the eco API, and {} for anything else. The screen is started the way callers start
 * it: enterActivity runs on a plain host activity, and the host's next started intent is used to
 * build the real screen. The test idles and lays out the list until the goods and the configured
 * title show, then checks the item request's query.
 */
package com.oblatia.ecomain.ui.savetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The saving tool shows the title of its page config and the goods of its first page.
 */
@RunWith(RobolectricTestRunner.class)
public class SavingsToolActivityTest {
    private LocalServer server;
    /**
     * Set by each items request on the server's thread; volatile so the test thread sees the last
     * value.
     */
    private volatile String itemsQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/api/page/configs")) {
                data = "{\"header\":{\"title\":\"Saver\"}}";
            } else if (path.endsWith("/api/page/markets")) {
                data = "{\"market_list\":[]}";
            } else if (path.endsWith("/api/page/items")) {
                itemsQuery = exchange.getRequestURI().getQuery();
                data = "{\"has_more\":false,\"list\":[{\"id\":1,\"name\":\"Stroller\",\"vip_price\":\"99\"},"
                        + "{\"id\":2,\"name\":\"Bottle\",\"vip_price\":\"9.9\"}]}";
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        // BASE_URL is pointed at the server as well as the common address, so both lead to the
        // local server.
        EcoHttpServer.BASE_URL = address;
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void showsTheConfiguredTitleAndTheGoods() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SavingsToolActivity.enterActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SavingsToolActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.saving_tool_target);
        TextView title = activity.findViewById(R.id.saving_tool_tv_title);
        // Any shown name makes the joined string at least two characters long, for example
        // "Stroller;". The wait can therefore end once one row shows and the title reads Saver.
        // The list is laid out every round because its rows exist only after layout.
        for (int i = 0; i < 1000 && (names(list).length() < 2 || !"Saver".contentEquals(title.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 4000);
            Thread.sleep(10);
        }
        assertEquals("Saver", title.getText().toString());
        assertEquals("Stroller;Bottle;", names(list));
        assertTrue(itemsQuery.contains("p_type=tbsq"));
    }

    /**
     * Joins the titles of the rows that currently have child views, each followed by ';', and
     * skips rows without a tv_title.
     */
    private static String names(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        return shown.toString();
    }
}
