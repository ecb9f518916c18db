/*
 * Serves as the base FrameLayout for operation views. A view starts hidden, and setAttributes
 * shows it, applies dp padding as pixels, wires jump handling and registers an exposure tracker.
 * When the analytics SDK reports the view as exposed, the tracker sends a BI event through
 * reportExposure. setJumpListener sends the same event immediately with a different mode, so one
 * bind produces one secondMode report and later defaultMode reports on exposure.
 */
package com.oblatia.yunqi.base.operation.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.yunqi.base.bi.BiHelper
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.jingqiTodaySuggest
import com.oblatia.yunqi.base.operation.lamaTodaySuggest
import com.oblatia.yunqi.base.utils.setVisible

/**
 * 运营位基础View
 * 只要是需要展现的运营位都需要继承此View
 *
 */
abstract class BaseOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){

    /**
     * Each subclass supplies its own layout resource id.
     */
    abstract val layoutId: Int
    init {
        // The view stays hidden until setAttributes is called with a model.
        setVisible(false)
    }

    /**
     * Sends the shared BI event, and bi_type distinguishes exposure reporting (defaultMode) from
     * the report made in setJumpListener (secondMode).
     */
    private fun reportExposure(model: OperationViewModel, bi_type: Int) {
        val publicTypeSb = StringBuilder()
        // Both today-suggest pages report the common value "today_suggest". Any other page is
        // appended as-is, so a null page becomes the text "null".
        when (model.pageInfo?.page) {
            lamaTodaySuggest, jingqiTodaySuggest -> {
                publicTypeSb.append("today_suggest")
            }
            else -> {
                publicTypeSb.append(model.pageInfo?.page)
            }
        }
        // Any subclass not listed below, such as OperationMedicalView, reports 90.
        var infoType = 90
        when (this) {
            is OperationGuideBarView -> {
                infoType = 82
            }
            is OperationBannerView -> {
                infoType = 88
            }
            is OperationTextChainView -> {
                infoType = 89
            }
        }
        BiHelper.postEventWithAction(
            "yy_yywrk", bi_type,
            "public_type", publicTypeSb.toString(),
            "public_info", model.module_key,
            "info_type", infoType,
            "info_id", model.id
        )
    }

    private fun trackExposure(function: () -> Unit) {
        try {
            // Exposure is tied to whichever activity the watcher currently reports as foreground.
            val activity = QuavolixWatcher.getInstance().activityWatcher.currentActivity
            // No tracker is registered for a finishing activity.
            if (activity.isFinishing) {
                return
            }
            val config = QuavolixBiConfig.newBuilder()
                .setActivity(activity)
                .setEventName("operation_expose_${this.hashCode()}")
                .setExposureRatio(1f)
                .setExposureListener(object : OnBiExposureListener {
                    override fun onExposure(exposed: Boolean, tag: String, params: Map<String, Any>?) {
                        // Runs only when the callback reports the view as exposed.
                        if (exposed) {
                            function()
                        }
                    }

                    override fun onInterceptExposure(tag: String, entity: QuavolixBiEntity): Boolean {
                        return false
                    }
                })
                .build()
            QuavolixBiAgent.exposeView(this, config)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Subclasses that override this should call super, since visibility, padding, jump reporting
     * and exposure tracking are all set up here.
     */
    open fun setAttributes(model: OperationViewModel){
        setVisible(true)
        // Padding is applied only when the model carries one, converting each dp value to pixels
        // with the framework context.
        model.padding?.let {
            setPadding(
                DeviceUtils.dpToPx(QuavolixFramework.getContext(), it.left),
                DeviceUtils.dpToPx(QuavolixFramework.getContext(), it.top),
                DeviceUtils.dpToPx(QuavolixFramework.getContext(), it.right),
                DeviceUtils.dpToPx(QuavolixFramework.getContext(), it.bottom)
            )
        }
        setJumpListener(model){
            QuavolixDilutions.getInstance().handleUri(model.uri)
        }
        // 曝光
        trackExposure {
            // 埋点 - 运营位曝光
            reportExposure(model, BiHelper.defaultMode)
        }
    }
    /**
     * The base version only reports the BI event with secondMode at the moment it is called.
     */
    open fun setJumpListener(model: OperationViewModel, listener: () -> Unit){
        // 埋点上报
        reportExposure(model, BiHelper.secondMode)
    }
}
