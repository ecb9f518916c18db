package com.quavolix.eco.widget.swipetoloadlayout;

/**
 * Implemented by footers that react when a load-more starts.
 */
public interface SwipeLoadMoreTrigger {
    public void onLoadMore();
}
