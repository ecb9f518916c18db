/*
 * Builds the goods-detail header from separate components that all share one params object, so the
 * model any of them stores is visible to the rest. bindHeaderViews must run first to give each
 * component its root view. bindData then pushes one model through the components in a fixed order.
 * updateLimitPriceLayout runs afterwards because it reads the visibility that the flash-sale
 * component set during bindData. release only stops the flash-sale countdown.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params

/**
 * 新商详 viewModel
 *
 */
class EcoGoodsDetailViewModelV3All(val params: EcoGoodsDetailViewModelV3Params) {

    /**
     * 价格component
     */
    private val priceViewModel = EcoGoodsDetailViewModelV3Price(params)

    /**
     * 限时秒杀底部填白
     */
    private var limitSaleBottomView: View? = null

    /**
     * 标题component
     */
    private val titleViewModel = EcoGoodsDetailViewModelV3Title(params)

    /**
     * pthd component
     */
    private val pthdViewModel = EcoGoodsDetailViewModelV3Pthd(params)

    /**
     * 详情component
     */
    private val describeViewModel = EcoGoodsDetailViewModelV3Describe(params)

    /**
     * 促销信息component
     */
    private val promotionViewModel = EcoGoodsDetailViewModelV3Promotion(params)

    /**
     * 玩法专区component
     */
    private val playAreaViewModel = EcoGoodsDetailViewModelV3PlayArea(params)

    /**
     * 限时秒杀订单倒计时component
     */
    private val limitSaleViewModel = EcoGoodsDetailViewModelV3LimitSale(params)

    /**
     * 商品shop component
     */
    private val shopViewModel = EcoGoodsDetailViewModelV3Shop(params)

    fun resetLimitSaleMargin(viewTarget: View?) {

        // The gap above the bottom filler is removed only when the flash-sale component is GONE; a
        // visible one keeps its margin, and a null filler view is skipped.
        if (limitSaleViewModel.isRootHidden()) {
            limitSaleBottomView?.run {
                // Reassigning layoutParams after editing topMargin is what makes the view lay out
                // again with the new margin.
                layoutParams = (layoutParams as? LinearLayout.LayoutParams)?.apply {
                    topMargin = 0
                }
            }

        }
    }

    /**
     * 限时秒杀价格区：秒杀 component 有数据显示时，旧的秒杀价格区 (rl_limit_price_content) 让位，同一场秒杀只显示一次；
     * 秒杀 component 隐藏时，底部填白去掉上间距。Call after bindData.
     */
    fun updateLimitPriceLayout(limitPriceLayout: RelativeLayout?) {
        // Example: with activity price data the flash-sale root is VISIBLE, so the older price
        // area is hidden here; without it the root is GONE, the price area is left as it is, and
        // only the margin is reset.
        if (!limitSaleViewModel.isRootHidden()) {
            ViewUtil.setVisible(limitPriceLayout, false)
        }
        resetLimitSaleMargin(limitPriceLayout)
    }

    fun release() {
        limitSaleViewModel.release()
    }

    fun bindData(model: ShopDetailItemModel?) {
        // Each setData also stores the model and catches its own exceptions, so a failing
        // component does not stop the later ones.
        params.model = model
        priceViewModel.setData(model)
        titleViewModel.setData(model)
        describeViewModel.setData(model)
        promotionViewModel.setData(model)
        playAreaViewModel.setData(model)
        limitSaleViewModel.setData(model)
        shopViewModel.setData(model)
    }

    /**
     * The price and describe components get the whole header as their root, so their lookups
     * search all of it; the others get their own subtree, which is also the view they show or
     * hide.
     */
    fun bindHeaderViews(mHeaderBanner: View) {
        limitSaleBottomView = mHeaderBanner.findViewById(R.id.hngd_limit_sale_bottom_views)
        priceViewModel.bindRootView(mHeaderBanner)
        titleViewModel.bindRootView(mHeaderBanner.findViewById(R.id.hvt_v3_title))
        describeViewModel.bindRootView(mHeaderBanner)
        promotionViewModel.bindRootView(mHeaderBanner.findViewById(R.id.hngd_v3_promotion_root))
        playAreaViewModel.bindRootView(mHeaderBanner.findViewById(R.id.hngd_v3_play_area_root))
        limitSaleViewModel.bindRootView(mHeaderBanner.findViewById(R.id.hngd_v3_limit_sale_root))
        shopViewModel.bindRootView(mHeaderBanner.findViewById(R.id.cl_hngd_v3_shop_root))
    }


}
