/*
 * Pulls the "params" object out of the JSON text in an intent's "uri-call-param" extra; a missing
 * extra, bad JSON, or absent or non-object params all end in a caught exception and a null result.
 */
package com.melnerix.utils

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object IntentUtil {

    @JvmStatic
    fun getUriCallParams(intent: Intent): JSONObject? {
        var uriParams: JSONObject? = null
        try {
            uriParams =
                JSON.parseObject(intent.getStringExtra("uri-call-param")).get("params") as JSONObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uriParams
    }
}
