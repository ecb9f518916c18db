package com.oblatia.common.bar

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.velmefen.seeyou.ui.event.CRNewActivityDestroyEvent
import com.quavolix.mine.youngmode.event.ShowDeactivateGuideEvent
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.oblatia.app.common.event.LoginEvent
import com.oblatia.app.common.event.LoginSynSucessEvent
import com.oblatia.app.common.event.ModeChangeEvent
import com.oblatia.app.common.event.NightModeChangeEvent
import com.oblatia.app.common.util.ExtendOperationController
import com.oblatia.app.common.util.ExtendOperationListener
import com.oblatia.common.HqppController
import com.oblatia.common.HqppTopConfig
import com.oblatia.common.HqppUi
import com.oblatia.common.bar.data.SearchSuggestModel
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.framework.statistics.AnalysisClickAgent
import com.oblatia.meetyoucostplugin.Cost
import com.oblatia.period.base.event.MessageChangeEvent
import com.oblatia.pregnancy.plugin.event.HomeFragmentEvent
import com.oblatia.segment.Host
import com.oblatia.util.PeriodBaseShadowUtil
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.isVisible
import com.oblatia.yunqi.base.utils.setVisible
import com.melnerix.utils.CompatUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class HomeNavManager(
    val context: HomeNavContext,
    val navBar: HomeNavBar
) : AutoReleaseLifecycleObserver(context.host, true), ExtendOperationListener, Host.VisibleListener {

    val tag: String = "HomeNavManager"

    /**
     * 回调处理
     */
    var navCallback: HomeNavCallback? = null
    var cameraCallback: HomeCameraCallback? = null

    /**
     * 数据加载
     */
    val lodaer: HomeNavLoader by lazy { HomeNavLoader(context.host) }

    /**
     * Property initializers and init blocks run in declaration order, so lodaer's lazy delegate
     * must stay declared above this block, because initSearch may already call loadSearchKeywords.
     * navCallback is still null here, but the click lambdas read it only when clicked.
     */
    init {
        // 初始化各个区域的基础事件
        initLeftMsgBox()
        initSearch()
        initSign()
        initRightButtons()
        initYouth()
        initHqppUi()

        // Both registrations are undone in onDestroy; keep the two lists in step.
        context.host.addVisibleListener(this)
        ExtendOperationController.getInstance().addListener(this)
    }

    private fun initHqppUi() {
        HqppController.registerTopUi(object : HqppUi<HqppTopConfig> {
            override fun updateHqppUi(config: HqppTopConfig) {
                navBar.updateHqppUi(config)
            }

            override fun resumeUi() {
                navBar.resumeUi()
            }
        }, 0, context.host)
    }

    // --------------------------------------------------------------------
    // 左右、搜索、中间 基础组件事件初始化
    // --------------------------------------------------------------------

    private fun initLeftMsgBox() {
        // The view's hashCode serves as the exposure id. The module code 77 matches the one the
        // click handler passes to onBiHomeModuleEnter, and the other entries pair 7, 63 and 124
        // the same way.
        HomeNavBarBiUtil.postGaAgent(context.activity, navBar.leftMsgBoxView, navBar.leftMsgBoxView.hashCode().toString(), 77)
        navBar.leftMsgBoxView.setOnClickListener {
            AnalysisClickAgent.postEvent(context.activity, "xx", mapOf("来源" to "首页"))
            QuavolixDilutions.getInstance().openUri("oblatia:///message/home")
            navCallback?.onBiHomeModuleEnter(77)
        }
        QuavolixBiAgent.setTraceData(navBar.leftMsgBoxView, "home_message")

        navBar.dealWithUnreadCount()
        navBar.setMessageIcon()
    }

    private fun initSearch() {
        HomeNavBarBiUtil.postGaAgent(context.activity, navBar.searchLayout, navBar.searchLayout.hashCode().toString(), 7)
        HomeNavBarBiUtil.postGaAgent(context.activity, navBar.left_search_iv, navBar.left_search_iv.hashCode().toString(), 7)
        navBar.searchView.setDissmissAnimationInVisible(true)
        navBar.searchLayout.setOnClickListener {
            // The clicked view's tag is the event source, and a tag that is not a String gives
            // null. The left search icon always passes null and keeps the ad data.
            val eventSource = it.getTag() as? String
            navBar.jumpToSearch(10, eventSource)
            navCallback?.onBiHomeModuleEnter(7)
            navBar.clearADData(true)
        }
        navBar.right_search_iv.setOnClickListener {
            val eventSource = it.getTag() as? String
            navBar.jumpToSearch(10, eventSource)
            navCallback?.onBiHomeModuleEnter(7)
            navBar.clearADData(true)
        }
        navBar.left_search_iv.setOnClickListener {
            navBar.jumpToSearch(10, null)
            navCallback?.onBiHomeModuleEnter(7)
        }
        navBar.searchView.setOnTextChangeListener {
            // Rolling-word exposure is posted only while the host is resumed and the search box is
            // visible, so rotations nobody sees are not counted.
            if (context.host.isResumed && navBar.searchLayout.isVisible()) {
                HomeNavBarBiUtil.postRollTextGaAgent(context.host, navBar.searchLayout, it)
            }
        }

        // CRNewActivity 显示时不加载搜索词
        if (!PeriodBaseShadowUtil.createProtocol().isShowingCRNewActivity()) {
            loadSearchKeywords()
        }
    }

    private fun initSign() {
        HomeNavBarBiUtil.postGaAgent(context.activity, navBar.right_sign_rl, navBar.right_sign_rl.hashCode().toString(), 63)
        navBar.right_sign_rl.setOnClickListener {
            HomeNavBarBiUtil.postEvent("2", "sy_qd")
            PeriodBaseShadowUtil.createProtocol().postHomeTitleBarStyleABClick()
            PeriodBaseShadowUtil.createProtocol().jumpToSign(context.activity)
            navCallback?.onBiHomeModuleEnter(63)
        }
        navBar.setSignJindouContent()
        navBar.setSignAnimation()
    }

    private fun initRightButtons() {
        HomeNavBarBiUtil.postGaAgent(context.activity, navBar.right_publish_rl, navBar.right_publish_rl.hashCode().toString(), 124)

        // 相机点击
        navBar.right_camera_iv.setOnClickListener {
            cameraCallback?.onCamera()
        }

        // 发布点击
        navBar.right_publish_rl.setOnClickListener {
            val param1 = hashMapOf<String, Any>("publish_entrance" to 11)
            QuavolixDilutions.getInstance().openPath("oblatia", "/circles/publish", param1)
            HomeNavBarBiUtil.postPlantExposure(124)
        }

        navBar.setCameraIcon()
        navBar.setSearchIcon()
        navBar.setPublicIcon()
    }

    private fun initYouth() {
        navBar.right_youth_iv.setOnClickListener {
            val hashMap = hashMapOf<String, Any>()
            hashMap["entrance"] = 26
            QuavolixDilutions.getInstance().openPath("oblatia", "/youthmode/deactivate", hashMap)
            HomeNavBarBiUtil.postQsnEntrance(26)
        }
    }

    fun reloadTitleBar() {
        refreshTitleBar()
    }

    // --------------------------------------------------------------------
    // 基础框架内部业务机制
    // --------------------------------------------------------------------
    private fun refreshTitleBar() {
        // The keyword config is requested before the buttons are refilled and the unread count is
        // recalculated.
        prefetchSearchKeywordConfig()
        navBar.fillTitleBarButtons()
        navBar.dealWithUnreadCount()
    }

    private fun prefetchSearchKeywordConfig() {
        PeriodBaseShadowUtil.createProtocol().getGobalSearchKeywordConfig()
    }

    private fun showDeactivateGuide(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Screen bounds are left, top, right, bottom. A 48x48 view at (900, 60) gives (900, 60,
        // 948, 108).
        val event = ShowDeactivateGuideEvent(location[0], location[1], location[0] + view.width, location[1] + view.height)
        EventBus.getDefault().post(event)
    }

    companion object {
        const val TINT_TYPE_DEFAULT = 0
        const val TINT_TYPE_LIGHT = 1
        const val TINT_TYPE_DARK = 2

        const val LEFT_TYPE_NONE = 0

        const val RIGHT_TYPE_CAMERA = 1
        const val RIGHT_TYPE_NONE = 2
        const val RIGHT_TYPE_PUBLISH = 3
        const val RIGHT_TYPE_YOUTH = 4

        const val RIGHT_TYPE_SEARCH = 5

        const val RIGHT_TYPE_SIGN_HIDDEN = 10


        const val MODE_NONE = 0
        const val MODE_ONE = 1
    }

    // --------------------------------------------------------------------
    // 对外暴露组件方法
    // --------------------------------------------------------------------

    /**
     * 由子类实现
     */
    abstract fun reloadNav()

    /**
     * 在导航栏子频道与搜索框之间切换显示
     */
    fun switchNavTab(showTab: Boolean) {
        // Exactly one of the channel tabs and the search box is visible after this call.
        if (showTab) {
            navBar.nav_tab_rl.setVisible(true)
            navBar.searchLayout.setVisible(false)
        } else {
            navBar.nav_tab_rl.setVisible(false)
            navBar.searchLayout.setVisible(true)
        }
    }

    // --------------------------------------------------------------------
    // 事件监听
    // --------------------------------------------------------------------
    override fun onVisibleChanged(host: Host, visible: Boolean, changed: Int) {
        // onHiddenChanged takes the inverse of visible.
        navBar.onHiddenChanged(!visible)
    }

    override fun excuteExtendOperation(operationKey: Int, data: Any?) {
        // Only key -701 refreshes the unread count. Other keys are ignored.
        when (operationKey) {
            -701 -> {
                HomeNavBarLog.log("onCommunityMsgChangeEvent")
                navBar.dealWithUnreadCount()
            }
        }
    }

    fun loadSearchKeywords() {
        val rect = Rect()
        // A false result means no part of the bar is on screen. The old words are cleared before
        // the new request, and the request is still sent.
        if (!navBar.getGlobalVisibleRect(rect)) {
            HomeNavBarLog.logSearchBar("没有被选中的tab要清除搜索词")
            navBar.clearADData()
        }
        lodaer.loadSearchSuggest(
            success = { model ->
                HomeNavBarLog.logSearchBar("onSuccess")
                handleSuggest(model)
            }, failure = {
                HomeNavBarLog.logSearchBar("onFailure")
            }
        )
    }

    private fun handleSuggest(model: SearchSuggestModel) {
        HomeNavBarLog.logSearchBar("handleSuggest userMode=${CompatUtil.getFrameworkMode()},show_style=${model.show_style}")
        navBar.showType = model.show_style

        // Style 2 needs at least one head word, because first() throws on an empty list. Only
        // style 1 resets flagLock.
        if (2 == model.show_style) {
            navBar.setTvSearchKeyword(model.head_search_words.first())
        } else if (1 == model.show_style) {
            navBar.setTvSearchKeywordList(model.head_search_words.toTypedArray())
            navBar.flagLock = false
        } else {
            val searchKey = if (model.give_words.isEmpty()) {
                if (CompatUtil.getFrameworkMode() == 0) "搜你想搜的" else "搜知识、问答"
            } else {
                // Every keyword gets a trailing separator, so keywords "a" and "b" give "a|b|". An
                // empty give_words falls back to a default hint chosen by framework mode.
                buildString {
                    for (word in model.give_words) {
                        append(word.keyword)
                        append("|")
                    }
                }
            }
            navBar.setTvSearchKeyword(searchKey, true)
        }
    }

    fun hideLeftAndSignLayouts() {
        navBar.leftMsgBoxView.setVisible(false)
        navBar.right_signLayout.setVisible(false)
    }

    @Deprecated("当前已废弃，请替换使用showRightIconByType")
    fun showCameraRightLegacy() {
        navBar.right_signLayout.setVisible(true)
        navBar.right_sign_rl.setVisible(false)
        navBar.right_camera_iv.setVisible(true)
        navBar.right_publish_rl.setVisible(false)
        navBar.right_youth_iv.setVisible(false)
        navBar.setSearchMarginRight(0f)
    }

    @Deprecated("当前已废弃，请替换使用showRightIconByType")
    fun showPublishRightLegacy() {
        navBar.right_signLayout.setVisible(true)
        navBar.right_sign_rl.setVisible(false)
        navBar.right_camera_iv.setVisible(false)
        navBar.right_publish_rl.setVisible(true)
        navBar.right_youth_iv.setVisible(false)
        navBar.setSearchMarginRight(0f)
    }

    @Deprecated("当前已废弃，请替换使用showRightIconByType")
    fun showSignRightLegacy() {
        navBar.right_signLayout.setVisible(true)
        navBar.right_sign_rl.setVisible(true)
        navBar.right_camera_iv.setVisible(false)
        navBar.right_publish_rl.setVisible(false)
        navBar.right_youth_iv.setVisible(false)
        navBar.setSearchMarginRight(0f)
    }

    @Deprecated("当前已废弃，请替换使用showRightIconByType")
    fun showYouthRightLegacy() {
        navBar.right_signLayout.setVisible(true)
        navBar.right_sign_rl.setVisible(false)
        navBar.right_camera_iv.setVisible(false)
        navBar.right_publish_rl.setVisible(false)
        navBar.right_youth_iv.setVisible(true)
        navBar.setSearchMarginRight(0f)
    }

    @Deprecated("当前已废弃，请替换使用showRightIconByType")
    fun hideSignLayout() {
        navBar.right_signLayout.setVisible(false)
        navBar.setSearchMarginRight(12f)
    }

    @Deprecated("当前已废弃，请替换使用showRightIconByType")
    fun showSignLayoutOnly() {
        navBar.right_signLayout.setVisible(true)
        navBar.right_sign_rl.setVisible(false)
        navBar.right_camera_iv.setVisible(false)
        navBar.right_publish_rl.setVisible(false)
        navBar.right_youth_iv.setVisible(false)
        navBar.setSearchMarginRight(0f)
    }

    fun updateRightIconsByType(type: Int) {
        navBar.setSearchMarginRight(0f)
        navBar.right_signLayout.setVisible(true)

        // 其他的都隐藏掉，方便逻辑处理
        navBar.right_camera_iv.setVisible(false)
        navBar.right_publish_rl.setVisible(false)
        navBar.right_youth_iv.setVisible(false)
        navBar.right_sign_rl.setVisible(false)
        navBar.right_search_iv.setVisible(false)

        // Everything was hidden above, so exactly one right icon shows. Any unlisted type, such as
        // 0, falls to else and shows the sign entry.
        when (type) {
            RIGHT_TYPE_CAMERA -> {
                navBar.right_camera_iv.setVisible(true)
            }

            RIGHT_TYPE_NONE -> {

            }

            RIGHT_TYPE_PUBLISH -> {
                navBar.right_publish_rl.setVisible(true)
            }

            RIGHT_TYPE_YOUTH -> {
                navBar.right_youth_iv.setVisible(true)
            }

            RIGHT_TYPE_SEARCH -> {
                navBar.right_search_iv.setVisible(true)
            }

            // Hiding the whole right layout restores the 12f search margin that hideSignLayout
            // also uses. Every other type keeps 0f.
            RIGHT_TYPE_SIGN_HIDDEN -> {
                navBar.right_signLayout.setVisible(false)
                navBar.setSearchMarginRight(12f)
            }

            else -> {
                navBar.right_sign_rl.setVisible(true)
            }
        }
    }

    fun addYouthLayoutListener() {
        // This does nothing unless the youth icon is already VISIBLE when called. Each call adds
        // one listener that fires on the next layout pass and then removes itself, so two calls
        // before layout post the guide event twice.
        if (navBar.right_youth_iv.visibility != View.VISIBLE) return
        navBar.right_youth_iv.let { view ->
            view.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    showDeactivateGuide(view)
                    view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * 设置左侧图标类型
     */
    fun setLeftIconsByType(type: Int) {
        // Type 1 shows only the left search icon and type 2 shows neither. Any other value,
        // including LEFT_TYPE_NONE (0), shows the message box.
        when (type) {
            1 -> {
                navBar.left_search_iv.setVisible(true)
                navBar.leftMsgBoxView.setVisible(false)
            }

            2 -> {
                navBar.left_search_iv.setVisible(false)
                navBar.leftMsgBoxView.setVisible(false)
            }

            else -> {
                navBar.left_search_iv.setVisible(false)
                navBar.leftMsgBoxView.setVisible(true)
            }
        }
    }

    /**
     * 设置导航栏子频道视图
     */
    fun setNavTabView(view: View) {
        // Clearing first keeps exactly one child in the tab container.
        navBar.nav_tab_rl.removeAllViews()
        navBar.nav_tab_rl.addView(view)
    }

    /**
     * 选择更换图标模式，自动切换颜色
     */
    fun setTintTypeAndIcons(type: Int) {
        // tintType is assigned before the icon setters run, so they see the new value.
        navBar.tintType = type
        navBar.setMessageIcon()
        navBar.setSearchIcon()
        navBar.setCameraIcon()
        navBar.setRightSearchIcon()
    }

    // --------------------------------------------------------------------
    // 生命周期
    // --------------------------------------------------------------------
    override fun onDestroy() {
        // Auto scroll is stopped and the listeners are removed before the base class finishes its
        // own teardown.
        navBar.searchView.stopAutoScroll()
        context.host.removeVisibleListener(this)
        ExtendOperationController.getInstance().removeListener(this)
        super.onDestroy()
    }

    // --------------------------------------------------------------------
    // 事件总线
    // --------------------------------------------------------------------
    /**
     * CRNewActivity退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCRNewActivityDestroyEvent(event: CRNewActivityDestroyEvent) {
        HomeNavBarLog.log("onCRNewActivityDestroyEvent")
        // initSearch skips loading while CRNewActivity is showing, so keywords are loaded here
        // once it closes, and only when tab position 0 is selected.
        if (PeriodBaseShadowUtil.createProtocol().getSeeyouTabClickPosition() == 0) {
            loadSearchKeywords()
        }
    }

    /**
     * 刷新消息 im
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeFragmentEvent(event: HomeFragmentEvent) {
        // Only type 8 triggers the unread-count refresh.
        if (event.type == 8) {
            HomeNavBarLog.log("onUpdateUnreadCountsEvent")
            navBar.dealWithUnreadCount()
        }
    }

    /**
     * 登录事件
     */
    @Cost
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent<*>) {
        HomeNavBarLog.log("onLoginEvent")
        reloadTitleBar()
    }

    @Cost
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSyncSuccessEvent(event: LoginSynSucessEvent) {
        HomeNavBarLog.log("onLoginSyncSuccessEvent")
        reloadTitleBar()
    }

    /**
     * 消息变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageChangeEvent(event: MessageChangeEvent?) {
        navBar.dealWithUnreadCount()
    }

    /**
     * 模式变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModeChangeEvent(event: ModeChangeEvent) {
        HomeNavBarLog.log("onModeChangeEvent")
        reloadTitleBar()
    }

    /**
     * 夜间模式切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNightModeChangeEvent(event: NightModeChangeEvent) {
        HomeNavBarLog.log("onNightModeChangeEvent")
        // Night mode only refills the buttons. It neither prefetches keyword config nor recounts
        // unread messages as reloadTitleBar does.
        navBar.fillTitleBarButtons()
    }
}
