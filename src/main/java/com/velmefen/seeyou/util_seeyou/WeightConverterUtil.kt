/*
 * Converts weights between kilograms and jin at a fixed factor of two, and builds the unit name
 * from the preference in WeightSpUtils. Stored weights are kilogram strings, and toDisplayValue
 * doubles them only when jin is selected. Conversions parse decimal strings into BigDecimal and
 * truncate with RoundingMode.DOWN. Any non-numeric input becomes zero. The split helpers cut a
 * weight string at its first dot into integer and decimal text.
 */
package com.velmefen.seeyou.util_seeyou

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 体重单位（斤/公斤）名称与数值转换工具
 */
object WeightConverterUtil {
    /**
     * One kilogram equals two jin. This value divides for jin to kilograms and multiplies for
     * kilograms to jin.
     */
    private const val KG_TO_JIN_FACTOR = 2

    fun unitName(isKg: Boolean): String = if (isKg) "公斤" else "斤"

    /**
     * 当前单位名称（公斤/斤）
     */
    fun getUnit(): String = unitName(WeightSpUtils.isKgOpen())

    /**
     * 将公斤值按当前单位转换为展示值
     */
    fun toDisplayValue(isKgOpen: Boolean, weightDb: String?): String {
        val src = weightDb ?: ""
        // In kilogram mode the stored text is returned unchanged. Otherwise it is doubled and
        // keeps its decimal count, so "52.5" becomes "105.0".
        return if (isKgOpen) src else kgToJinTextFromString(src)
    }

    /**
     * 获取小数部分，没有小数时公斤单位返回 replaceData，斤单位返回空串
     */
    @Suppress("SameParameterValue")
    fun getDecimalPart(weight: String?, isKgOpen: Boolean = true, replaceData: String = "0"): String {
        // A null weight gives an empty list. "60" gives one part, so the result is replaceData in
        // kilogram mode and "" in jin mode. "60.5" gives "5".
        val list = weight?.split(".") ?: emptyList()
        return if (list.size > 1) {
            list[1]
        } else {
            if (isKgOpen) replaceData else ""
        }
    }

    fun getIntegerPart(weight: String?): String {
        val list = weight?.split(".") ?: emptyList()
        // The list is empty only for a null weight, because split always returns at least one
        // element. An empty string therefore returns "", not "0".
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            "0"
        }
    }

    fun splitIntegerAndDecimal(weight: String?): Pair<String, String> {
        val list = weight?.split(".") ?: emptyList()
        return when {
            list.size > 1 -> list[0] to list[1]
            // A whole number such as "60" gives ("60", "00"). A null weight gives ("0", "00").
            list.size == 1 -> list[0] to "00"
            else -> "0" to "00"
        }
    }

    /**
     * 校验输入值是否在合法范围（按公斤值计算并允许 0）。
     */
    fun isValidWeight(isKgOpen: Boolean, weight: Float): Boolean {
        // Despite its name, this holds kilograms: jin input is halved first. For example, 5 jin
        // becomes 2.5 kg and passes, while 4 jin becomes 2.0 kg and fails the 2.2 lower bound.
        val jin = if (isKgOpen) weight else jinToKgNumber(weight).toFloat()
        return (jin in 2.2..363.0) || jin == 0f
    }

    // --------- 斤 <-> 公斤 转换 ---------

    /**
     * 斤转公斤，最多保留两位小数（向下截断）
     */
    fun jinToKgNumber(weight: Float?): BigDecimal =
        jinToKgDecimal(weight?.toString() ?: "")

    /**
     * 斤转公斤，最多保留两位小数（向下截断）
     */
    fun jinToKgDecimal(weight: String?): BigDecimal =
        try {
            // Dividing by two always ends in a finite decimal, so divide needs no MathContext.
            // Null, empty or non-numeric text throws NumberFormatException, which is caught below.
            val value = BigDecimal(weight ?: "").divide(BigDecimal(KG_TO_JIN_FACTOR))
            // The result keeps the larger of the quotient's and the input's decimal count, capped
            // at two. So "101" gives 50.5, and "3.15" gives 1.575, which is cut to 1.57.
            val minScale = maxOf(
                    value.scale(),
                    weight?.substringAfter('.', "")?.length ?: 0
            )
            // 最多保留2位小数
            value.setScale(minScale.coerceAtMost(2), RoundingMode.DOWN)
        } catch (_: NumberFormatException) {
            // 非数字
            BigDecimal("0")
        }

    /**
     * 斤转公斤，最多保留两位小数（向下截断）
     */
    fun jinToKgText(weight: Float?): String = jinToKgNumber(weight).toPlainString()

    /**
     * 斤转公斤，最多保留两位小数（向下截断）
     */
    fun jinToKgTextFromString(weight: String?): String = jinToKgDecimal(weight).toPlainString()

    /**
     * 公斤转斤，小数位数与输入相同（向下截断）
     */
    fun kgToJinNumber(weight: Float?): BigDecimal =
        kgToJinDecimal(weight?.toString() ?: "")

    /**
     * 公斤转斤，小数位数与输入相同（向下截断）
     */
    fun kgToJinDecimal(weight: String?): BigDecimal =
        try {
            val value = BigDecimal(weight ?: "").multiply(BigDecimal(KG_TO_JIN_FACTOR))
            // Float callers pass through Float.toString, so 60f arrives as "60.0" and yields
            // "120.0".
            val minScale = weight?.substringAfter('.', "")?.length ?: 0
            value.setScale(minScale, RoundingMode.DOWN)
        } catch (_: NumberFormatException) {
            BigDecimal("0")
        }

    /**
     * 公斤转斤，小数位数与输入相同（向下截断）
     */
    fun kgToJinText(weight: Float?): String = kgToJinNumber(weight).toPlainString()

    /**
     * 公斤转斤，小数位数与输入相同（向下截断）
     */
    fun kgToJinTextFromString(weight: String?): String = kgToJinDecimal(weight).toPlainString()

}
