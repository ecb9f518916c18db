/*
 * Runs a backup or restore screen that starts a record sync through AccountToCalendarStub and
 * shows a percentage that is advanced by delayed Handler messages, not by real sync progress. The
 * real outcome arrives through OnSyncTaskListener: onFinish marks the sync finished and speeds the
 * counter past 99 so handleProgress shows the completed state, while onFail resets the fields into
 * retry mode. Launch parameters travel through companion fields set by start before the activity
 * exists, and are also kept in the saved instance state. Completion dispatches operations, posts
 * an event, calls the sync callback and may show a dirty-data dialog whose confirmation notifies
 * success and closes the page. A retry starts from the button or from a delivered network-change
 * event.
 */
package com.velmefen.seeyou.ui.activity.user

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.velmefen.seeyou.account.R
import com.velmefen.seeyou.account.protocol.AccountShadowUtil
import com.velmefen.seeyou.account.protocol.AccountToCalendarStub
import com.velmefen.seeyou.ui.activity.user.sync.OnSyncSuccess
import com.velmefen.seeyou.ui.activity.user.sync.onSyncListener
import com.velmefen.seeyou.ui.view.Fix270LottieAnimationView
import com.quavolix.adsdk.util.EventsUtils
import com.oblatia.app.common.event.ModuleEvent
import com.oblatia.app.common.sync.OnSyncTaskListener
import com.oblatia.app.common.util.CalendarUtil
import com.oblatia.app.common.util.ExtendOperationController
import com.oblatia.app.common.util.ExtendOperationListener
import com.oblatia.framework.skin.SkinManager
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.event.NetChangeEvent
import com.oblatia.framework.ui.statusbar.StatusBarController
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.framework.ui.webview.WebViewEvent
import com.oblatia.period.base.activity.PeriodBaseActivity
import com.oblatia.period.base.util.TextViewUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.NetWorkStatusUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 备份过程
 *
 */
class SynchroActivity : PeriodBaseActivity(), ExtendOperationListener {
    companion object {
        @JvmStatic
        fun enter(
            context: Context,
            login: Boolean,
            mOldUserId: Int,
            listener: onSyncListener
        ) {
            // Only delegates to start.
            start(context, login, mOldUserId, listener)
        }

        @JvmStatic
        fun start(
            context: Context,
            isLogin: Boolean,
            oldUserId: Int,
            listener: onSyncListener
        ) {
            EventsUtils.getInstance().trackEvent(
                context.applicationContext,
                "dl",
                -323,
                "记录-备份"
            )
            // Parameters go into companion fields because the new instance reads them in onCreate;
            // a second start before that instance is created overwrites them, and onDestroy clears
            // only the listener.
            SynchroActivity.syncListener = listener
            this.isLogin = isLogin
            this.oldUserId = oldUserId
            val intent = Intent()
            // NEW_TASK lets a non-activity context, such as the application context, start this
            // screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(context, SynchroActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * When null, getSyncCallback falls back to a new OnSyncSuccess.
         */
        private var syncListener: onSyncListener? = null
        private var oldUserId = 0 // 旧用户ID
        private var isLogin =
            false // true 为 账号登录后的恢复数据； false 为 本地未绑定账号之前同步之前的数据
    }

    /**
     * Last percentage shown; onFinish adds step to it for the next tick.
     */
    private var progress = 0
    private val logTag = "NewSynchroActivity"
    private val loginKey = "login"
    private val oldUserIdKey = "old_user_id"
    private val defaultDelay = 100 // 默认的延时
    private var delay = defaultDelay // 延时
    /**
     * Amount added to msg.what when no range branch in handleProgress sets its own; 1 at start, 6
     * after onFinish.
     */
    private var step = 1 // 设置速度系数
    private var isProgressing = true // 是否允许设置进度条
    private var isSyncFinished = false // 是否完成同步
    private var retryMode = false // 是否重试模式(网络异常时,中途断网等)
    private var isPageDestroyed = false // 页面是否已销毁
    private var syncingAnimation: Fix270LottieAnimationView? = null // 同步中的动画
    private var syncEndAnimation: Fix270LottieAnimationView? = null // 同步结束的动画
    private var progressText // 进度条文字
            : TextView? = null
    private var statusText // 状态文字
            : TextView? = null
    private var timeText: TextView? = null // 时间文字
    private var stateLayout // 同步失败或完成时的布局
            : RelativeLayout? = null
    private var buttonText // 同步失败或完成时的按钮文字
            : TextView? = null
    /**
     * msg.what carries the percentage to show next, so each message is one tick of the fake
     * progress.
     */
    private val progressHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            handleProgress(msg)
        }
    }

    /**
     * 处理设置进度条
     *
     * @param msg
     */
    private fun handleProgress(msg: Message) {
        // Values up to 99 are shown and schedule the next tick; 100 or more counts as completion.
        if (msg.what <= 99) { // 进度更新
            progress = msg.what
            TextViewUtils.setTextWithUnit(applicationContext, progressText, progress.toString(), "%", 48)
            LogUtils.printLog(logTag, "syn progress:$progress")
            // 保证只有再同步执行过程中才执行
            if (isProgressing) {
                // Example while unfinished: tick 10 matches the 5..82 branch, so tick 13 is sent
                // after 100 ms. Ticks 0 to 4 match no branch, so they use step 1 and the current
                // delay.
                var delayTime: Int = step
                when {
                    // At 99 before onFinish, the next tick is parked 100100 ms away; onFinish
                    // removes it and reschedules.
                    msg.what > 98 && !isSyncFinished -> {
                        delay = defaultDelay + 100000
                    }
                    98 <= msg.what && msg.what <= 98 && !isSyncFinished -> {
                        delay = 1000
                        delayTime = 1
                    }
                    89 <= msg.what && msg.what <= 97 && !isSyncFinished -> {
                        delay = 1000
                        delayTime = 3
                    }
                    83 <= msg.what && msg.what <= 88 && !isSyncFinished -> {
                        delay = 500
                        delayTime = 3
                    }
                    // Once isSyncFinished is true no branch matches, so the delay stays 100 ms and
                    // step 6 applies: 40, 46, and so on to 94 and then 100, which completes.
                    5 <= msg.what && msg.what <= 82 && !isSyncFinished -> {
                        delay = defaultDelay
                        delayTime = 3
                    }
                }
                progressHandler.sendEmptyMessageDelayed(
                    delayTime + msg.what,
                    delay.toLong()
                )
            }
        } else { // 同步完成
            // A value of 100 or more without onFinish ends the tick chain without showing
            // anything.
            if (isSyncFinished) {
                showSyncComplete()
            }
        }
    }

    /**
     * Restores the companion values after recreation, because companion fields are not kept in the
     * saved state.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            try {
                isLogin = savedInstanceState.getBoolean(loginKey)
                oldUserId = savedInstanceState.getInt(oldUserIdKey)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reached only through the dirty-data dialog confirmation.
     */
    private fun onDirtyDataConfirmed() {
        notifySyncSuccess()
    }

    /**
     * 通知备份完成
     */
    private fun notifySyncSuccess() {
        try {
            EventBus.getDefault().post(WebViewEvent(15))
            // Uses the caller's listener or the default one, then closes after 250 ms through the
            // same handler, so onDestroy also cancels a pending close.
            getSyncCallback(isLogin, oldUserId).onSyncSuccess(this)
            progressHandler.postDelayed({ closeActivity(this@SynchroActivity) }, 250)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示同步失败
     */
    private fun showSyncFailed() {
        // Resets the fields so the next startSync counts again from 0 with step 1; isProgressing
        // false unlocks the retry button and network retry.
        isSyncFinished = false
        delay = defaultDelay
        progress = 0
        step = 1
        retryMode = true
        isProgressing = false
        // Drops any pending tick so the old chain cannot continue over the failed state.
        progressHandler.removeCallbacksAndMessages(null)
        // The message depends on connectivity at the moment of failure.
        val text: String =
            if (!NetWorkStatusUtils.isNetworkConnected(this)) {
                "网络不见了，请检查网络连接"
            } else {
                "恢复失败，请重试"
            }
        statusText?.setTextColor(SkinManager.getInstance().getColor(R.color.black_b))
        statusText?.text = text
        stateLayout?.visibility = View.VISIBLE
        buttonText?.text = "重试"
    }

    /**
     * 显示同步完成
     */
    private fun showSyncComplete() {
        // retryMode false makes the button go to notifySyncSuccess instead of a new sync.
        retryMode = false
        isProgressing = false
        TextViewUtils.setTextWithUnit(applicationContext, progressText, "100", "%", 48)
        statusText?.setTextColor(SkinManager.getInstance().getColor(R.color.black_m))
        statusText?.text = "恢复完成"
        stateLayout?.visibility = View.VISIBLE
        buttonText?.text = "开始使用"
        // Moves the looping animation to its last frame before it is cancelled and hidden.
        syncingAnimation?.setProgress(1f)
        stopSyncingAnimation()
        showEndAnimation()
        LogUtils.printLog(logTag, "发送同步成功通知----------》")
        ExtendOperationController.getInstance().dispatchOperation(-408, "")
        ExtendOperationController.getInstance().dispatchOperation(-40801, "")
        EventBus.getDefault().post(ModuleEvent("account_sync_success"))
        // Runs after the success notifications; checkDirtyData may then show a dialog whose
        // confirmation also calls notifySyncSuccess.
        getSyncCallback(isLogin, oldUserId).clearSyncCalendar()
        checkDirtyData()
    }

    /**
     * 执行同步
     */
    private fun runSyncTask() {
        // isProgressing true blocks the button and network-change retries until the sync fails or
        // completes.
        retryMode = false
        isProgressing = true
        val mOnSyncTaskListener: OnSyncTaskListener = object : OnSyncTaskListener {
            override fun onFail() {
                showSyncFailed()
            }

            // Result codes are ignored; only onFail and onFinish change the screen.
            override fun onResultCode(code: Int) {
            }

            override fun onFinish() {
                LogUtils.i(logTag, "同步回调成功")
                // Once onDestroy has run, no new ticks are scheduled on the handler.
                if (isPageDestroyed) {
                    return
                }
                isSyncFinished = true
                delay = defaultDelay
                step = 6
                // Removes pending ticks, including a tick parked at 99, before the fast run toward
                // 100.
                progressHandler.removeCallbacksAndMessages(null)
                progressHandler.sendEmptyMessageDelayed(
                    progress + step,
                    delay.toLong()
                )
            }
        }
        // Sync starts with the stored old user id; the status text and animation are set right
        // after the call.
        ProtocolInterpreter.getDefault().create(AccountToCalendarStub::class.java)
            .doSyncRecordToServerTask(oldUserId, mOnSyncTaskListener)
        showSyncStatusText()
        showSyncingAnimation()
    }

    /**
     * 显示同步结束动画
     */
    private fun showEndAnimation() {
        syncingAnimation?.visibility = View.GONE
        syncEndAnimation?.visibility = View.VISIBLE
        if (syncEndAnimation?.isAnimating == false) {
            syncEndAnimation?.playAnimation()
        }
    }

    /**
     * 停止同步结束动画
     */
    private fun stopEndAnimation() {
        val anim: Boolean = syncEndAnimation!!.isAnimating
        if (anim) {
            syncEndAnimation?.cancelAnimation()
        }
    }

    /**
     * 显示状态文字, 跟随同步而显示
     */
    private fun showSyncStatusText() {
        statusText?.setTextColor(SkinManager.getInstance().getColor(R.color.black_m))
        stateLayout?.visibility = View.GONE
        if (isLogin) { // true 为 账号登录后的恢复数据
            statusText?.text = resources.getText(R.string.sync_recovery_ing)
        } else { //  本地未绑定账号之前同步之前的数据
            statusText?.text = resources.getText(R.string.sync_backup_ing)
        }
        // Resets the shown value to 0 % for each new run.
        TextViewUtils.setTextWithUnit(
            applicationContext,
            progressText,
            "0",
            "%",
            48
        )
    }

    /**
     * 显示同步中动画
     */
    private fun showSyncingAnimation() {
        syncingAnimation?.visibility = View.VISIBLE
        syncEndAnimation?.visibility = View.GONE
        stopEndAnimation()
        // Starts only when not already playing, so a retry does not restart a running loop.
        if (syncingAnimation?.isAnimating == false) {
            syncingAnimation?.playAnimation()
        }
    }

    /**
     * 停止同步中动画
     */
    private fun stopSyncingAnimation() {
        val anim: Boolean = syncingAnimation!!.isAnimating
        if (anim) {
            syncingAnimation?.cancelAnimation()
        }
    }

    /**
     * 公有逻辑处理
     */
    private fun initLogic() {
        // Last sync time is read once, before the sync starts.
        loadLastSyncTime()
        startSync()
    }

    /**
     * 标题栏初始化
     */
    private fun initTitle() {
        titleBarCommon.setCustomTitleBar(-1)
        StatusBarController.getInstance().setImmersiveStatusBar(this)
        StatusBarController.getInstance().applyStatusTextColor(this, true, true)
    }

    /**
     * 控件初始化
     */
    private fun initView() {
        // The syncing animation loops without end; the end animation plays once.
        syncingAnimation = findViewById(R.id.lav_syncing) as Fix270LottieAnimationView?
        syncEndAnimation = findViewById(R.id.lav_sync_end) as Fix270LottieAnimationView?
        syncingAnimation?.repeatMode = LottieDrawable.RESTART
        syncingAnimation?.repeatCount = LottieDrawable.INFINITE
        syncEndAnimation?.repeatCount = 0
        progressText = findViewById(R.id.tv_sync_process) as TextView?
        statusText = findViewById(R.id.tv_sync_txt) as TextView?
        timeText = findViewById(R.id.tv_sync_time) as TextView?
        stateLayout = findViewById(R.id.rl_sync_state) as RelativeLayout?
        buttonText = findViewById(R.id.tv_bt_state) as TextView?
    }

    /**
     * 设置按钮的监听
     */
    private fun setLisenter() {
        if (buttonText != null) {
            // One button serves both Retry and Start using; onRetryClick picks by retryMode.
            buttonText!!.setOnClickListener { v: View? ->
                onRetryClick(this)
            }
        }
    }

    private fun specialAnimation() {
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_new_in, R.anim.activity_old_out)
        }
    }

    override fun finish() {
        super.finish()
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_sync_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class sees it during its setup.
        bUseCustomAnimation = true // 设置不使用顶层的动画效果
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)
        specialAnimation()
        // Registers for extend operations such as -888; removed in onDestroy.
        ExtendOperationController.getInstance().addListener(this)
        initTitle()
        initView()
        initLogic()
        // The listener is attached after the sync starts; clicks are ignored anyway while
        // isProgressing is true.
        setLisenter()
    }

    /**
     * 开始同步
     */
    private fun startSync() {
        runSyncTask()
        // First tick shows 0 after 100 ms and starts the handleProgress chain.
        progressHandler.sendEmptyMessageDelayed(0, 100)
    }

    /**
     * 显示最近一次同步的时间
     */
    private fun loadLastSyncTime() {
        // A null or empty timestamp hides the line but keeps its space (INVISIBLE).
        val timeStr =
            ProtocolInterpreter.getDefault().create(AccountToCalendarStub::class.java)
                .getSyncTimestamp()
        if (null == timeStr || timeStr.isEmpty()) {
            timeText?.visibility = View.INVISIBLE
        } else {
            timeText?.visibility = View.VISIBLE
            timeText?.text =
                "最近一次同步数据时间：" + CalendarUtil.formatTimestamp(
                    timeStr,
                    "yyyy.M.d HH:mm"
                )
        }
    }

    /**
     * 关闭页面
     *
     * @param context
     */
    private fun closeActivity(context: SynchroActivity) {
        // Dispatched before finish, so listeners run while this activity is still open.
        ExtendOperationController.getInstance().dispatchOperation(
            -1060003,
            ""
        )
        context.finish()
    }

    override fun excuteExtendOperation(operationKey: Int, data: Any?) {
        // Only -888 is handled: toast, failed state, then the page closes.
        if (operationKey == -888) {
            ToastUtils.showToastDefault(this, "账户失效,请重新登录")
            showSyncFailed()
            finish()
        }
    }

    /**
     * 重试事件
     *
     * @param context
     */
    private fun onRetryClick(context: SynchroActivity) {
        // Clicks while a sync is running do nothing.
        if (!isProgressing) {
            if (retryMode) { // 重试模式下
                if (NetWorkStatusUtils.isNetworkConnected(applicationContext)) {
                    startSync()
                } else {
                    ToastUtils.showToastDefault(
                        applicationContext,
                        resources.getString(R.string.sync_network_broken)
                    )
                }
            } else { // 优化点：同步成功的情况下此处点击，直接退出
                // After completion the button skips the dirty-data check and notifies success
                // directly.
                notifySyncSuccess()
            }
        }
    }

    /**
     * 网络恢复时重试同步
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetChangeEvent(event: NetChangeEvent?) {
        if (event == null) {
            return
        }
        // Retries by itself only when a failed run is idle and the network is back.
        if (retryMode && !isProgressing) {
            if (NetWorkStatusUtils.isNetworkConnected(applicationContext)) {
                startSync()
            }
        }
    }

    /**
     * 获取同步成功后的回调, 未设置时使用默认回调
     */
    private fun getSyncCallback(isLogin: Boolean, oldUserId: Int): onSyncListener {
        // Without a listener, each call creates a new OnSyncSuccess with the given values.
        return syncListener ?: OnSyncSuccess(
            isLogin,
            oldUserId
        )
    }

    private fun checkDirtyData() {
        try {
            // Each check can end early; the dialog is only possible when identifyModelValue is 1
            // and the dialog was neither shown with login nor closed.
            if (AccountShadowUtil.getSeeyouToAccountStub().identifyModelValue
                != 1
            ) {
                return
            }
            if (AccountShadowUtil.getAccountToCalendarStub().yunqiDirtyDialogWithLoginIsShow) {
                return
            }
            if (AccountShadowUtil.getAccountToCalendarStub().yunqiDirtyDialogIsClosed) {
                return
            }
            // The answer comes back through a callback whose first element is read as a Boolean.
            AccountShadowUtil.getAccountToCalendarStub().isExistYunqiDirtyData { objects ->
                // 调用者需要判空
                if (objects != null && objects.size >= 1) {
                    val isExistYunqiDirtyData = objects[0] as Boolean
                    if (isExistYunqiDirtyData) {
                        AccountShadowUtil.getAccountToCalendarStub()
                            .showYunqiDirtyDialogWithLogin(this@SynchroActivity) { onDirtyDialogConfirmed(this@SynchroActivity, it) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog's result array is ignored; any confirmation counts as success.
     */
    private fun onDirtyDialogConfirmed(activity: SynchroActivity, objects: Array<Any?>?) {
        activity.onDirtyDataConfirmed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so the user cannot leave through it; other keys go to the
        // default handling.
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so restoreState can rebuild the companion values on recreation.
        try {
            outState.putBoolean(loginKey, isLogin)
            outState.putInt(oldUserIdKey, oldUserId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static listener so it no longer holds the caller; isPageDestroyed then makes
        // a late onFinish return at once.
        syncListener = null
        ExtendOperationController.getInstance().removeListener(this)
        isPageDestroyed = true
        progressHandler.removeCallbacksAndMessages(null)
    }
}
