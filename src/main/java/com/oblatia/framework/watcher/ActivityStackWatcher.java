/*
 * Follows framework activities through ActivityWatcher lifecycle callbacks, each getting the
 * activity as a WeakReference in the first WatchParam argument. onCreate adds a weak entry and a
 * simple name, onResume moves the current activity and records the previous one, and onDestroy
 * removes entries. The stack is guarded by its own lock, the name list is a synchronized list, and
 * fragmentMap is static and shared by every instance.
 */
package com.oblatia.framework.watcher;

import android.app.Activity;

import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stack of open framework activities (registered as "activity-stack"): the current one and the
 * one before it. fragmentMap keeps, per activity name, the fragment it shows (null when none is
 * visible as it pauses).
 */
public class ActivityStackWatcher extends ActivityWatcher {
    /**
     * Keyed by simple name, so two open activities of one class share one entry, and the first of
     * them destroyed removes it.
     */
    public static Map<String, String> fragmentMap = Collections.synchronizedMap(new HashMap<>());

    private final List<WeakReference<Activity>> stack = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;
    /**
     * Changes only when a different activity resumes; resuming the current one again leaves it
     * unchanged.
     */
    private String preActivityName = "";
    /** Simple names of the activities created and not yet destroyed, oldest first. */
    protected final List<String> activityNameList = Collections.synchronizedList(new ArrayList<>());

    @SuppressWarnings("unchecked")
    private static Activity activityOf(WatchParam param) {
        // Yields null for a missing param or args, or for a first argument that is not a
        // WeakReference to an Activity, so each callback ignores such input.
        if (param == null || param.args == null || param.args.length == 0
                || !(param.args[0] instanceof WeakReference)) {
            return null;
        }
        Object target = ((WeakReference<Object>) param.args[0]).get();
        return target instanceof Activity ? (Activity) target : null;
    }

    protected static Activity getActivity(WatchParam param) {
        return activityOf(param);
    }

    protected static String getActivitySimpleName(WatchParam param) {
        Activity activity = activityOf(param);
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    @Override
    public void onCreate(WatchParam param) {
        Activity activity = activityOf(param);
        if (activity != null) {
            synchronized (stack) {
                stack.add(new WeakReference<>(activity));
            }
            activityNameList.add(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume(WatchParam param) {
        Activity activity = activityOf(param);
        if (activity == null) {
            return;
        }
        Activity current = mCurrentActivity == null ? null : mCurrentActivity.get();
        // Example: A resumes, then B resumes, and preActivityName becomes A's simple name.
        if (current != null && current != activity) {
            preActivityName = current.getClass().getSimpleName();
        }
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onDestroy(WatchParam param) {
        Activity activity = activityOf(param);
        synchronized (stack) {
            // Walks backwards so removals don't shift unvisited indices; with a null activity only
            // cleared references are removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity held = stack.get(i).get();
                if (held == null || held == activity) {
                    stack.remove(i);
                }
            }
        }
        if (activity != null) {
            fragmentMap.remove(activity.getClass().getSimpleName());
            // remove(Object) drops only the first equal name, so one name stays for each remaining
            // instance of that class.
            activityNameList.remove(activity.getClass().getSimpleName());
        }
    }

    /**
     * Null until the first resume with an activity.
     */
    public WeakReference<Activity> getmCurrentActivity() {
        return mCurrentActivity;
    }

    public String getPreActivityName() {
        return preActivityName;
    }
}
