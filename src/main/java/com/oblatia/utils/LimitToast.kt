/*
 * Shows a message at most maxTimes times, through DebugAlert in debugMode and through showToast
 * otherwise.
 */
package com.oblatia.utils

import com.oblatia.yunqi.base.debug.DebugAlert
import java.util.concurrent.atomic.AtomicInteger

class LimitToast @JvmOverloads constructor(maxTimes: Int, val msg: String? = null) {
    var debugMode: Boolean = false
    private val remainingTimes = AtomicInteger(maxTimes)
    fun showMessage(s: String? = null) {
        (s ?: msg ?: return).also {
            // With maxTimes 2, only the first two calls pass. A call with no message returns
            // earlier and uses no count.
            if (remainingTimes.getAndDecrement() > 0) {
                if (debugMode) {
                    DebugAlert.showToast(it)
                } else {
                    showToast(it)
                }
            }
        }
    }

    fun showDefaultMessage() {
        showMessage(null)
    }
}
