package com.oblatia.youzijie.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Mine tab lists the server's guess-you-like goods under their title row; a tap on one opens its page. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.youzijie.ui.my")
public class NewMineFragmentTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().endsWith("/tae_my_guess")) {
                String page = Base64.encodeToString("{\"url\":\"http://127.0.0.1/goods/31\"}".getBytes(), Base64.NO_WRAP);
                data = "{\"list\":[{\"item_id\":\"31\",\"name\":\"Wool socks\",\"vip_price\":\"9.9\","
                        + "\"redirect_url\":\"oblatia:///web?params=" + page + "\"}]}";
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
    public void theMineTabShowsGuessYouLikeGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        RecyclerView list = main.getFragment("/mine").getView().findViewById(R.id.rv_content);
        String shown = "";
        View cell = null;
        for (int i = 0; i < 1000 && !shown.contains("Wool socks"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 6000);
            StringBuilder rows = new StringBuilder();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.tv_main_title);
                rows.append(title == null ? "" : title.getText());
                cell = title == null ? cell : list.getChildAt(c);
            }
            shown = rows.toString();
            Thread.sleep(10);
        }
        assertTrue(shown, shown.contains("Wool socks"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        cell.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing opened", started != null);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().toString(), started.getExtras().toString().contains("goods/31"));
    }
}
