/*
 * Inflates a fixed shimmer layout into this frame and gathers its tagged ShimmerLoadingView
 * children once, at construction. After that, showShimmerLoading and hideShimmerLoading switch all
 * of the gathered views together.
 */
package com.oblatia.ecomain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.oblatia.ecomain.R
import com.oblatia.sdk.core.LogUtils
import com.brivirix.shimmerlayout.ShimmerLoadingView

class SaleChannelShimmerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val shimmerViews = mutableListOf<ShimmerLoadingView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.eco_sale_channel_shimmer_content_layout, this, true)
        collectShimmers(this)
    }

    /**
     * Depth-first walk. A ShimmerLoadingView whose tag is exactly "ShimmerLoadingView" is
     * collected and not searched further, and any other ViewGroup is descended into. The log line
     * runs once per visited group and each time prints the running total.
     */
    private fun collectShimmers(group: ViewGroup) {
        val viewCount = group.childCount
        if (viewCount > 0) {
            for (i in 0 until viewCount) {
                val childAt = group.getChildAt(i)
                if (childAt is ShimmerLoadingView && childAt.tag == "ShimmerLoadingView") {
                    shimmerViews.add(childAt)
                } else if (childAt is ViewGroup) {
                    collectShimmers(childAt)
                }
            }
        }
        LogUtils.i("TAG", "traverseShimmers shimmers.size=${shimmerViews.size}")
    }

    fun hideShimmerLoading() {
        shimmerViews.forEach {
            it.hideShimmerLoading()
        }
    }

    fun showShimmerLoading() {
        shimmerViews.forEach {
            it.showShimmerLoading()
        }
    }
}
