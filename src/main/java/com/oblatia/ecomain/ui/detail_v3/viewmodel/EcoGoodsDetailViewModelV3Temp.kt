/*
 * Implements updateTry as an empty method, so this module binds nothing when data arrives.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params

/**
 * 此类可参考实现自定义模块
 */
class EcoGoodsDetailViewModelV3Temp(params: EcoGoodsDetailViewModelV3Params)
    : EcoGoodsDetailViewModelBase(params) {

    override fun updateTry(data: ShopDetailItemModel?) {
    }
}
