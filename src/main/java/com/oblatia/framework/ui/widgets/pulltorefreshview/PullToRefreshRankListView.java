package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The pull-to-refresh list of the ranking pages: its list tells a listener of each scroll, so the
 * page can move its header art with the list.
 */
public class PullToRefreshRankListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshRankListView(Context context) {
        super(context);
    }

    public PullToRefreshRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    /** The list inside: reports its scroll changes to the listener set. */
    public static class InternalListView extends ListView {
        private IScrollerListener scrollViewListener;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setScrollViewListener(IScrollerListener scrollViewListener) {
            this.scrollViewListener = scrollViewListener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }
}
