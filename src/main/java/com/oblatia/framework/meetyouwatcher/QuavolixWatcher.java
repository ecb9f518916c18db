/*
 * Fans out the application's activity lifecycle events to a list of registered
 * ActivityLifecycleCallbacks and times each one. init registers a single callback with the
 * Application, and each of its methods calls a dispatch method. Each dispatch method walks the
 * shared callbacks list in insertion order. addWatcher and removeWatcher edit that list and do
 * nothing until init has run. init also builds the activity, front/back and fragment watchers and
 * registers the first two; the accessors return those watchers, and every one is null before init.
 */
package com.oblatia.framework.meetyouwatcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuavolixWatcher {
    private static final String TAG = "QuavolixWatcher-Page";
    private static QuavolixWatcher instance;
    /**
     * Set once by init and never cleared; while it is false, addWatcher and removeWatcher return
     * false without touching the list.
     */
    private boolean initialized = false;
    /**
     * Holds the watchers in registration order, which is the order every dispatch method calls
     * them in. addWatcher checks contains before adding, so a watcher appears at most once.
     */
    private List<Application.ActivityLifecycleCallbacks> callbacks = Collections.synchronizedList(new ArrayList<Application.ActivityLifecycleCallbacks>());

    /**
     * Creates the single instance lazily. The whole check-and-create runs while holding the class
     * monitor, so concurrent first calls get the same object.
     */
    public static QuavolixWatcher getInstance() {
        synchronized (QuavolixWatcher.class) {
            if (instance == null) {
                synchronized (QuavolixWatcher.class) {
                    if (instance == null) {
                        instance = new QuavolixWatcher();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Every dispatch method follows this pattern. It times the callback with wall-clock millis and
     * logs through logCost only when the call took 5 ms or more. It swallows the callback's
     * exception, so later watchers in the list still run. For example, a callback taking 7 ms logs
     * "onActivityCreated Cost:7 ms ==>" followed by its class name; one taking 4 ms logs nothing.
     */
    private void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivityCreated(activity, savedInstanceState);
                long end = System.currentTimeMillis();
                // Elapsed wall-clock milliseconds; because currentTimeMillis follows the system
                // clock, a clock change during the callback skews this value.
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivityCreated Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same timing, 5 ms logging threshold and per-callback exception handling as
     * dispatchActivityCreated, for the destroyed event.
     */
    private void dispatchActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivityDestroyed(activity);
                long end = System.currentTimeMillis();
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivityDestroyed Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivityPaused(activity);
                long end = System.currentTimeMillis();
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivityPaused Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivityResumed(activity);
                long end = System.currentTimeMillis();
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivityResumed Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivitySaveInstanceState(activity, outState);
                long end = System.currentTimeMillis();
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivitySaveInstanceState Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivityStarted(activity);
                long end = System.currentTimeMillis();
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivityStarted Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            try {
                long start = System.currentTimeMillis();
                callback.onActivityStopped(activity);
                long end = System.currentTimeMillis();
                long prefrom = end - start;
                if (prefrom >= 5)
                    LogUtils.logCost(TAG, "onActivityStopped Cost:" + prefrom + " ms ==>" + callback.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds a watcher only when four conditions hold: the call is on the main thread, init has run,
     * the watcher is non-null and it is not already in the list. Returns true only when the list
     * changed. Off the main thread it logs an error and returns false. If a context exists and the
     * config reports debug, it also posts a toast.
     */
    public boolean addWatcher(Application.ActivityLifecycleCallbacks callBack) {
        // Compares against the main Looper's thread. Keeping adds on that thread stops them from
        // running at the same time as the dispatch loops, because Android delivers lifecycle
        // events on that thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Log.e(TAG, "禁止在线程调用addWatcher");
            if (QuavolixFramework.getContext() != null && ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                // A Toast needs a Looper, so it is shown from the main thread and this one returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(QuavolixFramework.getContext(), "禁止在线程调用addWatcher", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }
        // A null watcher or a call before init is refused silently, unlike the wrong-thread case,
        // which is logged.
        if (callBack == null || !initialized) {
            return false;
        }
        // A duplicate registration returns false and leaves the existing order unchanged.
        if (!callbacks.contains(callBack)) {
            callbacks.add(callBack);
            return true;
        } else {
            return false;
        }
    }

    private ActivityWatcher activityWatcher;
    private AppFrontBackWatcher appFrontBackWatcher;
    private FragmentWatcher fragmentWatcher;

    /**
     * This getter and all the watcher getters below return null until init has run.
     */
    public ActivityWatcher getActivityWatcher() {
        return activityWatcher;
    }

    /** The activity watcher under the names other parts call it by. */
    public ActivityWatcher getActivityStack() {
        return activityWatcher;
    }

    public ActivityWatcher getActivityList() {
        return activityWatcher;
    }

    public ActivityWatcher getActivityStackWatcher() {
        return activityWatcher;
    }

    public ActivityWatcher getActvityWatcher() {
        return activityWatcher;
    }

    public ActivityWatcher getPageTracker() {
        return activityWatcher;
    }

    public AppFrontBackWatcher getAppStatusWatcher() {
        return appFrontBackWatcher;
    }

    public AppFrontBackWatcher getAppFrontBackWatcher() {
        return appFrontBackWatcher;
    }

    public FragmentWatcher getFragmentWatcher() {
        return fragmentWatcher;
    }

    /**
     * Runs only once; later calls return at once. initialized is set before the addWatcher calls
     * at the end because addWatcher rejects calls while it is false. The two built-in watchers are
     * added only if init runs on the main thread, since addWatcher returns false on any other
     * thread.
     */
    public void init(Application application) {
        if (initialized)
            return;
        initialized = true;
        // Each override wraps its dispatch call in a second try/catch, although exceptions from
        // individual watchers are already caught inside the dispatch loops.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    dispatchActivityCreated(activity, savedInstanceState);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    dispatchActivityDestroyed(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    dispatchActivityPaused(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    dispatchActivityResumed(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                try {
                    dispatchActivitySaveInstanceState(activity, outState);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                try {
                    dispatchActivityStarted(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                try {
                    dispatchActivityStopped(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        activityWatcher = new ActivityWatcher();
        appFrontBackWatcher = new AppFrontBackWatcher();
        // fragmentWatcher is built here but init does not put it on the callbacks list.
        fragmentWatcher = new FragmentWatcher();
        // Order matters: appFrontBackWatcher is added first, so it receives every lifecycle event
        // before activityWatcher does.
        addWatcher(appFrontBackWatcher);
        addWatcher(activityWatcher);
    }

    /**
     * Removes the watcher and returns true if it is present. Returns false for null, for a watcher
     * not in the list, or before init. Unlike addWatcher, it makes no main-thread check.
     */
    public boolean removeWatcher(Application.ActivityLifecycleCallbacks callBack) {
        if (callBack == null || !initialized) {
            return false;
        }
        if (callbacks.contains(callBack)) {
            callbacks.remove(callBack);
            return true;
        } else {
            return false;
        }
    }
}
