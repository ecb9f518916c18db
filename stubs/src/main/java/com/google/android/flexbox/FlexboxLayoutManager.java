// Stand-in for Flexbox (com.google.android.flexbox) on the support RecyclerView: a layout manager that
// places items in rows, wrapping onto a new row when one is full, and scrolls the rows vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private final List<Rect> itemFrames = new ArrayList<>();
    private int verticalOffset;
    private int contentHeight;

    /**
     * The context is ignored and no direction, wrap or alignment can be set, so rows always wrap.
     */
    public FlexboxLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        itemFrames.clear();
        if (getItemCount() == 0) {
            contentHeight = 0;
            verticalOffset = 0;
            return;
        }
        int maxRight = getWidth() - getPaddingRight();
        if (getWidth() == 0) {
            maxRight = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        // Every item is bound and attached on each layout, whether in view or not, and none is
        // recycled while scrolling, whereas Flexbox's manager lays out and keeps only the items in
        // view.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            itemFrames.add(new Rect(x, y, x + w, y + h));
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        contentHeight = y + lineHeight + getPaddingBottom();
        verticalOffset = Math.max(0, Math.min(verticalOffset, contentHeight - getHeight()));
        for (int i = 0; i < getChildCount(); i++) {
            Rect f = itemFrames.get(i);
            layoutDecoratedWithMargins(getChildAt(i), f.left, f.top - verticalOffset, f.right, f.bottom - verticalOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(verticalOffset + dy, max));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
