/*
 * A horizontal RecyclerView that centers a chosen item and records it as the selection. select
 * stores selectPosition and calls centerItem to move the item to the middle of the list. If the
 * item is off-screen, centerItem first jumps to it with scrollToPosition, then waits 600 ms on the
 * main thread and smoothly scrolls by the distance LinearSnapHelper computes. Each new request and
 * each detach cancel any pending delayed scroll, so only the latest one runs.
 */
package com.oblatia.yunqi.base.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class SelectCenterRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val snapHelper: LinearSnapHelper = LinearSnapHelper()
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private val handler: Handler = Handler(Looper.getMainLooper())
    var selectPosition: Int = -1
        private set

    init {
        setLayoutManager(layoutManager)
    }

    private fun centerItem(position: Int) {
        // Drops any earlier delayed centering, so a quick series of selections only centers the
        // last one.
        handler.removeCallbacksAndMessages(null)
        var scroll = Runnable { scrollItemToCenter(position, this@SelectCenterRecyclerView) }
        if (position < layoutManager.findFirstVisibleItemPosition() || position > layoutManager.findLastVisibleItemPosition()) {
            scrollToPosition(position)
            // The item's view is only measured once the jump has been laid out, so the centering
            // runs after a delay.
            handler.postDelayed(scroll, 600)
        } else {
            scroll.run()
        }
    }


    /**
     * 滚动至指定item到屏幕中心
     */
    private fun scrollItemToCenter(position: Int, recyclerView: SelectCenterRecyclerView) {
        // Checked again because, after the delay, the item may have left the screen; in that case
        // nothing scrolls.
        if (position >= recyclerView.layoutManager.findFirstVisibleItemPosition() && position <= recyclerView.layoutManager.findLastVisibleItemPosition()) {
            val view = recyclerView.layoutManager.findViewByPosition(position)
            if (view != null) {
                // 计算偏移距离
                val snapDistance = snapHelper.calculateDistanceToFinalSnap(recyclerView.layoutManager, view)!!

                // 滚动到指定位置
                recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1])

            }
        }
    }

    val isScrolling: Boolean
        /**
         * 是否正处于滚动状态
         */
        get() = scrollState != SCROLL_STATE_IDLE

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * @param forceSelect 是否强行选中，不判断滚动和原位置
     * @return true mean selected, false if already selected or scrolling
     */
    fun select(position: Int, forceSelect: Boolean = false): Boolean {
        if (forceSelect) {
            centerItem(position)
            selectPosition = position
            return true
        }
        // Computed before the selection changes: true only when the position differs from the
        // current one and no scroll is in progress. Centering and the update happen either way.
        val accept = selectPosition != position && !isScrolling
        centerItem(position)
        selectPosition = position
        return accept
    }
}
