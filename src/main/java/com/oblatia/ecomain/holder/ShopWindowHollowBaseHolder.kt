/*
 * Shared base for shop-window hollow-out view holders: it keeps the host fragment, refresh time,
 * window model and module index set by bind, and turns them into analytics events. trackItemClick
 * and trackItemExposure read hostFragment, itemWindow, itemIndex and refreshTime, so bind has to
 * run before them. Both tracking paths build the same parameter map through buildBiParams and send
 * it under the event name bi_myyzj_bgdj. They differ only in the action value: 2 for a click and 1
 * for an exposure.
 */
package com.oblatia.ecomain.holder

import android.view.View

import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.ecobase.model.HollowOutItem
import com.oblatia.ecobase.model.ShopWindowActivityModel
import com.oblatia.ecobase.model.ShopWindowModel
import com.oblatia.ecobase.statistics.ga.GaPageManager
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecobase.utils.EcoUtils
import com.oblatia.ecobase.widget.recycle.BaseViewHolder
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.statistics.GaController
import com.oblatia.sdk.core.LogUtils

/**
 * 橱窗- 掏空模块;
 */
abstract class ShopWindowHollowBaseHolder(itemView: View?) : BaseViewHolder(itemView) {

    var hostFragment: EcoBaseFragment? = null

    var itemWindow: ShopWindowModel? = null

    var itemIndex = 0

    /**
     * Part of the exposure key, so the same product at the same position counts as a new exposure
     * after each refresh.
     */
    var refreshTime: Long? = 0

    /**
     * Subclasses override this and must call super first, because the stored values are read later
     * by click and exposure tracking.
     */
    open fun bind(_hostFragment: EcoBaseFragment, refreshTime: Long, _itemWindow: ShopWindowModel, itemIndex: Int) {
        hostFragment = _hostFragment
        this.refreshTime = refreshTime
        itemWindow = _itemWindow
        this.itemIndex = itemIndex
    }

    /**
     * index is the module position and itemPosition the position inside the module; both arrive
     * 0-based and are made 1-based in buildBiParams.
     */
    open fun trackItemClick(
        model: ShopWindowModel?,
        index: Int,
        activityModel: ShopWindowActivityModel?,
        item: HollowOutItem?,
        itemPosition: Int
    ) {
        val map = buildBiParams(model, index, activityModel, item, itemPosition)
        map["action"] = 2
        // Sends the click right away, then sets homepage module 1 on the page manager.
        GaController.getInstance(QuavolixFramework.getContext())
            .onEvent("bi_myyzj_bgdj", map)

        // ga——参数
        GaPageManager.getInstance().setHomepageModule(1)
    }

    open fun trackItemExposure(
        model: ShopWindowModel?,
        index: Int,
        activityModel: ShopWindowActivityModel?,
        itemTag: String,
        itemView: View,
        itemData: HollowOutItem,
        itemPosition: Int
    ) {
        // Posted so the exposure is registered after the view has been laid out. hostFragment and
        // refreshTime are read when the posted block runs, not when this method is called.
        itemView.post {
            val map = buildBiParams(model, index, activityModel, itemData, itemPosition)
            map["action"] = 1
            // The agent reports the view once a third of it is visible. The key joins position,
            // product id and refresh time; for example, position 2, product 88 and refresh 1700
            // give ..._biIndex_2_productId_88_refreshTime_1700.
            QuavolixBiAgent.exposeView(
                itemView,
                QuavolixBiConfig.newBuilder().setFragment(hostFragment).setExposureRatio(0.33f)
                    .setKey("show_window_list_item_exposure_biIndex_" + itemPosition + "_productId_" + itemData.product_id + "_refreshTime_" + refreshTime)
                    .setParams(map)
                    .setExposureListener(object : OnBiExposureListener {
                        override fun onExposure(
                            isSuccess: Boolean,
                            eventName: String?,
                            entity: Map<String, Any>?
                        ) {
                            LogUtils.i(
                                itemTag,
                                "$itemTag.onItemScrollExposure.eventName=$eventName"
                            )
                            // Forwards the entity the agent hands back, under the same event name
                            // used for clicks.
                            GaController.getInstance(QuavolixFramework.getContext())
                                .onEvent("bi_myyzj_bgdj", entity as HashMap<String?, Any?>)
                        }
                    })
                    .build()
            )
        }

    }

    /**
     * Values come from the item's bi_data map via toString. A missing id becomes 0, a missing
     * goods_id becomes an empty string, and the other bi_data fields fall back to "0".
     */
    private fun buildBiParams(
        model: ShopWindowModel?,
        index: Int,
        activityModel: ShopWindowActivityModel?,
        item: HollowOutItem?,
        itemPosition: Int
    ): HashMap<String, Any?> {
        // index joins the 1-based module and item positions, each passed through
        // NodeEvent.padTo3Digits; module 0 and item 2 give padTo3Digits(1) followed by
        // padTo3Digits(3).
        return HashMap<String, Any?>().apply {
            // 首页入口
            this["yzj_entrance"] = 1
            // 模块素材 id
            this["yzj_module_material_id"] = activityModel?.id ?: 0
            // 首页资源位 id
            this["yzj_homepage_resuorces_id"] = model?.id ?: 0
            // 首页资源位模块编号
            this["yzj_homepage_module"] = 1
            // 商品 id
            this["goods_id"] = item?.bi_data?.get("goods_id")?.toString() ?: ""
            // 首页模块内 item 的位置
            this["index"] =
                NodeEvent.padTo3Digits(index + 1) + NodeEvent.padTo3Digits(itemPosition + 1)
            // 跳转的页面类型
            this["skip"] = item?.bi_data?.get("skip")?.toString() ?: "0"
            this["pid"] = item?.bi_data?.get("pid")?.toString() ?: "0"
            // sensitive_word(yzj)
            this["sensitive_words"] = item?.bi_data?.get("sensitive_words")?.toString() ?: "0"
            // 所属页面(yzj)
            this["yzj_page_name"] = "index"
            // 当前使用的渠道id(yzj)
            this["yzj_channel_id"] = GaPageManager.getInstance().yzjChannelId
            this["event"] = "homepage_module"
            // 商品 id 字符串
            this["goods_id_str"] = item?.bi_data?.get("goods_id_str")?.toString() ?: "0"
            // The marker is added only in debug or test mode.
            if (EcoUtils.isDebugOrTestMode()) {
                // 调试模式下标记曝光视图
                this["_debug_exposure_view"] = "true"
            }
        }
    }

}
