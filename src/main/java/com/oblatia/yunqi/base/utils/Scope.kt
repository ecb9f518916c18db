/*
 * Runs work in a coroutine and then hands its result to an optional callback launched on
 * Dispatchers.Main. executeAsync runs a suspend block and executeDeferred awaits a given Deferred.
 * Both log cancellation at debug level and other failures at error level, and neither rethrows. A
 * flag records whether a value arrived, so a null result still reaches the callback. The callback
 * runs in its own coroutine through launchInBackground, in the same receiver scope, so cancelling
 * that scope also cancels a callback that is pending.
 */
package com.oblatia.yunqi.base.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public fun <T> CoroutineScope.executeAsync(
    asyncTask: suspend CoroutineScope.() -> T,
    mainCallback: (suspend CoroutineScope.(T) -> Unit)? = null
) {
    launch {
        var result: T? = null
        // T may be nullable, so a null result cannot signal failure; this flag is set only after
        // the task returns.
        var produced = false
        try {
            result = asyncTask()
            produced = true
        } catch (e: CancellationException) {
            LogUtilYunqi.d("CoroutineScope", "execute canceled")
        } catch (e: Throwable) {
            LogUtilYunqi.e("CoroutineScope", "execute", e)
        }
        // The callback runs only when the task produced a result
        if (produced) mainCallback?.run {
            // Starting a new coroutine here moves the callback onto Dispatchers.Main, whatever
            // dispatcher the outer launch used.
            launchInBackground {
                try {
                    // The cast is unchecked; result holds the value the task produced.
                    this@run(result as T)
                } catch (e: CancellationException) {
                    LogUtilYunqi.d("CoroutineScope", "execute canceled")
                } catch (e: Throwable) {
                    LogUtilYunqi.e("CoroutineScope", "execute", e)
                }
            }
        }
    }
}

public fun <T> CoroutineScope.executeDeferred(
    deferred: Deferred<T>?,
    mainCallback: (suspend CoroutineScope.(T) -> Unit)? = null
) {
    launch {
        var result: T? = null
        var produced = false
        try {
            result = deferred?.await()
            // A null deferred makes await return null without throwing, but produced stays false,
            // so the callback is skipped.
            produced = deferred != null
        } catch (e: CancellationException) {
            LogUtilYunqi.d("CoroutineScope", "execute canceled")
        } catch (e: Throwable) {
            LogUtilYunqi.e("CoroutineScope", "execute", e)
        }
        // The callback runs only when the deferred produced a result
        if (produced) mainCallback?.run {
            launchInBackground {
                try {
                    // Same unchecked cast as in executeAsync: result holds the value the deferred produced.
                    this@run(result as T)
                } catch (e: CancellationException) {
                    LogUtilYunqi.d("CoroutineScope", "execute canceled")
                } catch (e: Throwable) {
                    LogUtilYunqi.e("CoroutineScope", "execute", e)
                }
            }
        }
    }
}

fun CoroutineScope.launchInBackground(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
) {
    launch(Dispatchers.Main, start, block)
}
