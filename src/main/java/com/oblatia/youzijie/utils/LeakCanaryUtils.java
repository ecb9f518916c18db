/*
 * Holds the LeakCanary RefWatcher for the app, set by init.
 */
package com.oblatia.youzijie.utils;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryUtils {
    private static RefWatcher refWatcher;

    public LeakCanaryUtils(){

    }

    /**
     * Returns null until init has run.
     */
    public static RefWatcher getRefWatcher(){
       return refWatcher;
    }
    public static void init(Application application){
        // In LeakCanary's own analyzer process the watcher is set to DISABLED instead of
        // installing, so after init it is never null.
        if (LeakCanary.isInAnalyzerProcess(application)){
            refWatcher = RefWatcher.DISABLED;
            return;
        }
        refWatcher = LeakCanary.install(application);
    }
}
