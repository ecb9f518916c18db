package com.oblatia.ecomain.ui.search;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.GridView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import java.net.URLDecoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search result screen asks the eco search API for the keyword it was opened with, as it was
 * typed, and lists the goods found in its first tab.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.search")
public class SearchResultActivityTest {
    private LocalServer server;
    private volatile String askedQuery = "";

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "null";
            if (exchange.getRequestURI().getPath().endsWith("api/search/search_item_list")) {
                askedQuery = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
                data = "{\"category_data\":[{\"id\":7,\"name\":\"Makeup\"}],\"item_data\":{\"has_more\":false,\"page\":1,\"total\":2,"
                        + "\"data\":[{\"id\":1,\"item_id\":\"11\",\"name\":\"Red lipstick\",\"vip_price\":59},"
                        + "{\"id\":2,\"item_id\":\"12\",\"name\":\"Lip balm\",\"vip_price\":19}]}}";
            }
            return LocalServer.eco(data);
        });
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void listsTheGoodsFoundForTheKeyword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("keyword", "lip");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Lip balm;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 8000);
            shown = shownTexts(root);
        }
        assertTrue(askedQuery, askedQuery.contains("keyword=lip") && askedQuery.contains("page=1"));
        assertTrue(shown, shown.startsWith("lip;") || shown.contains(";lip;"));
        assertTrue(shown, shown.contains("Red lipstick;") && shown.contains("Lip balm;"));

        // The column switch lays the same goods out in two columns.
        activity.findViewById(com.oblatia.ecomain.R.id.search_result_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.layout(root, 8000);
        GridView grid = (GridView) activity.findViewById(com.oblatia.ecomain.R.id.gridview_searchResult);
        assertEquals(2, grid.getNumColumns());
        shown = shownTexts(root);
        assertTrue(shown, shown.contains("Red lipstick;") && shown.contains("Lip balm;"));
    }

    @Test(timeout = 60000)
    // A sandbox of its own: the screen's fragment factory keeps the other test's fragments.
    @Config(instrumentedPackages = "com.oblatia.ecobase.http.EcoHttpManager")
    public void listsTheGoodsFoundForAKeywordWithAPercentSign() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("keyword", "100% silk");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        String shown = "";
        for (int i = 0; i < 1000 && !shown.contains("Lip balm;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 8000);
            shown = shownTexts(root);
        }
        assertTrue(askedQuery, askedQuery.contains("keyword=100% silk&"));
        assertTrue(shown, shown.contains("Red lipstick;") && shown.contains("Lip balm;"));
    }

    /**
     * Opened without a keyword, as the search page opens it for a search event that carries none, the screen
     * switches to the tab the user taps.
     */
    @Test(timeout = 60000)
    // A sandbox of its own: the screen's fragment factory keeps the other tests' fragments.
    @Config(instrumentedPackages = "com.oblatia.ecomain.controller.SearchFragmentFactory")
    public void aTabTappedOnTheScreenOpenedWithoutAKeywordIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("keyword", (String) null);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        Screens.layout(activity.getWindow().getDecorView(), 8000);

        TabLayout tabs = (TabLayout) activity.findViewById(com.oblatia.ecomain.R.id.search_result_tablayout);
        Fingers.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, ((ViewPager) activity.findViewById(com.oblatia.ecomain.R.id.search_result_viewPage)).getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    /** The filter panel, closed by a tap on the keyword (which opens the search page), opens again on the next filter tap. */
    @Test(timeout = 60000)
    // A sandbox of its own: the screen's fragment factory keeps the other tests' fragments.
    @Config(instrumentedPackages = "com.oblatia.ecomain.view")
    public void theFilterOpensAgainAfterTheKeywordClosedIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("keyword", "lip");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Lip balm;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Screens.layout(root, 8000);
        }
        View filter = activity.findViewById(com.oblatia.ecomain.R.id.ll_search_result_filter);
        Fingers.tap(filter);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());

        Fingers.tap(activity.findViewById(com.oblatia.ecomain.R.id.search_result_keyword));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(panel.isShowing());

        Fingers.tap(filter);
        assertTrue(panel.isShowing());
    }
}
