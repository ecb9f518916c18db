/*
 * Applies a requested VISIBLE or GONE state and reports whether it changed anything; visible wins
 * if both are requested, judged against the passed curVisibility rather than the view's own state.
 */
package com.oblatia.yunqi.base.video

import android.view.View

fun updateVisibility(child:View,curVisibility:Int,expectVisible:Boolean,expectGone:Boolean):Boolean {
    if (expectVisible && curVisibility != View.VISIBLE) {
        child.visibility = View.VISIBLE
        return true
    } else if (expectGone && curVisibility != View.GONE) {
        child.visibility = View.GONE
        return true
    }
    return false
}
