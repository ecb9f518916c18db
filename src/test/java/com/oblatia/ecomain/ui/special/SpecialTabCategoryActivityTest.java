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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The coupon-category session page asks for its session's common data and its first goods page,
 * then shows the session's name and the goods under their brand tab's title row. Nothing in the
 * app opens it (only its intent), so the test starts it that way.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.special")
public class SpecialTabCategoryActivityTest {
    private LocalServer server;
    private volatile String goodsQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/tae_item_list_common")) {
                data = "{\"brand_area_id\":5001,\"brand_area_name\":\"Coupon week\",\"list_style\":2,\"two_style\":1002}";
            } else if (path.endsWith("/special_tab_category")) {
                goodsQuery = exchange.getRequestURI().getQuery();
                data = "{\"page\":1,\"has_more\":false,\"brand_area_tab_list\":[{\"id\":7,\"name\":\"Beauty\",\"list_style\":2}],"
                        + "\"item_list\":[{\"id\":1,\"item_id\":\"11\",\"name\":\"Lip balm\",\"brand_area_tab_id\":7},"
                        + "{\"id\":2,\"item_id\":\"12\",\"name\":\"Hand cream\",\"brand_area_tab_id\":7}]}";
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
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
    }

    private static String shown(RecyclerView list) {
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tab = row.findViewById(R.id.tv_item_special_tab_category);
            // the session's two_style (1002) lays the goods out as the common two-column cards
            TextView name = row.findViewById(R.id.common_double_title);
            if (tab != null && tab.getVisibility() == View.VISIBLE) {
                shown.append(tab.getText()).append(';');
            } else if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        return shown.toString();
    }
}
