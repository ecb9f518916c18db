/*
 * Builds JSON payloads for subscription purchase failures and for rights model state, and sends
 * them to ApmController under the RIGHTS module with this class's tag. Both report methods follow
 * the same path: fill a JSONObject, serialize it, and pass it as the detail string. Any
 * JSONException is rethrown as an unchecked RuntimeException.
 */
package com.oblatia.framework.ui.subscribe.util

import com.oblatia.common.new_apm.ApmController
import com.oblatia.common.new_apm.model.ErrorType
import com.oblatia.common.new_apm.model.ModuleName
import com.oblatia.framework.ui.subscribe.model.BuyParams
import com.oblatia.framework.ui.subscribe.model.MyRightModel
import org.json.JSONException
import org.json.JSONObject

class SubscribeTraceController private constructor() {

    val tag: String = "SubscribeTraceController"

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the single instance is created once, on first
         * access.
         */
        val instanceLazy: SubscribeTraceController by lazy { SubscribeTraceController() }
    }


    fun reportBuyError(
        buyParams: BuyParams,
        type: ErrorType,
        message: String,
        code: Int,
        errorMessage: String,
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("sub_plan_pricing_config_id", buyParams.channelCode)
            jsonObject.put("sub_plan_id", buyParams.productName)
            jsonObject.put("pay_type", buyParams.payChannel)
            val error = JSONObject()
            error.put("code", code)
            error.put("reason", errorMessage)
            // The nested error object is stored as a string, not as an object, so a reader sees
            // escaped JSON text such as "{\"code\":1,\"reason\":\"x\"}".
            jsonObject.put("error", error.toString())
            ApmController.getInstance()
                .report(tag, ModuleName.RIGHTS, type, message, jsonObject.toString())
        } catch (e: JSONException) {
            // A JSON failure reaches the caller as an unchecked exception instead of being
            // silently dropped.
            throw RuntimeException(e)
        }
    }

    fun reportRightModel(newModel: MyRightModel, type: ErrorType, message: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("type", newModel.type)
            jsonObject.put("sub_type", newModel.subType)
            jsonObject.put("sign", newModel.sign)
            ApmController.getInstance().report(tag, ModuleName.RIGHTS, type, message, jsonObject.toString())
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

}
