/*
 * Declares a single no-argument callback, onRefresh, that returns nothing.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    public void onRefresh();
}
