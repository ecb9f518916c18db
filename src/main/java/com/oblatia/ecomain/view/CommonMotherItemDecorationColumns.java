/*
 * Sets the spacing of each goods cell in the applyOffsets hook of ItemDecorationColumns: the two
 * ItemDecorationUtils edge checks pick which side of a cell gets the outer spacing and which gets
 * half the gap, and a last-row check picks bottomSpacing over middleSpacing.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.quavolix.eco.search.utils.ItemDecorationUtils;

/**
 * Two-column goods of the mother-and-baby channel: middleSpacing between the columns and between
 * rows, leftSpacing/rightSpacing at the outer sides, bottomSpacing under the last row. Full-span
 * rows get no offsets.
 */
public class CommonMotherItemDecorationColumns extends ItemDecorationColumns {

    private int middleSpacing;
    private int leftSpacing;
    private int rightSpacing;
    private int bottomSpacing;

    public CommonMotherItemDecorationColumns(int middleSpacing, int leftSpacing, int rightSpacing, int bottomSpacing, int spanCount) {
        super(middleSpacing, 0);
        this.middleSpacing = middleSpacing;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    protected void applyOffsets(Rect outRect, RecyclerView view, int totalSize, int position,
            int column, int totalColumns) {
        // Starts at zero, so a cell that passes neither edge check gets no side offsets.
        outRect.set(0, 0, 0, 0);
        if (ItemDecorationUtils.isFullSpan(view, position)) {
            return;
        }
        if (ItemDecorationUtils.isTopEdge(view, totalSize, position, totalColumns, column)) {
            outRect.left = leftSpacing;
            // Two neighbours each take middleSpacing / 2 to make one gap; an odd value loses a
            // pixel, 11 giving 5 + 5.
            outRect.right = middleSpacing / 2;
        }
        if (ItemDecorationUtils.isBottomEdge(view, totalSize, position, totalColumns, column)) {
            outRect.left = middleSpacing / 2;
            outRect.right = rightSpacing;
        }
        // If getSpanCount2 returns 2 and totalSize is 10, the first argument is true for positions
        // 8 and 9; fitsInRow makes the final call.
        boolean lastRow = ItemDecorationUtils.fitsInRow(position >= totalSize - ItemDecorationUtils.getSpanCount2(view), view, totalSize, position, column);
        outRect.bottom = lastRow ? bottomSpacing : middleSpacing;
    }
}
