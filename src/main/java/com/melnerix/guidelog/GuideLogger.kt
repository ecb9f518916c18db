/*
 * Hands each message's text, or the string null, to LogUtils.i under one fixed tag.
 */
package com.melnerix.guidelog

import com.oblatia.sdk.core.LogUtils

object GuideLogger {

    private const val TAG = "BabyOutGuideLog"

    /**
     * 统一打印
     */
    @JvmStatic
    fun log(msg: Any?) {
        LogUtils.i(TAG, msg?.toString() ?: "null")
    }
}
