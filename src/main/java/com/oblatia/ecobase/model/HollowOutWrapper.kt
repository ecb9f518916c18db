/*
 * Groups a product list under an entity type and value, a label_type display style and a
 * background image URL. Both type checks require entity_type 1, with entity_value compared as the
 * exact string "1" or "2", so "01" matches neither.
 */
package com.oblatia.ecobase.model

import android.support.annotation.Keep

@Keep
class HollowOutWrapper {
    // 实体类型
    var entity_type = 0

    // 实体值
    var entity_value = ""

    /**
     * 子项展示样式：
     * 11:一行四个
     * 12:专区模式
     */
    var label_type = 0

    /**
     * 衬底背景图
     */
    var background_pict_url: String = "https://images.example/assets/20231115113925204_516_864.png"

    var product_list: MutableList<HollowOutItem>? = null

    /**
     * 超级补贴
     */
    fun isSuperSubsidyType(): Boolean {
        return entity_type == 1 && "1" == entity_value
    }

    /**
     * 限时抢购
     */
    fun isFlashSaleType(): Boolean {
        return entity_type == 1 && "2" == entity_value
    }
}
