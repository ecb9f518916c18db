package com.oblatia.common

/**
 * Description : ViewModel回调
 */
interface ViewModelCallback {

    /**
     * 当对ViewModel调用onCleared()时调用
     */
    fun onViewModelCleared(viewModel: OblatiaViewModel)
}
