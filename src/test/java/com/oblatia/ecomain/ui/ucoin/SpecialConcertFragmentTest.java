/*
 * Drives the U-coin shop tab from start to finish against a local HTTP server. The server answers
 * /bottom_tab with two tabs, the second routed to /youbi/session. It answers /tae_item_list with
 * the shop page and every other path with {}. The first test fetches the bottom tabs, builds
 * MainActivity, selects the second tab and polls until the three goods' rows appear. It then
 * checks row layout, the title tap, the description fold and the back-to-top button in that order,
 * since the later steps scroll the list and start activities. The second test only checks the
 * intent that enterTaebrand starts.
 */
package com.oblatia.ecomain.ui.ucoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.ui.main.MainActivity;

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
 * A bottom tab the server configures as /youbi/session shows the U-coin shop: its description, which a tap expands
 * and collapses, and its goods, each row opening its link, a timed good with its countdown on one line; once the list
 * is scrolled, its back-to-top button takes it back to the top. Opened from a task, the brand venue gets the task's
 * tab.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.ucoin.SpecialConcertFragment")
public class SpecialConcertFragmentTest {
    /**
     * A new server for every test, set before each test and stopped after it.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // The handler reads server.address() for picture and link URLs; requests only arrive after
        // this assignment has finished, so the field is already set when they do.
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            // Only the second entry carries the /youbi/session route; the test later selects tab
            // position 1 and looks that route's fragment up.
            if (path.endsWith("/bottom_tab")) {
                data = "[{\"index\":1,\"title\":\"Sale\",\"redirect_type\":1},"
                        + "{\"index\":2,\"title\":\"U-coin\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///youbi/session\"}]";
            } else if (path.endsWith("/tae_item_list")) {
                // the U-coin shop's answer: the page itself, with its code and message
                return "{\"code\":0,\"message\":\"\",\"page\":1,\"name\":\"U-coin shop\",\"has_more\":0,\"list_style\":1,\"description\":\""
                        + "Spend your U-coins on the goods below. Each good costs the U-coins shown under its title. "
                        + "Coins are taken when the order is placed and given back when it is cancelled. "
                        + "A good sells out when its stock is gone, and new goods come every week, so look back often.\","
                        + "\"items\":[{\"id\":3,\"name\":\"Clay bowl\",\"item_type\":3,\"need_coin_amount\":200,\"purchase_btn\":\"Redeem\","
                        + "\"timer_type\":2,\"down_count\":3725,\"picture\":\"" + server.address() + "bowl_400x400.png\"},"
                        + "{\"id\":1,\"name\":\"Bamboo cup\",\"item_type\":3,\"need_coin_amount\":300,\"purchase_btn\":\"Redeem\","
                        + "\"picture\":\"" + server.address() + "cup_400x400.png\",\"redirect_url\":\"" + server.address() + "cup.html\"},"
                        + "{\"id\":2,\"name\":\"Linen towel\",\"item_type\":3,\"need_coin_amount\":500,\"purchase_btn\":\"Redeem\","
                        + "\"picture\":\"" + server.address() + "towel_400x400.png\",\"redirect_url\":\"" + server.address() + "towel.html\"}]}";
            }
            // The shop page skips this call and is returned as written above, with its own code
            // and message fields; the tab list and every other path go through LocalServer.eco.
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        EcoHttpServer.apiServerAddress = address;
        EcoHttpServer.youbiServerAddress = address;
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        // Runs after each test even when it fails or times out, so no server is left running into
        // the next one.
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theUCoinTabListsItsGoodsAndItsDescriptionFolds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start fetches the bottom tabs, as the welcome screen does
        BottomTabDataManager.getInstance().fetchTabs(app);
        // The fetch answers over real HTTP, so the loop sleeps to let the answer arrive and idles
        // the main looper to run what it posted; it gives up after 1000 rounds of about 10 ms.
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Built only once the tabs are known, as the welcome screen would leave them; idleFor
        // moves the paused clock two seconds so delayed start-up work runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The page is looked up by the same route string that the /bottom_tab answer gave the
        // second tab.
        View page = main.getFragment("/youbi/session").getView();
        // The grid sits inside the pull-to-refresh wrapper under android.R.id.list, so it takes
        // two lookups.
        GridView list = page.findViewById(R.id.mPullToRefreshGridView).findViewById(android.R.id.list);
        View cup = null;
        View towel = null;
        View bowl = null;
        // The shop page also comes over HTTP; after each idle the shown rows are scanned again
        // until all three titles are found or about 10 s pass.
        for (int i = 0; i < 1000 && (cup == null || towel == null || bowl == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            cup = row(list, "Bamboo cup");
            towel = row(list, "Linen towel");
            bowl = row(list, "Clay bowl");
            Thread.sleep(10);
        }
        // The message is every text the page shows, so a missing row reports what was there
        // instead.
        assertNotNull(Screens.shownTexts(page), cup);
        assertNotNull(Screens.shownTexts(page), towel);

        // each row shows its picture, title and U-coin price inside the window
        for (View row : new View[] {cup, towel}) {
            Screens.assertInsideWindow("a good's picture", row.findViewById(R.id.iv_image_pic));
            Screens.assertInsideWindow("a good's title", row.findViewById(R.id.title));
            Screens.assertInsideWindow("a good's price", row.findViewById(R.id.price));
            Screens.assertInsideWindow("a good's U-coin mark", row.findViewById(R.id.t3_ucion_iv));
            Screens.assertInsideWindow("a good's buy button", row.findViewById(R.id.panic_buying_btv));
        }
        // 300 is the Bamboo cup's need_coin_amount and Redeem the towel's purchase_btn, both from
        // the server's answer.
        assertEquals("300", ((TextView) cup.findViewById(R.id.price)).getText().toString());
        assertEquals("Redeem", ((TextView) towel.findViewById(R.id.panic_buying_btv)).getText().toString());

        // a good with a timer shows its label, then the time, on one line over its picture
        View picture = bowl.findViewById(R.id.iv_image_pic);
        // The Clay bowl is the only good with timer_type and down_count, so only its row is
        // checked for the countdown.
        TextView label = bowl.findViewById(R.id.tvTimeTags);
        // This label is not part of the server's answer.
        assertEquals("距结束", label.getText().toString());
        int[] pic = at(picture);
        // middle is the label's vertical centre, and every countdown text must cross it; for
        // example, a label at y 300 with height 40 gives 320, and a text at y 305 with height 30
        // spans 305 to 335. left starts at the picture's left edge and then moves to each text's
        // right edge.
        int middle = at(label)[1] + label.getHeight() / 2;
        int left = pic[0];
        for (int id : new int[] {R.id.tvTimeTags, R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade,
                R.id.tv_min_unit, R.id.tv_sec_decade, R.id.tv_sec_unit}) {
            View text = bowl.findViewById(id);
            Screens.assertInsideWindow("the countdown", text);
            int[] t = at(text);
            String where = "the countdown's text at " + t[0] + "," + t[1] + " of " + text.getHeight() + " px, after "
                    + left + ", on a line at " + middle + ", over a picture at " + pic[0] + "," + pic[1];
            // Each text must start at or after the previous text's end, cross the centre line,
            // stay inside the picture's top and bottom, and end before the picture's right edge.
            assertTrue(where, t[0] >= left && t[1] <= middle && t[1] + text.getHeight() >= middle
                    && t[1] >= pic[1] && t[1] + text.getHeight() <= pic[1] + picture.getHeight()
                    && t[0] + text.getWidth() <= pic[0] + picture.getWidth());
            left = t[0] + text.getWidth();
        }

        // a tap on a row's title opens its good's link
        shadowOf(app).clearNextStartedActivities();
        // The queue was cleared just before, so the next started activity is the one this tap
        // starts and not one MainActivity started earlier.
        Fingers.tap(towel.findViewById(R.id.title));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", started);
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The towel's redirect_url opens in the web view, passed as the url extra.
        assertEquals(server.address() + "towel.html", started.getStringExtra("url"));

        // a tap on the description shows up to 10 of its lines, a second tap folds it back to 3
        TextView description = page.findViewById(R.id.session_des_tv);
        Screens.assertInsideWindow("the description", description);
        // Folded shows 3 lines; each tap switches maxLines between 3 and 10 at once, so each check
        // follows its tap with no idle.
        assertEquals(3, description.getMaxLines());
        Fingers.tap(description);
        assertEquals(10, description.getMaxLines());
        Screens.assertInsideWindow("the expanded description", description);
        Fingers.tap(description);
        assertEquals(3, description.getMaxLines());

        // scrolled down, the list shows its back-to-top button at the bottom right, with its arrow;
        // a tap takes the list back to the top
        list.scrollListBy(list.getHeight() / 2);
        // Scrolling by half the list's height; idling runs whatever the scroll posted before the
        // button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolled means either a later first visible position or the first row partly above the
        // list's top.
        assertTrue("the list did not scroll", list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
        View keyTop = page.findViewById(R.id.llCircularAKeyTop);
        Screens.assertInsideWindow("the back-to-top button", keyTop);
        int[] keyTopAt = at(keyTop);
        View window = keyTop.getRootView();
        // Bottom right means the top-left corner lies past the window's middle on both axes, for
        // example past 540,960 on a 1080 by 1920 window.
        assertTrue("the back-to-top button is at " + keyTopAt[0] + "," + keyTopAt[1],
                keyTopAt[0] > window.getWidth() / 2 && keyTopAt[1] > window.getHeight() / 2);
        ImageView arrow = keyTop.findViewById(R.id.iv_inner);
        Screens.assertInsideWindow("the back-to-top arrow", arrow);
        assertNotNull("the back-to-top arrow has no picture", arrow.getDrawable());
        Fingers.tap(keyTop);
        // Back at the top means position 0 is first visible and its row sits right below the
        // grid's top padding.
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(list.getPaddingTop(), list.getChildAt(0).getTop());
    }

    @Test
    public void openedFromATaskTheVenueGetsTheTasksTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The second argument comes back as the long extra brand_area_id (12) and the fourth as
        // the string extra tab; the first and third are not checked.
        SpecialConcertActivity.enterTaebrand(app, "7", "12", "34", "2");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialConcertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("brand_area_id", 0));
        assertEquals("2", started.getStringExtra("tab"));
    }

    /**
     * Returns the view's window coordinates as x, y, so every layout check compares positions
     * within the window rather than within a parent.
     */
    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** The shown row of the list whose title is the name, or null. */
    private static View row(ViewGroup list, String name) {
        // Only the children the grid has laid out are scanned, so a row that is not laid out is
        // not found; isShown also skips hidden titles.
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView title = list.getChildAt(c).findViewById(R.id.title);
            if (title != null && title.isShown() && name.contentEquals(title.getText())) {
                return list.getChildAt(c);
            }
        }
        return null;
    }
}
