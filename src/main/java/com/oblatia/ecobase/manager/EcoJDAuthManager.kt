/*
 * Runs the JD OAuth step as a GET request that carries state, code and callback_url through
 * DataManager, and parses the reply into EcoOauthRequestResultEntry. On success it opens a
 * non-empty redirect_url with the framework context, then posts an EcoJdOauthEvent on the default
 * EventBus carrying the caller's model. On failure it only logs, so no event is posted and
 * subscribers hear nothing.
 */
package com.oblatia.ecobase.manager

import com.oblatia.ecobase.data.DataManager
import com.oblatia.ecobase.data.LoadDataSource
import com.oblatia.ecobase.data.ReLoadCallBack
import com.oblatia.ecobase.event.EcoJdOauthEvent
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.http.EcoHttpConfigures
import com.oblatia.ecobase.model.EcoJdOauthModel
import com.oblatia.ecobase.model.EcoOauthRequestResultEntry
import com.oblatia.ecobase.utils.LogUtilEx
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.EventBus

object EcoJDAuthManager {

    fun jdOauthForApp(state: String?, code: String?, callbackUrl: String?, oauthModel: EcoJdOauthModel?) {
        DataManager().ReloadData(object : LoadDataSource<Any> {
            override fun getMethod(): String = EcoHttpConfigures.jdOauthForAppUrl

            override fun isPost(): Boolean = false

            override fun getParamsMap(): Map<String, Any?> = hashMapOf<String, Any?>().apply {
                put("state", state)
                put("code", code)
                put("callback_url", callbackUrl)
            }

        }, object : ReLoadCallBack<EcoOauthRequestResultEntry> {
            override fun getDataClass(): Class<EcoOauthRequestResultEntry> {
                return EcoOauthRequestResultEntry::class.java
            }

            override fun loadSuccess(method: String, data: EcoOauthRequestResultEntry?) {
                // runCatching silently swallows any exception from logging, opening the URI or
                // posting the event.
                runCatching {
                    LogUtilEx.logInfo(TAG) { "jdOauthForApp onSuccess data = $data" }
                    val redirectUrl =
                        data?.data?.redirect_url
                    if (redirectUrl != null && !StringUtils.isEmptyString(redirectUrl)) {
                        QuavolixFramework.getContext()?.let { context ->
                            EcoUriHelper.openUri(context, redirectUrl)
                        }
                    }
                    // The event is posted whether or not a redirect URL was present and opened.
                    EventBus.getDefault().post(EcoJdOauthEvent().apply {
                        // This code is the outer request parameter, not a server result, so any
                        // non-empty code passed in reports success.
                        isSuccess = !code.isNullOrEmpty()
                        this.oauthModel = oauthModel
                    })
                }
            }

            // Here code is the failure status Int, shadowing the outer code parameter.
            override fun loadFail(code: Int, msg: String?) {
                LogUtilEx.logInfo(TAG) { "jdOauthForApp onFail statusCode = $code , responseBody = $msg" }
            }
        })
    }
}

private const val TAG = "EcoJDAuthManager"
