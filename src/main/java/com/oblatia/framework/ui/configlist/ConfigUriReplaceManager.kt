/*
 * Keeps router path interceptors in step with the "uri_replace" configuration and rebuilds them
 * each time a config request returns. loadUriReplaceConfig registers a callback, and each result
 * runs refreshInterceptors. That method removes every interceptor recorded in pathInterceptors
 * from QuavolixDilutions, clears the map, then reads the config's "list" and installs one
 * interceptor per usable entry. Each interceptor rewrites the incoming "uri-call-all" value by one
 * of three rules and sends the result back through handleUri with passConfigParam added, so the
 * rewritten call passes through without being rewritten again.
 */
package com.oblatia.framework.ui.configlist

import android.net.Uri
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.dilutions.data.DilutionsData
import com.oblatia.dilutions.interfaces.DilutionsPathInterceptor
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.util.Base64Str
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

class ConfigUriReplaceManager {

    private val logTag = "ConfigUriReplaceManager"
    /**
     * Keyed by the normalized path (always starting with "/"). This map is the only record of what
     * was installed, so refreshInterceptors can remove exactly those interceptors before adding
     * new ones.
     */
    private val pathInterceptors: MutableMap<String, DilutionsPathInterceptor> = LinkedHashMap()
    /**
     * Appended to every URI this class re-dispatches. Each interceptor checks for it first and
     * returns false, which stops a rewritten call from being intercepted and rewritten again.
     */
    private val passConfigParam = "passconfig=1"

    /**
     * uri config请求回调后，执行刷新配置
     */
    fun loadUriReplaceConfig() {
        // The callback ignores the data it receives. refreshInterceptors reads the current
        // configuration from ConfigHelper instead.
        ConfigController.addCallback(object : ConfigManager.onRequestCallBack {
            override fun onResult(data: String?) {
                refreshInterceptors()
            }
        })
    }

    /**
     * 追加passconfig参数，避免递归
     */
    private fun appendPassConfig(uri: String?): String? {
        if (uri == null) {
            return null
        }
        return try {
            if (uri.contains("?")) {
                uri + "&" + passConfigParam
            } else {
                uri + "?" + passConfigParam
            }
        } catch (e: Exception) {
            e.printStackTrace()
            uri
        }
    }

    /**
     * 替换根据配置刷新
     */
    private fun refreshInterceptors() {
        try {
            // Old interceptors are removed from the router before the map is cleared. Otherwise
            // the interceptors from an earlier config would stay active with no reference left to
            // remove them.
            if (pathInterceptors != null && pathInterceptors.size > 0) {
                //移除拦截器
                for ((key, value) in pathInterceptors) {
                    LogUtils.log(logTag, "移除旧的path" + key + " 对应的拦截器")
                    QuavolixDilutions.getInstance().removePathInterceptor(key, value)
                }
            }
            LogUtils.log(logTag, "清空拦截器缓存")
            pathInterceptors.clear()
            //处理uri替换配置
            if (ConfigHelper.hasConfig(QuavolixFramework.getContext(), "uri_replace")!!) {
                val config = ConfigHelper.getValidConfig(
                    QuavolixFramework.getContext(),
                    "uri_replace"
                )
                // The expected shape is {"list": {"<path>": {"full": ..., "path": ..., "replace":
                // ...}}}. Each key is a route path and each value holds the rewrite rules for it.
                val list = config?.optJSONObject("list")
                if (list != null) {
                    val iterator = list.keys()
                    while (iterator != null && iterator.hasNext()) {
                        var path = iterator.next()
                        val pathJSONObj = list?.optJSONObject(path)

                        // optString returns an empty string for a missing field, so the isEmpty
                        // checks below treat absent and empty fields the same way.
                        var full = pathJSONObj?.optString("full")
                        var originPath = pathJSONObj?.optString("path")
                        var replace = pathJSONObj?.optString("replace")
                        // A key such as "home" is stored and registered as "/home".
                        if (!path.startsWith("/")) {
                            path = "/$path"
                        }
                        // An entry with none of the three rules gets no interceptor at all.
                        if (StringUtils.isEmpty(full) && StringUtils.isEmpty(originPath) && StringUtils.isEmpty(
                                replace
                            )
                        ) {
                            continue
                        }
                        LogUtils.log(logTag, "handleUriReplace path:" + path)
                        val interceptor: DilutionsPathInterceptor =
                            object : DilutionsPathInterceptor() {
                                // The first non-empty field decides the rule, in the order full,
                                // then path, then replace. Only that rule runs. The method returns
                                // true only after it has re-dispatched a rewritten URI.
                                override fun intercept(data: DilutionsData<*>?): Boolean {
                                    // If the intent carries no "uri-call-all" extra, a non-null
                                    // assertion throws here. The catch below then turns that into
                                    // a false result.
                                    try {
                                        //url替换
                                        if (data!!.intent!!.extras?.getString("uri-call-all")?.contains(
                                                passConfigParam
                                            )!!
                                        ) {
                                            //如果携带passconfig参数，不拦截避免递归
                                            LogUtils.log(logTag, "忽略拦截，避免递归导致的ANR和闪退")
                                            return false
                                        }
                                        var uri = data!!.intent?.extras?.getString("uri-call-all")
                                        if (!StringUtils.isEmpty(full)) {
                                            // A call that already matches the configured full URI
                                            // is left alone, because redirecting to it would
                                            // target the same address.
                                            if (StringUtils.isEqual(full, uri)) {
                                                LogUtils.log(logTag, "full两个一样无需替换 uri:" + uri)
                                                return false
                                            }
                                            //1、替换full
                                            LogUtils.log(logTag, "full替换前 uri:" + uri)
                                            LogUtils.log(logTag, "full替换后 uri:" + full)
                                            QuavolixDilutions.getInstance().handleUri(appendPassConfig(full))
                                            return true
                                        }
                                        if (!StringUtils.isEmpty(originPath)) {
                                            //2、替换path中的某一段
                                            val uriObj = Uri.parse(uri)
                                            val path = uriObj.path
                                            if (!originPath?.startsWith("/")!!) {
                                                // This updates the captured variable, so later calls
                                                // see the value that already has the "/" prefix.
                                                originPath = "/$originPath"
                                            }
                                            val replacedUri = uri?.replace(path!!, originPath!!)
                                            LogUtils.log(logTag, "path替换前 uri:" + uri)
                                            LogUtils.log(logTag, "path替换后 uri:" + replacedUri)
                                            QuavolixDilutions.getInstance().handleUri(appendPassConfig(replacedUri))
                                            return true
                                        }
                                        if (!StringUtils.isEmpty(replace)) {
                                            //3、替换params中的某用参数
                                            val lastParmsUrl = Uri.parse(replace)
                                            val lastParams = lastParmsUrl.getQueryParameter("params")
                                            if (StringUtils.isEmpty(lastParams)) {
                                                LogUtils.log(logTag, "replace 参数为空，不拦截")
                                                //没有字段不做处理
                                                return false
                                            }
                                            val lastJsonObj = JSONObject(
                                                String(
                                                    Base64Str.decode(lastParams),
                                                    Charsets.UTF_8
                                                )
                                            )
                                            val originUri = Uri.parse(
                                                data?.intent?.extras
                                                    ?.getString("uri-call-all")
                                            )
                                            val oldParams =
                                                originUri.getQueryParameter("params")
                                            // When the current call has no params, the configured
                                            // params are attached directly to the current scheme
                                            // and path.
                                            if (StringUtils.isEmpty(oldParams)) {
                                                if (StringUtils.isEqual(lastParams, oldParams)) {
                                                    LogUtils.log(logTag, "replace新旧参数一样2 不拦截")
                                                    return false
                                                }
                                                LogUtils.log(logTag, "replace替换前3 uri:" + uri)
                                                val lastReplace =
                                                    originUri.scheme + "://" + originUri.path + "?params=" + lastParams
                                                LogUtils.log(logTag, "replace替换后3 uri:$lastReplace")
                                                QuavolixDilutions.getInstance().handleUri(appendPassConfig(lastReplace))
                                                return true
                                            }
                                            // Decoding fails with an exception if the caller's
                                            // params are not Base64-encoded JSON, and the result
                                            // is then false.
                                            val oldJsonObj = JSONObject(
                                                String(
                                                    Base64Str.decode(oldParams),
                                                    Charsets.UTF_8
                                                )
                                            )
                                            val oldKeys = oldJsonObj.keys()

                                            // Caller values override configured ones, and keys
                                            // found only in the configuration are kept. For
                                            // example, config {"a":1,"b":2} merged with caller
                                            // {"b":5} gives {"a":1,"b":5}.
                                            while (oldKeys.hasNext()) {
                                                val key = oldKeys.next()
                                                val oldValue = oldJsonObj.opt(key)
                                                lastJsonObj.remove(key)
                                                lastJsonObj.put(key, oldValue)
                                            }
                                            val encodeJsonStr =
                                                String(
                                                    Base64Str.encode(lastJsonObj.toString()
                                                        .toByteArray(Charsets.UTF_8)
                                                    ), Charsets.UTF_8
                                                )
                                            // The target takes its scheme and path from the
                                            // configured replace URI, not from the caller's URI.
                                            val replaceUri =
                                                lastParmsUrl.scheme + "://" + lastParmsUrl.path + "?params=" + encodeJsonStr
                                            // The comparison is on the encoded strings. If the
                                            // merged JSON serializes to the same Base64 text the
                                            // caller sent, nothing is redirected.
                                            if (StringUtils.isEqual(
                                                    encodeJsonStr,
                                                    oldParams
                                                )
                                            ) {
                                                LogUtils.log(logTag, "replace新旧参数一样 不拦截")
                                                return false
                                            }
                                            LogUtils.log(logTag, "replace替换前2 uri:" + uri)
                                            LogUtils.log(logTag, "replace替换后2 uri:$replaceUri")
                                            QuavolixDilutions.getInstance().handleUri(appendPassConfig(replaceUri))
                                            return true
                                        }
                                    } catch (e: Exception) {
                                        // Any failure, whether a missing extra, bad Base64 or
                                        // invalid JSON, falls through to false, the same result as
                                        // the no-redirect cases.
                                        e.printStackTrace()
                                    }
                                    return false
                                }
                            }
                        // The interceptor is registered with the router first and then recorded in
                        // pathInterceptors, so the next refresh can remove it.
                        QuavolixDilutions.getInstance().addPathInterceptor(path, interceptor)
                        if (!pathInterceptors.containsKey(path)) {
                            pathInterceptors[path] = interceptor
                            LogUtils.log(logTag, "加入拦截器缓存：$path")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception partway through the list leaves the interceptors added before it
            // registered and recorded. The remaining entries are skipped until the next refresh.
            e.printStackTrace()
        }

    }
}
