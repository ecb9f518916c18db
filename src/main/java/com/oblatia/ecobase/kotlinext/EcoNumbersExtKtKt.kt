/*
 * Provides dimension lookup, dp-to-px conversion and decimal formatting with shared DecimalFormat
 * instances. formatWithRounding sets the rounding mode on the format passed in, so the setting
 * stays on that shared instance for later callers.
 */
@file:JvmName("EcoNumbersExtKtKt")

package com.oblatia.ecobase.kotlinext

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.DeviceUtils
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 获取尺寸资源，出现异常时返回 0
 */
fun getDimension2(id: Int): Float {
    // The inner return exits directly; any failure, such as a missing resource, yields 0f.
    return try {
        return appContext.resources.getDimension(id)
    } catch (e: Exception) {
        0f
    }
}

/**
 *  dp 转 px
 */
inline fun Double.dpToPxFromDouble(): Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), this.toFloat())

inline fun Float.dpToPxFromFloat(): Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), this)

inline fun Int.dpToPxFromInt(): Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), this.toFloat())

/**
 * 按指定格式和舍入模式格式化
 */
fun Double.formatWithRounding(format: DecimalFormat,  roundingMode: RoundingMode = RoundingMode.HALF_UP) = format.run {
        // For example, 1.25 (exact in binary) with ONE_DECIMAL_FORMAT gives "1.3" under HALF_UP
        // and "1.2" under HALF_EVEN; TWO_DECIMAL_FORMAT renders 0.5 as ".50" since it has no
        // required integer digit.
        this.roundingMode = roundingMode
        this.format(this@formatWithRounding)
    }

/**
 * 保留两位小数，不足补0
 */
val TWO_DECIMAL_FORMAT = DecimalFormat("##.00")

/**
 * 最多保留两位小数
 */
val FLEX_DECIMAL_FORMAT = DecimalFormat("##.##")

/**
 * 保留一位小数
 */
val ONE_DECIMAL_FORMAT = DecimalFormat("##.#")
