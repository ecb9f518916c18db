package com.quavolix.eco.widget.swipetoloadlayout;

/**
 * Callback fired when a refresh should start.
 */
public interface OnRefreshListener {
    void onRefresh();
}
