/*
 * Drives the diagnosis slot on the home page. load checks AB eligibility, marks the module
 * requested, locates the container by id, registers ad exposure and then loads a card. The
 * requested and loading flags gate loadCard: a refresh before any load falls through to the full
 * load path, and calls made while loading are dropped. In AB mode the card comes from abTestData
 * on a background task; otherwise it is the model the caller passes. renderCard converts the card
 * into the section and item shape the group view model expects, replaces the container's content
 * and registers exposure that refreshes the new group.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewcontrol

import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisHomeCardModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisVMConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.PeriodBaseCallMainProtocal
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.period.base.R
import com.oblatia.sdk.common.taskold.ThreadUtil
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

/**
 * Home Diagnosis ViewModel
 * Notes:
 * 1. useAbTest 由外部注入，决定是否通过 AB 数据拉取诊断卡片。
 */
class HomeDiagnosisViewModel(
    config: DiagnosisVMConfig?,
    private val useAbTest: Boolean
) : DiagnosisBaseViewModel(config) {

    var container: ViewGroup? = null
        private set
    /**
     * Set in fetchCard and cleared at the end of renderCard, even when no card is rendered.
     */
    private var loading: Boolean = false
    /**
     * Set by load after the eligibility check; while it is false, loadCard reroutes to load.
     */
    private var requested: Boolean = false

    fun isRequested(): Boolean = requested
    fun isLoading(): Boolean = loading

    fun setRequested(requested: Boolean) {
        this.requested = requested
    }

    /**
     * Leaving this true makes loadCard return at once, so no card loads until it is cleared.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

/**
 * 将接口返回的分组信息转换为本地展示结构。
 * 功能：把 DiagnosisItemModel 映射为 MineSection/MineItemModel，方便复用布局。
 * 参数：data 接口模型。
 * 结果：返回可渲染的 section 与 item 列表。
 */
    private fun convertCard(data: DiagnosisHomeCardModel): Pair<MineSection, List<MineItemModel>> {
        val section = MineSection()
        val items = ArrayList<MineItemModel>()
        section.id = data.id
        section.icon = data.icon
        section.title = data.name
        section.uri = data.more_uri
        // In this method has_more is only ever set to true; with no more_uri it keeps whatever
        // default MineSection has.
        if (!data.more_uri.isNullOrEmpty()) {
            section.has_more = true
        }
        section.more_text = data.more_text
        data.list?.forEach { item ->
            val model = MineItemModel()
            model.id = item.id
            model.title = item.name
            try {
                // parseAssoId already returns -1 on failure. toInt keeps the low 32 bits of the
                // Long, so 123L becomes 123.
                model.asso_id = parseAssoId(item).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.log("HomeDiagnosisViewModel", "getAssoId_2")
                model.asso_id = -1
            }
            model.icon = item.icon
            model.uri = item.uri
            model.more_text = item.more_text
            items.add(model)
        }
        return Pair(section, items)
    }

    /**
     * 上报诊断分组曝光埋点。
     * 功能：为诊断分组视图打上曝光埋点并回调刷新视图数据。
     * 参数：position 分组索引；model 视图模型。
     * 结果：曝光回到时触发视图刷新。
     */
    private fun reportExposure(position: Int, model: DiagnosisItemViewModel) {
        QuavolixBiAgent.exposeView(
            container,
            QuavolixBiConfig.newBuilder()
                .setFragment(fragment)
                .setEventName("lhnmh_ll_root_wenzhen_bi_$position" + "_" + model.hashCode())
                .setExposureRatio(1.0f)
                .setExposureListener(object : OnBiExposureListener {
                    override fun onExposure(success: Boolean, message: String?, params: Map<String, Any>?) {
                        try {
                            // Refreshes the group whatever the success flag, which in turn runs
                            // the title and grid refreshData.
                            model.refreshData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onInterceptExposure(message: String?, entity: QuavolixBiEntity?): Boolean {
                        return false
                    }
                })
                .build()
        )
    }

    /**
     * 解析模组跳转的 asso_id。
     * 功能：从 uri 中解析 info_id 作为关联 ID 供埋点/跳转使用。
     * 参数：model 诊断分组数据。
     * 结果：返回 asso_id（解析失败返回 -1）。
     */
    private fun parseAssoId(model: DiagnosisItemModel): Long {
        var assoId: Long = -1
        try {
            val obj = ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java).getRedirectUrlParams<Any?>(model.uri, "info_id")
            // Only a Long instance is accepted; a String or Int result, or null, leaves -1.
            assoId = if (obj is Long) obj else -1
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("HomeDiagnosisViewModel", "getAssoId_1")
        }
        return assoId
    }

    /**
     * 展示广告位。
     * 功能：显示容器并初始化广告控件。
     * 参数：无。
     * 结果：调用广告控件展示方法。
     */
    private fun showAdBanner() {
        // The container is made visible before the protocol call. If that call throws, the failure
        // is printed and the container stays visible.
        try {
            container?.visibility = View.VISIBLE
            ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java).initADBanner(true, isCardStyleAb(abTestData), fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 隐藏广告位。
     * 功能：当无法命中诊断投放时，确保广告位隐藏。
     * 参数：无。
     * 结果：调用广告控件隐藏方法。
     */
    private fun hideAdBanner() {
        try {
            // Called from fallbackIfNotReady when the AB data is missing or ineligible.
            container?.visibility = View.GONE
            ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java).initADBanner(false, isCardStyleAb(abTestData), fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 依据 AB 口径设置容器边距。
     * 功能：按卡片样式动态设置 container 的 MarginLayoutParams。
     * 参数：无。
     * 结果：设置 container 的左右边距（可能为 0）。
     */
    private fun applyMargins() {
        val containerView = container ?: return
        // Card style insets the container by 12dp on each side; the flat style resets both margins
        // to 0.
        val margin = if (isCardStyleAb(abTestData)) {
            DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12f)
        } else {
            0
        }
        // A container without params gets match-parent width and wrap-content height. Params of a
        // non-margin type leave the margins unchanged, because the cast yields null.
        if (containerView.layoutParams == null) {
            containerView.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        (containerView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = margin
        (containerView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = margin
    }

    /**
     * 上报诊断广告位曝光埋点。
     * 功能：容器曝光时回调广告库存上报。
     * 参数：无。
     * 结果：曝光回调时触发库存上报。
     */
    private fun reportAdExposure() {
        // Both the container and the fragment are required, otherwise no ad exposure is
        // registered.
        if (container == null) return
        if (fragment == null) return
        QuavolixBiAgent.exposeView(
            container,
            QuavolixBiConfig.newBuilder()
                .setFragment(fragment)
                .setEventName("lhnmh_ll_root_wenzhen_ad")
                .setExposureListener(object : OnBiExposureListener {
                    override fun onExposure(success: Boolean, message: String?, params: Map<String, Any>?) {
                        try {
                            ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java).callJIngqiBannerTool_stockReport(this@HomeDiagnosisViewModel.activity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onInterceptExposure(message: String?, entity: QuavolixBiEntity?): Boolean {
                        return false
                    }
                })
                .build()
        )
    }

    /**
     * 加载并渲染诊断模块。
     * 功能：校验投放条件后绑定容器、上报广告曝光并加载数据。
     * 参数：model 可选的数据模型。
     * 结果：视图展示或容器隐藏。
     */
    @JvmOverloads
    fun load(model: DiagnosisHomeCardModel? = null) {
        // Eligibility is checked before requested is set, so an ineligible AB load leaves the
        // module unrequested and hidden.
        if (fallbackIfNotReady()) return
        requested = true
        // Replaces any container passed through setContainer with the view found by id.
        findContainer()
        // Ad exposure is registered before the card loads, so it depends only on the container and
        // fragment, not on whether a card renders.
        reportAdExposure()
        loadCard(model)
    }

    /**
     * 刷新诊断模块数据。
     * 功能：按当前状态加载诊断卡片数据，尚未加载时走完整加载流程。
     * 参数：model 可选的数据模型。
     * 结果：若命中则重新渲染模块。
     */
    @JvmOverloads
    fun refresh(model: DiagnosisHomeCardModel? = null) {
        loadCard(model)
    }

    fun setContainer(viewContainer: ViewGroup?) {
        container = viewContainer
    }

    private fun findContainer() {
        container = findViewById(R.id.lhnmh_ll_root_wenzhen) as? ViewGroup
    }

    private fun fallbackIfNotReady(): Boolean {
        val data = abTestData
        val eligible = data?.isDiagnosisEligible() ?: false
        // Outside AB mode this never blocks. In AB mode a null abTestData counts as ineligible.
        if (useAbTest && !eligible) {
            hideAdBanner()
            return true
        }
        return false
    }

    private fun loadCard(model: DiagnosisHomeCardModel? = null) {
        if (loading) return
        // load() sets requested and calls back into this method, which then passes this check; the
        // model given here is not forwarded.
        if (!requested) {
            load()
            return
        }
        // Checked again because refresh reaches here without going through load.
        if (fallbackIfNotReady()) return
        fetchCard(model)
    }

    /**
     * 拉取诊断卡片并渲染；AB 模式下在后台线程读取卡片数据。
     */
    private fun fetchCard(model: DiagnosisHomeCardModel? = null) {
        loading = true
        if (useAbTest) {
            // The IO task only reads defaultCard. onFinish renders whatever it returned, and a
            // null or non-card result just clears loading.
            ThreadUtil.addTaskIoMsg(QuavolixFramework.getContext(), true, "", object : ThreadUtil.ITasker {
                override fun onExcute(): Any? {
                    return abTestData?.defaultCard
                }

                override fun onFinish(result: Any?) {
                    val cached = result as? DiagnosisHomeCardModel
                    renderCard(cached)
                }
            })
        } else {
            renderCard(model)
        }
    }

    private fun renderCard(model: DiagnosisHomeCardModel?) {
        model?.let {
            applyMargins()
            // Clearing first keeps a refresh from stacking a second group under the old one.
            container?.removeAllViews()
            val(section, items) = convertCard(it)
            // The container is shown only once a card exists; a null model leaves its visibility
            // as it was.
            showAdBanner()
            // Constructing the group inflates and binds its views, so itemView is ready on the
            // next line.
            val model = DiagnosisItemViewModel(config, section, items)
            val group = model.itemView
            group?.let {
                container?.addView(it)
                reportExposure(0, model)
            }
        }
        // Runs after a null model as well, so a missing card still clears loading.
        loading = false
    }

    /**
     * Returns null for empty input or any parse failure; the exception is discarded.
     */
    private fun parseMineModel(config: String?): MineModel? {
        try {
            if (!StringUtils.isEmpty(config)) {
                val type = object : TypeToken<MineModel>() {}.getType()
                return Gson().fromJson<MineModel>(config, type)
            }
        } catch (e: Exception) {
        }
        return null
    }
}
