package com.oblatia.youzijie.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.base.VelmefenApplication;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import dagger.ObjectGraph;

/**
 * The app's Application (named in the manifest). context is this application once onCreate starts;
 * objectGraph is assigned nowhere, so inject throws until something sets it.
 */
public class PSApplication extends VelmefenApplication {
    protected static Context context;
    protected static ObjectGraph objectGraph;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
    }

    /**
     * Injection goes through the one static graph; calling it before objectGraph is assigned
     * throws a NullPointerException.
     */
    public static <T> void inject(T object) {
        objectGraph.inject(object);
    }

    /**
     * Finishes every open activity, then ends the process.
     */
    public static void exitApp() {
        for (SoftReference<Activity> ref : new ArrayList<>(QuavolixWatcher.getInstance().getActivityWatcher().getActivityRefs())) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean isProduct() {
        return ConfigManager.getInstance(this).isProduct();
    }
}
