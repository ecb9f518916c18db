/*
 * Adds an idle handler to the main thread's message queue from any thread, so it runs when the
 * main looper has nothing else queued.
 */
package com.oblatia.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

/**
 * 空闲进程执行队列
 */
object LooperCompat {
    private fun addIdleHandlerOnLooper(handler: MessageQueue.IdleHandler) {
        Looper.myQueue().addIdleHandler(handler)
    }
    fun addIdleHandler2(idleHandler: MessageQueue.IdleHandler) {
        // Looper.getQueue exists from API 23, so the main queue can be reached directly from any
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.addIdleHandler(idleHandler) // 没有问题，直接加到主线程
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) { // 如果刚好本来就是在主线程调起，那么没有问题，直接加到主线程的消息队列
                Looper.myQueue().addIdleHandler(idleHandler);
            } else { // 切回主线程再加进行
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    addIdleHandlerOnLooper(idleHandler)
                }
            }
        }
    }

}
