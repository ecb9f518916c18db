/*
 * Sends a GET request to the environment's data host to check for an app update. For a check the
 * user starts, it adds manual_check=1. Any exception is printed and turned into a null result.
 */
package com.oblatia.framework.ui.appupdate

import com.oblatia.framework.ui.http.AppHost
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.http.mountain.RequestBuilder
import com.oblatia.sdk.core.LogUtils
import java.util.Calendar

class AppUpdateManager {
    private val tag = "AppUpdateManager"

    /**
     * 更新检查
     *
     * @return 检查更新结果
     */
    fun checkUpdate(isAutoCheck: Boolean): HttpResult<*>? {
        try {
            LogUtils.log(tag, "requestAppUpdate")
            val requestBuilder: RequestBuilder = Mountain.create(AppHost.rewriteUrlForEnv(AppHost.getDataHost()), null)
                    .newRequest()
                    .method("GET")
                    .path("/v3/app_version/check_update")
            // isAutoCheck false means the user asked for the check.
            if (!isAutoCheck) {
                //手动升级，增加个参数manual_check,值为1
                requestBuilder.addParam("manual_check", 1)
            }
            val httpResult = requestBuilder
                    .build()
                    .execute()
            return httpResult
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Formats the current time as a GMT string using Date.toGMTString.
     */
    private fun getGMTTime(): String {
        val ca = Calendar.getInstance().clone() as Calendar

        return ca.time.toGMTString()
    }

}
