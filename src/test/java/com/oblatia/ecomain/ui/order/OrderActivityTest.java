/*
 * Opens the order list by its route against one local server shared by both tests. Every path gets
 * the same single order, a Bath towel marked Paid. has_more is true only when morePages is set and
 * the request contains page=1. The server keeps the latest request and a log of all of them. The
 * first test reads the first row of the first order list in the window. The second waits until
 * some request asks for page 2 of the first tab.
 */
package com.oblatia.ecomain.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The order list route opens the order tabs, the first one listing the orders the order API sends;
 * when the server has more orders, the list asks for the next page.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (apart from the search's): the eco URLs are fixed when EcoHttpConfigures is
// first loaded, so the tests here share one server.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.order.adapter")
public class OrderActivityTest {
    private static LocalServer server;
    /**
     * Overwritten on each request, so it holds the latest one; the first test reads it after its
     * row appears.
     */
    private static volatile String request;
    /**
     * Copy-on-write because the server's thread appends while the test reads and prints it.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Whether the server has more orders after the first page. */
    private static volatile boolean morePages;

    @Before
    public void startServer() throws Exception {
        // Both are reset per test so the paging test's setting and log do not leak into the other
        // test.
        requests.clear();
        morePages = false;
        if (server == null) {
            server = new LocalServer(exchange -> {
                // An absent query becomes "?null" through string concatenation.
                request = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
                requests.add(request);
                // With morePages set, a page=1 request gets has_more true and page 2 gets false,
                // so the list is expected to ask for exactly one more page.
                boolean more = morePages && request.contains("page=1");
                String data = "{\"has_more\":" + more + ",\"order_list\":["
                        + "{\"order_id\":\"A1\",\"item_name\":\"Bath towel\",\"order_status_str\":\"Paid\",\"shop_name\":\"Home store\",\"shop_icon\":\"\"}]}";
                return LocalServer.eco(data);
            });
        }
        EcoHttpServer.commonServerAddress = server.address();
        // Robolectric gives each test a fresh application, so the framework is initialised on it
        // again.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void listRouteShowsTheOrders() throws Exception {
        OrderActivity activity = Screens.openRoute("oblatia:///order/list", OrderActivity.class);
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Bath towel"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 1920);
            // the pager's first page is the shown tab
            RecyclerView list = root.findViewById(R.id.cash_detail_recycle);
            View row = list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
            // Casts without null checks, so a row that lacks either view fails here rather than in
            // the assertion.
            shown = row == null ? "" : ((TextView) row.findViewById(R.id.tv_title)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.tv_order_status)).getText();
        }
        // The latest request must be the order list endpoint for type 1, the first tab's type.
        assertTrue(request, request.startsWith("/api/order/rebate_order_list?") && request.contains("type=1"));
        assertEquals("Bath towel:Paid", shown);
    }

    @Test(timeout = 60000)
    public void aFirstPageWithMoreOrdersLeadsToTheNextPage() throws Exception {
        morePages = true;
        OrderActivity activity = Screens.openRoute("oblatia:///order/list", OrderActivity.class);
        View root = activity.getWindow().getDecorView();
        // Polls the joined request log until some request mentions page=2, at most 1000 passes of
        // 10 ms.
        for (int i = 0; i < 1000 && !requests.toString().contains("page=2"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 1920);
        }
        // page=2 and type=1 must be in the same request, so a second page fetched for another tab
        // does not pass.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("page=2") && r.contains("type=1")));
    }
}
