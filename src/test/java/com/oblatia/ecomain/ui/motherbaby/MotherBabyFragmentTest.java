/*
 * Hosts the mother-and-baby fragment in a bare FragmentActivity whose intent carries channel_type
 * 5, against one local server shared by both tests. The server answers the channel list with two
 * channels and the market with one shop window whose picture URL is on the server itself, plus
 * whatever moreWindows adds. It answers brand_list with two goods. Each test commits the fragment,
 * then pumps the looper and lays out the goods list until the goods names show. The first test
 * also checks the tabs, the channel query and that the shop window's title and subtitle lie
 * vertically within its picture. The second test adds a window of an unfamiliar style.
 */
package com.oblatia.ecomain.ui.motherbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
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

/**
 * The mother-and-baby page shows a tab for each channel of its channel type and, on the first
 * channel, that channel's shop window and goods. Nothing in the app opens the page, so the test
 * hosts it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded, so the
// tests here share one server.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.motherbaby")
public class MotherBabyFragmentTest {
    private static LocalServer server;
    /**
     * Set on the server's thread from the channel-list request and read by the test afterwards.
     */
    private static volatile String typesQuery;
    /**
     * Extra shop-window JSON spliced after the first window inside the array, so it must start
     * with a comma or be empty.
     */
    private static volatile String moreWindows;

    @Before
    public void startServer() throws Exception {
        // Reset per test so the second test's extra window does not reach the first, whichever
        // order JUnit runs them in.
        moreWindows = "";
        if (server == null) {
            server = new LocalServer(exchange -> {
                String path = exchange.getRequestURI().getPath();
                String data = "{}";
                if (path.endsWith("/tae_channel_list")) {
                    typesQuery = exchange.getRequestURI().getQuery();
                    data = "{\"channel_list\":[{\"id\":31,\"channel_name\":\"Baby food\"},{\"id\":32,\"channel_name\":\"Toys\"}]}";
                } else if (path.endsWith("/api/mother_channel/market")) {
                    // The picture URL is built on this server's own address, so any fetch of it
                    // stays local.
                    data = "{\"shopwindow_data\":[{\"id\":\"41\",\"type\":1,\"style\":1,\"activity_list\":[{\"id\":\"1\","
                            + "\"title\":\"Baby week\",\"sub_title\":\"Half off\",\"picture_url\":\"" + server.address()
                            + "pics/baby_week_750_300.png\"}]}" + moreWindows + "]}";
                } else if (path.endsWith("/api/mother_channel/brand_list")) {
                    data = "{\"has_more\":false,\"page\":1,\"item_list\":[{\"id\":1,\"item_id\":\"1\",\"name\":\"Rice cereal\"},"
                            + "{\"id\":2,\"item_id\":\"2\",\"name\":\"Fruit puree\"}]}";
                }
                return LocalServer.eco(data);
            });
        }
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        // The api address is pointed here too, alongside the common one, so requests built from
        // either reach the server.
        EcoHttpServer.apiServerAddress = address;
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void showsTheChannelTabsAndTheFirstChannelsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        // channel_type rides on the host activity's intent; the query check below expects it to
        // reach the channel list as channel_type=5.
        intent.putExtra("channel_type", "5");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MotherBabyFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        String goods = "";
        // Waits for both channel tabs and some goods text, with at most 1000 passes of 10 ms,
        // about 10 s.
        for (int i = 0; i < 1000 && (tabs.getTabCount() < 2 || goods.length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Looked up each pass because the list may not exist yet. names also lays it out so
            // its rows are created.
            RecyclerView list = root.findViewById(R.id.recycler_view_mother_channel);
            goods = list == null ? "" : names(list);
            Thread.sleep(10);
        }
        assertEquals(2, tabs.getTabCount());
        assertEquals("Rice cereal;Fruit puree;", goods);
        assertTrue(typesQuery.contains("channel_type=5"));
        // the channel's shop window shows its picture, with its title and subtitle over it
        View window = root.findViewById(R.id.shop_window_pic);
        // The message gives the picture's actual size. It must be shown and larger than 500 by
        // 200.
        assertTrue(window.getWidth() + "x" + window.getHeight(), window.isShown() && window.getWidth() > 500 && window.getHeight() > 200);
        for (int id : new int[] {R.id.shop_window_title, R.id.shop_window_sub_title}) {
            TextView text = root.findViewById(id);
            int[] at = new int[2];
            int[] picture = new int[2];
            text.getLocationInWindow(at);
            window.getLocationInWindow(picture);
            String where = "\"" + text.getText() + "\" is " + text.getWidth() + "x" + text.getHeight() + " at " + at[0] + "," + at[1]
                    + ", the picture at " + picture[0] + "," + picture[1];
            // Only vertical containment is checked. With the picture at y=300 and 240 tall, the
            // text must start at 300 or lower and end by 540; its x position is not compared.
            assertTrue(where, text.isShown() && text.getWidth() > 0 && text.getHeight() > 0
                    && at[1] >= picture[1] && at[1] + text.getHeight() <= picture[1] + window.getHeight());
        }
        assertEquals("Baby week", ((TextView) root.findViewById(R.id.shop_window_title)).getText().toString());
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aShopWindowOfAStyleTheAppDoesNotKnowLeavesTheGoodsShown() throws Exception {
        // A second window of style 9 follows the known one; the test expects the goods list to
        // load regardless.
        moreWindows = ",{\"id\":\"42\",\"type\":1,\"style\":9,\"activity_list\":[{\"id\":\"2\",\"title\":\"Soon\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("channel_type", "5");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MotherBabyFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        String goods = "";
        // Waits for Fruit puree, the last of the two goods.
        for (int i = 0; i < 1000 && !goods.contains("Fruit puree;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = root.findViewById(R.id.recycler_view_mother_channel);
            goods = list == null ? "" : names(list);
            Thread.sleep(10);
        }
        assertTrue(goods, goods.contains("Rice cereal;Fruit puree;"));
    }

    /**
     * Lays the list out before reading so rows exist. It then joins each row's common_single_title
     * text with a trailing ';' and skips rows without that view.
     */
    private static String names(RecyclerView list) {
        Screens.layout(list, 4000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.common_single_title);
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        return shown.toString();
    }
}
