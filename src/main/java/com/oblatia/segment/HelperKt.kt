/*
 * Returns true on the main thread; elsewhere logs an error with a captured stack trace and returns
 * false.
 */
package com.oblatia.segment

import android.os.Looper
import com.oblatia.yunqi.base.utils.LogUtilYunqi

inline fun isMainThread() : Boolean {
    return if(Looper.getMainLooper() == Looper.myLooper()) {
        true
    } else {
        LogUtilYunqi.e("Segment", "Must call on main thread", Throwable())
        false
    }
}
