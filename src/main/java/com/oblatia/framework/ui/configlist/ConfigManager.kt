/*
 * Fetches the config list from the common host in a background task, keeps the last stored
 * response in memory and in shared preferences together with its version, and tells registered
 * callbacks when each attempt ends. A saved version is sent as a query parameter, and the response
 * is stored when no version was saved or the returned version differs. requestConfig, checkVersion
 * and forced requests all enter through startRequest, where isRequesting keeps a second request
 * from starting while one is running.
 */
package com.oblatia.framework.ui.configlist

import com.oblatia.framework.entry.FrameworkDocker
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.sdk.common.task.TaskManager
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import com.oblatia.sdk.common.http.mountain.Mountain
import org.json.JSONObject
import java.util.Collections

class ConfigManager {


    private val TAG = "ConfigListManager"

    /**
     * Created on first use by getPrefs; every read and write of data and version goes through that
     * one preferences file.
     */
    private var prefs: SharedPreferencesUtilEx? = null

    /**
     * Set only after a response is stored in this process; until then it is null even when
     * preferences hold older data, and callbacks receive that null.
     */
    private var configData: String? = null

    private var isRequesting = false

    private val dataKey = "config_new_list_data"

    private val versionKey = "config_new_list_version"

    /**
     * Add and remove replace this reference with a new list, so a loop already running in
     * notifyCallbacks keeps walking the list it started with.
     */
    private var callbacks : List<onRequestCallBack> =
        Collections.synchronizedList(ArrayList())

    private fun getPrefs(): SharedPreferencesUtilEx? {
        if (prefs == null) {
            prefs =
                SharedPreferencesUtilEx(QuavolixFramework.getContext(), "config_new_list")
        }
        return prefs
    }

    private fun getSavedVersion(): String? {
        try {
            return getPrefs()?.getString(versionKey, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Each callback runs in its own try so one throwing callback does not stop the rest; this runs
     * on the background task's thread.
     */
    private fun notifyCallbacks(data: String?) {
        try {
            for (callback in callbacks) {
                if (callback == null) {
                    continue
                }
                try {
                    callback.onResult(data)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun saveVersion(version: String?) {
        try {
            getPrefs()?.putString(versionKey, version)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Duplicates are found by equality, so registering the same object twice still leads to one
     * call per result.
     */
    fun addCallback(callback: onRequestCallBack) {
        try {
            if (!callbacks.contains(callback)) {
                callbacks = callbacks+ callback
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Falls back to the stored string when nothing has been fetched in this process, so data from
     * an earlier run is readable before any request finishes.
     */
    fun getConfigData(): String? {
        val data = configData
        if (data != null) {
            return data
        }
        return getPrefs()?.getString(dataKey, null)
    }


    fun checkVersion(version: String?) {
        try {
            // An empty or null version never triggers a request, and one equal to the saved
            // version means the cache is current.
            if (StringUtils.isEmpty(version)) {
                return
            }
            if (!StringUtils.isEqual(version, getSavedVersion())) {
                // 版本不同，重新请求
                requestConfig()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    fun removeCallback(callback: onRequestCallBack) {
        try {
            if (callbacks.contains(callback)) {
                callbacks = callbacks - callback
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun requestConfig() {
        startRequest(false)
    }

    /**
     * The flag is set before the task is queued and cleared in finally, so calls made while a
     * request runs return at once and are not retried. A forced call clears the saved version
     * before the user check, so even a forced call that stops there makes the next normal request
     * a full fetch without a version.
     */
    fun startRequest(forceRequest: Boolean) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        TaskManager.getInstance().submitLocal(
            "request_config",
            Runnable {
                try {
                    var version: String?
                    if (forceRequest) {
                        version = ""
                        saveVersion(version)
                        version = null
                    } else {
                        version = getSavedVersion()
                    }
                    val baseUrl = AppHost.rewriteUrlForEnv(AppHost.getCommonHost())
                    var path = "/v2/conf_list"
                    // With saved version v the path becomes /v2/conf_list?version=v; with none,
                    // the bare path is used.
                    if (!StringUtils.isEmpty(version)) {
                        path += "?version=$version"
                    }
                    // No request is made until a user id above zero exists; finally still runs and
                    // notifies callbacks.
                    if (FrameworkDocker.getInstance().getUserId() <= 0L) {
                        LogUtils.log(TAG, "当前无用户ID，不进行请求")
                        return@Runnable
                    }
                    val httpResult = Mountain.with(baseUrl, null).newRequest()
                        .method("GET").path(path)
                        .build().execute()
                    if (httpResult == null) {
                        LogUtils.log(TAG, "httpResult为空，无需更新")
                        return@Runnable
                    }
                    val status = httpResult.getStatusCode()
                    // Codes 200 through 299 inclusive go on to parsing.
                    if (status < 200 || status >= 300) {
                        LogUtils.log(TAG, "请求失败，code非法$status，无需更新")
                        return@Runnable
                    }
                    val result = httpResult.getBody()
                    if (StringUtils.isEmpty(result)) {
                        LogUtils.log(TAG, "请求结果为空，无需更新")
                        return@Runnable
                    }
                    LogUtils.log(TAG, "reqeustConfig 成功：$result")
                    val jsonObject = JSONObject(result)
                    val data = jsonObject.optJSONObject("data")
                    // A data object that is missing or prints as {} counts as no update and keeps
                    // the old cache.
                    if (data == null || StringUtils.isEmpty(data.toString()) || StringUtils.isEqual(data.toString(), "{}")) {
                        LogUtils.log(TAG, "data为空，无需更新")
                        return@Runnable
                    }
                    // A response is kept only when it carries a version, because that version is
                    // what later requests and checkVersion compare against.
                    val newVersion = data.optString("version")
                    if (StringUtils.isEmpty(newVersion)) {
                        LogUtils.log(TAG, "服务端未下发版本，不更新:$result")
                        return@Runnable
                    }
                    // With a saved version the body is stored only if the returned version
                    // differs: saved 5 and returned 6 stores, returned 5 only logs. Without a
                    // saved version, which includes every forced request, the body is always
                    // stored.
                    if (!StringUtils.isEmpty(version)) {
                        if (!StringUtils.isEqual(version, newVersion)) {
                            // The whole response body is stored, not just data, because
                            // getValidConfig looks up data.confList starting from the root.
                            getPrefs()?.putString(dataKey, result)
                            saveVersion(newVersion)
                            configData = result
                            LogUtils.log(
                                TAG,
                                "版本有更新 保存configlist:$result"
                            )
                        } else {
                            LogUtils.log(TAG, "版本一样，无需更新")
                        }
                    } else {
                        getPrefs()?.putString(dataKey, result)
                        saveVersion(newVersion)
                        configData = result
                        LogUtils.log(
                            TAG,
                            "保存configlist:$result"
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    // Runs on every exit, early returns included, so the flag clears and callbacks
                    // hear once per started request, with the cached data or null.
                    isRequesting = false
                    notifyCallbacks(configData)
                }
            }
        )
    }

    /**
     * 配置请求回调函数
     */
    interface onRequestCallBack {

        /**
         * 更新配置文件内容
         * @param data 配置内容
         */
        fun onResult(data:String?)
    }
}
