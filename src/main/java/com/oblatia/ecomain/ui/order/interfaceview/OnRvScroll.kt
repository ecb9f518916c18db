/*
 * Receives a single integer scroll offset from a scrolling list.
 */
package com.oblatia.ecomain.ui.order.interfaceview

interface OnRvScroll {
    fun onScrolled(offset: Int)
}
