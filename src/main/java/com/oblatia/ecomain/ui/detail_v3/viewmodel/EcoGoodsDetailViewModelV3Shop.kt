/*
 * Fills the shop block of the goods detail screen from a ShopDetailItemModel. updateTry first
 * checks the shop with isValidSeller. It then either hides rootView, or shows it and binds the
 * logo, the platform label image, the name and the evaluation list. bindEvaluateList rebuilds the
 * evaluation container from one inflated layout that holds three fixed rows, and fills those rows
 * by list index. Each row's tag picks a text colour from scoreColors, and both helper getters read
 * the context from QuavolixFramework, so that context must be set up before any binding runs.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.ecobase.kotlinext.dpToPxFromInt
import com.oblatia.ecobase.utils.EcoStringUtils
import com.oblatia.ecobase.utils.EcoYzjImgLoadHelper
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.framework.entry.QuavolixFramework

/**
 * 商家信息
 */
class EcoGoodsDetailViewModelV3Shop(params: EcoGoodsDetailViewModelV3Params) : EcoGoodsDetailViewModelBase(params) {
    /**
     * Colours by tag: index 0 for "高", index 1 shared by "平" and "中", index 2 for "低".
     * bindEvaluateList indexes this array directly, so its order must stay in step with those
     * three when blocks.
     */
    private val scoreColors = intArrayOf(
        R.color.tv_shop_score_high_v3,
        R.color.tv_shop_scores_middle_v3,
        R.color.tv_shop_scores_low_v3
    )

    /**
     * Builds an inflater from the framework context on every call instead of holding one.
     */
    private fun getInflater(): LayoutInflater? {
        return ViewUtil.chooseInflater(QuavolixFramework.getContext())
    }

    /**
     * Resources are fetched again from the framework context each time a colour is resolved.
     */
    private fun getAppResources(): Resources {
        return QuavolixFramework.getContext().getResources()
    }

    /**
     * Replaces the container's children with one evaluation layout and fills its three rows by
     * position: index 0 goes to the delivery views, 1 to the service views and 2 to the logistics
     * views. A null or empty list returns before removeAllViews, so rows bound earlier stay on
     * screen. Entries past index 2 are skipped. A null entry, or a list shorter than three, leaves
     * that row with the layout's defaults; for example, a two-item list fills delivery and service
     * and leaves logistics untouched.
     */
    private fun bindEvaluateList(viewContainer: ViewGroup?, evaluateInfoList: List<ShopDetailItemModel.SellerBean.EvaluateInfoListBean>?) {
        if (evaluateInfoList != null && evaluateInfoList.size > 0) {
            viewContainer?.removeAllViews()
            // Each call inflates a fresh layout, so any colour or visibility not set below comes
            // from the XML, not from an earlier binding.
            var layoutView = getInflater()?.inflate(R.layout.item_channel_detail_shop_evaluate_v3, null) as RelativeLayout
            var tvCommentsDelivery = layoutView.findViewById(R.id.tv_evaluate_comments) as TextView
            var tvCommentsScoreDelivery = layoutView.findViewById(R.id.tv_evaluate_scores) as TextView
            var tvCommentsLevelDelivery = layoutView.findViewById(R.id.tv_evaluate_level) as TextView

            var tvCommentsService = layoutView.findViewById(R.id.tv_evaluate_service_comments) as TextView
            var tvCommentsScoreService = layoutView.findViewById(R.id.tv_evaluate_service_scores) as TextView
            var tvCommentsLevelService = layoutView.findViewById(R.id.tv_evaluate_service_level) as TextView

            var tvCommentsLogistics = layoutView.findViewById(R.id.tv_evaluate_logistics_comments) as TextView
            var tvCommentsScoreLogistics = layoutView.findViewById(R.id.tv_evaluate_logistics_scores) as TextView
            var tvCommentsLevelLogistics = layoutView.findViewById(R.id.tv_evaluate_logistics_level) as TextView

            viewContainer?.addView(layoutView)
            // Walks every index, but only 0, 1 and 2 match a branch of the when below.
            evaluateInfoList?.let {
                var i = 0
                var length = it.size
                while (i < length) {
                    val bean = it[i]
                    if (bean != null) {
                        when (i) {
                            0 -> {
                                tvCommentsDelivery.setText(EcoStringUtils.nullToEmpty(bean.name))
                                tvCommentsScoreDelivery.setText(EcoStringUtils.nullToEmpty(bean.score))
                                // An empty tag hides the level label, while the name and score
                                // stay visible.
                                var tag = EcoStringUtils.nullToEmpty(bean.tag)
                                if (TextUtils.isEmpty(tag)) {
                                    tvCommentsLevelDelivery.visibility = View.GONE
                                } else {
                                    tvCommentsLevelDelivery.setText(tag)
                                    tvCommentsLevelDelivery.visibility = View.VISIBLE
                                }
                                // Only four tags set a colour: "高" uses scoreColors[0], "平" and
                                // "中" share scoreColors[1], and "低" uses scoreColors[2]. Any other
                                // text, including an empty tag, keeps the colour from the layout.
                                when (tag) {
                                    "高" -> {
                                        tvCommentsScoreDelivery.setTextColor(getAppResources().getColor(scoreColors[0]))
                                        tvCommentsLevelDelivery.setTextColor(getAppResources().getColor(scoreColors[0]))
                                    }
                                    "平" -> {
                                        tvCommentsScoreDelivery.setTextColor(getAppResources().getColor(scoreColors[1]))
                                        tvCommentsLevelDelivery.setTextColor(getAppResources().getColor(scoreColors[1]))
                                    }
                                    "低" -> {
                                        tvCommentsScoreDelivery.setTextColor(getAppResources().getColor(scoreColors[2]))
                                        tvCommentsLevelDelivery.setTextColor(getAppResources().getColor(scoreColors[2]))
                                    }
                                    "中" -> {
                                        tvCommentsScoreDelivery.setTextColor(getAppResources().getColor(scoreColors[1]))
                                        tvCommentsLevelDelivery.setTextColor(getAppResources().getColor(scoreColors[1]))
                                    }
                                    else -> {}
                                }
                            }
                            // Service row: the same rules as the delivery row, applied to the item
                            // at index 1.
                            1 -> {
                                tvCommentsService.setText(EcoStringUtils.nullToEmpty(bean.name))
                                tvCommentsScoreService.setText(EcoStringUtils.nullToEmpty(bean.score))
                                var tag = EcoStringUtils.nullToEmpty(bean.tag)
                                if (TextUtils.isEmpty(tag)) {
                                    tvCommentsLevelService.visibility = View.GONE
                                } else {
                                    tvCommentsLevelService.setText(tag)
                                    tvCommentsLevelService.visibility = View.VISIBLE
                                }
                                // Same tag-to-colour mapping as the delivery row; the three copies
                                // must be changed together.
                                when (tag) {
                                    "高" -> {
                                        tvCommentsScoreService.setTextColor(getAppResources().getColor(scoreColors[0]))
                                        tvCommentsLevelService.setTextColor(getAppResources().getColor(scoreColors[0]))
                                    }
                                    "平" -> {
                                        tvCommentsScoreService.setTextColor(getAppResources().getColor(scoreColors[1]))
                                        tvCommentsLevelService.setTextColor(getAppResources().getColor(scoreColors[1]))
                                    }
                                    "低" -> {
                                        tvCommentsScoreService.setTextColor(getAppResources().getColor(scoreColors[2]))
                                        tvCommentsLevelService.setTextColor(getAppResources().getColor(scoreColors[2]))
                                    }
                                    "中" -> {
                                        tvCommentsScoreService.setTextColor(getAppResources().getColor(scoreColors[1]))
                                        tvCommentsLevelService.setTextColor(getAppResources().getColor(scoreColors[1]))
                                    }
                                    else -> {}
                                }
                            }
                            // Logistics row, taken from the item at index 2; items after it have
                            // no views and are ignored.
                            2 -> {
                                tvCommentsLogistics.setText(EcoStringUtils.nullToEmpty(bean.name))
                                tvCommentsScoreLogistics.setText(EcoStringUtils.nullToEmpty(bean.score))
                                var tag = EcoStringUtils.nullToEmpty(bean.tag)
                                if (TextUtils.isEmpty(tag)) {
                                    tvCommentsLevelLogistics.visibility = View.GONE
                                } else {
                                    tvCommentsLevelLogistics.setText(tag)
                                    tvCommentsLevelLogistics.visibility = View.VISIBLE
                                }
                                // Same tag-to-colour mapping as the other two rows.
                                when (tag) {
                                    "高" -> {
                                        tvCommentsScoreLogistics.setTextColor(getAppResources().getColor(scoreColors[0]))
                                        tvCommentsLevelLogistics.setTextColor(getAppResources().getColor(scoreColors[0]))
                                    }
                                    "平" -> {
                                        tvCommentsScoreLogistics.setTextColor(getAppResources().getColor(scoreColors[1]))
                                        tvCommentsLevelLogistics.setTextColor(getAppResources().getColor(scoreColors[1]))
                                    }
                                    "低" -> {
                                        tvCommentsScoreLogistics.setTextColor(getAppResources().getColor(scoreColors[2]))
                                        tvCommentsLevelLogistics.setTextColor(getAppResources().getColor(scoreColors[2]))
                                    }
                                    "中" -> {
                                        tvCommentsScoreLogistics.setTextColor(getAppResources().getColor(scoreColors[1]))
                                        tvCommentsLevelLogistics.setTextColor(getAppResources().getColor(scoreColors[1]))
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    i++
                }
            }
        }
    }

    /**
     * A shop counts as showable only with a non-null seller, a non-empty name and a non-empty
     * pict_url, so a missing logo URL hides the whole block even when the name is present.
     */
    private fun isValidSeller(seller: ShopDetailItemModel.SellerBean?): Boolean {
        return seller != null && !TextUtils.isEmpty(seller.name) && !TextUtils.isEmpty(seller.pict_url)
    }

    /**
     * Shows and binds the block when the seller is valid, and otherwise sets rootView to GONE.
     * When data or data.shop is null, the safe calls make isValidSeller false, so the hidden
     * branch is taken.
     */
    override fun updateTry(data: ShopDetailItemModel?) {
        if(isValidSeller(data?.shop)) {
            rootView?.visibility = View.VISIBLE
            // Safe casts turn a missing or differently typed view into null instead of throwing.
            var storeIcon = findView(R.id.cl_hngd_v3_shop_iv_logo) as? ImageView
            var storeAuthIcon = findView(R.id.cl_hngd_v3_shop_iv_platform_logo) as? ImageView
            var iconUrl = data?.shop?.pict_url
            // The logo load passes the 44dp values and the 8dp value as lambdas, so the dp-to-px
            // conversions run when the loader invokes them, not here.
            EcoYzjImgLoadHelper.instance
                .loadImage(storeIcon, iconUrl, null,
                    null, null, {44.dpToPxFromInt().toDouble()},
                    {44.dpToPxFromInt().toDouble()}, null,
                    false, false, {8.dpToPxFromInt()})
            // iconUrl is reused for the platform label image, which is loaded with the helper's
            // default options; isValidSeller does not check this URL.
            iconUrl = data?.shop?.label_pict_url
            EcoYzjImgLoadHelper.instance
                .loadImage(storeAuthIcon, iconUrl)
            var name = findView(R.id.cl_hngd_v3_shop_iv_name) as? TextView
            name?.let {
                // The name is non-empty here because isValidSeller has already checked it.
                val shopName = data?.shop?.name;
                it.text = shopName
            }
            // bindEvaluateList uses safe calls on this container, so a null container skips the
            // add, but the row views are still inflated and filled.
            val tvGroup = findView(R.id.cl_hngd_v3_shop_layout_evaluate_container) as? ViewGroup
            val evaluate = data?.shop?.evaluate_info_list
            bindEvaluateList(tvGroup, evaluate)
        } else{
            rootView?.visibility = View.GONE
        }
    }
}
