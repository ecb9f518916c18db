package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid (with header and footer rows, {@link GridViewWithHeaderAndFooter}) that refreshes when
 * pulled down at its top.
 */
public class PullToRefreshGridviewSkin extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridviewSkin(Context context) {
        super(context);
    }

    public PullToRefreshGridviewSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
