/*
 * Holds static Tinker setup for the app: the application-like reference, a default uncaught
 * exception handler, and a one-time install guard. Either install method installs Tinker once,
 * whichever is called first; the reporter variant also wires the load, patch and listener
 * reporters and routes results to SampleResultService. setPatchRetryEnabled reads the stored
 * application-like, so setApplicationLike must run before it.
 */
package com.oblatia.framework.biz.tinker;

import com.oblatia.framework.biz.tinker.reporter.SampleLoadReporter;
import com.oblatia.framework.biz.tinker.reporter.SamplePatchListener;
import com.oblatia.framework.biz.tinker.reporter.SamplePatchReporter;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.entry.ApplicationLike;

public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";

    /**
     * Set by setApplicationLike; setPatchRetryEnabled dereferences it, so calling that first
     * throws a NullPointerException.
     */
    private static ApplicationLike applicationLike;
    private static SampleUncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Shared by both install methods, so a second install through either path is logged and
     * ignored.
     */
    private static boolean installed = false;

    public static void setApplicationLike(ApplicationLike app) {
        applicationLike = app;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void installUncaughtExceptionHandler() {
        // The handler is created and installed only once; later calls leave the existing default
        // handler in place.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new SampleUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void setPatchRetryEnabled(boolean retryEnabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(retryEnabled);
    }

    public static void installTinker(ApplicationLike applicationLike) {
        if (installed) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        // The flag is set only after install returns, so if install throws, a later call can try
        // again.
        TinkerInstaller.install(applicationLike);
        installed = true;
    }

    public static void installTinkerWithReporters(ApplicationLike applicationLike) {
        if (installed) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        // Routes patch results to SampleResultService and enables upgrade patches (Tinker 1.9.14 has no
        // repair patch and no 7-argument install).
        TinkerInstaller.install(applicationLike,
                new SampleLoadReporter(applicationLike.getApplication()),
                new SamplePatchReporter(applicationLike.getApplication()),
                new SamplePatchListener(applicationLike.getApplication()),
                SampleResultService.class,
                new UpgradePatch());
        // Marks the install done only after the reporters and result service are registered.
        installed = true;
    }
}
