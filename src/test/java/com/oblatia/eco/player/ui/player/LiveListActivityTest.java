package com.oblatia.eco.player.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.widget.liveroom.LiveRoomView;
import com.oblatia.eco.player.widget.luckybag.LuckyBagPrizeResultDialog;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.http.EcoTeaConfigHelper;
import com.oblatia.ecobase.manager.ApiSwitchManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * /live/player opens the live room of the given live: it signs in to the live API, then shows the room's pager;
 * for a viewer who is not signed in, the header offers the follow prompt of the live config the app fetched at its
 * start, and the member rank is asked for the room's host and live. The room's lucky bag, its task done and its
 * draw due, is drawn at once: the cash prize shows its amount. On a phone, the prize, the room's follow card, the
 * goods pop-up with its goods and the authorization-failed dialog lie inside the window.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the live API's addresses are fixed as the live classes load, which earlier tests would do.
@Config(instrumentedPackages = "com.oblatia.eco.player.ui.player")
public class LiveListActivityTest {
    private LocalServer server;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path + "?" + exchange.getRequestURI().getQuery());
            String data = path.endsWith("/api/live/detail") ? "{\"host_id\":\"h9\",\"host_name\":\"Anna\",\"live_status\":1}"
                    : path.endsWith("/api/live/follow_tips") ? "{\"follow_tips_type\":2}"
                    : path.endsWith("/api/live/goods_list") ? "{\"pop_display_type\":1,\"display_type\":2,\"total\":1,"
                    + "\"has_more\":false,\"item_list\":[{\"item_id\":\"g1\",\"name\":\"Rice cooker\",\"vip_price\":\"99\","
                    + "\"original_price\":\"129\"}]}"
                    : path.endsWith("/api/live/lucky_bag") ? "{\"bag_id\":5,\"is_active\":true,\"has_finished\":true,\"countdown\":0}"
                    : path.endsWith("/api/live/lucky_bag/award") ? "{\"has_won\":true,\"title\":\"You won\",\"award_str\":"
                            + "\"Cash prize\",\"button_str\":\"Use it\",\"award_type\":3,\"amount\":\"8.88\"}"
                    : "{\"sign\":\"s1\",\"im_app_id\":1}";
            return path.equals("/tae_config")
                    ? "[{\"type\":\"live_config\",\"status\":true,\"data\":{\"no_login_follow\":{\"text\":\"Follow Anna\"},"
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

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void playerRouteOpensTheLiveRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start fetches the eco config, the live config among it
        EcoTeaConfigHelper.ecoInitialized = false;
        EcoTeaConfigHelper.requestTaeConfig(app);
        for (int i = 0; i < 500 && EcoSPHepler.getShareInstance().getString4("live_config").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///live/player?live_id=12"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/live/player", started.getStringExtra("uri-call-path"));

        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, started).setup().get();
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
        LiveRoomView room = (LiveRoomView) pager.getChildAt(0).findViewById(R.id.live_room_view);
        assertEquals("12", room.getLivePageDo().live_id);

        for (int i = 0; i < 300 && !paths.toString().contains("member_rank"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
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

        // the goods button opens the pop-up with the room's goods
        activity.findViewById(R.id.ibtn_baby_lib).performClick();
        Dialog goods = null;
        for (int i = 0; i < 500 && (goods == null || goods == prize); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            goods = ShadowDialog.getLatestDialog();
        }
        assertNotNull(paths.toString(), goods);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) goods.findViewById(R.id.tv_goods_count)).getText().toString());
        Screens.assertInsideWindow("the goods title bar", goods.findViewById(R.id.rl_top_bar));
        RecyclerView goodsList = goods.findViewById(R.id.rv_comments_list);
        View row = goodsList.getChildAt(0);
        assertEquals("Rice cooker", ((TextView) row.findViewById(R.id.tv_live_goods_name)).getText().toString());
        Screens.assertInsideWindow("the good the user taps", row.findViewById(R.id.layout_live_goods_item));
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
    }
}
