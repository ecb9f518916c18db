/*
 * Builds one tab per page of the pager's adapter: a scaling title view plus a fixed-width line
 * indicator coloured from the skin. A tab click asks the supplied predicate first and moves the
 * pager only when it returns true, so the owning navigator can block switching.
 */
package com.melnerix.kt

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager

import com.oblatia.framework.skin.SkinManager
import com.oblatia.framework.ui.R
import com.melnerix.ifunctions.ISupplier

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class SimpleNavigatorAdapter(val viewPager: ViewPager?, val tabClickIntercept: ISupplier<Boolean>) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // No pager or no pager adapter gives zero tabs.
        return viewPager?.adapter?.count ?: 0
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        return SimpleNavigatorDefaultLinePagerIndicator(context).apply {
            mode = LinePagerIndicator.MODE_EXACTLY
            lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
            roundRadius = 4.5f
            this.setColors(SkinManager.getInstance().getColor(R.color.red_b))
        }
    }

    override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
        return SimpleNavigatorDefaultScaleTransitionPagerTitleView(context).apply {
            // The title is copied when the view is built and does not follow later title changes.
            this.text = viewPager?.adapter?.getPageTitle(i)
            textSize = 17f
            minScale = 0.9f
            normalColor = Color.parseColor("#666666")
            selectedColor = Color.parseColor("#FF4D88")
            setOnClickListener { view ->
                if (tabClickIntercept.get()) {
                    viewPager?.currentItem = i
                }
            }
        }
    }
}
