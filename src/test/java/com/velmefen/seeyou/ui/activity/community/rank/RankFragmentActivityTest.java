package com.velmefen.seeyou.ui.activity.community.rank;

import static com.oblatia.testsupport.Screens.shownTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The circle page's rank entry opens the circle's expert ranking, which lists the experts the
 * community server (here a local one) ranks for that circle.
 */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentActivityTest {

    /** On a phone, the ranking's list lies inside the window. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theRankEntryListsTheCircleExperts() throws Exception {
        StringBuilder asked = new StringBuilder();
        LocalServer server = new LocalServer(exchange -> {
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/v2/rank_all")) {
                asked.append(exchange.getRequestURI().getQuery()).append('|');
                data = "{\"experts\":[{\"user_id\":3,\"ranking\":1,\"score\":90,\"screen_name\":\"Ann\"},"
                        + "{\"user_id\":4,\"ranking\":2,\"score\":80,\"screen_name\":\"Bea\"}],"
                        + "\"mine\":{\"user_id\":9,\"ranking\":30,\"score\":10,\"forum_total_user\":50,\"screen_name\":\"Me\"}}";
            }
            // This request reads the model from the whole answer.
            return data;
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();

        RankFragmentActivity.enterActivity(app, "5", false, Collections.singletonList("rank"));
        RankFragmentActivity activity = Robolectric.buildActivity(RankFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        android.widget.ListView list = ((com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView)
                activity.findViewById(com.velmefen.seeyou.p_community.R.id.rank_plv)).getRefreshableView();
        for (int i = 0; i < 1000 && !rows(list).contains("Bea;"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        server.stop();
        assertTrue(asked.toString(), asked.toString().contains("forum_id=5"));
        assertTrue(rows(list), rows(list).contains("Ann;") && rows(list).contains("Bea;"));
        Screens.assertInsideWindow("the ranking's list", list);
    }

    /** The texts of the list's rows as its adapter makes them. */
    private static String rows(android.widget.ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.append(shownTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }
}
