/*
 * Builds a SkuSpecLayout inside a Robolectric activity, with two SKUs that each carry one colour
 * value id and a listener that records every SKU the layout reports as selected. setUp gives the
 * layout a single colour attribute. Each test taps a value in the first row of the sku recycler.
 * It then calls settle, so the main looper runs and the layout is measured and laid out again,
 * before it checks the selection state, the price label and the chosen-spec label.
 */
package com.oblatia.eco_youpin.view.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.ProductAttrModel;
import com.oblatia.eco_youpin.model.ProductSkuModel;
import com.oblatia.eco_youpin_base.widget.AttrFlowLayout;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The YouPin SKU picker: the colour row lays out one value per SKU, a tap on a value selects that
 * SKU for the detail page, and a second tap clears it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuSpecLayoutTest {
    private SkuSpecLayout layout;
    /**
     * Filled in call order by onSkuSelected, so the last entry is the most recent selection; JUnit
     * makes a new test instance per test, so the list starts empty each time.
     */
    private final List<ProductSkuModel> chosen = new ArrayList<>();
    private ProductSkuModel red;
    private ProductSkuModel blue;

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SkuSpecLayout(activity);
        activity.setContentView(layout);
        layout.setSkuSpecListener(new SkuSpecLayout.SkuSpecListener() {
            @Override
            public void onSkuSelected(ProductSkuModel newSkuModel) {
                chosen.add(newSkuModel);
            }

            @Override
            public void onConfirm(ProductSkuModel skuModel, int buyNum, boolean addCart) {
            }

            @Override
            public void onPanelVisibilityChange(boolean show) {
            }
        });
        // Red is value id 11 at 6900 with stock 5, and blue is id 12 at 5900 with stock 3; the
        // lower of the two, 5900, is why the unselected price label is expected to contain "59".
        red = sku(11, 5, 6900);
        blue = sku(12, 3, 5900);
        ProductAttrModel colour = new ProductAttrModel();
        colour.name = "颜色";
        // LinkedHashMap keeps the insertion order 11 then 12, the same order as attr_id_list; the
        // test expects child 1 of the row to read 蓝.
        colour.value = new LinkedHashMap<>();
        colour.value.put("11", "红");
        colour.value.put("12", "蓝");
        colour.attr_id_list = Arrays.asList(11, 12);
        List<ProductAttrModel> attrs = new ArrayList<>();
        attrs.add(colour);
        // The SKU list is handed over as a fresh mutable ArrayList, and settle runs so the rows
        // exist before any test reads them.
        layout.setData(new ArrayList<>(Arrays.asList(red, blue)), attrs, null, 0);
        settle();
    }

    /**
     * Gives each SKU exactly one attribute value id, so picking one colour matches exactly one
     * SKU; reserve and final price are set to the same value.
     */
    private static ProductSkuModel sku(int valueId, int stock, int price) {
        ProductSkuModel model = new ProductSkuModel();
        model.attr_value_id = new ArrayList<>(Arrays.asList(valueId));
        model.available_stock = stock;
        model.reserve_price = price;
        model.final_price = price;
        return model;
    }

    /**
     * The first idle runs work posted by setData, the exact 720x1280 measure and layout make the
     * RecyclerView create its rows, and the second idle runs work posted during that pass.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Child 0 of the recycler is the only attribute row here, the colour row; it exists only after
     * settle has laid the recycler out, otherwise getChildAt(0) is null.
     */
    private AttrFlowLayout colourRow() {
        RecyclerView list = layout.findViewById(R.id.sku_recycler);
        return list.getChildAt(0).findViewById(R.id.sku_attr_flow_layout);
    }

    @Test
    public void tappingAValueSelectsItsSku() {
        AttrFlowLayout row = colourRow();
        assertEquals(2, row.getChildCount());
        TextView second = row.getChildAt(1).findViewById(R.id.tv_attr_value);
        assertEquals("蓝", second.getText().toString());
        // the lowest price of the two is shown before a choice
        assertTrue(((TextView) layout.findViewById(R.id.tv_vip_price)).getText().toString().contains("59"));

        row.getChildAt(1).performClick();
        settle();

        // Checks the latest report rather than a count, since the listener may be called more than
        // once for one tap.
        assertSame(blue, chosen.get(chosen.size() - 1));
        assertEquals("已选:蓝", ((TextView) layout.findViewById(R.id.tv_choose_spec)).getText().toString());
        // The row is looked up again rather than reused, because settle may rebind the recycler's
        // rows.
        assertTrue(colourRow().getChildAt(1).isSelected());
        assertFalse(colourRow().getChildAt(0).isSelected());
    }

    @Test
    public void tappingTheChosenValueAgainClearsTheChoice() {
        // The first tap selects red and the second tap on the same value clears it; settle runs
        // after each so the labels and selection state are refreshed.
        colourRow().getChildAt(0).performClick();
        settle();
        colourRow().getChildAt(0).performClick();
        settle();

        assertFalse(colourRow().getChildAt(0).isSelected());
        assertEquals("请选择", ((TextView) layout.findViewById(R.id.tv_choose_spec)).getText().toString());
    }
}
