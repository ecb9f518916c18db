package com.oblatia.framework.ui.launcher

/**
 * Told around each start-up stage (a QuavolixLauncherType value): before its work runs and after.
 */
interface QuavolixLauncherListener {
    fun beforeInvoke(type: Int)

    fun afterInvoke(type: Int)
}
