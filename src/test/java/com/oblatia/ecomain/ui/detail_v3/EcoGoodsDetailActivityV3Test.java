/*
 * Checks the third goods detail screen against a local HTTP server that answers the item-detail
 * path with one fixed flash-sale item and every other path with a JSON null. The @Before starts
 * the server, points the shared eco address at it and initialises the client. The test then opens
 * the activity with an item_id extra and pumps the main looper until the title fills in. It checks
 * the request's query, the bound views and where the list and buy bar sit in the window. The
 * handler runs on the server's thread and hands the query over through a volatile field.
 */
package com.oblatia.ecomain.ui.detail_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The goods detail (third version) asks the eco API for the item it was opened with and shows its
 * title, its flash-sale price and the flash-sale block in place of the older limit-price block; on
 * a phone the detail list fills the screen above the buy bar, whose share tab and buy button show.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.detail_v3")
public class EcoGoodsDetailActivityV3Test {
    private LocalServer server;
    /**
     * Written by the server's handler thread and read by the test, so volatile. It stays null
     * until a detail request arrives.
     */
    private volatile String detailQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            // Any path other than the detail endpoint gets the literal JSON null as its data.
            String data = "null";
            // endsWith, not equals, so whatever prefix comes before api/item/detail still matches.
            if (exchange.getRequestURI().getPath().endsWith("api/item/detail")) {
                detailQuery = exchange.getRequestURI().getQuery();
                // A fast_sale act with activity_price_data, the case in which the test expects the
                // flash-sale block. Its price of 49, not vip_price 59 or original_price 89, is the
                // one expected in the price view. bottom_btn's button_str is the buy text checked
                // at the end.
                data = "{\"id\":7,\"item_id\":\"321\",\"name\":\"Kettle\",\"vip_price\":\"59\",\"original_price\":\"89\","
                        + "\"act_type\":\"fast_sale\",\"status\":2,\"countdown\":3600,"
                        + "\"activity_price_data\":{\"price\":49,\"price_str\":\"Flash\",\"sub_title_str\":\"Ends soon\"},"
                        + "\"collect\":{\"is_collect\":false,\"is_show\":false},\"coupon\":{\"has_coupon\":false,\"has_allowance\":false},"
                        + "\"bottom_btn\":{\"button_str\":\"Buy now\"}}";
            }
            return LocalServer.eco(data);
        });
        // Assigned before initEcoClient, so that call runs with this server's address.
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        // Each test starts its own server in @Before, so it is stopped after each test.
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void showsTheFlashSaleItemFromTheApi() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoGoodsDetailActivityV3.class);
        // The item id goes in as an extra; the query check below expects it to come back as
        // item_id=321.
        intent.putExtra("item_id", "321");
        Activity activity = Robolectric.buildActivity(EcoGoodsDetailActivityV3.class, intent).setup().get();
        TextView title = null;
        // At most 1000 passes of a 10 ms sleep, so about 10 s or more, well inside the 60 s
        // timeout. The loop ends early once the title exists and has text. If the title never
        // fills in, it is null or empty and the assertion below fails.
        for (int i = 0; i < 1000 && (title == null || title.getText().length() == 0); i++) {
            // Runs the tasks posted to the main looper, such as the binding of a response that
            // came in on another thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Looked up again on each pass, so a view that appears only after the data binds is
            // still found.
            title = activity.findViewById(R.id.tv_main_title);
        }
        assertEquals("Kettle", title.getText().toString());
        // The query itself is the failure message, so a wrong or absent item_id shows what was
        // sent.
        assertTrue(detailQuery, detailQuery.contains("item_id=321"));
        assertEquals("49", ((TextView) activity.findViewById(R.id.hngd_v3_v_tv_price)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hngd_v3_limit_sale_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_limit_price_content).getVisibility());

        // One more idle, so layout work queued after the binding has run before positions are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.assertInsideWindow("the detail list", activity.findViewById(R.id.new_recommend_recyclerView));
        Screens.assertInsideWindow("the share tab", activity.findViewById(R.id.ll_share_tab));
        Screens.assertInsideWindow("the buy button", activity.findViewById(R.id.ll_bottom_right));
        TextView buy = activity.findViewById(R.id.tv_bug);
        assertEquals("Buy now", buy.getText().toString());
        Screens.assertInsideWindow("the buy text", buy);
    }
}
