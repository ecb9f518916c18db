/*
 * Does string-in, string-out decimal arithmetic with BigDecimal, turning parse or arithmetic
 * failures into fallback results instead of exceptions, except in setScale2.
 */
package com.quavolix.utils

import java.math.BigDecimal

object BigDecimalUtils {

    /**
     * 加法(异常情况下，返回第一个数)
     */
    fun add2(add1: String, add2: String): String {
        return try {
            BigDecimal(add1).add(BigDecimal(add2)).toString()
        } catch (e: Exception) {
            // e.g. add2("1", "x") returns "1" unchanged.
            add1
        }
    }

    /**
     * 除法(不能整除时保留10位小数并向下取舍，仍异常则返回0)
     */
    fun divide2(div1: String, div2: String): String {
        return try {
            // Exact division throws for non-terminating results such as 1/3, which are retried at
            // 10 places rounded down, giving 0.3333333333; a zero divisor fails both and yields
            // "0".
            BigDecimal(div1).divide(BigDecimal(div2)).toString()
        } catch (e: Exception) {
            try {
                BigDecimal(div1).divide(BigDecimal(div2), 10, BigDecimal.ROUND_DOWN).toString()
            } catch (e: Exception) {
                "0"
            }
        }
    }

    /**
     * 乘法(异常，返回0)
     */
    fun multiply2(mul1: String, mul2: String): String {
        return try {
            BigDecimal(mul1).multiply(BigDecimal(mul2)).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    /**
     * 减法(异常，返回0)
     */
    fun subtract2(sub1: String, sub2: String): String {
        return try {
            BigDecimal(sub1).subtract(BigDecimal(sub2)).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    /**
     *保留小数位
     * @param scale 小数位数
     * @param roundingMode 取舍方式
     */
    fun setScale2(value: String, scale: Int = 0, roundingMode: Int = BigDecimal.ROUND_UP): String {
        // No catch here: unparseable input throws; e.g. "1.21" at scale 1 rounds up to "1.3".
        return BigDecimal(value).setScale(scale, roundingMode).toString()
    }
}
