package com.quavolix.pullrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list of a {@link PtrRecyclerViewFrameLayout}; it keeps whether a load of more rows is running. */
public class PtrRecyclerView extends RecyclerView {
    private boolean closeLoadMore;
    private boolean loadingMore;

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns loading more rows at the list's end off (true) or on. */
    public void setCloseLoadMore(boolean close) {
        closeLoadMore = close;
        if (close) {
            loadingMore = false;
        }
    }

    public boolean isCloseLoadMore() {
        return closeLoadMore;
    }

    /** A load ended with the adapter holding dataSize rows; with none the list is emptied of what it showed. */
    public void onLoadComplete(int dataSize) {
        loadingMore = false;
        if (dataSize == 0 && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Scrolls so that the row at that position shows. */
    public void scrollToItem(int position) {
        if (position >= 0 && getAdapter() != null && position < getAdapter().getItemCount()) {
            scrollToPosition(position);
        }
    }
}
