/*
 * setFullSpan acts according to the list's layout manager. A grid gets a span lookup that gives
 * matching view types the whole span count. A staggered grid gets an attach listener that flags
 * matching children as full span. Any other layout manager is left as it is.
 */
package com.oblatia.ecobase.widget.PinnedDecoration.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Lets rows of the given view types take the whole width of a grid or staggered grid, while the
 * other rows keep their cells.
 */
public class FullSpanUtil {

    /**
     * Call after the layout manager is set; each further call wraps the previous lookup or adds
     * another listener rather than replacing it.
     */
    public static void setFullSpan(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int... fullSpanTypes) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The existing lookup is kept and consulted for the other rows, so earlier span rules
            // still hold; with 2 spans a header type gets 2 while a cell keeps what the old lookup
            // returns.
            final GridLayoutManager.SpanSizeLookup old = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanType(adapter.getItemViewType(position), fullSpanTypes)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final RecyclerView list = recyclerView;
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Staggered grids keep full span on each child's layout params, so it is set
                    // on each matching child as it attaches rather than through a lookup.
                    RecyclerView.ViewHolder holder = list.getChildViewHolder(view);
                    if (holder != null && isFullSpanType(holder.getItemViewType(), fullSpanTypes)
                            && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            });
        }
    }

    private static boolean isFullSpanType(int viewType, int[] fullSpanTypes) {
        if (fullSpanTypes != null) {
            for (int type : fullSpanTypes) {
                if (type == viewType) {
                    return true;
                }
            }
        }
        return false;
    }
}
