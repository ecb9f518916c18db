/*
 * Declares a single no-argument callback, onLoadMore, that returns nothing.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
