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
    // Runs on this scope's own dispatcher; every failure of asyncTask is caught and logged, so it
    // never reaches the scope.
    launch {
        var result: T? = null
        try {
            result = asyncTask()
        } catch (e: CancellationException) {
            LogUtilYunqi.d("CoroutineScope", "execute canceled")
        } catch (e: Throwable) {
            LogUtilYunqi.e("CoroutineScope", "execute", e)
        }
        // The callback still runs with a null result when the task failed or was canceled
        mainCallback?.run {
            launchInBackground {
                try {
                    // The cast is unchecked, so after a failure or cancellation the callback gets
                    // null even when T is non-null.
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
        try {
            // A null deferred leaves result null without waiting.
            result = deferred?.await()
        } catch (e: CancellationException) {
            LogUtilYunqi.d("CoroutineScope", "execute canceled")
        } catch (e: Throwable) {
            LogUtilYunqi.e("CoroutineScope", "execute", e)
        }
        // The callback still runs with a null result when there is no deferred, or it failed or was canceled
        mainCallback?.run {
            launchInBackground {
                try {
                    // Same unchecked cast as in executeAsync: null reaches the callback whenever
                    // no value was produced.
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
    // Runs block on Dispatchers.Main as a child of this scope, despite the name.
    launch(Dispatchers.Main, start, block)
}
