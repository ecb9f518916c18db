/*
 * Hides the description and sales-count text every time data arrives, whatever the model holds.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.view.View
import android.widget.TextView
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params

/**
 * 商品详情
 *
 */
class EcoGoodsDetailViewModelV3Describe(params: EcoGoodsDetailViewModelV3Params) : EcoGoodsDetailViewModelBase(params) {

    /**
     * The data argument is never read; each view is found through findView, so a missing id or a
     * view that is not a TextView is skipped.
     */
    override fun updateTry(data: ShopDetailItemModel?) {
        //隐藏描述
        (findView(R.id.hvd_v3_tv_description) as? TextView)?.run {
            visibility = View.GONE
        }

        //隐藏销量
        (findView(R.id.hvd_v3_tv_sell_num) as? TextView)?.run {
            visibility = View.GONE
        }
    }


}
