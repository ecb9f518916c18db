/*
 * Checks a RecyclerView laid out as a staggered grid and fires the callback when the first item is
 * visible enough and the top of the first or second item sits below a dp threshold.
 */
package com.oblatia.ecomain.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.oblatia.ecobase.listener.CommonCallback
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils

object SaleChannelUtil {

    /**
     * 判断瀑布流的顶部是否已经显示，显示了就回调
     */
    @JvmStatic
    fun checkStaggeredTopVisibility(recyclerView: RecyclerView,callback: CommonCallback<Boolean>? =null,visibilityTopDp:Float =0.0f,visibilityBottomDp:Float =0.0f){
        // Without an adapter or a staggered layout manager the check ends quietly and no callback
        // fires.
        if (recyclerView.adapter == null) return
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is StaggeredGridLayoutManager) return
        val tag = "TAG"
        LogUtils.i(tag, "invalidateSpanAssignmentsBest")
        val firstView = layoutManager.findViewByPosition(0)
        val secondeView = layoutManager.findViewByPosition(1)
        // Only item 0 is required; item 1 may be absent, and then only the first item is tested in
        // the final check.
        if (firstView == null) return
        var topPercent = 0
        val topHeight = if (firstView.isShown()) {
            firstView.height
        } else {
            0
        }
        var visibleSize = 0
        if (topHeight != 0) {
            val partialBounds = Rect()
            val rectVisible = firstView.getLocalVisibleRect(partialBounds)
            if (rectVisible) {
                val rectTopVisible = partialBounds.top
                // A positive clipped top means the item's upper part is cut off; for example,
                // height 400 and visible top 100 give 300 visible pixels and 75 percent.
                if (rectTopVisible > 0) {
                    visibleSize = topHeight - partialBounds.top
                    topPercent = visibleSize * 100 / topHeight
                } else {
                    val rectBottomVisible = partialBounds.bottom
                    // A visible bottom of 200 on height 400 gives visibleSize 200 and, with no
                    // bottom padding, 50 percent; a bottom outside 1..height counts as 100
                    // percent.
                    visibleSize = if (rectBottomVisible in 1..topHeight) {
                        rectBottomVisible
                    } else {
                        0
                    }
                    if (visibleSize != 0) {
                        val padding = DeviceUtils.dpToPx(QuavolixFramework.getContext(),visibilityBottomDp)
                        topPercent = if (padding >0) {
                            (partialBounds.bottom - partialBounds.top - padding) * 100 / topHeight
                        } else{
                            partialBounds.bottom * 100 / topHeight
                        }
                    } else {
                        topPercent = 100
                    }
                }
            }
        }
        // More than 1 percent must be visible; a fully clipped item leaves topPercent at 0, so no
        // callback fires.
        if (topPercent >1) {
            val padding = DeviceUtils.dpToPx(QuavolixFramework.getContext(),visibilityTopDp)
            //第一个或第二个坑位的顶部低于给定距离时回调
            if (firstView.top > padding || (secondeView != null && secondeView.top > padding)) {
                callback?.onResult(true)
            }
        }
    }

}
