package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sale home tab of the main screen shows the goods the server lists for its channel, and a
 * channel bottom tab asks for its own channel's goods and shows them in the waterfall cells.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sale.SaleChannelFragment")
public class SaleChannelFragmentTest {
    private LocalServer server;
    private final List<String> brandQueries = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String data = "null";
            if (path.endsWith("/bottom_tab")) {
                data = "[{\"index\":1,\"title\":\"Home\",\"redirect_type\":1},{\"index\":2,\"title\":\"Kitchen\","
                        + "\"redirect_type\":7,\"redirect_value\":{\"channel_id\":5,\"channel_name\":\"Kitchen\"}}]";
            } else if (path.endsWith("api/channel/list")) {
                data = "{\"channel_list\":[{\"id\":1,\"name\":\"Picks\",\"redirect_url\":\"oblatia:///sale/channel\"}]}";
            } else if (path.endsWith("api/channel/brand_area_list")) {
                synchronized (brandQueries) {
                    brandQueries.add(query);
                }
                // list_style 2 with display_style 3: two columns in the waterfall
                data = "{\"has_more\":false,\"list_style\":2,\"display_style\":3,\"brand_area_list\":[{\"id\":1,\"type\":1,\"name\":\""
                        + (query.contains("channel_id=5") ? "Frying pan" : "Rice cooker") + "\",\"vip_price\":\"99\",\"mall_name\":\"Home store\"}]}";
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 120000)
    public void saleHomeAndChannelTabShowTheServersGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BottomTabDataManager tabs = BottomTabDataManager.getInstance();
        tabs.fetchTabs(app);
        for (int i = 0; i < 500 && (tabs.getTabs() == null || tabs.getTabs().size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getFragment("/sale");
        assertTrue(waitForText(home, "Rice cooker"));

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Fragment channel = main.getFragment("/channel");
        assertTrue(channel instanceof SaleChannelFragment);
        assertTrue(waitForText(channel, "Frying pan"));
        // the waterfall cell binds on past its picture to the store name
        assertTrue(waitForText(channel, "Home store"));
        synchronized (brandQueries) {
            assertTrue(brandQueries.toString(), brandQueries.get(brandQueries.size() - 1).contains("channel_id=5"));
        }
    }

    private static boolean waitForText(Fragment fragment, String text) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = fragment.getView();
            if (root != null) {
                Screens.layout(root, 4000);
                if (shows(root, text)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
