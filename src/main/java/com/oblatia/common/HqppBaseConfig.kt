/*
 * Base for theme configs: subclasses override loadConfig to fill enabled, false by default, and
 * configJson.
 */
package com.oblatia.common

import org.json.JSONObject

/**
 *
 * 主题配置基类，子类在 loadConfig 中读取配置
 */
open class HqppBaseConfig {

    var enabled = false
    var configJson : JSONObject? = null

    open fun loadConfig() {

    }
}
