/*
 * One test opens special topic 9 against a local community server. The server records the query of
 * each /v2/special_topic request and answers it with two categories and one topic; it answers
 * every other path with an empty object. The test polls the main looper until the topic's title
 * shows anywhere in the window, then stops the server. It checks both that the request named
 * special id 9 and that the title was shown.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * A special topic asks the community server (here a local one) for its categories and each
 * category's topics, and lists the topics under the category tabs.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the community controllers of earlier tests would stay.
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity")
public class SpecialTopicActivityTest {

    @Test(timeout = 60000)
    public void theSpecialTopicListsItsTopics() throws Exception {
        // Collects the query of each special-topic request, each followed by '|', so the assertion
        // can search them all at once.
        StringBuilder asked = new StringBuilder();
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/special_topic")) {
                asked.append(exchange.getRequestURI().getQuery()).append('|');
                data = "{\"name\":\"Sleep\",\"cate\":[{\"catid\":1,\"name\":\"Naps\"},{\"catid\":2,\"name\":\"Nights\"}],"
                        + "\"list\":[{\"id\":71,\"title\":\"A nap schedule that works\",\"publisher\":{\"screen_name\":\"Ann\"}}]}";
            }
            // This request reads the model from the whole answer.
            return data;
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();

        SpecialTopicActivity activity = Robolectric.buildActivity(SpecialTopicActivity.class,
                SpecialTopicActivity.getIntent(app, 9, 0, "Sleep")).setup().get();
        View root = activity.getWindow().getDecorView();
        // At most 1000 rounds, each advancing the main looper 20 ms and sleeping 10 ms so the
        // server thread can answer.
        for (int i = 0; i < 1000 && !shownTexts(root).contains("A nap schedule that works"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Stopped before the assertions, so a failing check does not leave the server running.
        server.stop();
        assertTrue(asked.toString(), asked.toString().contains("specialid=9"));
        assertTrue(shownTexts(root), shownTexts(root).contains("A nap schedule that works"));
    }
}
