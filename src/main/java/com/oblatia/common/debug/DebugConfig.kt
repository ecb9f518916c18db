/*
 * Reads key=value debug settings from a text file on external storage and serves them as typed
 * values, but only outside production builds. The companion builds one shared instance and loads
 * it during class initialization. reload fills the map that every getter reads, and it can repost
 * itself on the main looper to refresh the settings on a timer. The getters parse the stored
 * string on each call and return the caller's default when the key is absent or empty, or when the
 * feature is off.
 */
package com.oblatia.common.debug

import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.oblatia.common.utils.LogUtilsEx
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.ui.utils.SandBoxUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

open class DebugConfig {
    /**
     * Empty when disabled, when scoped storage is in effect, or when resolving the external
     * directory throws.
     */
    private val configPath: String
    private val properties: MutableMap<String, String>

    init {
        properties = mutableMapOf()
        configPath = if (enabled) {
            try {
                if (SandBoxUtils.isScopedStorage()) "" else Environment.getExternalStorageDirectory().absolutePath + "/oblatia/debug.cfg"
            } catch (e: Exception) {
                ""
            }
        } else ""
    }

    /**
     * reload reads the file through this method rather than the field, so a subclass can point it
     * at another file.
     */
    protected open fun getPath(): String = configPath

    fun getBool(key: String, def: Boolean = false): Boolean {
        if (!enabled) return def
        val value = getString(key)
        return if (value != null && value.isNotEmpty()) {
            try {
                // Kotlin's toBoolean matches "true" ignoring case, so "TRUE" gives true while
                // "yes" gives false rather than def.
                value.lowercase().toBoolean()
            } catch (e: Exception) {
                LogUtilsEx.errorAndThrow(TAG, "getBool：$key", e)
                def
            }
        } else def
    }

    fun getDouble(key: String, def: Double = 0.0): Double {
        if (!enabled) return def
        val value = getString(key)
        return if (value != null && value.isNotEmpty()) {
            try {
                // A value such as "abc" throws NumberFormatException here; def is returned only if
                // errorAndThrow returns.
                value.toDouble()
            } catch (e: Exception) {
                LogUtilsEx.errorAndThrow(TAG, "getDouble：$key", e)
                def
            }
        } else def
    }

    fun getFloat(key: String, def: Float = 0.0F): Float {
        if (!enabled) return def
        val value = getString(key)
        return if (value != null && value.isNotEmpty()) {
            try {
                value.toFloat()
            } catch (e: Exception) {
                LogUtilsEx.errorAndThrow(TAG, "getFloat：$key", e)
                def
            }
        } else def
    }

    fun getInt(key: String, def: Int = 0): Int {
        if (!enabled) return def
        val value = getString(key)
        return if (value != null && value.isNotEmpty()) {
            try {
                value.toInt()
            } catch (e: Exception) {
                LogUtilsEx.errorAndThrow(TAG, "getInt：$key", e)
                def
            }
        } else def
    }

    fun getLong(key: String, def: Long = 0): Long {
        if (!enabled) return def
        val value = getString(key)
        return if (value != null && value.isNotEmpty()) {
            try {
                value.toLong()
            } catch (e: Exception) {
                LogUtilsEx.errorAndThrow(TAG, "getLong：$key", e)
                def
            }
        } else def
    }

    /**
     * A key written as "key=" maps to "", which the typed getters treat like a missing key.
     */
    fun getString(key: String): String? {
        return if (!enabled) null else properties[key]
    }

    /**
     * Exposes the backing map itself, so callers see later reloads and clears.
     */
    fun getProperties(): Map<String, String> = properties

    /**
     * Skips the enabled check, since reload never fills the map when disabled.
     */
    fun hasKey(key: String): Boolean = properties.containsKey(key)

    fun reload() {
        if (!enabled) return
        val file = getPath()
        // A missing file returns before the clear, so earlier values stay and no further reload is
        // scheduled, which ends any polling.
        if (!File(file).exists()) return
        // Clearing before reading means a read error midway leaves only the lines parsed so far.
        properties.clear()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(file))
            var line = reader.readLine()
            while (line != null) {
                line = line.trim()
                if (!line.startsWith("#")) {
                    val index = line.indexOf("=")
                    // Lines with no '=' or an empty key are skipped. For "  speed = 2.5 " the key
                    // is "speed" and the value is "2.5", and a repeated key keeps the last line's
                    // value.
                    if (index > 0) {
                        val key = line.substring(0, index).trim()
                        if (index < line.length - 1) {
                            val value = line.substring(index + 1).trim()
                            properties[key] = value
                        } else properties[key] = ""
                    }
                }
                line = reader.readLine()
            }
        } catch (e: Exception) {
            LogUtilsEx.logFineWithThrowable(TAG, "reload", e)
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                // a failed close is ignored
            }
        }
        LogUtilsEx.info(TAG, "load debug config from ${getPath()}：$properties")

        // 是否禁用配置
        if (!getBool("configValid", true)) {
            // configValid=false discards every setting, including reloadConfig, so polling stops
            // too.
            properties.clear()
            return
        }

        // 重载配置
        val reloadConfig = getInt("reloadConfig", 0)
        if (reloadConfig > 0) {
            // Each run reposts itself, so reloadConfig=5 rereads the file every 5 seconds while
            // the value stays positive.
            Handler(Looper.getMainLooper()).postDelayed({ reload() }, reloadConfig * 1000L)
        }

    }

    companion object {
        private const val TAG = "DebugConfig"
        private val enabled: Boolean = !ConfigManager.getInstance(FrameworkApplication.getContext()).isProduct()
        @JvmField
        val instance: DebugConfig = DebugConfig()

        init {
            // Runs once when the companion initializes, so the first caller already sees loaded
            // values.
            instance.reload()
        }


        fun isEnabled(): Boolean = enabled

        @JvmStatic
        fun getInstance(): DebugConfig = instance
    }
}
