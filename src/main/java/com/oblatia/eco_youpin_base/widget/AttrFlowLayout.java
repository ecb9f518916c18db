/*
 * Lays out the adapter's item views in rows and keeps them in step with the adapter.
 * setFlowAdapter links the adapter to this layout through its host field, and bindItems then grows
 * or shrinks the holder list to the adapter's count and binds every item. The adapter's refresh
 * calls bindItems again through that link. onMeasure and onLayout apply the same wrapping rule: an
 * item moves to a new row when the current row plus one horizontal gap plus the item would pass
 * the inner width. The first item of a row never wraps.
 */
package com.oblatia.eco_youpin_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of one SKU attribute's values: the adapter's item views go left to right and wrap
 * to new rows, with the horizontal and vertical gaps set here. A click on an item tells the click
 * listener, which asks the adapter whether the item ends selected (isItemEnabled).
 */
public class AttrFlowLayout extends ViewGroup {

    /**
     * position is the item's index in the adapter, fixed when its view was made.
     */
    public interface OnItemClickedListener {
        void onItemClick(int position);
    }

    public static class FlowViewHolder {
        public final View itemView;

        public FlowViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class FlowAdapter<VH extends FlowViewHolder> {
        /**
         * Set by setFlowAdapter and cleared when another adapter replaces this one, so refresh on
         * a detached adapter does nothing.
         */
        private AttrFlowLayout host;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH viewHolder, int position);

        /** Called on a click of position; returns whether the item ends selected. */
        public boolean isItemEnabled(int position) {
            return true;
        }

        /** Binds every item again (and makes or drops item views when the count changed). */
        public void refresh() {
            if (host != null) {
                host.bindItems();
            }
        }
    }

    private FlowAdapter adapter;
    /**
     * Index i holds the view of adapter item i, added as child i in the same order.
     */
    private final List<FlowViewHolder> holders = new ArrayList<>();
    private OnItemClickedListener onItemClickedListener;
    private int paddingHorizontal;
    private int paddingVertical;

    public AttrFlowLayout(Context context) {
        this(context, null);
    }

    public AttrFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gap between two items of a row. */
    public void setPaddingHorizontal(int px) {
        paddingHorizontal = px;
        requestLayout();
    }

    /** The gap between two rows. */
    public void setPaddingVertical(int px) {
        paddingVertical = px;
        requestLayout();
    }

    public FlowAdapter getFlowAdapter() {
        return adapter;
    }

    public void setFlowAdapter(FlowAdapter flowAdapter) {
        // Only a different adapter drops the old views; setting the same adapter again keeps its
        // holders and just binds them again.
        if (adapter != flowAdapter) {
            if (adapter != null) {
                adapter.host = null;
            }
            // The old holders came from the old adapter, so none of them are reused by the new
            // one.
            removeAllViews();
            holders.clear();
            adapter = flowAdapter;
        }
        if (adapter != null) {
            adapter.host = this;
        }
        bindItems();
    }

    public OnItemClickedListener getOnItemClickedListener() {
        return onItemClickedListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @SuppressWarnings("unchecked")
    void bindItems() {
        // With no adapter the count is 0, so every item view is removed and the adapter is never
        // called.
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Holders are removed from the end, so every remaining holder keeps the index its click
        // listener captured.
        while (holders.size() > count) {
            FlowViewHolder holder = holders.remove(holders.size() - 1);
            removeView(holder.itemView);
        }
        while (holders.size() < count) {
            FlowViewHolder holder = adapter.onCreateViewHolder(this);
            // Captured once. It stays right because new holders are only ever appended, and each
            // gets the next free index.
            final int position = holders.size();
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClick(position);
                    }
                }
            });
            holders.add(holder);
            addView(holder.itemView);
        }
        // Every holder is bound on every call, including holders that already existed, so changed
        // data shows without new views.
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so all items are measured into one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first item of a row takes no gap. Later items add paddingHorizontal before them.
            int needed = rowWidth == 0 ? w : rowWidth + paddingHorizontal + w;
            // rowWidth > 0 keeps an item wider than maxWidth on its own row, so it never leaves an
            // empty row behind.
            if (rowWidth > 0 && needed > maxWidth) {
                // Each finished row adds its height, plus the vertical gap when it is not the
                // first row. For example, two rows 30 px tall with an 8 px gap give 30 + (30 + 8)
                // = 68.
                height += rowHeight + (firstRow ? 0 : paddingVertical);
                firstRow = false;
                widest = Math.max(widest, rowWidth);
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, h);
            }
        }
        // Adds the last row, which the loop never closes. With no visible child the height stays
        // 0.
        if (rowWidth > 0) {
            height += rowHeight + (firstRow ? 0 : paddingVertical);
            widest = Math.max(widest, rowWidth);
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, so the right limit is the width minus the
        // right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Here x already includes the gap after the previous item. x + w > maxRight is
            // therefore the same test as needed > maxWidth in onMeasure, so both passes break the
            // rows at the same items.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + paddingVertical;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + paddingHorizontal;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
