/*
 * Six static methods, one per lifecycle event from ON_CREATE through ON_DESTROY, each carry the
 * matching @OnLifecycleEvent and take a DefaultLifecycleObserver. Every body is empty and the
 * final class holds no state, so any call leaves the observer untouched.
 */
package com.oblatia.yunqi.base.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

public final class LifecycleDefaults {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public static void onCreate(DefaultLifecycleObserver observer) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public static void onStart(DefaultLifecycleObserver observer) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public static void onResume(DefaultLifecycleObserver observer) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public static void onPause(DefaultLifecycleObserver observer) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public static void onStop(DefaultLifecycleObserver observer) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public static void onDestroy(DefaultLifecycleObserver observer) {
    }
}
