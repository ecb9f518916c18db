/*
 * Tests the YouPin order confirm activity as the router opens it. openConfirm sends the
 * URL-encoded order JSON through YpUriHelper.openUri, takes the intent that call started and
 * builds the activity from it. Two tests call the confirm fragment's callbacks directly, for a
 * failed order creation and a coupon choice. The other two run orderServer, which records each
 * request's path and body, and wait for a body containing a given piece. setUp initialises the
 * framework, the uiInterpreter.conf routes, the image loader and the screen density before each
 * test.
 */
package com.oblatia.eco_youpin.ui.order.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.OrderPayChannelAdapter;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.http.manager.ApiYouPinSwitchManager;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.quavolix.frescopainter.FrescoPainter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The YouPin order confirm page, opened by /youpin/orderConfirm as the goods detail's buy button calls it: it
 * lists the goods of the order handed over in the route's params; when the payment fails, the order's page opens.
 * A coupon the user picks goes into the price request, and the order is paid with the channel shown checked.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoYouPinOrderConfirmActivityTest {

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        QuavolixDilutions.init(RuntimeEnvironment.getApplication(), Collections.singletonList("uiInterpreter.conf"), false, null);
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        // the running app has read the screen density long before (the goods adapter asks for it
        // before it has a context)
        DeviceUtils.dpToPx(RuntimeEnvironment.getApplication(), 1);
    }

    /**
     * One goods line of 2 units at sku_price 5900. The servers below answer a total of 11800,
     * which is 2 x 5900, and the tests wait for "118" in the shown total.
     */
    private static final String ITEMS = "\"item_list\":[{\"publish_item_id\":7,\"publish_item_units_id\":70,"
            + "\"sku_count\":2,\"publish_item_title\":\"纯棉T恤\",\"sku_attrs\":\"白色\",\"sku_price\":5900,"
            + "\"available_stock\":9}]";

    private EcoYouPinOrderConfirmActivity openConfirm() {
        // Opens an order in channel 1 with the goods above and no address or coupon list.
        return openConfirm("{\"channel\":1," + ITEMS + "}");
    }

    private EcoYouPinOrderConfirmActivity openConfirm(String order) {
        // The order JSON goes URL-encoded as the params query value of the route.
        YpUriHelper.openUri(RuntimeEnvironment.getApplication(), "oblatia:///youpin/orderConfirm?params=" + JSONUtils.encodeUrlParam(order));
        // The activity is built from the intent the route call started, so it receives exactly the
        // extras the router put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EcoYouPinOrderConfirmActivity activity =
                Robolectric.buildActivity(EcoYouPinOrderConfirmActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheGoodsOfTheOrder() {
        EcoYouPinOrderConfirmActivity activity = openConfirm();

        RecyclerView goods = (RecyclerView) activity.findViewById(R.id.rcy_publish_item_list);
        assertNotNull(goods);
        // measure(0, 0) passes unspecified specs, and the 720 x 1280 layout makes the RecyclerView
        // create its rows, so child 0 exists for the title check.
        goods.measure(0, 0);
        goods.layout(0, 0, 720, 1280);
        assertEquals(1, goods.getAdapter().getItemCount());
        TextView title = goods.getChildAt(0).findViewById(R.id.tv_order_confirm_product_title);
        assertEquals("纯棉T恤", title.getText().toString());
    }

    @Test
    public void aFailedPaymentOpensTheOrderPage() {
        EcoYouPinOrderConfirmActivity activity = openConfirm();
        EcoYouPinOrderConfirmFragment confirm = (EcoYouPinOrderConfirmFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EcoYouPinOrderConfirmFragment.TAG);
        // as the presenter reports a payment the WeChat client could not make
        confirm.createOrderFaild("支付失败", 42);

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        String url = page.getStringExtra("url");
        // The order page's address is built on currentClientUrl and carries the order id 42 passed
        // to createOrderFaild.
        assertTrue(url, url.startsWith(EcoYouPinHost.currentClientUrl + "/orders/detail?order_id=42&project_type=1"));
    }

    /** A server for the order's price and creation, as the API host switch points them at it; it keeps each body. */
    private static LocalServer orderServer(List<String> bodies) throws Exception {
        // Every request, price or create, is recorded as "path body" and answered with the same
        // amount object, a total of 11800.
        LocalServer server = new LocalServer(exchange -> {
            bodies.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            return LocalServer.eco("{\"amount_obj\":{\"total_amount\":11800,\"payment_amount\":11800}}");
        });
        LocalServer.initEcoClient();
        EcoSPHepler.getShareInstance().putBoolean("yzj_api_host_config", true);
        ApiYouPinSwitchManager.getInstance().addPathHost("order/price", server.host());
        ApiYouPinSwitchManager.getInstance().addPathHost("order/create", server.host());
        return server;
    }

    /**
     * Returns the first recorded body containing part, polling up to 500 rounds of idle plus a 10
     * ms sleep. The scan holds the list's own lock because iterating a synchronizedList is not
     * guarded otherwise, and the server thread may add during the scan. On timeout it returns the
     * whole list as text, which the caller's assertion then prints.
     */
    private static String waitFor(List<String> bodies, String part) throws Exception {
        for (int i = 0; i < 500; i++) {
            synchronized (bodies) {
                for (String body : bodies) {
                    if (body.contains(part)) {
                        return body;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return bodies.toString();
    }

    @Test(timeout = 60000)
    public void aChosenCouponGoesIntoThePriceRequest() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        LocalServer server = orderServer(bodies);
        // an order handed over without a coupon list, as the cart's page hands it over
        EcoYouPinOrderConfirmActivity activity = openConfirm();
        EcoYouPinOrderConfirmFragment confirm = (EcoYouPinOrderConfirmFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EcoYouPinOrderConfirmFragment.TAG);
        // as the coupon dialog reports the user's choice of the goods coupon 55
        confirm.onCheckChanage(55, 1);

        // Waits for a request body naming the chosen coupon; the assertion then checks that it was
        // the price request.
        String price = waitFor(bodies, "\"coupon_user_id\":55");
        server.stop();
        assertTrue(price, price.startsWith("/order/price ") && price.contains("\"coupon_user_id\":55"));
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theOrderIsPaidWithTheCheckedChannel() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        LocalServer server = orderServer(bodies);
        // no pay config comes, so the page's own channels stay
        EcoYouPinOrderConfirmActivity activity = openConfirm("{\"channel\":1,\"address_id\":5," + ITEMS + "}");
        TextView total = (TextView) activity.findViewById(R.id.tv_order_confirm_price);
        // Waits until the price answer's total shows before reading the pay rows.
        for (int i = 0; i < 500 && !total.getText().toString().contains("118"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Screens.layout(activity.getWindow().getDecorView(), 1920);
        RecyclerView payWays = (RecyclerView) activity.findViewById(R.id.rv_pay_way);
        int checked = -1;
        // Takes the adapter position of the visible row whose checkbox is checked; with several
        // checked, the last one wins.
        for (int i = 0; i < payWays.getChildCount(); i++) {
            if (((CheckBox) payWays.getChildAt(i).findViewById(R.id.cb_pay_way)).isChecked()) {
                checked = payWays.getChildAdapterPosition(payWays.getChildAt(i));
            }
        }
        assertEquals("the checked row is not Alipay's", OrderPayChannelAdapter.TYPE_ALIPAY, payWays.getAdapter().getItemViewType(checked));

        Fingers.tap(activity.findViewById(R.id.btn_order_confirm_create_order));
        String order = waitFor(bodies, "/order/create ");
        server.stop();
        // The create body must name pay_channel 2 for the Alipay row checked above.
        assertTrue(order, order.startsWith("/order/create ") && order.contains("\"pay_channel\":2"));
    }
}
