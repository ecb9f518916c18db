/*
 * Computes per-item offsets for a multi-column product grid. The inherited getItemOffsets gathers
 * item count, position, column and span size and then calls the overridden applyOffsets here,
 * which discards the parent's default layout entirely. Horizontal offsets depend on whether the
 * ItemDecorationUtils edge checks flag the item and it is not full-span. Vertical offsets depend
 * on full-span status and on whether the item falls among the final span-count positions.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.quavolix.eco.search.utils.ItemDecorationUtils;

public class HomeChannelItemDecorationColumns extends  ItemDecorationColumns{

    private int edgeSpacing;//头尾间距
    private int columnSpacing;//两列之间的间距
    private int rowSpacing;//上下商品之间的间距
    private int sectionSpacing;//两段商品之间的间距 横跨整个页面的 的商品分割间距

    /**
     * This constructor leaves edgeSpacing and this class's columnSpacing at zero, so applyOffsets
     * computes zero on every side for every item.
     */
    public HomeChannelItemDecorationColumns(int spacing, int topAdjusting) {
        super(spacing, topAdjusting);
    }

    /**
     *
     * @param edgeSpacing 头尾间距
     * @param columnSpacing 两列间距
     * @param rowSpacing 相邻行间距
     * @param sectionSpacing 跨列分割间距
     * @param topAdjusting 传给父类的第二个参数
     */
    public HomeChannelItemDecorationColumns(int edgeSpacing, int columnSpacing, int rowSpacing, int sectionSpacing, int topAdjusting) {
        // The parent keeps columnSpacing as its own spacing, but applyOffsets is overridden and
        // reads this class's copy instead.
        super(columnSpacing, topAdjusting);
        this.edgeSpacing = edgeSpacing;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
        this.sectionSpacing = sectionSpacing;
    }

    @Override
    protected void applyOffsets(Rect outRect, RecyclerView view, int totalSize, int position,
            int column, int totalColumns) {
        // Zeroed first so any side not assigned by a branch below ends at zero.
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;
        boolean isFullRow = ItemDecorationUtils.isFullSpan(view, position);
        // Both edge flags are forced false for full-span items, so a full-width item never gets
        // side margins.
        boolean isLeft = ItemDecorationUtils.isTopEdge(view, totalSize, position, totalColumns, column)&&!isFullRow;
        boolean isRight = ItemDecorationUtils.isBottomEdge(view, totalSize, position, totalColumns, column)&&!isFullRow;
        // With 10 items and a span count of 2, positions 8 and 9 pass true as the first argument
        // to fitsInRow.
        boolean isLast = ItemDecorationUtils.fitsInRow(position >= totalSize - ItemDecorationUtils.getSpanCount2(view), view, totalSize, position, column);

        //左、右
        if (isLeft) {
            // With columnSpacing 20 and edgeSpacing 24 this gives left 24 and right 10.
            outRect.right = this.columnSpacing / 2;
            outRect.left = edgeSpacing;
        }
        // Checked after isLeft, so if both flags are true the isRight values overwrite left and
        // right.
        if (isRight) {
            outRect.left = this.columnSpacing / 2;
            outRect.right = edgeSpacing;
        }
        boolean hasPre = position>=1?ItemDecorationUtils.isBottomEdge(view, totalSize, position - 1, totalColumns, column):false;
        boolean hasNext = ItemDecorationUtils.isTopEdge(view, totalSize, position+1, totalColumns, column);
        if (isFullRow) {
            // isSpecialRowEnabled returns false, so both position-1 branches are skipped and every
            // full-span item takes the zero else branch.
            if (position == 1 && !hasNext && isSpecialRowEnabled()) {
                //后一个不是第一列, 置上下 +间距
                outRect.top = columnSpacing / 2;
                outRect.bottom = columnSpacing / 2;
            } else if (position==1 && hasNext && isSpecialRowEnabled()) {
                //后一个是第一列, 只置上 +间距
                outRect.top = columnSpacing / 2;
                outRect.bottom = 0;
            } else {
                //默认不增加
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }else{
            //普通商品,上下各加半个列间距
            outRect.top = columnSpacing / 2;
            outRect.bottom = columnSpacing / 2;
        }
        //底
        if (isLast) {// 最后一行,只保留下间距
            // Runs last, so it overrides both the full-span and the normal result for items that
            // qualify.
            outRect.top = 0;
            outRect.bottom = columnSpacing / 2;
        }

    }

    /**
     * 当前始终关闭
     */
    private boolean isSpecialRowEnabled() {
        return false;
    }
}
