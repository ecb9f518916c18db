/*
 * Lifecycle observer that turns each of six annotated lifecycle events into a call to
 * onOwnerStateChanged with the matching event, so an implementer writes one method instead of six.
 * ON_ANY has no handler here, so it is not forwarded.
 */
package com.melnerix.lifecycles

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

interface LifecycleEventObserver : LifecycleObserver, LifecycleOwnerStateChangeObserver {
    /**
     * Each handler passes the same event its annotation names, keeping dispatch and the reported
     * event in step.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onLifecycleEventCreate() {
        onOwnerStateChanged(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onLifecycleEventStart() {
        onOwnerStateChanged(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleEventResume() {
        onOwnerStateChanged(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecycleEventPause() {
        onOwnerStateChanged(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleEventStop() {
        onOwnerStateChanged(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleEventDestroy() {
        onOwnerStateChanged(Lifecycle.Event.ON_DESTROY)
    }
}
