package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager of the eco goods lists whose scrolling can be switched off, so that an outer
 * container (the sale home's sticky header) scrolls instead.
 */
public class EcoGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public EcoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
