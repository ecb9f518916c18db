/*
 * Fills a ShopWindowListView with two markets, a type 2 market titled "Weekly picks" and a type 1
 * market with an empty title, and lays it out through the Screens helper. The test checks that the
 * first child carries a title view with that text, and that the second child carries the picture
 * content view and no title view.
 */
package com.oblatia.eco_youpin.view.widget.shopwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.Screens;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop windows shown as a list: each market gets the row of its type. */
@RunWith(RobolectricTestRunner.class)
public class ShopWindowListViewTest {

    /**
     * Each market gets one sub item with a loopback picture URL, so every row has a picture to
     * bind; only type and title differ between the two markets.
     */
    private static MarketModel market(int type, String title) {
        MarketModel market = new MarketModel();
        market.type = type;
        market.title = title;
        MarketModel.SubItem sub = new MarketModel.SubItem();
        sub.pict_url = "http://127.0.0.1/p_300_150.png";
        market.sub_list = Collections.singletonList(sub);
        return market;
    }

    @Test
    public void aPictureTextMarketGetsItsTitledRowAndABigPictureMarketItsPictureRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuavolixFramework.init(activity.getApplication());
        ShopWindowListView list = new ShopWindowListView(activity);
        activity.setContentView(list);

        list.setData(Arrays.asList(market(2, "Weekly picks"), market(1, "")));
        // The rows are read as children of the list, so the list must be laid out before they are
        // looked up.
        Screens.layout(list, 1920);

        View pictureText = list.getChildAt(0);
        TextView title = pictureText.findViewById(R.id.tv_shop_window_title);
        assertNotNull("the picture-text market has no title row", title);
        assertEquals("Weekly picks", title.getText().toString());
        View picture = list.getChildAt(1);
        assertNotNull(picture.findViewById(R.id.ll_pict_shop_window_content));
        // The missing title view is what tells the picture row apart from the picture-text row.
        assertNull(picture.findViewById(R.id.tv_shop_window_title));
    }
}
