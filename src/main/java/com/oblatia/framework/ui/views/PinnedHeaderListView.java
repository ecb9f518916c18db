/*
 * Keeps a copy of the current section's header drawn over the top of a ListView. The list is its
 * own scroll listener. onScroll maps the first visible row to a section and gets that section's
 * header view from the adapter. It lays that view out by hand and works out headerOffset from the
 * next header row on screen. dispatchDraw then paints the copy over the rows. A client's scroll
 * listener is stored apart and called first.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of sections whose current section's header stays pinned at the top while its items
 * scroll under it; the next section's header pushes it up and takes its place. The adapter says
 * which rows are headers (PinnedSectionedHeaderAdapter, e.g. SectionedBaseAdapter).
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener onScrollListener;
    private PinnedSectionedHeaderAdapter adapter;
    /**
     * Pinned header view; it has no parent, so ensurePinnedHeaderLayout measures and lays it out.
     */
    private View currentHeader;
    /**
     * View type of currentHeader; the view is offered back to the adapter for reuse only while the
     * type stays the same.
     */
    private int currentHeaderViewType = 0;
    /**
     * Zero or negative: how far the pinned header is shifted up.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The list reports scrolls to itself; the overridden setOnScrollListener below only stores
        // the client's listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        currentHeader = null;
        // Any other adapter turns pinning off, since dispatchDraw draws nothing while adapter is
        // null.
        this.adapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Rows added with addHeaderView come before the adapter's rows and are subtracted here.
        int position = firstVisibleItem - getHeaderViewsCount();
        // Before the adapter's rows or past them, nothing is pinned.
        if (adapter == null || adapter.getCount() == 0 || position < 0 || position >= adapter.getCount()) {
            currentHeader = null;
            headerOffset = 0;
            invalidate();
            return;
        }
        int section = adapter.getSectionForPosition(position);
        int viewType = adapter.getSectionViewType(section);
        View convertView = viewType == currentHeaderViewType ? currentHeader : null;
        currentHeader = adapter.getHeaderView(section, convertView, this);
        currentHeaderViewType = viewType;
        ensurePinnedHeaderLayout(currentHeader);
        headerOffset = 0;
        // Walks the visible rows; list child i shows adapter row position + i.
        for (int i = 0; i < visibleItemCount && position + i < adapter.getCount(); i++) {
            if (!adapter.isSectionHeader(position + i)) {
                continue;
            }
            View headerRow = getChildAt(i);
            if (headerRow == null) {
                continue;
            }
            float top = headerRow.getTop();
            // Reset first, since a row hidden on an earlier scroll may have moved down again.
            headerRow.setVisibility(VISIBLE);
            // Example: a pinned header 40px tall and a header row at top 30 give headerOffset -10,
            // so the copy is drawn 10px higher.
            if (top > 0 && top <= currentHeader.getMeasuredHeight()) {
                // The next section's header pushes the pinned one up.
                headerOffset = top - currentHeader.getMeasuredHeight();
            } else if (top <= 0) {
                // The pinned copy stands in for the row header under it.
                headerRow.setVisibility(INVISIBLE);
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void ensurePinnedHeaderLayout(View header) {
        if (header.getLayoutParams() == null) {
            // The pinned copy has no parent to give it params, and a laid-out TextView needs them.
            header.setLayoutParams(generateDefaultLayoutParams());
        }
        // Measuring is skipped when no layout is pending and the width already matches the list's.
        if (!header.isLayoutRequested() && header.getWidth() == getWidth()) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // A fixed positive height is used exactly; any other height lets the header take its own
        // natural height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || currentHeader == null) {
            return;
        }
        // Save and restore keep the translate and clip from reaching later drawing.
        int saved = canvas.save();
        canvas.translate(0, headerOffset);
        // Clipped to the header's height so nothing it draws below itself shows over the rows.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }

    /** An adapter whose rows are sections, each a header row followed by its items. */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getHeaderView(int section, View convertView, ViewGroup parent);

        /**
         * Headers of sections with equal types can reuse each other's view.
         */
        int getSectionViewType(int section);

        int getCount();
    }
}
