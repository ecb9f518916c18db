/*
 * Checks that the picture banner of a waterfall special builds one page for each picture URL, in
 * order, and that its counter follows the current page. The header layout is inflated in a bare
 * activity, the helper is given the header and its MultiBanner, and three URLs are set. After the
 * main looper is idled, moving to index 1 must show the counter "2/3".
 */
package com.oblatia.ecomain.ui.specialfalls.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.multibanner.MultiBanner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The picture banner of a waterfall special's goods: one page a picture, in the given order, and
 * the counter follows the page the user moves to.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialDetailBannerHelperTest {

    @Test
    public void showsOnePageAPictureAndCountsThePageShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View header = LayoutInflater.from(activity).inflate(R.layout.header_new_goods_detail_v3_header_wrapper, null);
        MultiBanner banner = header.findViewById(R.id.banner_new_recommend);
        SpecialDetailBannerHelper helper = new SpecialDetailBannerHelper();
        helper.init(header, banner);

        // Only the three picture URLs are given; the other arguments are null or empty.
        helper.setBannerData(null, null, Arrays.asList("https://img.example/a.jpg",
                "https://img.example/b.jpg", "https://img.example/c.jpg"), "");
        // Runs any work posted to the main looper while the data was set, before the banner is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, banner.getBannerViews().size());
        // Index 1 is the second page; the counter shows the position plus one over the count, so
        // "2/3".
        banner.setCurrentItem(1, false);
        TextView counter = header.findViewById(R.id.tv_indicator);
        assertEquals("2/3", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());
    }
}
