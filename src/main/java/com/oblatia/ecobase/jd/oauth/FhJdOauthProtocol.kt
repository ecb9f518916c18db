/*
 * Handles two app protocol paths, each running its work inside runDelayed. The oauth path needs a
 * connected network and non-empty url, state and moduleType read from the protocol URI, then hands
 * them to FhJdOauthController.toJdOauth. The dialog path takes the current top activity and the
 * raw params query value and passes both to FhJdOauthController.showJdOauthDialog.
 */
package com.oblatia.ecobase.jd.oauth

import android.net.Uri
import androidx.annotation.Keep
import com.oblatia.dilutions.utils.DilutionsUtil
import com.oblatia.ecobase.kotlinext.appContext
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl
import com.oblatia.sdk.core.NetWorkStatusUtils

@Keep
class FhJdOauthProtocol {
    companion object {
        const val QUAVOLIX_FH_JD_OAUTH = "/fh/jd/oauth"
        const val QUAVOLIX_FH_JD_OAUTH_DIALOG = "/fh/jd/oauth/dialog"
    }

    /**
     * Returns the params query value, or null if the map lacks that key. It falls back to the
     * empty string when the input or its parsed map is null.
     */
    private fun parseParams(strUri: String?): String? {
        strUri?.let {
            val uri = Uri.parse(strUri)
            uri?.let { _uri ->
                val map = WebViewUrlUitl.getParamMap(_uri)
                map?.let { _map ->
                    return _map["params"]
                }
            }
        }
        return ""
    }

    @com.oblatia.common.protocol.annotation.Protocol(QUAVOLIX_FH_JD_OAUTH)
    fun handleJdOauth(uri: String?) {
        try {
            runDelayed {
                // Checked when the delayed block runs, not when the protocol is handled; with no
                // connection the block returns silently.
                if (!NetWorkStatusUtils.isNetworkConnected(appContext)) {
                    return@runDelayed
                }

                val params = DilutionsUtil.parseParamsObject(uri)

                //网址
                val usl = params?.getString("url")
                //state
                val state = params?.getString("state")
                val moduleType = params?.getString("moduleType")

                // All three values must be non-empty; for example, a URI with url and state but no
                // moduleType does nothing.
                if (usl.isNullOrEmpty() || state.isNullOrEmpty() || moduleType.isNullOrEmpty()) {
                    return@runDelayed
                }

                FhJdOauthController.instance.toJdOauth(usl, state, moduleType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @com.oblatia.common.protocol.annotation.Protocol(QUAVOLIX_FH_JD_OAUTH_DIALOG)
    fun handleShowJdOauthDialog(uri: String?) {
        runDelayed {
            try {
                // Without a top activity the block returns and no dialog is shown.
                val activity = QuavolixWatcher.getInstance().activityWatcher.topActivity
                        ?: return@runDelayed
                // Passed on as the raw string, unparsed here.
                val params = parseParams(uri)
                FhJdOauthController.instance.showJdOauthDialog(activity, params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
