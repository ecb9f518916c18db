/*
 * Shared base for the home-screen "my services" grid controllers. It takes the activity, fragment,
 * root view, exposure list and A/B data from an optional config, then loads item icons, wires
 * clicks and sends statistics. A click on a bound view runs onBeforeJump, hands the jump to the
 * PeriodBaseCallMainProtocal implementation, and then calls the overridable onBannerBind, which
 * subclasses use for reporting. Icons come either from a local drawable named by the url string or
 * from a remote url, with a fallback drawable chosen by item type. Exposure reports are
 * deduplicated through the exposuredModels list taken from the config.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewcontrol

import android.app.Activity
import android.content.Context
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisAbTestData
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisVMConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.ExposuredModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.PeriodBaseCallMainProtocal
import com.oblatia.app.common.util.StringUtil
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils

/**
 * 所有界面icon"我的服务"
 */
open class DiagnosisBaseViewModel(
    val config: DiagnosisVMConfig?
) {

    /**
     * Copied from config in the init block; they stay null when config is null.
     */
    var activity: Activity? = null
    var fragment: Fragment? = null
    var rootView: View? = null

    /**
     * Null when config is null; then reportExposureOnce skips deduplication and reports every
     * call.
     */
    val exposuredModels: MutableList<ExposuredModel>? = config?.exposuredModels
    val abTestData: DiagnosisAbTestData? = config?.abTestData


    init {
        // 对各种简写命名进行从config到内部变量的映射
        if (null != config) {
            activity = config.activity
            fragment = config.fragment
            rootView = config.rootView
        }
    }


    /**
     * The protocol implementation is resolved on each call; from carries the clicked item's
     * position.
     */
    protected fun configJump(activity: Activity?, data: MineItemModel?, from: Int = 0) {
        ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
            .configJump(activity, data, from)
    }

    fun findViewById(@IdRes resId: Int): View? {
        return rootView?.findViewById(resId)
    }

    private fun getDrawableResId(context: Context?, name: String?): Int {
        val package_name = context?.applicationContext
        val resource = context?.resources
        // getIdentifier gives 0 for an unknown name; the result is -1 only when the context or its
        // resources are null.
        val resId = resource?.getIdentifier(name, "drawable", package_name?.packageName) ?: -1
        return resId
    }

    /// ab实验，是否拆卡片
    protected fun isCardStyleAb(abTestData: DiagnosisAbTestData?): Boolean {
        // A null abTestData counts as the non-card style.
        return abTestData?.isCardStyleAb() ?: false
    }


    protected fun onBeforeJump(activity: Activity?, data: MineItemModel?) {

    }

    protected fun bindBannerClick(
        activity: Activity?,
        banner: View,
        data: MineItemModel?,
        postion: Int
    ) {
        // These three steps run in this order on every click, so any reporting in onBannerBind
        // happens after the jump is requested.
        banner.setOnClickListener {
            onBeforeJump(activity, data)
            configJump(activity, data, postion)
            onBannerBind(it)
        }
    }


    open fun onBannerBind(v: View) {

    }

    /**
     * 数据刷新了
     */
    open fun refreshData() {

    }

    /**
     * 异步图标加载（很多在线图标）
     */
    open fun loadImage(imageView: LoaderImageView?, url: String?, fallbackResId: Int) {
        // -200 matches no key in the icon table, so no fallback drawable is set.
        loadImageWithSize(imageView, url, -200, fallbackResId)
    }


    /**
     * Maps an item type to the name of its fallback drawable; it is filled on the first
     * loadImageWithSize call.
     */
    private var imageResIds: SparseArray<String>? = null


    open fun loadImageWithSize(
        imageView: LoaderImageView?,
        url: String?,
        mine_item_type: Int,
        fallbackResId: Int
    ) {
        if (imageResIds == null) {
            imageResIds = SparseArray()

            imageResIds?.put(1, "me_icon_dingdan")
            imageResIds?.put(2, "apk_mine_topic")
            imageResIds?.put(3, "apk_mine_darily")
            imageResIds?.put(5, "me_icon_care")
            imageResIds?.put(7, "apk_mine_skin")
            imageResIds?.put(8, "me_icon_set")
            imageResIds?.put(156, "me_icon_collect")
            imageResIds?.put(9, "tata_btn_moregroup")
        }

        // A non-empty url that does not start with http is taken as a drawable name; for example,
        // "me_icon_set" is looked up and set directly. Empty or http urls go to the remote loader.
        if (!StringUtil.isEmptyString(url) &&
            url?.startsWith("http") != true
        ) {
            if (null != imageView) {
                imageView.setImageResource(
                    getDrawableResId(
                        QuavolixFramework.getContext(),
                        url
                    )
                )
            }
        } else {
            // fallbackResId is read here as a size in dp, so 24 gives a square load size of 24dp.
            val screenWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), fallbackResId.toFloat())
            // Type 5 resolves "me_icon_care"; a type missing from the table gives 0.
            val defaultResId =
                if ((imageResIds?.indexOfKey(mine_item_type)
                        ?: -1) >= 0
                ) getDrawableResId(
                    QuavolixFramework.getContext(),
                    imageResIds?.get(mine_item_type)
                ) else 0
            val params = ImageLoadParams()
            params.failureResId = defaultResId // 加载失败时要显示的资源
            params.loadingResId = defaultResId // 正在加载时显示的资源
            params.emptyResId = defaultResId // 空Url默认显示的资源
            params.failureColor = 0 // 加载失败的资源颜色
            params.isCircle = false
            params.width = screenWidth
            params.height = screenWidth
            params.isAnimated = false
            params.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoader.getInstance()
                .displayImage(QuavolixFramework.getContext(), imageView, url, params, null)
        }
        // This runs after both branches and clears any background on the icon view.
        imageView?.setBackgroundDrawable(null)
    }


    ///==========================数据统计打点=====================================

    /**
     * 九宫格icon模块入口埋点
     */
    protected fun reportModuleEntry(
        index: Int?,
        title: String?,
        moduleType: Int?,
        associationId: Int?
    ) {
        // Only index and title go into the event, and null values are left out.
        val properties = HashMap<String, Any?>()
        index?.let { properties.put("index", it) }
        title?.let { properties.put("title", it) }

        ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
            .postHomeModuleEntry(properties)
    }

    /**
     * 首页卡片/梅花桩/模块进行U曝光
     */
    protected fun reportExposureOnce(
        index: Int?,
        title: String?,
        moduleType: Int?,
        associationId: Int?
    ) {
        // 卡片/模块/梅花桩去重
        val model = ExposuredModel(index, title)
        // A model equal to one already in the list, as ExposuredModel defines equality, returns
        // early without reporting; a new one is recorded before it is sent.
        try {
            exposuredModels?.let {
                if (it.contains(model)) {
                    LogUtils.log("DiagnosisBaseViewModel", "问诊曝光：已经上报过了！$model")
                    return
                } else {
                    it.add(model)
                }
            }
        } catch (e: java.lang.Exception) {
            // If the list throws, the exposure is still reported.
            e.printStackTrace()
        }

        val properties = HashMap<String, Any?>()
        index?.let { properties.put("index", it) }
        title?.let { properties.put("title", it) }

        LogUtils.log("DiagnosisBaseViewModel", "问诊曝光：$model")
        ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
            .postHomeModuleVisible(properties)
    }

}
