package com.oblatia.ecomain.ui.detail_v3

/**
 * Shared state of the goods detail page: whether the order red point may be shown. The sale home
 * sets it from its market data (order_tip_show); the detail page reads it.
 */
class GoodsDetailV3Controller private constructor() {

    var isRedPointEnabled: Boolean = false
        private set

    fun setOrderTipShow(show: Boolean) {
        isRedPointEnabled = show
    }

    companion object {
        private val controller: GoodsDetailV3Controller by lazy { GoodsDetailV3Controller() }

        fun getInstance(): GoodsDetailV3Controller = controller
    }
}
