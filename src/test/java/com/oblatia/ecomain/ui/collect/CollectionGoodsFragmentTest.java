package com.oblatia.ecomain.ui.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A bottom tab the server configures as /ebcollection shows the signed-in user's liked goods. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.collect")
public class CollectionGoodsFragmentTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/bottom_tab")) {
                data = "[{\"index\":1,\"title\":\"Sale\",\"redirect_type\":1},"
                        + "{\"index\":2,\"title\":\"Likes\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///ebcollection\"}]";
            } else if (path.endsWith("/api/tae_item_favorite_list")) {
                data = "{\"page\":1,\"has_more\":false,\"default_item_list\":[{\"id\":4,\"item_id\":\"41\",\"name\":\"Linen shirt\",\"vip_price\":\"59\"}]}";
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
    public void theLikesTabListsTheLikedGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a signed-in user
        AccountHelper.getInstance(app).saveUserId(123, "token-123");
        // the start fetches the bottom tabs, as the welcome screen does
        BottomTabDataManager.getInstance().fetchTabs(app);
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getFragment("/ebcollection").getView().findViewById(R.id.collection_goods_recyclerView);
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Linen shirt"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 4000);
            StringBuilder rows = new StringBuilder();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.tv_title);
                rows.append(title == null ? "" : title.getText());
            }
            shown = rows.toString();
            Thread.sleep(10);
        }
        assertTrue(shown, shown.contains("Linen shirt"));
    }
}
