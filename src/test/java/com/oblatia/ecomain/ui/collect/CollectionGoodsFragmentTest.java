/*
 * Drives the app end to end against a local server that records every requested path in asked. The
 * flow runs from the bottom tabs, to the likes list and its long-press menu, to a removal, and
 * then to the goods detail built from the menu's intent. On the detail it covers the coupon, the
 * rank block and the red packet and balance choosers. Each step polls the main looper until the
 * served data shows. assertStarted drains started intents in order, so each call sees only
 * activities started after the previous one. assertConfirms clears asked and then waits for the
 * new-price request.
 */
package com.oblatia.ecomain.ui.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.detail.EcoNewRecommendDetailActivity;
import com.oblatia.ecomain.ui.fastsale.FastSaleActivity;
import com.oblatia.ecomain.ui.detail.dialog.balance.EcoDetailBalanceChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.EcoDetailRedPacketChooseDialog;
import com.oblatia.ecomain.ui.sign.EcoSignCenterActivity;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.controller.BottomTabDataManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A bottom tab the server configures as /ebcollection shows the signed-in user's liked goods; a liked good opens its
 * detail page from the long-press menu; the detail's red packet and balance choosers close with their close button
 * and confirm with their bar.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.collect")
public class CollectionGoodsFragmentTest {
    private LocalServer server;
    /**
     * The server thread appends while the test thread reads and clears, so the list is
     * copy-on-write.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String data = "{}";
            // Shared by the detail and change_promotion replies, so the red packet and balance
            // rows keep the same content after a confirm; the balance amount "3" matches the first
            // served balance.
            String promotion = "\"user_promotion_coupon\":{\"rp\":{\"title\":\"Red packet\",\"status\":1,\"exchange_content\":\"2 to use\"},"
                    + "\"balance\":{\"title\":\"Balance\",\"status\":1,\"amount\":\"3\",\"exchange_content\":\"3 off\"}}";
            if (path.endsWith("/bottom_tab")) {
                // The second tab (index 1, selected below with setCurrentTab(1)) links to
                // /ebcollection, the key later passed to main.getFragment.
                data = "[{\"index\":1,\"title\":\"Sale\",\"redirect_type\":1},"
                        + "{\"index\":2,\"title\":\"Likes\",\"redirect_type\":100,\"redirect_url\":\"oblatia:///ebcollection\"}]";
            } else if (path.endsWith("/api/tae_item_favorite_list")) {
                // One good links inside the app and the other to an HTTP page on the local server;
                // the scarf tap below expects EcoWebViewActivity with exactly that URL.
                data = "{\"page\":1,\"has_more\":false,\"default_item_list\":[{\"id\":4,\"item_id\":\"41\",\"name\":\"Linen shirt\",\"vip_price\":\"59\","
                        + "\"redirect_url\":\"oblatia:///changing/item/detail?item_id=41\"},{\"id\":5,\"item_id\":\"51\",\"name\":\"Wool scarf\","
                        + "\"vip_price\":\"39\",\"redirect_url\":\"" + server.address() + "scarf.html\"}]}";
            } else if (path.endsWith("/api/item/rank_list")) {
                // The rank's link opens the fast sale, so both rank taps expect FastSaleActivity.
                data = "{\"prefix\":\"No.\",\"title\":\"Summer shirts\",\"suffix\":\"3\",\"redirect_url\":\"oblatia:///sale/fastsale\","
                        + "\"item_list\":[{\"name\":\"Linen shirt\",\"desc\":\"Best seller\"},{\"name\":\"Silk shirt\"}]}";
            } else if (path.endsWith("/api/item/detail")) {
                String pictures = server.address() + "shirt_750x750.png";
                // Two small pictures make the indicator read "1/2"; the sale/sign link is what a
                // coupon tap opens (EcoSignCenterActivity).
                data = "{\"id\":4,\"item_id\":\"41\",\"name\":\"Linen shirt\",\"vip_price\":\"59\",\"original_price\":\"89\","
                        + "\"pict_url\":\"" + pictures + "\",\"small_pict_url_list\":[\"" + pictures + "\",\"" + pictures + "\"],"
                        + "\"collect\":{\"is_show\":true,\"is_collect\":true},\"redirect_url\":\"oblatia:///sale/sign\","
                        + "\"coupon\":{\"has_coupon\":true,\"amount\":\"5\",\"amount_str\":\"off\",\"button_str\":\"Get it\",\"dead_line_str\":\"till 12-31\"},"
                        + promotion + ","
                        + "\"bottom_btn\":{\"vip_price\":\"59\",\"vip_price_str\":\"¥\",\"button_str\":\"Buy now\"}}";
            } else if (path.endsWith("/api/item/change_promotion")) {
                // Replying with a price of 56 lets a confirm be seen as a new-price request.
                data = "{\"vip_price\":\"56\"," + promotion + "}";
            } else if (path.endsWith("/api/user_coupon/balance_list")) {
                // Two balances with amounts 3 and 5: the page's amount 3 matches the first, so the
                // chooser opens with "true false".
                data = "{\"status\":1,\"my_cash_title\":\"My balance\",\"my_cash_value\":\"8\",\"available_coupon_list\":["
                        + "{\"amount\":\"3\",\"amount_str\":\"3 off\",\"desc\":\"Use 3 of it\"},{\"amount\":\"5\",\"amount_str\":\"5 off\",\"desc\":\"Use 5 of it\"}]}";
            }
            return LocalServer.eco(data);
        });
        String address = server.address();
        EcoHttpServer.commonServerAddress = address;
        // Both the common and API addresses point at the local server, so every eco request lands
        // in the handler above.
        EcoHttpServer.apiServerAddress = address;
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theLikesTabListsTheLikedGoodsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a signed-in user
        AccountHelper.getInstance(app).saveUserId(123, "token-123");
        // the start fetches the bottom tabs, as the welcome screen does
        BottomTabDataManager.getInstance().fetchTabs(app);
        // Waits up to about 10 s for the served tabs, so MainActivity is built with the Likes tab.
        for (int i = 0; i < 1000 && BottomTabDataManager.getInstance().getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by 2 s, running delayed posts as well as ready ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getFragment("/ebcollection").getView().findViewById(R.id.collection_goods_recyclerView);
        String shown = "";
        View liked = null;
        View scarf = null;
        // Each round lays the list out, gathers the row titles and keeps the rows for both goods;
        // liked and scarf stay null until their rows are bound.
        for (int i = 0; i < 1000 && !shown.contains("Linen shirt"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 4000);
            StringBuilder rows = new StringBuilder();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.tv_title);
                rows.append(title == null ? "" : title.getText());
                if (title != null && "Linen shirt".contentEquals(title.getText())) {
                    liked = list.getChildAt(c);
                }
                if (title != null && "Wool scarf".contentEquals(title.getText())) {
                    scarf = list.getChildAt(c);
                }
            }
            shown = rows.toString();
            Thread.sleep(10);
        }
        assertTrue(shown, shown.contains("Linen shirt"));

        // the whole row takes the finger: a tap on a good's title opens its link, a long press on the picture offers
        // the menu, whose "View the goods" opens its detail page and "Remove from my likes" removes it
        Screens.assertInsideWindow("the liked good", liked.findViewById(R.id.common_single_root));
        // Drops activities started during MainActivity's launch, so the scarf tap's start is the
        // next one found.
        shadowOf(app).clearNextStartedActivities();
        Fingers.tap(scarf.findViewById(R.id.tv_title));
        assertEquals(server.address() + "scarf.html", assertStarted(app, EcoWebViewActivity.class).getStringExtra("url"));
        Fingers.longPress(liked.findViewById(R.id.img_main_goods));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the long press shows no menu", menu != null && menu.isShowing());
        Fingers.tap(findText(menu.getWindow().getDecorView(), app.getString(R.string.collection_item_open)));
        Intent started = assertStarted(app, EcoNewRecommendDetailActivity.class);
        // The first menu closed on its tap, so a second long press opens a fresh menu, this time
        // for removal.
        Fingers.longPress(liked.findViewById(R.id.tv_vip_price));
        Fingers.tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.collection_item_delete)));
        String left = shown;
        // Polls until the linen shirt row leaves the list, about 10 s at most.
        for (int i = 0; i < 1000 && left.contains("Linen shirt"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Screens.layout(list, 4000);
            left = Screens.shownTexts(list);
            Thread.sleep(10);
        }
        // List.contains compares whole strings, so the removal request's path must be exactly
        // /delItemFavorite.
        assertTrue("the good was not removed: " + asked, asked.contains("/delItemFavorite"));
        assertTrue(left, left.contains("Wool scarf") && !left.contains("Linen shirt"));
        // The detail is built from the intent the menu's "View the goods" started, which the
        // removal above leaves unchanged.
        Activity detail = Robolectric.buildActivity(EcoNewRecommendDetailActivity.class, started).setup().get();
        TextView title = null;
        for (int i = 0; i < 1000 && (title == null || !"Linen shirt".contentEquals(title.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            title = detail.findViewById(R.id.tv_main_title);
            Thread.sleep(10);
        }
        assertTrue("the detail shows no title", title != null && title.getText().toString().contains("Linen shirt"));
        TextView price = detail.findViewById(R.id.tv_vip_price);
        assertTrue(String.valueOf(price.getText()), price.getText().toString().contains("59"));

        // laid out in the phone's window: the pictures, the title, the price and the buy bar
        detail.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.assertInsideWindow("the pictures", detail.findViewById(R.id.banner_new_recommend));
        TextView pageNumber = detail.findViewById(R.id.tv_indicator);
        assertEquals("1/2", pageNumber.getText().toString());
        Screens.assertInsideWindow("the page number", pageNumber);
        Screens.assertInsideWindow("the title", title);
        Screens.assertInsideWindow("the price", price);
        Screens.assertInsideWindow("the buy bar", detail.findViewById(R.id.ll_bottom_content));
        Screens.assertInsideWindow("the buy button", detail.findViewById(R.id.ll_bottom_right));

        // the coupon bar, the red packet row and the balance row each take a tap anywhere on them: the coupon opens
        // the goods' link, the rows their choosers, which close on a tap above their sheet
        Screens.assertInsideWindow("the coupon bar", detail.findViewById(R.id.coupon_layout));
        // The coupon's deadline text is inside the coupon bar; tapping it must open the goods'
        // sale/sign link.
        Fingers.tap(detail.findViewById(R.id.tv_period_date));
        assertStarted(app, EcoSignCenterActivity.class);
        // the rank block: a tap on a ranked good, or beside the goods, opens the rank
        View rank = detail.findViewById(R.id.cons_rank_root);
        // Waits up to about 5 s for the rank block, which shows only after rank_list is served.
        for (int i = 0; i < 500 && (rank == null || !rank.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ((RecyclerView) detail.findViewById(R.id.new_recommend_recyclerView)).scrollBy(0, 1300);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.assertInsideWindow("the rank block", rank);
        // Child 1 is the second ranked good; both this tap and the one on the rank title must
        // start FastSaleActivity.
        Fingers.tap(((ViewGroup) detail.findViewById(R.id.ll_rank_list)).getChildAt(1));
        assertStarted(app, FastSaleActivity.class);
        Fingers.tap(detail.findViewById(R.id.tv_rank_title));
        assertStarted(app, FastSaleActivity.class);
        Screens.assertInsideWindow("the red packet row", detail.findViewById(R.id.rl_rp_item));
        Fingers.tap(detail.findViewById(R.id.tv_rp_title));
        Dialog packets = ShadowDialog.getLatestDialog();
        assertTrue("no red packet chooser: " + packets + " " + (packets == null ? "" : packets.isShowing()), packets instanceof EcoDetailRedPacketChooseDialog && packets.isShowing());
        // (540, 20) is near the top of the dialog's root, above the sheet, so this tap lands
        // outside the chooser's content.
        Fingers.tapAt(packets.findViewById(R.id.dialog_root), 540, 20);
        assertFalse("the red packet chooser stays", packets.isShowing());
        // Each check closes the chooser, so it is reopened each time, and getLatestDialog returns
        // the newly shown one.
        Fingers.tap(detail.findViewById(R.id.tv_rp_title));
        assertCloses(ShadowDialog.getLatestDialog());
        Fingers.tap(detail.findViewById(R.id.tv_rp_title));
        assertConfirms(ShadowDialog.getLatestDialog(), R.id.tv_red_packet_confirm);
        Screens.assertInsideWindow("the balance row", detail.findViewById(R.id.rl_balance_item));
        Fingers.tap(detail.findViewById(R.id.tv_blance_title));
        Dialog balance = ShadowDialog.getLatestDialog();
        assertTrue("no balance chooser", balance instanceof EcoDetailBalanceChooseDialog && balance.isShowing());
        // the chooser lists the served balances, the page's amount checked; a tap on a row, or on a row's check box,
        // checks that row alone
        RecyclerView balances = balance.findViewById(R.id.rv_blance);
        // Waits for both served balances to be bound as rows.
        for (int i = 0; i < 1000 && balances.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shown = Screens.shownTexts(balances);
        assertTrue(shown, shown.contains("Use 3 of it") && shown.contains("3 off") && shown.contains("Use 5 of it"));
        Screens.assertInsideWindow("the second balance's check box", balances.getChildAt(1).findViewById(R.id.cb_balance));
        assertEquals("the page's amount checked", "true false", checks(balances));
        // Tapping row 1's text moves the check from row 0 to row 1, so only one row stays checked.
        Fingers.tap(balances.getChildAt(1).findViewById(R.id.tv_price_des));
        assertEquals("a tap on a row", "false true", checks(balances));
        Fingers.tap(balances.getChildAt(0).findViewById(R.id.cb_balance));
        assertEquals("a tap on a check box", "true false", checks(balances));
        Fingers.tapAt(balance.findViewById(R.id.dialog_root), 540, 20);
        assertFalse("the balance chooser stays", balance.isShowing());
        Fingers.tap(detail.findViewById(R.id.tv_blance_title));
        assertCloses(ShadowDialog.getLatestDialog());
        Fingers.tap(detail.findViewById(R.id.tv_blance_title));
        assertConfirms(ShadowDialog.getLatestDialog(), R.id.tv_blance_confirm);
    }

    /** The chooser's close button shows its picture at a finger's size in the window; a tap on it closes the chooser. */
    private static void assertCloses(Dialog chooser) {
        ImageView close = chooser.findViewById(R.id.img_close);
        Screens.assertInsideWindow("the close button", close);
        assertTrue("the close button has no picture", close.getDrawable() != null);
        // A 48 dp minimum in pixels; at a density of 3 that gives 144, so the button must be at
        // least 144 x 144 px.
        float finger = 48 * close.getResources().getDisplayMetrics().density;
        assertTrue("the close button is " + close.getWidth() + "x" + close.getHeight(), close.getWidth() >= finger && close.getHeight() >= finger);
        Fingers.tap(close);
        assertFalse("the chooser stays", chooser.isShowing());
    }

    /** The chooser's confirm bar shows its word in the window; a tap on it closes the chooser and asks for the new price. */
    private void assertConfirms(Dialog chooser, int confirmId) throws InterruptedException {
        TextView confirm = chooser.findViewById(confirmId);
        Screens.assertInsideWindow("the confirm bar", confirm);
        assertEquals(chooser.getContext().getString(R.string.confirm), confirm.getText().toString());
        // Cleared before the tap, so the wait below counts only requests the confirm causes.
        asked.clear();
        Fingers.tap(confirm);
        assertFalse("the chooser stays", chooser.isShowing());
        // Polls about 10 s for the change_promotion request, which is sent off the main thread.
        for (int i = 0; i < 1000 && !asked.contains("/api/item/change_promotion"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no new price asked: " + asked, asked.contains("/api/item/change_promotion"));
    }

    /** The next activity started of the type, skipping others started before it. */
    private static Intent assertStarted(Application app, Class<?> type) {
        StringBuilder others = new StringBuilder();
        // Each getNextStartedActivity call removes that intent from the queue, so skipped starts
        // are gone for later calls and are only listed in the failure message.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !type.getName().equals(started.getComponent().getClassName())) {
            others.append(started.getComponent().getClassName()).append(' ');
            started = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(type.getSimpleName() + " did not open; started: " + others, started != null);
        return started;
    }

    /** Whether each row's check box is checked, in order. */
    private static String checks(RecyclerView list) {
        StringBuilder checked = new StringBuilder();
        for (int c = 0; c < list.getChildCount(); c++) {
            // One word per row in child order, space-separated; for example, the first of two rows
            // checked gives "true false".
            checked.append(c == 0 ? "" : " ").append(((CheckBox) list.getChildAt(c).findViewById(R.id.cb_balance)).isChecked());
        }
        return checked.toString();
    }

    /** The shown view in the tree whose text is the text. */
    private static View findText(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose text equals the
        // text, or null if none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
