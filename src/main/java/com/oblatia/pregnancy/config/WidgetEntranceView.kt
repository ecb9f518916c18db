/*
 * Shows a text entrance on selected host pages, hidden unless the VIP A/B test is hit and family
 * model 2 is off. The constructor maps the host activity's page name to a config position. The
 * view becomes visible with its text only for a matching entry with show set. A tap reports a
 * click event and opens the configured url, and an exposure listener reports views unless the
 * ignore flag is set.
 */
package com.oblatia.pregnancy.config

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quavolix.utils.FamilyModelUtil
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.statistics.GaController
import com.oblatia.framework.ui.subscribe.SubscribeSDK
import com.oblatia.period.base.R
import com.oblatia.pregnancy.data.WidgetEntranceSecondPageEntranceConfig
import com.oblatia.yunqi.base.utils.DilutionsGotoUtil
import com.melnerix.exposures.bindExposureListener
import com.melnerix.interfaces.IHostContext

class WidgetEntranceView : FrameLayout {

    /**
     * 是否忽略自动曝光
     */
    private var ignoreAutoExposureFlag: Boolean = false

    /**
     * Read once per view, in the constructor; later reads reuse the first result.
     */
    private val abTestLazy = lazy {
        return@lazy SubscribeSDK.getInstance().isVipAbHit
    }

    private var entranceText: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Returning here skips inflation, so entranceText stays null and isNewStyle has no effect
        // on this view.
        if ((!isInAbTest()) || FamilyModelUtil.isFamilyModel2()) {
            visibility = View.GONE
            return
        }

        val view =
            LayoutInflater.from(context).inflate(R.layout.item_widget_entrance, this, true)
        view?.let {
            entranceText = it.findViewById(R.id.entrance_text)
        }

        // The when below leaves config null, and the view hidden, if the context is not an
        // IHostContext, its host activity is not a WidgetEntranceContext, or the page name matches
        // no branch; two pages share position 4.
        var config: WidgetEntranceSecondPageEntranceConfig? = null
        var biPublicInfo = ""

        // 获取当前页面需要配置的位置信息
        when (((context as? IHostContext)?.getHostActivity() as? WidgetEntranceContext?)?.getPageName()) {
            "FullCircleDailyReportActivity" -> {
                config = WidgetEntranceConfig.findSecondPageEntrance(2)
                biPublicInfo = "今日密报页"
            }
            "IntelTodayReportV3Activity" -> {
                config = WidgetEntranceConfig.findSecondPageEntrance(1)
                biPublicInfo = "今日密报页"
            }
            "MotherBabyWeekChangedActivity" -> {
                config = WidgetEntranceConfig.findSecondPageEntrance(3)
                biPublicInfo = "孕期周变化页"
            }
            "MotherDailyReportActivity" -> {
                config = WidgetEntranceConfig.findSecondPageEntrance(4)
                biPublicInfo = "今日密报页"
            }
            "BabyWeekChangedActivity" -> {
                config = WidgetEntranceConfig.findSecondPageEntrance(5)
                biPublicInfo = "宝宝变化页"
            }
            "DailyReportPostPartumRecoveryActivity" -> {
                config = WidgetEntranceConfig.findSecondPageEntrance(4)
                biPublicInfo = "今日密报页"
            }
        }

        // An entry that exists but has show set to false still hides the view and binds no
        // listeners.
        if(config != null && config.show){
            visibility = View.VISIBLE
            entranceText?.text = config.text
            entranceText?.setOnClickListener {
                sendClickEvent(biPublicInfo)
                DilutionsGotoUtil.openSimpleHashMap(config.url)
            }
            // Exposure tracking is bound only for shown entrances, on the inflated view.
            trackExposure(view, biPublicInfo)
        }else{
            visibility = View.GONE
        }

    }

    /**
     * 切换为新样式：文字改为黑色
     */
    fun isNewStyle(){
        entranceText?.setTextColor(resources.getColor(R.color.black_A))
    }

    /**
     * 是否走了ab试验
     */
    private fun isInAbTest(): Boolean {
        return abTestLazy.value
    }

    /**
     * 点击上报
     */
    private fun sendClickEvent(biPublicInfo: String) {
        // Uses the same event name as the exposure report; action 2 marks a click, where exposure
        // uses 1.
        val params = HashMap<String, Any?>()
        params["action"] = 2
        params["event"] = "dy_zmxzjhf"
        params["public_info"] = biPublicInfo
        // subscribe_type carries the SDK's lastCheckTime value, in both click and exposure
        // reports.
        params["subscribe_type"] =
            SubscribeSDK.getInstance().lastCheckTime
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params)
    }

    /**
     * 曝光上报
     */
    private fun trackExposure(view: View, biPublicInfo: String) {
        val exposureBuilder = QuavolixBiConfig.Builder()
        // The activity comes from a second WidgetEntranceContext cast and is null if that fails;
        // the key includes the view's hash code, so each inflated entrance gets its own exposure
        // key.
        exposureBuilder.setActivity(((context as? IHostContext)?.getHostActivity() as? WidgetEntranceContext?)?.getHostActivity())

        // 实例化曝光id
        exposureBuilder.setKey(
            "view_hash_code_" + view?.hashCode()
        )
            .setExposureRatio(
                0.1f
            )

        view.bindExposureListener<View,Unit>(exposureBuilder) {
            // The flag is read on every callback, so setIgnoreAutoExposure takes effect even after
            // the listener is bound.
            if (getIgnoreAutoExposure()) {
                return@bindExposureListener
            }
            val params = HashMap<String, Any?>()
            params["action"] = 1
            params["event"] = "dy_zmxzjhf"
            params["public_info"] = biPublicInfo
            params["subscribe_type"] =
                SubscribeSDK.getInstance().lastCheckTime
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params)
        }
    }

    fun getIgnoreAutoExposure(): Boolean {
        return ignoreAutoExposureFlag
    }

    fun setIgnoreAutoExposure(ignoreAutoExposure: Boolean) {
        ignoreAutoExposureFlag = ignoreAutoExposure
    }

}
