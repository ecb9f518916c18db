/*
 * Two Robolectric tests cover searching inside circle 27. The first test starts on the circle page
 * and taps its search bar. It checks that the search page gets the circle's id, and that a padded
 * keyword reaches the result page trimmed, together with that id. The second test points the
 * community host at a local server that answers with one topic and waits until that topic is
 * listed. It then stops the server and searches again, expecting the list to hide while it loads
 * and to come back still holding the earlier topic.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The circle page's search box opens the search within that circle, which searches the typed word there. */
@RunWith(RobolectricTestRunner.class)
public class SearchCircleWithinActivityTest {

    @Test
    public void theCircleSearchBoxSearchesWithinTheCircle() {
        Application app = RuntimeEnvironment.getApplication();
        // enterActivity only records a start on the application's shadow; the next line takes that
        // intent so the circle page is built from the same extras a real start would carry.
        CommunityBlockActivity.enterActivity(app, 27);
        Intent blockIntent = shadowOf(app).getNextStartedActivity();
        CommunityBlockActivity block = Robolectric.buildActivity(CommunityBlockActivity.class, blockIntent).setup().get();

        block.findViewById(R.id.search_bar).performClick();
        // The search bar starts its page from the circle activity, so that activity's shadow holds
        // the intent.
        Intent searchIntent = shadowOf(block).getNextStartedActivity();
        assertEquals(SearchCircleWithinActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The default of -1 makes a missing BlockId extra fail here instead of reading as a circle
        // id.
        assertEquals(27, searchIntent.getIntExtra("BlockId", -1));

        SearchCircleWithinActivity search = Robolectric.buildActivity(SearchCircleWithinActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("  pram  ");
        search.findViewById(R.id.btnSearch).performClick();

        Intent resultIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        SearchConfigModel config = (SearchConfigModel) resultIntent.getSerializableExtra("searchConfigModel");
        assertEquals("pram", config.getKeyword());
        assertEquals(27, config.getForum_id());
    }

    /**
     * The results of a search within the circle stay on the screen when the next search fails:
     * the list shows them again, with no loading status left over it.
     */
    @Test(timeout = 60000)
    public void aFailedSearchKeepsTheEarlierResultsShown() throws Exception {
        // Every request gets the same answer, a list with one topic in forum 27, wrapped by
        // LocalServer.community.
        LocalServer server = new LocalServer(exchange -> LocalServer.community("{\"list\":[{\"type\":\"topics\","
                + "\"topic\":{\"id\":\"31\",\"title\":\"A pram that folds flat\",\"forum_id\":\"27\",\"user_screen_name\":\"Ann\"}}]}"));
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        // Requests wait until the privacy policy is accepted, so this must come before the result
        // page asks for anything.
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();
        SearchResultActivity.enterActivity(app, SearchConfigModel.newBuilder().keyword("pram").searchBy(0).position(0)
                .searchType(SearchType.SEARCH_CLICK.value()).blockId(27).entrance(2).build());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View list = result.findViewById(R.id.pulllistview);
        // Each of at most 500 rounds advances the main looper 20 ms and lays the list out at 1800
        // px so rows exist. It also sleeps 10 ms so the request thread can answer.
        for (int i = 0; i < 500 && !Screens.shownTexts(list).contains("A pram that folds flat"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Screens.layout(list, 1800);
            Thread.sleep(10);
        }
        assertTrue(Screens.shownTexts(list), Screens.shownTexts(list).contains("A pram that folds flat"));

        // With the server stopped, the second search can only fail.
        server.stop();
        ((EditText) result.findViewById(R.id.editSearch)).setText("stroller");
        result.findViewById(R.id.btnSearch).performClick();
        // Right after the click, before the looper runs, the list is already hidden for loading.
        assertEquals(View.GONE, list.getVisibility());
        // Waits for the failure path to show the list again, up to 500 rounds.
        for (int i = 0; i < 500 && list.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The list is laid out again so its rows are rebuilt before their texts are read.
        Screens.layout(list, 1800);
        assertTrue(Screens.shownTexts(list), Screens.shownTexts(list).contains("A pram that folds flat"));
        assertTrue(result.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
    }
}
