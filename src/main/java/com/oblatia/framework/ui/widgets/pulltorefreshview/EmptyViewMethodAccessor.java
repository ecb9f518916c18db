package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/**
 * A list inside a pull-to-refresh view that lets the wrapper set its empty view.
 */
public interface EmptyViewMethodAccessor {
    /** Sets the list's own empty view, bypassing the wrapper. */
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
