package com.oblatia.ecomain.ui.specialnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A session link (oblatia:///sale/session with the brand area in its params, as the push and eco
 * jump listeners build it) opens the session page, which asks for that session and shows its name
 * and its goods with their prices.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.specialnew")
public class SaleSessionRouteTest {
    private LocalServer server;
    private volatile String commonQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().endsWith("/api/brand_area/common_v2")) {
                commonQuery = exchange.getRequestURI().getQuery();
                data = "{\"brand_area_id\":282490,\"brand_area_name\":\"Spring picks\"}";
            } else if (exchange.getRequestURI().getPath().endsWith("/api/brand_area/item_list_v2")) {
                // a goods row with a price and no price prefix
                data = "{\"page\":1,\"has_more\":false,\"item_list\":[{\"id\":1,\"name\":\"Silk scarf\",\"vip_price\":\"19.9\",\"purchase_str\":\"1k sold\"}]}";
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void sessionLinkOpensTheSessionPage() throws Exception {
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

        // the session's goods page lists its goods, each with its price
        RecyclerView goods = page.getView().findViewById(R.id.rv_special_detail);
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
    }
}
