package com.quavolix.crsdk.listener;

/**
 * Told how the list holding ads scrolls: starts, goes on, stops.
 */
public interface OnListViewStatusListener {
    void onScrollStart();

    void onScrolling();

    void onScrollFinish();
}
