package com.oblatia.framework.ui.lifecycle

import android.view.View

/**
 * 视图生命周期
 */
interface ViewLifecycle {
    /**
     * 视图可见改变
     */
    fun onVisibleChange(view: View, isVisible: Boolean)
}

/**
 * Tells lifecycle each time view becomes visible on screen or stops being so: checked when the
 * window's layout changes, and (registerOnScroll) when anything in it scrolls. scrollParent, when
 * given, is the view whose visible area counts instead of the window's.
 */
fun registerViewLifecycle(view: View, scrollParent: View?, registerOnScroll: Boolean, lifecycle: ViewLifecycle) {
    var visible: Boolean? = null
    val check = {
        val rect = android.graphics.Rect()
        var nowVisible = view.isShown && view.getGlobalVisibleRect(rect)
        if (nowVisible && scrollParent != null) {
            val parentRect = android.graphics.Rect()
            nowVisible = scrollParent.getGlobalVisibleRect(parentRect) && android.graphics.Rect.intersects(rect, parentRect)
        }
        if (visible != nowVisible) {
            visible = nowVisible
            lifecycle.onVisibleChange(view, nowVisible)
        }
    }
    view.viewTreeObserver.addOnGlobalLayoutListener { check() }
    if (registerOnScroll) {
        view.viewTreeObserver.addOnScrollChangedListener { check() }
    }
}
