/*
 * Queues Kotlin lambdas as ThreadUtil.ITasker tasks through ThreadUtil.addTask, using the
 * QuavolixFramework context. Each lambda runs inside a try/catch, so an Exception it throws is
 * printed and not rethrown to ThreadUtil.
 */
package com.velmefen.seeyou.ui.activity.utils

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.taskold.ThreadUtil

/**
 * Java callers need a static import, for example:
 * import static com.velmefen.seeyou.ui.activity.utils.ThreadExtKtUtilsKt.runInBackground;
 */
fun runInBackground(process : () -> Unit) {
    ThreadUtil.addTask(QuavolixFramework.getContext(), object : ThreadUtil.ITasker {
        override fun onExcute(): Any? {
            try {
                process.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Always null, since onFinish below ignores its argument.
            return null
        }

        override fun onFinish(result: Any?) {
        }

    })
}

fun runInBackgroundThenOnUi(process : () -> Any?, onUiFinish : (param : Any?) -> Unit) {
    ThreadUtil.addTask(QuavolixFramework.getContext(), object : ThreadUtil.ITasker {
        override fun onFinish(result: Any?) {
            try {
                onUiFinish.invoke(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Returns null on failure, so this result cannot tell a failed process from one that
        // itself returned null.
        override fun onExcute(): Any? {
            return try {
                process.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    })
}
