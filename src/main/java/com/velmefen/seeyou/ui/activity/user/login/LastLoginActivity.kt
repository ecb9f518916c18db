/*
 * Shows the last-login screen. onCreate sets up an immersive status bar and a title bar with close
 * and help actions, then puts a LastLoginFragment into the container and passes it the isFromGuide
 * extra. Closing normally runs through finishActivity, which reports cancellation to the shared
 * static loginListener, may open the identify flow, and then finishes with a slide-down animation.
 * Subscriber methods close the screen on some EventBus events. LoginConfigController's reference
 * count goes up in onCreate and down in onDestroy, so those two calls must stay paired.
 */
package com.velmefen.seeyou.ui.activity.user.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velmefen.seeyou.account.R
import com.velmefen.seeyou.account.controller.LoginRegisteTestController
import com.velmefen.seeyou.ui.activity.main.event.CleanActivityBeforHomePage
import com.velmefen.seeyou.ui.activity.user.controller.UserController
import com.velmefen.seeyou.ui.event.AccountEvent
import com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent
import com.velmefen.seeyou.ui.event.ThirdLoginStatusEvent
import com.oblatia.app.common.model.LoginListener
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.dilutions.annotations.ActivityProtocolExtra
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.share.SocialService
import com.oblatia.framework.ui.statusbar.StatusBarController
import com.oblatia.framework.ui.webview.WebViewActivity
import com.oblatia.meetyoucostplugin.Cost
import com.oblatia.period.base.activity.PeriodBaseActivity
import com.oblatia.sdk.core.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 上次登录的界面
 */
class LastLoginActivity : PeriodBaseActivity() {

    companion object {
        /**
         * Static, so it is shared by every instance; finishActivity calls its onCancel, and
         * onDestroy sets it back to null, so a listener set before launch lasts for one screen
         * only.
         */
        var loginListener: LoginListener? = null
    }

    /**
     * Each flag keeps its false default when its protocol extra is not supplied.
     */
    @ActivityProtocolExtra("isToIdentifyUi")
    var isToIdentifyUi: Boolean = false
    @ActivityProtocolExtra("isCloseToIdentifyUi")
    var isCloseToIdentifyUi: Boolean = false
    @ActivityProtocolExtra("isCloseWebWhenNoLogin")
    var isCloseWebWhenNoLogin: Boolean = false
    @ActivityProtocolExtra("isFromGuide")
    var isFromGuide: Boolean = false

    /**
     * 关闭登录页面

     * @param finish         是否关闭当前页面
     * *
     * @param isToIdentifyUi 是否跳转到验证流程
     */
    private fun exitLogin(finish: Boolean, isToIdentifyUi: Boolean) {
        // The identify UI opens only when the test controller is enabled and the caller asked for
        // it; finishing does not depend on either.
        if (LoginRegisteTestController.getInstance().isEnabled && isToIdentifyUi) {
            openIdentifyUi()
        }
        if (finish)
            finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_last_login
    }

    private fun openIdentifyUi() {
        val params = HashMap<String, Any>(1)
        params.put("isNotUseDefualtAnim", true)
        QuavolixDilutions.getInstance().openUri("oblatia:///identify", params, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class sees the custom-animation choice during its
        // own setup.
        bUseCustomAnimation = true
        super.onCreate(savedInstanceState)
        // Balanced by decrementRefCount in onDestroy.
        LoginConfigController.instance.incrementRefCount()
        // One shared try: if an early step throws, the later steps are skipped, so a failure in
        // initTitle leaves the fragment unadded.
        try {
            initStatusBar()
            initData()
            initTitle()
            initFragment()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        // The bottom-in entry matches the bottom-out exit applied in finish.
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_animation_none)
    }

    private fun initTitle() {
        try {
            //初始化标题
            titleBarCommon.setCustomTitleBar(-1)
            val ivEmailLeft = findViewById(R.id.iv_email_left) as? ImageView
            val tvEmailRight = findViewById(R.id.tv_email_right) as? TextView
            ivEmailLeft?.setImageResource(R.drawable.login_top_close)
            tvEmailRight?.text = "遇到问题"
            // With isCloseToIdentifyUi set, exitLogin finishes directly and loginListener.onCancel
            // is not called; otherwise onBackPressed leads to finishActivity, which does report
            // the cancel.
            ivEmailLeft?.setOnClickListener { v ->
                if (isCloseToIdentifyUi) {
                    exitLogin(true, isToIdentifyUi)
                } else {
                    onBackPressed()
                }
            }

            // Opens the retrieve list and posts a cleanup event, but this screen stays open.
            tvEmailRight?.setOnClickListener { v ->
                val params = HashMap<String, Any>(1)
                QuavolixDilutions.getInstance().openUri("oblatia:///account/retrieve_list", params, null)
                EventBus.getDefault().post(ProtocalStatusCleanEvent())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initFragment() {
        try {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            val newFragment = LastLoginFragment()
            val bundle=Bundle()
            // Stored under the same key as the activity extra, so the fragment reads the same
            // flag.
            bundle.putBoolean("isFromGuide",isFromGuide)
            newFragment.arguments=bundle
            transaction.replace(R.id.frameContainer, newFragment)
            // Allowing state loss avoids an exception after the state has been saved, but the
            // fragment may be missing after a restore.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initStatusBar() {
        try {
            StatusBarController.getInstance().setImmersiveStatusBar(this)
            val td_status_bar = findViewById(R.id.td_status_bar)
            td_status_bar.visibility = View.VISIBLE
            // The inner try lets a failure to size the bar still apply the status text colour.
            try {
                val statusBarHeight = DeviceUtils.getStatusBarHeight(this)
                val lp = td_status_bar.layoutParams
                lp.height = statusBarHeight
            } catch (e: Exception) {
                e.printStackTrace()
            }

            StatusBarController.getInstance().applyStatusTextColor(this, true, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun finish() {
        super.finish()
        try {
            // Only the activity at watcher index 1 is checked, and it is finished only if it is a
            // WebViewActivity; any other type stays open.
            if (isCloseWebWhenNoLogin && !UserController.getInstance().isLoggedIn(this)) {
                val webViewActivity = QuavolixWatcher.getInstance().getActivityWatcher().getActivityAt(1)
                if (webViewActivity is WebViewActivity)
                    webViewActivity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after super.finish so it replaces the default exit transition.
        overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out)
    }

    override fun finishActivity(focus_type: Int) {
        try {
            // Order: the cancel is reported first, then the identify UI may open, then this screen
            // finishes.
            if (loginListener != null) {
                loginListener!!.onCancel()
            }
            exitLogin(false, isToIdentifyUi)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 第三方回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Forwards results to SocialService so third-party login callbacks reach it.
            SocialService.getInstance().onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCleanActivityBeforHomePage(event: CleanActivityBeforHomePage?) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountEvent(event: AccountEvent) {
        // Only type 16 closes the screen; every other type is ignored.
        if (event.type == 16) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loginListener = null
        LoginConfigController.instance.decrementRefCount()
    }

    override fun onBackPressed() {
        // Sends back through finishActivity so the cancel gets reported; the override never reads
        // the 0.
        finishActivity(0)
    }

    @Cost
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThirdLoginStatusEvent(event: ThirdLoginStatusEvent) {
        when (event.what) {
            // Values 2, 3 and 4 post the cleanup event; other values do nothing.
            2, 3, 4 -> EventBus.getDefault().post(ProtocalStatusCleanEvent())
        }
    }

}
