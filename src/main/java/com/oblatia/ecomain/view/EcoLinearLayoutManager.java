package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of the eco lists whose scrolling can be switched off, so that an
 * outer container (the sale home's sticky header) scrolls instead.
 */
public class EcoLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public EcoLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
