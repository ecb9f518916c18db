package com.oblatia.ecomain.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-in center opened by its URI: once the eco API has answered its head and its channels, it shows a page
 * for each channel, titled with the channel's name; its head and the channel tabs lie on the screen, the pages start
 * under them. While the head is not scrolled, its back button closes the center.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sign")
public class EcoSignCenterActivityTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> exchange.getRequestURI().getPath().endsWith("/api/channel/list")
                ? LocalServer.eco("{\"channel_list\":[{\"id\":1,\"name\":\"Daily\"},{\"id\":2,\"name\":\"Beauty\"},"
                        + "{\"id\":3,\"name\":\"Home\"}]}")
                : LocalServer.eco("{}"));
        EcoHttpServer.coinServerAddress = server.address();
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void uriOpensTheCenterWithAPagePerChannel() throws Exception {
        EcoSignCenterActivity activity = Screens.openRoute("oblatia:///sale/sign", EcoSignCenterActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        while (pager.getAdapter() == null || pager.getAdapter().getCount() < 3) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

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

        ImageView back = (ImageView) activity.findViewById(R.id.iv_back_white);
        Screens.assertInsideWindow("the head's back button", back);
        assertNotNull("the head's back button has no picture", back.getDrawable());
        Fingers.tap(back);
        assertTrue("the center is still open", activity.isFinishing());
    }
}
