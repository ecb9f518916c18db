package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.p_community.R;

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
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\"}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_detail")) {
                asked[0] = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"topic\":{\"id\":\"12\",\"title\":\"Sleeping through the night\","
                        + "\"content\":\"How we did it\",\"forum_id\":\"5\",\"forum_name\":\"Moms\","
                        + "\"publisher\":{\"id\":3,\"screen_name\":\"Ann\"}},\"reviews\":[]}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        // The user agreed to the privacy policy at the first start; until then requests wait.
        AppInitManager.getInstance().setPrivacyAccepted(true);
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/circles/group/topic", "{\"topicID\":12}");
        TopicDetailActivity topic = Screens.openRoute(uri, TopicDetailActivity.class);
        assertFalse(topic.isFinishing());
        assertNotNull(topic.findViewById(R.id.lv_pull_to_refresh));
        View root = topic.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Moms ;"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        assertTrue(asked[0], asked[0].contains("topic_id=12"));
        assertTrue(shownTexts(root), shownTexts(root).contains("Ann;") && shownTexts(root).contains("Moms ;"));
    }

    /**
     * A comment's detail, opened by its ids as the topic page opens it, asks the community server
     * for that comment and shows its author and the replies to it.
     */
    @Test(timeout = 60000)
    public void aCommentsDetailShowsItsReplies() throws Exception {
        String[] asked = {""};
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/comment_detail")) {
                asked[0] = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"review\":{\"id\":40,\"topic_id\":12,\"content\":\"Try a warm bath\","
                        + "\"publisher\":{\"id\":\"3\",\"screen_name\":\"Ann\"}},\"references\":[{\"id\":41,"
                        + "\"topic_id\":12,\"content\":\"Works for us\",\"publisher\":{\"id\":\"4\",\"screen_name\":\"Bea\"}}]}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        TopicCommentDetailActivity.enterActivity(RuntimeEnvironment.getApplication(), 12, 40, 0);
        TopicCommentDetailActivity detail = Robolectric.buildActivity(TopicCommentDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        for (int i = 0; i < 1000 && !shownTexts(root).contains("Bea"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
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
