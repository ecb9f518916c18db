/*
 * Holds a pull-to-refresh view, a loading view and a footer so callers can set all three in one
 * updateStatus call. A null argument leaves that view unchanged. The loading and footer values go
 * straight to those views' setStatus, while the pull-to-refresh value chooses visibility and
 * refresh state from the constants below.
 */
package com.oblatia.framework.ui.widgets;

import android.view.View;

import com.oblatia.framework.ui.views.FootView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

/**
 * 下拉刷新持有者，用来保持下拉刷新对应的状态
 */
public class RefreshStatusViewHolder {

    private PullToRefreshBase pullToRefreshView;

    private LoadingView loadingView;

    private FootView footView;


    public RefreshStatusViewHolder(PullToRefreshBase pullToRefreshView,
                                   LoadingView loadingView, FootView footView) {
        this.loadingView = loadingView;
        this.footView = footView;
        this.pullToRefreshView = pullToRefreshView;

    }

    /**
     * Values for updateStatus's first argument; any value other than 0 or 1 is handled like
     * STATE_COMPLETE.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_REFRESHING = 1;
    public static final int STATE_COMPLETE = 2;


    public void updateStatus(Integer pullToRefreshStatus,
                             Integer loadingViewStatus, Integer footViewStatus) {
        if (pullToRefreshStatus != null) {
            switch (pullToRefreshStatus) {
                case STATE_HIDDEN:
                    pullToRefreshView.setVisibility(View.GONE);
                    break;
                case STATE_REFRESHING:
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    pullToRefreshView.setRefreshing();
                    break;
                // Covers STATE_COMPLETE and every unknown value: the view is shown and its refresh
                // finished.
                default:
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    pullToRefreshView.onRefreshComplete();
            }
        }

        if (loadingViewStatus != null) {
            loadingView.setStatus(loadingViewStatus);
        }

        if (footViewStatus != null) {
            footView.setStatus(footViewStatus);
        }

    }
}
