package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * Pull-to-refresh around a list or grid: a pull down is possible when the first item is fully
 * shown at the top, a pull up when the last one is fully shown at the bottom.
 */
public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        addEmptyView(context);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
        addEmptyView(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmptyView(context);
    }

    /** The view shown in place of the list while its adapter is empty; none by default. */
    public View getEmptyView(Context context) {
        return null;
    }

    private void addEmptyView(Context context) {
        View emptyView = getEmptyView(context);
        if (emptyView != null && refreshableView instanceof AdapterView) {
            addView(emptyView, indexOfChild(refreshableView) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            ((AdapterView<?>) refreshableView).setEmptyView(emptyView);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ((AbsListView) refreshableView).setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullDown() {
        AbsListView list = (AbsListView) refreshableView;
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() == 0) {
            View first = list.getChildAt(0);
            return first != null && first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        AbsListView list = (AbsListView) refreshableView;
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        int lastVisible = list.getLastVisiblePosition();
        if (lastVisible >= count - 1) {
            View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
            return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return false;
    }
}
