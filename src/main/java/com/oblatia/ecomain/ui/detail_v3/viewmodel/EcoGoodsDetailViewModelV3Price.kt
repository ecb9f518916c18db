/*
 * Fills a goods detail price block from a ShopDetailItemModel on each updateTry call. It picks one
 * of two layouts for the same views. The fast-sale layout uses the model's activity price data and
 * is chosen when fastSaleHelper accepts the model. The member-price layout shows the member price
 * with a struck-through original price. Both layouts end in a shared step that sets the
 * strike-line view's visibility and the description and purchase texts.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView

import com.oblatia.app.common.util.StringUtil
import com.oblatia.ecobase.kotlinext.fallbackIfEmpty
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.helper.FastSaleHelper
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.framework.biz.ui.webview.EcoUtil

class EcoGoodsDetailViewModelV3Price(
    params: EcoGoodsDetailViewModelV3Params
) : EcoGoodsDetailViewModelBase(params) {

    private val fastSaleHelper = FastSaleHelper()

    /**
     * Makes the view visible and sets a ¥-prefixed, formatted original price, with a strikethrough
     * span over the whole text; updateTry may hide the view again afterwards.
     */
    private fun showOriginalPrice(tvOriginalPrice: TextView?, data: ShopDetailItemModel?) {
        tvOriginalPrice?.visibility = View.VISIBLE
        var originPrice = "¥" + EcoUtil.subZeroAndDot(
            StringUtil.formatNumberString(
                data?.original_price.toString() + ""
            )
        )
        //设置中划线并加清晰
        val builder = SpannableStringBuilder(originPrice)
        //中划线
        builder.setSpan(StrikethroughSpan(), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvOriginalPrice?.text = builder
        tvOriginalPrice?.paint?.setAntiAlias(true)
    }

    override fun updateTry(data: ShopDetailItemModel?) {
        // Each lookup uses a safe cast, so a missing or differently typed view yields null and its
        // updates are skipped.
        val tvPricePrefix = findView(R.id.hngd_v3_v_tv_prefix) as? TextView

        val tvPrice = findView(R.id.hngd_v3_v_tv_price) as? TextView

        val tvOriginalPriceDelete = findView(R.id.tv_original_price_delete) as? TextView

        val tvSupplyDesc = findView(R.id.hvd_v3_tv_price_description) as? TextView

        val tvFanAmount = findView(R.id.hvd_v3_tv_sell_num_v3) as? TextView

        var showOriginPrice = true
        if (fastSaleHelper.isFastSaleAvailable(data)) {
            // 特卖 抢购
            val activityPrice = data?.activity_price_data
            tvPricePrefix?.text = activityPrice?.price_str
            tvPricePrefix?.visibility = View.VISIBLE
            tvPrice?.text = EcoUtil.subZeroAndDot(
                StringUtil.formatNumberString(
                    activityPrice?.price + ""
                )
            )
            // In fast sale the strike-line view shows the discount text as plain text, not the
            // struck original price.
            tvOriginalPriceDelete?.text = activityPrice?.discount_str

            // The strike-line view ends up hidden when the activity price equals the original
            // price.
            showOriginPrice = activityPrice?.price != data?.original_price


        } else {

            val vipPriceStr = getLabel(data?.vip_price_str)
            // 价格前缀
            tvPricePrefix?.apply {
                if ((vipPriceStr?.length ?: 0) > 0) {
                    tvPricePrefix.visibility = View.VISIBLE
                    tvPricePrefix.text = getLabel(data?.vip_price_str)
                } else {
                    tvPricePrefix.visibility = View.GONE
                }
            }
            // 会员价
            if (!TextUtils.isEmpty(data?.vip_price)) {
                tvPrice?.text = EcoUtil.subZeroAndDot(
                    StringUtil.formatNumberString(
                        data?.vip_price?.toString() + ""
                    )
                )
            }
            // 原价
            showOriginalPrice(tvOriginalPriceDelete, data)

            showOriginPrice = data?.vip_price != data?.original_price
        }

        // This must come after both branches, because it overrides the VISIBLE state set inside
        // showOriginalPrice.
        tvOriginalPriceDelete?.visibility = if (showOriginPrice) View.VISIBLE else View.GONE

        tvSupplyDesc?.visibility = if (data?.supply_desc.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 最下面价格解说
        tvSupplyDesc?.text = data?.supply_desc.fallbackIfEmpty()

        tvFanAmount?.text = data?.purchase_str
    }
}
