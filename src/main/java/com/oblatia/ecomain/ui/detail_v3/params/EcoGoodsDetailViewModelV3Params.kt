package com.oblatia.ecomain.ui.detail_v3.params

import android.app.Activity
import android.support.v4.app.Fragment
import com.oblatia.ecomain.model.ShopDetailItemModel

/**
 * 新商详viewModel与ui协作参数，不要引入太多无用数据
 *
 */

class EcoGoodsDetailViewModelV3Params(
    val activity: Activity?,
    val fragment: Fragment?
) {

    /**
     * 商品模型详情
     */
    var model: ShopDetailItemModel? = null

}
