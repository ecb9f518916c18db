package com.velmefen.seeyou.ui.activity.community.mytopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.p_community.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mine menu's oblatia:///circles/myTopic opens my topics, which lists the topics I published
 * as the community server (here a local one) sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicFragmentActivityTest {
    private HttpServer server;
    private String askedType = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String data = "[]";
            if (exchange.getRequestURI().getPath().equals("/v2/my_topics_by_type")) {
                askedType = String.valueOf(exchange.getRequestURI().getQuery());
                data = "[{\"topic_id\":31,\"type\":2,\"title\":\"Our first walk\",\"forum_name\":\"Moms\","
                        + "\"published_date\":\"2026-12-01 10:00:00\",\"total_review\":3}]";
            }
            byte[] body = ("{\"code\":0,\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HostConfig.hostMap.put("SERVER_COMMUNITY", "http://127.0.0.1:" + server.getAddress().getPort());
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
        server.stop(0);
    }

    @Test(timeout = 60000)
    public void theMyTopicRouteShowsMyPublishedTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///circles/myTopic"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyTopicFragmentActivity.class.getName(), started.getComponent().getClassName());

        MyTopicFragmentActivity activity = Robolectric.buildActivity(MyTopicFragmentActivity.class, started).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        for (int i = 0; i < 1000 && topicsShown(list) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter topics = topicsShown(list);
        assertTrue("asked: " + askedType, topics != null);
        assertTrue(askedType, askedType.contains("type=7"));
        assertEquals(1, topics.getCount());
        String shown = shownTexts(topics.getView(0, null, list));
        assertTrue(shown, shown.contains("Moms;"));
    }

    /** The topic rows' adapter once it holds a row (the list wraps it with its footer). */
    private static ListAdapter topicsShown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null && adapter.getCount() > 0 ? adapter : null;
    }

    private static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
