package com.oblatia.ecomain.ui.brand;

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
import org.robolectric.annotation.Config;

/**
 * My cash-back: the default channel's page shows the balance and the rebate orders of the
 * chosen status, from the eco API.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (no other test names this package): the eco URLs are fixed when
// EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.brand.mvp")
public class EcoMyCashBackActivityTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/user/user_asset_info")) {
                data = "{\"cash_available\":12.5,\"cash_available_str\":\"Cash\",\"withdrawal_rule_str\":\"Rules\","
                        + "\"withdrawal_button_str\":\"Withdraw\"}";
            } else if (path.endsWith("/order/rebate_order_list")) {
                data = "{\"has_more\":false,\"order_list\":[{\"itemViewType\":1,\"order_no\":\"A100\","
                        + "\"order_time\":1700000000000,\"order_status\":1,\"order_status_desc\":\"Pending\","
                        + "\"rebate_money\":\"2.5\",\"item_name\":\"Kettle\"}]}";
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
    public void theCashBackPageShowsTheBalanceAndTheOrders() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoMyCashBackActivity.class);
        EcoMyCashBackActivity activity = Robolectric.buildActivity(EcoMyCashBackActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !(shown.contains("Kettle;") && shown.contains("Withdraw;")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
            shown = shownTexts(root);
        }
        assertTrue(shown, shown.contains("淘宝订单;"));
        assertTrue(shown, shown.contains("待返现;"));
        assertTrue(shown, shown.contains("Withdraw;"));
        assertTrue(shown, shown.contains("Kettle;"));
    }
}
