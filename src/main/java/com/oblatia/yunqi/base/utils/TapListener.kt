/*
 * Declares single-tap, double-tap and tap-up callbacks, each returning false unless an implementer
 * overrides it.
 */
package com.oblatia.yunqi.base.utils

import android.view.MotionEvent

interface TapListener {
    fun onSingleTapConfirmed(e: MotionEvent): Boolean = false

    fun onDoubleTap(e: MotionEvent): Boolean = false

    fun onSingleTapUp(e: MotionEvent): Boolean = false
}
