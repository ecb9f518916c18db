/*
 * Drives the collections screen in Robolectric against a LocalServer that answers two paths. The
 * collect path returns one topic, and the read history records path returns one day holding a
 * single entry that redirects to topic 12. Setup switches to a signed-in account and accepts
 * privacy before any screen opens. The first test takes the first tab's fragment from the pager
 * adapter and waits until its list adapter holds a row. The second test switches to the read
 * history tab, draws the window so the pager moves, taps the entry and checks which activity
 * starts and with which topic id.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * My collections (CollectTopicActivity, opened by its jump intent) list the topics I collected as
 * the community server (here a local one) sends them, on the first of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTopicActivityTest {
    /**
     * A route URI built with topicID 12; it is sent as the read history entry's redirect_url, and
     * the second test expects the started topic screen to carry that same id back.
     */
    private static final String TOPIC_12 = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topic", "{\"topicID\":12}");
    private LocalServer server;
    /**
     * Set only when the collect path is requested, so an empty value in the failure message shows
     * the list was never asked for.
     */
    private String askedPath = "";

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "[]";
            if (exchange.getRequestURI().getPath().equals("/v2/my_collect")) {
                askedPath = exchange.getRequestURI().getPath();
                data = "[{\"topic_id\":42,\"type\":2,\"title\":\"Night feeds\",\"forum_name\":\"Newborns\","
                        + "\"total_review\":5,\"uri\":\"oblatia:///circles/group/topic\"}]";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_records")) {
                // One day's record: a statistics block with a count of 1 and a content list with a
                // single entry of type 1 for topic 12.
                data = "{\"record\":[{\"statistics\":{\"date\":\"2026-3-1\",\"count\":1},\"content\":[{\"_id\":\"r1\","
                        + "\"type\":1,\"topic_id\":12,\"title\":\"Night feeds\",\"redirect_url\":\"" + TOPIC_12 + "\"}]}]}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setType(0);
        // Switches the current account to user 321 with its token before any screen is built.
        AccountManager.getInstance().switchAccount(account, 0);
        // The user agreed to the privacy policy at the first start; until then requests wait.
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void myCollectionsShowTheCollectedTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectTopicActivity activity = Robolectric.buildActivity(CollectTopicActivity.class,
                CollectTopicActivity.getJumpIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getView is called directly, so the collections fragment must already have its view after
        // setup and one idle, or this line throws.
        Fragment collections = activity.pagerAdapter.getItem(CollectTopicActivity.TAB_MINE_COLLECT);
        ListView list = (ListView) collections.getView().findViewById(R.id.batch_edit_list);
        // Same polling as elsewhere: up to 1000 rounds of 10 ms, idling the main looper each
        // round, until the unwrapped adapter holds a row.
        for (int i = 0; i < 1000 && topicsShown(list) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter topics = topicsShown(list);
        assertTrue("asked: " + askedPath, topics != null);
        assertEquals(1, topics.getCount());
        // Asks the adapter for a fresh view of row 0 rather than reading a laid-out child, so the
        // check does not depend on the list's layout.
        String shown = shownTexts(topics.getView(0, null, list));
        assertTrue(shown, shown.contains("Night feeds;") && shown.contains("Newborns;") && shown.contains("5回复;"));
    }

    /** On the read history tab, a finger's tap on an entry opens the topic read. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aTapOnAReadHistoryEntryOpensItsTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loads the routing table from uiInterpreter.conf so the entry's redirect URI can resolve
        // to an activity when tapped.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        CollectTopicActivity activity = Robolectric.buildActivity(CollectTopicActivity.class,
                CollectTopicActivity.getJumpIntent(app)).setup().get();
        // Taps the second tab, so the read history page at pager index 1 becomes the page in view.
        tap(activity.findViewById(R.id.tv_other_circle_tab));
        ListView list = (ListView) activity.pagerAdapter.getItem(1).getView().findViewById(R.id.batch_edit_list);
        // the day's header row, then the entry read on that day
        int entry = list.getHeaderViewsCount() + 1;
        // Child indexes count header views too, so this waits until the list has laid out a child
        // at the entry's position.
        for (int i = 0; i < 1000 && list.getChildCount() <= entry; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the pager slides to the page as the window's frame is drawn
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // The tap goes to the child view itself, as a finger's would, rather than through
        // performItemClick.
        Intent opened = tap(list.getChildAt(entry));
        assertEquals(TopicDetailActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        // The topic id sent in the redirect URI comes back as the topicID parameter of the started
        // intent's extras, as a string.
        assertEquals("12", ProtocolUtil.getParam("topicID", opened.getExtras()));
    }

    /** A finger's tap, then the time the list shows the press: the screen it opens, if any. */
    private static Intent tap(View shown) {
        Fingers.tap(shown);
        // Runs two seconds of main looper time so delayed work posted by the tap, such as the
        // list's press and click callbacks, can run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Returns null when nothing was started, which the caller's assertion reports as a null
        // class name.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The topic rows' adapter once it holds a row (the list wraps it with its footer). */
    private static ListAdapter topicsShown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter; unwrapping it means only topic
        // rows are counted, never the footer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Null both before an adapter is set and while it is empty, which the polling loops treat
        // as not yet loaded.
        return adapter != null && adapter.getCount() > 0 ? adapter : null;
    }
}
