/*
 * Helpers for building coroutine scopes on the main dispatcher backed by a SupervisorJob,
 * cancelling a scope, logging uncaught coroutine failures, and creating a LifecycleScope tied to a
 * LifecycleOwner.
 */
@file:JvmName("CoroutineKt")

package com.oblatia.utils

import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 描述：Coroutine 工具方法
 *
 */

private val coroutineTag = "Coroutine"

val globalScope: ContextScope =
    ContextScope(SupervisorJob() + QuavolixDispatchers.mainDispatcher).apply {
        cancelScope()
    }

fun newSupervisorScope(): CoroutineScope {
    // The SupervisorJob keeps one failing child from cancelling its siblings or the scope itself.
    return ContextScope(SupervisorJob() + QuavolixDispatchers.mainDispatcher)
}

fun CoroutineScope.cancelScope(e: CancellationException? = null) {
    // Cancels the scope's Job, and with it all of its children; e, when given, is passed on as the
    // cancellation cause.
    coroutineContext.cancel(e)
}

fun createExceptionHandler(tag: String? = null): CoroutineExceptionHandler {
    // A null tag falls back to "Coroutine"; the handler only logs the throwable and does not
    // rethrow it.
    return CoroutineExceptionHandler { _, throwable ->
        LogUtilYunqi.e(tag ?: coroutineTag, "coroutine exception", throwable)
    }
}

fun LifecycleOwner.createLifecycleScope(
    coroutineContext: CoroutineContext = QuavolixDispatchers.mainDispatcher
): LifecycleScope {
    return LifecycleScope(this, coroutineContext)
}
