/*
 * Tracks one multi-step flow and reports its lifecycle to a TrackHandler: a start, named steps,
 * then at most one terminal event among complete, fail and timeout. The AtomicBoolean finished
 * gates everything. Whichever terminal call wins compareAndSet cancels the timeout and clears the
 * steps, and all later calls are ignored. When onlyTestEnable is true and debug mode is off, the
 * flow begins finished, so nothing is reported. Set timeoutConfig and handler before start,
 * because the timer is posted only there.
 */
package com.oblatia.utils.debug

import android.os.Handler
import android.os.Looper
import com.oblatia.common.debug.DebugConfig
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 多个步骤
 */
class FlowTrack(private val tag: String, onlyTestEnable: Boolean = true) {

    private val finished = AtomicBoolean(false)
    /**
     * Synchronized because step and hasStep may run on other threads than reset, which can run on
     * the timer's handler.
     */
    private val steps = Collections.synchronizedSet<String>(mutableSetOf())
    var timeoutConfig: TimeoutConfig? = null
    var handler: TrackHandler? = DefaultTrackHandler()

    init {
        // 测试环境才进行能力监控
        if (onlyTestEnable && DebugConfig.isEnabled().not()) {
            finished.set(true)
        }
    }

    private fun reset() {
        // when reset, timeouts are invalid as well.
        timeoutConfig?.cancel()
        steps.clear()
    }

    fun complete() {
        if (finished.compareAndSet(false, true)) {
            reset()
            handler?.onComplete(tag)
        }
    }

    @JvmOverloads
    fun fail(message: String? = null, error: Throwable? = null) {
        if (finished.compareAndSet(false, true)) {
            reset()
            handler?.onError(tag, message, error)
        }
    }

    fun hasStep(step: String): Boolean {
        return steps.contains(step)
    }

    fun start() {
        if (finished.get()) {
            return
        }
        handler?.onStart(tag)
        timeoutConfig?.let { it ->
            it.timer.postDelayed({
                // With a 5000 ms timeout and complete called at 3000 ms, complete wins the CAS and
                // cancels this callback. If the timer fires first, a later complete fails the CAS
                // and is ignored.
                if (finished.compareAndSet(false, true)) {
                    reset()
                    handler?.onTimeout(tag)
                }
            }, it.timeout)
        }
    }

    /**
     * 记录一个步骤
     */
    fun step(step: String) {
        if (finished.get().not()) {
            steps.add(step)
            handler?.onStep(tag, step)
        }
    }

    class TimeoutConfig(
        val timeout: Long,
        val timer: Handler = Handler(Looper.getMainLooper())
    ) {

        /**
         * 取消超时计时
         */
        fun cancel() {
            // A null token removes every callback and message on this Handler, so a Handler shared
            // with other work would lose that work too.
            timer.removeCallbacksAndMessages(null)
        }
    }

}
