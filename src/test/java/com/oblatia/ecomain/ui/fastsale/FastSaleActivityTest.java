/*
 * Opens the fast-sale page by its route against one local server shared by both tests. The server
 * logs every request path and answers the channel list with one slot plus the hot-picks title. It
 * answers both goods endpoints with a Rice cooker item, unless slotGoods overrides item_list. Each
 * test resets the log and the override, re-initialises the framework and the client, then pumps
 * the looper and lays out the window until the expected title appears in some goods list. The
 * second test first waits for two tabs, taps the second and then waits for the slot's Kettle.
 */
package com.oblatia.ecomain.ui.fastsale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fast-sale page, opened by its URI, asks for its time slots and shows the first slot's goods; a
 * tapped slot shows its goods, one without a rush-buy button among them.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded, so the
// tests here share one server.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.fastsale")
public class FastSaleActivityTest {
    private static LocalServer server;
    /**
     * Appended to by the server's thread while the test reads and prints it, hence a copy-on-write
     * list.
     */
    private static final List<String> paths = new CopyOnWriteArrayList<>();
    /** The goods of the 10:00 slot; null: the same goods as the hot picks. */
    private static volatile String slotGoods;

    @Before
    public void startServer() throws Exception {
        // Cleared per test so the path assertions see only this test's requests.
        paths.clear();
        // JUnit does not fix the order of tests, so the override one test sets must not leak into
        // the other.
        slotGoods = null;
        // Only the first test of the class creates the server.
        if (server == null) {
            server = new LocalServer(exchange -> {
                String path = exchange.getRequestURI().getPath();
                paths.add(path);
                // The default goods: one item whose button reads Grab, served for the hot picks
                // and for any slot without an override.
                String goods = "{\"has_more\":false,\"fast_sale_status\":1,\"list\":["
                        + "{\"item_id\":\"7\",\"name\":\"Rice cooker\",\"vip_price\":\"99\",\"button\":{\"type\":1,\"text\":\"Grab\"}}]}";
                String data = "{}";
                // The answer is expected to yield two tabs: the one indexed 0 and the 10:00 slot
                // the second test taps at index 1.
                if (path.endsWith("/api/fast_sale/channel_list")) {
                    data = "{\"index_str\":\"Hot picks\",\"list\":[{\"st_key\":\"10:00\",\"title\":\"10:00\",\"sub_title\":\"On now\","
                            + "\"fast_sale_status\":1,\"start_time_stamp\":0,\"end_time_stamp\":4102444800000}]}";
                } else if (path.endsWith("/api/fast_sale/perper_item_list") || path.endsWith("/api/fast_sale/item_list")) {
                    // The override applies only to item_list. perper_item_list keeps the default
                    // goods, so the first tab still shows Rice cooker while the tapped slot shows
                    // Kettle.
                    data = slotGoods != null && path.endsWith("/api/fast_sale/item_list") ? slotGoods : goods;
                }
                return LocalServer.eco(data);
            });
        }
        EcoHttpServer.commonServerAddress = server.address();
        // Robolectric gives each test a fresh application, so the framework is initialised again
        // on it before the client.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void uriOpensTheSlotsWithTheirGoods() throws Exception {
        FastSaleActivity activity = Screens.openRoute("oblatia:///sale/fastsale", FastSaleActivity.class);
        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Rice cooker"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Layout is forced on each pass so the RecyclerViews inside the page create their
            // rows.
            Screens.layout(root, 1920);
            shown = goodsShown(root);
        }
        // The whole path log is the failure message, so an unrequested channel list shows what was
        // asked instead.
        assertTrue(paths.toString(), paths.contains("/api/fast_sale/channel_list"));
        assertTrue(shown, shown.contains("Rice cooker;"));
    }

    @Test(timeout = 60000)
    public void aSlotShowsAGoodThatHasNoButton() throws Exception {
        slotGoods = "{\"has_more\":false,\"fast_sale_status\":1,\"list\":[{\"item_id\":\"8\",\"name\":\"Kettle\",\"vip_price\":\"59\"}]}";
        FastSaleActivity activity = Screens.openRoute("oblatia:///sale/fastsale", FastSaleActivity.class);
        View root = activity.getWindow().getDecorView();
        ViewGroup tabs = null;
        // A TabLayout keeps its tab views inside its first child, so that child's count is the
        // number of tabs; the loop waits for two.
        for (int i = 0; i < 1000 && (tabs == null || tabs.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 1920);
            TabLayout tabLayout = root.findViewById(R.id.flash_sale_tablayout);
            tabs = tabLayout == null ? null : (ViewGroup) tabLayout.getChildAt(0);
        }
        // the user taps the 10:00 slot
        Fingers.tap(tabs.getChildAt(1));
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Kettle"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 1920);
            shown = goodsShown(root);
        }
        // The tap is expected to request the slot's goods through item_list, the one endpoint that
        // serves the override.
        assertTrue(paths.toString(), paths.contains("/api/fast_sale/item_list"));
        assertTrue(shown, shown.contains("Kettle;"));
    }

    /** The titles in every goods list of the page's slots. */
    private static String goodsShown(View view) {
        StringBuilder shown = new StringBuilder();
        // Only lists with the good_recyclerView id are read, and the walk does not descend into
        // them. Any other group is searched recursively, so the lists of all pager pages are
        // joined in tree order.
        if (view instanceof RecyclerView && view.getId() == R.id.good_recyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null) {
                    shown.append(title.getText()).append(';');
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(goodsShown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
