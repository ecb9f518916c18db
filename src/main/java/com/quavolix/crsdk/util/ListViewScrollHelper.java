/*
 * Reports an ad item's place in its scrolling list: on attach it climbs the parents to the nearest
 * AbsListView or RecyclerView and registers a scroll listener on its ViewTreeObserver; each scroll
 * reads the first and last visible positions and passes them, with the direction, to the item's
 * checkIsScrollOut. onDetachedFromWindow removes the listener and forgets the list.
 */
package com.quavolix.crsdk.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.quavolix.crsdk.view.base.AdItemReleaseView;

/**
 * Tells an ad item, while it is attached, the first and last visible rows of the list it sits in
 * each time the list scrolls, and whether it scrolled down.
 */
public class ListViewScrollHelper {
    private final AdItemReleaseView mView;
    private View mList;
    /**
     * Starts at -1 so the first report, at any position, counts as scrolling down.
     */
    private int mLastFirst = -1;
    private final ViewTreeObserver.OnScrollChangedListener mListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int first;
            int last;
            if (mList instanceof AbsListView) {
                AbsListView list = (AbsListView) mList;
                first = list.getFirstVisiblePosition();
                last = list.getLastVisiblePosition();
            } else if (mList instanceof RecyclerView
                    && ((RecyclerView) mList).getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) ((RecyclerView) mList).getLayoutManager();
                first = lm.findFirstVisibleItemPosition();
                last = lm.findLastVisibleItemPosition();
            } else {
                // A RecyclerView without a LinearLayoutManager, or no list found, gets no report.
                return;
            }
            // An unchanged first row also counts as down; from first row 3 to row 2 it is up.
            boolean down = first >= mLastFirst;
            mLastFirst = first;
            mView.checkIsScrollOut(first, last, down);
        }
    };

    public ListViewScrollHelper(AdItemReleaseView view) {
        mView = view;
    }

    public void onAttachedToWindow() {
        ViewParent parent = mView.getParent();
        // The climb stops at the first list or when the parent is no longer a View, such as the
        // root.
        while (parent instanceof View && !(parent instanceof AbsListView) && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        if (parent instanceof AbsListView || parent instanceof RecyclerView) {
            mList = (View) parent;
            mList.getViewTreeObserver().addOnScrollChangedListener(mListener);
        }
    }

    public void onDetachedFromWindow() {
        if (mList != null) {
            // Removing a listener from an observer that is no longer alive throws, so it is
            // checked first.
            if (mList.getViewTreeObserver().isAlive()) {
                mList.getViewTreeObserver().removeOnScrollChangedListener(mListener);
            }
            mList = null;
        }
    }
}
