/*
 * Integer codes for BI positions by module size, from small through extra large to feed items.
 */
package com.oblatia.yunqi.base.bi

object BiPosition {
    /**
     * 小模块 3
     */
    const val positionSmall = 3

    /**
     * 中模块 17
     */
    const val positionMiddle = 17

    /**
     * 大模块  18
     */
    const val positionLarge = 18

    /**
     * 超大模块 20
     */
    const val positionExtra = 20

    /**
     * feeds页面的item 23
     */
    const val positionMax = 23
}
