package com.oblatia.ecobase.widget.scrollablelayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Scroll listener of the eco lists: when the list stops at its end it asks for the next page
 * (onLoadNextPage, which hands on to onLoadMore and onScrollToEnd, so a subclass overrides the
 * one it names), and it shows the "back to top" button once the first rows have scrolled away.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /** Rows scrolled away before the "back to top" button shows. */
    public static final int TOP_VIEW_ROWS = 8;
    private boolean topViewShown;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean show = firstVisiblePosition(recyclerView.getLayoutManager()) >= TOP_VIEW_ROWS;
        if (show != topViewShown) {
            topViewShown = show;
            if (show) {
                onShowTopView();
                onShowAKeyTop();
            } else {
                onHideTopView();
                onHideAKeyTop();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lm != null && lm.getItemCount() > 0
                && lm.getChildCount() > 0 && !recyclerView.canScrollVertically(1)) {
            onLoadNextPage(lm.getChildAt(lm.getChildCount() - 1));
        }
    }

    private static int firstVisiblePosition(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] first = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            for (int p : first) {
                min = Math.min(min, p);
            }
            return first.length == 0 ? 0 : min;
        }
        return 0;
    }

    /** The list stopped at its end; bottomView is its last row on screen. */
    public void onLoadNextPage(View bottomView) {
        onLoadMore(bottomView);
    }

    public void onLoadMore(View view) {
        onScrollToEnd(view);
    }

    public void onScrollToEnd(View view) {
    }

    public void onShowTopView() {
    }

    public void onHideTopView() {
    }

    public void onShowAKeyTop() {
    }

    public void onHideAKeyTop() {
    }
}
