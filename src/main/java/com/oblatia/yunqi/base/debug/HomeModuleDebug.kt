/*
 * Reads the home module style from a debug config, defaulting to -1.
 */
package com.oblatia.yunqi.base.debug

import com.oblatia.common.debug.DebugConfig

class HomeModuleDebug(config: DebugConfig) {
    val moduleStyle = config.getInt("ymb_module_style", -1)
}
