/*
 * Walks one order from the confirm page to the pay-success page against a LocalServer that records
 * every path. The server answers the price, address, order creation and pay query requests. The
 * test opens the confirm page by route, waits for the price and the address, presses the create
 * button and waits until "/order/pay" is asked. It then replays the lifecycle of coming back from
 * the payment app, builds the pay-success page from the started intent and checks its shown texts.
 */
package com.oblatia.eco_youpin.ui.order.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.ui.order.confirm.EcoYouPinOrderConfirmActivity;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.http.manager.EcoYouPinHttpHelper;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.quavolix.frescopainter.FrescoPainter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Back on the YouPin order confirm page from paying, with the server's pay query answering the order paid, the
 * pay-success page opens under its title and shows the amount paid and the address.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the YouPin API addresses are fixed when API is first loaded.
@Config(instrumentedPackages = "com.oblatia.eco_youpin.ui.order.pay")
public class PaySuccessActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from the server's threads and read by the test's polling without a lock, hence a
     * copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            if (path.endsWith("/order/price")) {
                return LocalServer.eco("{\"amount_obj\":{\"total_amount\":11800,\"payment_amount\":11800}}");
            } else if (path.endsWith("/v2/address")) {
                return LocalServer.eco("[{\"id\":3,\"recipient\":\"Li Ming\",\"phone_number\":\"13800000000\","
                        + "\"detail\":\"8 Garden Road\",\"is_primary\":1}]");
            } else if (path.endsWith("/order/create")) {
                return LocalServer.eco("{\"order_id\":42}");
            } else if (path.endsWith("/order/pay_query")) {
                return LocalServer.eco("{\"status\":2}");
            }
            // Any other path, "/order/pay" among them, is recorded and answered with this
            // fallback.
            return LocalServer.eco("\"\"");
        });
        // The three YouPin host fields are set straight to the server's address before the HTTP
        // clients are initialised below.
        EcoYouPinHost.currentMApiUrl = server.address();
        EcoYouPinHost.currentUsersUrl = server.address();
        EcoYouPinHost.currentYoupinUrl = server.address();
        QuavolixFramework.init(app);
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        FrescoPainter.initialize(app);
        LocalServer.initEcoClient();
        EcoYouPinHttpHelper.init(app, true, "utf-8");
    }

    @After
    public void stopServer() {
        // Runs after every test, passing or failing, so no server outlives its test.
        server.stop();
    }

    /**
     * Runs up to 1000 rounds of idle and a 10 ms sleep, about ten seconds, and returns quietly on
     * timeout so the assertions report it.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test(timeout = 60000)
    public void aPaidOrderShowsItsAmountAndAddress() throws Exception {
        // Two units at 5900 make the 11800 total the server answers, shown as "118" below.
        String order = "{\"channel\":1,\"item_list\":[{\"publish_item_id\":7,\"publish_item_units_id\":70,"
                + "\"sku_count\":2,\"sku_price\":5900}]}";
        YpUriHelper.openUri(app, "oblatia:///youpin/orderConfirm?params=" + JSONUtils.encodeUrlParam(order));
        ActivityController<EcoYouPinOrderConfirmActivity> confirm = Robolectric.buildActivity(
                EcoYouPinOrderConfirmActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView price = (TextView) confirm.get().findViewById(R.id.tv_order_confirm_price);
        TextView address = (TextView) confirm.get().findViewById(R.id.tv_shipping_address_des);
        idleUntil(() -> price.getText().toString().contains("118") && address.getText().length() > 0);
        confirm.get().findViewById(R.id.btn_order_confirm_create_order).performClick();
        // List.contains compares whole entries, so only an exact "/order/pay" path ends the wait;
        // "/order/pay_query" does not.
        idleUntil(() -> asked.contains("/order/pay"));
        // the user comes back from the payment app
        confirm.pause().stop().restart().start().resume();
        // A one-element array lets the lambda store the intent it polls, since a lambda cannot
        // assign a local; polling stops at the first started intent.
        Intent[] page = new Intent[1];
        idleUntil(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);

        // The message lists every path the server was asked, and a null intent fails the
        // comparison instead of throwing.
        assertEquals(asked.toString(), PaySuccessActivity.class.getName(), page[0] == null ? null : page[0].getComponent().getClassName());
        View shown = Robolectric.buildActivity(PaySuccessActivity.class, page[0]).setup().get().getWindow().getDecorView();
        Screens.layout(shown, 1920);
        String texts = Screens.shownTexts(shown);
        // "¥118" comes from the 11800 total and "8 Garden Road" from the primary address the
        // server returned.
        assertTrue(texts, texts.contains("¥118;") && texts.contains("8 Garden Road;"));
        assertTrue(texts, texts.contains(";Confirm order;"));
    }
}
