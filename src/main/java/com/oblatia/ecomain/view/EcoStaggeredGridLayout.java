package com.oblatia.ecomain.view;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager of the eco waterfall lists whose scrolling can be switched off, so
 * that an outer container (the sale home's sticky header) scrolls instead.
 */
public class EcoStaggeredGridLayout extends StaggeredGridLayoutManager {
    private boolean scrollEnabled = true;

    public EcoStaggeredGridLayout(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
