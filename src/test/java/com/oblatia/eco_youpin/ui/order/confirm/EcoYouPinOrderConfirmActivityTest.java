package com.oblatia.eco_youpin.ui.order.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.quavolix.frescopainter.FrescoPainter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The YouPin order confirm page, opened the way /youpin/orderConfirm opens it: it lists the goods
 * of the order handed over in the route's params.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoYouPinOrderConfirmActivityTest {

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        // the running app has read the screen density long before (the goods adapter asks for it
        // before it has a context)
        DeviceUtils.dpToPx(RuntimeEnvironment.getApplication(), 1);
    }

    @Test
    public void listsTheGoodsOfTheOrder() throws Exception {
        String order = "{\"channel\":1,\"item_list\":[{\"publish_item_id\":7,\"publish_item_units_id\":70,"
                + "\"sku_count\":2,\"publish_item_title\":\"纯棉T恤\",\"sku_attrs\":\"白色\",\"sku_price\":5900,"
                + "\"available_stock\":9}]}";
        JSONObject call = new JSONObject();
        call.put("params", order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoYouPinOrderConfirmActivity.class);
        intent.putExtra("uri-call-param", call.toString());

        EcoYouPinOrderConfirmActivity activity =
                Robolectric.buildActivity(EcoYouPinOrderConfirmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView goods = (RecyclerView) activity.findViewById(R.id.rcy_publish_item_list);
        assertNotNull(goods);
        goods.measure(0, 0);
        goods.layout(0, 0, 720, 1280);
        assertEquals(1, goods.getAdapter().getItemCount());
        TextView title = goods.getChildAt(0).findViewById(R.id.tv_order_confirm_product_title);
        assertEquals("纯棉T恤", title.getText().toString());
    }
}
