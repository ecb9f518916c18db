/*
 * Counts started activities through the Application's lifecycle callbacks; a count above zero
 * means the app is in the foreground. Listeners get both callback pairs when the count goes from
 * zero to one and when it falls back to zero. Nothing is tracked until init() registers this
 * singleton, and a later init call retries if no Application was available. The manager also
 * remembers the last resumed activity for isInMain, and a background-playing flag that is cleared
 * whenever the app returns to the foreground.
 */
package com.oblatia.ecobase.manager.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.oblatia.framework.entry.QuavolixFramework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities to know whether it is in the foreground, and tells the
 * AppLifeListeners when it goes to the background and comes back.
 */
public class AppLifeManger implements Application.ActivityLifecycleCallbacks {
    private static final AppLifeManger INSTANCE = new AppLifeManger();
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a callback loop is
     * iterating, without a ConcurrentModificationException.
     */
    private final List<AppLifeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    /**
     * Started minus stopped activities, never below zero. For example, A started, B started and A
     * stopped leaves 1, so the app is still in the foreground.
     */
    private int startedCount;
    private Activity topActivity;
    private boolean backgroundPlaying;

    public static AppLifeManger getInstance() {
        return INSTANCE;
    }

    /** Starts following the activities of the application (once). */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        Application app = QuavolixFramework.getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
            // initialized is set only after a successful registration, so a call made before the
            // Application exists is retried later.
            initialized = true;
        }
    }

    public void addAppLifeListener(AppLifeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppLifeListener(AppLifeListener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isAppFront() {
        return isForeground();
    }

    public boolean isBackground() {
        return !isForeground();
    }

    /** Whether the activity on top is the app's main screen. */
    public boolean isInMain() {
        // Only the simple class name is compared, so any activity class named MainActivity
        // matches.
        return topActivity != null && "MainActivity".equals(topActivity.getClass().getSimpleName());
    }

    /** Marks that a player goes on playing while the app is in the background. */
    public void onBackgroundPlay() {
        backgroundPlaying = true;
    }

    public boolean isBackgroundPlaying() {
        // The flag alone is not enough; it counts only while the app is still in the background.
        return backgroundPlaying && isBackground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            // Coming back to the foreground clears the background-play mark set during the last
            // background stay.
            backgroundPlaying = false;
            for (AppLifeListener l : listeners) {
                l.onFrontDesk();
                l.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard holds the count at zero for a stop that has no matching start. Such a stop
        // still sends the background callbacks again, because the count reads zero.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            for (AppLifeListener l : listeners) {
                l.onBackDesk();
                l.onAppBackground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the remembered one, so destroying an activity
        // lower in the back stack leaves topActivity unchanged.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
