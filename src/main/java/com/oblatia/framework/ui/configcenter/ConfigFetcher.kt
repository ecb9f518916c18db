/*
 * Builds GET requests to the config service host (after AppHost.rewriteUrlForEnv adjusts it) and
 * to CDN URLs, and runs them through Mountain. Each public method creates a new request and
 * returns the HttpResult from execute(). Any exception is printed and turned into a null return,
 * so null can mean a thrown exception or, in fetchGroups, an empty project. The project and batch
 * requests also pass through applyDebugParams, which reads a preferences file on every call; the
 * two CDN requests skip it.
 */
package com.oblatia.framework.ui.configcenter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.http.mountain.RequestBuilder
import com.oblatia.sdk.core.LogUtils

/**
 * 配置中心，fetcher 封装 Http 请求
 */
class ConfigFetcher(context: Context?) {
    private var sharedPrefs: SharedPreferencesUtilEx? = null

    /**
     * Splits a comma-separated group string and delegates to fetchProject: "a,b" becomes ["a","b"]
     * and is sent as group_keys=a,b. A null groups value yields an empty list, so no group_keys is
     * added. An empty project returns null without any request.
     */
    fun fetchGroups(project: String, groups: String?): HttpResult<*>? {
        if (TextUtils.isEmpty(project)) {
            return null
        }
        val groupsArray: MutableList<String> = ArrayList<String>()
        if (groups != null) {
            if (groups.contains(",")) {
                for (group in groups.split(",").toTypedArray()) {
                    groupsArray.add(group)
                }
            } else {
                groupsArray.add(groups)
            }
        }
        return fetchProject(project, groupsArray)
    }


    /**
     * 拉取 project 对应的 hasGroupKeys 分组的配置
     *
     * @param project      -
     * @param hasGroupKeys -
     */
    fun fetchProject(project: String, hasGroupKeys: List<String>?): HttpResult<*>? {
        try {
            LogUtils.debug(TAG, "do fetch project:$project")
            val builder =
                Mountain.create(AppHost.rewriteUrlForEnv(AppHost.getConfigServiceHost()), null).newRequest()
                    .method("GET").path("/api/configs")
                    .addParam("platform", "mobile")
            // Direct callers can pass an empty project, in which case the request goes out without
            // project_key.
            if (!TextUtils.isEmpty(project)) {
                builder.addParam("project_key", project)
            }

            // Joins the keys with commas and no trailing separator, so ["a","b","c"] gives
            // "a,b,c". A null or empty list adds no group_keys parameter.
            if (hasGroupKeys != null && hasGroupKeys.size > 0) {
                val param = StringBuilder()
                val max = hasGroupKeys.size - 1
                for (i in 0..max) {
                    val group = hasGroupKeys[i]
                    if (i == hasGroupKeys.size - 1) {
                        param.append(group)
                    } else {
                        param.append(group).append(",")
                    }
                }
                builder.addParam("group_keys", param.toString())
            }
            // Runs before build(), because parameters are added to the builder.
            applyDebugParams(builder)
            val request = builder.build()
            return request.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun fetchBatch(projects: List<String?>?): HttpResult<*>? {
        try {
            LogUtils.debug(TAG, "do fetchBatch")
            val builder =
                Mountain.create(AppHost.rewriteUrlForEnv(AppHost.getConfigServiceHost()), null).newRequest()
                    .method("GET")
                    .path("/api/configs/batch")
                    .addParam("platform", "mobile")
            // Same comma join as fetchProject; a null element is appended as the text null, so
            // ["x", null] gives "x,null".
            if (projects != null && projects.size > 0) {
                val param = StringBuilder()
                val max = projects.size - 1
                for (i in 0..max) {
                    val group = projects[i]
                    if (i == projects.size - 1) {
                        param.append(group)
                    } else {
                        param.append(group).append(",")
                    }
                }
                builder.addParam("project_keys", param.toString())
            }
            applyDebugParams(builder)
            val request = builder.build()
            return request.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun fetchCdnConfig(url: String): HttpResult<*>? {

        try {
            LogUtils.debug(TAG, "do fetchCdnConfig url:$url")
            val uri = Uri.parse(url)
            val host = uri.scheme + "://" + uri.host
            val result = AppHost.rewriteUrlForEnv(host)
            val path = uri.path
            LogUtils.debug(TAG, "do fetchCdnConfig host:$result path:$path")
            // No platform or debug parameter is added to this request.
            val request =
                Mountain.create(result, null)
                    .newRequest().method("GET").path(path)
                    .build()
            return request.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Requests the CDN URL template, which ConfigStore.handleFetchCdnCacheUrlResult reads from
     * data.cdn_url_template.
     */
    fun fetchCdnCacheConfigUrl(): HttpResult<*>? {

        try {
            LogUtils.debug(TAG, "do fetchCdnCacheConfigUrl")
            val request =
                Mountain.create(AppHost.rewriteUrlForEnv(AppHost.getConfigServiceHost()), null)
                    .newRequest()
                    .method("GET")
                    .path("/api/cdn-url-template")
                    .addParam("platform", "mobile")
                    .build()
            return request.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Adds nothing when ConfigManager's isProduct() returns true. Otherwise it adds pre=1 when the
     * int pref in the config_center_debugfile preferences is 1, and pre=0 for any other value,
     * including unset. The preferences helper is opened and closed on each call, and an exception
     * is printed without stopping the caller's request.
     */
    private fun applyDebugParams(builder: RequestBuilder) {
        try {
            val debug = ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct()
            if (debug) {
                return
            }
            val shared = SharedPreferencesUtilEx(QuavolixFramework.getContext(), "config_center_debugfile")
            val pre = shared.getInt("pref", 0)
            shared.close()
            if (pre == 1) {
                builder.addIntParam("pre", 1)
            } else {
                builder.addIntParam("pre", 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val TAG: String = "ConfigFetcher"
    }
}
