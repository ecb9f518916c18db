/*
 * Reads two video switches from a debug config once at construction, each defaulting to true.
 */
package com.oblatia.yunqi.base.debug

import com.oblatia.common.debug.DebugConfig

/**
 * Base/Video Test
 */
open class BaseVideoDebug(config: DebugConfig) {
    val needCachePlayWithoutNet = config.getBool("video_needCachePlayWithoutNet", true)
    val offlineCacheCorrection = config.getBool("video_offlineCacheCorrection", true)
}
