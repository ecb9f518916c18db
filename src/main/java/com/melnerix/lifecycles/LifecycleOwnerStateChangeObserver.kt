package com.melnerix.lifecycles

import android.arch.lifecycle.Lifecycle
import android.util.Log

interface LifecycleOwnerStateChangeObserver {
    /**
     * Receives each lifecycle event of the owner.
     */
    fun onOwnerStateChanged(event: Lifecycle.Event)

    /**
     * Logs at debug level under the fixed tag "tag"; implementations must call it themselves.
     */
    fun logOwnerStateChanged(event: Lifecycle.Event) {
        Log.d("tag", "onOwnerStateChanged event=$event")
    }
}
