/*
 * Wraps an anonymous Fragment in a Host. The Fragment's lifecycle always reports the constructor's
 * fixed state. Added or removed observers are dropped, so no observer ever receives events from
 * it.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.support.v4.app.Fragment

class StateHost(state: Lifecycle.State)
    : Host(object : Fragment() {
        override fun getLifecycle(): Lifecycle {
            return object : Lifecycle() {
                override fun addObserver(observer: LifecycleObserver) {
                }

                override fun getCurrentState(): State {
                    return state
                }

                override fun removeObserver(observer: LifecycleObserver) {
                }
            }
        }
}) {
    private val fragment: Fragment

    fun getFragment(): Fragment {
        return fragment
    }

    init {
        // Throws NullPointerException if findFragment() returns null.
        fragment = findFragment()!!
    }
}
