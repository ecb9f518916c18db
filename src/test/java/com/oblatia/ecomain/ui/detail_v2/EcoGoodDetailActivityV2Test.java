package com.oblatia.ecomain.ui.detail_v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The goods detail (second version) asks the eco API for the item it was opened with and shows its title and price,
 * and under its 推荐 tab the goods the API recommends beside it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded, and other
// tests load it with the real server's address; so the tests here share one server.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.detail_v2")
public class EcoGoodDetailActivityV2Test {
    private static LocalServer server;
    private static volatile String detailQuery;
    private static volatile String recommended;

    @Before
    public void startServer() throws Exception {
        recommended = "null";
        if (server == null) {
            server = new LocalServer(exchange -> {
                String data = "null";
                if (exchange.getRequestURI().getPath().endsWith("api/item/detail")) {
                    detailQuery = exchange.getRequestURI().getQuery();
                    data = "{\"item_id\":\"123\",\"name\":\"Rice cooker\",\"vip_price\":\"99\",\"original_price\":\"129\","
                            + "\"coupon\":{\"has_coupon\":false,\"has_allowance\":false}}";
                } else if (exchange.getRequestURI().getPath().endsWith("api/recommend/related_item_list")) {
                    data = recommended;
                }
                return LocalServer.eco(data);
            });
        }
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Activity openItem123() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoGoodDetailActivityV2.class);
        intent.putExtra("item_id", "123");
        return Robolectric.buildActivity(EcoGoodDetailActivityV2.class, intent).setup().get();
    }

    /** Runs the main thread and lays the window out until it shows the text (10 s at most); the texts it shows. */
    private static String showUntil(View window, String text) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(window, 1920);
            shown = Screens.shownTexts(window);
        }
        return shown;
    }

    @Test(timeout = 60000)
    public void showsTheItemFromTheApi() throws Exception {
        Activity activity = openItem123();
        // The item's head (pictures, title, prices) is the first row of the detail list, laid out in the window.
        String shown = showUntil(activity.getWindow().getDecorView(), "Rice cooker");
        assertTrue(shown, shown.contains("Rice cooker;"));
        assertTrue(detailQuery, detailQuery.contains("item_id=123"));
        TextView price = activity.findViewById(R.id.recyclerView_pic_detail).findViewById(R.id.tv_vip_price);
        assertTrue(String.valueOf(price.getText()), price.getText().toString().contains("99"));
    }

    @Test(timeout = 60000)
    public void theRecommendTabListsTheRecommendedGoods() throws Exception {
        recommended = "{\"list\":[{\"name\":\"Kettle\",\"vip_price\":\"19\",\"pict_url\":\"" + server.address() + "kettle.png\"},"
                + "{\"name\":\"Toaster\",\"vip_price\":\"59\",\"pict_url\":\"" + server.address() + "toaster.png\"}]}";
        Activity activity = openItem123();
        View window = activity.getWindow().getDecorView();
        ViewGroup tabs = activity.findViewById(R.id.tablayout_good_detail);
        assertTrue(showUntil(window, "推荐;"), tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        String shown = showUntil(window, "Toaster;");
        assertTrue(shown, shown.contains("Kettle;") && shown.contains("Toaster;"));
        View list = activity.findViewById(R.id.recycle_recommend);
        assertTrue(list.getWidth() + "x" + list.getHeight(), list.getWidth() > 0 && list.getHeight() > 0);
    }
}
