package com.velmefen.seeyou.ui.activity.community.rank;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.ui.my.MyProfileActivity;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The circle page's rank entry opens the circle's expert ranking, which lists the experts the
 * community server (here a local one) ranks for that circle.
 */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentActivityTest {

    /**
     * On a phone, the circle page shows its experts' avatars in its rank row; a signed-in user taps
     * the row and the ranking lists the experts, one row each, several on the screen.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theRankEntryListsTheCircleExperts() throws Exception {
        StringBuilder asked = new StringBuilder();
        LocalServer server = circleServer(asked);
        Application app = RuntimeEnvironment.getApplication();
        CommunityBlockActivity circle = openCircle(app, server);
        ViewGroup rankRow = (ViewGroup) circle.findViewById(R.id.ll_rank_list);
        // Two experts and the user's own avatar, each 32dp as the row's code counts them.
        assertEquals(3, rankRow.getChildCount());
        // From this screen's density: DeviceUtils keeps the density of the first test that asked.
        int avatarSize = (int) (32 * app.getResources().getDisplayMetrics().density + 0.5f);
        View[] avatars = {rankRow.getChildAt(0).findViewById(R.id.iv_avatar), rankRow.getChildAt(1).findViewById(R.id.iv_avatar),
                rankRow.getChildAt(2).findViewById(R.id.iv_my_avatar)};
        for (View avatar : avatars) {
            Screens.assertInsideWindow("an avatar of the rank row", avatar);
            assertEquals(avatarSize, avatar.getWidth());
            assertEquals(avatarSize, avatar.getHeight());
        }
        View rankEntry = circle.findViewById(R.id.rl_rank_mode);
        Screens.assertInsideWindow("the rank row", rankEntry);
        rankEntry.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RankFragmentActivity.class.getName(), started.getComponent().getClassName());

        RankFragmentActivity activity = Robolectric.buildActivity(RankFragmentActivity.class, started).setup().get();
        ListView list = shownRanking(activity);
        server.stop();
        assertTrue(asked.toString(), asked.toString().contains("forum_id=5"));
        assertTrue(rows(list), rows(list).contains("Ann;") && rows(list).contains("Bea;") && rows(list).contains("Cat;"));
        Screens.assertInsideWindow("the ranking's list", list);
        // Each expert is one row: the three experts lie inside the window, avatar, name and score each.
        for (String name : new String[] {"Ann", "Bea", "Cat"}) {
            View row = rowOf(list, name);
            Screens.assertInsideWindow(name + "'s row", row);
            Screens.assertInsideWindow(name + "'s name", row.findViewById(R.id.it_rank_list_tv_usrname));
            Screens.assertInsideWindow(name + "'s avatar", row.findViewById(R.id.it_rank_list_iv_avatar));
            Screens.assertInsideWindow(name + "'s score", row.findViewById(R.id.it_rank_list_tv_contribute));
        }
    }

    /**
     * On a phone, the ranking's title bar shows its back and rules buttons a finger wide at its two ends; a tap on
     * rules opens the ranking's rule page, a tap on back closes the ranking.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theRankTitleBarsBackAndRulesButtonsWork() throws Exception {
        LocalServer server = circleServer(new StringBuilder());
        Application app = RuntimeEnvironment.getApplication();
        CommunityBlockActivity circle = openCircle(app, server);
        circle.findViewById(R.id.rl_rank_mode).performClick();
        RankFragmentActivity activity = Robolectric.buildActivity(RankFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shownRanking(activity);
        server.stop();

        View bar = activity.getTitleBar().getTitleBar();
        Screens.assertInsideWindow("the title bar", bar);
        View back = activity.findViewById(R.id.baselayout_iv_left);
        View rules = activity.findViewById(R.id.baselayout_iv_rule);
        int finger = (int) (44 * activity.getResources().getDisplayMetrics().density);
        int[] inBar = new int[2];
        bar.getLocationInWindow(inBar);
        for (View button : new View[] {back, rules}) {
            Screens.assertInsideWindow("a title bar button", button);
            assertTrue("a title bar button's picture", ((android.widget.ImageView) button).getDrawable() != null);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            String where = button.getWidth() + "x" + button.getHeight() + " at " + at[0] + "," + at[1] + " in a bar at " + inBar[1];
            assertTrue(where, button.getWidth() >= finger && button.getHeight() >= finger);
            assertTrue(where, at[1] >= inBar[1] && at[1] + button.getHeight() <= inBar[1] + bar.getHeight());
        }
        assertTrue("back lies left of rules", back.getRight() <= activity.title.getLeft() && activity.title.getRight() <= rules.getLeft());

        Fingers.tap(rules);
        Intent rulePage = shadowOf(app).getNextStartedActivity();
        assertEquals(com.oblatia.ecobase.ui.EcoWebViewActivity.class.getName(), rulePage == null ? null : rulePage.getComponent().getClassName());
        String ruleUrl = rulePage.getStringExtra(com.oblatia.framework.ui.webview.WebViewFragment.URL);
        assertTrue(ruleUrl, ruleUrl.startsWith("http://localhost/rank/rules"));
        Fingers.tap(back);
        assertTrue(activity.isFinishing());
    }

    /**
     * On a phone, a tap on an expert's row of the ranking opens the profile page of that expert,
     * with the expert's user id.
     */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aTapOnAnExpertOpensThatExpertsProfile() throws Exception {
        LocalServer server = circleServer(new StringBuilder());
        Application app = RuntimeEnvironment.getApplication();
        CommunityBlockActivity circle = openCircle(app, server);
        Fingers.tap(circle.findViewById(R.id.rl_rank_mode));
        RankFragmentActivity ranking = Robolectric.buildActivity(RankFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = shownRanking(ranking);
        server.stop();
        View bea = rowOf(list, "Bea");
        Screens.assertInsideWindow("Bea's row", bea);
        Fingers.tap(bea);
        // The list clicks its row once the row's pressed state is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 100));
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(4, profile.getIntExtra("formID", -1));
    }

    /** Turning the phone shows the ranking once again, not a second ranking laid over the first. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void turningThePhoneKeepsOneRanking() throws Exception {
        LocalServer server = circleServer(new StringBuilder());
        Application app = RuntimeEnvironment.getApplication();
        CommunityBlockActivity circle = openCircle(app, server);
        Fingers.tap(circle.findViewById(R.id.rl_rank_mode));
        ActivityController<RankFragmentActivity> controller = Robolectric.buildActivity(RankFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shownRanking(controller.get());
        controller.recreate();
        RankFragmentActivity turned = controller.get();
        ListView list = shownRanking(turned);
        server.stop();
        int rankings = 0;
        for (Fragment fragment : turned.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DaRenFragment) {
                rankings++;
            }
        }
        assertEquals(1, rankings);
        assertTrue(rows(list), rows(list).contains("Cat;"));
    }

    /** A local community server for circle 5 with its experts Ann, Bea and Cat (user ids 3, 4 and 5); it notes the ranking's queries. */
    private static LocalServer circleServer(StringBuilder asked) throws Exception {
        return new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/v2/rank_all")) {
                asked.append(exchange.getRequestURI().getQuery()).append('|');
                // This request reads the model from the whole answer.
                return "{\"experts\":[{\"user_id\":3,\"ranking\":1,\"score\":90,\"screen_name\":\"Ann\",\"rank_icon\":\"h.png\",\"user_avatar\":{}},"
                        + "{\"user_id\":4,\"ranking\":2,\"score\":80,\"screen_name\":\"Bea\",\"rank_icon\":\"h.png\",\"user_avatar\":{}},"
                        + "{\"user_id\":5,\"ranking\":3,\"score\":70,\"screen_name\":\"Cat\",\"rank_icon\":\"h.png\",\"user_avatar\":{}}],"
                        + "\"mine\":{\"user_id\":9,\"ranking\":30,\"score\":10,\"forum_total_user\":50,\"screen_name\":\"Me\"},"
                        + "\"rule_url\":\"http://localhost/rank/rules\"}";
            }
            String data = "{}";
            if (path.equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\",\"expert_show_type\":1,\"has_expert\":true,\"expert\":["
                        + "{\"user_id\":3,\"user_avatar\":{\"medium\":\"a.png\"}},{\"user_id\":4,\"user_avatar\":{\"medium\":\"b.png\"}}]}";
            } else if (path.equals("/v2/topic_list")) {
                data = "{\"topics\":[{\"id\":71,\"type\":2,\"attr_type\":5,\"title\":\"Naps\"}],\"top_topics\":[]}";
            }
            return LocalServer.community(data);
        });
    }

    /** The circle page, opened by a signed-in user, once it shows its topic and its rank row. */
    private static CommunityBlockActivity openCircle(Application app, LocalServer server) throws Exception {
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setNickname("Ann");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        CommunityBlockActivity.enterActivity(app, 5);
        CommunityBlockActivity circle = Robolectric.buildActivity(CommunityBlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup rankRow = (ViewGroup) circle.findViewById(R.id.ll_rank_list);
        for (int i = 0; i < 1000 && !(shownTexts(circle.getWindow().getDecorView()).contains("Naps") && rankRow.getChildCount() == 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return circle;
    }

    /** The ranking's list, once it holds the three experts. */
    private static ListView shownRanking(RankFragmentActivity activity) throws Exception {
        ListView list = ((PullToRefreshRankListView) activity.findViewById(R.id.rank_plv)).getRefreshableView();
        for (int i = 0; i < 1000 && !rows(list).contains("Cat;"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** The list's shown row whose name is the given one. */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.it_rank_list_tv_usrname);
            if (shown != null && name.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not among the shown rows");
    }

    /** The texts of the list's rows as its adapter makes them. */
    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.append(shownTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }
}
