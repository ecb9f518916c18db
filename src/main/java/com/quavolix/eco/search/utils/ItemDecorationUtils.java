/*
 * Helpers for RecyclerView item decorations that read the layout manager to get span index, span
 * size, span count and orientation, then combine these into top, bottom, left and full-span edge
 * tests. Grid managers answer through their SpanSizeLookup, staggered grids are treated as one
 * span per item in position order, and linear managers as a single span. A missing or unknown
 * manager yields RecyclerView.NO_POSITION from the span getters.
 */
package com.quavolix.eco.search.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ItemDecorationUtils {

    private static final int DEFAULT_SPAN_SIZE = 1;

    /**
     * GridLayoutManager extends LinearLayoutManager, so the grid test must come before the linear
     * one. For staggered grids the index is computed, not read: position 7 with 3 spans gives
     * index 1, whatever column the item really occupies.
     */
    public static int getSpanIndex2(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(position, getSpanCount2(recyclerView));
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return position % getSpanCount2(recyclerView);
        } else if (layoutManager instanceof LinearLayoutManager)
            return 0;

        return RecyclerView.NO_POSITION;
    }

    public static int getSpanSize2(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return DEFAULT_SPAN_SIZE;
        } else if (layoutManager instanceof LinearLayoutManager)
            return DEFAULT_SPAN_SIZE;

        return RecyclerView.NO_POSITION;
    }

    public static int getOrientation2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        // The fallback is DEFAULT_SPAN_SIZE, value 1, which equals OrientationHelper.VERTICAL, so
        // an unknown manager is treated as vertical.
        return DEFAULT_SPAN_SIZE;
    }

    public static int getSpanCount2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager)
            return DEFAULT_SPAN_SIZE;

        return RecyclerView.NO_POSITION;
    }

    /**
     * Whether the span sizes of all items from 0 to position fit into the span count.
     *
     * @param includeEdge
     * @param recyclerView
     * @param position
     */
    public static boolean isInFirstRow(boolean includeEdge, RecyclerView recyclerView, int position) {
        // Sums span sizes from position down to 0. For example, with 4 spans and all sizes 1,
        // position 2 sums to 3, which is within 4, so true; position 4 sums to 5, so false. With
        // includeEdge false nothing is summed and the result is false.
        int indexSum = 0;
        if (includeEdge) {
            for (int i = position; i >= 0; i--) {
                indexSum += ItemDecorationUtils.getSpanSize2(recyclerView, i);
            }
        }
        return includeEdge && indexSum <= ItemDecorationUtils.getSpanCount2(recyclerView);
    }

    public static boolean fitsInRow(boolean includeEdge, RecyclerView recyclerView, int childCount, int position, int excceeds) {
        // Sums span sizes from position to childCount - 1 and compares against the span count
        // minus excceeds. For example, with 3 spans, childCount 7, position 5, excceeds 0 and all
        // sizes 1, the sum is 2 and 2 <= 3 is true.
        int indexSum = 0;
        if (includeEdge) {
            for (int i = position; i < childCount; i++) {
                indexSum += ItemDecorationUtils.getSpanSize2(recyclerView, i);
            }
        }
        return includeEdge && indexSum <= ItemDecorationUtils.getSpanCount2(recyclerView) - excceeds;
    }

    public static boolean isTopEdge(RecyclerView recyclerView, int spanCount, int position, int spanSize, int spanIndex) {
        int orientation = ItemDecorationUtils.getOrientation2(recyclerView);
        if (orientation == OrientationHelper.VERTICAL) {
            return spanIndex == 0 ? true : false;
        } else {
            // includeEdge here is position < span count, so any position at or past the span count
            // is never treated as first row.
            if (position == 0 || isInFirstRow(position < ItemDecorationUtils.getSpanCount2(recyclerView), recyclerView, position)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isBottomEdge(RecyclerView recyclerView, int spanCount, int position, int spanSize, int spanIndex) {
        int orientation = ItemDecorationUtils.getOrientation2(recyclerView);
        if (orientation == OrientationHelper.VERTICAL) {
            // For example, with 3 spans, spanIndex 2 and spanSize 1 gives 3, so the item is on the
            // bottom edge.
            return (spanIndex + spanSize == ItemDecorationUtils.getSpanCount2(recyclerView));
        } else {
            // The spanCount argument is used as childCount for fitsInRow and spanIndex as
            // excceeds; includeEdge is true only when position >= spanCount argument minus the
            // manager's span count.
            if (fitsInRow(position >= spanCount - ItemDecorationUtils.getSpanCount2(recyclerView), recyclerView, spanCount, position, spanIndex)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLeftEdge(RecyclerView recyclerView, int spanCount, int position, int spanSize, int spanIndex) {
        int orientation = ItemDecorationUtils.getOrientation2(recyclerView);
        if (orientation == OrientationHelper.VERTICAL) {
            // The orientation cases are swapped compared with isTopEdge: the first-row test
            // applies when vertical and the spanIndex test when horizontal.
            if (position == 0 || isInFirstRow(position < ItemDecorationUtils.getSpanCount2(recyclerView), recyclerView, position)) {
                return true;
            }
        } else {
            return spanIndex == 0 ? true : false;
        }

        return false;
    }

    public static boolean isFullSpan(RecyclerView recyclerView, int position) {
        // For a linear manager both values are 1, so every item counts as full span.
        return ItemDecorationUtils.getSpanCount2(recyclerView) == ItemDecorationUtils.getSpanSize2(recyclerView, position);
    }
}
