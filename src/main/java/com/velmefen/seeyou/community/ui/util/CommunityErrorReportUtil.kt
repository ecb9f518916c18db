/*
 * Reports community request failures to CommunityApmUtils as ERROR_OTHER. Each reporter takes a
 * parameter map, flattens it into a query-style string and tags it with the simple class name of
 * the current activity, or an empty name when there is none. The two reporters differ only in
 * their fixed title text.
 */
package com.velmefen.seeyou.community.ui.util

import com.velmefen.seeyou.community.ui.controller.CommunityApmUtils
import com.oblatia.common.new_apm.model.ErrorType
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher

import kotlin.jvm.JvmStatic

/**
 * 社区专用错误上报工具类
 */
object CommunityErrorReportUtil {

    /**
     * 将map对象的数据拼接成字符串
     */
    private fun buildParamString(map: HashMap<String, String>): String {
        // Entries are joined as key=value with & between them, in HashMap iteration order. For
        // example, {a=1, b=2} may give a=1&b=2 or b=2&a=1, and an empty map gives an empty string.
        val paramString = StringBuilder()
        map.forEach { (t, u) ->
            if (paramString.isNotEmpty()) {
                paramString.append("&")
            }
            paramString.append("$t=$u")
        }
        return paramString.toString()
    }

    /**
     * 核心请求错误的上报
     */
    @JvmStatic
    fun reportNon200Error(map: HashMap<String, String>) {
        val currentActivity =
                QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity()?.javaClass?.simpleName ?: ""
        CommunityApmUtils.reportError(
                currentActivity,
                "社区核心接口非200状态码错误监控上报",
                buildParamString(map),
                ErrorType.ERROR_OTHER
        )
    }
    @JvmStatic
    fun reportOssUploadError(map: HashMap<String, String>) {
        val currentActivity =
                QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity()?.javaClass?.simpleName ?: ""
        CommunityApmUtils.reportError(
                currentActivity,
                "社区核心接口OSS文件上传错误上报",
                buildParamString(map),
                ErrorType.ERROR_OTHER
        )
    }

}
