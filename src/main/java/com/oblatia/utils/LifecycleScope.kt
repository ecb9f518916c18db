/*
 * A CoroutineScope whose SupervisorJob is cancelled when the given LifecycleOwner is destroyed.
 * Its children run on the given context, and uncaught failures are logged by the default handler.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * 描述-基于LifecycleOwner 的CoroutineScope
 *
 */
class LifecycleScope(
    owner: LifecycleOwner,
    context: CoroutineContext = QuavolixDispatchers.mainDispatcher
) : CoroutineScope, DefaultLifecycleObserver {

    override val coroutineContext: CoroutineContext

    init {
        // The exception handler is added last, so it replaces any handler already in context.
        coroutineContext = SupervisorJob() + context + createExceptionHandler()
        // If the owner is already destroyed, the scope is cancelled at once, so coroutines
        // launched in it are cancelled immediately.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            owner.lifecycle.addObserver(this)
        } else {
            cancelScope()
        }
    }

    override fun onDestroy() {
        cancelScope()
        super.onDestroy()
    }

}
