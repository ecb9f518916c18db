package com.oblatia.seeyoubaby.common.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

object UiHandler {

    private var handler : Handler? = null

    /**
     * Synchronized so that concurrent first calls from several threads create only one main-looper
     * Handler.
     */
    @Synchronized
    private fun ensureHandler() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
    }

    /**
     * 在 UI 线程上运行 r。若当前已在 UI 线程，则立即执行 r。
     * @param r
     */
    fun post(r: Runnable) {
        ensureHandler()

        // On the main thread r runs inline, before post returns and ahead of anything already
        // queued.
        if (Looper.myLooper() === Looper.getMainLooper()) {
            r.run()
        } else {
            handler!!.post(r)
        }
    }

    /**
     * 在 UI 线程上运行 r。若当前已在 UI 线程，则立即执行 r，否则以 token 标记投递到 UI 线程。
     * @param r
     * @param token
     */
    fun postWithToken(r: Runnable, token: Any?) {
        ensureHandler()

        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            // The current uptime queues r at once but tags it with token, so
            // removeCallbacksWithToken can cancel it. A run done inline above cannot be cancelled.
            handler!!.postAtTime(r, token, SystemClock.uptimeMillis())
        }
    }

    /**
     * 在 UI 线程上延迟 delay 毫秒数运行 r
     * @param r     Runnable to run
     * @param delay in milliseconds
     */
    fun postDelayed(r: Runnable, delay: Long) {
        ensureHandler()

        // Delay is added to uptime, e.g. 500 at uptime 10000 runs at 10500. Deep sleep does not
        // count.
        handler!!.postAtTime(r, SystemClock.uptimeMillis() + delay)
    }

    /**
     * 在 UI 线程上延迟 delay 毫秒数运行 r
     * @param r     Runnable to run
     * @param token
     * @param delay in milliseconds
     */
    fun postWithTokenDelayed(r: Runnable, token: Any?, delay: Long) {
        ensureHandler()

        val msg = Message.obtain(handler, r)
        msg.obj = token
        handler!!.postAtTime(r, token, SystemClock.uptimeMillis() + delay)
    }

    /**
     * 移除与此 token 关联的所有待运行Runnable对象
     * @param token
     */
    fun removeCallbacksWithToken(token: Any?) {
        ensureHandler()
        handler!!.removeCallbacksAndMessages(token)
    }

    /**
     * 移除  UiHandler 上的所有 Runnable 任务
     */
    fun removeAllCallbacks() {
        ensureHandler()
        // A null token clears every pending callback and message on this shared handler, including
        // other callers'.
        handler!!.removeCallbacksAndMessages(null)
    }
}
