/*
 * Navigator that installs a SimpleNavigatorAdapter when constructed, binding tabs to the given
 * pager; subclasses override onTabClick to veto tab switches, and it is asked on each click.
 */
package com.melnerix.kt

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@SuppressLint("ViewConstructor")
open class SimpleNavigator(context: Context?, val viewPager: ViewPager?) : CommonNavigator(context) {
    init {
        this.adapter = SimpleNavigatorAdapter(viewPager) {
            onTabClick()
        }
    }


    /**
     * tab是否可以点击
     */
    open fun onTabClick(): Boolean = true
}
