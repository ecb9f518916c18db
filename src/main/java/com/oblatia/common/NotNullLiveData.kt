/*
 * getValue falls back to defaultValue, but observers still receive the stored value, which may be
 * null.
 */
package com.oblatia.common

import android.arch.lifecycle.LiveData

/**
 * Description : 值为null时返回默认值的LiveData
 */
open class NotNullLiveData<T>(val defaultValue: T) : LiveData<T>() {
    override fun getValue(): T {
        return super.getValue() ?: defaultValue
    }
}
