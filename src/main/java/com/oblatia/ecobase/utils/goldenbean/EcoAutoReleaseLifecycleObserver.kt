/*
 * Ties an object to a LifecycleOwner's Lifecycle and can also register it with the default
 * EventBus, then undoes both in onDestroy. The flag, the handler and the owner reference are all
 * reset there, and the flag keeps teardown to a single run. runOnMainThread runs work inline on
 * the main looper and otherwise posts it through a Handler that is created on first use.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus

/**
 * 自动释放生命周期观察者，从 owner 拿到 Lifecycle 并绑定
 */
open class EcoAutoReleaseLifecycleObserver(context: LifecycleOwner, private val registerEventBus: Boolean = false) :
    LifecycleOwner, EcoDefaultLifecycleObserver {

    /**
     * Declared before init so that the lifecycle getter already sees the owner when init calls
     * addObserver.
     */
    private var owner: LifecycleOwner? = context
    private var destroyed = false
    private var handler: Handler? = null

    init {
        try {
            lifecycle.addObserver(this)
        } catch (e: Exception) {
        }
        try {
            if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }
    }

    fun getHandler(): Handler {
        return handler ?: Handler(Looper.getMainLooper()).also { handler = it }
    }

    fun isDestroyed(): Boolean {
        // Needed because once onDestroy clears owner, the fallback lifecycle always reports
        // RESUMED.
        return destroyed || lifecycle.currentState == Lifecycle.State.DESTROYED
    }

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            getHandler().post(runnable)
        }
    }

    /**
     * After owner is cleared, each call builds a new EmptyLifecycleOwner, whose lifecycle ignores
     * observers.
     */
    override fun getLifecycle(): Lifecycle = owner?.lifecycle ?: EmptyLifecycleOwner().lifecycle

    override fun onDestroy() {
        // A second onDestroy call is skipped, so unregistering and clearing the handler happen
        // only once.
        if (!destroyed) {
            destroyed = true
            try {
                lifecycle.removeObserver(this)
            } catch (e: Exception) {
            }
            try {
                if (registerEventBus && EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            } catch (e: Exception) {
            }
            // Drops any runnables still queued from runOnMainThread.
            handler?.removeCallbacksAndMessages(null)
            handler = null
            this.owner = null
        }
    }
}
