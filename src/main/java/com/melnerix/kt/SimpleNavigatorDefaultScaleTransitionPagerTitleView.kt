package com.melnerix.kt

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView

/**
 * The tab title SimpleNavigatorAdapter builds: a ScaleTransitionPagerTitleView, so subclasses can
 * change the title, as SimpleNavigatorDefaultLinePagerIndicator does for the indicator.
 */
open class SimpleNavigatorDefaultScaleTransitionPagerTitleView(context: Context?) : ScaleTransitionPagerTitleView(context)
