/*
 * Builds an EcoAKeyTopView around a hidden RelativeLayout and binds the inflated eco_key_top
 * layout. It then calls updateForScroll with true and then false, reading the layout's visibility
 * after each call.
 */
package com.oblatia.ecobase.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The back-to-top button in its circle form shows its back-to-top layout while the list scrolls up, and hides it while it scrolls down. */
@RunWith(RobolectricTestRunner.class)
public class EcoAKeyTopViewTest {

    @Test
    public void scrollingTheCircleFormShowsAndHidesTheBackToTopLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout backTop = new RelativeLayout(activity);
        // Starts as GONE, so the first assertion proves that updateForScroll(true) showed it.
        backTop.setVisibility(View.GONE);
        EcoAKeyTopView keyTop = new EcoAKeyTopView(activity, new RelativeLayout(activity), backTop);
        keyTop.bindViews(ViewUtil.chooseInflater(activity).inflate(R.layout.eco_key_top, null));
        keyTop.updateForScroll(true);
        assertEquals(View.VISIBLE, backTop.getVisibility());
        keyTop.updateForScroll(false);
        assertEquals(View.GONE, backTop.getVisibility());
    }
}
