/*
 * Drives the discount home activity against a local server. base_info returns two tags,
 * telegram_list returns two goods, and any other path gets an empty object. The first test pumps
 * the main looper and lays out both lists until the tag rows and goods rows exist. It then checks
 * the first tag, the goods names in order and that the feed asked for the first tag. The second
 * test recreates the activity and walks the whole window with count to make sure the page was not
 * built twice and its back button still shows.
 */
package com.oblatia.ecomain.ui.discountsale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The bargain home shows the filter tags of the discount API and, for the first tag, its goods feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DisCountSaleHomeActivityTest {
    private LocalServer server;
    /**
     * Set on the server's thread when a telegram_list request arrives and null until then, which
     * is why the assertion checks for null before contains.
     */
    private volatile String feedQuery;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/discount_disclosure/base_info")) {
                // tag 7 comes first, so the first feed request is expected to carry tag_id=7.
                data = "{\"tag_list\":[{\"tag_id\":7,\"name\":\"Digital\"},{\"tag_id\":8,\"name\":\"Home\"}]}";
            } else if (path.endsWith("/discount_disclosure/telegram_list")) {
                feedQuery = exchange.getRequestURI().getQuery();
                data = "{\"has_more\":false,\"page\":1,\"list\":["
                        + "{\"type\":1,\"telegram\":{\"id\":\"a\",\"name\":\"Headphones\",\"mall_name\":\"Mall\"}},"
                        + "{\"type\":1,\"telegram\":{\"id\":\"b\",\"name\":\"Camera\",\"mall_name\":\"Mall\"}}]}";
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        // Both the common address and BASE_URL point at the server, so requests built from either
        // one reach it.
        EcoHttpServer.BASE_URL = address;
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void showsTheTagsAndTheFirstTagsGoods() throws Exception {
        Activity activity = Robolectric.buildActivity(DisCountSaleHomeActivity.class).setup().get();
        RecyclerView tags = activity.findViewById(R.id.rv_tag);
        RecyclerView feed = activity.findViewById(R.id.rv_discount);
        // Keeps polling until the feed has an adapter, at least two named goods rows and at least
        // two tag rows. The cap is 1000 passes of 10 ms, about 10 s, under the 60 s timeout.
        for (int i = 0; i < 1000 && (feed.getAdapter() == null || names(feed).length() < 2 || tags.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A RecyclerView adds its child rows only during layout, so without these calls
            // getChildCount stays 0 and the loop never ends early.
            layout(tags);
            layout(feed);
            Thread.sleep(10);
        }
        assertEquals("Digital", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_filter_name)).getText().toString());
        // Server order is kept, and names puts a semicolon after each title.
        assertEquals("Headphones;Camera;", names(feed));
        assertEquals(true, feedQuery != null && feedQuery.contains("tag_id=7"));
    }

    @Test(timeout = 60000)
    public void aRecreatedPageShowsOneHomeWithItsBackButton() throws Exception {
        ActivityController<DisCountSaleHomeActivity> controller = Robolectric.buildActivity(DisCountSaleHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // as after a rotation
        controller.recreate();
        // Lets the looper settle after recreate before the new activity's window is read.
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the controller returns the new activity, so this is the rebuilt window.
        View root = controller.get().getWindow().getDecorView();
        // Exactly one discount list in the whole tree; two would mean the page content was added
        // twice after recreation.
        assertEquals(1, count(root, R.id.rv_discount));
        assertEquals(true, root.findViewById(R.id.img_nav_back_fake).isShown());
    }

    /**
     * Counts every view with this id in the tree: the view itself plus a depth-first walk of all
     * children. findViewById stops at the first match, so it could not show a duplicate.
     */
    private static int count(View view, int id) {
        int found = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return found;
    }

    private static void layout(RecyclerView list) {
        Screens.layout(list, 4000);
    }

    /**
     * Joins the tv_title texts of the attached rows, each followed by ';'. Rows without that view
     * are skipped, so two goods give "Headphones;Camera;". Only rows that layout has created are
     * counted.
     */
    private static String names(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (name != null) {
                shown.append(name.getText()).append(';');
            }
        }
        return shown.toString();
    }
}
