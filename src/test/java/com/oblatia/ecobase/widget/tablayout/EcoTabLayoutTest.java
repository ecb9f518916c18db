/*
 * Builds an EcoTabLayout on a set-up Activity, feeds it one item and then two more through
 * separate addItemList calls, and checks from its shown texts that each item got exactly one tab,
 * in the order given.
 */
package com.oblatia.ecobase.widget.tablayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.oblatia.ecobase.R;
import com.oblatia.testsupport.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tab row given its items in two calls shows each item's tab once, in the items' order. */
@RunWith(RobolectricTestRunner.class)
public class EcoTabLayoutTest {

    @Test
    public void itemsAddedInTwoCallsShowOneTabEach() {
        EcoTabLayout tabs = new EcoTabLayout(Robolectric.buildActivity(Activity.class).setup().get());
        tabs.setSkinColor(R.color.black_a, R.color.red_b);
        tabs.addItemList(Arrays.asList(new EcoTabViewItem.Builder(0).setText("Goods").build()));
        tabs.addItemList(Arrays.asList(new EcoTabViewItem.Builder(0).setText("Shops").build(),
                new EcoTabViewItem.Builder(0).setText("Posts").build()));
        // Each shown text is followed by a semicolon, so a tab repeated by the second call or one
        // dropped by it would change this string.
        assertEquals("Goods;Shops;Posts;", Screens.shownTexts(tabs));
    }
}
