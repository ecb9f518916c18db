/*
 * Reports whether test accounts may be used: only when the framework config says debug and the
 * private enabled flag is set. instance is a Lazy, so callers read it through value.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller

import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework

class TestAccountDebugController private constructor() {

    companion object {
        val instance: Lazy<TestAccountDebugController> =
            lazy {
                TestAccountDebugController()
            }
    }

    private var enabled = false

    fun isTestAccountEnabled(): Boolean {
        try {
            // Any exception from the config lookup falls through to false.
            return ConfigManager.isDebug(QuavolixFramework.getContext()) && enabled
        } catch (e: Exception) {
            /* no-op */
        }
        return false
    }
}
