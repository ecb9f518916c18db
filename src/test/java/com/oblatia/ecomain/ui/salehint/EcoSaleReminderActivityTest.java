/*
 * Runs the sale reminder screen against a local server that stands in for the eco API. The server
 * is started before each test and stopped after it. It records the query of the first request and
 * answers every request with the same two goods. The test builds the screen, idles the main looper
 * until the list's adapter holds two items, lays the list out and reads each row's title.
 */
package com.oblatia.ecomain.ui.salehint;

import static org.junit.Assert.assertEquals;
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

/** The sale reminders open on the recent price drops and list the reminded goods from the eco API. */
@RunWith(RobolectricTestRunner.class)
public class EcoSaleReminderActivityTest {
    private LocalServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            // Only the first request's query is kept, so later requests cannot replace the one the
            // last assertion checks.
            if (query == null) {
                query = exchange.getRequestURI().getQuery();
            }
            // One page with has_more false; only Rice cooker carries a reduction price.
            String data = "{\"has_more\":false,\"list\":["
                    + "{\"itemViewType\":1,\"item_id\":\"1\",\"name\":\"Rice cooker\",\"vip_price\":99.0,\"reduction_price\":\"10\"},"
                    + "{\"itemViewType\":1,\"item_id\":\"2\",\"name\":\"Kettle\",\"vip_price\":39.5}]}";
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
    public void listsTheRemindedGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoSaleReminderActivity.class);
        Activity activity = Robolectric.buildActivity(EcoSaleReminderActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.good_recyclerView);
        // Up to 1000 rounds of about 10 ms; the reply lands on another thread, so each round idles
        // the main looper to run its callbacks.
        for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // RecyclerView makes its row views only in a layout pass, so without one the child count
        // below would be zero.
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        assertEquals("Rice cooker;Kettle;", shown.toString());
        // The first tab asks for the recent price drops (query type 1), first page.
        assertEquals(true, query.contains("query_type=1") && query.contains("page=1"));
    }
}
