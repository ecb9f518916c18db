/*
 * Installs LeakCanary for the application and keeps the resulting RefWatcher, which getRefWatcher
 * later returns.
 */
package com.oblatia.ecobase.utils;

import android.app.Application;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static RefWatcher refWatcher;

    public static void init(Application app) {
        if (PatchProxy.isSupport(new Object[]{app}, null, changeQuickRedirect, true, 1591, new Class[]{Application.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{app}, null, changeQuickRedirect, true, 1591, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        // Inside LeakCanary's own analyzer process the disabled watcher is stored instead of
        // installing, so after init getRefWatcher returns a watcher in either case; before init it
        // returns null.
        if (LeakCanary.isInAnalyzerProcess(app)) {
            refWatcher = RefWatcher.DISABLED;
            return;
        }
        refWatcher = LeakCanary.install(app);
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }
}
