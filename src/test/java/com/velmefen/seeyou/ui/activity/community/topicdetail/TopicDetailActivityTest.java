package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.youzijie.app.AppInitManager;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.p_community.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * oblatia:///circles/group/topic opens the topic detail, which asks the community server (here a
 * local one) for that topic and shows its title.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox, so static state that earlier community tests leave behind does not reach it.
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.topicdetail")
public class TopicDetailActivityTest {

    @Test(timeout = 60000)
    public void theTopicRouteOpensTheTopicDetail() throws Exception {
        String[] asked = {""};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\"}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_detail")) {
                asked[0] = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"topic\":{\"id\":\"12\",\"title\":\"Sleeping through the night\","
                        + "\"content\":\"How we did it\",\"forum_id\":\"5\",\"forum_name\":\"Moms\","
                        + "\"publisher\":{\"id\":3,\"screen_name\":\"Ann\"}},\"reviews\":[]}";
            }
            byte[] body = ("{\"code\":0,\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HostConfig.hostMap.put("SERVER_COMMUNITY", "http://127.0.0.1:" + server.getAddress().getPort());
        // The user agreed to the privacy policy at the first start; until then requests wait.
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topic", "{\"topicID\":12}");
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());

        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
        assertFalse(topic.isFinishing());
        assertNotNull(topic.findViewById(R.id.lv_pull_to_refresh));
        View root = topic.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Moms ;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop(0);
        assertTrue(asked[0], asked[0].contains("topic_id=12"));
        assertTrue(shownTexts(root), shownTexts(root).contains("Ann;") && shownTexts(root).contains("Moms ;"));
    }

    /**
     * oblatia:///circles/group/topicreply opens a comment's detail, which asks the community server
     * for that comment and shows its author and the replies to it.
     */
    @Test(timeout = 60000)
    public void theTopicReplyRouteOpensTheCommentDetail() throws Exception {
        String[] asked = {""};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/comment_detail")) {
                asked[0] = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"review\":{\"id\":40,\"topic_id\":12,\"content\":\"Try a warm bath\","
                        + "\"publisher\":{\"id\":\"3\",\"screen_name\":\"Ann\"}},\"references\":[{\"id\":41,"
                        + "\"topic_id\":12,\"content\":\"Works for us\",\"publisher\":{\"id\":\"4\",\"screen_name\":\"Bea\"}}]}";
            }
            byte[] body = ("{\"code\":0,\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HostConfig.hostMap.put("SERVER_COMMUNITY", "http://127.0.0.1:" + server.getAddress().getPort());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topicreply", "{\"topic_id\":12,\"referenced_id\":40}");
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicCommentDetailActivity.class.getName(), started.getComponent().getClassName());

        TopicCommentDetailActivity detail = Robolectric.buildActivity(TopicCommentDetailActivity.class, started).setup().get();
        View root = detail.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Bea"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop(0);
        assertTrue(asked[0], asked[0].contains("topic_id=12") && asked[0].contains("referenced_id=40"));
        assertTrue(shownTexts(root), shownTexts(root).contains("Ann;") && shownTexts(root).contains("Bea"));
    }

    private static String shownTexts(View view) {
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
