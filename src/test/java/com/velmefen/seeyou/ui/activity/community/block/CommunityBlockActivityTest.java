package com.velmefen.seeyou.ui.activity.community.block;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.p_community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A circle's page lists the topics the community server (here a local one) sends for it, in the
 * row style each topic asks for (vertical, horizontal, big image), and the circle's special topics
 * above them, one picture each, in an area that opens to the pictures' height.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityBlockActivityTest {

    @Test(timeout = 60000)
    public void theCirclePageListsItsTopics() throws Exception {
        StringBuilder asked = new StringBuilder();
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/block_wrapper")) {
                data = "{\"id\":5,\"name\":\"Moms\",\"expert_show_type\":2,"
                        + "\"special_topic\":[{\"id\":1,\"icon\":\"a.png\"},{\"id\":2,\"icon\":\"b.png\"}]}";
            } else if (exchange.getRequestURI().getPath().equals("/v2/topic_list")) {
                asked.append(exchange.getRequestURI().getQuery()).append('|');
                data = "{\"topics\":[{\"id\":71,\"type\":2,\"attr_type\":5,\"title\":\"Naps\"},"
                        + "{\"id\":72,\"type\":2,\"attr_type\":3,\"title\":\"Nights\"},"
                        + "{\"id\":73,\"type\":2,\"attr_type\":2,\"title\":\"First steps\"}],\"top_topics\":[]}";
            }
            return LocalServer.community(data);
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();

        CommunityBlockActivity.enterActivity(app, 5);
        CommunityBlockActivity activity = Robolectric.buildActivity(CommunityBlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        ViewGroup specialTopics = root.findViewById(R.id.ll_special_performance);
        for (int i = 0; i < 1000 && !(shownTexts(root).contains("First steps") && specialTopics.getChildCount() == 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        server.stop();
        assertTrue(asked.toString(), asked.toString().contains("forum_id=5"));
        assertEquals(2, specialTopics.getChildCount());
        assertEquals(DeviceUtils.dp2px(app, 58), specialTopics.getLayoutParams().height);
        assertTrue(shownTexts(root), shownTexts(root).contains("Naps") && shownTexts(root).contains("Nights") && shownTexts(root).contains("First steps"));
    }
}
