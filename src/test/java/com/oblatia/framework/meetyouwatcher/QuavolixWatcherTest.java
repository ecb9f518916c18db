/*
 * Calls addWatcher from a worker thread of a debuggable app. It checks that the call returns
 * false, that the worker ends, and that the warning toast appears once the main looper runs.
 */
package com.oblatia.framework.meetyouwatcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Watchers are added on the main thread only: a debug build warns about an add from another thread. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixWatcherTest {

    @Test(timeout = 60000)
    public void anAddFromAWorkerThreadIsRefusedAndTheWorkerGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // Sets the debuggable flag on the application info held by the config manager, so the
        // debug-only warning is shown.
        ConfigManager.getInstance(app).getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Starts as true, so only the worker's result can make it false.
        AtomicBoolean added = new AtomicBoolean(true);
        Thread worker = new Thread(() -> added.set(QuavolixWatcher.getInstance().addWatcher(new ActivityWatcher())));
        // A daemon thread that hangs does not keep the JVM alive, and join waits at most five
        // seconds.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);

        assertFalse(worker.isAlive());
        assertFalse(added.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("禁止在线程调用addWatcher"));
    }
}
