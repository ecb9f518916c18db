/*
 * Binds one brand goods row: convert casts each entity to BrandGoodsItemModel, reports an exposure
 * event, fills the views through CommonListHelper and attaches a click handler. Tracking maps come
 * from buildBiData, which merges the model's own bi fields with fixed keys and a 1-based floor
 * from getFloor. A click records a click event and then opens the model's redirect URL, but only
 * when the network is available. The fragment passed to the constructor is used for exposure,
 * while click and bi data reach the fragment through the adapter's getFragment.
 */
package com.oblatia.ecomain.ui.brand.adapter.delegate

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.AMultiAdapterDelegate
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper
import com.oblatia.ecobase.statistics.ga.EcoGaManager
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.HomeTagViewGroup
import com.oblatia.ecomain.R
import com.oblatia.ecomain.ui.brand.EcoBrandGoodsListFragment
import com.oblatia.ecomain.ui.brand.adapter.BrandGoodsAdapter
import com.oblatia.ecomain.ui.brand.adapter.BrandGoodsType
import com.oblatia.ecomain.ui.brand.model.BrandGoodsItemModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.LoaderImageView

class BrandGoodsDelegate(adapter: RecyclerView.Adapter<*>?, mfragment: EcoBrandGoodsListFragment?): AMultiAdapterDelegate<MultiItemEntity>(adapter) {

    /**
     * This is the fragment passed at construction, used as the exposure owner in convert.
     */
    private var fragment: EcoBrandGoodsListFragment? = null

    private val commonListHelper = CommonListHelper(QuavolixFramework.getContext())
    private var biAgentHelper: QuavolixBiAgentHelper? = null

    init {
        fragment = mfragment
    }

    private fun bindItemViews(holder: BaseViewHolder?, model: BrandGoodsItemModel) {
        val ivPic = holder?.itemView?.findViewById<LoaderImageView>(R.id.liv_pic)
        val livCorner = holder?.itemView?.findViewById<LoaderImageView>(R.id.liv_corner)
        val tvTitle = holder?.itemView?.findViewById<TextView>(R.id.tv_title)
        val tvSubTitle = holder?.itemView?.findViewById<TextView>(R.id.tv_sub_title)
        val tagsGroup = holder?.itemView?.findViewById<HomeTagViewGroup>(R.id.tags_group)
        val tvVipPriceStr = holder?.itemView?.findViewById<TextView>(R.id.tv_vip_price_str)
        val tvVipPrice = holder?.itemView?.findViewById<TextView>(R.id.tv_vip_price)
        val tvOriginalPrice = holder?.itemView?.findViewById<TextView>(R.id.tv_original_price)
        val tvSaleCount = holder?.itemView?.findViewById<TextView>(R.id.tv_sale_count)
        val tvCoupon = holder?.itemView?.findViewById<TextView>(R.id.tv_coupon)
        val livTitleTag = holder?.itemView?.findViewById<LoaderImageView>(R.id.liv_title_tag)
        val rlContentLayoutView = holder?.itemView?.findViewById<ViewGroup>(R.id.rl_content_layout)
        val isShowCornerMask = rlContentLayoutView is ViewGroup
        commonListHelper.setTitleWithImage(tvTitle, livTitleTag, model.name, model.name_tag_pict_url)
        commonListHelper.loadCoverImage(ivPic, model.pict_url)
        commonListHelper.loadCoverImage(livCorner, model.one_style?.corner_pict_url)
        val promotionTagList = model.one_style?.promotion_tag_list
        // The tag group is shown only when one_style exists and its promotion_tag_list has at
        // least one entry; otherwise it is hidden, so a recycled row shows no old tags.
        if (!promotionTagList.isNullOrEmpty()) {
            ViewUtil.setVisible(tagsGroup, true)
            commonListHelper.setHomeTags(tagsGroup, promotionTagList)
        } else {
            ViewUtil.setVisible(tagsGroup, false)
        }
        commonListHelper.setPriceParts(tvVipPriceStr, tvVipPrice, model.vip_price, model.one_style?.vip_price_str)
        commonListHelper.setStrikeText(tvOriginalPrice, model.original_price, model.original_price_str)
        commonListHelper.setTextOnly(tvSaleCount,  model.purchase_str)
        commonListHelper.setTextOrHide(tvCoupon, model.discount_lab)
        // A null or empty sub_name hides the subtitle; the elvis fallback only satisfies the
        // non-null parameter type.
        if (TextUtils.isEmpty(model.sub_name)) {
            ViewUtil.setVisible(tvSubTitle, false)
        } else {
            ViewUtil.setVisible(tvSubTitle, true)
            commonListHelper.setEcoTextNullable(tvSubTitle, model.sub_name ?: "")
        }
    }

    /**
     * Returns null when the adapter is not a BrandGoodsAdapter or was built without a fragment.
     */
    private fun getFragment(): EcoBrandGoodsListFragment? {
        return (adapter as? BrandGoodsAdapter)?.getFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.rv_item_brand_goods
    }

    override fun getItemType(): Int {
        return BrandGoodsType.TYPE_BRAND_GOODS
    }

    /**
     * 设置点击事件
     */
    private fun bindClickListener(holder: BaseViewHolder?, model: BrandGoodsItemModel) {
        // Each bind replaces the previous listener, so a click uses the model most recently bound
        // to this row.
        holder?.itemView?.findViewById<View>(R.id.mSingleRoot)?.setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps repeated within the throttle window return early, and with no network the
                // click is ignored, so neither the event nor the navigation happens.
                if (ViewUtil.isThrottled(holder.itemView, R.id.item_click_tag)) return
                if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                    trackGoodsEvent(holder,model)
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), model.redirect_url)
                }
            }
        })
    }

    override fun convert(holder: BaseViewHolder?, entity: MultiItemEntity?) {
        // Entities of any other type leave the row untouched.
        var model = entity as? BrandGoodsItemModel
        model?.let {
            // Exposure uses holder.adapterPosition, or 1 when holder is null, and an id such as
            // goods_42 for item_id 42.
            EcoGaManager.getInstance().trackFragmentExposure(fragment, holder?.itemView, holder?.adapterPosition ?: 1, "goods_${model.item_id}", buildBiData(1, model, holder))
            bindItemViews(holder, model)
            bindClickListener(holder,model)
        }
    }

    private fun trackGoodsEvent(holder: BaseViewHolder?, goodsModel:BrandGoodsItemModel) {
        try {
            // goods_id is then replaced with item_id itself instead of the string from
            // buildBiData, and goods_title, brand_id and floor are set again before the click is
            // sent with the redirect URL.
            val dataMap = buildBiData(2, goodsModel, holder)
            dataMap["goods_id"] = goodsModel.item_id
            dataMap["goods_title"] = goodsModel.name ?: ""
            val brandGoodsListFragment = getFragment()
            brandGoodsListFragment?.let { fragment ->
                dataMap["brand_id"] = fragment.brand_id
            }
            dataMap["floor"] = getFloor(goodsModel)
            EcoGaManager.getInstance().trackClick("goods", dataMap, goodsModel.redirect_url)
        } catch (e: Exception) {
        }
    }

    /**
     * The floor is the model's index in the adapter data plus one, so the third item gives 3. A
     * model not in the list gives 0 from indexOf's -1, and a missing adapter or data list gives 1.
     */
    private fun getFloor(goodsModel: BrandGoodsItemModel): Int {
        val adapter = (adapter as? BrandGoodsAdapter)
        val factPos = adapter?.data?.let {
            it.indexOf(goodsModel)
        } ?: 0
        return factPos + 1
    }

    @SuppressLint("ConcatenateStringAtLog")
    private fun buildBiData(type: Int, model: BrandGoodsItemModel, holder: BaseViewHolder?): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        try {
            // The model's bi entries go in first, so the fixed keys below overwrite any entries
            // with the same name.
            model.bi_data?.let {
                map.putAll(it)
            }
            model.bi_item_data?.let {
                map.put("goods_info", it)
            }
            map.put("event", "goods")
            map.put("goods_id", "${model.item_id}")
            map.put("goods_title", model.name ?: "")
            map.put("floor", getFloor(model))
            // An empty string stands for brand_id when no fragment is reachable.
            map.put("brand_id", getFragment()?.brandId ?: "")
        } catch (e: Exception){
            e.printStackTrace()
        }
        return map
    }

    /**
     * Creates the helper lazily and attaches a fragment only when the helper has none yet, so a
     * later fragment does not replace the first.
     */
    private fun getBiAgentHelper(): QuavolixBiAgentHelper?{
        try {
            if (biAgentHelper == null){
                biAgentHelper = QuavolixBiAgentHelper()
            }
            if (biAgentHelper?.getFragment() == null){
                biAgentHelper?.setFragment(getFragment())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return biAgentHelper
    }
}
