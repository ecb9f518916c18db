package com.oblatia.ecomain.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The coupon-category session page asks for its session's common data and its first goods page,
 * then shows the session's name, the countdown to its end and the goods under their brand tab's
 * title row. Nothing in the app opens it (only its intent), so the test starts it that way.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.special")
public class SpecialTabCategoryActivityTest {
    // The tests share one server: the eco URLs keep the address the sandbox's first test gave them.
    private static LocalServer server;
    private static volatile String goodsQuery;
    // the session's two-column style and its tab's list style (0: the session's own style)
    private static volatile int twoStyle;
    private static volatile int tabStyle;
    // the goods' promotion texts, as the item list sends them
    private static volatile String promotions;

    @Before
    public void startServer() throws Exception {
        twoStyle = 1002;
        tabStyle = 2;
        promotions = "";
        if (server == null) {
            server = new LocalServer(exchange -> {
                String path = exchange.getRequestURI().getPath();
                String data = "{}";
                if (path.endsWith("/tae_item_list_common")) {
                    // a countdown to the session's end, 1 day 2 hours 3 minutes 4 seconds away
                    long now = System.currentTimeMillis() / 1000;
                    data = "{\"brand_area_id\":5001,\"brand_area_name\":\"Coupon week\",\"list_style\":2,\"two_style\":" + twoStyle + ","
                            + "\"is_timer\":true,\"now_time\":" + now + ",\"brand_area_end_time\":" + (now + 93784) + "}";
                } else if (path.endsWith("/special_tab_category")) {
                    goodsQuery = exchange.getRequestURI().getQuery();
                    data = "{\"page\":1,\"has_more\":false,\"brand_area_tab_list\":[{\"id\":7,\"name\":\"Beauty\",\"list_style\":" + tabStyle + "}],"
                            + "\"item_list\":[{\"id\":1,\"item_id\":\"11\",\"name\":\"Lip balm\",\"brand_area_tab_id\":7" + promotions + "},"
                            + "{\"id\":2,\"item_id\":\"12\",\"name\":\"Hand cream\",\"brand_area_tab_id\":7" + promotions + "}]}";
                }
                return LocalServer.eco(data);
            });
        }
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void showsTheSessionAndItsGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpecialTabCategoryActivity activity = Robolectric.buildActivity(SpecialTabCategoryActivity.class,
                SpecialTabCategoryActivity.getIntent(app, 5001L)).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentByTag(SpecialTabCategoryMainFragment.TAG).getView();
        TitleBarCommon titleBar = page.findViewById(R.id.head_layout);
        RecyclerView list = page.findViewById(R.id.recycler_special_category_goods);
        String goods = "";
        for (int i = 0; i < 1000 && !goods.contains("Hand cream"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            goods = shown(list);
            Thread.sleep(10);
        }
        assertTrue(goodsQuery.contains("brand_area_id=5001"));
        assertEquals("Coupon week", titleBar.getTvTitle().getText().toString());
        assertEquals("Beauty;Lip balm;Hand cream;", goods);
        // the header's countdown reads as one row: each pair of digits and the separators beside
        // each other, the days first
        View timer = list.findViewById(R.id.layout_header_timer_bottom);
        int[] previous = null;
        for (int id : new int[] {R.id.tv_days_left, R.id.tv_days_right, R.id.tv_separator_days_hours, R.id.tv_hours_left,
                R.id.tv_hours_right, R.id.tv_separator_hours_mins, R.id.tv_mins_left, R.id.tv_mins_right,
                R.id.tv_separator_mins_seconds, R.id.tv_seconds_left, R.id.tv_seconds_right}) {
            TextView part = timer.findViewById(id);
            int[] at = new int[2];
            part.getLocationInWindow(at);
            // the part's left and its middle height
            at[1] += part.getHeight() / 2;
            String where = app.getResources().getResourceEntryName(id) + " \"" + part.getText() + "\" is " + part.getWidth() + "x"
                    + part.getHeight() + " at " + at[0] + "," + at[1];
            assertTrue(where, part.isShown() && part.getWidth() > 0 && part.getHeight() > 0);
            if (previous != null) {
                assertTrue(where + ", after " + previous[0] + "," + previous[1], at[1] == previous[1] && at[0] > previous[0]);
            }
            previous = at;
        }
        assertEquals("1", ((TextView) timer.findViewById(R.id.tv_days_right)).getText().toString());
    }

    /** Goods without promotion texts, in the session's own double style, show like the others. */
    @Test(timeout = 60000)
    public void showsGoodsWithoutPromotionTextsInTheSessionsOwnStyle() throws Exception {
        twoStyle = 2;
        tabStyle = 0;
        promotions = ",\"promotion_text_arr\":null";
        Application app = RuntimeEnvironment.getApplication();
        SpecialTabCategoryActivity activity = Robolectric.buildActivity(SpecialTabCategoryActivity.class,
                SpecialTabCategoryActivity.getIntent(app, 5001L)).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentByTag(SpecialTabCategoryMainFragment.TAG).getView();
        RecyclerView list = page.findViewById(R.id.recycler_special_category_goods);
        String goods = "";
        for (int i = 0; i < 1000 && !goods.contains("Hand cream"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            goods = shown(list);
            Thread.sleep(10);
        }
        assertEquals("Beauty;Lip balm;Hand cream;", goods);
    }

    private static String shown(RecyclerView list) {
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tab = row.findViewById(R.id.tv_item_special_tab_category);
            // the session's two_style (1002) lays the goods out as the common two-column cards
            TextView name = row.findViewById(R.id.common_double_title);
            if (name == null) {
                // the session's own double style
                name = row.findViewById(R.id.tv_special_goods_title);
            }
            if (tab != null && tab.getVisibility() == View.VISIBLE) {
                shown.append(tab.getText()).append(';');
            } else if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        return shown.toString();
    }
}
