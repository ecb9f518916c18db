/*
 * Handler that stops delivering work once its lifecycle owner has been collected or destroyed. It
 * holds the owner weakly and checks it on every dispatch; it also observes the lifecycle, so
 * onDestroy clears all pending messages and callbacks.
 */
package com.oblatia.common.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver

import java.lang.ref.WeakReference

class SafeHandler (lifecycleOwner: LifecycleOwner,
                    looper: Looper = Looper.getMainLooper()) : Handler(looper), DefaultLifecycleObserver {
    private val ownerRef = WeakReference<LifecycleOwner>(lifecycleOwner)

    init {
        // Observer registration happens only on the main thread; from any other thread the handler
        // relies on the dispatch check alone.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    // Messages are dropped once the owner is gone or destroyed.
    override fun dispatchMessage(msg: Message) {
        val owner = ownerRef.get() ?: return
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        super.dispatchMessage(msg)
    }

    override fun onDestroy() {
        removeCallbacksAndMessages(null)
    }
}
