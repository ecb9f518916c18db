/*
 * Provides six static lifecycle hooks, one for each event from ON_CREATE through ON_DESTROY; each
 * takes an EcoDefaultLifecycleObserver as an explicit first parameter and does nothing.
 */
package com.oblatia.ecobase.utils.goldenbean;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

public final class EcoDefaultLifecycleObserverDefaults {
    /**
     * Each annotation names the event its method matches, and the bodies are empty, so routing an
     * event here leaves the observer unchanged.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public static void $default$onCreate(EcoDefaultLifecycleObserver _this) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public static void $default$onStart(EcoDefaultLifecycleObserver _this) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public static void $default$onResume(EcoDefaultLifecycleObserver _this) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public static void $default$onPause(EcoDefaultLifecycleObserver _this) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public static void $default$onStop(EcoDefaultLifecycleObserver _this) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public static void $default$onDestroy(EcoDefaultLifecycleObserver _this) {
    }
}
