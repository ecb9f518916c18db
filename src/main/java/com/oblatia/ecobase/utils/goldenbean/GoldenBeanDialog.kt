/*
 * Shows a full-width popup about a golden bean award. The init block sets up the window, finds the
 * views and binds clicks. bindPopupInfo then fills the views from a PopupInfoModel, and show
 * reports an exposure and plays a sound. onClick sends taps on close, go and guide to the
 * subscription check, the promotion report, event tracking and URI navigation, and each of these
 * taps ends in dismiss. setTaskId and setTaskIdForReport must be called before the user taps for
 * their values to reach the subscription check and the jump parameters.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.app.common.callback.CommomCallBack
import com.oblatia.ecobase.R
import com.oblatia.ecobase.data.DataManager
import com.oblatia.ecobase.data.LoadDataSource
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.http.EcoHttpServer
import com.oblatia.ecobase.manager.EcoMessageSettingsManager
import com.oblatia.ecobase.statistics.ga.EcoGaManager
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.base.VelmefenDialog
import com.oblatia.framework.ui.pagview.QuavolixPagView
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.framework.ui.widgets.numberwheel.NumberWheelView
import com.oblatia.framework.ui.widgets.numberwheel.NumberWheelViewParams
import com.oblatia.sdk.core.StringUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * 金豆弹窗
 */
class GoldenBeanDialog(context: Context) : VelmefenDialog(context), View.OnClickListener {

    // 主页面布局
    private var mainLayout: ConstraintLayout? = null

    // 金色光效图标
    private var goldenLightIcon: ImageView? = null

    /**
     * Takes click listeners only to swallow taps, because onClick has no branch for it.
     */
    private var backgroundView: View? = null

    // 金豆图标
    private var beanIcon: ImageView? = null

    /**
     * Plays the PAG animation that bindPopupInfo loads from assets.
     */
    private var beanPagView: QuavolixPagView? = null

    // 标题
    private var titleView: TextView? = null

    // 关闭按钮
    private var closeButton: ImageView? = null

    // 添加金豆文本
    private var addTextView: TextView? = null

    // 金豆数额
    private var priceWheelView: NumberWheelView? = null
    /**
     * Shown in place of the wheel when award_str does not parse to a positive number.
     */
    private var priceTextView: TextView? = null

    // 金豆文本
    private var goldenBeanTextView: TextView? = null

    // 按钮
    private var goButton: TextView? = null

    // 引导文本
    private var guideTextView: TextView? = null

    // 日志标签
    private var logTag: String? = "GoldenBeanDialog"

    // 弹窗数据
    private var popupInfo: PopupInfoModel? = null

    /**
     * Sent as task_id in the parameters of the go-button jump.
     */
    private var taskIdForReport = 0

    /**
     * While this is 0, closing the dialog skips the subscription check.
     */
    private var taskId = 0

    /**
     * Runs during construction, so the views exist before bindPopupInfo or show is called.
     */
    init {
        // 窗口初始化
        setupWindow()
    }

    /**
     * 窗口初始化
     */
    private fun setupWindow() {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 加载布局
        setContentView(R.layout.dialog_eco_layout_golden_bean)

        // 初始化View
        initView()

        // Must follow initView, because the listeners attach to the views found there.
        bindClickListeners()

        // 设置宽度铺满
        val layoutParams = window?.attributes
        // Changing the attributes copy has no effect until it is assigned back to the window on
        // the next line.
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams

        // 设置透明背景
        val colorDrawable = ColorDrawable(0x0000FF00)
        // The alpha byte is zero, so the window background is fully transparent.
        window?.setBackgroundDrawable(colorDrawable)

        // 设置入场动画样式
        window?.setWindowAnimations(R.style.alertDialogWindowAnimation)

        // The back key does not close the dialog either, so the only ways out are the dismiss
        // calls in onClick.
        setCancelable(false)
        // 点击外部是否关闭
        setCanceledOnTouchOutside(false)
    }

    /**
     * 初始化View
     */
    private fun initView() {
        mainLayout = findViewById(R.id.mainLayout)
        goldenLightIcon = findViewById(R.id.iv_golden_light_icon)
        backgroundView = findViewById(R.id.view_background)
        beanIcon = findViewById(R.id.iv_bean_icon)
        beanPagView = findViewById(R.id.iv_bean_icon_pagView)
        titleView = findViewById(R.id.tv_title)
        addTextView = findViewById(R.id.tv_add_text)
        goldenBeanTextView = findViewById(R.id.tv_golden_bean_text)
        closeButton = findViewById(R.id.iv_close)
        priceWheelView = findViewById(R.id.tv_golden_bean_price)
        priceTextView = findViewById(R.id.tv_golden_bean_price_text)
        goButton = findViewById(R.id.btn_go)
        guideTextView = findViewById(R.id.tv_guide)
    }

    /**
     * 绑定点击事件（监听）
     */
    private fun bindClickListeners() {
        // goldenLightIcon, backgroundView and beanIcon also get this listener, but no onClick
        // branch matches them, so their taps do nothing.
        closeButton?.setOnClickListener(this)
        goButton?.setOnClickListener(this)
        mainLayout?.setOnClickListener(this)
        goldenLightIcon?.setOnClickListener(this)
        backgroundView?.setOnClickListener(this)
        beanIcon?.setOnClickListener(this)
        guideTextView?.setOnClickListener(this)
    }

    /**
     * 数据绑定并处理 - 从 popupInfo 获取
     */
    fun bindPopupInfo(popupInfo: PopupInfoModel?) {
        // A null model leaves the earlier binding and popupInfo in place.
        if (null == popupInfo) return
        try {
            // Stored before binding, so the later onClick and trackEvent calls read the same
            // model.
            this.popupInfo = popupInfo

            // 绑定数据
            titleView?.text = popupInfo.title

            addTextView?.text = popupInfo.award_prefix

            // For example, "50" gives 50 and takes the rolling-number path. Any result of 0 or
            // less falls to the plain text view, which shows award_str unchanged.
            val price = StringUtils.parseInt(popupInfo.award_str)
            if (price > 0) {
                priceTextView?.visibility = View.GONE
                priceWheelView?.visibility = View.VISIBLE

                // The wheel settings here are fixed and do not depend on the model.
                val params = NumberWheelViewParams()
                params.rollCount = 2
                params.textSize = 48f
                params.textColor = R.color.red_b
                params.bold = true
                params.animate = true
                params.duration = 250

                priceWheelView?.setParams(params)
                priceWheelView?.setNumber(price)
            } else {
                priceTextView?.visibility = View.VISIBLE
                priceWheelView?.visibility = View.GONE
                priceTextView?.text = popupInfo.award_str
            }

            goldenBeanTextView?.text = popupInfo.award_suffix

            // An empty guide_str hides the guide text, so it can no longer be tapped.
            if (StringUtils.isNotEmpty(popupInfo.guide_str)) {
                ViewUtil.setVisible(guideTextView, true)
                guideTextView?.text = popupInfo.guide_str
            } else {
                ViewUtil.setVisible(guideTextView, false)
            }

            // Only a null btn_str falls back to the default label, while an empty string is set as
            // it is.
            val buttonText = popupInfo.btn_str ?: "继续做任务赚金豆"
            goButton?.text = buttonText

            // 设置PAG动画资源
            beanPagView?.setPath("assets://starmove.pag")

            // 启动动画播放
            beanPagView?.play()
        } catch (e: Exception) {
            // If an exception is thrown, the views bound before it keep their new values.
            e.printStackTrace()
        }
    }

    /**
     * 设置任务ID - 为0时关闭弹窗不请求订阅
     */
    fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }

    /**
     * 设置跳转时上报的任务ID
     */
    fun setTaskIdForReport(taskId: Int) {
        this.taskIdForReport = taskId
    }

    /**
     * 检查消息订阅设置，并请求开启尚未开启的提醒
     */
    private fun checkSubAccountsSettings() {
        try {
            // The check compares the top activity's simple class name, so it depends on that exact
            // class name.
            val currentActivity: Activity = QuavolixWatcher.getInstance().actvityWatcher.topActivity
            // 仅当顶部页面为EcoSignCenterActivity且任务ID不为0时才处理订阅
            if (currentActivity.javaClass.simpleName != "EcoSignCenterActivity" || taskId == 0) {
                Log.e(logTag, "getSubAccountsSettings topActivity is EcoSignCenterActivity. no dialog || mTaskId == 0")
                return
            }
            // 获取订阅消息设置
            EcoMessageSettingsManager.getInstance().getSubAccountsSettings(object : CommomCallBack {
                override fun onResult(obj: Any) {
                    try {
                        if (obj is String) {
                            val jsonString = obj
                            // A blank result ends the check without sending any subscription
                            // request.
                            if (StringUtils.isBlank(jsonString)) {
                                return
                            }
                            val jsonArray = JSONArray(jsonString)
                            val length = jsonArray.length()
                            var isGoldOpen = false
                            var isSignedOpen = false
                            // 解析订阅信息
                            if (length > 0) {
                                // Starting at -1 and adding 1 before each read visits indices 0
                                // through length-1. The length guard is needed because a do-while
                                // body always runs once.
                                var i = -1
                                do {
                                    i += 1
                                    val jsonObject = jsonArray.get(i) as JSONObject
                                    // Entries with other keys are ignored, and a repeated key
                                    // overwrites the earlier value.
                                    val key = jsonObject.optString("key")
                                    if ("GB_CLAIMING_GOLD_BEANS" == key) {
                                        isGoldOpen = jsonObject.optBoolean("open")
                                    } else if ("GB_DAILY_CHECK_IN" == key) {
                                        isSignedOpen = jsonObject.optBoolean("open")
                                    }
                                } while (i + 1 < length)
                            }
                            // 根据订阅状态生成参数
                            var params: String? = ""
                            // If both settings are off, both keys are requested. If gold is off
                            // and sign-in is on, only gold is requested. If gold is on and sign-in
                            // is off, only sign-in is requested. If both are on, params stays ""
                            // and is still passed to requestSubAccountsSettings.
                            if (!isGoldOpen || isSignedOpen) {
                                if (!isGoldOpen && !isSignedOpen) {
                                    params = "GB_CLAIMING_GOLD_BEANS,GB_DAILY_CHECK_IN"
                                } else if (!isGoldOpen && isSignedOpen) {
                                    params = "GB_CLAIMING_GOLD_BEANS"
                                }
                            } else {
                                params = "GB_DAILY_CHECK_IN"
                            }

                            // 请求开启订阅
                            requestSubAccountsSettings(params)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求订阅消息 - 最终调用的方法
     */
    private fun requestSubAccountsSettings(params: String?) {
        // The value 7 is passed through unchanged.
        EcoMessageSettingsManager.getInstance().requestSubAccountsSettings(
            params,
            7,
            object : CommomCallBack {
                override fun onResult(obj: Any) {
                    try {
                        if (obj is Int) {
                            val subscribeCode = obj
                            // Only the codes 0, -2 and -4 show a toast, and every other code is
                            // silent. The toasts use the framework context, not the dialog.
                            when (subscribeCode) {
                                0 -> {
                                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "已开启提醒")
                                }

                                -2 -> {
                                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "提醒开启失败，请重试")
                                }

                                -4 -> {
                                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络不见了，请重试")
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Reports a task promotion id to the coin server, and skips the call when the id is null or
     * empty.
     */
    private fun postTaskPromotionReport(taskPromotionId: String?) {
        if (StringUtils.isEmpty(taskPromotionId)) return

        // The callback is null, so the response and any failure are not handled here.
        DataManager().ReloadData<Any>(object : LoadDataSource<Any> {
            override fun getMethod(): String {
                return EcoHttpServer.coinServerAddress + "api/task_promotion/report"
            }

            override fun getParamsMap(): MutableMap<String, Any> {
                val paramsMap: MutableMap<String, Any> = HashMap()
                // The fallback only satisfies the non-null map type, because the early return
                // already rules out null.
                paramsMap["task_promotion_id"] = taskPromotionId ?: ""
                return paramsMap
            }

            override fun isPost(): Boolean {
                return true
            }
        }, null)
    }

    private fun trackEvent(actionId: Int, adIndex: Int = 0) {
        // Copies bi_data so that adding index does not change the model's map, and index is added
        // only when it is nonzero.
        val params = HashMap<String?, Any?>()
        popupInfo?.bi_data?.let { params.putAll(it) }
        if (adIndex != 0) {
            params["index"] = adIndex
        }
        // Action 1 is sent as an exposure event, from show. Other ids go as action events: 2 for a
        // jump and 3 for a close.
        if (actionId == 1) {
            EcoGaManager.getInstance().sendExposureEvent("task_popup", params)
        } else {
            EcoGaManager.getInstance().sendActionEvent(actionId, "task_popup", params)
        }
    }


    /**
     * Branches are chosen by comparing the tapped view with the stored references, and a view that
     * matches none of them does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            // 主布局点击，不关闭弹窗
            mainLayout -> {
                // 不处理，仅拦截事件
            }

            // 关闭按钮点击
            closeButton -> {
                // 执行订阅任务
                checkSubAccountsSettings()
                // Tracked without an index, which tells the close button apart from the go
                // button's close (3, index 1).
                trackEvent(actionId = 3)
                // 关闭弹窗
                dismiss()
            }

            // "继续做任务赚金豆"按钮点击
            goButton -> {
                // With no redirect URL, the go button behaves like a close and is tracked as
                // action 3 with index 1.
                if (StringUtils.isNotEmpty(popupInfo?.btn_redirect_url)) {
                    // 处理跳转逻辑
                    postTaskPromotionReport(popupInfo?.task_promotion_id)
                    // A missing promotion id is sent as "0", while the report call above is
                    // skipped for it.
                    val taskPromotionId = popupInfo?.task_promotion_id ?: "0"
                    val params = HashMap<String, Any>()
                    params["task_id"] = taskIdForReport
                    params["task_promotion_id"] = taskPromotionId
                    trackEvent(actionId = 2, adIndex = 1)
                    // 跳转
                    EcoUriHelper.handleUriWithParams(context, popupInfo?.btn_redirect_url, params)
                } else {
                    trackEvent(actionId = 3, adIndex = 1)
                }
                // 关闭弹窗
                dismiss()
            }

            // 引导文本点击
            guideTextView -> {
                // Navigates before tracking and dismissing, and uses guide_redirect_url as it is
                // without an emptiness check.
                EcoUriHelper.openUri(context, popupInfo?.guide_redirect_url)
                trackEvent(actionId = 2, adIndex = 2)
                // 关闭弹窗
                dismiss()
            }
        }
    }

    override fun show() {
        // The base show runs first, so the exposure event and the sound follow the window actually
        // showing.
        super.show()
        trackEvent(actionId = 1)
        // 播放一下声音
        val mediaPlayer = MediaPlayer.create(context, R.raw.eco_goldbean_dialog_show)
        // MediaPlayer.create returns null when it fails, and the safe calls then skip the sound. A
        // successful player releases itself once playback completes.
        mediaPlayer?.setOnCompletionListener { mp -> mp.release() }
        mediaPlayer?.start()
    }
}
