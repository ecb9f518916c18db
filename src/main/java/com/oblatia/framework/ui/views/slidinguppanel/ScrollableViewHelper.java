/*
 * Measures how far scrollable content lies from its top edge when isSlidingUp is true, or how much
 * remains below the visible area otherwise. It handles a ScrollView, a ListView, a RecyclerView or
 * a pull-to-refresh web view, and returns 0 for anything else. For the web view it registers
 * itself as the scroll listener and answers from the last vertical offset it was given.
 */
package com.oblatia.framework.ui.views.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;

public class ScrollableViewHelper implements CustomWebView.ScrollInterface {
    /**
     * Last vertical scroll offset reported by the web view; it stays 0 until the first scroll
     * callback after registration.
     */
    private int scrollY;

    public int computeScrollOffset(View view, boolean isSlidingUp) {
        if (view == null) {
            return 0;
        }
        if (view instanceof ScrollView) {
            if (isSlidingUp) {
                return view.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) view;
                View child = scrollView.getChildAt(0);
                // A child bottom of 2000, a height of 800 and a scroll of 300 leave 900 pixels
                // below.
                return child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            }
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                int offset;
                View child;
                if (isSlidingUp) {
                    child = listView.getChildAt(0);
                    // Assumes every row has the height of the first visible row: position 3,
                    // height 100 and top -20 give 320.
                    offset = (listView.getFirstVisiblePosition() * child.getHeight() - child.getTop());
                } else {
                    // Rows after the last visible one, times its height, plus how far that row
                    // extends past the list's bottom.
                    child = listView.getChildAt(listView.getChildCount() - 1);
                    offset = (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1)
                            * child.getHeight() + child.getBottom() - listView.getBottom();
                }
                return offset;
            }
        }
        // A ListView with no children reaches this point and, matching no later type, returns 0.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                int offset;
                int itemCount = 0;
                int itemTop = 0;
                View child;
                if (isSlidingUp) {
                    child = recyclerView.getChildAt(0);
                    // Uses the same uniform-height estimate as the ListView branch, with decorated
                    // sizes; itemCount and itemTop serve only as temporaries.
                    itemCount = recyclerView.getChildLayoutPosition(child);
                    itemTop = layoutManager.getDecoratedMeasuredHeight(child);
                    itemTop = (itemCount * itemTop);
                    itemCount = layoutManager.getDecoratedTop(child);
                    offset = (itemTop - itemCount);
                } else {
                    child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    // Multiplies by the last adapter index, then adds the last child's decorated
                    // bottom and subtracts the RecyclerView's bottom.
                    itemCount = recyclerView.getAdapter().getItemCount() - 1;
                    itemTop = layoutManager.getDecoratedMeasuredHeight(child);
                    itemTop = (itemCount * itemTop) + layoutManager.getDecoratedBottom(child);
                    itemCount = recyclerView.getBottom();
                    offset = (itemTop - itemCount);
                }
                return offset;
            }
        }
        if (view instanceof PullToRefreshLinearlayoutView) {
            PullToRefreshLinearlayoutView refreshView = (PullToRefreshLinearlayoutView) view;
            CustomWebView webView = refreshView.getRefreshableView();
            // Registration happens on the first call, so the first result comes from a scrollY of
            // 0.
            if (webView.mScrollInterface == null) {
                webView.setOnCustomScroolChangeListener(this);
            }
            if (isSlidingUp) {
                return this.scrollY;
            } else {
                // Content height times scale gives pixels: 1000 at scale 2, with a height of 800
                // and a scroll of 500, leaves 700.
                return (int) (webView.getContentHeight() * webView.getScale()) - (webView.getHeight() + this.scrollY);
            }
        }
        return 0;
    }

    @Override
    public void onSChanged(int l, int t, int oldl, int oldt) {
        this.scrollY = t;
    }
}
