/*
 * Lets an interceptor rewrite each value before it is set or posted; a null from the interceptor
 * falls back to the original value.
 */
package com.oblatia.utils

import android.arch.lifecycle.MutableLiveData

open class OblatiaMutableLiveData<T : Any?> : MutableLiveData<T>() {
    interface ChangeValueInterceptor<T : Any?> {
        fun intercept(newValue: T?): T?
    }

    var interceptor: ChangeValueInterceptor<T>? = null
    override fun postValue(value: T?) {
        super.postValue(interceptor?.run { intercept(value) } ?: value)
    }

    override fun setValue(value: T?) {
        super.setValue(interceptor?.run { intercept(value) } ?: value)
    }
}
