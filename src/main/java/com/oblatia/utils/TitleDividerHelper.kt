/*
 * Drives the visibility and alpha of a title bar's bottom divider from a RecyclerView's scroll
 * position: hidden at the top, fading in over the first 8 dp of scroll, fully shown beyond that.
 * Both factories resolve to the bar's bottom line view.
 */
package com.oblatia.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import com.oblatia.framework.ui.common.TitleBarCommon
import com.oblatia.period.base.activity.PeriodBaseActivity
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.yunqi.base.utils.setVisible

/**
 * 统一管理 TitleBar 底部线的显示策略
 */
class TitleDividerHelper(val dividerView: View) {

    companion object {
        fun fromActivity(activity: PeriodBaseActivity): TitleDividerHelper {
            return fromTitleBar(activity.titleBar)
        }

        fun fromTitleBar(titleBar: TitleBarCommon): TitleDividerHelper {
            return TitleDividerHelper(titleBar.viewBottomLine)
        }
    }

    init {
        // Starts hidden so the divider only appears once scrolling moves away from the top.
        dividerView.setVisible(false)
    }

    /**
     * 绑定 RecyclerView，自动处理：
     * - alpha 渐变
     * - 是否显示
     */
    fun attachScrollListener(recyclerView: RecyclerView) {
        val threshold = DeviceUtils.dpToPx(recyclerView.context, 8f)
        // Running sum of dy captured by the listener; each attach call gets its own counter.
        var totalScroll = 0

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalScroll += dy

                when {
                    totalScroll <= 0 -> {
                        dividerView.setVisible(false)
                        dividerView.alpha = 0f
                    }

                    totalScroll >= threshold -> {
                        dividerView.setVisible(true)
                        dividerView.alpha = 1f
                    }

                    else -> {
                        // For example, with a threshold of 24 px and totalScroll of 12, alpha is
                        // 0.5.
                        val alpha = totalScroll.toFloat() / threshold
                        dividerView.setVisible(true)
                        dividerView.alpha = alpha
                    }
                }
            }
        })
    }
}
