/*
 * Sends BI analytics events: every post method ends in postBi, which logs the path and map and
 * passes them to GaController. exposeBi ties this to view exposure by posting from the
 * QuavolixBiAgent exposure listener, and toParamMap turns alternating key, value arguments into
 * the map that the vararg variants send.
 */
package com.oblatia.yunqi.base.bi

import android.view.View
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.statistics.GaController
import com.oblatia.segment.Host
import com.oblatia.segment.applyHost
import com.oblatia.yunqi.base.utils.LogUtilYunqi

/**
 * BI 上报
 *
 * **/
object BiHelper {

    @JvmField
    var defaultMode = 1

    @JvmField
    var secondMode = 2

    @JvmStatic
    fun exposeBi(host: Host, view: View, key: String, path: String, param: HashMap<Any, Any>?) {
        exposeWithCallback(host, view, key) {
            postBi(path, param)
        }
    }

    @JvmStatic
    fun exposeWithCallback(host: Host, view: View, key: String, exposeCall: () -> Unit) {
        QuavolixBiAgent.exposeView(
            view, QuavolixBiConfig.newBuilder().applyHost(host).setExposureRatio(1F).setKey(key)
                .setExposureListener(object : OnBiExposureListener {
                    override fun onExposure(
                        exposed: Boolean,
                        strategy: String?,
                        click: Map<String, Any>?
                    ) {
                        // Runs the caller's callback on each onExposure call the agent makes.
                        exposeCall.invoke()
                    }
                }).build()
        )
    }

    @JvmStatic
    fun toParamMap(vararg params: Any?): HashMap<Any, Any> {
        // An odd count leaves the last key without a value, so the whole call yields an empty map
        // rather than a partial one.
        if (params.size % 2 != 0) return HashMap()
        val map = HashMap<Any, Any>()
        var index = 0
        while (index < params.size) {
            val key = params[index]
            val value = params[index + 1]
            // Pairs with a null key or value are dropped, and a repeated key keeps its last value;
            // ("a", 1, "b", null, "a", 2) gives {a=2}.
            if (key != null && value != null) map[key] = value
            index += 2
        }
        return map
    }

    @JvmStatic
    fun postBi(path: String, param: HashMap<Any, Any>?) {
        LogUtilYunqi.log("BiHelper", "postBi：$path  $param")
        // The generic cast is unchecked under erasure, so the map is passed on unchanged and null
        // stays null.
        GaController.getInstance(FrameworkApplication.getContext()).onEvent(path, param as Map<String, Any>?)
    }

    @JvmStatic
    fun postBiWithParams(path: String, vararg params: Any?) {
        postBi(path, toParamMap(*params))
    }

    const val modeTwo = 2

    const val modeThree = 3

    @JvmStatic
    fun postEvent(param: HashMap<Any, Any>?) {
        postBi("/event", param)
    }

    @JvmStatic
    fun postEventWithParams(vararg params: Any?) {
        postBiWithParams("/event", *params)
    }

    @JvmStatic
    fun postEventWithAction(event: String, action: Int, vararg params: Any?) {
        val paramMap = toParamMap(*params)
        // These are set after toParamMap, so they override any "event" or "action" pair passed in
        // params.
        paramMap["event"] = event
        paramMap["action"] = action
        postBi("/event", paramMap)
    }

    @JvmStatic
    fun postSearch(param: HashMap<Any, Any>?) {
        postBi("/search-static", param)
    }
}
