package com.quavolix.eco.search.ui.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.quavolix.eco.R;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A search opens the result page, whose title bar shows the word searched for.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchResultActivityTest {

    @Test
    public void aSearchOpensTheResultPageWithItsWord() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        NewSearchResultActivity.enterActivity(app, "summer dress", "1", "", "summer dress", "", false, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("mall", 0));

        NewSearchResultActivity page = Robolectric.buildActivity(NewSearchResultActivity.class, started).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag("new_search_result_tag");
        assertTrue(fragment instanceof NewSearchResultBFragment);
        assertEquals("summer dress", ((TextView) fragment.getView().findViewById(R.id.search_rs_keyword)).getText().toString());
    }
}
