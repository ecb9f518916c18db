/*
 * Builds and runs the subscription HTTP requests, one method per endpoint. Each method creates a
 * new Mountain client for AppHost's subscription host, rewritten for the current environment, then
 * sets the HTTP method and path, adds a JSON body for POST calls, and returns the result of
 * execute() unparsed. No state is kept between calls. Any exception, including a
 * NullPointerException from a `!!` in the builder chain, is printed and turned into a null return,
 * so callers must handle null as well as an unsuccessful HttpResult.
 */
package com.oblatia.framework.ui.subscribe

import android.content.Context
import com.oblatia.framework.encrypt.EncryptManager
import com.oblatia.framework.entry.FrameworkDocker
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.framework.ui.subscribe.model.BuyResult
import com.oblatia.framework.ui.watch.UIPageWatcherController
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

class SubscribeFetcher(context: Context?) {
    private val tag = "SubscribeFetcher"

    /**
     * 查询会员权益列表
     */
    fun fetchMyRights(): HttpResult<*>? {
        try {
            LogUtils.info(tag, "do fetchMyRights")
            // The host is resolved again on every call, so whatever AppHost returns at call time
            // is used; no client is reused.
            val mountain: Mountain? = Mountain.create(
                AppHost.rewriteUrlForEnv(
                    AppHost.getSubHost()
                ), null
            )
            // Each `!!` throws NullPointerException if that builder step gives null, and the catch
            // below turns this into a null return.
            val httpStringRequest = mountain!!.newRequest()!!
                .method("GET")!!.path("/v3/sub/my_rights")
            // The body is returned as is; SubscribeStore.handleMyRightsResult is the parser that
            // reads this response and caches it.
            return httpStringRequest.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 查询订阅种类
     */
    fun fetchSublist(): HttpResult<*>? {
        try {
            LogUtils.info(tag, "do fetchSublist")
            val mountain: Mountain? = Mountain.create(
                AppHost.rewriteUrlForEnv(
                    AppHost.getSubHost()
                ), null
            )
            val httpStringRequest = mountain!!.newRequest()!!
                .method("GET")!!.path("/v3/sub/list")
            return httpStringRequest.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 查询续费信息
     */
    fun fetchRenewInfo(): HttpResult<*>? {
        try {
            LogUtils.info(tag, "do fetchBuyStatus")
            val mountain: Mountain? = Mountain.create(
                AppHost.rewriteUrlForEnv(
                    AppHost.getSubHost()
                ), null
            )
            val httpStringRequest = mountain!!.newRequest()!!
                .method("GET")!!.path("/v3/sub/renew_info")
            return httpStringRequest.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 创建订阅订单
     */
    fun fetchBuy(
        subPadId: String?,
        pricingConfigId: String?,
        payType: Int,
        public_info: String,
        scene_key: String,
        gift_info: String,
        user_promotion_id: String
    ): HttpResult<*>? {
        try {
            LogUtils.info(tag, "do fetchBuy")
            val mountain: Mountain? = Mountain.create(
                AppHost.rewriteUrlForEnv(
                    AppHost.getSubHost()
                ), null
            )
            val outPutBench = JSONObject()
            // String templates turn a null id into the text "null" rather than leaving the key
            // out, e.g. subPadId = null sends "sub_plan_id":"null".
            outPutBench.put("sub_plan_id", "$subPadId")
            outPutBench.put("sub_plan_pricing_config_id", "$pricingConfigId")
            outPutBench.put("pay_type", payType)
            // Optional fields are added only when non-empty, so the server sees the key absent
            // rather than holding an empty string.
            if (!StringUtils.isEmpty(gift_info)) {
                outPutBench.put("gift_info", gift_info)
            }
            if (public_info.isNotEmpty()) {
                // A non-empty public_info maps to is_vip_tab 1 only when it equals the literal
                // shown exactly; any other text gives 0.
                val public_vip_flag = if ("是".equals(public_info)) 1 else 0
                outPutBench.put("is_vip_tab", public_vip_flag)
            }
            if (scene_key.isNotEmpty()) {
                outPutBench.put("scene_key", scene_key)
            }
            if (user_promotion_id.isNotEmpty()) {
                outPutBench.put("user_promotion_id", user_promotion_id)
            }
            // main_tab is always sent, read from UIPageWatcherController at the moment the order
            // is built.
            outPutBench.put("main_tab", UIPageWatcherController.getMainTab())

            val httpStringRequest = mountain!!.newRequest()!!
                .method("POST")!!.path("/v3/sub/order")!!.body(outPutBench.toString())
            return httpStringRequest.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 通知服务器 校验订阅
     */
    fun fetchBuyStatus(result: BuyResult?, sceneKey: String? = null): HttpResult<*>? {
        try {
            LogUtils.info(tag, "do fetchBuyStatus")
            val mountain: Mountain? = Mountain.create(
                AppHost.rewriteUrlForEnv(
                    AppHost.getSubHost()
                ), null
            )
            // If result is null this stays an empty object and "{}" is still posted to the verify
            // endpoint.
            val invoke = JSONObject()
            if (result != null) {
                val verifiInfo = JSONObject()
                verifiInfo.put("uid", "${FrameworkDocker.getInstance().getUserId()}")
                verifiInfo.put("uuid", "${result.uuid}")
                verifiInfo.put("sub_order_id", "${result.transactionId}")
                verifiInfo.put("channel_type", result.channelType)
                // Android's JSONObject.put with a null value drops the key, so a null sceneKey
                // leaves scene_key out both here and in the outer body.
                verifiInfo.put("scene_key", sceneKey)
                val inputObj = verifiInfo.toString()
                // The uid, order and channel fields travel only inside this encrypted string under
                // verify_data; scene_key and main_tab are also sent unencrypted beside it.
                val encryptText = EncryptManager.getInstance().encrypt("VERIFY_DATA_KEY_PLACEHOLDER", inputObj)
                invoke.put("verify_data", encryptText)
                invoke.put("scene_key", sceneKey)
                invoke.put("main_tab", UIPageWatcherController.getMainTab())
            }
            val httpStringRequest = mountain!!.newRequest()!!
                .method("POST")!!.path("/v3/sub/verify")!!
                .body(invoke.toString())
            return httpStringRequest.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 取消自动续费
     */
    fun cancelAutoOrder(orderId: Long?): HttpResult<*>? {
        try {
            LogUtils.info(tag, "do cancleAutoOrder")
            val mountain: Mountain? = Mountain.create(
                AppHost.rewriteUrlForEnv(
                    AppHost.getSubHost()
                ), null
            )
            val outPutBench = JSONObject()
            // A null orderId is dropped by JSONObject.put, so the body becomes "{}" instead of
            // carrying a null order_id.
            outPutBench.put("order_id", orderId)
            val httpStringRequest = mountain!!.newRequest()!!
                .method("POST")!!.path("/v3/sub/close_renew")!!
                .body(outPutBench.toString())
            return httpStringRequest.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
