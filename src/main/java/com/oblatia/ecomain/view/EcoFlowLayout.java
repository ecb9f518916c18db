/*
 * Builds its children once from the adapter, each with a click handler that selects it and
 * notifies the listener; onMeasure and onLayout then walk the children with the same wrap test, so
 * measured height and placed rows agree. Changing showMore or either padding triggers a new layout
 * pass; the selection is each child's selected state, set by setCurrItem.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the views of a FlowAdapter out left to right, wrapping to a new row when a row is full,
 * with paddingHorizontal between the items of a row and paddingVertical between rows. The current
 * item is shown selected; a tap on an item makes it current and tells the listener.
 * With showMore set only the first row is shown.
 */
public class EcoFlowLayout extends ViewGroup {

    private FlowAdapter adapter;
    private OnItemClickedListener onItemClickedListener;
    /**
     * -1 means no item is selected; the value is kept when a new adapter is set.
     */
    private int currItem = -1;
    private boolean showMore;
    private int paddingHorizontal;
    private int paddingVertical;

    public EcoFlowLayout(Context context) {
        super(context);
    }

    public EcoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        requestLayout();
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
        requestLayout();
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        requestLayout();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    /** Creates and binds one view per adapter item, in order. */
    @SuppressWarnings("unchecked")
    public void setFlowAdapter(FlowAdapter flowAdapter) {
        this.adapter = flowAdapter;
        // Views of a previous adapter are dropped first, so a null adapter leaves the layout
        // empty.
        removeAllViews();
        if (flowAdapter == null) {
            return;
        }
        for (int i = 0; i < flowAdapter.getItemCount(); i++) {
            // Fixed per view for the click handler below; positions are never updated later, so a
            // changed item list needs setFlowAdapter again.
            final int position = i;
            FlowViewHolder holder = flowAdapter.onCreateViewHolder(this);
            flowAdapter.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrItem(position);
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClick(position);
                    }
                }
            });
            addView(holder.itemView);
        }
        // Reapplies the kept selection to the new views; an index past the new count selects none.
        setCurrItem(currItem);
    }

    public FlowAdapter getFlowAdapter() {
        return adapter;
    }

    /** Marks the item at position selected and every other one not. */
    public void setCurrItem(int position) {
        currItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getCurrItem() {
        return currItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every item fits in one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        int usedWidth = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // rowWidth > 0 keeps the first item of a row on that row even if it alone is wider
            // than the limit. Example: widths 100, 100, 100, paddingHorizontal 10, limit 250: rows
            // of 210 and 100.
            if (rowWidth > 0 && rowWidth + paddingHorizontal + w > maxRowWidth) {
                if (showMore) {
                    // With showMore only the first row counts toward the size.
                    break;
                }
                height += rowHeight + paddingVertical;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = w;
                rowHeight = h;
                rows++;
            } else {
                rowWidth += (rowWidth > 0 ? paddingHorizontal : 0) + w;
                rowHeight = Math.max(rowHeight, h);
            }
        }
        // Adds the last open row, which the loop never closes.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth = Math.max(usedWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
        // An exact width is taken as given; otherwise the widest row plus padding, capped by the
        // offered size when that is above 0.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(usedWidth, widthSize > 0 ? widthSize : usedWidth),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean hideRest = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already holds the gap after the previous item, so for the same width this matches
            // the onMeasure test.
            if (x > getPaddingLeft() && x + w > maxRight) {
                if (showMore) {
                    // Once set it stays true, so every later child is hidden, not just the next
                    // row.
                    hideRest = true;
                }
                x = getPaddingLeft();
                y += rowHeight + paddingVertical;
                rowHeight = 0;
            }
            if (hideRest) {
                // A zero-size rect leaves hidden items with no area to draw in.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + paddingHorizontal;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /** Makes the views of a flow layout's items. */
    public abstract static class FlowAdapter<VH extends FlowViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    /** The view of one item. */
    public static class FlowViewHolder {
        /**
         * Added to the layout as is; one holder per item, none recycled.
         */
        public final View itemView;

        public FlowViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnItemClickedListener {
        void onItemClick(int position);
    }
}
