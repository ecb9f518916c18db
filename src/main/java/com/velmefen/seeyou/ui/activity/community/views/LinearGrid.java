package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical list of rows, each holding `line` cells of equal width, filled from a GridAdapter.
 * Used inside scrolling pages where a GridView would scroll by itself. The adapter's getView gets
 * the row the cell goes into.
 */
public class LinearGrid extends LinearLayout {

    public interface GridAdapter {
        int getCount();

        View getView(int position, View row);
    }

    public interface OnLinearGridItemClickListener_L {
        void onItemClick(View view, int position);
    }

    private GridAdapter adapter;
    private OnLinearGridItemClickListener_L onItemClickListener;
    private int line = 1;

    public LinearGrid(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Number of cells in a row. */
    public void setLine(int line) {
        this.line = Math.max(1, line);
    }

    public void setAdapter(GridAdapter adapter) {
        this.adapter = adapter;
        refresh(0);
    }

    /** Sets the adapter and rebuilds the rows from the one holding item `from`. */
    public void setAdapter(GridAdapter adapter, int from) {
        this.adapter = adapter;
        refresh(from);
    }

    public void setOnLinearGridItemClickListener(OnLinearGridItemClickListener_L listener) {
        this.onItemClickListener = listener;
    }

    public OnLinearGridItemClickListener_L getOnItemClickListener() {
        return onItemClickListener;
    }

    /** Rebuilds the rows from the one holding item `from` to the end of the adapter. */
    public void refresh(int from) {
        int firstRow = Math.max(0, from) / line;
        while (getChildCount() > firstRow) {
            removeViewAt(getChildCount() - 1);
        }
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        LinearLayout row = null;
        for (int position = firstRow * line; position < count; position++) {
            if (position % line == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(line);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = adapter.getView(position, row);
            if (cell == null) {
                continue;
            }
            final int index = position;
            // A cell that handles its own clicks keeps them.
            if (!cell.hasOnClickListeners()) cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, index);
                    }
                }
            });
            if (cell.getParent() == null) {
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
