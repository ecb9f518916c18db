/*
 * Reads Hqpp settings from a JSONObject or the debug config, and returns null when a key is
 * missing or its value cannot be used. It also offers JSON-first wrappers, exposed to Java under
 * their own names.
 */
package com.oblatia.common

import android.graphics.Color
import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtilsEx
import org.json.JSONObject

fun JSONObject.getBooleanConfig(key: String): Boolean? {
    return try {
        // The has check separates a missing key (null) from a present one. optBoolean gives false
        // for a present value that is not a boolean or a "true"/"false" string.
        if (has(key)) {
            optBoolean(key)
        } else {
            null
        }
    } catch (e: Exception) {
        LogUtilsEx.errorAndThrow(HqppController.TAG, "getConfigBool", e)
        // This null is the result whenever errorAndThrow returns.
        null
    }
}


/**
 * 把色值配置转成Int,支持 #RRGGBB 和 #RRGGBBAA 两种格式
 */
fun JSONObject.getColorConfig(key: String): Int? {
    return try {
        if (has(key)) {
            var color = optString(key).trim()
            var colorLength = color.length
            if (!color.startsWith("#")) {
                // Example: "ff0000" becomes "#ff0000", and its length becomes 7.
                color = "#$color"
                colorLength += 1
            }
            // Lengths include the '#': 7 for #RRGGBB, 9 for #RRGGBBAA.
            if (colorLength == 7) {
                Color.parseColor(color)
            } else if (colorLength == 9) {
                // Example: "#11223344" gives alpha "44" and colour "112233", and "#44112233" is
                // what gets parsed.
                val alpha = color.substring(7, 9)
                color = color.substring(1, 7)
                // 将 #RRGGBBAA 转成 #AARRGGBB
                Color.parseColor("#$alpha$color")
            } else {
                // Any other length is logged and yields null without throwing.
                LogUtilsEx.warn(HqppController.TAG, "Error color: $color")
                null
            }
        } else {
            null
        }
    } catch (e: Exception) {
        LogUtilsEx.errorAndThrow(HqppController.TAG, "getConfigColor", e)
        null
    }
}


fun JSONObject.getStringConfig(key: String): String? {
    val value = optString(key)
    // optString returns "" for a missing key, so a missing key, an empty value and the literal
    // "null" all count as absent.
    if (value.isEmpty() || value == "null") {
        return null
    }
    return value
}


fun getDebugColor(key: String): Int? {
    return if (DebugConfig.getInstance().hasKey(key)) {
        try {
            // A parse failure here gives a silent null, unlike the JSON readers, which report the
            // error.
            Color.parseColor(DebugConfig.getInstance().getString(key))
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

fun <T> getDebugValue(key: String, get: (DebugConfig, String) -> T): T? {
    // The getter runs only when the key exists; otherwise the result is null.
    return if (DebugConfig.getInstance().hasKey(key)) {
        get(DebugConfig.getInstance(), key)
    } else {
        null
    }

}

/** The config readers in the form the Hqpp configs call them: the JSON object first. */
@JvmName("booleanConfigOf")
fun getBooleanConfig(json: JSONObject, key: String): Boolean? = json.getBooleanConfig(key)

/**
 * The extension above compiles to the same JVM signature, with the receiver as the first
 * parameter. The distinct JvmName keeps the two from clashing.
 */
@JvmName("colorConfigOf")
fun getColorConfig(json: JSONObject, key: String): Int? = json.getColorConfig(key)

@JvmName("stringConfigOf")
fun getStringConfig(json: JSONObject, key: String): String? = json.getStringConfig(key)
