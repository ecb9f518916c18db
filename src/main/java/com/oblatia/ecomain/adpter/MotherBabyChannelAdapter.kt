/*
 * Drives the mother-and-baby channel list, where goods rows show in one or two columns chosen by a
 * stored switch and shop-window rows of types 1 to 7 each hold several activities. Binding fills
 * each holder through CommonListHelper, tags the clickable root with its position and registers
 * exposure through ExposeMaker and a lazily built QuavolixBiAgentHelper. Clicks return to onClick,
 * which routes by view id, sends a click event and opens the target through EcoUriHelper. Every
 * event shares the parameters from putCommonParams, so the secondary constructor and the fragment
 * must be set before rows bind.
 */
package com.oblatia.ecomain.adpter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavolix.wukong.ExposeMaker
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.manager.CountDownManager
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper
import com.oblatia.ecobase.model.ChannelBrandItemDo
import com.oblatia.ecobase.model.ShopWindowMotherModel
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecobase.utils.EcoSPHepler
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.ShopWindowChildMotherView
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter
import com.oblatia.ecobase.widget.recycle.BaseViewHolder
import com.oblatia.ecomain.R
import com.oblatia.ecomain.holder.ChannelHomeMarketMotherHolder
import com.oblatia.ecomain.holder.CommonListDoubleHolder
import com.oblatia.ecomain.holder.CommonListSingleHolder
import com.oblatia.ecomain.model.MotherChannelItemModel
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder
import com.oblatia.sdk.core.LogUtils

import java.util.HashMap
import java.util.LinkedList

/**
 * 母婴频道适配器
 */
class MotherBabyChannelAdapter(context: Context) :
    BaseRecyclerAdapter<MotherChannelItemModel, BaseViewHolder>(context),
    View.OnClickListener {
    /**
     * Must be assigned before the first exposure is reported, because ensureAgentHelper reads it
     * and reading a lateinit property before assignment throws.
     */
    lateinit var fragment: EcoBaseFragment
    /**
     * Offset between adapter positions and data indices. Nothing in this class changes it from 0,
     * so the two coincide, and every conversion between them subtracts it.
     */
    private var headerCount = 0
    /**
     * Created on first use by ensureAgentHelper and then reused for every exposure report.
     */
    private var agentHelper: QuavolixBiAgentHelper? = null

    /**
     * 布局解析器。
     */
    private val mLayoutInflater: LayoutInflater by lazy { ViewUtil.chooseInflater(context) }
    val goodsEventName = "goods"
    val advertEventName = "advert"
    /**
     * channelName, channelId and mHelper are set only by the secondary constructor. An adapter
     * built with the primary constructor alone throws when a goods row binds or an event is built.
     */
    private lateinit var channelName: String
    private var channelId: Long = 0
    private lateinit var mHelper: CommonListHelper

    constructor(context: Context, barName: String, channelId: String) : this(context) {
        this.channelName = barName
        // toLong throws NumberFormatException when the id string is not a whole number.
        this.channelId = channelId.toLong()
        mHelper = CommonListHelper(context)
    }

    /**
     * 通用 GA 事件公参。
     */
    private fun putCommonParams(eventType: Int, params: HashMap<String, Any>, position: Int, eventName: String) {
        // Callers pass 2 for clicks and 1 for exposures.
        params["action"] = eventType
        params["event"] = eventName
        // Stored one-based, so position 0 is reported as 1.
        params["position"] = position + 1
        params["bar_name"] = channelName
    }

    /**
     * 构造商品点击 GA。
     */
    private fun trackGoodsClick(position: Int, model: MotherChannelItemModel) {
        val clickMap = HashMap<String, Any>()
        putCommonParams(2, clickMap, position, goodsEventName)
        clickMap["tbid"] = model.channelBrandItemDo.item_id
        EcoExposeManager.getInstance().sendClickGa(clickMap)
    }

    /**
     * 处理商品点击事件。
     */
    private fun handleGoodsClick(view: View) {
        try {
            // The tag holds the adapter position stored during binding. A missing tag makes the
            // cast fail, and the catch below only logs it.
            val index = view.getTag(R.id.mother_item_tag) as Int
            val model: MotherChannelItemModel = getItem(index - headerCount)
            if (model.channelBrandItemDo != null) {
                // The click event receives the adapter position, while the item is looked up by
                // data index.
                trackGoodsClick(index, model)
                EcoUriHelper.handleUri(context, model.channelBrandItemDo.redirect_url)
            }
        } catch (e: Exception) {
            LogUtils.log("error", e.message)
        }
    }

    /**
     * 处理橱窗点击事件。
     */
    private fun handleShopWindowClick(view: View) {
        try {
            // Shop-window child views carry ChildViewParams under market_view_tags. Any failure
            // here is only logged.
            val tagParam = view.getTag(R.id.market_view_tags) as ShopWindowChildMotherView.ChildViewParams
            // Despite its name, this sends a click event, since it calls sendClickGa.
            trackAdvertExposure(tagParam)
            EcoUriHelper.handleUri(context, tagParam.shopWindowAdId)
        } catch (e: Exception) {
            LogUtils.log("error", e.message)
        }
    }

    override fun onClick(v: View?) {
        // A click that the throttle check reports for this view's item_click_tag within 1000 ms is
        // dropped before routing.
        if (ViewUtil.isTagThrottled(v, R.id.item_click_tag, 1000L)) {
            return
        }
        if (v != null) {
            when (v.id) {
                // Only the two goods root ids go to goods handling. Any other clicked view is
                // treated as a shop-window child.
                R.id.common_double_root, R.id.common_single_root -> handleGoodsClick(v)
                else -> handleShopWindowClick(v)
            }
        }
    }

    /**
     * 构建并上报广告点击 GA。
     */
    private fun trackAdvertExposure(tagParam: ShopWindowChildMotherView.ChildViewParams) {
        val gaParams = HashMap<String, Any>()
        putCommonParams(2, gaParams, tagParam.position, advertEventName)
        gaParams["advert_id"] = tagParam.shopWindowAdId
        // One-based slot of the activity inside its shop window.
        gaParams["advert_position"] = tagParam.itemInnerPosition + 1
        EcoExposeManager.getInstance().sendClickGa(gaParams)
    }

    /**
     * 追加数据
     */
    fun addItems(itemModel: LinkedList<MotherChannelItemModel>) {
        addData(itemModel)
    }

    /**
     * 清空后重新设置数据
     */
    fun refreshItems(itemModel: LinkedList<MotherChannelItemModel>) {
        // Clears before adding, so the list holds only the new items.
        clearData()
        addData(itemModel)
    }

    /**
     * The manager the channel page is about to give the list when it switches between one and two
     * columns; read back until the list has it.
     */
    private var pendingLayoutManager: RecyclerView.LayoutManager? = null

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        pendingLayoutManager = layoutManager
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // Once setLayoutManager has been called, that manager keeps being returned, because
        // nothing here clears it.
        return pendingLayoutManager ?: super.getLayoutManager()
    }

    /**
     * 当前数据列表
     */
    fun getChannelItems(): LinkedList<MotherChannelItemModel> {
        val list: LinkedList<MotherChannelItemModel> = data as LinkedList<MotherChannelItemModel>
        return list
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 marks a goods row, and its view type comes from the stored style switch. Example:
        // a stored 1002 gives the two-column layout, while 102 (the default when unset) or any
        // other value gives the single-column layout.
        if (getItem(position).type == 0) {
            return if (EcoSPHepler.getShareInstance().getInt2("sale_mother_baby_style_switch", 102) == 1002) 1002 else 102
        }
        // Other types, such as 1 to 7 for shop windows, are used directly as view types.
        return getItem(position).type
    }

    /**
     * 创建对应类型的ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val holder: ChannelViewHolder<*>? = when (viewType) {
            //橱窗
            1, 2, 3, 4, 5, 6, 7 -> {
                val inflate =
                    mLayoutInflater.inflate(R.layout.item_shop_mother_dynamic, null, false)
                // Each shop-window holder gets its own CountDownManager.
                val marketHolder = ChannelHomeMarketMotherHolder(inflate, CountDownManager())
                // The holder is set up with its view type, context, channel data and this adapter
                // as click listener once, at creation, before any bind.
                marketHolder.applyLayoutStyle(viewType)
                marketHolder.attachContext(context)
                marketHolder.setMarketInfo(channelId, channelName)
                marketHolder.setClickListener(this)
                marketHolder
            }

            102 -> {
                val viewS = mLayoutInflater.inflate(R.layout.common_list_single, null, false)
                CommonListSingleHolder(viewS)
            }

            1002 -> {
                val viewD = mLayoutInflater.inflate(R.layout.common_list_double, null, false)
                CommonListDoubleHolder(viewD)
            }

            else -> {
                val viewS = mLayoutInflater.inflate(R.layout.common_list_single, null, false)
                // Unknown view types still get a holder, but it has zero size, so the row takes no
                // space.
                viewS.layoutParams = RecyclerView.LayoutParams(0, 0)
                CommonListSingleHolder(viewS)
            }
        }
        // Every branch yields a holder, so the non-null assertion holds.
        return holder!!
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (getItemViewType(position)) {
            102 -> {
                // Rows without a model or goods data are neither bound nor exposed.
                val model = getItem(position) ?: return
                val goods = model.channelBrandItemDo ?: return
                if (holder is CommonListSingleHolder) {
                    bindSingleHolder(holder, position)
                }
                // The exposure key ends with the item id, so rebinding the same goods reuses its
                // key.
                exposeGoods(
                    holder.itemView, "ga_mother_goods_id_" + goods.item_id,
                    holder.adapterPosition, goodsEventName
                )
            }

            1002 -> {
                val model = getItem(position) ?: return
                val goods = model.channelBrandItemDo ?: return
                if (holder is CommonListDoubleHolder) {
                    bindDoubleHolder(holder, position)
                }
                exposeGoods(
                    holder.itemView, "ga_mother_goods_id_" + goods.item_id,
                    holder.adapterPosition, goodsEventName
                )
            }

            1, 2, 3, 4, 5, 6, 7 -> {
                // The holder kind and the model are checked before binding, because the view type
                // is recomputed from the current item.
                if (holder !is ChannelHomeMarketMotherHolder) {
                    return
                }
                val model = getItem(position)
                if (model == null || model.saleMarketModel == null) {
                    return
                }
                bindMarketHolder(holder, position)
                // The cast relies on the shop-window item layout having a ViewGroup root.
                exposeMarketActivities(holder.itemView as ViewGroup, getItem(position), holder.adapterPosition)
            }

            else -> LogUtils.log("MotherviewType", "onBindViewHolder其他类型？--viewType--->" + getItemViewType(position))
        }
    }

    /**
     * 单列商品布局绑定。
     */
    private fun bindSingleHolder(holder: CommonListSingleHolder, position: Int) {
        val goods: ChannelBrandItemDo = getItem(position).channelBrandItemDo
        mHelper.setTagPrice(holder.titleText, goods.name, goods.new_brand_picture)
        mHelper.setEcoText(holder.subTitleText, goods.sub_name)
        mHelper.loadDefaultCardImage(holder.mainImage, goods.picture)
        mHelper.loadDoubleImage(holder.cornerImage, goods.corner_one_pict)
        mHelper.setItemTags(holder.tagGroup, goods.one_style_promotion_tag_arr)
        mHelper.setPriceParts(
            holder.vipPriceStrText, holder.vipPriceText,
            goods.vip_price, goods.vip_price_writing
        )
        mHelper.setStrikeText(
            holder.originalPriceText,
            goods.original_price,
            goods.original_price_writing
        )
        mHelper.setTextOnly(holder.saleCountText, goods.purchase_btn)
        mHelper.setTextOrHide(holder.couponText, goods.promotion_lab)
        // onClick reads this tag back to find the item; the holder's adapterPosition is stored,
        // not the position argument.
        holder.rootLayout.setTag(R.id.mother_item_tag, holder.adapterPosition)
        holder.rootLayout.setOnClickListener(this)
    }

    /**
     * 双列商品布局绑定。
     */
    private fun bindDoubleHolder(holder: CommonListDoubleHolder, position: Int) {
        val goods: ChannelBrandItemDo = getItem(position).channelBrandItemDo
        mHelper.setTagPrice(holder.titleText, goods.name, goods.new_brand_picture)
        mHelper.loadTopRoundedImage(holder.mainImage, goods.picture)
        mHelper.loadCoverImage(holder.cornerImage, goods.corner_two_pict)
        mHelper.setItemTags(holder.tagGroup, goods.two_style_promotion_tag_arr)
        mHelper.setPriceMeasured(
            holder.priceText, goods.vip_price,
            goods.vip_price_writing
        )
        mHelper.setStrikePriceSymbol(holder.originalPriceText, goods.original_price)
        mHelper.setTextOnly(holder.saleCountText, goods.purchase_btn)
        holder.rootLayout.setTag(R.id.mother_item_tag, holder.adapterPosition)
        holder.rootLayout.setOnClickListener(this)
    }

    /**
     * 商品曝光与埋点
     */
    private fun exposeGoods(
        itemView: View, exposeKey: String, position: Int,
        eventName: String
    ) {
        try {
            // position is an adapter position. The data index is used for the item lookup and the
            // trace tag, and the adapter position for the reported position.
            val dataPosition = position - headerCount
            val item: MotherChannelItemModel = getItem(dataPosition)
            val gaParams = HashMap<String, Any>()
            putCommonParams(1, gaParams, position, eventName)
            gaParams["tbid"] = item.channelBrandItemDo.item_id

            ExposeMaker.bindExposure(itemView, exposeKey, gaParams, -1)
            // trace_data_pos stores the data index here, whereas exposeActivity stores the
            // activity index under the same tag.
            itemView.setTag(R.id.trace_data_pos, dataPosition)


            //埋点
            val exposureHelper = ensureAgentHelper()
            exposureHelper.reportExposure(itemView, dataPosition, exposeKey, gaParams)

        } catch (e: java.lang.Exception) {
            LogUtils.logException(MotherBabyChannelAdapter::class.java.getSimpleName(), e)
        }
    }

    /**
     * 对可见区间内的条目补发曝光
     */
    fun exposeVisibleItems(first: Int, last: Int, layoutManager: LinearLayoutManager) {
        // first and last are adapter positions. They become data indices here, and indices outside
        // the data list are skipped.
        val start = first - headerCount
        val end = last - headerCount
        for (index in start..end) {
            if (index >= 0 && index < data.size) {
                val item = getItem(index)
                val view = layoutManager.findViewByPosition(headerCount + index)
                if (item != null) {
                    // Goods rows go to exposeGoods. Any other item goes to exposeMarketActivities,
                    // which returns at once when the item has no shop-window model.
                    if (item.type == 0 && item.channelBrandItemDo != null) {
                        exposeGoods(
                            view!!, "ga_mother_goods_id_" + item.channelBrandItemDo.item_id,
                            headerCount + index, goodsEventName
                        )
                    } else {
                        exposeMarketActivities(view!!, item, headerCount + index)
                    }
                }
            }
        }
    }

    /**
     * 橱窗各活动项曝光
     */
    private fun exposeMarketActivities(
        itemView: View,
        model: MotherChannelItemModel?,
        position: Int
    ) {

        // Returns without any exposure for a null model or a model without shop-window data.
        if (model?.saleMarketModel == null) return

        try {
            val viewGroup = itemView as ViewGroup
            val shopWindowModel: ShopWindowMotherModel = model.saleMarketModel
            // 曝光每个活动项
            val activityList = shopWindowModel.activity_list
            if (activityList != null && activityList.size > 0) {
                val max = activityList.size - 1
                for (i in 0..max) {
                    // Types 3 and 5 nest their activities: the first sits at child 0 and the rest
                    // inside child 1. Example with three activities: index 0 maps to child 0,
                    // index 1 to child 0 of child 1, and index 2 to child 1 of child 1.
                    val marketItemView: View = if (isNestedViewType(model.type)) {
                        if (i == 0) {
                            viewGroup.getChildAt(i)
                        } else {
                            (viewGroup.getChildAt(1) as ViewGroup).getChildAt(i - 1)
                        }
                    } else {
                        viewGroup.getChildAt(i)
                    }
                    exposeActivity(position, i, marketItemView, shopWindowModel)
                }
            }

        } catch (e: java.lang.Exception) {
            // A missing child, or a second child that is not a ViewGroup, throws inside the loop.
            // It is logged here, and the remaining activities of this shop window are not exposed.
            LogUtils.log("=error=", e.message)
        }
    }

    /**
     * 曝光单个活动项
     */
    private fun exposeActivity(
        position: Int,
        activityIndex: Int,
        activityView: View,
        shopWindowModel: ShopWindowMotherModel
    ) {
        // 生成活动曝光的唯一标识
        val trackingId =
            "mother_market_" + shopWindowModel.id + "_" + shopWindowModel.activity_list.get(
                activityIndex
            ).id
        // The tracking key built above joins mother_market_, the shop-window id and the activity
        // id with underscores. For example, shop window 5 with activity 9 gives mother_market_5_9.
        val gaParams = HashMap<String, Any>()
        putCommonParams(1, gaParams, position, advertEventName)
        gaParams["advert_id"] = shopWindowModel.id
        // One-based slot of the activity within its shop window.
        gaParams["advert_position"] = activityIndex + 1
        ExposeMaker.bindExposure(activityView, trackingId, gaParams, -1) //GA 曝光 橱窗下各item

        // 存储曝光位置标签
        activityView.setTag(R.id.trace_data_pos, activityIndex)

        // The same helper instance serves both goods and shop-window exposures.
        val helper = ensureAgentHelper()

        helper.reportExposure(activityView, activityIndex, trackingId, gaParams)
    }

    /**
     * 是否为橱窗类型
     */
    private fun isMarketViewType(viewType: Int): Boolean {
        // These are the same seven types for which onCreateViewHolder builds shop-window holders.
        return viewType == 1 ||
                viewType == 2 ||
                viewType == 6 ||
                viewType == 4 ||
                viewType == 7 ||
                viewType == 3 ||
                viewType == 5
    }

    /**
     * 是否为嵌套布局类型
     */
    private fun isNestedViewType(viewType: Int): Boolean {
        return viewType == 3 ||
                viewType == 5
    }

    /**
     * 橱窗布局绑定规则
     */
    private fun bindMarketHolder(holder: ChannelHomeMarketMotherHolder, position: Int) {
        // bindItem runs only while the holder is not collapsed. The context and the model are set
        // on every bind.
        if (!holder.isCollapsed()) {
            holder.bindItem(this, position)
        }
        holder.attachContext(context)

        val viewType = holder.getItemViewType()
        if (isMarketViewType(viewType)) {
            // saleMarketModel has already been checked non-null by onBindViewHolder before this
            // call.
            holder.bindModel(getItem(position).saleMarketModel, position, false, 2)
        }
    }

    /**
     * 确保埋点帮助类已初始化并关联 Fragment
     */
    private fun ensureAgentHelper(): QuavolixBiAgentHelper {
        // Creates the helper on the first call and stores it for reuse.
        val helper = agentHelper ?: QuavolixBiAgentHelper().also { agentHelper = it }
        // The fragment is attached only when the helper has none, so the first fragment attached
        // stays in place.
        if (helper.getFragment() == null) {
            helper.setFragment(fragment)
        }
        return helper
    }

}
