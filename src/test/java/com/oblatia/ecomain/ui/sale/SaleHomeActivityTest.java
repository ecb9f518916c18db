/*
 * Robolectric tests of SaleHomeActivity when it is opened outside the tabs, either through
 * EcoActivityCtrl's jump, whose recorded intent builds the activity, or through Screens.openRoute
 * with a route URI. Tests that need a server create a LocalServer inside the test, point one
 * EcoHttpServer address (coin or common) at it, call initEcoClient, and stop the server in a
 * finally block. Signed-in tests save user 321 and reset it to 0 in the same finally, so later
 * tests in the JVM start signed out. Every wait alternates idling the main looper with 10 ms
 * sleeps, because server answers come back on other threads and are handed to the main thread.
 * openWithChannels is shared by the channel-list tests and returns once the pager's adapter holds
 * the expected count.
 */
package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.event.ConfigurationChangedEvent;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.SaleHomeAdapter;
import com.oblatia.ecomain.ui.sign.EcoSignCenterActivity;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sale home outside the tabs (the community's "buy" link, EcoActivityCtrl): the router opens
 * SaleHomeActivity, which shows the sale home with its back button, once, also when the screen turns.
 * For a signed-in user the page's gold-bean browse task runs and, finished, is reported with its id and times; the home stays open when the
 * user's coin total comes without data, and a changed channel list shows each channel under its own title. Opened by a link that asks for it, the first back of the day asks whether
 * to leave or stay.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleHomeActivityTest {

    @Test
    public void saleHomeWithoutTabsShowsItsBackButton() {
        Application app = RuntimeEnvironment.getApplication();
        // The router is initialized with uiInterpreter.conf before the jump, as every test that
        // uses EcoActivityCtrl does.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        EcoActivityCtrl.getInstance().jumpToTodaySaleNoTabHasBtn(app);
        // Under Robolectric the jump only records the intent; that intent, with its extras, then
        // builds the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SaleHomeActivity.class.getName(), started.getComponent().getClassName());

        SaleHomeActivity activity = Robolectric.buildActivity(SaleHomeActivity.class, started).setup().get();
        // Advances the paused main looper by two seconds, so posts delayed up to that long run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG);
        assertTrue(home.getView().isShown());
        assertTrue(home.getView().findViewById(R.id.title_sale_rl_back).isShown());
    }

    @Test
    public void aRecreatedSaleHomeShowsOneHome() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        EcoActivityCtrl.getInstance().jumpToTodaySaleNoTabHasBtn(app);
        ActivityController<SaleHomeActivity> controller =
                Robolectric.buildActivity(SaleHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the screen turns: the activity is made again from its saved state
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Collects every SaleHomeFragment in the recreated manager; if the restored fragment and a
        // newly added one were both present, the count would be 2.
        List<Fragment> homes = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SaleHomeFragment) {
                homes.add(fragment);
            }
        }
        assertEquals(1, homes.size());
        assertTrue(homes.get(0).getView().isShown());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void backOffersToStayOrLeave() {
        // The is_show_back_guide=true query is what makes the first back show the guide.
        SaleHomeActivity activity = Screens.openRoute("oblatia:///sale/home?is_show_back_guide=true", SaleHomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the guide requested, the first back shows the dialog instead of finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, which is the guide opened by the
        // back press.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.assertInsideWindow("the close button", dialog.findViewById(R.id.iv_close));
        Screens.assertInsideWindow("leave", dialog.findViewById(R.id.tv_leave));
        Screens.assertInsideWindow("stay", dialog.findViewById(R.id.tv_stady));
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.tv_leave)).getText().toString());
        assertEquals("Stay", ((TextView) dialog.findViewById(R.id.tv_stady)).getText().toString());

        // Tapping "stay" must close the dialog and leave the activity running.
        dialog.findViewById(R.id.tv_stady).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void theSignEntryOpensTheCoinLink() {
        Application app = RuntimeEnvironment.getApplication();
        // the coin link, as the Mine tab stores it from the server's client components
        EcoSPHepler.getShareInstance().putString2("youbi_redirect_url", "oblatia:///sale/sign");
        // The coin link is stored before the route opens, so the home reads it as it builds its
        // bar.
        SaleHomeActivity activity = Screens.openRoute("oblatia:///sale/home", SaleHomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the sign entry shows its icon at the bar's right, beside the search box, a fingertip wide
        View sign = activity.findViewById(R.id.viSignRightView);
        View search = activity.findViewById(R.id.title_sale_home_search);
        Screens.assertInsideWindow("the sign entry", sign);
        Screens.assertInsideWindow("the search box", search);
        // Requires at least 96 px of width and a left edge at or past the search box's right edge,
        // placing the entry to its right.
        assertTrue("the sign entry is " + sign.getWidth() + " px wide", sign.getWidth() >= 96 && sign.getLeft() >= search.getRight());

        Fingers.tap(sign.findViewById(R.id.iv_qian));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The null check turns a missing start into an assertion failure instead of a
        // NullPointerException.
        assertEquals(EcoSignCenterActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test(timeout = 60000)
    public void aFinishedBrowseTaskIsReported() throws Exception {
        // Thread-safe list: the server thread appends report bodies while the test thread polls
        // and reads them.
        List<String> reports = new CopyOnWriteArrayList<>();
        LocalServer server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("api/member_task/report")) {
                reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Task configs return one browse task, id 7, key business_channels, count_down 3,
            // remain_count 1; every other path gets "{}".
            return LocalServer.eco(path.endsWith("api/task/configs") ? "{\"browse_configs\":[{\"task_id\":7,"
                    + "\"task_key\":\"business_channels\",\"count_down\":3,\"remain_count\":1}]}" : "{}");
        });
        Application app = RuntimeEnvironment.getApplication();
        try {
            EcoHttpServer.coinServerAddress = server.address();
            LocalServer.initEcoClient();
            // Saving user 321 with a token makes the home see a signed-in user.
            AccountHelper.getInstance(app).saveUserId(321, "token-321");
            // The flow task view is initialized before the activity opens, in the order the
            // signed-in start uses.
            EcoFlowTaskView.getInstance().init(); // as the signed-in start does
            QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
            EcoActivityCtrl.getInstance().jumpToTodaySaleNoTabHasBtn(app);
            Robolectric.buildActivity(SaleHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // Waits up to 1000 rounds for the first report to arrive.
            for (int i = 0; i < 1000 && reports.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The first report's body is parsed, and its tasks array's first entry must be task 7.
            JSONObject task = new JSONObject(reports.get(0)).getJSONArray("tasks").getJSONObject(0);
            assertEquals(7, task.getInt("task_id"));
            // The reported span, end_at minus start_at, must be 2000 or more for a task whose
            // count_down is 3.
            assertTrue(reports.get(0), task.getLong("end_at") - task.getLong("start_at") >= 2000);
        } finally {
            // Signing out and stopping the server in finally happens even when an assertion fails,
            // so later tests start clean.
            AccountHelper.getInstance(app).saveUserId(0, "");
            server.stop();
        }
    }

    @Test(timeout = 60000)
    // A sandbox of its own: the coin server's URLs are fixed when EcoHttpConfigures is first loaded.
    @Config(instrumentedPackages = "com.oblatia.ecobase.manager.EcoUcoinSignManager")
    public void aSignedInHomeTakesACoinTotalWithoutData() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        LocalServer server = new LocalServer(exchange -> {
            // Only the /checkin path counts as the coin total; it answers with "null" data, and
            // every other path gets "{}".
            boolean total = exchange.getRequestURI().getPath().endsWith("/checkin");
            // Becomes true at the first checkin request and then stays true, because later
            // non-checkin requests find it no longer false.
            answered.compareAndSet(false, total);
            return LocalServer.eco(total ? "null" : "{}");
        });
        Application app = RuntimeEnvironment.getApplication();
        try {
            EcoHttpServer.coinServerAddress = server.address();
            LocalServer.initEcoClient();
            AccountHelper.getInstance(app).saveUserId(321, "token-321");
            SaleHomeActivity activity = Screens.openRoute("oblatia:///sale/home", SaleHomeActivity.class);
            for (int i = 0; i < 1000 && !answered.get(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("the coin total was not asked for", answered.get());
            // the answer reaches the home on the main thread
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG);
            // The home is still on screen after taking the empty data.
            assertTrue(home.getView().isShown());
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
            server.stop();
        }
    }

    @Test(timeout = 60000)
    // A sandbox of its own: the channel list URL is fixed when EcoHttpConfigures is first loaded.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.oblatia.ecomain.ui.adapter.SaleHomeAdapter")
    public void fewerChannelsAfterAScreenChangeKeepTheHomeOpen() throws Exception {
        // Read by the server thread on each request; starts at five channels and is lowered during
        // the test.
        AtomicInteger channels = new AtomicInteger(5);
        LocalServer server = new LocalServer(exchange -> {
            StringBuilder list = new StringBuilder();
            for (int i = 1; i <= channels.get(); i++) {
                // Builds {"id":i,"name":"Ci"} for i from 1 to the count, with a comma before all
                // but the first; a count of 3 gives C1, C2, C3.
                list.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"C").append(i).append("\"}");
            }
            // Only /api/channel/list gets the list; every other path answers "{}".
            return LocalServer.eco(exchange.getRequestURI().getPath().endsWith("/api/channel/list")
                    ? "{\"channel_list\":[" + list + "]}" : "{}");
        });
        try {
            SaleHomeActivity activity = openWithChannels(server, 5);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.sale_home_viewpager);
            // the user goes to the last channel; the server then lists three channels
            pager.setCurrentItem(4);
            shadowOf(Looper.getMainLooper()).idle();
            // Dropping to three channels leaves the selected index 4 past the end of the new list.
            channels.set(3);
            EventBus.getDefault().post(new ConfigurationChangedEvent()); // as the main screen does when the screen changes
            // Polls until the pager's adapter reports the new count of 3.
            for (int i = 0; i < 1000 && pager.getAdapter().getCount() != 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // One more second of main-looper time lets delayed work after the change settle before
            // the home is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(3, pager.getAdapter().getCount());
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG).getView().isShown());
        } finally {
            server.stop();
        }
    }

    @Test(timeout = 60000)
    // A sandbox of its own: the channel list URL is fixed when EcoHttpConfigures is first loaded.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.oblatia.ecomain.model.SaleHomeDo")
    public void changedChannelsShowTheChannelTheirTitleNames() throws Exception {
        AtomicBoolean changed = new AtomicBoolean();
        LocalServer server = new LocalServer(exchange -> {
            // Before the change the list is C1, C2; after it, C2, C3, so C2 moves from index 1 to
            // index 0.
            String list = changed.get() ? "{\"id\":2,\"name\":\"C2\"},{\"id\":3,\"name\":\"C3\"}"
                    : "{\"id\":1,\"name\":\"C1\"},{\"id\":2,\"name\":\"C2\"}";
            return LocalServer.eco(exchange.getRequestURI().getPath().endsWith("/api/channel/list")
                    ? "{\"channel_list\":[" + list + "]}" : "{}");
        });
        try {
            SaleHomeActivity activity = openWithChannels(server, 2);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.sale_home_viewpager);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the server now drops the first channel and lists a new one after the second
            changed.set(true);
            EventBus.getDefault().post(new ConfigurationChangedEvent()); // as the main screen does when the screen changes
            // Waits until the first page title reads "C2", which shows the new list has reached
            // the adapter.
            for (int i = 0; i < 1000 && !"C2".equals(String.valueOf(pager.getAdapter().getPageTitle(0))); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the page shown under the first title is the second channel's
            Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SaleHomeFragment.TAG);
            SaleChannelFragment shown = null;
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                // The page whose left edge equals the pager's scroll offset is the one on screen;
                // isVisible leaves out pages that are not shown.
                if (page instanceof SaleChannelFragment && page.isVisible() && page.getView().getLeft() == pager.getScrollX()) {
                    shown = (SaleChannelFragment) page;
                }
            }
            // The page on screen must carry channel id 2 and be the same instance the adapter
            // returns for position 0.
            assertEquals(2, shown.getModel().id);
            assertTrue(shown == ((SaleHomeAdapter) pager.getAdapter()).getItem(0));
        } finally {
            server.stop();
        }
    }

    /** The sale home on the server's channel list, once its pager holds that many channels. */
    private static SaleHomeActivity openWithChannels(LocalServer server, int count) throws InterruptedException {
        // The common address is set and the client rebuilt before the route opens, so the home's
        // channel request reaches this server.
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
        SaleHomeActivity activity = Screens.openRoute("oblatia:///sale/home", SaleHomeActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.sale_home_viewpager);
        // The adapter is null until the home sets it; the loop stops once its count equals the
        // expected one, or after 1000 rounds.
        for (int i = 0; i < 1000 && (pager.getAdapter() == null || pager.getAdapter().getCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }
}
