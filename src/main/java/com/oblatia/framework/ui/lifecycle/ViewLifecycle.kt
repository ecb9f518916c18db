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
 * Tells [lifecycle] each time [view] becomes visible on screen or stops being so: on attach and
 * detach, on visibility and layout changes, and with [onScroll] also while its window scrolls.
 * [scrollView] is the scrolling view to watch instead of the window, when there is one.
 */
fun registerViewLifecycle(view: View, scrollView: View?, onScroll: Boolean, lifecycle: ViewLifecycle) {
    var visible = false
    val rect = android.graphics.Rect()
    val check = {
        val now = view.isAttachedToWindow && view.isShown && view.getGlobalVisibleRect(rect)
        if (now != visible) {
            visible = now
            lifecycle.onVisibleChange(view, now)
        }
    }
    val layoutListener = android.view.ViewTreeObserver.OnGlobalLayoutListener { check() }
    val scrollListener = android.view.ViewTreeObserver.OnScrollChangedListener { check() }
    val observed = scrollView ?: view
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            if (onScroll) {
                observed.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            }
            check()
        }

        override fun onViewDetachedFromWindow(v: View) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            observed.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            if (visible) {
                visible = false
                lifecycle.onVisibleChange(view, false)
            }
        }
    })
    if (view.isAttachedToWindow) {
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        if (onScroll) {
            observed.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
        check()
    }
}
