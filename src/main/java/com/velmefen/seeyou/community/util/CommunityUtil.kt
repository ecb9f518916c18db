/*
 * Reads the "localDebug" debug-config flag, treating an absent value as false.
 */
package com.velmefen.seeyou.community.util

import com.oblatia.common.debug.DebugConfig

object CommunityUtil {
    // 是否是线下环境
    @JvmStatic
    fun isLocalDebug(): Boolean {
        return DebugConfig.getInstance().getBool("localDebug", false)
    }

}
