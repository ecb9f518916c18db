package com.oblatia.framework.ui.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDbFactory;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Launch-cost tracking: when the main screen first gets the focus (MainActivity.onWindowFocusChanged,
 * the launcher's only stage the app calls), the launcher stores the focus step and the whole start's
 * cost as APM entries, each with its time in "prepare", for the APM upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.framework.ui.launcher")
public class QuavolixLauncherTest {

    private static ApmBean find(List<ApmBean> rows, String path) {
        for (ApmBean row : rows) {
            if (path.equals(row.path)) {
                return row.readRow();
            }
        }
        return null;
    }

    @Test
    public void theMainScreensFirstFocusStoresTheStartsCost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitManager.getInstance().setPrivacyAccepted(true);
        ApmDbFactory.getInstance(app).deleteAll();
        // as the app's start does once the privacy policy was agreed to
        ApmController.getInstance().init(app, true, false);

        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        ApmBean focus = null;
        ApmBean total = null;
        for (int i = 0; i < 100 && (focus == null || total == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            List<ApmBean> rows = ApmDbFactory.getInstance(app).getDao().getAll();
            focus = find(rows, "apm_appstart_step3");
            total = find(rows, "apm_appstart_total");
        }
        assertNotNull(focus);
        assertTrue(focus.data, focus.data.contains("\"prepare\""));
        assertNotNull(total);
        assertTrue(total.data, total.data.contains("\"prepare\""));
    }
}
