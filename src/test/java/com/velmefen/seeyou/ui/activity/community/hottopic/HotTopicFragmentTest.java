/*
 * Runs the hot topic screen in Robolectric against a LocalServer and checks what the screen shows.
 * The server answers the hot topics path with a subject and one topic. Each test builds the
 * fragment host activity and idles the main looper. It then polls until the topic name is filled
 * and asserts on text views found in the decor view. The server lambda reads the subject field
 * only when a request arrives, so a test that reassigns subject before building the screen changes
 * what is sent. The lambda also records each query in askedQuery for the assertions and their
 * failure messages.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.SimpleFragmentContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A hot topic (HotTopicFragment, in the community's fragment host) shows the subject the community
 * server (here a local one) sends: its name in the header and on the bottom "join in" bar, who
 * takes part, its description, and the Hottest / Newest tabs over its topics.
 */
@RunWith(RobolectricTestRunner.class)
public class HotTopicFragmentTest {
    private LocalServer server;
    /**
     * Starts as an empty string rather than null, so failure messages built from it before any
     * request read as an empty query.
     */
    private String askedQuery = "";
    /**
     * Read by the server lambda at request time, not when the server is created; the second test
     * replaces it with a subject that has no introduction and no post block.
     */
    private String subject = "{\"id\":7,\"title\":\"Sleep tips\",\"description\":\"120 moms take part\","
            + "\"introduction\":\"How babies sleep\",\"post\":{\"style\":2}}";

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            // Any path other than hot topics gets an empty JSON array wrapped by
            // LocalServer.community.
            String data = "[]";
            if (exchange.getRequestURI().getPath().equals("/v2/hot_topics")) {
                // String.valueOf turns a missing query into the text null instead of throwing, so
                // the sort check below fails with a readable message.
                askedQuery = String.valueOf(exchange.getRequestURI().getQuery());
                data = "{\"subject\":" + subject + ","
                        + "\"topic_list\":[{\"id\":1,\"title\":\"Naps\",\"total_review\":2}],\"next_page\":false}";
            }
            return LocalServer.community(data);
        });
        // Points the SERVER_COMMUNITY host at the local server so the screen's requests reach the
        // lambda above.
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        // The user agreed to the privacy policy at the first start; until then requests wait.
        AppInitManager.getInstance().setPrivacyAccepted(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void theHotTopicShowsItsSubject() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleFragmentContainerActivity host = Robolectric.buildActivity(SimpleFragmentContainerActivity.class,
                SimpleFragmentContainerActivity.getIntent(app, HotTopicFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();
        TextView name = (TextView) root.findViewById(R.id.tvTopicName);
        // Polls up to 1000 rounds of 10 ms, about ten seconds, and idles the main looper each
        // round so callbacks posted after the response can run; it stops early once the name is
        // non-empty.
        for (int i = 0; i < 1000 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The expected name wraps the subject title in hash marks, and the message carries the
        // query so a failure shows what was asked.
        assertEquals("asked: " + askedQuery, "#Sleep tips#", name.getText().toString());
        assertTrue(askedQuery, askedQuery.contains("sort=hot"));
        // The loading view must be gone once the data has arrived.
        assertEquals(View.GONE, root.findViewById(R.id.globalloadingView).getVisibility());
        assertEquals("120 moms take part", ((TextView) root.findViewById(R.id.tvAttenedPerson)).getText().toString());
        assertEquals("How babies sleep", ((TextView) root.findViewById(R.id.hot_topic_description)).getText().toString());
        String tabs = shownTexts(root.findViewById(R.id.news_home_sliding_tab));
        assertTrue(tabs, tabs.contains("最热;") && tabs.contains("最新;"));
    }

    /** A subject sent without its publish settings still shows, its header laid out, with no bottom bar. */
    @Test(timeout = 60000)
    public void aSubjectWithoutPublishSettingsStillShows() throws Exception {
        // Has no introduction and no post block, unlike the default subject, so the screen must
        // cope with those fields missing.
        subject = "{\"id\":8,\"title\":\"Teething\",\"description\":\"30 moms take part\"}";
        Application app = RuntimeEnvironment.getApplication();
        SimpleFragmentContainerActivity host = Robolectric.buildActivity(SimpleFragmentContainerActivity.class,
                SimpleFragmentContainerActivity.getIntent(app, HotTopicFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();
        TextView name = (TextView) root.findViewById(R.id.tvTopicName);
        for (int i = 0; i < 1000 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the header is laid out half a second after the subject shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("asked: " + askedQuery, "#Teething#", name.getText().toString());
        String tabs = shownTexts(root.findViewById(R.id.news_home_sliding_tab));
        assertTrue(tabs, tabs.contains("最热;") && tabs.contains("最新;"));
        // With no post settings in the subject, the bottom bar stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.llBottom).getVisibility());
    }
}
