/*
 * Drives the sign-in center and its sign dialog against one local server that all tests share and
 * that routes requests by path. The reminder-details path counts each request and answers with
 * null data, the channel list answers with three channels, and the checkin_v3 path answers with a
 * sign payload built from the static days and button fields, or with a refusal when days is null.
 * Every other path gets empty data. Before each test both eco addresses are pointed at the server
 * and the client is re-initialised. The dialog tests log in through signDialog with their own user
 * id, and each test resets in a finally block any days, button or permission it changed and logs
 * out, so the next test starts from the defaults and signed out.
 */
package com.oblatia.ecomain.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.listener.OnSignSuccessListener;
import com.oblatia.ecobase.manager.NewSignSuccessManager;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.dialog.GoldBeanSignDialog;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in center opened by its URI: once the eco API has answered its head and its channels, it shows a page
 * for each channel, titled with the channel's name; its head and the channel tabs lie on the screen, the pages start
 * under them. While the head is not scrolled, its back button closes the center. Opened signed in, it signs in for the
 * day and shows the sign dialog: a panel with its title, tips, days and buttons, whose close button closes it and
 * whose main button opens its page. It stays open while its calendar reminder is renewed. A sign-in that the server
 * refuses is reported to its caller as a failure.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sign")
public class EcoSignCenterActivityTest {
    // The tests share one server: the eco URLs keep the address the sandbox's first test gave them.
    private static LocalServer server;
    /**
     * Two days, the first already checked in; the sign dialog's row shows one child per entry.
     */
    private static final String TWO_DAYS = "[{\"day_str\":\"Day 1\",\"award_str\":\"+5\",\"is_checkin\":true},"
            + "{\"day_str\":\"Day 2\",\"award_str\":\"+10\",\"is_checkin\":false}]";
    // The days the sign-in answers with; null: the server refuses the sign-in.
    private static volatile String days = TWO_DAYS;
    // The button and reminder types the sign-in answers with, each followed by a comma.
    private static volatile String button = "";
    // The times the calendar reminder's details were asked for.
    private static final AtomicInteger remindAsked = new AtomicInteger();

    /**
     * The server is created only once because it is static, but the addresses and the client are
     * set again before every test.
     */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // The paths are tested with endsWith in this order, and a path that matches none of
            // them falls through to empty data.
            server = new LocalServer(exchange -> exchange.getRequestURI().getPath().endsWith("/api/checkin/remind_info")
                    ? noReminder()
                    : exchange.getRequestURI().getPath().endsWith("/api/channel/list")
                    ? LocalServer.eco("{\"channel_list\":[{\"id\":1,\"name\":\"Daily\"},{\"id\":2,\"name\":\"Beauty\"},"
                            + "{\"id\":3,\"name\":\"Home\"}]}")
                    : exchange.getRequestURI().getPath().endsWith("/checkin_v3")
                    ? days == null ? "{\"status\":false,\"code\":1,\"msg\":\"busy\"}" : LocalServer.eco("{\"popup_title\":\"Signed in\",\"checkin_tips\":\"Day 1 of 7\",\"btn_str\":\"Spend my beans\","
                            + "\"btn_redirect_url\":\"oblatia:///youbi/recharge\",\"bi_data\":{}," + button + "\"checkin_data_list\":" + days + "}")
                    : LocalServer.eco("{}"));
        }
        // The sign-in and the page's other requests use different addresses, so both must reach
        // the same server.
        EcoHttpServer.coinServerAddress = server.address();
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    /** The calendar reminder's details, asked for once more: the server has none to renew. */
    private static String noReminder() {
        // Each request for the reminder details increments this count, and the reminder test
        // expects exactly one.
        remindAsked.incrementAndGet();
        return LocalServer.eco("null");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void uriOpensTheCenterWithAPagePerChannel() throws Exception {
        EcoSignCenterActivity activity = Screens.openRoute("oblatia:///sale/sign", EcoSignCenterActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // This loop has no bound of its own and relies on the test's 60-second timeout if the
        // three channels never arrive.
        while (pager.getAdapter() == null || pager.getAdapter().getCount() < 3) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, pager.getAdapter().getCount());
        // Page titles follow the channel list's order, so index 1 is the second channel, "Beauty".
        assertEquals("Beauty", pager.getAdapter().getPageTitle(1).toString());
        Screens.assertInsideWindow("the gold beans' bubble", activity.findViewById(R.id.iv_goldenbean_bubble));
        Screens.assertInsideWindow("the search box", activity.findViewById(R.id.layout_search));
        View tabs = activity.findViewById(R.id.ecoMagicIndicator);
        Screens.assertInsideWindow("the channel tabs", tabs);
        int[] tabsAt = new int[2];
        tabs.getLocationInWindow(tabsAt);
        int[] pagerAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        // The pager must start exactly at the tabs' bottom edge: with the tabs at y 300 and 120 px
        // high, the pages' top must be 420.
        assertEquals("the pages' top", tabsAt[1] + tabs.getHeight(), pagerAt[1]);
        assertTrue("the pages have no height", pager.getHeight() > 0);

        ImageView back = (ImageView) activity.findViewById(R.id.iv_back_white);
        Screens.assertInsideWindow("the head's back button", back);
        assertNotNull("the head's back button has no picture", back.getDrawable());
        Fingers.tap(back);
        // Tapping back while the head is not scrolled finishes the activity, which isFinishing
        // reports.
        assertTrue("the center is still open", activity.isFinishing());
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void signingInShowsTheSignDialogThatItsCloseButtonCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Each dialog test signs in with its own user id (4545 to 4548).
            Dialog shown = signDialog(app, 4545);
            Screens.assertInsideWindow("the animated layout", shown.findViewById(R.id.dialog_ucoin_sign_rl_layout));
            // The panel is taken to be the title's direct parent, the view whose bounds the other
            // parts must stay within.
            View panel = (View) shown.findViewById(R.id.tv_title).getParent();
            Screens.assertInsideWindow("the sign dialog's panel", panel);
            assertNotNull("the panel has no background", panel.getBackground());
            // The panel's rectangle in window coordinates, against which each part's rectangle is
            // checked for containment.
            Rect inPanel = at(panel);
            int[] panelIds = {R.id.tv_title, R.id.tv_top_str, R.id.rl_sign_content, R.id.tv_sign_btn, R.id.img_close};
            for (int id : panelIds) {
                View view = shown.findViewById(id);
                Screens.assertInsideWindow(view.getResources().getResourceEntryName(id), view);
                // A part passes only if its rectangle lies within the panel's and the animated
                // layout is the part itself or one of its ancestors.
                assertTrue(view.getResources().getResourceEntryName(id) + " is at " + at(view) + ", outside the panel at " + inPanel
                        + " or the animated layout", inPanel.contains(at(view)) && isInside(view, R.id.dialog_ucoin_sign_rl_layout));
            }
            Rect title = at(shown.findViewById(R.id.tv_title));
            Rect tips = at(shown.findViewById(R.id.tv_top_str));
            Rect days = at(shown.findViewById(R.id.rl_sign_content));
            Rect button = at(shown.findViewById(R.id.tv_sign_btn));
            // The title, tips, days and button must be stacked top to bottom, each edge no lower
            // than the next part's top.
            assertTrue("title " + title + ", tips " + tips + ", days " + days + ", button " + button,
                    title.bottom <= tips.top && tips.bottom <= days.top && days.bottom <= button.top);
            assertEquals("the days in the row", 2, ((ViewGroup) shown.findViewById(R.id.rl_sign_content)).getChildCount());
            // 44 dp converted to pixels: at a density of 2.0, finger is 88 px, and the main button
            // and close button must be at least that large.
            int finger = (int) (44 * app.getResources().getDisplayMetrics().density);
            assertTrue("the main button is " + button.height() + " px high", button.height() >= finger);

            ImageView close = (ImageView) shown.findViewById(R.id.img_close);
            assertNotNull("the close button has no picture", close.getDrawable());
            assertTrue(close.getWidth() + "x" + close.getHeight(), close.getWidth() >= finger && close.getHeight() >= finger);
            Fingers.tapClose(shown, close, shown.findViewById(R.id.dialog_ucoin_sign_rl_layout));
            assertFalse("the sign dialog is still shown", shown.isShowing());
        } finally {
            // Clears the saved user and logs out even when an assertion fails, so later tests do
            // not start signed in.
            AccountHelper.getInstance(app).saveUserId(0, "");
            AccountManager.getInstance().logout();
        }
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theSignDialogsMainButtonOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Dialog shown = signDialog(app, 4546);
            Fingers.tap(shown.findViewById(R.id.tv_sign_btn));
            assertFalse("the sign dialog is still shown", shown.isShowing());
            // The null guard turns a missing launch into a failed comparison against null instead
            // of a NullPointerException.
            Intent opened = shadowOf(app).getNextStartedActivity();
            // The button's redirect route in the payload must start this recharge activity.
            assertEquals("com.quavolix.ecoucoin.ui.recharge.UcoinRechargeActivity", opened == null ? null : opened.getComponent().getClassName());
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
            AccountManager.getInstance().logout();
        }
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aOneDaySignListShowsTheDaysProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-entry list, which the finally block restores to TWO_DAYS for the other tests.
        days = "[{\"day_str\":\"Day 1\",\"award_str\":\"+5\",\"is_checkin\":true}]";
        try {
            ViewGroup row = (ViewGroup) signDialog(app, 4547).findViewById(R.id.rl_sign_content);
            assertEquals("the days in the row", 1, row.getChildCount());
            assertNotNull("the day has no progress bar", ((ImageView) row.getChildAt(0).findViewById(R.id.img_progress)).getDrawable());
        } finally {
            days = TWO_DAYS;
            AccountHelper.getInstance(app).saveUserId(0, "");
            AccountManager.getInstance().logout();
        }
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theSignDialogStaysOpenWhileItsCalendarReminderIsRenewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a plain main button and calendar reminders, which the user has already allowed
        button = "\"btn_type\":1,\"open_remind_type\":1,";
        // The permission is granted before the dialog opens and denied again in the finally block.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        try {
            Dialog shown = signDialog(app, 4548);
            // Waits up to 500 rounds of 20 ms for the reminder details to be requested.
            for (int i = 0; i < 500 && remindAsked.get() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("the reminder's details were asked for", 1, remindAsked.get());
            // Fifty rounds, each moving the looper's clock 100 ms ahead, give about 5 seconds of
            // simulated time in which any delayed dismissal would run.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue("the sign dialog closed by itself", shown.isShowing());
        } finally {
            button = "";
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);
            AccountHelper.getInstance(app).saveUserId(0, "");
            AccountManager.getInstance().logout();
        }
    }

    @Test(timeout = 60000)
    public void aRefusedSignInIsReportedAsAFailure() throws Exception {
        // With days null the server refuses the sign-in with status false.
        days = null;
        try {
            AtomicBoolean failed = new AtomicBoolean();
            // The manager gets a bare activity, not the center, and the listener overrides only
            // onFail, which sets the flag.
            new NewSignSuccessManager(Robolectric.buildActivity(Activity.class).setup().get()).sign(new OnSignSuccessListener() {
                @Override
                public void onFail() {
                    failed.set(true);
                }
            });
            // Polls up to 250 rounds of 20 ms for onFail, so a missing report fails within about 5
            // seconds.
            for (int i = 0; i < 250 && !failed.get(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("the refused sign-in is not reported", failed.get());
        } finally {
            days = TWO_DAYS;
        }
    }

    /** Signed in as a user who has not signed in today, the center opened by its URI signs in and shows the sign dialog. */
    private static Dialog signDialog(Application app, int userId) throws Exception {
        AccountDO account = new AccountDO();
        account.setUserId((long) userId);
        account.setAuthToken("token-" + userId);
        // The account is switched in both the account manager and the account helper, with the
        // same id and token.
        AccountManager.getInstance().switchAccount(account, 0);
        AccountHelper.getInstance(app).saveUserId(userId, "token-" + userId);
        Screens.openRoute("oblatia:///sale/sign", EcoSignCenterActivity.class);
        // The latest dialog can be null or some other dialog at first, so the loop waits, with no
        // bound but the test's timeout, until a GoldBeanSignDialog is the latest.
        Dialog shown = ShadowDialog.getLatestDialog();
        while (!(shown instanceof GoldBeanSignDialog)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue("the sign dialog is not shown", shown.isShowing());
        return shown;
    }

    private static Rect at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Builds a rectangle from the view's position in its window and its measured size, so
        // parts of one window can be compared.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static boolean isInside(View view, int layoutId) {
        // Walks up the parent chain and returns true when the view itself or any ancestor has the
        // id; the walk stops at null or at a parent that is not a View, such as the view root.
        return view != null && (view.getId() == layoutId || view.getParent() instanceof View && isInside((View) view.getParent(), layoutId));
    }
}
