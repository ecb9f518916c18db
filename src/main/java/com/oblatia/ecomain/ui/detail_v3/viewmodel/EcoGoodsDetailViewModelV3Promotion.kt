/*
 * Shows a product's promotions in a titled vertical list and hides the whole block when the list
 * is null or empty. Each updateTry call builds a fresh layout manager and adapter. The nested
 * adapter reads rows straight from the model's promotion list, so row count and content follow the
 * model passed last. Rows with promotion_type 2 get a promotion background, and a single such
 * promotion also reveals a top background view. Tapping a row hands its redirect URL to
 * EcoUriHelper.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.utils.EcoYzjImgLoadHelper
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.LoaderImageView

class EcoGoodsDetailViewModelV3Promotion(
    params: EcoGoodsDetailViewModelV3Params
) : EcoGoodsDetailViewModelBase(params) {

    override fun updateTry(data: ShopDetailItemModel?) {
        // Only the visibility changes here; the title and list below are still bound even when the
        // block is hidden.
        if (data?.promotion_info?.promotion_list.isNullOrEmpty()) {
            rootView?.visibility = View.GONE
        } else {
            rootView?.visibility = View.VISIBLE
        }

        val tvTitle: TextView? = findView(R.id.hngd_v3_tv_title) as? TextView
        val rvContent: RecyclerView? = findView(R.id.hngd_v3_rv_content) as? RecyclerView
        tvTitle?.text = data?.promotion_info?.title
        rvContent?.let {
            val layoutManager = LinearLayoutManager(QuavolixFramework.getContext())
            it.layoutManager = layoutManager
            it.adapter = EcoGoodsDetailViewModelV3PromotionAdapter(data)
            // Change animations are switched off and the animator is removed, so rebinding rows
            // does not animate.
            if (it.itemAnimator != null) {
                (it.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false;
                it.itemAnimator = null
            }
            it.isFocusableInTouchMode = false
        }


        // The view is hidden by default on each call so that an earlier one-promotion state does
        // not linger; for example, two promotions of type 2 keep it gone.
        val topBgView = rootView?.findViewById<View>(R.id.hngd_v3_tv_span)
        topBgView?.visibility = View.GONE
        val size = data?.promotion_info?.promotion_list?.size
        if (size == 1) {
            //只有一个活动的时候，顶部可以用背景
            val integer = data?.promotion_info?.promotion_list?.get(0)?.promotion_type
            if (integer == 2) {
                topBgView?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Keeps the whole model and indexes its promotion list on every bind, so a changed list only
     * shows after the adapter is notified or replaced.
     */
    class EcoGoodsDetailViewModelV3PromotionAdapter(val data: ShopDetailItemModel?) :
        RecyclerView.Adapter<EcoGoodsDetailViewModelV3PromotionAdapter.ViewHolder>() {

        /**
         * Looks each child view up once when the holder is created; an id absent from the row
         * layout leaves its field null, and its setter is skipped.
         */
        class ViewHolder(itemView: View?) : BaseViewHolder(itemView) {

            var iconView: LoaderImageView? = null
            var bgView: ImageView? = null
            var titleView: TextView? = null
            var priceView: TextView? = null
            var priceUnitView: TextView? = null
            var pricePrefixView: TextView? = null

            init {
                iconView = itemView?.findViewById(R.id.ihv3_iv_icon)
                bgView = itemView?.findViewById(R.id.ihv3_iv_bg)
                titleView = itemView?.findViewById(R.id.ihv3_tv_title)
                priceView = itemView?.findViewById(R.id.ihv3_tv_price)
                priceUnitView = itemView?.findViewById(R.id.ihv3_tv_price_unit)
                pricePrefixView = itemView?.findViewById(R.id.ihv3_tv_price_pre_tag)
            }
        }

        override fun getItemCount(): Int {
            return data?.promotion_info?.promotion_list?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Returns without binding if the position is outside the current list.
            val item = data?.promotion_info?.promotion_list?.getOrNull(position) ?: return
            EcoYzjImgLoadHelper.instance.loadImage(holder?.iconView, item.promotion_desc_prefix_img)
            if (item.promotion_type == 2) {
                holder?.bgView?.setBackgroundResource(R.drawable.bg_detail_banner_promotion_bg)
            } else {
                holder?.bgView?.setBackgroundResource(R.drawable.bg_transparent)
            }
            holder?.titleView?.setText(item.promotion_desc)
            holder?.priceView?.setText(item.price)
            holder?.priceUnitView?.setText(item.price_tag)
            holder?.pricePrefixView?.setText(item.price_prefix_desc)
            holder?.itemView?.setOnClickListener {
                openPromotionUrl(item, it)
            }
        }

        private fun openPromotionUrl(model: ShopDetailItemModel.PromotionItemModelV3, view: View) {
            val content = model.redirect_url
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), content)
        }

        /**
         * Inflated against the parent for layout params but not attached, which leaves attachment
         * to the RecyclerView.
         */
        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(QuavolixFramework.getContext())
                .inflate(R.layout.item_hngd_v3_rv_content, group, false)
            return ViewHolder(view)
        }
    }

}
