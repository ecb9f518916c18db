package com.quavolix.module

import kotlin.jvm.JvmField

/**
 * 调试开关
 */
object QuavoLixModuleDebug {
    /**
     * debug模式开关
     */
    @JvmField
    var logEnabled = false

    /**
     * 性能追踪开关
     */
    @JvmField
    var traceEnabled = false
}
