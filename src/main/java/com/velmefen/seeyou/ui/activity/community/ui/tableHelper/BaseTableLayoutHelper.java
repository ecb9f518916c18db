/*
 * Lays a list of models out as a TableLayout grid with a fixed number of columns. Subclasses build
 * the view for each model and, if they choose, for empty cells. fillTable clears the table first,
 * so it can be called again on the same layout.
 */
package com.velmefen.seeyou.ui.activity.community.ui.tableHelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.List;

public abstract class BaseTableLayoutHelper<B> {
    public static final int WRAP_CONTENT = -2;
    public static final int MATCH_PARENT = -1;
    /**
     * Must be positive, since fillTable divides by it. The constructor always overwrites this
     * default.
     */
    int columnCount = 2; // 默认两列
    TableLayout tableLayout;
    Context context;

    public BaseTableLayoutHelper(Context context,TableLayout tableLayout,int column) {
        this.context = context;
        this.tableLayout = tableLayout;
        this.columnCount = column;
    }
    public void fillTable(List<B> models,int width,int height){
        tableLayout.setStretchAllColumns(true);
        tableLayout.removeAllViews(); // 移除全部以防复用
        int dataCount = models.size();
        // The row count is rounded up. For example, 5 models in 2 columns give 2 full rows plus
        // one for the remainder, so 3 rows. The last row holds index 4 and a filler for index 5.
        int rowCount = dataCount/ columnCount;
        if(dataCount%columnCount>0) rowCount++;
        if(dataCount>0&&rowCount==0) rowCount = 1;

        for (int i = 0; i < rowCount; i++) {
            TableRow tableRow = new TableRow(context);
            for (int j = 0; j < columnCount; j++) {
                int index = i*columnCount+j;
                View itemView ;
                if(index>=0&&index<dataCount){
                    itemView = createItemView(models.get(index),width,height);
                }else {
                    // A subclass that returns null falls back to a blank ImageView filler.
                    itemView = createEmptyView(width,height);
                    if(itemView==null){
                        itemView = createBlankView(width,height);
                    }
                }
                tableRow.addView(itemView,new TableRow.LayoutParams(width, height));
            }
            // 设置行
            tableLayout.addView(tableRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 空白的View(用于Item缺失的占位)
     */
    public View createBlankView(int itemWidth,int itemHeight){
        ImageView imageView = new ImageView(context);
        // These params are replaced when fillTable adds the view with its own TableRow params of
        // width by height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,itemWidth));
        return imageView;
    }

    /**
     * 创建空布局,返回null则走  createBlankView
     */
    public abstract View createEmptyView(int width,int height);



    /**
     * 创建Item布局
     */
    public abstract View createItemView(B b,int width,int height);

}
