/*
 * Polls a check on a background coroutine until it passes or time runs out, then reports the
 * outcome on the main thread. Nothing runs until restart is called, which cancels any pending poll
 * first. function is called with the attempt index, and consumer then gets the status plus a
 * success flag. onDestroy cancels both the task and the scope.
 */
package com.melnerix.helpers

import android.arch.lifecycle.LifecycleOwner
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.melnerix.ifunctions.IConsumer
import com.melnerix.ifunctions.IFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class RetryTaskHelper(
    lifecycleOwner: LifecycleOwner,
    private val option: RetryTaskOption,
    private val function: IFunction<Int, Boolean>,
    private val consumer: IConsumer<Pair<RetryTaskStatus, Boolean>>
) : AutoReleaseLifecycleObserver(lifecycleOwner) {

    private var pendingTask: Deferred<Boolean>? = null
    private var scope = CoroutineScope(Dispatchers.Default)

    private fun startRetry() {
        pendingTask = scope.async {

                // A true result needs an early return. A timeout gives null and finishing the loop
                // gives Unit, and "== true" turns both into false.
                val completed = withTimeoutOrNull(option.timeoutMillis) {
                    // With the defaults, 1500 / 250 = 6 attempts, indices 0 to 5. repeatTimeMillis
                    // must be positive, because zero throws ArithmeticException here.
                    val timeoutStep = (option.timeoutMillis / option.repeatTimeMillis).toInt()
                    kotlin.repeat(timeoutStep) {
                        delay(option.repeatTimeMillis)
                        try {
                            if (function.apply(it)) {
                                return@withTimeoutOrNull true
                            }
                        } catch (e: Exception) {
                            // A throwing check counts as a failed attempt, and polling goes on.
                            e.printStackTrace()
                        }
                    }
                } == true

                return@async completed
            }

        // Captured locally so this collector awaits its own run, even after restart replaces
        // pendingTask.
        val task = pendingTask
        scope.launch {
            // If the task was cancelled, await throws, and consumer is not called for this run.
            val result = task?.await()
            // 切回主线程
            withContext(Dispatchers.Main) {
                try {
                    val status: RetryTaskStatus = if (result == true) {
                        RetryTaskStatus.Success
                    } else {
                        RetryTaskStatus.TimeOut
                    }
                    consumer.accept(
                        Pair(
                            status,
                            result == true
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    fun restart() {
        cancelTask()
        startRetry()
    }

    fun cancelTask() {
        try {
            pendingTask?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun destroyScope() {
        cancelTask()
        try {
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        destroyScope()
        super.onDestroy()
    }

}
