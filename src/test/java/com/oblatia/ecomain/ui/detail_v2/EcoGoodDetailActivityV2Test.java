package com.oblatia.ecomain.ui.detail_v2;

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

/** The goods detail (second version) asks the eco API for the item it was opened with and shows its title and price. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded, and other
// tests load it with the real server's address.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.detail_v2")
public class EcoGoodDetailActivityV2Test {
    private LocalServer server;
    private volatile String detailQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "null";
            if (exchange.getRequestURI().getPath().endsWith("api/item/detail")) {
                detailQuery = exchange.getRequestURI().getQuery();
                data = "{\"item_id\":\"123\",\"name\":\"Rice cooker\",\"vip_price\":\"99\",\"original_price\":\"129\","
                        + "\"coupon\":{\"has_coupon\":false,\"has_allowance\":false}}";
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
    public void showsTheItemFromTheApi() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoGoodDetailActivityV2.class);
        intent.putExtra("item_id", "123");
        Activity activity = Robolectric.buildActivity(EcoGoodDetailActivityV2.class, intent).setup().get();
        // The item's head (pictures, title, prices) is the first row of the detail list, laid out in the window.
        View window = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Rice cooker"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(window, 1920);
            shown = Screens.shownTexts(window);
        }
        assertTrue(shown, shown.contains("Rice cooker;"));
        assertTrue(detailQuery, detailQuery.contains("item_id=123"));
        TextView price = activity.findViewById(R.id.recyclerView_pic_detail).findViewById(R.id.tv_vip_price);
        assertTrue(String.valueOf(price.getText()), price.getText().toString().contains("99"));
    }
}
