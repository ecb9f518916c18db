package com.oblatia.ecomain.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-in center opened by its URI: once its presenter hands it the channels of the eco API,
 * it shows a page for each channel, titled with the channel's name; its head and the channel tabs lie on the screen,
 * the pages start under them.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoSignCenterActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void uriOpensTheCenterWithAPagePerChannel() {
        EcoSignCenterActivity activity = Screens.openRoute("oblatia:///sale/sign", EcoSignCenterActivity.class);
        EcoSignCenterFragment center = (EcoSignCenterFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("EcoSignCenterFragment");
        List<SaleChannelTypeDo> channels = new ArrayList<>();
        for (String name : new String[]{"Daily", "Beauty", "Home"}) {
            SaleChannelTypeDo channel = new SaleChannelTypeDo();
            channel.id = channels.size() + 1;
            channel.name = name;
            channels.add(channel);
        }
        center.updateChannelTypeList(channels);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Beauty", pager.getAdapter().getPageTitle(1).toString());
        Screens.assertInsideWindow("the gold beans' bubble", activity.findViewById(R.id.iv_goldenbean_bubble));
        Screens.assertInsideWindow("the search box", activity.findViewById(R.id.layout_search));
        View tabs = activity.findViewById(R.id.ecoMagicIndicator);
        Screens.assertInsideWindow("the channel tabs", tabs);
        int[] tabsAt = new int[2];
        tabs.getLocationInWindow(tabsAt);
        int[] pagerAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        assertEquals("the pages' top", tabsAt[1] + tabs.getHeight(), pagerAt[1]);
        assertTrue("the pages have no height", pager.getHeight() > 0);
    }
}
