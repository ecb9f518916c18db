/*
 * Positions run headers first, then the wrapped adapter's rows, then the footers while they are
 * enabled. Each call into the wrapped adapter subtracts getHeaderCount from the position, and the
 * observer set up in the constructor adds it back to the wrapped adapter's change notices. Headers
 * and footers get negative view types that encode their index, which onCreateViewHolder decodes to
 * find the view again. Full-width rows come from isFullSpan, applied through adjustSpanSize for
 * grids and onViewAttachedToWindow for staggered grids.
 */
package com.oblatia.ecobase.widget.recycle;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with header views before and footer views after its rows. Headers and
 * footers take a whole row in grid layouts; binding the last row asks the OnLoadMoreListener for
 * the next page.
 */
public class WrapAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types count up from here by header index, footer types from TYPE_FOOTER_BASE; with
     * one header and two footers the types are -100000, -200000 and -199999. The wrapped adapter's
     * own types have to stay outside both ranges.
     */
    private static final int TYPE_HEADER_BASE = -100000;
    private static final int TYPE_FOOTER_BASE = -200000;

    /** Rows of the wrapped adapter that take a whole grid row too. */
    public interface OnAdjustSpanSizeListener {
        boolean isFullSpan(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnHeaderBindListener {
        void onBindHeader(RecyclerView.ViewHolder holder, int position);
    }

    private final A adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private boolean footerEnabled = true;
    private boolean loadMoreEnabled = true;
    private OnAdjustSpanSizeListener onAdjustSpanSizeListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnHeaderBindListener onHeaderBindListener;
    private RecyclerView recyclerView;

    public WrapAdapter(A adapter) {
        this.adapter = adapter;
        // The observer forwards the wrapped adapter's changes for as long as the wrapped adapter
        // holds it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Shifted by the headers: with two headers, an insert at inner position 0 is told
                // as position 2.
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is told as a full change rather than shifted, so no move animation runs.
                notifyDataSetChanged();
            }
        });
    }

    public A getAdapter() {
        return adapter;
    }

    public void addHeaderView(View view) {
        // A view already in the list is not added twice, since it can only hold one row.
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            // A full change, because every row after the new header shifts by one.
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footers.contains(view)) {
            // Footers come after the last row, so no earlier position moves, but the whole list is
            // still redrawn.
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void clearFooterViews() {
        if (!footers.isEmpty()) {
            footers.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getHeadersCount() {
        return getHeaderCount();
    }

    /** Footers shown: none while footers are disabled. */
    public int getFooterCount() {
        return footerEnabled ? footers.size() : 0;
    }

    public void setFooterEnabled(boolean enabled) {
        // Only a real change notifies, since the footer rows appear or vanish with the count.
        if (footerEnabled != enabled) {
            footerEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /** Shows or hides the footer views while keeping their rows. */
    public void setFooterVisible(boolean visible) {
        // Unlike setFooterEnabled, nothing is notified: getItemCount is unchanged and a gone
        // footer keeps its position but takes no space.
        for (View footer : footers) {
            footer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnAdjustSpanSizeListener(OnAdjustSpanSizeListener listener) {
        this.onAdjustSpanSizeListener = listener;
    }

    /** Whether binding the last row asks the OnLoadMoreListener for the next page (on at first). */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnHeaderBindListener(OnHeaderBindListener listener) {
        this.onHeaderBindListener = listener;
    }

    public boolean isHeader(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooter(int position) {
        // Every position at or past headers plus inner rows counts as a footer; callers only ask
        // below getItemCount.
        return position >= getHeaderCount() + adapter.getItemCount();
    }

    private boolean isFullSpan(int position) {
        if (isHeader(position) || isFooter(position)) {
            return true;
        }
        // The listener gets the inner position: with one header, wrapper position 5 asks
        // isFullSpan(4).
        return onAdjustSpanSizeListener != null && onAdjustSpanSizeListener.isFullSpan(position - getHeaderCount());
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Sets this adapter on recyclerView and lets headers, footers and full-span rows fill a grid row. */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The layout manager has to be on recyclerView before this call, or adjustSpanSize finds
        // no GridLayoutManager and sets no lookup.
        recyclerView.setAdapter(this);
        adjustSpanSize(recyclerView);
    }

    public void adjustSpanSize(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With spanCount 3, a header, a footer or a full-span row fills its grid row,
                    // and other rows sit three to a row.
                    return isFullSpan(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + adapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            // Footer index is position minus headers minus inner rows: with one header and ten
            // rows, position 11 is footer 0, type -200000.
            return TYPE_FOOTER_BASE + position - getHeaderCount() - adapter.getItemCount();
        }
        // The inner type is passed on unchanged, so it must not fall inside the header or footer
        // ranges.
        return adapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            // Headers and footers have no id; inner rows keep the wrapped adapter's ids.
            return RecyclerView.NO_ID;
        }
        return adapter.getItemId(position - getHeaderCount());
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: type -99998 is header 2.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            return new FixedViewHolder(detach(headers.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            return new FixedViewHolder(detach(footers.get(viewType - TYPE_FOOTER_BASE)));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Each header or footer is one View reused by every holder made for its type, so it is removed
     * from any earlier parent first; adding a view that still has a parent would throw.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are bound only through the listener, with the wrapper position, which for a
        // header equals its index; footers are not bound at all.
        if (isHeader(position)) {
            if (onHeaderBindListener != null) {
                onHeaderBindListener.onBindHeader(holder, position);
            }
        } else if (!isFooter(position)) {
            int inner = position - getHeaderCount();
            adapter.onBindViewHolder(holder, inner);
            // With 20 inner rows this fires on binding inner row 19, and it fires on every bind of
            // that row, not once per page.
            if (inner == adapter.getItemCount() - 1 && loadMoreEnabled && onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Grids take span sizes from adjustSpanSize; staggered grids read full span from each
        // attached view's params, so it is set here. A position below zero means the holder has no
        // layout position yet and is skipped.
        int position = holder.getLayoutPosition();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && position >= 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(isFullSpan(position));
        }
    }
}
