/*
 * Turns scroll ranges reported by a list into per-position callbacks, remembering the last
 * position seen in each direction so a position is reported only when it passes that mark. The
 * sentinels -1 and Int.MAX_VALUE make the first call report; reset restores them.
 */
package com.quavolix.utils

/**
 * 用于判断列表中的条目何时滚动到可见
 */

class ListItemScrollToVisibleCheckHelper(private val callback: ItemScrollUpToVisibleCallback) {
    private var lastScrollDownPosition = -1
    private var lastScrollUpPosition = Int.MAX_VALUE

    private fun notifyScrollUp(position: Int) {
        if (position < lastScrollUpPosition) {
            callback.onItemScrolled(position, false)
        }
        lastScrollUpPosition = position
    }

    private fun notifyScrollDown(position: Int) {
        if (position > lastScrollDownPosition) {
            callback.onItemScrolled(position, true)
        }
        lastScrollDownPosition = position
    }

    fun getCallback() = callback

    /**
     * ListView或者RecyclerView滚动的范围
     * @param first     滚动范围开始的索引
     * @param last      滚动范围结束的索引
     * @param scrollDown    true为列表向下滚动，false为列表向上滚动
     */
    fun onScrollRange(first: Int, last: Int, scrollDown: Boolean) {

        if (scrollDown) {
            notifyScrollDown(last)
            notifyScrollUp(first)
        } else {
            // The first index fires only if above the recorded mark, every later one fires since
            // it exceeds its predecessor; lastScrollUpPosition is then set without a callback.
            for (i in first..last) {
                notifyScrollDown(i)
            }
            lastScrollUpPosition = first
        }
    }

    /**
     * 重置已记录的滚动位置
     */
    fun reset() {
        lastScrollDownPosition = -1
        lastScrollUpPosition = Int.MAX_VALUE
    }

    interface ItemScrollUpToVisibleCallback {
        fun onItemScrolled(position: Int, vertical: Boolean)
    }

}
