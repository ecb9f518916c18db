package com.oblatia.ecomain.ui.specialnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.proxy.model.SessionProxyDo;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;

import java.net.URLDecoder;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A session link (oblatia:///sale/session with the brand area in its params, as the push and eco
 * jump listeners build it) opens the session page, which asks for that session and shows its name
 * and its goods with their prices. On a phone the countdown, the top good, the category tabs and
 * the first good of the category's page lie in the window, and the arrow beside more tabs than one
 * row holds opens the panel of all categories.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.specialnew")
public class SaleSessionRouteTest {
    // The tests share one server: the eco URLs keep the address the sandbox's first test gave them.
    private static LocalServer server;
    private static volatile String commonQuery;
    private static volatile String tabs;
    private static volatile String shareQuery;

    @Before
    public void startServer() throws Exception {
        // a running countdown and a top good; each test sets the session's category tabs
        tabs = "";
        if (server == null) {
            server = new LocalServer(exchange -> {
                String data = "{}";
                if (exchange.getRequestURI().getPath().endsWith("/api/brand_area/common_v2")) {
                    commonQuery = exchange.getRequestURI().getQuery();
                    long now = System.currentTimeMillis() / 1000;
                    data = "{\"brand_area_id\":282490,\"brand_area_name\":\"Spring picks\",\"is_timer\":true,\"now_time\":" + now
                            + ",\"brand_area_end_time\":" + (now + 7200) + ",\"main_item\":{\"id\":9,\"name\":\"Top scarf\"}"
                            + tabs + "}";
                } else if (exchange.getRequestURI().getPath().endsWith("/api/brand_area/item_list_v2")) {
                    // a goods row with a price and no price prefix, its picture and its strike price
                    data = "{\"page\":1,\"has_more\":false,\"item_list\":[{\"id\":1,\"name\":\"Silk scarf\",\"vip_price\":\"19.9\",\"purchase_str\":\"1k sold\","
                            + "\"original_price\":\"39\",\"pict_url\":\"" + server.address() + "pics/silk_scarf_400_400.png\"}]}";
                } else if (exchange.getRequestURI().getPath().endsWith("/share_do")) {
                    shareQuery = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
                }
                return LocalServer.eco(data);
            });
        }
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        EcoHttpServer.yunqiServerAddress = address;
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the session link as the push and eco jump listeners build it: the page, once it shows the session's name. */
    private static View openSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionProxyDo session = new SessionProxyDo();
        session.brand_area_id = "282490";
        assertTrue(EcoUriHelper.handleUri(app, EcoActivityCtrl.getInstance().buildOblatiaUri("/sale/session", session)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialTabCategoryActivity.class.getName(), started.getComponent().getClassName());

        SpecialTabCategoryActivity activity = Robolectric.buildActivity(SpecialTabCategoryActivity.class, started).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(SpecialMainFragmentV3.TAG);
        assertNotNull(page);
        TitleBarCommon titleBar = page.getView().findViewById(R.id.head_layout);
        for (int i = 0; i < 1000 && !"Spring picks".equals(titleBar.getTvTitle().getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(commonQuery.contains("brand_area_id=282490"));
        assertEquals("Spring picks", titleBar.getTvTitle().getText().toString());
        return page.getView();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void sessionLinkOpensTheSessionPage() throws Exception {
        tabs = ",\"brand_area_tab_list\":[{\"id\":1,\"name\":\"Scarves\"},{\"id\":2,\"name\":\"Hats\"},"
                + "{\"id\":3,\"name\":\"Gloves\"}]";
        View content = openSession();

        // the session's goods page lists its goods, each with its price
        RecyclerView goods = content.findViewById(R.id.rv_special_detail);
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Silk scarf"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(goods, 4000);
            View row = goods.getChildCount() > 0 ? goods.getChildAt(0) : null;
            shown = row == null ? "" : ((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_vip_price)).getText();
            Thread.sleep(10);
        }
        assertEquals("Silk scarf ¥19.9", shown);
        // the goods pages show no title bar of their own
        ViewGroup pager = content.findViewById(R.id.vp_special_category);
        assertTrue(pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View bar = pager.getChildAt(i).findViewById(R.id.head_layout);
            assertTrue("goods page " + i + " shows a title bar", bar == null || !bar.isShown());
        }

        // laid out in the phone's window: the countdown, the top good, the tabs and the first good
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.assertInsideWindow("the countdown", content.findViewById(R.id.tv_header_timer_tips));
        Screens.assertInsideWindow("the top good's title",
                content.findViewById(R.id.ll_top_good).findViewById(R.id.tv_title));
        TabLayout tabLayout = content.findViewById(R.id.special_type_tab_view);
        assertEquals(3, tabLayout.getTabCount());
        Screens.assertInsideWindow("the category tabs", tabLayout);
        // the goods page starts under the tabs (it scrolls up under them with its goods)
        Screens.assertInsideWindow("the goods page's first good", goods.getChildAt(0));
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theShareSendsTheSessionsName() throws Exception {
        View content = openSession();
        TitleBarCommon titleBar = content.findViewById(R.id.head_layout);
        Fingers.tap(titleBar.getRightTextView());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        Fingers.tap(sheet.findViewById(R.id.eco_tae_share_copy));
        for (int i = 0; i < 1000 && shareQuery == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shareQuery, shareQuery.contains("\"title\":\"Spring picks\""));
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theGoodsListSpansTheWindowWithEachGoodsPictureAndPrices() throws Exception {
        // two columns (the session's default), then one column (display type 1)
        for (String display : new String[] {"", ",\"brand_area_tab_display_type\":1"}) {
            tabs = display + ",\"brand_area_tab_list\":[{\"id\":1,\"name\":\"Scarves\"},{\"id\":2,\"name\":\"Hats\"}]";
            View content = openSession();
            RecyclerView goods = content.findViewById(R.id.rv_special_detail);
            for (int i = 0; i < 1000 && (goods.getChildCount() == 0 || goods.getChildAt(0).findViewById(R.id.liv_pic) == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            content.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();

            int windowWidth = goods.getRootView().getWidth();
            assertTrue(display + ": the goods list is " + goods.getWidth() + " wide", goods.getWidth() >= windowWidth * 9 / 10);
            View row = goods.getChildAt(0);
            assertEquals("Silk scarf", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            View picture = row.findViewById(R.id.liv_pic);
            Screens.assertInsideWindow(display + ": the good's picture", picture);
            // about half the window wide in two columns, a usable square beside the texts in one
            int least = display.isEmpty() ? windowWidth / 3 : windowWidth / 4;
            assertTrue(display + ": the picture is " + picture.getWidth() + "x" + picture.getHeight(),
                    picture.getWidth() >= least && picture.getHeight() >= least);
            // the strike price and the sales text show, one beside the other
            TextView strike = row.findViewById(R.id.tv_original_price);
            TextView sold = row.findViewById(R.id.tv_sale_count);
            Screens.assertInsideWindow(display + ": the strike price", strike);
            Screens.assertInsideWindow(display + ": the sales text", sold);
            assertTrue(strike.getText().toString(), strike.getText().toString().endsWith("39"));
            assertEquals("1k sold", sold.getText().toString());
            assertTrue(display + ": the sales text at " + sold.getLeft() + ", the strike price ends at " + strike.getRight(),
                    sold.getLeft() >= strike.getRight());
        }
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theArrowBesideManyTabsOpensThePanelOfAllCategories() throws Exception {
        // sixteen text tabs, more than one row holds
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
            list.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"Shelf ").append(i).append("\"}");
        }
        tabs = ",\"brand_area_tab_display_type\":1,\"brand_area_tab_list\":[" + list + "]";
        View content = openSession();
        TabLayout tabLayout = content.findViewById(R.id.special_type_tab_view);
        assertEquals(16, tabLayout.getTabCount());

        View arrow = content.findViewById(R.id.fl_special_tab_down_arrow);
        Screens.assertInsideWindow("the categories arrow", arrow);
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewGroup flow = panel.getContentView().findViewById(R.id.fl_tabs);
        assertEquals(16, flow.getChildCount());
        Screens.assertInsideWindow("the categories panel", flow);
        Screens.assertInsideWindow("the panel's first category", flow.getChildAt(0));
        Screens.assertInsideWindow("the panel's last category", flow.getChildAt(15));
        Screens.assertInsideWindow("the panel's fold arrow",
                panel.getContentView().findViewById(R.id.pop_expand_tab_down_arrow));
    }
}
