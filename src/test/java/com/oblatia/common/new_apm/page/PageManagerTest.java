/*
 * Checks that APM, started as at app launch, records a cold-start row and a page-show row for the
 * first activity. The test starts the controller, launches a plain Activity, and polls the APM
 * database until both rows appear.
 */
package com.oblatia.common.new_apm.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDbFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

    /**
     * Returns the first row whose path matches, as readRow gives it back, or null if no row
     * matches.
     */
    private static ApmBean find(List<ApmBean> rows, String path) {
        for (ApmBean row : rows) {
            if (path.equals(row.path)) {
                return row.readRow();
            }
        }
        return null;
    }

    @Test
    public void theApmStartedAtLaunchRecordsTheColdStartAndTheFirstPagesShowTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Old rows are deleted so that only rows written by this launch can be found.
        ApmDbFactory.getInstance(app).deleteAll();
        // as the app's start does once the privacy policy was agreed to
        ApmController.getInstance().init(app, true, false);

        Robolectric.buildActivity(Activity.class).setup();
        ApmBean start = null;
        ApmBean page = null;
        // Rows are written later, so each round drains the main looper, sleeps 50 ms and queries
        // again. The loop stops once both rows are found, or after 100 rounds (about 5 s).
        for (int i = 0; i < 100 && (start == null || page == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            List<ApmBean> rows = ApmDbFactory.getInstance(app).getDao().getAll();
            start = find(rows, "apm_appstart");
            page = find(rows, "apm_page");
        }
        assertNotNull(start);
        assertTrue(start.data, start.data.contains("\"prepare\""));
        assertNotNull(page);
        // The page is named by the launched class's simple name, Activity, and its data must
        // include a show timing.
        assertTrue(page.data, page.data.contains("\"page\":\"Activity\""));
        assertTrue(page.data, page.data.contains("\"show\""));
    }
}
