/*
 * Reads txy audio, reconnect and logging switches from a debug config once at construction.
 */
package com.oblatia.yunqi.base.debug

import com.oblatia.common.debug.DebugConfig

class TxyDebug(config: DebugConfig) {
    val audioSaveSegment = config.getBool("txy_audio_save_segment", true)
    val audioSaveInterval = config.getInt("txy_audio_save_interval", 20000)
    /**
     * Reconnect values are read as Int and widened to Long, defaulting to 2000 and 10000.
     */
    val reconnectDelay = config.getInt("txy_reconnect_delay", 2000).toLong()
    val reconnectMaxTimeout = config.getInt("txy_reconnect_max_timeout", 10000).toLong()
    val writeBleData = config.getBool("txy_write_ble_data", false)
    val printParseTime = config.getBool("txy_print_parse_time", false)
}
