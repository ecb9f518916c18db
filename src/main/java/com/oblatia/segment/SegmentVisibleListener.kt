package com.oblatia.segment

/**
 * 处理 Segment 可见或不可见，即用户是否可见。
 */
interface SegmentVisibleListener {
    companion object {
        const val MODE_NONE = 0
        const val MODE_FIRST = 1
        const val MODE_SECOND = 1 shl 1
        /**
         * shl and or have equal precedence and evaluate left to right: (1 shl 1) or 1 = 3.
         */
        const val MODE_THIRD = 1 shl 1 or 1

        const val MODE_LIMIT = 10
    }

    /**
     * 可见状态发生变化
     *
     * @param segment Segment
     * @param visible 是否可见
     * @param mode 变化方式
     */
    fun onVisibilityChanged(segment: Segment, visible: Boolean, mode: Int)
}
