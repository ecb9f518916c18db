/*
 * Reads typed config-center values by dotted keys and lets values entered on the debug panel
 * override them. Each typed getter first checks the DebugKvStore for the whole key. Otherwise it
 * splits the key into project, group and value key, fetches the group's JSONObject through
 * getConfig, and reads the field with the matching opt method. The SDK singleton, context and
 * debug store are each resolved lazily on first use. Malformed keys and exceptions while fetching
 * or mapping the group both yield the caller's default.
 */
package com.oblatia.utils

import android.content.Context

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import com.oblatia.utils.debug.DebugKvStore
import com.oblatia.yunqi.base.utils.LogUtilYunqi

import org.json.JSONObject

/**
 * 配置中心扩展方法。
 */
object ConfigCenterEx {
    /**
     * A null instance makes the initializer throw; Kotlin's lazy keeps no failed result, so the
     * next access retries, and because getCenter runs inside getConfig's try, the getters then
     * return their default.
     */
    private val centerLazy = lazy { ConfigCenterSDK.getInstance()!! }

    private fun getCenter() = centerLazy.value

    private val contextLazy = lazy { QuavolixFramework.getContext() }

    private fun getContext(): Context = contextLazy.value

    // region 兼容调试面板信息
    /**
     * 调试面板输入的数据保存在这个对象里
     */
    private fun getDebugKvStore(): DebugKvStore = debugKvStoreLazy.value
    private val debugKvStoreLazy = lazy { DebugKvStore.getInstance(getContext()) }

    /**
     * 获取String类型的配置中心值，默认值是空字符串
     */
    @JvmStatic
    @JvmOverloads
    fun getStringNotNull(key: String, defaultValue: String = ""): String {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            val value = getDebugKvStore().getString(key, defaultValue)
            // The store's getString may give null, so the default is substituted to keep the
            // non-null return.
            return value ?: defaultValue
        }
        // A value key needs exactly three dot-separated parts, for example "home.banner.title"
        // gives project "home", group "banner" and value key "title"; any other count logs and
        // returns the default.
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            // A null group object or a missing field both give defaultValue.
            it?.optString(valueKey, defaultValue) ?: defaultValue
        }
    }

    /**
     * 获取String类型的配置中心值，取不到分组时返回`defaultValue`设置值
     */
    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String? = null): String? {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            return getDebugKvStore().getString(key, defaultValue)
        }
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            // optString without a fallback returns an empty string for a missing field, so
            // defaultValue applies here only when the group object itself is null.
            it?.optString(valueKey) ?: defaultValue
        }
    }

    /**
     * 获取Boolean类型的配置中心值，取不到值时返回`defaultValue`设置值，默认值为false
     */
    @JvmStatic
    @JvmOverloads
    fun getBool(key: String, defaultValue: Boolean = false): Boolean {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            return getDebugKvStore().getBoolean(key, defaultValue)
        }
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            it?.optBoolean(valueKey, defaultValue) ?: defaultValue
        }
    }

    /**
     * 获取Integer值，取不到值时返回`defaultValue`设置值，默认值为0
     */
    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            return getDebugKvStore().getInt(key, defaultValue)
        }
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            it?.optInt(valueKey, defaultValue) ?: defaultValue
        }
    }

    /**
     * 获取Float值，取不到值时返回`defaultValue`设置值，默认值为0f
     */
    @JvmStatic
    @JvmOverloads
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            return getDebugKvStore().getFloat(key, defaultValue)
        }
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            // JSONObject has no float getter, so the value is read as a double and narrowed, e.g.
            // a stored 0.1 becomes 0.1f.
            it?.optDouble(valueKey, defaultValue.toDouble())?.toFloat() ?: defaultValue
        }
    }

    /**
     * 获取Double值，取不到值时返回`defaultValue`设置值，默认值为0.0
     */
    @JvmStatic
    @JvmOverloads
    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            return getDebugKvStore().getDouble(key, defaultValue)
        }
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            it?.optDouble(valueKey, defaultValue) ?: defaultValue
        }
    }

    /**
     * 获取Long值，取不到值时返回`defaultValue`设置值，默认值为0
     */
    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0): Long {
        // 调试面板提供的数据，优先权ok
        if (getDebugKvStore().contains(key)) {
            return getDebugKvStore().getLong(key, defaultValue)
        }
        val (project, group, valueKey) = key.splitValueKey() ?: return defaultValue
        return getConfig(project, group, defaultValue) {
            it?.optLong(valueKey, defaultValue) ?: defaultValue
        }
    }

    /**
     * Common fetch path for the typed getters and getGroup: map receives the group's JSONObject,
     * possibly null, and any Throwable from the SDK call or from map is logged and replaced by
     * default.
     */
    private fun <T> getConfig(project: String, group: String, default: T, map: (JSONObject?) -> T): T {
        return try {
            map(getCenter().getJsonObjectByGroup(getContext(), project, group))
        } catch (e: Throwable) {
            LogUtilYunqi.e(TAG, "getConfig", e)
            default
        }
    }

    /**
     * 获取整个分组的`JSONObject`值
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    @JvmStatic
    fun getGroup(key: String): JSONObject? {
        // Group keys take exactly two parts, for example "home.banner".
        val (project, group) = key.splitGroupKey() ?: return null
        return getConfig(project, group, null) { it }
    }

    /**
     * 获取整个`project`的`JSONObject`值
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    @JvmStatic
    fun getProject(project: String): JSONObject? {
        return try {
            getCenter().getJsonObject(getContext(), project)
        } catch (e: Throwable) {
            // Failures are logged at debug level without the exception and yield null.
            LogUtilYunqi.d(TAG, "getProject: $project")
            null
        }
    }

    private fun String.splitGroupKey(): Pair<String, String>? {
        // Kotlin's split treats the dot literally and keeps empty parts, so "a..b" counts as three
        // parts.
        val each = split(".")
        if (each.size != 2) {
            // Logging a fresh Throwable records the stack trace of the call that passed the bad
            // key.
            LogUtilYunqi.e(TAG, "invalid group key: $this", Throwable())
            return null
        } else {
            return each[0] to each[1]
        }
    }

    private fun String.splitValueKey(): Triple<String, String, String>? {
        val each = split(".")
        if (each.size != 3) {
            LogUtilYunqi.e(TAG, "invalid value key: $this", Throwable())
            return null
        } else {
            return Triple(each[0], each[1], each[2])
        }
    }

    private const val TAG = "ConfigCenterEx"
}
