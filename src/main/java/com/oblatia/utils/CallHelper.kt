/*
 * Runs the passed function, or defaultCall when it is null, only if callable returns true at call
 * time.
 */
package com.oblatia.utils

/**
 * 控制调用方法的帮助类
 */
class CallHelper(
    private val defaultCall: (() -> Unit)? = null,
    private val callable: () -> Boolean // 可否调用
) : ICall {

    override fun call(function: (() -> Unit)?) {
        if (callable()) { // 可以调用
            function?.invoke() ?: defaultCall?.invoke()
        }
    }
}
