/*
 * A main-dispatcher coroutine scope that registers itself with the view model when created. When
 * the view model is cleared, it cancels its Job, stopping its coroutines. Each
 * createViewModelScope call creates and registers a separate scope.
 */
package com.oblatia.common

import com.oblatia.yunqi.base.utils.LogUtilYunqi
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class ViewModelScope(vm: OblatiaViewModel) : CoroutineScope, ViewModelCallback {

    /**
     * CoroutineScope() adds a Job to this context, and that Job is what cancel() stops.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        vm.addCallback(this)
    }

    /**
     * 当对ViewModel调用onCleared()时调用。丢弃视图后，ViewModel将不再使用，并且不再处于活动状态；这通常发生在基础Activity / Fragment销毁时。
     */
    override fun onViewModelCleared(viewModel: OblatiaViewModel) {
        // 取消所有协程
        if (isActive) {
            try {
                cancel()
            } catch (e: Throwable) {
                LogUtilYunqi.e("ViewModelScope", "cancel", e)
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
