/*
 * Runs a FlowChannelFragment against a LocalServer that stands in for the eco API, then checks
 * what its list shows. Before each test the server starts and EcoHttpServer.commonServerAddress
 * points at it, and then the eco client is initialized; the server is stopped after each test. The
 * server returns an empty banner list for the market, returns two goods with a bottom text for the
 * brand list and records that request's query, and returns "null" for any other path. The test
 * waits until the adapter holds three items, the two goods and the footer, then lays the list out
 * and reads its rows in order.
 */
package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.annotation.Config;

/**
 * A flow channel page, created with the arguments the fragment factory gives a /sale/channel tab,
 * loads the channel's market and brand list from the eco API and shows the goods and the end footer.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sale")
public class FlowChannelFragmentTest {
    private LocalServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String brandQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path that matches neither branch gets "null" as its data.
            String data = "null";
            if (path.endsWith("api/channel/market")) {
                data = "{\"banner_data\":[]}";
            } else if (path.endsWith("api/channel/brand_area_list")) {
                brandQuery = exchange.getRequestURI().getQuery();
                data = "{\"has_more\":false,\"page\":1,\"total\":2,\"default_style\":\"1\",\"one_style\":\"102\","
                        + "\"two_style\":\"1002\",\"bottom_text\":\"No more goods\",\"item_list\":["
                        + "{\"id\":1,\"name\":\"Rice cooker\",\"vip_price\":\"99\"},{\"id\":2,\"name\":\"Kettle\",\"vip_price\":\"39\"}]}";
            }
            return LocalServer.eco(data);
        });
        // The address is set before initEcoClient runs, so the client is built against the local
        // server.
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void channelTabShowsItsGoods() throws Exception {
        Bundle args = new Bundle();
        args.putString("uri-call-path", "/sale/channel");
        args.putLong("channel_id", 7);
        args.putString("channel_name", "Kitchen");
        // The arguments match what a /sale/channel tab passes: the route path, channel id 7 and
        // its name.
        FlowChannelFragment fragment = FlowChannelFragment.newInstance(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.sale_flow_recycler);
        // Polls at most 1000 rounds of 10 ms; each round runs the main looper so responses
        // delivered there reach the adapter, and the loop stops at three items.
        for (int i = 0; i < 1000 && fragment.adapter.getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The recorded query is the failure message, so a mismatch shows what was actually sent.
        assertTrue(brandQuery, brandQuery.contains("channel_id=7"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // A height of 8000 leaves room for every row to be laid out as a child.
        Screens.layout(list, 8000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.sale_flow_item_name);
            // Goods rows contain a name view; the footer is a bare TextView and is bracketed, and
            // any other row is skipped.
            if (name != null) {
                shown.append(name.getText()).append(';');
            } else if (row instanceof TextView) {
                shown.append('[').append(((TextView) row).getText()).append(']');
            }
        }
        // Expects both goods in server order, then the bottom text "No more goods" as the footer.
        assertEquals("Rice cooker;Kettle;[No more goods]", shown.toString());
    }
}
