/*
 * Handles a deep link that carries an oauth code and state, then always closes itself. onCreate
 * calls handleIntent, which needs a network connection and URI data. checkStack then decides
 * whether the activity was launched with nothing beneath it; if so, it opens WelcomeActivity
 * instead of processing the link. Otherwise the state is used to look up a cached model from
 * FhJdOauthController. For module type "yzj", the code, the state and the cached url are passed to
 * EcoJDAuthManager. Exceptions are printed rather than thrown.
 */
package com.oblatia.youzijie.jd

import android.content.Intent
import android.os.Bundle
import android.view.Window
import com.oblatia.common.utils.LogUtilsEx
import com.oblatia.ecobase.jd.oauth.FhJdOauthController
import com.oblatia.ecobase.manager.EcoJDAuthManager
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.base.VelmefenActivity
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.NetWorkStatusUtils
import com.oblatia.youzijie.ui.welcome.WelcomeActivity

class FhJDUnionOAuthActivity : VelmefenActivity() {


    /**
     * 检查当前启动的是否是栈底Activity，如果是则打开主页
     */
    private fun checkStack(): Boolean {
        try {
            val activityNameList =
                QuavolixWatcher.getInstance().activityWatcher.getActivityNames()
            var firstPositionName = ""
            if (activityNameList != null && activityNameList.isNotEmpty()) {
                firstPositionName = activityNameList[0]
            }

            LogUtils.info(
                FhJDUnionOAuthActivity::class.simpleName, "FhJDUnionOAuthActivity checkStack"
                        + " activityNameList=" + activityNameList
                        + " , fistPositionName=" + firstPositionName
                        + ", javaClass=" + javaClass.simpleName
                        + ", result=" + (activityNameList == null || (javaClass.simpleName == firstPositionName && activityNameList.size == 1))
            )
            // This is true when no list is available or when this activity is the only entry. For
            // example, a list of just ["FhJDUnionOAuthActivity"] gives true, while a list of two
            // names gives false.
            if (activityNameList == null || (javaClass.simpleName == firstPositionName && activityNameList.size == 1)) {
                openWelcomeActivity()
                return true
            }
            return false
        } catch (e :Exception) {
            e.printStackTrace()
            openWelcomeActivity()
            return true
        }
    }

    private fun handleIntent(intent: Intent?) {
        if(!NetWorkStatusUtils.isNetworkConnected(this)){
            return
        }
        if (intent != null && intent.data != null) {
            // When launched alone, only the welcome screen opens and the code is not used.
            if (checkStack()) {
                return
            }
            val code = intent.data?.getQueryParameter("code")
            val state = intent.data?.getQueryParameter("state")
            // Both parameters must be present and non-empty, and the code is masked in the log.
            if (!code.isNullOrEmpty() && !state.isNullOrEmpty()) {
                LogUtilsEx.verbose(
                    FhJDUnionOAuthActivity::class.simpleName,
                    "FhJDUnionOAuthActivity handleIntent code=*** , state=${state}"
                )

                // If the state has no cached model, the link is ignored.
                val jdoauthModel = FhJdOauthController.instance.getCachedModel(state)
                if (jdoauthModel != null) {
                    when (jdoauthModel.moduleType) {
                        "fx" -> {
                        }

                        "yzj" -> {
                            EcoJDAuthManager.jdOauthForApp(
                                state = state,
                                code = code,
                                callbackUrl = jdoauthModel.url,
                                jdoauthModel
                            )
                        }

                        else -> {

                        }
                    }
                }
            }

        }
    }

    private fun openWelcomeActivity() {
        try {
            startActivity(Intent(this, WelcomeActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The title feature is requested before super.onCreate because window features must be
            // set before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            super.onCreate(savedInstanceState)
            titleBar.setCustomTitleBar(-1)
            handleIntent(intent)
        } catch (e : Exception) {
            e.printStackTrace()
        }finally {
            try {
                finish()
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }

    }

}
