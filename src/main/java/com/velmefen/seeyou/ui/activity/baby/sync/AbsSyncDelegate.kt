/*
 * Runs one background task against an optional timeout and reports exactly one outcome. runTimeOut
 * sets mIsRequesting and starts a lifecycle-bound coroutine. That coroutine runs the task on the
 * IO dispatcher and, unless config disables timeouts, also starts a timer. Whichever finishes
 * first wins the AtomicBoolean, calls complete and clears the flag. Overriding canSync makes
 * isRequesting report false.
 */
package com.velmefen.seeyou.ui.activity.baby.sync

import android.arch.lifecycle.LifecycleOwner
import com.quavolix.calendar.model.CancelState
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.utils.LifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 同步代理抽象类
 */
abstract class AbsSyncDelegate(val lifecycle: LifecycleOwner) {

    protected var mIsRequesting = false


    open fun canSync(): Boolean = true

    fun isRequesting(): Boolean {
        if (!canSync()) {
            return false
        }
        return mIsRequesting
    }

    fun runTimeOut(runnable: (CancelState) -> Boolean,
                   complete: (Boolean) -> Unit,
                   outTime: Long = 5000L) {
        mIsRequesting = true
        val scope = LifecycleScope(lifecycle)
        scope.launch(Dispatchers.Default) {
            val hasCallBack = AtomicBoolean(false)
            // Handed to runnable so it can see that the timer has fired.
            val cancelState = CancelState(false)
            // 超时计时，配置关闭时不启动
            if (!ConfigManager.getInstance(QuavolixFramework.getContext()).isTimeoutDisabled()) {
                launch {
                    delay(outTime)
                    // With the default 5000 ms, a task that returns after 6000 ms loses here, so
                    // complete(false) is the only callback.
                    if (hasCallBack.compareAndSet(false, true)) {
                        cancelState.setCanceled(true)
                        complete(false)
                        mIsRequesting = false
                    }
                }
            }
            launch {
                val result = withContext(Dispatchers.IO) {
                    runnable(cancelState)
                }
                if (hasCallBack.compareAndSet(false, true)) {
                    complete(result)
                    mIsRequesting = false
                }
            }
        }
    }



}
