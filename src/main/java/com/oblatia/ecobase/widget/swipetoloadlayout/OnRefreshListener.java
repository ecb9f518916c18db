/*
 * Single callback, run when the user asks for a refresh.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();

}
