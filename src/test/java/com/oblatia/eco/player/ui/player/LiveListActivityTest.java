package com.oblatia.eco.player.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.widget.LiveTaskDialog;
import com.oblatia.eco.player.widget.NewUserRedPacketDialog;
import com.oblatia.eco.player.widget.liveroom.LiveRoomView;
import com.oblatia.eco.player.widget.luckybag.LuckyBagDetailDialog;
import com.oblatia.eco.player.widget.luckybag.LuckyBagPrizeResultDialog;
import com.oblatia.eco.player.ui.vod.LiveExplainActivity;
import com.oblatia.eco.player.ui.vod.LivePlayBackActivity;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.eco.tim.widget.InputTextMsgDialog;
import com.oblatia.eco.tim.widget.LivingGoodsDialog;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.http.EcoTeaConfigHelper;
import com.oblatia.ecobase.manager.ApiSwitchManager;
import com.oblatia.ecobase.manager.LivePlayerManager;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.notifycation.NotifycationController;
import com.oblatia.framework.notifycation.NotifycationSetting;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.account.safe.runnable.PhoneDnaLoginSuccessTask;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * /live/player opens the live room of the given live: it signs in to the live API, then shows the room's pager;
 * for a viewer who is not signed in, the header offers the follow prompt of the live config the app fetched at its
 * start, and the member rank is asked for the room's host and live. The room's lucky bag, its task done and its
 * draw due, is drawn at once: the cash prize shows its amount. On a phone, the prize, the room's follow card, the
 * goods pop-up with its goods and the authorization-failed dialog lie inside the window; the room's comment entry,
 * share, goods and close buttons show at a finger's size and a tap on each does its job, however many comments the room
 * shows. A lucky bag shows only once the room's answer starts one. While the viewer is out of the app, a notification
 * tells that the live plays on.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the live API's addresses are fixed as the live classes load, which earlier tests would do; so its
// tests share one server, whose address those classes keep.
@Config(instrumentedPackages = "com.oblatia.eco.player.ui.player")
public class LiveListActivityTest {
    private static LocalServer server;
    private static final List<String> paths = new CopyOnWriteArrayList<>();
    private ActivityController<? extends BaseLiveActivity> room;
    /** The live API's answer for the room's lucky bag: by default its task done and its draw due. */
    private static volatile String luckyBag;
    /** The live API's whole answer for the room's detail, which carries whether the viewer follows the host. */
    private static volatile String liveDetail;
    /** The live API's answer for the room's fans tasks. */
    private static volatile String tasks;
    /** The live API's answer for the room's new-user red packet. */
    private static volatile String redPacket;

    @Before
    public void startServer() throws Exception {
        paths.clear();
        luckyBag = "{\"bag_id\":5,\"is_active\":true,\"has_finished\":true,\"countdown\":0}";
        liveDetail = LocalServer.eco("{\"host_id\":\"h9\",\"host_name\":\"Anna\",\"live_status\":1,\"group_id\":\"g12\"}");
        tasks = "{\"title\":\"Fans tasks\",\"amount\":3,\"member_task_list\":["
                + task(1, "Follow the host", "oblatia:///live/follow?type=5") + "," + task(2, "Like the live", "oblatia:///live/praise")
                + "," + task(3, "Say hello", "oblatia:///live/comment?comment=Hello%20Anna") + ","
                + task(4, "Share the live", "oblatia:///live/share") + "," + task(5, "See the goods", "oblatia:///live/goodsList") + "]}";
        redPacket = "{}";
        if (server == null) server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path + "?" + exchange.getRequestURI().getQuery());
            if (path.endsWith("/api/live/detail")) return liveDetail;
            String data = path.endsWith("/api/live/follow_tips") ? "{\"follow_tips_type\":2}"
                    : path.endsWith("/api/live/goods_list") ? "{\"pop_display_type\":1,\"display_type\":2,\"total\":1,"
                    + "\"has_more\":false,\"item_list\":[{\"item_id\":\"g1\",\"name\":\"Rice cooker\",\"vip_price\":\"99\","
                    + "\"original_price\":\"129\",\"redirect_url\":\"oblatia:///youpin/orderConfirm?item_id=g1\"}]}"
                    : path.endsWith("/api/live/member_task_list") ? tasks
                    : path.endsWith("/api/live/red_packet") ? redPacket
                    : path.endsWith("/api/live/lucky_bag") ? luckyBag
                    : path.endsWith("/api/live/lucky_bag/detail") ? "{\"title\":\"Lucky bag\",\"countdown_str\":\"Draw in\","
                            + "\"lucky_bag_count_prefix\":\"\",\"lucky_bag_count\":\"3\",\"lucky_bag_count_suffix\":\" bags\","
                            + "\"partake_count_str\":\"12 taking part\",\"button_str\":\"Take part\",\"task_data\":{\"title\":"
                            + "\"Say hello\",\"desc\":\"Send a comment\",\"type\":2,\"comment\":\"Hi Anna\"},\"award_list\":["
                            + "{\"desc\":\"Rice cooker\",\"lucky_bag_count_str\":\"1\",\"pict_url\":\"" + server.host() + "/cooker.png\"},"
                            + "{\"desc\":\"Tea cup\",\"lucky_bag_count_str\":\"2\"}]}"
                    : path.endsWith("/api/live/lucky_bag/award") ? "{\"has_won\":true,\"title\":\"You won\",\"award_str\":"
                            + "\"Cash prize\",\"button_str\":\"Use it\",\"award_type\":3,\"amount\":\"8.88\"}"
                    : "{\"sign\":\"s1\",\"im_app_id\":1}";
            return path.equals("/tae_config")
                    ? "[{\"type\":\"live_config\",\"status\":true,\"data\":{\"no_login_follow\":{\"text\":\"Follow Anna\"},"
                    + "\"task_panel\":{\"title\":\"Fans club\"},\"live_zan_switch\":true,"
                    + "\"follow_tip\":{\"count\":3,\"start_to_show_seconds\":1,\"disappear_seconds\":60,"
                    + "\"subtitle\":\"New lives every week\",\"follow_str\":\"Follow\"}}}]"
                    : LocalServer.eco(data);
        });
        EcoHttpServer.liveServerAddress = server.address();
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        EcoHttpHelper.init(app, true, "utf-8");
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        AppInitManager.getInstance().setPrivacyAccepted(true);
        // the app keeps the activity in front, which the routes act on
        QuavolixWatcher.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        // the eco config's host, as the API host switch sets it
        EcoSPHepler.getShareInstance().putBoolean("yzj_api_host_config", true);
        EcoSPHepler.getShareInstance().putString("yzj_api_host_list", "[{\"path_url\":\"tae_config\",\"host_url\":\""
                + server.host() + "\"}]");
        ApiSwitchManager.getInstance().reloadHostList();
    }

    /** The viewer leaves the room. */
    @After
    public void leaveRoom() {
        if (room != null) room.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void playerRouteOpensTheLiveRoom() throws Exception {
        LiveListActivity activity = openRoom();
        assertRoomFromTheTop(activity, activity.findViewById(R.id.tv_message_input));
        String rank = paths.stream().filter(p -> p.contains("member_rank")).findFirst().orElse(paths.toString());
        assertTrue(rank, rank.contains("host_id=h9") && rank.contains("live_id=12"));
        View rankView = activity.findViewById(R.id.live_member_rank_view);
        assertEquals(paths + EcoSPHepler.getShareInstance().getString4("live_config"), "Follow Anna", ((TextView) rankView.findViewById(R.id.tv_rank_value)).getText().toString());

        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof LuckyBagPrizeResultDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(paths.toString(), prize instanceof LuckyBagPrizeResultDialog && prize.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        TextView amount = (TextView) prize.findViewById(R.id.tv_prize_amout);
        assertEquals("8.88", amount.getText().toString());
        Screens.assertInsideWindow("the cash prize", amount);
        TextView confirm = (TextView) prize.findViewById(R.id.tv_button_confirm);
        assertEquals("Use it", confirm.getText().toString());
        Screens.assertInsideWindow("the prize's button", confirm);
        prize.dismiss();

        // a second after the room opens, the follow card of the live config slides up for a viewer who does not follow
        for (int i = 0; i < 300 && !paths.toString().contains("follow_tips"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        View followTip = activity.findViewById(R.id.live_follow_tip_view);
        for (int i = 0; i < 300 && followTip.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView follow = followTip.findViewById(R.id.btn_focu_host);
        assertEquals("Follow", follow.getText().toString());
        Screens.assertInsideWindow("the follow card", followTip.findViewById(R.id.linaer_host_focus_tip));
        Screens.assertInsideWindow("the follow button", follow);
        // a tap on the room above the card closes it
        followTip.findViewById(R.id.focus_tip_outside).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, followTip.getVisibility());

        // the comment entry opens the comment box; the share button the share list
        Fingers.tap(shownButton("the comment entry", activity.findViewById(R.id.tv_message_input)));
        waitForDialog(InputTextMsgDialog.class).dismiss();
        Fingers.tap(shownButton("the share button", activity.findViewById(R.id.iv_share)));
        waitForDialog(EcoTaeItemShareDialog.class).dismiss();
        // the goods button opens the pop-up with the room's goods
        Fingers.tap(shownButton("the goods button", activity.findViewById(R.id.ibtn_baby_lib)));
        Dialog goods = waitForDialog(LivingGoodsDialog.class);
        assertEquals("1", ((TextView) goods.findViewById(R.id.tv_goods_count)).getText().toString());
        Screens.assertInsideWindow("the goods title bar", goods.findViewById(R.id.rl_top_bar));
        RecyclerView goodsList = goods.findViewById(R.id.rv_comments_list);
        View row = goodsList.getChildAt(0);
        assertEquals("Rice cooker", ((TextView) row.findViewById(R.id.tv_live_goods_name)).getText().toString());
        Screens.assertInsideWindow("the good the user taps", row.findViewById(R.id.layout_item_advance));
        goods.dismiss();

        // a web page that failed to authorize the live shop tells so over the room
        String failed = "{\"authorize_failed_str\":\"The shop could not be linked\",\"btn_str\":\"Ask for help\","
                + "\"btn_redirect_url\":\"oblatia:///web?url=help\"}";
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/authorizefailed?params=" + Base64Encoder.encode(failed)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bindFailed = ShadowDialog.getLatestDialog();
        TextView result = bindFailed.findViewById(R.id.tv_content);
        assertEquals("The shop could not be linked", result.getText().toString());
        Screens.assertInsideWindow("the failure text", result);
        Screens.assertInsideWindow("the confirm button", bindFailed.findViewById(R.id.tv_btn));
        Screens.assertInsideWindow("the help button", bindFailed.findViewById(R.id.tv_kefu));
        Screens.assertInsideWindow("the close button", bindFailed.findViewById(R.id.iv_close));
        bindFailed.dismiss();
        // the room's close button leaves the room
        Fingers.tap(shownButton("the room's close button", activity.findViewById(R.id.ibtn_quit)));
        assertTrue(activity.isFinishing());
    }

    /** While the server gives no answer on whether the viewer follows the host, the header's follow button offers to follow. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theFollowButtonOffersToFollowWhenTheRoomFailsToLoad() throws Exception {
        liveDetail = "{\"status\":false,\"code\":500,\"msg\":\"Busy\"}";
        LiveListActivity activity = openRoom();
        TextView follow = (TextView) activity.findViewById(R.id.btn_focus);
        Screens.assertInsideWindow("the follow button", follow);
        assertEquals("关注", follow.getText().toString());
    }

    /** /live/explain opens the explain clip's room, which shows its way back in place of the comment entry; it leaves the room. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void explainRouteShowsTheWayBack() throws Exception {
        LiveExplainActivity activity = openRoom("/live/explain", LiveExplainActivity.class);
        assertRoomFromTheTop(activity, activity.findViewById(R.id.relative_back_player));
        assertFalse(activity.findViewById(R.id.tv_message_input).isShown());
        assertFalse("the explain clip shows a lucky bag", activity.findViewById(R.id.live_lucky_bag).isShown());
        Fingers.tap(shownButton("the way back", activity.findViewById(R.id.relative_back_player)));
        assertTrue(activity.isFinishing());
    }

    /**
     * Comments reach the room over its IM group; after six of them the newest shows, and the comment entry, share and
     * goods buttons still lie inside the window at their size and do their job on a tap.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void commentsLeaveTheControlsInTheWindow() throws Exception {
        LiveListActivity activity = openRoom();
        waitForDialog(LuckyBagPrizeResultDialog.class).dismiss();
        for (int i = 1; i <= 6; i++) {
            comment("g12", i, "Comment number " + i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // meanwhile the follow card has slid up over the room; a tap above it closes it
        View followTip = activity.findViewById(R.id.live_follow_tip_view);
        for (int i = 0; i < 300 && followTip.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fingers.tap(followTip.findViewById(R.id.focus_tip_outside));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, followTip.getVisibility());
        RecyclerView comments = (RecyclerView) activity.findViewById(R.id.recycle_msg_list);
        assertEquals(6, comments.getAdapter().getItemCount());
        View newest = comments.getChildAt(comments.getChildCount() - 1);
        TextView newestText = newest.findViewById(R.id.tv_msg);
        assertTrue(newestText.getText().toString(), newestText.getText().toString().contains("Comment number 6"));
        Screens.assertInsideWindow("the newest comment", newestText);

        Fingers.tap(shownButton("the comment entry", activity.findViewById(R.id.tv_message_input)));
        waitForDialog(InputTextMsgDialog.class).dismiss();
        Fingers.tap(shownButton("the share button", activity.findViewById(R.id.iv_share)));
        waitForDialog(EcoTaeItemShareDialog.class).dismiss();
        Fingers.tap(shownButton("the goods button", activity.findViewById(R.id.ibtn_baby_lib)));
        waitForDialog(LivingGoodsDialog.class).dismiss();
    }

    /**
     * A room whose lucky bag has started shows the bag with its count-down; a signed-in viewer's tap on it opens its
     * detail, a panel with its count-down, task and prize rows, closed by its close button or a tap above it, whose join
     * button does the task.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aStartedLuckyBagShowsItsCountDownAndOpensItsDetail() throws Exception {
        luckyBag = "{\"bag_id\":6,\"is_active\":true,\"has_finished\":false,\"countdown\":90}";
        AccountHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId(4545, "token-4545");
        try {
            LiveListActivity activity = openRoom();
            View bag = activity.findViewById(R.id.live_lucky_bag);
            for (int i = 0; i < 500 && !bag.isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Screens.assertInsideWindow("the lucky bag", bag);
            String left = ((TextView) bag.findViewById(R.id.live_count_timer)).getText().toString();
            assertTrue("the lucky bag's count-down shows '" + left + "'", left.matches("0[01]:[0-5][0-9]"));
            Fingers.tap(bag);
            Dialog detail = waitForDialog(LuckyBagDetailDialog.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bag's next tick reaches the panel
            TextView title = detail.findViewById(R.id.tv_title);
            assertEquals("Lucky bag", title.getText().toString());
            Screens.assertInsideWindow("the bag's title", title);
            TextView countDown = detail.findViewById(R.id.tv_count_down_time);
            assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("0[01]:[0-5][0-9]"));
            Screens.assertInsideWindow("the bag's count-down", countDown);
            RecyclerView prizes = detail.findViewById(R.id.rv_prize);
            assertEquals("the prize rows show '" + Screens.shownTexts(prizes) + "'", 2, prizes.getChildCount());
            assertTrue(Screens.shownTexts(prizes), Screens.shownTexts(prizes).matches("Rice cooker;.*Tea cup;.*"));
            Screens.assertInsideWindow("the last prize", prizes.getChildAt(1).findViewById(R.id.tv_lucky_des));
            shownButton("the join button", detail.findViewById(R.id.tv_join));
            Fingers.tap(shownButton("the close button", detail.findViewById(R.id.img_close)));
            assertFalse("a tap on close leaves the detail open", detail.isShowing());
            // a tap outside the panel closes it too; join opens the comment box with the task's words
            tapTheBag(activity, bag);
            Fingers.tapAt(waitForDialog(LuckyBagDetailDialog.class).getWindow().getDecorView(), 540, 100);
            assertFalse("a tap outside leaves the detail open", detail.isShowing());
            tapTheBag(activity, bag);
            Fingers.tap(waitForDialog(LuckyBagDetailDialog.class).findViewById(R.id.tv_join));
            assertFalse(detail.isShowing());
            assertEquals("Hi Anna", String.valueOf(((TextView) waitForDialog(InputTextMsgDialog.class).findViewById(R.id.et_input_message)).getHint()));
        } finally {
            AccountHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId(0, "");
        }
    }

    /** A tap on the room's lucky bag, the follow card first closed by a tap above it if it has slid up over the room. */
    private static void tapTheBag(BaseLiveActivity activity, View bag) throws InterruptedException {
        View followTip = activity.findViewById(R.id.live_follow_tip_view);
        if (followTip.isShown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Fingers.tap(followTip.findViewById(R.id.focus_tip_outside));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Thread.sleep(800); // the bag takes a tap 800 ms after the last
        Fingers.tap(bag);
    }

    /**
     * The room's IM group sends a viewer's comment: the IM SDK hands it to the message listener the room registered last
     * (the stand-in SDK never comes up, so each of the room's logins registers one more).
     */
    @SuppressWarnings("unchecked")
    private static void comment(String group, int id, String text) throws Exception {
        Field registered = V2TIMManager.class.getDeclaredField("simpleMsgListeners");
        registered.setAccessible(true);
        List<V2TIMSimpleMsgListener> listeners = (List<V2TIMSimpleMsgListener>) registered.get(V2TIMManager.getInstance());
        assertFalse("the room registered no IM listener", listeners.isEmpty());
        String chat = "{\\\"msg_id\\\":\\\"m" + id + "\\\",\\\"nickname\\\":\\\"Viewer " + id + "\\\",\\\"msg_txt\\\":\\\"" + text + "\\\"}";
        String message = "{\"im_type\":1,\"user_name\":\"Viewer " + id + "\",\"data\":\"" + chat + "\"}";
        listeners.get(listeners.size() - 1).onRecvGroupCustomMessage("m" + id, group, new V2TIMGroupMemberInfo(),
                message.getBytes(StandardCharsets.UTF_8));
    }

    /** A replay opened by /live/playback fills the window from its top too. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void playbackRouteOpensTheReplayFromTheTop() throws Exception {
        LivePlayBackActivity activity = openRoom("/live/playback", LivePlayBackActivity.class);
        assertRoomFromTheTop(activity, activity.findViewById(R.id.tv_message_input));
    }

    /** The room fills the window from its top with no title bar over it: its header and close button at the top, the control at its bottom. */
    private static void assertRoomFromTheTop(Activity activity, View control) {
        View window = activity.getWindow().getDecorView();
        List<View> views = new ArrayList<>(Collections.singletonList(window));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            assertFalse("a title bar " + view.getWidth() + "x" + view.getHeight() + " over the room", view instanceof TitleBarCommon && view.isShown() && view.getHeight() > 0);
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
        }
        int[] at = new int[2];
        activity.findViewById(R.id.menu_drawer).getLocationInWindow(at);
        assertEquals("the room's top", 0, at[1]);
        // the header and the close button lie just under the status bar, their top margin from the window's top
        for (View top : new View[]{activity.findViewById(R.id.live_play_header), activity.findViewById(R.id.ibtn_quit)}) {
            Screens.assertInsideWindow("the room's header or close button", top);
            top.getLocationInWindow(at);
            assertEquals(top.toString(), ((ViewGroup.MarginLayoutParams) top.getLayoutParams()).topMargin, at[1]);
        }
        Screens.assertInsideWindow("the room's control", control);
        control.getLocationInWindow(at);
        assertTrue("the room's control is at " + at[1], at[1] > window.getHeight() / 2);
    }

    /** The button as the room shows it: inside the window, at least 36dp a side, with its picture or its word. */
    private static View shownButton(String what, View button) {
        Screens.assertInsideWindow(what, button);
        assertTrue(what + " is " + button.getWidth() + "x" + button.getHeight(), Math.min(button.getWidth(), button.getHeight()) >= 108);
        assertTrue(what + " shows no picture or word", button instanceof ImageView ? ((ImageView) button).getDrawable() != null
                : button instanceof TextView ? ((TextView) button).getHint() != null || ((TextView) button).length() > 0
                : !Screens.shownTexts(button).isEmpty());
        return button;
    }

    private LiveListActivity openRoom() throws Exception {
        return openRoom("/live/player", LiveListActivity.class);
    }

    /** The start fetches the eco config, the live config among it; then the route (/live/player) with live_id=12 opens its room. */
    private <T extends BaseLiveActivity> T openRoom(String route, Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start fetches the eco config, the live config among it
        EcoTeaConfigHelper.ecoInitialized = false;
        EcoTeaConfigHelper.requestTaeConfig(app);
        for (int i = 0; i < 500 && EcoSPHepler.getShareInstance().getString4("live_config").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia://" + route + "?live_id=12"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertEquals(route, started.getStringExtra("uri-call-path"));

        ActivityController<T> opened = Robolectric.buildActivity(type, started).setup();
        room = opened;
        T activity = opened.get();
        for (int i = 0; i < 300 && activity.getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(paths.toString(), activity.getSupportFragmentManager().findFragmentByTag(LiveListFragment.TAG));
        shadowOf(Looper.getMainLooper()).idle();

        // the pager's one page is the room of the routed live
        RecyclerView pager = (RecyclerView) activity.findViewById(R.id.recycle_live_list);
        Screens.layout(pager, 1920);
        assertEquals(1, pager.getAdapter().getItemCount());
        LiveRoomView roomView = (LiveRoomView) pager.getChildAt(0).findViewById(R.id.live_room_view);
        assertEquals("12", roomView.getLivePageDo().live_id);
        // the room's live has loaded: the member rank is asked for its host
        for (int i = 0; i < 300 && !paths.toString().contains("member_rank"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String task(int id, String title, String redirect) {
        return "{\"host_task_id\":" + id + ",\"title\":\"" + title + "\",\"btn_str\":\"Go\",\"finished_count\":0,"
                + "\"total_count\":1,\"btn_redirect_url\":\"" + redirect + "\"}";
    }

    /** The task panel's button of the task with this title, scrolled into sight as the user would. */
    private View taskButton(Dialog panel, String title) throws InterruptedException {
        RecyclerView list = panel.findViewById(R.id.rcy_live_task_list);
        // each show of the panel asks for its tasks again: the rows come when the answer does
        for (int attempt = 0; attempt < 500; attempt++) {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView rowTitle = list.getChildAt(i).findViewById(R.id.tv_live_task_title); // the first row is the panel's header
                    View button = list.getChildAt(i).findViewById(R.id.tv_to_make);
                    if (rowTitle != null && title.equals(rowTitle.getText().toString()) && button.getBottom() + list.getChildAt(i).getTop() <= list.getHeight()) {
                        Screens.assertInsideWindow(title, button);
                        return button;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError(title + " not in the task panel: " + Screens.shownTexts(list) + " " + paths);
    }

    private static Dialog waitForDialog(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 500 && !(type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.getSimpleName() + " is not shown: " + dialog, type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    /**
     * The task panel opens from its link in the room (/live/taskAlert) for a signed-in viewer; its buttons do their task in the
     * room: follow asks the live API, like counts one more, share shows the share list, the goods button opens the goods
     * pop-up, and say-hello opens the comment box with the task's words; /live/close closes the panel.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void taskPanelButtonsDoTheirTasksInTheRoom() throws Exception {
        AccountHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId(4545, "token-4545");
        try {
            LiveListActivity activity = openRoom();
            // the room's lucky bag, its draw due, shows its prize first
            waitForDialog(LuckyBagPrizeResultDialog.class).dismiss();
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/taskAlert"));
            Dialog panel = waitForDialog(LiveTaskDialog.class);
            for (int i = 0; i < 300 && ((RecyclerView) panel.findViewById(R.id.rcy_live_task_list)).getChildCount() < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            taskButton(panel, "Follow the host").performClick();
            for (int i = 0; i < 300 && paths.stream().noneMatch(p -> p.contains("/api/live/follow?")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("/api/live/follow?")));

            TextView likes = (TextView) activity.findViewById(R.id.tv_like_count);
            String before = likes.getText().toString();
            taskButton(panel, "Like the live").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the room counts the like: its count shows, one more than before
            assertEquals(View.VISIBLE, likes.getVisibility());
            assertTrue(before + " -> " + likes.getText(), Integer.parseInt(likes.getText().toString()) > (before.isEmpty() ? 0 : Integer.parseInt(before)));

            taskButton(panel, "Share the live").performClick();
            waitForDialog(EcoTaeItemShareDialog.class).dismiss();

            taskButton(panel, "See the goods").performClick();
            Dialog goods = waitForDialog(LivingGoodsDialog.class);
            assertEquals("1", ((TextView) goods.findViewById(R.id.tv_goods_count)).getText().toString());
            goods.dismiss();

            assertTrue(panel.isShowing());
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/close"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(panel.isShowing());

            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/taskAlert"));
            waitForDialog(LiveTaskDialog.class);
            taskButton(panel, "Say hello").performClick();
            Dialog comment = waitForDialog(InputTextMsgDialog.class);
            assertFalse(panel.isShowing());
            assertEquals("Hello Anna", String.valueOf(((TextView) comment.findViewById(R.id.et_input_message)).getHint()));
            // the comment box spans the screen, at its first show and at the next
            assertEquals("the comment box", 1080, ((View) comment.findViewById(R.id.et_input_message).getParent()).getWidth());
            comment.dismiss();
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/taskAlert"));
            waitForDialog(LiveTaskDialog.class);
            taskButton(panel, "Say hello").performClick();
            assertEquals("the comment box", 1080, ((View) waitForDialog(InputTextMsgDialog.class).findViewById(R.id.et_input_message).getParent()).getWidth());
        } finally {
            AccountHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId(0, "");
        }
    }

    /** A room with no fans tasks yet opens its task panel all the same. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void taskPanelWithNoTasksOpens() throws Exception {
        tasks = "{\"title\":\"Fans tasks\",\"amount\":0,\"member_task_list\":[]}";
        AccountHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId(4545, "token-4545");
        try {
            openRoom();
            waitForDialog(LuckyBagPrizeResultDialog.class).dismiss();
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/taskAlert"));
            Dialog panel = waitForDialog(LiveTaskDialog.class);
            for (int i = 0; i < 300 && paths.stream().noneMatch(p -> p.contains("member_task_list")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("member_task_list")));
            assertTrue(panel.isShowing());
        } finally {
            AccountHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId(0, "");
        }
    }

    /** A new viewer gets the room's new-user red packet, with its rank rows, a row without an amount among them. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void newUserRedPacketShowsARankRowWithoutAnAmount() throws Exception {
        liveDetail = LocalServer.eco("{\"host_id\":\"h9\",\"host_name\":\"Anna\",\"live_status\":1,\"group_id\":\"g12\","
                + "\"show_new_user_red_packet\":true}");
        luckyBag = "{\"bag_id\":5,\"is_active\":false}";
        redPacket = "{\"type\":1,\"subtitle\":\"For new viewers\",\"ranking_list\":["
                + "{\"rank_str\":\"Mia got 5.00\",\"amount_str\":\"5.00\"},{\"rank_str\":\"Leo got a red packet\"}]}";
        openRoom();
        Dialog packet = waitForDialog(NewUserRedPacketDialog.class);
        ViewGroup ranks = packet.findViewById(R.id.auto_scroll_tv_rank_list);
        assertEquals(2, ranks.getChildCount());
        assertEquals("Leo got a red packet", ((TextView) ranks.getChildAt(1)).getText().toString());
    }

    /** A tap on a row of the goods pop-up opens that good's page. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aGoodsRowOpensItsGood() throws Exception {
        LiveListActivity activity = openRoom();
        waitForDialog(LuckyBagPrizeResultDialog.class).dismiss();
        activity.findViewById(R.id.ibtn_baby_lib).performClick();
        Dialog goods = waitForDialog(LivingGoodsDialog.class);
        View row = ((RecyclerView) goods.findViewById(R.id.rv_comments_list)).getChildAt(0).findViewById(R.id.layout_item_advance);
        Screens.assertInsideWindow("the good the user taps", row);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the good's page opens", opened);
        assertEquals("oblatia:///youpin/orderConfirm?item_id=g1", opened.getStringExtra("uri-call-all"));
    }

    /**
     * A viewer not signed in taps the room's follow button and signs in: back in the room, the goods button and the
     * task panel's goods task open the goods pop-up, whose row opens its good, and the panel's links act in the room.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void afterSigningInFromTheRoomTheGoodsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            LiveListActivity activity = openRoom();
            Dialog prize = waitForDialog(LuckyBagPrizeResultDialog.class);
            prize.dismiss();
            shadowOf(app).clearNextStartedActivities();
            View follow = activity.findViewById(R.id.btn_focus);
            Screens.assertInsideWindow("the follow button", follow);
            Fingers.tap(follow);
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // the login screen covers the room; the server accepts the sign-in there, and the viewer comes back
            room.pause().stop();
            UserController user = UserController.getInstance();
            new PhoneDnaLoginSuccessTask(user.isLoggedIn(app), user.getCurrentUserId(app), user.getServerUserId(app))
                    .onSuccess("{\"authentication_token\":\"token-4545\",\"user\":{\"id\":4545,\"screen_name\":\"Mia\"}}");
            shadowOf(Looper.getMainLooper()).idle();
            room.restart().resume();
            for (int i = 0; i < 300 && paths.stream().noneMatch(p -> p.contains("nick_name")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("nick_name")));
            // the room, set up again for the signed-in viewer, draws its lucky bag for them too
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == prize; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            waitForDialog(LuckyBagPrizeResultDialog.class).dismiss();

            Fingers.tap(activity.findViewById(R.id.ibtn_baby_lib));
            Dialog goods = waitForDialog(LivingGoodsDialog.class);
            View row = ((RecyclerView) goods.findViewById(R.id.rv_comments_list)).getChildAt(0).findViewById(R.id.layout_item_advance);
            shadowOf(app).clearNextStartedActivities();
            Fingers.tap(row);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull("the good's page opens", opened);
            assertEquals("oblatia:///youpin/orderConfirm?item_id=g1", opened.getStringExtra("uri-call-all"));
            goods.dismiss();

            paths.clear();
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/taskAlert"));
            Dialog panel = waitForDialog(LiveTaskDialog.class);
            taskButton(panel, "See the goods").performClick();
            waitForDialog(LivingGoodsDialog.class).dismiss();
            taskButton(panel, "Follow the host").performClick();
            for (int i = 0; i < 300 && paths.stream().noneMatch(p -> p.contains("/api/live/follow?")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("/api/live/follow?")));
            TextView likes = (TextView) activity.findViewById(R.id.tv_like_count);
            String before = likes.getText().toString();
            taskButton(panel, "Like the live").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(before + " -> " + likes.getText(), Integer.parseInt(likes.getText().toString()) > (before.isEmpty() ? 0 : Integer.parseInt(before)));
            taskButton(panel, "Share the live").performClick();
            waitForDialog(EcoTaeItemShareDialog.class).dismiss();
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/close"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(panel.isShowing());
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
        }
    }

    /** The viewer leaves the app while the live plays: the notification that it plays on shows; back in the room, it goes. */
    @Test(timeout = 60000)
    // A sandbox of its own: the app's foreground watcher and the notification controller keep the first Application.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.oblatia.ecobase.manager.life")
    public void theLivePlaysOnInTheBackgroundWithItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the app's start sets them up
        AppLifeManger.getInstance().init();
        NotifycationController.getInstance().init(app, NotifycationSetting.newBuilder().build());
        openRoom();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(LivePlayerManager.getInstance().getPlayerView().isPlaying());
        assertEquals(0, shadowOf(notices).size());
        room.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notices).size());
        room.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notices).size());
    }
}
