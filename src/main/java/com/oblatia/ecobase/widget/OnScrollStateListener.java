package com.oblatia.ecobase.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a tab page's list starts or stops scrolling.
 */
public interface OnScrollStateListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
