/*
 * Fills a TableLayout with a grid of cells built from a list, where the subclass supplies the view
 * for each item and, optionally, for empty cells. fillTable clears the table and takes the row
 * count as the item count divided by the column count, rounded up. It then adds one TableRow per
 * row with exactly the column count of cells, padding the last row with empty or placeholder
 * views. The column count is fixed at construction.
 */
package com.quavolix.eco.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.List;

public abstract class BaseTableLayoutHelper<B> {
    /**
     * 等于wrap_content
     */
    public static final int WRAP_CONTENT = -2;
    /**
     * 等于match_parent
     */
    public static final int MATCH_PARENT = -1;
    /**
     * Package-private so subclasses can use the context to build their cell views.
     */
    TableLayout table;
    Context context;
    /**
     * 表格列数
     */
    int columns = 2;

    /**
     * Precondition: columns must be greater than zero, since fillTable divides the item count by
     * it.
     */
    public BaseTableLayoutHelper(Context context, TableLayout table, int columns) {
        super();
        this.context = context;
        this.table = table;
        this.columns = columns;
    }

    /**
     * 填充表格
     *
     * @param brandItems 填充的数据
     * @param itemWidth  每个元素的宽度
     * @param itemHeight 每个元素的高度
     */
    public void fillTable(List<B> brandItems, int itemWidth, int itemHeight) {

        // 删除之前所有的视图
        table.setStretchAllColumns(true);
        // Clearing first makes a repeated call replace the grid instead of appending to it, and
        // stretching all columns spreads the table width over them.
        table.removeAllViews();

        // 行数及每行的列数
        int itemTotalCount = brandItems.size();
        // For example, 5 items in 2 columns give 2 full rows with a remainder of 1, so rows
        // becomes 3 and the last row holds one item and one filler cell.
        int rows = itemTotalCount / columns;
        // 余数
        int yushu = itemTotalCount % columns;
        // 如果有余数，则再加一行
        if (yushu > 0) {
            rows++;
        }
        if (itemTotalCount > 0 && rows == 0) {
            rows = 1;
        }

        // 循环添加
        for (int i = 0; i < rows; i++) {
            TableRow tableRow = new TableRow(context);
            // 每行有columns个项目
            for (int j = 0; j < columns; j++) {

                // 项的总索引
                int index = i * columns + j;

                // 当前项视图
                View itemView = null;
                // Indices past the end of the list are filler cells in the last row; an empty list
                // produces no rows at all.
                if (index >= 0 && index < itemTotalCount) {
                    // 有效项
                    itemView = createItemView(brandItems.get(index), itemWidth, itemHeight);
                } else {
                    // 空项，则添加一个占位视图
                    itemView = createEmptyView(itemWidth, itemHeight);

                    // A subclass may return null from createEmptyView to fall back on the generic
                    // placeholder.
                    if (itemView == null) {
                        itemView = createPlaceholderView(itemWidth, itemHeight);
                    }

                }

                // 根据行列创建视图
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(itemWidth, itemHeight);

                // 添加到TableRow

                tableRow.addView(itemView, layoutParams);
            }
            // 添加到TableLayout
            table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

    }


    /**
     * 创建一个空白占位符,让TableLayout中所有列等宽
     */
    public View createPlaceholderView(int itemWidth, int itemHeight) {
        ImageView iv = new ImageView(context);
        // The placeholder is square, itemWidth by itemWidth, but when fillTable adds it these
        // params are replaced by the TableRow params of itemWidth by itemHeight.
        iv.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
        View itemView = iv;
        return itemView;
    }

    /**
     * 为店部分格子创建一个空的view
     */
    public abstract View createEmptyView(int itemWidth, int itemHeight);

    /**
     * Builds the view for one list item; fillTable calls it once per item, in list order.
     */
    public abstract View createItemView(B itemModel, int itemWidth, int itemHeight);


}
