package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.quavolix.eco.search.utils.ItemDecorationUtils;

/**
 * Two-column goods grid under full-width rows: the outer side of each column gets edgeSpacing, the
 * inner side half of columnSpacing, and every goods item rowSpacing below it. Full-span rows get
 * no offsets, and so do the rows before the recommend header index (the page header and titles).
 */
public class CollectDoubleDecorationColumns extends ItemDecorationColumns {

    private int edgeSpacing;
    private int columnSpacing;
    private int rowSpacing;
    private int recommendHeaderIndex;

    public CollectDoubleDecorationColumns(int edgeSpacing, int columnSpacing, int rowSpacing, int spanCount) {
        super(columnSpacing, 0);
        this.edgeSpacing = edgeSpacing;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    protected void applyOffsets(Rect outRect, RecyclerView view, int totalSize, int position,
            int column, int totalColumns) {
        outRect.set(0, 0, 0, 0);
        if (position < recommendHeaderIndex || ItemDecorationUtils.isFullSpan(view, position)) {
            return;
        }
        if (ItemDecorationUtils.isTopEdge(view, totalSize, position, totalColumns, column)) {
            outRect.left = edgeSpacing;
            outRect.right = columnSpacing / 2;
        }
        if (ItemDecorationUtils.isBottomEdge(view, totalSize, position, totalColumns, column)) {
            outRect.left = columnSpacing / 2;
            outRect.right = edgeSpacing;
        }
        outRect.bottom = rowSpacing;
    }

    /**
     * Adapter position of the first recommended goods row.
     */
    public void setRecommendHeaderIndex(int recommendHeaderIndex) {
        this.recommendHeaderIndex = recommendHeaderIndex;
    }
}
