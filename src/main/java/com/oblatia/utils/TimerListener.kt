/*
 * Callbacks for a SecondTimer's lifecycle; only onProgress must be implemented, the others default
 * to no-ops.
 */
package com.oblatia.utils

interface TimerListener {
    fun onStart(timer: SecondTimer) {}
    fun onPause(timer: SecondTimer) {}
    fun onFinish(timer: SecondTimer) {}
    fun onCancel(timer: SecondTimer) {}
    fun onProgress(timer: SecondTimer, progress: Int, progressMax: Int)
}
