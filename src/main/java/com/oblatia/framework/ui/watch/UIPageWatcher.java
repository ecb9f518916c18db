/*
 * Reports each page to GaController when the user enters it (code 3, on resume) and leaves it
 * (code 4, on pause). The parameters come from the activity's own GA extras, the page name, and
 * the main tab and page type from UIPageWatcherController. A listener on the controller may change
 * them or drop the report. Pages on the controller's ignore list are not reported.
 */
package com.oblatia.framework.ui.watch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.base.VelmefenActivity;

import java.util.HashMap;

/**
 * Reports each page to GA as the user enters it (code 3, on resume) and leaves it (code 4, on
 * pause), with its page name, main-tab path and page type from UIPageWatcherController; pages
 * added to its ignore list are left out.
 */
public class UIPageWatcher implements Application.ActivityLifecycleCallbacks {

    private void report(Activity activity, String code) {
        String page = activity.getClass().getSimpleName();
        // The ignore list is matched against the full class name, while the page parameter uses
        // the simple name.
        if (UIPageWatcherController.INSTANCE.isInIgnorePage(activity.getClass().getName())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Activity extras go in first, so the fixed keys below overwrite any extras that use the
        // same names.
        if (activity instanceof VelmefenActivity) {
            HashMap<String, Object> extra = ((VelmefenActivity) activity).buildGaExtra();
            if (extra != null) {
                params.putAll(extra);
            }
        }
        params.put("code", code);
        params.put("page", page);
        params.put("maintab", UIPageWatcherController.INSTANCE.getMainTab());
        params.put("page_type", UIPageWatcherController.INSTANCE.getPageType(activity));
        // A null result from the listener skips the report.
        params = UIPageWatcherController.INSTANCE.invokeBuildGaParamsListener(activity, params);
        if (params != null) {
            GaController.getInstance(QuavolixFramework.getContext()).reportPage(params);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        report(activity, "3");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        report(activity, "4");
    }

    /**
     * Only resume and pause are reported; the other lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
