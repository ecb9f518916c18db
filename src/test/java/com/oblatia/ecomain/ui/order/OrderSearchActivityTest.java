/*
 * Opens the order search route with Base64-encoded JSON params naming the keyword towel. It runs
 * against a per-test local server that answers every path with one Bath towel order marked Paid
 * and records the latest request. The test pumps the looper and lays out the window until an order
 * row shows the towel. It checks that the request went to the order list endpoint carrying the
 * keyword and that exactly that one row is shown.
 */
package com.oblatia.ecomain.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The order search route opens the cash-back orders found for the keyword, as the order API sends them. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.order")
public class OrderSearchActivityTest {
    private LocalServer server;
    /**
     * Written by the server's thread for each request, so it holds the latest one; volatile for
     * the test's read.
     */
    private volatile String request;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            // default_str comes along in each answer; the test asserts only on the order row.
            String data = "{\"has_more\":false,\"default_str\":\"No more orders\",\"order_list\":["
                    + "{\"order_id\":\"A1\",\"item_name\":\"Bath towel\",\"order_status_str\":\"Paid\",\"shop_name\":\"Home store\",\"shop_icon\":\"\"}]}";
            return LocalServer.eco(data);
        });
        EcoHttpServer.commonServerAddress = server.address();
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void searchRouteShowsTheOrdersFound() throws Exception {
        // The params value is the JSON object encoded with Base64 and passed as a single query
        // parameter of the route.
        String params = Base64Encoder.encode("{\"keyword\":\"towel\",\"isSearchPage\":true}");
        OrderSearchActivity activity = Screens.openRoute("oblatia:///order/searchResult?params=" + params, OrderSearchActivity.class);
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Bath towel"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 1920);
            shown = ordersShown(root);
        }
        // The keyword inside the encoded params must reach the request query as keyword=towel.
        assertTrue(request, request.startsWith("/api/order/rebate_order_list?") && request.contains("keyword=towel"));
        // Exact equality, so a second row or a missing status fails the test.
        assertEquals("Bath towel:Paid;", shown);
    }

    /** The goods and state of every order row on the page. */
    private static String ordersShown(View view) {
        StringBuilder shown = new StringBuilder();
        // Reads only lists with the cash_detail_recycle id and does not descend into them. A row
        // counts only if it has both the title and the status view, and it adds "title:status;".
        if (view instanceof RecyclerView && view.getId() == R.id.cash_detail_recycle) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                TextView state = list.getChildAt(i).findViewById(R.id.tv_order_status);
                if (title != null && state != null) {
                    shown.append(title.getText()).append(':').append(state.getText()).append(';');
                }
            }
        } else if (view instanceof ViewGroup) {
            // Any other group is searched recursively, so rows of every matching list in the
            // window are joined in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(ordersShown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
