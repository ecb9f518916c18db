/*
 * Robolectric tests for the fragment that CustomTabHelper picks for a "/sale/session" link. Each
 * test hosts that fragment in a bare FragmentActivity and points the eco API addresses at one
 * static LocalServer. The server answers the session's common request and its item_list request,
 * and records each query in a volatile field. The test thread then idles the main looper in short
 * rounds until the views or the recorded queries show the expected values, finding texts with the
 * depth-first shownText search. The server is created in the first @Before and stopped once in
 * @AfterClass.
 */
package com.oblatia.ecomain.ui.specialnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.CustomTabHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A custom "/sale/session" tab opens the session tab page, which asks the eco API for the session
 * named in the tab's params and its goods: on a phone the goods list fills the page and shows the
 * session's goods under its countdown and category tabs; the arrow beside five tabs, more than a
 * row shows, opens the panel of all of them.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.specialnew.SpecialMainFragment")
public class SpecialMainFragmentTest {
    // The tests share one server: the eco URLs keep the address the sandbox's first test gave them.
    private static LocalServer server;
    /**
     * The server's handler writes this and the test's polling loops read it, so it is volatile to
     * make the written value visible to them.
     */
    private static volatile String listQuery;
    /**
     * Holds the query of the latest common request. Tests that wait on it set it to null first, so
     * an earlier test's request cannot end their wait.
     */
    private static volatile String commonQuery;

    @Before
    public void startServer() throws Exception {
        // The server is created only once, so its single handler must answer the requests of every
        // test in the class.
        if (server == null) {
            server = new LocalServer(exchange -> {
                String path = exchange.getRequestURI().getPath();
                String data = "{}";
                // Matches only a path ending in "api/brand_area/common", so a path ending in
                // "common_v2" falls through to the empty "{}" data.
                if (path.endsWith("api/brand_area/common")) {
                    // String.valueOf turns a request with no query into the text "null". The
                    // contains check below then still runs, and the waiting loops see a non-null
                    // value.
                    commonQuery = String.valueOf(exchange.getRequestURI().getQuery());
                    // Session 404404 gets a raw failed answer that skips LocalServer.eco. The
                    // failed-load test uses it.
                    if (commonQuery.contains("brand_area_id=404404")) {
                        // a session the server no longer has
                        return "{\"status\":false,\"code\":1,\"msg\":\"No such session\"}";
                    }
                    // Times are in seconds, and the end time lies 7200 s (two hours) after now, so
                    // the countdown is running. The five tabs are more than one row shows.
                    long now = System.currentTimeMillis() / 1000;
                    data = "{\"brand_area_id\":282490,\"brand_area_name\":\"Spring picks\",\"is_timer\":true,\"now_time\":" + now
                            + ",\"brand_area_end_time\":" + (now + 7200) + ",\"brand_area_tab_list\":"
                            + "[{\"id\":1,\"name\":\"Scarves\"},{\"id\":2,\"name\":\"Hats\"},{\"id\":3,\"name\":\"Gloves\"},"
                            + "{\"id\":4,\"name\":\"Socks\"},{\"id\":5,\"name\":\"Belts\"}]}";
                } else if (path.endsWith("api/brand_area/item_list")) {
                    // Recorded so the first test can check which session the goods list was asked
                    // for.
                    listQuery = exchange.getRequestURI().getQuery();
                    // The first good carries a picture, a strike price and a sales text. The
                    // second has only a price and belongs to tab 2.
                    data = "{\"page\":1,\"has_more\":false,\"item_list\":["
                            + "{\"id\":1,\"name\":\"Silk scarf\",\"vip_price\":\"19.9\",\"brand_area_tab_id\":1,"
                            + "\"original_price\":\"39\",\"purchase_str\":\"1k sold\",\"pict_url\":\"" + server.address() + "pics/scarf_400_400.png\"},"
                            + "{\"id\":2,\"name\":\"Wool hat\",\"vip_price\":\"29.9\",\"brand_area_tab_id\":2}]}";
                }
                return LocalServer.eco(data);
            });
        }
        EcoHttpServer.commonServerAddress = server.address();
        EcoHttpServer.apiServerAddress = server.address();
        // Robolectric gives each test a fresh Application, so the framework and the eco client are
        // set up again before every test.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void sessionTabShowsItsGoodsInTheWindow() throws Exception {
        // the tab's link: oblatia:///sale/session with {"brand_area_id":282490} as its params
        String url = "oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjoyODI0OTB9";
        // The fragment class comes from the link itself. newInstance needs that class's public
        // no-argument constructor.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) CustomTabHelper.getFragmentClassForUrl(url).newInstance();
        // The arguments carry what CustomTabHelper builds from the link, including its params,
        // from which the fragment learns its session.
        fragment.setArguments(CustomTabHelper.buildArguments(activity, url));
        // commitNow runs the transaction at once, so fragment.getView() below is already non-null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        TextView good = null;
        // Each round lets main-looper work run, including network callbacks posted there. It
        // sleeps 10 ms between rounds, so the loop gives up after 1000 rounds, a little over 10 s.
        for (int i = 0; i < 1000 && good == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            good = shownText(root, "Silk scarf");
        }
        assertTrue(listQuery, listQuery.contains("brand_area_id=282490"));
        // On failure the message lists every shown text, which shows what the page displayed
        // instead.
        assertNotNull(Screens.shownTexts(root), good);
        Screens.assertInsideWindow("the goods list", root.findViewById(R.id.recycler_special_category_goods));
        Screens.assertInsideWindow("the countdown", root.findViewById(R.id.tv_header_timer_tips));
        Screens.assertInsideWindow("the category tabs", root.findViewById(R.id.layout_special_tab_tags));
        Screens.assertInsideWindow("the first good's name", good);

        // the arrow opens the panel of all five categories, in rows of four
        View arrow = root.findViewById(R.id.layout_expand_tab_down_arrow);
        Screens.assertInsideWindow("the categories arrow", arrow);
        // The click only posts its work, so the looper is idled before the popup is read.
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        View tags = panel.getContentView().findViewById(R.id.layout_expand_tab_tags_container);
        Screens.assertInsideWindow("the categories panel", tags);
        // Belts is the fifth category, so with four to a row it is the lone name on the panel's
        // second row.
        Screens.assertInsideWindow("the panel's last category", shownText(tags, "Belts"));
        Screens.assertInsideWindow("the panel's fold arrow",
                panel.getContentView().findViewById(R.id.pop_expand_tab_down_arrow));
    }

    /** A session tab whose link names no other session asks for the session of its params. */
    @Test(timeout = 60000)
    public void sessionTabAsksForTheSessionOfItsParams() throws Exception {
        // Cleared so the loop waits for this test's own common request, not a value left by an
        // earlier test.
        commonQuery = null;
        String url = "oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjoyODI0OTB9";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) CustomTabHelper.getFragmentClassForUrl(url).newInstance();
        fragment.setArguments(CustomTabHelper.buildArguments(activity, url));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // This test has no PHONE qualifier and runs on Robolectric's default screen. Only the
        // request matters here, not the layout.
        for (int i = 0; i < 1000 && commonQuery == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(commonQuery, commonQuery.contains("brand_area_id=282490"));
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void sessionTabGoodsShowPictureAndBothPricesAndCategoryRowsShowTheirNames() throws Exception {
        String url = "oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjoyODI0OTB9";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) CustomTabHelper.getFragmentClassForUrl(url).newInstance();
        fragment.setArguments(CustomTabHelper.buildArguments(activity, url));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        TextView good = null;
        for (int i = 0; i < 1000 && good == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            good = shownText(root, "Silk scarf");
        }
        assertNotNull(Screens.shownTexts(root), good);
        // One more idle after the good appears lets the pending layout finish before any sizes are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();

        // the two-column cell: its picture about half the window wide and high, and the strike
        // price and the sales text, that fit beside the price, one beside the other
        View cell = good;
        // Walks up from the title to the view whose parent is the RecyclerView, which is the whole
        // cell of that good.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        View picture = cell.findViewById(R.id.liv_pic);
        // A third of the window width is the smallest side allowed. For a window 1080 wide, the
        // picture must be at least 360 by 360.
        int third = root.getRootView().getWidth() / 3;
        Screens.assertInsideWindow("the good's picture", picture);
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() >= third && picture.getHeight() >= third);
        TextView strike = cell.findViewById(R.id.tv_original_price);
        TextView sold = cell.findViewById(R.id.tv_sale_count);
        Screens.assertInsideWindow("the strike price", strike);
        Screens.assertInsideWindow("the sales text", sold);
        // The strike price shows the good's original_price of "39" with the ¥ sign in front.
        assertEquals("¥39", strike.getText().toString());
        assertEquals("1k sold", sold.getText().toString());
        // A left edge at or past the strike price's right edge means the two texts sit side by
        // side without overlapping.
        assertTrue("the sales text at " + sold.getLeft() + ", the strike price ends at " + strike.getRight(),
                sold.getLeft() >= strike.getRight());

        // each row of the categories panel is tall enough for its names
        root.findViewById(R.id.layout_expand_tab_down_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = panel.getContentView().findViewById(R.id.layout_expand_tab_tags_container);
        // Five names in rows of four give two row views, holding 4 and 1 names.
        assertEquals(2, rows.getChildCount());
        // Scarves opens the first row, Socks closes it and Belts fills the second, so both rows
        // are measured.
        for (String name : new String[] {"Scarves", "Socks", "Belts"}) {
            TextView tag = shownText(rows, name);
            Screens.assertInsideWindow(name, tag);
            assertTrue(name + " is " + tag.getHeight() + " high, its line " + tag.getLineHeight(),
                    tag.getHeight() >= tag.getLineHeight());
        }
    }

    /** A session tab whose session the server fails to answer ends its loading and shows the failed load. */
    @Test(timeout = 60000)
    public void sessionTabWhoseSessionFailsShowsTheFailedLoad() throws Exception {
        // Cleared for the same reason as in the test above.
        commonQuery = null;
        // the tab's params: {"brand_area_id":404404}
        String url = "oblatia:///sale/session?params=eyJicmFuZF9hcmVhX2lkIjo0MDQ0MDR9";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) CustomTabHelper.getFragmentClassForUrl(url).newInstance();
        fragment.setArguments(CustomTabHelper.buildArguments(activity, url));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LoadingView loading = fragment.getView().findViewById(R.id.loading_view_special_tab);
        // The wait ends only when the request has arrived and the loading view has reached status
        // 50500001. It also ends after 1000 rounds, and the asserts below then report what was
        // missing.
        for (int i = 0; i < 1000 && (commonQuery == null || loading.getStatus() != 50500001); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(commonQuery, commonQuery.contains("brand_area_id=404404"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("the loading view's status", 50500001, loading.getStatus());
    }

    /** The shown text view under view whose text is text, or null. */
    private static TextView shownText(View view, String text) {
        // A hidden view hides its whole subtree, so nothing under it is searched. Only the
        // starting view's own ancestors go unchecked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so a styled or spanned text matches as long as its
        // characters are equal.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The search is depth-first in child order and returns the first match, so when a text
        // appears twice the earlier view in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
