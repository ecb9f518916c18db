/*
 * Opens the flash-sale list by its own intent factory against a per-test local server. The common
 * endpoint returns a head title and one running slot, id 5, timed from the current clock.
 * item_list records its query and returns a single Teapot whose sold and stock counts come from a
 * field a test may replace before opening. Each test pumps the looper, lays out the window and
 * gathers the shown texts until Teapot appears, then checks the titles, the slot request and the
 * sold share.
 */
package com.oblatia.ecomain.ui.flashsale;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flash sale shows its time slots and the goods of the current slot, from the eco API.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleListActivityTest {
    private LocalServer server;
    /**
     * Starts as an empty string, so the assertion message is never null.
     */
    private volatile String askedSlot = "";
    /**
     * Spliced into the item JSON as it stands; the default is 3 sold of 10. A test replaces it
     * before opening the activity so the first item_list answer carries the new counts.
     */
    private volatile String counts = "\"order_count\":3,\"total_count\":10";

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            // Seconds since the epoch. The slot starts 600 s before and ends 3600 s after this
            // moment, so at current_time it is running.
            long now = System.currentTimeMillis() / 1000;
            if (path.endsWith("/flash_sale/common")) {
                data = "{\"head_title\":\"Flash\",\"current_time\":" + now + ",\"date_list\":[{\"id\":5,"
                        + "\"start_time\":" + (now - 600) + ",\"end_time\":" + (now + 3600) + ",\"status\":2}]}";
            } else if (path.endsWith("/flash_sale/item_list")) {
                // String.valueOf turns an absent query into "null" rather than a null string.
                askedSlot = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"has_more\":false,\"page\":1,\"item_list\":[{\"brand_area_id\":1,\"name\":\"Teapot\","
                        + "\"vip_price\":\"9.9\",\"original_price\":\"19.9\",\"btn_name\":\"Buy\","
                        + counts + "}]}";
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
    public void theFlashSaleShowsItsSlotAndItsGoods() throws Exception {
        Intent intent = FlashSaleListActivity.getIntent(RuntimeEnvironment.getApplication());
        FlashSaleListActivity activity = Robolectric.buildActivity(FlashSaleListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Teapot;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
            shown = shownTexts(root);
        }
        assertTrue(shown, shown.contains("Flash;"));
        // Expects the string resource for a selling slot, matched with its trailing separator like
        // the other texts.
        assertTrue(shown, shown.contains(activity.getString(com.oblatia.ecomain.R.string.flash_sale_sub_title_selling) + ";"));
        assertTrue(shown, shown.contains("Teapot;"));
        // The goods request must name slot 5, the id the common endpoint sent.
        assertTrue(askedSlot, askedSlot.contains("date_id=5"));
    }

    @Test(timeout = 60000)
    public void aFewSoldOfAHugeStockShowOnePercent() throws Exception {
        // 1 of 1000000 is 1.0E-4 percent as a float.
        counts = "\"order_count\":1,\"total_count\":1000000";
        Intent intent = FlashSaleListActivity.getIntent(RuntimeEnvironment.getApplication());
        FlashSaleListActivity activity = Robolectric.buildActivity(FlashSaleListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Teapot;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
            shown = shownTexts(root);
        }
        // Expects "1%" as a whole shown text, so a zero or fractional rendering of the tiny share
        // fails here.
        assertTrue(shown, shown.contains("Teapot;") && shown.contains("1%;"));
    }
}
