/*
 * Gives the pull-to-refresh base a plain ScrollView and checks whether it sits at its top or its
 * bottom.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that refreshes when pulled down at its top.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View child = refreshableView.getChildAt(0);
        // The view is at its bottom once the scroll offset reaches the child height less the view
        // height. For example, a 1500-pixel child in a 600-pixel view is ready from scrollY 900.
        // With no child, pull-up is refused.
        return child != null && refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
