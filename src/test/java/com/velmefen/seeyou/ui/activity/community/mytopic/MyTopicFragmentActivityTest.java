/*
 * Opens the my topics screen by its route in Robolectric against a LocalServer. The server answers
 * the topics-by-type path with one published topic and records the query. Setup switches to a
 * signed-in account and accepts privacy before any screen opens. One test checks the list's single
 * row and the requested type. The other recreates the activity and waits for the list to load
 * again. It then enters edit mode and checks that back leaves edit mode without finishing the
 * activity.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.velmefen.seeyou.p_community.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The mine menu's oblatia:///circles/myTopic opens my topics, which lists the topics I published
 * as the community server (here a local one) sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicFragmentActivityTest {
    private LocalServer server;
    /**
     * Holds the query of the last topics request; it stays empty until that path is hit.
     */
    private String askedType = "";

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "[]";
            if (exchange.getRequestURI().getPath().equals("/v2/my_topics_by_type")) {
                // String.valueOf turns a missing query into the text null, so the type check fails
                // with a message instead of throwing.
                askedType = String.valueOf(exchange.getRequestURI().getQuery());
                data = "[{\"topic_id\":31,\"type\":2,\"title\":\"Our first walk\",\"forum_name\":\"Moms\","
                        + "\"published_date\":\"2026-12-01 10:00:00\",\"total_review\":3}]";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        // The user agreed to the privacy policy at the first start; until then requests wait.
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void theMyTopicRouteShowsMyPublishedTopics() throws Exception {
        MyTopicFragmentActivity activity = Screens.openRoute("oblatia:///circles/myTopic", MyTopicFragmentActivity.class);
        // The pull-to-refresh widget wraps a ListView, and the rows live in its refreshable view.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        // Polls up to 1000 rounds of 10 ms, idling the main looper each round, until the unwrapped
        // adapter holds a row.
        for (int i = 0; i < 1000 && topicsShown(list) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter topics = topicsShown(list);
        assertTrue("asked: " + askedType, topics != null);
        // The query is checked as raw text, so the parameter's position among any others does not
        // matter.
        assertTrue(askedType, askedType.contains("type=7"));
        assertEquals(1, topics.getCount());
        String shown = shownTexts(topics.getView(0, null, list));
        assertTrue(shown, shown.contains("Moms;"));
    }

    /**
     * After the phone is turned, a user who taps edit and then presses back leaves edit mode, as
     * before the turn, instead of being stuck in it.
     */
    @Test(timeout = 60000)
    public void backLeavesEditModeAfterTheScreenIsTurned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // The route must be handled; the intent it started, read back from the shadow application,
        // then becomes the activity's launch intent.
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///circles/myTopic"));
        ActivityController<MyTopicFragmentActivity> controller = Robolectric.buildActivity(MyTopicFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // recreate tears the activity down and rebuilds it with its saved state, as a
        // configuration change would; controller.get afterwards returns the new instance.
        controller.recreate();
        MyTopicFragmentActivity activity = controller.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        for (int i = 0; i < 1000 && topicsShown(list) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(topicsShown(list) != null);
        // performClick fires the edit listener directly, without a touch sequence.
        activity.findViewById(R.id.tvEditPublish).performClick();
        assertTrue(activity.isInEditMode);
        // Repeated taps on edit are ignored for half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Back pressed in edit mode must only leave edit mode; the activity must not start
        // finishing.
        activity.onBackPressed();
        assertFalse(activity.isInEditMode);
        assertFalse(activity.isFinishing());
    }

    /** The topic rows' adapter once it holds a row (the list wraps it with its footer). */
    private static ListAdapter topicsShown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A header or footer makes the list wrap its adapter; the wrapped one holds only topic
        // rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Returns null for a missing or empty adapter, so the callers keep polling.
        return adapter != null && adapter.getCount() > 0 ? adapter : null;
    }
}
