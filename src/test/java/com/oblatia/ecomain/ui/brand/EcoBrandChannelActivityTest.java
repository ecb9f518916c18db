/*
 * Opens the brand channel activity against one local server that all the tests share, and reads
 * the texts its laid-out window shows. The server builds the channel title, the channel list and a
 * channel's goods from static fields that the tests change before or during a run. It also counts
 * channel-list requests and keeps the goods request's query. Each test builds the activity and
 * then repeatedly drains the main looper, sleeps and lays the window out until the goods' name
 * shows, before asserting on the texts.
 */
package com.oblatia.ecomain.ui.brand;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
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

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The brand channel shows its title, one tab a brand channel, and the goods of the chosen tab, all
 * from the eco API.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded, and other
// tests load it with the real server's address.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.brand.manager")
public class EcoBrandChannelActivityTest {
    // The tests share one server: the eco URLs keep the address the sandbox's first test gave them.
    private static LocalServer server;
    /**
     * Static because the server outlives a single test; volatile because the server's handler
     * thread writes askedChannel and reads channels and goods.
     */
    private static volatile String askedChannel = "";
    private static volatile String channels;
    private static volatile String goods;
    /**
     * Counts every channel-list request, so a test can tell that a refresh asked for the list
     * again.
     */
    private static final AtomicInteger channelLists = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Reset before every test because tests overwrite channels and goods.
        channels = "[{\"id\":7,\"name\":\"Beauty\"},{\"id\":8,\"name\":\"Home\"}]";
        goods = "{\"item_id\":\"1\",\"name\":\"Lipstick\",\"vip_price\":\"9.9\",\"original_price\":\"19.9\","
                + "\"vip_price_str\":\"Now\",\"original_price_str\":\"Was\"}";
        // Started only once per class, so every later test talks to the address the eco URLs
        // already hold.
        if (server == null) {
            server = startTheServer();
        }
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    private static LocalServer startTheServer() throws Exception {
        return new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/brand_channel/common")) {
                data = "{\"title\":\"Big brands\"}";
            } else if (path.endsWith("/brand_channel/list")) {
                data = "{\"brand_channel_list\":" + channels + "}";
                channelLists.incrementAndGet();
            } else if (path.endsWith("/brand_channel/item_list")) {
                // String.valueOf turns a request without a query into the text null instead of
                // failing.
                askedChannel = String.valueOf(exchange.getRequestURI().getQuery());
                // The single goods entry has type 1 and wraps whatever the goods field holds as
                // its item_info.
                data = "{\"has_more\":false,\"page\":1,\"item_list\":[{\"type\":1,\"item_info\":" + goods + "}]}";
            }
            return LocalServer.eco(data);
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void theChannelShowsItsBrandsAndTheFirstBrandsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoBrandChannelActivity.class);
        EcoBrandChannelActivity activity = Robolectric.buildActivity(EcoBrandChannelActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        // At most 1000 rounds: drain the looper, sleep 10 ms, lay the window out again so newly
        // bound rows are read, and stop once the goods' name is shown.
        for (int i = 0; i < 1000 && !shown.contains("Lipstick;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
            shown = shownTexts(root);
        }
        assertTrue(shown, shown.contains("Big brands;"));
        assertTrue(shown, shown.contains("Beauty;") && shown.contains("Home;"));
        assertTrue(shown, shown.contains("Lipstick;"));
        // The first channel, id 7, is the one whose goods are requested.
        assertTrue(askedChannel, askedChannel.contains("brand_channel_id=7"));
    }

    @Test(timeout = 60000)
    public void aRefreshThatBringsNoBrandsKeepsTheChannelShown() throws Exception {
        // One brand only, so the first load shows Beauty and its goods before the refresh.
        channels = "[{\"id\":7,\"name\":\"Beauty\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoBrandChannelActivity.class);
        EcoBrandChannelActivity activity = Robolectric.buildActivity(EcoBrandChannelActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Lipstick;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
            shown = shownTexts(root);
        }
        // The count before the refresh. The next wait lasts until the count has grown and a goods
        // request has set askedChannel again.
        int asked = channelLists.get();
        // From here on, the channel list comes back with no brands.
        channels = "[]";
        // Cleared so that only a goods request made after the refresh can end the wait.
        askedChannel = "";
        // the page refreshes as when a pull is let go past its header
        ((SwipeToLoadLayout) activity.findViewById(R.id.brand_channel_refresh)).setRefreshing(true);
        for (int i = 0; i < 1000 && (channelLists.get() == asked || askedChannel.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
        }
        shown = shownTexts(root);
        // The refresh must have asked for the list again, and the title must still be shown
        // although the list came back empty.
        assertTrue(shown, channelLists.get() > asked && shown.contains("Big brands;"));
    }

    @Test(timeout = 60000)
    public void goodsWithoutAnOriginalPriceLabelAreShown() throws Exception {
        // The default goods without original_price_str.
        goods = "{\"item_id\":\"1\",\"name\":\"Lipstick\",\"vip_price\":\"9.9\",\"original_price\":\"19.9\","
                + "\"vip_price_str\":\"Now\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoBrandChannelActivity.class);
        EcoBrandChannelActivity activity = Robolectric.buildActivity(EcoBrandChannelActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Lipstick;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 2400);
            shown = shownTexts(root);
        }
        // The goods must show, and no text may read null where the missing label would go.
        assertTrue(shown, shown.contains("Lipstick;") && !shown.contains("null"));
    }
}
