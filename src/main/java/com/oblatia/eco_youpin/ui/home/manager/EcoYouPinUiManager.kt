package com.oblatia.eco_youpin.ui.home.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

object EcoYouPinUiManager {

    private var handler: Handler? = null

    @Synchronized
    private fun ensureHandler() {
        // The handler is created lazily, once, under the object lock, and is always bound to the
        // main looper.
        if (handler == null) handler = Handler(Looper.getMainLooper())
    }

    /**
     * 在主线程中执行
     *
     * @param r 任务
     */
    fun post(r: Runnable) {
        ensureHandler()
        // A task run inline here is never queued, so a later cancel cannot stop it.
        if (Looper.myLooper() == Looper.getMainLooper()) { //已经是主线程直接执行
            r.run()
        } else {
            handler!!.post(r)
        }
    }

    /**
     * 在主线程中执行
     *
     * @param r     任务
     * @param token 用于标识消息以便取消
     */
    fun postWithToken(r: Runnable, token: Any?) {
        ensureHandler()
        if (Looper.myLooper() == Looper.getMainLooper()) { //已经是主线程直接执行
            r.run()
        } else {
            // The token lets cancel(token) remove this task while it is still pending.
            handler!!.postAtTime(r, token, SystemClock.uptimeMillis())
        }
    }


    /**
     * 在主线程中延迟执行
     *
     * @param r     任务
     * @param delay 延迟毫秒数
     */
    fun postDelayed(r: Runnable, delay: Long) {
        ensureHandler()
        // This task has no token, so only cancelAll() can remove it.
        handler!!.postAtTime(r, SystemClock.uptimeMillis() + delay)
    }

    /**
     * 在主线程中延迟执行
     *
     * @param r     任务
     * @param token 用于标识消息以便取消
     * @param delay 延迟毫秒数
     */
    fun postDelayedWithToken(r: Runnable, token: Any?, delay: Long) {
        ensureHandler()
        val message = Message.obtain(handler, r)
        message.obj = token
        handler!!.postAtTime(r, token, SystemClock.uptimeMillis() + delay)
    }

    /**
     * 取消消息
     *
     * @param token 要取消的消息标识
     */
    fun cancel(token: Any?) {
        ensureHandler()
        // A null token removes every pending callback and message, the same as cancelAll().
        handler!!.removeCallbacksAndMessages(token)
    }

    /**
     * 取消所有消息
     */
    fun cancelAll() {
        ensureHandler()
        handler!!.removeCallbacksAndMessages(null)
    }
}
