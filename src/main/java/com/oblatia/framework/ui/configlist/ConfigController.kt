/*
 * Holds one lazily created ConfigManager for the whole process and forwards each call to it, so
 * callers never handle the manager directly. init runs once: it starts a normal config request and
 * loads the address-replacement config, and later calls to init do nothing.
 */
package com.oblatia.framework.ui.configlist

object ConfigController {

    private var configManager: ConfigManager? = null
    private var initialized = false

    /**
     * Never returns null in the shown code; the nullable type only makes callers use safe calls.
     */
    fun getConfigManager(): ConfigManager? {
        return if (configManager != null) {
            configManager
        } else {
            configManager =
                ConfigManager()
            configManager
        }
    }

    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        getConfigManager()?.requestConfig()
        // 加载地址映射替换配置
        ConfigUriReplaceManager().loadUriReplaceConfig()
    }

    fun requestConfig() {
        getConfigManager()?.requestConfig()
    }

    fun checkVersion(version: String?) {
        getConfigManager()?.checkVersion(version)
    }

    /**
     * 强制请求配置列表,无视版本号是否更新
     */
    fun forceRequestConfig() {
        getConfigManager()?.startRequest(true)
    }

    fun addCallback(callback: ConfigManager.onRequestCallBack) {
        getConfigManager()?.addCallback(callback)
    }

    fun removeCallback(callback: ConfigManager.onRequestCallBack) {
        getConfigManager()?.removeCallback(callback)
    }

    fun getConfigData(): String? {
        return getConfigManager()?.getConfigData()
    }
}
