/*
 * Builds a debug config whose path lies under the UI cache dir, reloads it, and exposes its flags,
 * with sub-configs built lazily.
 */
package com.oblatia.yunqi.base.debug

import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.UIDiskCacheUtils

/**
 * Yunqi Test Entrance
 */
object YunqiDebug {
    /**
     * reload() runs inside apply before hfLog and forceMobileNet are initialised, because object
     * properties initialise in declaration order.
     */
    val config = object : DebugConfig() {
        private val cfgPath =
            UIDiskCacheUtils.getUiCacheDir(QuavolixFramework.getContext()) + "/oblatia/yunqi_debug.cfg"

        override fun getPath(): String {
            return cfgPath
        }
    }.apply { reload() }

    val hfLog = config.getBool("hfLog")
    val forceMobileNet = config.getBool("forceMobileNet")
    val baseVideoConfig by lazy { BaseVideoDebug(config) }
    val homeModuleConfig by lazy { HomeModuleDebug(config) }
    val txyConfig by lazy { TxyDebug(config) }
}
