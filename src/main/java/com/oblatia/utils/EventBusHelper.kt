/*
 * Registers an object with the default EventBus and unregisters it automatically when a
 * LifecycleOwner reaches onDestroy.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    @JvmStatic
    fun register(host: LifecycleOwner) {
        registerWithLifecycle(host, host)
    }

    @JvmStatic
    fun registerWithLifecycle(host: Any, lifecycleOwner: LifecycleOwner) {
        // An owner that is already destroyed would never deliver onDestroy, so nothing is
        // registered for it.
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            if (!EventBus.getDefault().isRegistered(host)) {
                // Registration exceptions are swallowed, for example EventBus rejecting a host
                // that has no subscriber methods.
                runCatching {
                    EventBus.getDefault().register(host)
                }
            }
            // A new observer is added on every call, even when the host was already registered.
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy() {
                    unregister(host)
                }
            })
        }
    }

    @JvmStatic
    fun unregister(host: Any) {
        if (EventBus.getDefault().isRegistered(host)) {
            runCatching {
                EventBus.getDefault().unregister(host)
            }
        }
    }
}
