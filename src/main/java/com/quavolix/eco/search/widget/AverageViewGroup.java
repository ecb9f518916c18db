/*
 * Lays out hot-word TextViews in a grid of equal-width cells, averageCount to a row, with 8 dp
 * between cells and between rows. setData inflates one view per word, wires its click to the item
 * listener with its index, and reports an exposure for it. onMeasure forces every child to the
 * cell width and takes the tallest child as the height of every row. onLayout then places the
 * children row by row, using the same cell width and row height.
 */
package com.quavolix.eco.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.eco.search.R;
import com.oblatia.ecobase.listener.OnGaExposureListener;
import com.oblatia.ecobase.model.HomeHotWordModel;

import java.util.HashMap;
import java.util.List;

/**
 * Shows hot words in rows of equal cells, averageCount words a row.
 */
public class AverageViewGroup extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Starts at 4 until setAverageCount is called; the setter clamps it to at least 1, so the
     * divisions by averageCount below never divide by zero.
     */
    private int averageCount = 4;
    private final int spacing;
    private OnItemClickListener onItemClickListener;
    private OnGaExposureListener onGaExposureListener;

    public AverageViewGroup(Context context) {
        this(context, null);
    }

    public AverageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels and truncates the result; at density 2.75, for example, 8 × 2.75
        // = 22 px.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAverageCount(int averageCount) {
        this.averageCount = Math.max(1, averageCount);
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnGaExposureListener(OnGaExposureListener listener) {
        this.onGaExposureListener = listener;
    }

    public void setData(List<HomeHotWordModel.HotWordList> words) {
        removeAllViews();
        if (words == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < words.size(); i++) {
            HomeHotWordModel.HotWordList word = words.get(i);
            // Inflated with attachToRoot false, so the addView call below attaches each word
            // exactly once.
            TextView view = (TextView) inflater.inflate(R.layout.eco_search_flow_word, this, false);
            view.setText(word == null ? "" : word.keyword);
            // The loop index is copied into a final local so each click listener reports its own
            // word's position.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(view);
            // The listener has to be set before setData; a listener set afterwards gets no
            // exposures for the views that are already added.
            if (onGaExposureListener != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("keyword", word == null ? "" : word.keyword);
                onGaExposureListener.onExposure(view, i, map);
            }
        }
    }

    private int cellWidth(int width) {
        // For example, width 1080 with no padding, spacing 22 and 4 cells gives inner = 1080 − 66
        // = 1014 and cell = 253, because integer division drops the 2 px left over. Math.max keeps
        // a very narrow width from giving a negative cell.
        int inner = width - getPaddingLeft() - getPaddingRight() - spacing * (averageCount - 1);
        return Math.max(0, inner / averageCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellWidth(width);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Rounds up: 5 children at 4 a row gives (5 + 3) / 4 = 2 rows; 0 children gives 0 rows and
        // a height of padding only.
        int rows = (getChildCount() + averageCount - 1) / averageCount;
        // Spacing goes only between rows, never after the last one, hence rows − 1.
        int height = getPaddingTop() + getPaddingBottom() + rows * rowHeight + Math.max(0, rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell width is recomputed from the laid-out width instead of being stored from
        // onMeasure.
        int cell = cellWidth(r - l);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / averageCount;
            int column = i % averageCount;
            int x = getPaddingLeft() + column * (cell + spacing);
            int y = getPaddingTop() + row * (rowHeight + spacing);
            // The child's measured width equals the cell width, because onMeasure measured it
            // EXACTLY.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
