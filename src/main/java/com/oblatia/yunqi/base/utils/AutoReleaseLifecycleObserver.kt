package com.oblatia.yunqi.base.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import com.oblatia.ecobase.utils.goldenbean.EmptyLifecycleOwner
import org.greenrobot.eventbus.EventBus

/**
 * An observer bound to its owner's lifecycle: it registers itself (and, when asked, on the
 * EventBus) when made, and lets go of both, its handler and the owner at onDestroy.
 */
open class AutoReleaseLifecycleObserver(owner: LifecycleOwner?, private val isRegisterEventBus: Boolean = false) :
    LifecycleOwner, DefaultLifecycleObserver {

    private var owner: LifecycleOwner? = owner
    private var destroyed = false
    private var handler: Handler? = null

    init {
        try {
            lifecycle.addObserver(this)
        } catch (e: Exception) {
            LogUtilYunqi.e("AutoReleaseLifecycleObserver", "addObserver", e)
        }
        if (isRegisterEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun getHandler(): Handler {
        return handler ?: Handler(Looper.getMainLooper()).also { handler = it }
    }

    /** The owner this observer is bound to, null once destroyed. */
    fun getOwner(): LifecycleOwner? = owner

    fun isDestroyed(): Boolean = destroyed || lifecycle.currentState == Lifecycle.State.DESTROYED

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            getHandler().post(runnable)
        }
    }

    override fun getLifecycle(): Lifecycle = owner?.lifecycle ?: EmptyLifecycleOwner().lifecycle

    override fun onDestroy() {
        if (destroyed) {
            return
        }
        destroyed = true
        lifecycle.removeObserver(this)
        if (isRegisterEventBus && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        handler?.removeCallbacksAndMessages(null)
        handler = null
        owner = null
    }
}
