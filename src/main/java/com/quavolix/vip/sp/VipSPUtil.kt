/*
 * Stores a simple-mode flag in the period_home SharedPreferences file. Both accessors build the
 * key from vip_simple_mode plus the current getTokenTime() value, so a different value reads and
 * writes a separate flag that starts as false.
 */
package com.quavolix.vip.sp

import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.framework.ui.biz.BizHelper

object VipSPUtil {

    private const val SIMPLE_MODE_KEY = "vip_simple_mode"

    private fun currentUserId(): Long {
        return BizHelper.getInstance().getTokenTime()
    }

    /**
     * 获取精简版开关（用户维度）
     */
    fun getSimpleMode(): Boolean {
        return SharedPreferencesUtilEx(
            FrameworkApplication.getContext(),
            "period_home"
        ).getBoolean("${SIMPLE_MODE_KEY}_${currentUserId()}", false)
    }

    /**
     * 设置精简版开关（用户维度）
     */
    fun setSimpleMode(simple: Boolean) {
        SharedPreferencesUtilEx(
            FrameworkApplication.getContext(),
            "period_home"
        ).putBoolean("${SIMPLE_MODE_KEY}_${currentUserId()}", simple)
    }
}
