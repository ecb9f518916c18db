/*
 * Adds shared tracking fields to an analytics parameter map before an event is reported. Every
 * append method logs its event path and caller tag, then writes the period flag as 1 or 0. Two of
 * them also set "redirect_url", from the argument or from the top activity's intent extra.
 */
package com.velmefen.seeyou.community.ui.util

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.sdk.core.LogUtils
import com.oblatia.util.PeriodBaseShadowUtil

import java.util.HashMap

object CommunityHuosanUtil {

    @JvmStatic
    fun appendBiYspPlayParams(eventPath: String, map: HashMap<String, Any>, redirect_url: String, fromLog: String? = ""){
        LogUtils.log("appendHuosanPamras_bi_ysp_play eventPath=${eventPath},fromLog=${fromLog}")
        // Overwrites any "is_on_period" value the caller already set.
        map["is_on_period"] = getPeriodState()
        if (!map.containsKey("redirect_url")) {
            if(!com.oblatia.sdk.core.StringUtils.isNull(redirect_url)) {
                map["redirect_url"] = redirect_url
            } else {
                map["redirect_url"] = getTopActivityUriCall()
            }
        }
    }

    @JvmStatic
    fun appendEventParams(eventPath: String, map: HashMap<String, Any>, redirect_url: String, fromLog: String? = ""){
        LogUtils.log("appendHuosanPamras_event eventPath=${eventPath},fromLog=${fromLog}")
        map["is_on_period"] = getPeriodState()
        map["redirect_url"] = getTopActivityUriCall()
    }

    @JvmStatic
    fun appendFeedsViewParams(eventPath: String, map: HashMap<String, Any>, fromLog: String? = ""){
        LogUtils.log("appendHuosanPamras_feeds_view eventPath=${eventPath},fromLog=${fromLog}")
        map["is_on_period"] = getPeriodState()
    }

    @JvmStatic
    fun appendPageParams(eventPath: String, map: HashMap<String, Any>, fromLog: String? = ""){
        LogUtils.log("appendHuosanPamras_page eventPath=${eventPath},fromLog=${fromLog}")
        map["is_on_period"] = getPeriodState()
    }

    @JvmStatic
    fun getPeriodState(): Int {
        return if (PeriodBaseShadowUtil.createProtocol().isOnPeriodState()) 1 else 0
    }

    /**
     * 栈顶Activity的intent中携带的uri-call-all参数，没有则返回空串
     */
    @JvmStatic
    fun getTopActivityUriCall(): String {
        var uri_call_all = QuavolixWatcher.getInstance().activityWatcher.topActivity?.intent?.getStringExtra("uri-call-all") ?: ""
        return uri_call_all
    }
}
