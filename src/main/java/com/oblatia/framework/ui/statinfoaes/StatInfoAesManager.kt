/*
 * Decides whether stat info gets AES-encrypted, and which version tag goes with it, from the
 * "st_config" entry in the config center group "quavolix_app_setting". Every public check first
 * calls init(), which loads the config once unless forced. Encryption needs abEnabled, enabled, a
 * non-empty key and version, no earlier failure, and a host outside blockedHosts. One failed
 * encryption sets aesFailed, which turns every path off and reports an event. For host lists, the
 * URL host passes through AppHost.stripEnvPrefix and is then compared with comma-separated config
 * entries.
 */
package com.oblatia.framework.ui.statinfoaes

import android.net.Uri
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.statistics.GaController
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

object StatInfoAesManager {
    private val TAG = "StatInfoAesManager"
    // AB 实验开关，默认开启
    private var abEnabled: Boolean = true
    // 中台默认关闭，等配置成功后开启
    private var enabled: Boolean = false
    // 是否初始化过，防止多次初始化
    private var initialized = false
    // 加密Key
    private var aesKey: String? = null
    // 加密版本v
    private var aesVersion: String? = null
    // 跳过加密的域名黑名单
    private var blockedHosts: List<String>? = null
    // 采集跳过加密黑名单
    private var ignoredHosts: List<String>? = null
    // aes加密异常标志，如果为true，后续就不加 避免大量报错
    private var aesFailed = false

    /**
     * Runs on first access of the object, so later plain init() calls do nothing until someone
     * passes force.
     */
    init {
        // 启动时主动拉取一次中台配置
        init(false)
    }

    /**
     * 初始化，拉取配置中心及AB配置
     *
     * @param force 强制初始化
     */
    fun init(force: Boolean = false) {
        // A forced call reads the config center again and sets abEnabled back to true.
        if (!initialized || force) {
            LogUtils.debug(TAG, "==>init force:$force")
            // Set before fetching, and resetCenterConfig swallows its own errors, so a failed
            // fetch is not retried on later calls.
            initialized = true
            // 从中台拉取配置
            resetCenterConfig()
            // 重置AB配置
            resetAbConfig()
        }
    }

    /**
     * 域名在黑名单里就跳过加密
     */
    private fun isBlockedHost(url: String?): Boolean {
        try {
            init()
            if (StringUtils.isEmpty(url)) {
                return false
            }
            if (blockedHosts != null) {
                val host = AppHost.stripEnvPrefix(Uri.parse(url).host)
                // Entries must match exactly and are not trimmed. For example, "a.com, b.com"
                // gives " b.com", which never equals a parsed host. Empty entries from ",," are
                // skipped.
                blockedHosts!!.forEach { item ->
                    if (!StringUtils.isEmpty(item)) {
                        if (host == item) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any error counts as "not blocked".
            e.printStackTrace()
        }
        return false

    }

    /**
     * 跳过加密黑名单，就跳过加密
     */
    fun isIgnoredHost(url: String?): Boolean {
        try {
            init()
            if (StringUtils.isEmpty(url)) {
                return false
            }
            // Unlike isBlockedHost, this answers false whenever the feature is off or has failed,
            // whatever the host.
            if (!abEnabled || !enabled) {
                return false
            }
            if (aesFailed) {
                return false
            }
            if (ignoredHosts != null) {
                val host = AppHost.stripEnvPrefix(Uri.parse(url).host)
                ignoredHosts!!.forEach { item ->
                    if (!StringUtils.isEmpty(item)) {
                        if (host == item) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    /**
     * True when encryption cannot happen for config reasons or because of an earlier failure, and
     * also on any exception. It does not look at hosts.
     */
    fun isAesUnavailable(): Boolean {
        try {
            init()
            if (!abEnabled || !enabled) {
                return true
            }
            if (aesFailed) {
                return true
            }
            if (StringUtils.isEmpty(aesKey) || StringUtils.isEmpty(aesVersion)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        return false
    }

    /**
     * 用来标识加密版本 公共参数增加sv
     */
    fun getAesVersion(): String? {
        // Does not check aesKey or the host, so it can return a version while isAesUnavailable is
        // true.
        init()
        if (aesFailed) return null
        if (!abEnabled || !enabled) return null
        return aesVersion
    }

    /**
     * 用来标识加密版本 公共参数增加sv
     * 需要过滤加密失败黑名单
     */
    fun getAesVersionForUrl(url: String?): String? {
        init()
        if (aesFailed) return null
        if (!abEnabled || !enabled) return null
        // Leaves out the version for hosts in either list, while encryptStatInfo itself checks
        // only blockedHosts.
        if (isBlockedHost(url) || isIgnoredHost(url)) {
            return null
        }
        return aesVersion
    }

    /**
     * 统一加密入口
     */
    fun encryptStatInfo(url: String?, statinfo: String): String? {
        try {
            init()
            //需要配置中心status才能加密
            if (!abEnabled || !enabled) {
                return null
            }
            if (aesFailed) {
                return null
            }
            if (StringUtils.isEmpty(aesKey) || StringUtils.isEmpty(aesVersion)) {
                return null
            }
            //静默host 就不加密内容
            if (isBlockedHost(url)) {
                return null
            }
            return StatInfoAesUtils.encrypt(aesKey, statinfo)
        } catch (e: Exception) {
            // Errors from both the checks and StatInfoAesUtils.encrypt end up here.
            e.printStackTrace()
            // 标记加密失败，后续不再尝试加密
            aesFailed = true
            LogUtils.error(TAG, "AES 加密异常，后续不再进行加密：${e.message}")
            //动态埋点上报加密错误
            try {
                val map = HashMap<String, Any>()
                map["event"] = "st_aes_fail"
                map["url"] = "$url"
                // Only the key length is reported, and it is "0" when the key is null.
                map["aeskey"] = "${aesKey?.length ?: 0}"
                map["aesversion"] = "$aesVersion"
                // Added only when a blocked list exists, in the list's toString form, such as
                // "[a.com, b.com]".
                blockedHosts?.let { bhhosts ->
                    map["bhs"] = "${bhhosts}"
                }
                map["message"] = "${e.message}"
                GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", map)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Reached only after an exception.
        return null
    }

    /**
     * 重置AB配置
     */
    fun resetAbConfig() {
        try {
            LogUtils.debug(TAG, "==>resetAbConfig")
            //默认开启
            abEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 配置中心拉取配置
     */
    fun resetCenterConfig() {
        try {
            LogUtils.debug(TAG, "==>resetCenterConfig")
            val configSDK = ConfigCenterSDK.getInstance()
            // If the SDK instance or the entry is null, nothing below runs and the earlier values
            // stay.
            val st_config: JSONObject? = configSDK?.getJsonObjectByGroup(QuavolixFramework.getContext(), "quavolix_app_setting", "st_config")
            st_config?.let { json ->
                LogUtils.debug(TAG, "获取配置为：" + json.toString())
                //开关
                enabled = json.optBoolean("status")
                //如果开关关闭 其他值全清掉
                if (enabled) {
                    //密码key
                    val originKey = json.optString("key")
                    // For example, "abc" is stored as "cba". A missing key stays "" because
                    // optString returns "" for absent fields.
                    aesKey = if (!StringUtils.isEmpty(originKey)) {
                        //反转字符串
                        StringBuffer(originKey).reverse().toString()
                    } else {
                        //密码key
                        originKey
                    }
                    LogUtils.debug(TAG, "下发key已更新")
                    //密码版本v
                    aesVersion = json.optString("v")
                    LogUtils.debug(TAG, "下发v :" + aesVersion)
                    //密码黑名单
                    val bhsStr = json.optString("bhs")
                    blockedHosts = if (!StringUtils.isEmpty(bhsStr)) {
                        // "a.com,b.com" becomes ["a.com", "b.com"].
                        bhsStr.split(",")
                    } else {
                        null
                    }
                    LogUtils.debug(TAG, "下发bhs :" + bhsStr)

                    //采集数据时不加密域名黑名单
                    val ignoreHostSet: String = json.optString("ignore")
                    ignoredHosts = if (!StringUtils.isEmpty(ignoreHostSet)) {
                        ignoreHostSet.split(",")
                    } else {
                        null
                    }
                    LogUtils.debug(TAG, "下发ignore :" + ignoreHostSet)
                } else {
                    // Turning the status off clears every downloaded value, so later checks find
                    // nothing to use.
                    aesKey = null
                    aesVersion = null
                    blockedHosts = null
                    ignoredHosts = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Name of the common parameter that carries the version, as the getAesVersion doc describes.
     */
    const val versionKey = "sv"
}
