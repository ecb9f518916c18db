/*
 * Binds a reference-list row in a multi-type adapter and reports an analytics event when the list
 * is seen. convert turns the model's references into text under a heading, then registers the text
 * view for exposure tracking. The tracker's listener posts the event with the model's reference
 * text.
 */
package com.oblatia.delegate

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.AMultiAdapterDelegate
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.model.ReferencesModel
import com.oblatia.period.base.R
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.yunqi.base.bi.BiHelper
import com.oblatia.yunqi.base.utils.ViewUtils

class ReferencesDelegate(
    val adapter: RecyclerView.Adapter<*>?,
    val type: Int
) : AMultiAdapterDelegate<MultiItemEntity>(adapter) {

    override fun getItemType(): Int {
        return type
    }

    override fun getLayoutId(): Int {
        return R.layout.delegate_references_layout
    }

    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity?) {
        val model = entity as? ReferencesModel ?: return
        // Null entries are dropped, and a null or all-null list returns early, so nothing is set
        // or tracked.
        val content = model.getReferences()?.filterNotNull()
        if (content.isNullOrEmpty()) return

        // Two references give three lines: the heading, then one line per reference.
        val contents = mutableListOf<String>("参考文献：")
        contents.addAll(content)
        holder.itemView.findViewById<TextView>(R.id.tv_reference_content).apply {
            setText(contents.joinToString("\n"))
            ViewUtils.setLineHeight(this, DeviceUtils.dpToPx(context, 20f))
            // Inside apply, hashCode() is the TextView's, so each view gets its own event name.
            biExposureWithRunnable(this@ReferencesDelegate.context, this, "yy_ckwx_${hashCode()}", model.getReferenceText())
        }
    }

    // 参考文献曝光时上报埋点
    private fun biExposureWithRunnable(holder: Any?, view: View?, schemeId: String, referenceText: String?) {
        // Any failure while building or registering the tracking is printed and swallowed, so
        // binding still completes.
        try {
            val biConfigBuilder = QuavolixBiConfig.newBuilder()
                .setEventName(schemeId)
                .setExposureRatio(1f)
                .setExposureListener(object : OnBiExposureListener {
                    override fun onExposure(flag: Boolean, key: String?, params: Map<String, Any>?) {
                        // Posts a fixed event with the reference text; flag, key and params are
                        // ignored.
                        BiHelper.postEventWithAction("yy_ckwx", BiHelper.defaultMode, "public_type", referenceText)
                    }

                    override fun onInterceptExposure(key: String?, entity: QuavolixBiEntity?): Boolean {
                        return false
                    }
                })
            // Any host other than a Fragment or Activity, including null, is left unset on the
            // config.
            when (holder) {
                is Fragment -> {
                    biConfigBuilder.setFragment(holder)
                }
                is Activity -> {
                    biConfigBuilder.setActivity(holder)
                }
            }
            QuavolixBiAgent.exposeView(view, biConfigBuilder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
