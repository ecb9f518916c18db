/*
 * Keeps one process-wide list of youth-mode status callbacks, reached through the lazily built
 * instance, and passes each status change to every registered callback.
 */
package com.quavolix.mine.listeners

import com.quavolix.mine.callback.YouthModeStatusCallback
import com.quavolix.mine.model.YouthModeDialogStatus
import java.util.concurrent.CopyOnWriteArrayList

class YouthModeDialogChangeManager private constructor(){

    val tag = "YouthModeDialogChangeManager"

    /**
     * Copy-on-write, so notifyStatusChanged loops over a snapshot: callbacks may unregister during
     * a notification, and the change takes effect on the next call.
     */
    private val callbacks: MutableList<YouthModeStatusCallback> = CopyOnWriteArrayList()


    companion object{
        val instance: YouthModeDialogChangeManager by lazy { YouthModeDialogChangeManager() }
    }

    fun registerCallback(callback: YouthModeStatusCallback?) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun unregisterCallback(callback: YouthModeStatusCallback?) {
        if (callback != null && callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    fun notifyStatusChanged(status: YouthModeDialogStatus?) {
        for (callback in callbacks) {
            // A failing callback is printed and the remaining callbacks still get the status.
            try {
                callback.onDialogStatusChanged(status)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
