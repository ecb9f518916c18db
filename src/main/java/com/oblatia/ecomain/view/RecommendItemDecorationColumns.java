/*
 * Spaces the grid items that come after a header block. Each such item gets a gap below it, and an
 * item at the start or end of a row gets half the gap on its inner side, so two neighbouring
 * columns together add one full gap. Orientation and span count are read from the layout manager
 * on the first offset request and cached, and the edge tests read those cached values. Nothing is
 * applied until setHeaderCount is given a nonzero count.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecommendItemDecorationColumns extends ItemDecorationColumns {
    private static final int VERTICAL = OrientationHelper.VERTICAL;
    private List<Integer> spanSizes;
    /**
     * Gap in pixels, taken from the constructor's top argument.
     */
    private int space;
    /**
     * -1 means not read yet; it is filled once from the layout manager and then never refreshed.
     */
    private int orientation = -1;
    private int spanCount = -1;
    private int headerCount;
    private boolean enabled;

    public RecommendItemDecorationColumns(int top, int columnCount) {
        super(top, columnCount);
        space = top;
        spanSizes = new ArrayList<Integer>();

    }

    @Override
    protected void applyOffsets(Rect outRect, RecyclerView parent, int childCount, int position, int spanSize, int spanIndex) {
        // All sides are reset first, so the superclass values are replaced. With space 20 in a
        // vertical two-column grid, the left item gets right 10 and the right item gets left 10, a
        // 20 px gap between them; an item spanning both columns gets both 10s. Every item gets
        // bottom 20, and top always ends at 0.
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;
        if (isTopEdge(parent, childCount, position, spanSize, spanIndex)) {
            outRect.top = 0;
        }
        if (isLeftEdge(parent, childCount, position, spanSize, spanIndex)) {
            outRect.right = space/2;
        }
        if (isRightEdge(parent, childCount, position, spanSize, spanIndex)) {
            outRect.left = space/2;
        }
        outRect.bottom =  space;
    }

    protected int getSpanIndex3(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup =
                    ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            // Uses the cached spanCount, so it relies on getItemOffsets having filled it first.
            return lookup.getSpanIndex(pos, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For staggered grids the column is taken as the position modulo the span count, e.g.
            // position 7 with 3 columns gives 1.
            return pos % spanCount;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 0;
        }
        return -1;
    }

    protected int getSpanSize3(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup =
                    ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            return lookup.getSpanSize(pos);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 1;
        }
        return -1;
    }

    protected int getOrientation3(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this first branch; the
        // result is the same because both share getOrientation.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        return OrientationHelper.VERTICAL;
    }

    protected int getSpanCount3(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 1;
        }
        return -1;
    }

    protected boolean isFirstRow(boolean isFirstRow, RecyclerView parent, int pos) {
        int size = 0;
        // Sums the span sizes from position 0 through pos; the item is in the first row when they
        // fit in one row. With 3 columns and spans 1, 1, 2, position 2 sums to 4 and is not in the
        // first row.
        if (isFirstRow) {
            for (int i = pos; i >= 0; --i) {
                size += getSpanSize3(parent, i);
            }
        }
        isFirstRow = isFirstRow && size <= spanCount;
        return isFirstRow;
    }

    protected boolean isLastRow(boolean isLastRow, RecyclerView parent, int childCount, int pos, int spanIndex) {
        int size = 0;
        // Sums the span sizes from pos to the last item and checks that they fit in the rest of
        // the current row. With 3 columns and 5 single-span items, position 3 (span index 0) sums
        // to 2, which is at most 3, so it is in the last row.
        if (isLastRow) {
            for (int i = pos; i < childCount; ++i) {
                size += getSpanSize3(parent, i);
            }
        }
        isLastRow = isLastRow && size <= spanCount - spanIndex;
        return isLastRow;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Returns before touching outRect for positions 0 through headerCount: with a count of 2,
        // positions 0, 1 and 2 get no offsets from here, and a count of 0 skips every item.
        if(pos<=headerCount || headerCount==0){
            //只处理header之后的item
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == -1) {
            orientation = getOrientation3(parent);
        }
        if (spanCount == -1) {
            spanCount = getSpanCount3(parent);
        }
        int childCount = parent.getLayoutManager().getItemCount();
        int spanSize = getSpanSize3(parent, pos);
        int spanIndex = getSpanIndex3(parent, pos);
        // With no usable span count (an unknown layout manager gives -1), the superclass offsets
        // are kept.
        if (spanCount < 1) {
            return;
        }
        applyOffsets(outRect, parent, childCount, pos, spanSize, spanIndex);
    }

    protected boolean isTopEdge(RecyclerView parent, int childCount,
                                int position, int spanSize, int spanIndex) {
        if (orientation == VERTICAL) {
            // Only positions below the span count go on to the span-sum test.
            return position == 0 || isFirstRow(position < spanCount, parent, position);
        }
        return spanIndex == 0;
    }

    protected boolean isLeftEdge(RecyclerView parent, int childCount,
                                 int position, int spanSize, int spanIndex) {
        if (orientation == VERTICAL) {
            return spanIndex == 0;
        }
        return position == 0 || isFirstRow(position < spanCount, parent, position);
    }

    protected boolean isRightEdge(RecyclerView parent, int childCount,
                                  int position, int spanSize, int spanIndex) {
        if (orientation == VERTICAL) {
            // Vertical: the item ends in the last column, e.g. span index 1 with span size 2 in 3
            // columns. Horizontal: the item is in the last line of items, checked by isLastRow.
            return spanIndex + spanSize == spanCount;
        }
        return isLastRow(position >= childCount - spanCount, parent, childCount, position, spanIndex);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHeaderCount(int headerCount) {
        // A count of 0, the default, turns off all offsets from this decoration.
        this.headerCount = headerCount;
    }
}
