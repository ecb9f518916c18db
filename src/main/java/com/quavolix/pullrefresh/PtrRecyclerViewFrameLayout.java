package com.quavolix.pullrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quavolix.pullrefresh.lib.PtrClassicFrameLayout;

/**
 * Pull to refresh around a {@link PtrRecyclerView}, which it makes itself as its content
 * ({@link #getRecyclerView()}). A pull needs a header ({@link #setHeaderView}); refreshing and
 * loading more can each be turned off.
 */
public class PtrRecyclerViewFrameLayout extends PtrClassicFrameLayout {
    private final PtrRecyclerView recyclerView;

    public PtrRecyclerViewFrameLayout(Context context) {
        this(context, null);
    }

    public PtrRecyclerViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrRecyclerViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new PtrRecyclerView(context);
        addView(recyclerView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** True: pulling down no longer refreshes; the list scrolls as usual. */
    public void setCloseRefresh(boolean close) {
        setEnabled(!close);
    }

    public void setCloseLoadMore(boolean close) {
        recyclerView.setCloseLoadMore(close);
    }
}
