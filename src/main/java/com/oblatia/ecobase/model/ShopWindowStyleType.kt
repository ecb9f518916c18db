package com.oblatia.ecobase.model

/**
 * 商品橱窗/商品橱窗封面 样式类型
 * 11:一行四个
 * 12:专区模式
 */
enum class ShopWindowStyleType(val style: Int) {
    /**
     * -1 lies outside the real style codes 11 and 12.
     */
    UnKnow(-1),

    // 橱窗样式-一行四个
    HollowLine4Items(11),

    // 橱窗样式-专区
    HollowLine2SpecialSession(12),

    ;
}
