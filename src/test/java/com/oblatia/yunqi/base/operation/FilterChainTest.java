/*
 * Tests the operation-position pipeline. FilterChain applies its filters in order to parsed
 * OperationData and returns a pair whose second part is the kept items. OperationDataHelper
 * fetches positions from the women-health host, hands them to a callback and caches them per page.
 * A JDK HttpServer on a free loopback port serves one fixed body and records each query string.
 * The fetched data then feeds three strategies whose view models OperationViewFactory turns into
 * views. The helper's cache is shared state, and a fetch drops the other pages' entries, so the
 * order of fetches matters.
 */
package com.oblatia.yunqi.base.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.period.base.R;
import com.oblatia.yunqi.base.operation.Strategy.BannerStrategy;
import com.oblatia.yunqi.base.operation.Strategy.GuideBarStrategy;
import com.oblatia.yunqi.base.operation.Strategy.TextChainStrategy;
import com.oblatia.yunqi.base.operation.factory.OperationViewFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {

    @Test
    public void operationItemsKeptByModuleAndPregnancyWeek() {
        String json = "{\"list\":["
                + "{\"id\":1,\"module_key\":\"banner\",\"pregnancy_week_range\":\"4-8\"},"
                + "{\"id\":2,\"module_key\":\"guide_bar\",\"pregnancy_week_range\":\"4-8\"},"
                + "{\"id\":3,\"module_key\":\"banner\",\"pregnancy_week_range\":\"10-12\"},"
                + "{\"id\":4,\"module_key\":\"banner\",\"pregnancy_week_range\":\"8\"},"
                + "{\"id\":5}]}";
        OperationData data = new Gson().fromJson(json, OperationData.class);
        // ModuleFilter keeps the modules named in the comma list, and RangeFilter checks each
        // item's range against 8 under the gestation-week key.
        FilterChain chain = new FilterChain(Arrays.asList(
                new ModuleFilter("banner,text_chain"),
                new RangeFilter("8", OperationBeanKt.getGestationGrowthWeek())));

        List<OperationItemData> kept = chain.filter(data).getSecond();

        // week 8 is inside "4-8"; a malformed range ("8") and an item without module or range pass
        assertEquals(3, kept.size());
        // Item 2 is dropped for module guide_bar and item 3 because 10-12 excludes week 8, while
        // the kept items stay in input order: 1, 4, 5.
        assertEquals(1, kept.get(0).getId());
        assertEquals(4, kept.get(1).getId());
        assertEquals(5, kept.get(2).getId());
    }

    @Test
    public void todayReportMatchesPeriodAndNullListStaysNull() {
        // Under the today-report key the value 3 is compared with each item's period, so item 2
        // (period 3) is kept and item 1 (period 2) is dropped.
        String json = "{\"list\":[{\"id\":1,\"period\":2},{\"id\":2,\"period\":3}]}";
        OperationData data = new Gson().fromJson(json, OperationData.class);
        FilterChain chain = new FilterChain(Arrays.asList(
                new RangeFilter("3", OperationBeanKt.getTodayReport())));

        List<OperationItemData> kept = chain.filter(data).getSecond();
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getId());

        // A null list gives a null second part, not an empty list.
        assertNull(chain.filter(new OperationData(null)).getSecond());
    }

    /**
     * The server's operation positions (/v3/operation_position on the women-health host) reach the
     * callback and the page cache, and each strategy's pick shows in its view; the today-suggest
     * pages are asked for under one key and cached under their own, and each fetch drops the
     * other pages.
     */
    @Test(timeout = 60000)
    public void serversPositionsAreCachedAndShownInTheirViews() throws Exception {
        // Three items of types 1, 3 and 4, one for each strategy checked at the end; only the
        // third has a module key and a button text.
        byte[] body = ("{\"code\":0,\"message\":\"\",\"data\":{\"list\":["
                + "{\"id\":1,\"type\":1,\"content\":\"Free shipping today\"},"
                + "{\"id\":2,\"type\":3,\"content\":\"Weekend sale\",\"sub_content\":\"Half price\"},"
                + "{\"id\":3,\"type\":4,\"module_key\":\"\u9876\u90e8\u5f15\u5bfc\u6761\",\"content\":\"Turn on alerts\",\"btn_content\":\"Open\"}"
                + "]}}").getBytes(StandardCharsets.UTF_8);
        // The server's handler thread adds to this list while the test thread reads it, hence a
        // thread-safe list.
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which the host mapping below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/operation_position", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        HostConfig.hostMap.put(AppHost.getWomenHealthHost(), "http://127.0.0.1:" + server.getAddress().getPort());
        OperationData data;
        try {
            data = fetch("home");
            // assertSame requires the cache to hold the very object the callback received, not a
            // copy.
            assertSame(data, OperationDataHelper.INSTANCE.getCachedData("home"));
            assertTrue(queries.get(0).contains("page_key=home"));

            // The lama today-suggest page is requested as page_key=today_suggest but cached under
            // the lama key, and this fetch removes the home entry.
            OperationData lama = fetch(OperationBeanKt.getLamaTodaySuggest());
            assertTrue(queries.get(1).contains("page_key=today_suggest"));
            assertSame(lama, OperationDataHelper.INSTANCE.getCachedData(OperationBeanKt.getLamaTodaySuggest()));
            assertNull(OperationDataHelper.INSTANCE.getCachedData("home"));
        } finally {
            // stop(0) closes the server at once; the views below only need the data already
            // fetched.
            server.stop(0);
        }

        Context context = RuntimeEnvironment.getApplication();
        // All three strategies resolve from the same data for page home, and the factory builds
        // the view of the matching type.
        View chain = OperationViewFactory.INSTANCE.createView(context, OperationViewType.TEXT_CHAIN,
                new TextChainStrategy().resolveViewModel(data, new PageInfo("home", 1, null, null)));
        View banner = OperationViewFactory.INSTANCE.createView(context, OperationViewType.BANNER,
                new BannerStrategy().resolveViewModel(data, new PageInfo("home", null, null, null)));
        View bar = OperationViewFactory.INSTANCE.createView(context, OperationViewType.GUIDE_BAR,
                new GuideBarStrategy().resolveViewModel(data, new PageInfo("home", 4, null, null)));
        // Type 1 shows in the text chain, and type 3 in the banner with its sub_content as
        // subtitle. Type 4 shows in the guide bar with btn_content on the button.
        assertEquals("Free shipping today", text(chain, R.id.textChain_title));
        assertEquals("Weekend sale", text(banner, R.id.banner_title));
        assertEquals("Half price", text(banner, R.id.banner_subtitle));
        assertEquals("Turn on alerts", text(bar, R.id.guideBar_title));
        assertEquals("Open", text(bar, R.id.guideBar_button));
    }

    /**
     * Calls initOperationData with the page and 0L, then polls up to 200 times at 50 ms, about 10
     * s, idling the main looper each time so a callback posted there can run. It requires a
     * non-null result of exactly three items and returns it.
     */
    private static OperationData fetch(String page) throws InterruptedException {
        OperationData[] got = new OperationData[1];
        boolean[] called = new boolean[1];
        OperationDataHelper.INSTANCE.initOperationData(page, 0L, data -> {
            got[0] = data;
            called[0] = true;
            // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 200 && !called[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(got[0] != null && got[0].getList().size() == 3);
        return got[0];
    }

    /**
     * Asserts that both the operation view and the child are visible before returning the child's
     * text, so a hidden view fails instead of matching by text alone.
     */
    private static String text(View operationView, int id) {
        TextView view = operationView.findViewById(id);
        assertTrue(operationView.getVisibility() == View.VISIBLE && view.getVisibility() == View.VISIBLE);
        return view.getText().toString();
    }
}
