package com.quavolix.eco.search.ui.tabsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.quavolix.eco.R;
import com.quavolix.eco.search.ui.searchresult.NewSearchResultActivity;
import com.quavolix.frescopainter.FrescoPainter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home search box opens the search page with the word it shows, and the page holds the
 * search fragment started with that word; a search there opens the result page for the typed word.
 */
@RunWith(RobolectricTestRunner.class)
public class TabSearchActivityTest {

    @Test
    public void theSearchBoxOpensTheSearchPageWithItsWord() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        TabSearchActivity.enterActivity(app, "", "", "summer dress", false, "", false, "", "", false, 1, "");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabSearchActivity.class.getName(), started.getComponent().getClassName());

        TabSearchActivity page = Robolectric.buildActivity(TabSearchActivity.class, started).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.layout_tab_search_content);
        assertTrue(fragment instanceof TabSearchFragment);
        assertEquals("summer dress", fragment.getArguments().getString("display_keyword"));

        // the search button opens the result page through the router, the typed word in the link's params
        ((TextView) page.findViewById(R.id.et_keyword_search)).setText("linen shirt");
        page.findViewById(R.id.search_title_bar).findViewById(R.id.tv_search).performClick();
        Intent results = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSearchResultActivity.class.getName(), results.getComponent().getClassName());
        NewSearchResultActivity result = Robolectric.buildActivity(NewSearchResultActivity.class, results).setup().get();
        assertEquals("linen shirt", ((TextView) result.findViewById(R.id.search_rs_keyword)).getText().toString());
    }
}
