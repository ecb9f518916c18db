/*
 * Logs how long a tagged task takes, using wall-clock milliseconds. start records the start time,
 * each endStep logs the time since the previous step, and endTotalCost logs the time since start.
 * An optional TimeoutConfig, set before start, posts a delayed task when start runs. That task
 * logs a warning, runs a callback and shows a toast, unless endTotalCost cancels it first.
 */
package com.oblatia.utils

import android.os.Handler
import android.os.Looper
import com.oblatia.common.debug.DebugConfig
import com.oblatia.yunqi.base.debug.DebugAlert
import com.oblatia.yunqi.base.utils.LogUtilYunqi

class CostHelper(private val tag: String) {
    private var startTime = 0L
    private var stepTime = 0L

    var timeoutConfig: TimeoutConfig? = null

    @JvmOverloads
    fun start(what: String? = null, stack: Boolean = false) {
        if (what != null) {
            LogUtilYunqi.log(tag, what, if (stack) Throwable() else null)
        }
        startTime = System.currentTimeMillis()
        // stepTime starts equal to startTime, so the first endStep measures from start.
        stepTime = startTime
        timeoutConfig?.let {
            it.timer.postDelayed({
                LogUtilYunqi.warn(tag, "timeout")
                it.callback?.invoke()
                val content = it.toast

                // A non-empty toast always wins; debugToast is shown only when toast is null or
                // empty and debug mode is on.
                if (!content.isNullOrEmpty()) {
                    showToast(content)
                } else if (DebugConfig.isEnabled() && !it.debugToast.isNullOrEmpty()) {
                    DebugAlert.showToast(it.debugToast)
                }
            }, it.timeout)
        }
    }

    @JvmOverloads
    fun endStep(step: String, stack: Boolean = false) {
        // Zero means start has not run, so nothing is logged. For example, start at 1000 and
        // endStep at 1250 logs "cost 250" and moves stepTime to 1250.
        if (stepTime > 0) {
            val now = System.currentTimeMillis()
            val diff = now - stepTime
            LogUtilYunqi.log(tag, "end " + step + ": cost " + diff, if (stack) Throwable() else null)
            stepTime = now
        }
    }

    @JvmOverloads
    fun endTotalCost(what: String? = null, stack: Boolean = false) {
        if (startTime > 0) {
            val now = System.currentTimeMillis()
            val diff = now - startTime
            LogUtilYunqi.log(
                tag,
                "${what ?: "end"}: total cost $diff",
                if (stack) Throwable() else null
            )
        }
        // This runs even when start was never called.
        timeoutConfig?.cancel()
    }

    class TimeoutConfig(
        val timeout: Long,
        val timer: Handler = Handler(Looper.getMainLooper()),
        val toast: String? = null,
        val debugToast: String? = null,
        val callback: (() -> Unit)? = null
    ) {
        fun cancel() {
            // A null token removes every callback and message posted through this Handler
            // instance, not only the timeout task.
            timer.removeCallbacksAndMessages(null)
        }
    }
}
