/*
 * Provides a Lifecycle that does nothing, so callers without a real owner still get a usable
 * object.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner

/**
 * 什么也不做的 lifecycle owner
 */
class EmptyLifecycleOwner : LifecycleOwner {

    /**
     * Adding or removing observers has no effect, and the state is fixed at RESUMED, so nothing is
     * ever notified of a change.
     */
    private val emptyLifecycle =
        object : Lifecycle() {

            override fun addObserver(observer: LifecycleObserver) {
            }

            override fun removeObserver(observer: LifecycleObserver) {
            }

            override fun getCurrentState(): State {
                return State.RESUMED
            }
        }

    override fun getLifecycle(): Lifecycle {
        return emptyLifecycle
    }
}
