/*
 * Runs a callback when a staggered grid's item at position 0 has scrolled partly or fully out of
 * view. The hidden share is measured as a percentage of that item's height from its local visible
 * rect. The callback runs when that share exceeds 1, unless the first two items' tops are at or
 * above a dp threshold. Also splits a LoadingView's layout weights between its first and third
 * children.
 */
package com.melnerix.extensions

import android.graphics.Rect
import android.support.annotation.FloatRange
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.views.LoadingView
import com.oblatia.sdk.core.DeviceUtils
import com.melnerix.ifunctions.IAction

fun StaggeredGridLayoutManager.runOnScrollChange(
        adapter: BaseQuickAdapter<*, *>?,
        doChangeCallback: IAction,
        topDp: Float = 0F, bottomDp: Float = 0F) {
    // A null adapter stops the check; the adapter is not used beyond this.
    adapter ?: return
    val firstItem = this.findViewByPosition(0)
    val secondItem = this.findViewByPosition(1)
    // Nothing runs when position 0 is not laid out, is not shown, or has zero height.
    firstItem ?: return
    val height = firstItem.run {
        if (this.isShown) this.height else 0
    }
    if (height == 0) {
        return
    }
    var moveY = 0
    val rect = Rect()
    // rect.top 为子控件滚动时的顶部坐标；rect.bottom为底部坐标
    if (firstItem.getLocalVisibleRect(rect)) {
        if (rect.top > 0) {
            // 滚动中部位于顶部
            moveY = ((height - rect.top) * 100) / height
        } else {
            val exposedHeight =
                    if (1 <= rect.bottom && rect.bottom <= height) {
                        1
                    } else {
                        0
                    }
            moveY = if (exposedHeight != 0) {
                val bottom = DeviceUtils.dpToPx(
                        QuavolixFramework.getContext(),
                        bottomDp)
                if (bottom > 0) {
                    ((rect.bottom - rect.top - bottom) * 100) / height
                } else {
                    (rect.bottom * 100) / height
                }
            } else {
                // A visible bottom outside 1..height counts as fully scrolled, 100.
                100
            }
        }
    }
    // The share must be strictly greater than 1, so 1 percent or less never fires.
    if (moveY > 1) {
        // 需要划出的距离
        val top =
                DeviceUtils.dpToPx(QuavolixFramework.getContext(), topDp)
        // Skips the callback when the first item's top is at or above the threshold and the second
        // item is absent or also at or above it.
        if (firstItem.top <= top
                && (secondItem == null
                        || secondItem.top <= top)) {
            return
        }
        doChangeCallback.run()
    }
}

/**
 * Gives child 0 the weight and child 2 the remainder, so 0.3 becomes 0.3 and 0.7; child 1 is
 * untouched. Reassigning layoutParams lets the new weights take effect in layout.
 */
inline fun LoadingView.setChildWeights(
        @FloatRange(from = 0.0, to = 1.0) weight: Float) {
    getChildAt(0)?.apply {
        ((layoutParams as? LinearLayout.LayoutParams))?.apply {
            this.weight = weight
        }.apply {
            layoutParams = this
        }
    }
    getChildAt(2)?.apply {
        ((layoutParams as? LinearLayout.LayoutParams))?.apply {
            this.weight = 1 - weight
        }.apply {
            layoutParams = this
        }
    }
}
