/*
 * A base ViewModel with main-thread helpers, optional EventBus registration and a list of
 * clear-listeners. runOnMainThread runs work at once on the main thread or posts it to a
 * main-looper Handler. onCleared first drops pending posts, then unregisters from EventBus,
 * notifies every ViewModelCallback and empties the list. ViewModelScope relies on these callbacks
 * to cancel its coroutines.
 */
package com.oblatia.common

import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus

/**
 * Description : 有些ViewModel需要EventBus，默认关闭，需要覆写[isEventBusEnabled]方法。有些ViewModel需要关联View的生命周期可以使用[createViewModelScope]扩展一个
 *  CoroutineScope。
 *
 * 1. [EventBus]总线开关。
 * 2. createViewModelScope()创建一个具备生命周期的协程作用域
 */
open class OblatiaViewModel : ViewModel() {
    val logTag = javaClass.simpleName


    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Copy-on-write, so onCleared can iterate even while a callback removes itself.
     */
    private val callbacks: CopyOnWriteArrayList<ViewModelCallback> = CopyOnWriteArrayList()

    private var eventBusEnabled: Boolean = false

    init {
        // This runs during base construction, before subclass properties are initialised, so an
        // override must not depend on them. Without an override the flag is false and nothing
        // registers.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this)
            } catch (ex: Exception) {
                LogUtilYunqi.e(logTag, "register", ex)
            }
        }
    }

    protected open fun isEventBusEnabled(): Boolean {
        return eventBusEnabled
    }

    fun addCallback(callback: ViewModelCallback) {
        // Each callback is added at most once, so it is notified once per clear.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: ViewModelCallback) {
        callbacks.remove(callback)
    }

    /**
     * 创建一个协程作用域
     */
    fun createViewModelScope(): ViewModelScope = ViewModelScope(this)

    /**
     * 回到主线程运行
     *
     * @param runnable 任务
     */
    fun runOnMainThread(runnable: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.invoke()
        } else {
            // Posted tasks that have not run when onCleared is called are dropped.
            handler.post {
                runnable.invoke()
            }
        }
    }


    /**
     * 当对ViewModel调用onCleared()时调用。丢弃视图后，ViewModel将不再使用，并且不再处于活动状态；这通常发生在基础Activity / Fragment销毁时。
     */
    override fun onCleared() {
        // 清空消息队列
        handler.removeCallbacksAndMessages(null)
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().unregister(this)
            } catch (ex: Exception) {
                LogUtilYunqi.e(logTag, "unregister", ex)
            }
        }
        // 回调
        callbacks.forEach { it.onViewModelCleared(this) }
        callbacks.clear()
        super.onCleared()
    }
}
