package com.oblatia.youzijie.app.monitor;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.meetyouwatcher.ActivityWatcher;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the user has agreed, a crash while a screen is open is caught and its stack trace kept as a GA "/crash" record. */
@RunWith(RobolectricTestRunner.class)
public class CrashMonitorManagerTest {

    @Test
    public void afterConsentACrashOnScreenIsRecordedForGa() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitManager.getInstance().initSdk();
        ActivityWatcher watcher = QuavolixWatcher.getInstance().getActivityWatcher();
        // The watcher hooks the first application of this JVM; hook this test's one when it is another.
        if (watcher.getActivityList().isEmpty()) {
            app.registerActivityLifecycleCallbacks(watcher);
        }
        Robolectric.buildActivity(FeedBackWebViewActivity.class,
                FeedBackWebViewActivity.getIntent(app, "http://localhost/help", "Help", true, true, false, true, true, false)).setup();

        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("crash under test"));

        boolean recorded = false;
        for (int i = 0; i < 50 && !recorded; i++) {
            Thread.sleep(100);
            for (GaBean bean : GaDAO.getInstance(app).getGaList(false)) {
                recorded |= "/crash".equals(bean.path) && bean.attributes.contains("crash under test");
            }
        }
        assertTrue(recorded);
    }
}
