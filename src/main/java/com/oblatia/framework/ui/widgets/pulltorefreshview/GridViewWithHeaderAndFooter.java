package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with whole-width rows above its items (headers) and below them (footers), such as a banner
 * over a goods grid and a "load more" row under it. Each header or footer takes one row: its first
 * cell holds the view stretched over the grid's width, the other cells of the row are empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapperAdapter wrapper;
    /** Set by setNumColumns (also from the layout attribute, before the fields below exist). */
    private int numColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
        changed();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        changed();
    }

    public void addFooterView(View view) {
        footers.add(view);
        changed();
    }

    public boolean removeHeaderView(View view) {
        boolean removed = headers.remove(view);
        changed();
        return removed;
    }

    public boolean removeFooterView(View view) {
        boolean removed = footers.remove(view);
        changed();
        return removed;
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter != null ? new WrapperAdapter(adapter) : null;
        super.setAdapter(wrapper);
    }

    private int columns() {
        if (numColumns > 0) {
            return numColumns;
        }
        return getNumColumns() > 0 ? getNumColumns() : 1;
    }

    private void changed() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        WrapperAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        private int itemCells() {
            int count = inner.getCount();
            return (count + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footers.size() * columns();
        }

        /** The item's place in the wrapped adapter, or -1 for a header, footer or empty cell. */
        private int innerPosition(int position) {
            int p = position - headerCells();
            return p >= 0 && p < inner.getCount() ? p : -1;
        }

        @Override
        public Object getItem(int position) {
            int p = innerPosition(position);
            return p >= 0 ? inner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = innerPosition(position);
            return p >= 0 ? inner.getItemId(p) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = innerPosition(position);
            return p >= 0 ? inner.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = innerPosition(position);
            return p >= 0 && inner.isEnabled(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = innerPosition(position);
            if (p >= 0) {
                return inner.getView(p, convertView, parent);
            }
            View whole = null;
            int columns = columns();
            if (position < headerCells()) {
                whole = headers.get(position / columns);
            } else if (position >= headerCells() + itemCells()) {
                whole = footers.get((position - headerCells() - itemCells()) / columns);
            }
            if (whole != null && position % columns == 0) {
                // one holder a header or footer: a new one, made for a measure, would take the view out of the row shown
                return whole.getParent() instanceof FullWidthLayout ? (View) whole.getParent() : new FullWidthLayout(whole);
            }
            // the rest of a header/footer row, or the empty end of the last item row
            View empty = new View(parent.getContext());
            empty.setMinimumHeight(whole != null ? whole.getMeasuredHeight() : 0);
            return empty;
        }
    }

    /** Holds a header or footer stretched over the grid's width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(View content) {
            super(content.getContext());
            ViewParent parent = content.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(content);
            }
            addView(content);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
