/*
 * Helpers that read A/B test variables and the framework's debug and test-environment flags, all
 * through the QuavolixFramework application context.
 */
package com.oblatia.ecobase.utils

import com.oblatia.app.common.abtest.ABTestHelper
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework

object EcoUtils {

    /**
     * 获取Int型A/B测试配置，未命中实验时返回0
     */
    @JvmStatic
    fun getABTestInt(abName: String, jsonKey: String, default: Int = 0): Int {
        val abTestAlias = ABTestHelper.getAlias(QuavolixFramework.getContext(), abName)
        // If no experiment alias is found, the result is 0, not the given default. The default
        // applies only when the alias exists but the key is missing or is not an integer.
        return if (abTestAlias != null) {
            try {
                val value = abTestAlias.vars?.get(jsonKey)?.toString()?.trim()
                // For example, " 42 " is trimmed and returns 42, while "4.5" throws in toInt and
                // falls back to the default.
                if (value != null) value.toInt() else default
            } catch (e: Exception) {
                e.printStackTrace()
                default  // 异常情况，返回默认值
            }
        } else 0
    }

    /**
     * 判断是否是Debug版本或测试环境
     */
    @JvmStatic
    fun isDebugOrTestMode(): Boolean {
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug() || ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()
    }


}
