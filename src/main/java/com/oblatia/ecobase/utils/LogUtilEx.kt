/*
 * Wraps android.util.Log behind one global switch and mirrors messages to extra LogPrinter
 * instances. Each level method checks the flag, only then evaluates its message lambda, writes it
 * to Log at its level, and passes "tag:message" to every printer in the order they were added.
 */
package com.oblatia.ecobase.utils

object LogUtilEx {
    /**
     * Starts enabled; setEnabled(false) stops both Log and printer output and also skips building
     * messages.
     */
    private var enabled = true
    fun isEnabled() = enabled
    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    private val printers = mutableListOf<android.util.LogPrinter>()

    /**
     * 添加一个Printer，在原来的输出后再增加一种输出
     */
    fun addPrinter(printer: android.util.LogPrinter) {
        // Printers are only ever added, so one added twice prints twice.
        printers.add(printer)
    }

    /**
     * lazy：只有在日志开启时才会执行相应的函数！
     */
    fun logInfo(tag: String, msg: () -> String) {
        if (isEnabled()) {
            val message = msg()
            android.util.Log.i(tag, message)
            printers.forEach {
                // Each printer applies its own priority and tag, so the level used for Log is not
                // carried over.
                it.println("$tag:$message")
            }
        }
    }

    /**
     * lazy：只有在日志开启时才会执行相应的函数！
     */
    fun logError(tag: String, msg: () -> String) {
        if (isEnabled()) {
            val message = msg()
            android.util.Log.e(tag, message)
            printers.forEach {
                it.println("$tag:$message")
            }
        }
    }

    /**
     * lazy：只有在日志开启时才会执行相应的函数！
     */
    fun logWarn(tag: String, msg: () -> String) {
        if (isEnabled()) {
            val message = msg()
            android.util.Log.w(tag, message)
            printers.forEach {
                it.println("$tag:$message")
            }
        }
    }

    /**
     * lazy：只有在日志开启时才会执行相应的函数！
     */
    fun logDebug(tag: String, msg: () -> String) {
        if (isEnabled()) {
            val message = msg()
            android.util.Log.d(tag, message)
            printers.forEach {
                it.println("$tag:$message")
            }
        }
    }
}
