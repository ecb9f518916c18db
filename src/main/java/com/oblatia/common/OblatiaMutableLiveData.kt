/*
 * A MutableLiveData whose setValue may be called from any thread. Off the main thread it uses
 * postValue, so an immediate read can still return the old value.
 */
package com.oblatia.common

import android.arch.lifecycle.MutableLiveData
import android.os.Looper

open class OblatiaMutableLiveData<T> @JvmOverloads constructor(val initValue : T? = null) : MutableLiveData<T>() {
    init {
        // Goes through the overridden setValue, so constructing off the main thread posts the
        // start value.
        value = initValue
    }

    override fun setValue(value: T?) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.setValue(value)
        } else {
            super.postValue(value)
        }
    }
}
