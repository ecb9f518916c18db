/*
 * Counts visible and invisible transitions, and calls listener with the position on the first
 * visible event only.
 */
package com.oblatia.segment

/**
 * 可见状态统计
 */
class VisibleHelper {
    var listener: ((Int) -> Unit)? = null
    var visibleCount = 0
        private set
    var invisibleCount = 0
        private set

    val isFirstVisible: Boolean
        get() = visibleCount == 1

    fun onVisibleChanged(visible: Boolean, position: Int) {
        if (visible) {
            visibleCount ++
            if (isFirstVisible) {
                listener?.invoke(position)
            }
        } else {
            invisibleCount ++
        }
    }
}
