/*
 * Stores the per-user choice between kilograms and jin in the "period_home" preferences,
 * defaulting to kilograms. Both methods build the same key, made of the fixed key name plus the
 * value from getUserId, and each call opens its own SharedPreferencesUtilEx.
 */
package com.velmefen.seeyou.util_seeyou

import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.framework.ui.biz.BizHelper

/**
 * 获得sp单位值
 *
 */

object WeightSpUtils {
    /**
     * The key suffix comes from getTokenTime. If that value changes, isKgOpen reads a different
     * key and returns the default, true.
     */
    private fun getUserId(): Long = BizHelper.getInstance().getTokenTime()

    /**
     * 是否公斤单位，默认：true
     */
    private const val kgOpenSpKey = "kg_is_open_sp"
    fun isKgOpen(): Boolean =
            SharedPreferencesUtilEx(FrameworkApplication.getContext(), "period_home")
                    .getBoolean("${kgOpenSpKey}_${getUserId()}", true)

    fun setKgOpen(isOpen: Boolean) =
            SharedPreferencesUtilEx(FrameworkApplication.getContext(), "period_home")
                    .putBoolean("${kgOpenSpKey}_${getUserId()}", isOpen)
}
