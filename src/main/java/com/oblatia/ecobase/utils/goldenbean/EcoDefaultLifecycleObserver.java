/*
 * Lifecycle observer whose six callbacks are all optional: each default method passes this
 * observer to the matching static method of EcoDefaultLifecycleObserverDefaults, so an
 * implementing class overrides only the events it needs.
 */
package com.oblatia.ecobase.utils.goldenbean;

import android.arch.lifecycle.LifecycleObserver;

import java.util.*;

public interface EcoDefaultLifecycleObserver extends LifecycleObserver {
    default void onCreate() {
        EcoDefaultLifecycleObserverDefaults.$default$onCreate(this);
    }
    default void onStart() {
        EcoDefaultLifecycleObserverDefaults.$default$onStart(this);
    }
    default void onResume() {
        EcoDefaultLifecycleObserverDefaults.$default$onResume(this);
    }
    default void onPause() {
        EcoDefaultLifecycleObserverDefaults.$default$onPause(this);
    }
    default void onStop() {
        EcoDefaultLifecycleObserverDefaults.$default$onStop(this);
    }
    default void onDestroy() {
        EcoDefaultLifecycleObserverDefaults.$default$onDestroy(this);
    }
}
