/*
 * Base decoration for column grids. getItemOffsets collects the item count from the layout
 * manager, the adapter position, and the helper's span index and span size. It returns early when
 * the span count is below 1 and otherwise passes everything to applyOffsets, which subclasses can
 * replace while reusing the data gathering. The default layout gives flagged edge items a
 * half-spacing inner side and every item a full spacing below.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavolix.eco.search.utils.ItemDecorationUtils;

public class ItemDecorationColumns extends RecyclerView.ItemDecoration{
    private int spacing = 0;

    public ItemDecorationColumns(int spacing, int topHeight) {
        this.spacing = spacing;
    }

    protected void applyOffsets(Rect outRect, RecyclerView view, int totalSize, int position, int column, int totalColumns){
        // Zeroed first so only the sides set below carry values.
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;
        if (ItemDecorationUtils.fitsInRow(position >= totalSize - ItemDecorationUtils.getSpanCount2(view), view, totalSize, position, column)) {
            outRect.top = 0;
        }
        //左边第一个向右+间距
        if (ItemDecorationUtils.isTopEdge(view, totalSize, position, totalColumns, column)) {//第一列
            // With spacing 16, an item flagged by isTopEdge gets right 8, one flagged by
            // isBottomEdge gets left 8, and one flagged by both gets both.
            outRect.right = spacing / 2;
        }

        //右边第二个向左+间距
        if (ItemDecorationUtils.isBottomEdge(view, totalSize, position, totalColumns, column)) {//第二列
            outRect.left = spacing / 2;
        }

        //下边距加整个间距
        outRect.bottom = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemCount = parent.getLayoutManager().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        int column = ItemDecorationUtils.getSpanIndex2(parent, position);
        int totalColumns = ItemDecorationUtils.getSpanSize2(parent, position);

        // A span count below 1 leaves outRect as the default ItemDecoration set it, which is all
        // zeros.
        if (ItemDecorationUtils.getSpanCount2(parent) < 1) {
            return;
        }

        applyOffsets(outRect, parent, itemCount, position, column, totalColumns);
    }
}
