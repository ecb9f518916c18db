/*
 * Gives one stateless yes-or-no check of whether a goods model carries a usable flash-sale
 * activity.
 */
package com.oblatia.ecomain.ui.detail_v3.helper

import com.oblatia.ecomain.model.ShopDetailItemModel

class FastSaleHelper {

    /**
     * 商品限时秒杀是否可用
     *
     * status="1": 活动未开始，status="2": 活动进行中, act_type="fast_sale": 商品限时秒杀类型, activity_price_data != null :活动返回的价格信息不能为空
     */
    fun isFastSaleAvailable(model: ShopDetailItemModel?): Boolean {
        // All three tests must pass; a null model fails the first one because act_type is then
        // null, so the result is false.
        return "fast_sale" == model?.act_type
            && (model?.status == 1 || model?.status == 2)
            && model?.activity_price_data != null
    }
}
