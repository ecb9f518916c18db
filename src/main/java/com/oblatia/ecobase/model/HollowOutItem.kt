/*
 * Mutable product entry with item type, id, price, picture, link and bottom-label fields, plus
 * optional BI data. Every string field defaults to an empty string, and bi_data is the only
 * nullable field.
 */
package com.oblatia.ecobase.model

import android.support.annotation.Keep

@Keep
class HollowOutItem {
    /**
     * 内容类型
     * */
    var item_type = 0

    /**
     * 商品ID
     */
    var product_id: String = ""

    /**
     * 价格
     */
    var vip_price: String = ""

    /**
     * 商品图
     */
    var product_picture: String = ""

    /**
     * 跳转链接
     */
    var redirect_url: String = ""
    /**
     * 底部标签背景图
     */
    var label_bottom_picture: String = ""
    /**
     * 底部标签文字
     */
    var label_bottom_str: String = ""
    /**
     * BI 数据
     */
    var bi_data: Map<String, Any>? = null
}
