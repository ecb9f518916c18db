/*
 * An item decoration for column grids that computes each item's offsets from the edge tests in
 * ItemDecorationUtils, using a left inset, a right inset and a bottom gap given at construction.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.quavolix.eco.search.utils.ItemDecorationUtils;

public class CommonItemDecorationColumns extends ItemDecorationColumns {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Bottom gap applied to every item; left, right and this are all zero when the two-argument
     * constructor is used.
     */
    private int bottom;
    private int left;
    private int right;

    public CommonItemDecorationColumns(int columns, int space) {
        super(columns, space);
    }

    public CommonItemDecorationColumns(int left, int right, int bottom, int space) {
        super(right, space);
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void applyOffsets(Rect outRect, RecyclerView parent, int layoutManagerType, int mColumns, int childCount, int space) {
        if (!PatchProxy.proxy(new Object[]{outRect, parent, new Integer(layoutManagerType), new Integer(mColumns), new Integer(childCount), new Integer(space)}, this, patchRedirect, false, 4598, new Class[]{Rect.class, RecyclerView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // All four offsets start at zero, so any side that no edge check below sets stays
            // flush.
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            if (ItemDecorationUtils.isLeftEdge(parent, layoutManagerType, mColumns, space, childCount)) {
                outRect.top = 0;
            }
            // Items on the top edge that do not span every column get the left and right insets;
            // full-span items keep zero side offsets.
            if (ItemDecorationUtils.isTopEdge(parent, layoutManagerType, mColumns, space, childCount)) {
                if (!ItemDecorationUtils.isFullSpan(parent, mColumns)) {
                    outRect.right = this.right;
                    outRect.left = this.left;
                }
            }
            if (ItemDecorationUtils.isBottomEdge(parent, layoutManagerType, mColumns, space, childCount)) {
                if (!ItemDecorationUtils.isFullSpan(parent, mColumns)) {
                    outRect.right = this.left;
                }
            }
            // Whatever the position, each item gets the configured bottom gap, so a value of 16
            // puts 16 pixels under every cell.
            outRect.bottom = this.bottom;
        }
    }
}
