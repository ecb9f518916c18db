/*
 * Only Int 1, the strings "1", "true", "TRUE" or "True", or Boolean true count as true; anything
 * else, null included, is false.
 */
package com.melnerix.utils

/**
 * 一些常用方法
 */
object CommonUtil {

    /**
     * 真
     */
    @JvmStatic
    fun isTruthy(any: Any?): Boolean {
        return (any == 1
                || any == "1"
                || any == "true"
                || any == "TRUE"
                || any == "True"
                || any == true)
    }
}
