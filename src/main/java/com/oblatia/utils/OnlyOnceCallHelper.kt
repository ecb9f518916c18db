/*
 * Passes CallHelper a check that returns true only on its first use, because compareAndSet flips
 * called from false to true only once.
 */
package com.oblatia.utils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * call一次后续就不再调用光度
 * @sample OnlyOnceCallHelper().call()
 */
class OnlyOnceCallHelper(defaultCall:(()->Unit)? = null) : ICall {
    private val called = AtomicBoolean(false)
    private val callHelper = CallHelper(defaultCall,{called.compareAndSet(false,true)})
    override fun call(function: (() -> Unit)?) {
        callHelper.call(function)
    }
}
