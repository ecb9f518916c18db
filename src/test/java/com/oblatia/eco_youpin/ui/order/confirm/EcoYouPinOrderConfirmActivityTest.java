package com.oblatia.eco_youpin.ui.order.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.quavolix.frescopainter.FrescoPainter;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The YouPin order confirm page, opened by /youpin/orderConfirm as the goods detail's buy button calls it: it
 * lists the goods of the order handed over in the route's params; when the payment fails, the order's page opens.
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

    private EcoYouPinOrderConfirmActivity openConfirm() {
        String order = "{\"channel\":1,\"item_list\":[{\"publish_item_id\":7,\"publish_item_units_id\":70,"
                + "\"sku_count\":2,\"publish_item_title\":\"纯棉T恤\",\"sku_attrs\":\"白色\",\"sku_price\":5900,"
                + "\"available_stock\":9}]}";
        YpUriHelper.openUri(RuntimeEnvironment.getApplication(), "oblatia:///youpin/orderConfirm?params=" + JSONUtils.encodeUrlParam(order));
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
        assertTrue(url, url.startsWith(EcoYouPinHost.currentClientUrl + "/orders/detail?order_id=42&project_type=1"));
    }
}
