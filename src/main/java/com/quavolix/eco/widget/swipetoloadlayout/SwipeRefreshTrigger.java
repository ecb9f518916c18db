package com.quavolix.eco.widget.swipetoloadlayout;

/**
 * Implemented by headers that react when a refresh starts.
 */
public interface SwipeRefreshTrigger {
    public void onRefresh();
}
