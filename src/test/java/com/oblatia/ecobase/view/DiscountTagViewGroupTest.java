package com.oblatia.ecobase.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.oblatia.ecobase.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tag row with line spacing keeps its height and its rows' places when it is measured and laid out again. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTagViewGroupTest {

    @Test
    public void aSecondLayoutPassKeepsTheRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscountTagViewGroup tags = new DiscountTagViewGroup(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.limitLines, "3").addAttribute(R.attr.lineSpace, "10px").build());
        tags.dynamicAddTagArrays(Arrays.asList("Free shipping", "Coupon", "Sale", "New", "Gift"));
        String first = pass(tags);
        assertEquals(first, pass(tags));
    }

    /** Measures and lays out the row anew, 60 px wide: its height, then each tag's top. */
    private static String pass(DiscountTagViewGroup tags) {
        tags.requestLayout();
        tags.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 60, tags.getMeasuredHeight());
        StringBuilder places = new StringBuilder("height " + tags.getMeasuredHeight() + ", tops");
        for (int i = 0; i < tags.getChildCount(); i++) {
            places.append(' ').append(tags.getChildAt(i).getTop());
        }
        return places.toString();
    }
}
