package com.quavolix.eco.search.ui.tabsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home search box opens the search page with the word it shows, and the page holds the
 * search fragment started with that word.
 */
@RunWith(RobolectricTestRunner.class)
public class TabSearchActivityTest {

    @Test
    public void theSearchBoxOpensTheSearchPageWithItsWord() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        TabSearchActivity.enterActivity(app, "", "", "summer dress", false, "", false, "", "", false, 1, "");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabSearchActivity.class.getName(), started.getComponent().getClassName());

        TabSearchActivity page = Robolectric.buildActivity(TabSearchActivity.class, started).create().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(com.quavolix.eco.R.id.layout_tab_search_content);
        assertTrue(fragment instanceof TabSearchFragment);
        assertEquals("summer dress", fragment.getArguments().getString("display_keyword"));
    }
}
