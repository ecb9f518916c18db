package com.oblatia.utils

/**
 * Callers may omit the callback; implementations inherit its null default.
 */
interface ICall {
    /**
     * 执行
     *
     * @param callback 执行结束回调
     */
    fun call(callback: (() -> Unit)? = null)
}
