/*
 * Opens the waterfall venue with its link parameters and checks the request it makes and the item
 * titles it lists. A server started for each test answers the item_list_fall path with a one-page,
 * two-item list and records that request's query; every other path gets null data. The activity is
 * given the parameters as a JSON extra, and the test idles the main looper until the list's
 * adapter holds both items. It then checks the query, lays out the list and joins the titles of
 * the rows it shows.
 */
package com.oblatia.ecomain.ui.specialfalls;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The waterfall venue, opened with its link parameters, asks the eco API for the venue's first page
 * and shows each item's title.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.specialfalls")
public class SpecialFallsActivityTest {
    private LocalServer server;
    /**
     * Written on the server's side and read by the test, hence volatile.
     */
    private volatile String fallQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            // Paths other than the fall list get null data, so any other request the venue makes
            // gets no content.
            String data = "null";
            if (exchange.getRequestURI().getPath().endsWith("api/brand_area/item_list_fall")) {
                fallQuery = exchange.getRequestURI().getQuery();
                data = "{\"page\":1,\"has_more\":false,\"bottom_str\":\"That is all\",\"list\":["
                        + "{\"id\":1,\"name\":\"Down jacket\",\"vip_price\":\"199\",\"original_price\":\"399\"},"
                        + "{\"id\":2,\"name\":\"Wool scarf\",\"vip_price\":\"59\",\"original_price\":\"99\"}]}";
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
    public void venueShowsItsItems() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialFallsActivity.class);
        // The venue reads its parameters from this extra as a JSON string; brand_area_id 5 should
        // come back in the query.
        intent.putExtra("uri-call-all", "{\"brand_area_id\":\"5\"}");
        Activity activity = Robolectric.buildActivity(SpecialFallsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_falls);
        // Up to 1000 rounds, at least about 10 seconds, until the adapter reports at least the two
        // items from the payload.
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // page=1 shows that the first page was asked for.
        assertTrue(fallQuery, fallQuery.contains("brand_area_id=5") && fallQuery.contains("page=1"));
        Screens.layout(list, 6000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that have a main title are counted, so rows without one add nothing to the
            // joined string.
            TextView title = list.getChildAt(i).findViewById(R.id.tv_main_title);
            if (title != null) {
                shown.append(title.getText()).append(';');
            }
        }
        assertEquals("Down jacket;Wool scarf;", shown.toString());
    }
}
