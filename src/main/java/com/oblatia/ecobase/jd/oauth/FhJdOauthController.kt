package com.oblatia.ecobase.jd.oauth

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.oblatia.ecobase.R
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.kotlinext.dpToPxFromInt
import com.oblatia.ecobase.manager.EcoUserManager
import com.oblatia.ecobase.model.EcoJdOauthModel
import com.oblatia.ecobase.utils.EcoImageLoaderUtils
import com.oblatia.ecobase.utils.LogUtilEx
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.StringUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 京东授权
 *
 */
class FhJdOauthController private constructor() {
    /**
     * runCatching is inline, so this return leaves bindView itself; a null model or view shows
     * nothing, and any exception inside the block is swallowed.
     */
    fun bindView(model: FhSearchJdAuthModel?, contentView: View?, activity: Activity?) {
        runCatching {
            if (model == null || contentView == null) {
                return
            }
            contentView.findViewById<View>(R.id.fjosr_cl_root)?.let {
                it.setVisibility(View.VISIBLE)
            }
            val iconImageView: LoaderImageView? = contentView.findViewById(R.id.fjosr_iv_icon)
            if (TextUtils.isEmpty(model.img)) {
                if (iconImageView != null) {
                    iconImageView.setVisibility(View.GONE)
                }
            } else {
                if (iconImageView != null) {
                    iconImageView.setVisibility(View.VISIBLE)
                }
                // The same converted 160dp value is used for width and height, so the icon is
                // requested square.
                val size = 160.dpToPxFromInt() // 图标大小
                EcoImageLoaderUtils.loadImageFitXYDefault(
                    iconImageView?.context,
                    iconImageView,
                    model.img,
                    size,
                    size
                )
            }
            // Exposure is reported even when img is empty and the icon has been hidden.
            FhJdOauthGaController.instance.trackExposure(iconImageView, activity, getGaParams(model))
            contentView.findViewById<TextView?>(R.id.fjosr_tv_title)?.let {
                it.setText(model.title)
            }
            contentView.findViewById<TextView?>(R.id.fjosr_tv_content)?.let {
                it.setText(model.content)
            }
            val buttonTextView: TextView? = contentView.findViewById(R.id.fjosr_tv_button)
            buttonTextView?.let { it.text = model.button_text }
            // If QuavolixFramework.getContext() returns null, the click does nothing; otherwise
            // the redirect is handled before the click is reported.
            buttonTextView?.setOnClickListener { view ->
                QuavolixFramework.getContext()?.let {
                    EcoUriHelper.handleUri(it, model.redirect_url)
                    FhJdOauthGaController.instance.reportSssqClick(getGaParams(model))
                }
            }
        }
    }

    /**
     * A new map is built on each call, so the exposure and click reports never share params; an
     * empty or unparsable ga_info gives an empty map.
     */
    private fun getGaParams(model: FhSearchJdAuthModel): java.util.HashMap<String, Any?> {
        val params = java.util.HashMap<String, Any?>()
        putGaInfo(model.ga_info, params)
        return params
    }

    fun toJdOauth(url: String, state: String, moduleType: String) {
        // With zero delay the block runs on the main thread, synchronously if already there, which
        // WebView access requires; nothing happens when no top activity is known.
        runDelayed {
            val topActivity = QuavolixWatcher.getInstance().getActivityWatcher()?.getTopActivity()
            if (topActivity != null) {
                PhoneProgressDialog.showMessageDialog(
                    topActivity,
                    "",
                    null
                )
                // 设置最长显示时间，防止页面出错后的操作
                runDelayed(5 * 1000) {
                    try {
                        PhoneProgressDialog.dismissDialog(topActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // One WebView is kept and reused until clearWebView drops it, but the client is
                // replaced on every call so its callbacks use this call's state, moduleType and
                // activity.
                if (webView == null) {
                    webView = WebView(QuavolixFramework.getContext())
                }
                webView?.settings?.let {
                    it.javaScriptEnabled = true
                }
                webView?.webViewClient = object : android.webkit.WebViewClient() {
                    override fun onReceivedError(
                        view: android.webkit.WebView?,
                        request: android.webkit.WebResourceRequest?,
                        error: android.webkit.WebResourceError?
                    ) {
                        // Any reported load error closes the dialog, while the WebView itself
                        // keeps going.
                        super.onReceivedError(view, request, error)
                        closeLoading(topActivity)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: android.webkit.WebView?,
                        request: android.webkit.WebResourceRequest?
                    ): Boolean {
                        try {
                            // A null request makes this the string "null", which fails the prefix
                            // test and falls through to default handling.
                            var newUrl = request?.url.toString()
                            if (newUrl.startsWith("openapp.jdmobile://")) {
                                // 只会拦截处理 协议地址，https等地址还是持续在WebView中访问
                                try {
                                    // 如果是京东协议，缓存了Mode不同模块识别
                                    cacheModel(newUrl, state, moduleType)
                                    // If starting the activity throws, for example when nothing
                                    // handles the scheme, the model is already cached, the dialog
                                    // is left to the five-second timeout and default handling
                                    // runs.
                                    val intent = Intent(Intent.ACTION_VIEW, request?.url)
                                    // NEW_TASK is needed because the intent is started from a
                                    // context that is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    QuavolixFramework.getContext().startActivity(intent)
                                    closeLoading(topActivity)
                                    // Returning true stops the WebView from trying to load the
                                    // scheme URL itself.
                                    return true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }
                webView?.loadUrl(url)
            }
        }
    }

    private fun closeLoading(topActivity: Activity) {
        // Posting through runDelayed lets the WebView callbacks call this from any thread and
        // still dismiss on the main thread.
        runDelayed {
            try {
                PhoneProgressDialog.dismissDialog(topActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun cacheModel(url: String, state: String, model: String) {
        // Nothing is cached unless the user is logged in with a positive id; a repeated state
        // overwrites the earlier entry.
        if (EcoUserManager.getInstance().isLogin2 == true && EcoUserManager.getInstance().realUserId2 > 0) {
            modelCache[state] = EcoJdOauthModel().apply {
                this.url = url
                this.state = state
                this.moduleType = model
                this.userId = EcoUserManager.getInstance().realUserId2.toString()
            }
        }
    }

    fun getCachedModel(state: String?): EcoJdOauthModel? {
        return try {
            if (state.isNullOrEmpty()) {
                null
            } else {
                // The entry must belong to the current user: cached as "42", a later lookup while
                // user 57 is logged in returns null, though the entry stays in the map.
                modelCache[state]?.takeIf { model ->
                    !model.userId.isNullOrEmpty() && model.userId == EcoUserManager.getInstance().realUserId2.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun clearWebView() {
        // The next toJdOauth creates a fresh WebView.
        webView = null
    }

    fun showJdOauthDialog(activity: Activity, dialogJson: String?) {
        runCatching {
            // runCatching is inline, so this return exits the method; parse failures below are
            // swallowed too.
            if (dialogJson.isNullOrEmpty()) {
                return
            }
            val dialogModel = JSON.parseObject(
                dialogJson, FhJdOauthDialogParams::class.java
            )
            LogUtilEx.logInfo(tag) { "showJdOauthDialog dialogModel = ${dialogModel}" }
            // 允许传cd更新内容
            try {
                // A dialog already showing is dismissed first, so a new JSON replaces its content
                // instead of stacking a second dialog.
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val newDialog = FhJdOauthDialog(activity, dialogModel)
            newDialog.setOnDismissListener {
                // The old dialog's dismiss callback can arrive after dialog already points to the
                // new one, and this check keeps it from clearing the new reference.
                if (newDialog == dialog) {
                    dialog = null
                }
            }
            dialog = newDialog
            newDialog.show()
        }
    }

    companion object {
        val tag = FhJdOauthController::class.java.simpleName
        /**
         * Keyed by the OAuth state string and shared across threads, which is why a concurrent map
         * is used.
         */
        val modelCache: ConcurrentHashMap<String, EcoJdOauthModel> =
            ConcurrentHashMap<String, EcoJdOauthModel>()
        /**
         * Main-looper handler used by runOnMainThread and runDelayed to move work onto the UI
         * thread.
         */
        var handler: Handler = Handler(Looper.getMainLooper())
        var webView: WebView? = null
        var dialog: FhJdOauthDialog? = null

        val instance: FhJdOauthController by lazy { FhJdOauthController() }

        @JvmStatic
        fun putGaInfo(
            gaJson: String?,
            result: HashMap<String, Any?>?
        ) {
            // A null target map makes the call a no-op.
            val target = result ?: return
            try {
                // The explicit null check lets gaJson be smart-cast to non-null for parseObject.
                if (StringUtils.isEmpty(gaJson) || gaJson == null) {
                    return
                }

                // The whole string is parsed before copying, so invalid JSON copies nothing; valid
                // top-level keys overwrite same-named keys already in target.
                JSON.parseObject(gaJson).forEach { (key, value) ->
                    target[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * 跑在主线程
 */
fun runOnMainThread(process: () -> Unit) {
    // On the main thread the work runs at once; from any other thread it is posted, and in both
    // cases exceptions are printed and not rethrown.
    if(Looper.getMainLooper().thread.id == Thread.currentThread().id) {
        try {
            process()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        FhJdOauthController.handler.post {
            try {
                process()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
fun runDelayed(delayMillis: Long = 0, process: () -> Unit) {
    try {
        // Only a nonzero delay is posted with postDelayed; zero goes through runOnMainThread, so
        // it may run before this function returns.
        if (delayMillis != 0L) {
            FhJdOauthController.handler.postDelayed({
                runOnMainThread(process)
            }, delayMillis)
        } else {
            runOnMainThread(process)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
