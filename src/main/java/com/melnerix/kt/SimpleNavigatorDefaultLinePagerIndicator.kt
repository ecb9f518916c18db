package com.melnerix.kt

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Adds nothing to LinePagerIndicator; getIndicator builds this type, so subclasses can change the indicator.
 */
open class SimpleNavigatorDefaultLinePagerIndicator(context: Context?) : LinePagerIndicator(context)
