package com.velmefen.seeyou.ui.activity.community.mytopic;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.velmefen.seeyou.p_community.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My collections (CollectTopicActivity, opened by its jump intent) list the topics I collected as
 * the community server (here a local one) sends them, on the first of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTopicActivityTest {
    private LocalServer server;
    private String askedPath = "";

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String data = "[]";
            if (exchange.getRequestURI().getPath().equals("/v2/my_collect")) {
                askedPath = exchange.getRequestURI().getPath();
                data = "[{\"topic_id\":42,\"type\":2,\"title\":\"Night feeds\",\"forum_name\":\"Newborns\","
                        + "\"total_review\":5,\"uri\":\"oblatia:///circles/group/topic\"}]";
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
    public void myCollectionsShowTheCollectedTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectTopicActivity activity = Robolectric.buildActivity(CollectTopicActivity.class,
                CollectTopicActivity.getJumpIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment collections = activity.pagerAdapter.getItem(CollectTopicActivity.TAB_MINE_COLLECT);
        ListView list = (ListView) collections.getView().findViewById(R.id.batch_edit_list);
        for (int i = 0; i < 1000 && topicsShown(list) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter topics = topicsShown(list);
        assertTrue("asked: " + askedPath, topics != null);
        assertEquals(1, topics.getCount());
        String shown = shownTexts(topics.getView(0, null, list));
        assertTrue(shown, shown.contains("Night feeds;") && shown.contains("Newborns;") && shown.contains("5回复;"));
    }

    /** The topic rows' adapter once it holds a row (the list wraps it with its footer). */
    private static ListAdapter topicsShown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null && adapter.getCount() > 0 ? adapter : null;
    }
}
