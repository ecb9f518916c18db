/*
 * Lets a plain grid show a sectioned adapter. setAdapter puts a StickyGridHeadersSimpleAdapter
 * behind a HeaderAdapter, which flattens it into grid positions: each position is a wrapped item,
 * a header cell or an empty filler. That table is rebuilt whenever the wrapped data or the column
 * count changes. On each draw, getStickyState checks the first visible position against the table,
 * and dispatchDraw paints the top section's header over the children, reusing one cached header
 * view until the section changes. setNumColumns must reach the wrapper so its rows line up with
 * the grid's.
 */
package com.oblatia.ecomain.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.oblatia.ecobase.constants.EnumStickyState;

import java.util.ArrayList;
import java.util.List;

/**
 * The FooterGridView (footers after the items) that also shows section headers: an adapter that
 * is a StickyGridHeadersSimpleAdapter gets each section's header as a full-width row before the
 * section, the section's last row filled up with empty cells. With sticky headers on, the header
 * of the section at the top stays drawn over the top once its own row has scrolled away.
 */
public class StickyGridHeadersGridView extends FooterGridView {
    /**
     * When false, getStickyState never reports STICKY, so no header is pinned.
     */
    private boolean areHeadersSticky = true;
    /**
     * Null while the grid holds an adapter that is not sectioned; every header path then stays
     * off.
     */
    private HeaderAdapter headerAdapter;
    /**
     * The pinned header view, kept between draws and passed back as convertView when the section
     * changes.
     */
    private View stickyHeader;
    /**
     * Wrapped position of the first item of the section that stickyHeader shows; -1 forces a new
     * header view on the next draw.
     */
    private int stickySection = -1;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
        // Redraws so dispatchDraw adds or drops the pinned header at once.
        invalidate();
    }

    public boolean areHeadersSticky() {
        return areHeadersSticky;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // The wrapper lays headers and fillers out by columns, so it must rebuild its rows for the
        // new count.
        if (headerAdapter != null) {
            headerAdapter.setNumColumns(numColumns);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached pinned header came from the old adapter and must not be drawn again.
        stickyHeader = null;
        stickySection = -1;
        if (headerAdapter != null) {
            // Stops the old wrapped adapter from rebuilding a wrapper the grid no longer uses.
            headerAdapter.release();
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            // At least one column, since the wrapper pads its rows with a modulo by this count.
            headerAdapter = new HeaderAdapter((StickyGridHeadersSimpleAdapter) adapter, Math.max(1, getNumColumns()));
            super.setAdapter(headerAdapter);
        } else {
            headerAdapter = null;
            super.setAdapter(adapter);
        }
    }

    /**
     * GONE when the grid has no headers or none is on screen, VISIBLE when a header row is on
     * screen, STICKY when the top section's header row has scrolled off and is drawn pinned.
     */
    public int getStickyState() {
        // No headers, no data, or nothing laid out yet.
        if (headerAdapter == null || headerAdapter.getCount() == 0 || getChildCount() == 0) {
            return EnumStickyState.GONE.getCode();
        }
        int first = getFirstVisiblePosition();
        // Positions at or past the wrapper's count are the footer grid's own rows and never pin.
        // Example with 3 columns: if positions 0 to 2 are a header row and the top row starts at
        // 3, that header has scrolled away and is pinned.
        if (areHeadersSticky && first < headerAdapter.getCount() && !headerAdapter.isHeaderRow(first)) {
            return EnumStickyState.STICKY.getCode();
        }
        // Clamped so the scan never looks up a footer position in the row table.
        int last = Math.min(getLastVisiblePosition(), headerAdapter.getCount() - 1);
        for (int i = first; i <= last; i++) {
            if (headerAdapter.isHeader(i)) {
                return EnumStickyState.VISIBLE.getCode();
            }
        }
        return EnumStickyState.GONE.getCode();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the pinned header lands on top of them.
        super.dispatchDraw(canvas);
        if (getStickyState() != EnumStickyState.STICKY.getCode()) {
            return;
        }
        // Gives -1 when the top position lies past the row table.
        int section = headerAdapter.sectionOf(getFirstVisiblePosition());
        if (section < 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A new view is fetched only when the top section changes, and the old one is handed back
        // for reuse.
        if (stickyHeader == null || stickySection != section) {
            stickyHeader = headerAdapter.getHeaderView(section, stickyHeader, this);
            stickySection = section;
        }
        // Exact inner width with a free height, so the header takes its own height at the grid's
        // full content width.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        // Save and restore keep the padding shift out of any later drawing.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Lays the wrapped items out in rows: per section a header row, then its items and fillers. */
    private class HeaderAdapter extends BaseAdapter {
        /**
         * Negative markers, so they never clash with wrapped positions, which start at 0;
         * getItemId also hands them out as ids.
         */
        private static final int HEADER = -1;
        private static final int FILLER = -2;
        private final StickyGridHeadersSimpleAdapter adapter;
        private int numColumns;
        /** Per grid position: the wrapped position, or HEADER / FILLER. */
        private final List<Integer> rows = new ArrayList<>();
        /** Per grid position: the wrapped position of the section's first item. */
        private final List<Integer> sections = new ArrayList<>();
        /**
         * Rebuilds the rows before passing each change on, so the grid reads counts that match the
         * new data.
         */
        private final DataSetObserver observer;

        HeaderAdapter(StickyGridHeadersSimpleAdapter adapter, int numColumns) {
            this.adapter = adapter;
            this.numColumns = numColumns;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    build();
                    notifyDataSetInvalidated();
                }
            };
            adapter.registerDataSetObserver(observer);
            // Only the constructor registers the observer; release, called when the grid swaps
            // adapters, is the only place that unregisters it.
            build();
        }

        private void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        void setNumColumns(int numColumns) {
            // Clamped to 1 so fillRow's modulo stays valid.
            this.numColumns = Math.max(1, numColumns);
            build();
            notifyDataSetChanged();
        }

        /**
         * Walks the wrapped items once. Each run of equal header ids becomes a header cell with
         * fillers to the row's end, then the run's items, then fillers that close its last row.
         * Example with 3 columns and ids A A B B B B: H F F 0 1 F H F F 2 3 4 5 F F, which is 15
         * positions for 6 items.
         */
        private void build() {
            rows.clear();
            sections.clear();
            // Positions may have moved, so the pinned header is fetched again on the next draw.
            stickySection = -1;
            int count = adapter.getCount();
            int sectionStart = -1;
            long headerId = 0;
            for (int i = 0; i < count; i++) {
                long id = adapter.getHeaderId(i);
                // i == 0 opens the first section whatever its id, because headerId starts at 0.
                if (i == 0 || id != headerId) {
                    // Closes the previous section's last row; at the first item the table is still
                    // empty, so nothing is added.
                    fillRow(sectionStart);
                    sectionStart = i;
                    headerId = id;
                    add(HEADER, i);
                    for (int c = 1; c < numColumns; c++) {
                        add(FILLER, i);
                    }
                }
                add(i, sectionStart);
            }
            fillRow(sectionStart);
        }

        private void fillRow(int sectionStart) {
            // Fillers carry their section too, so sectionOf answers for them as it does for items.
            while (rows.size() % numColumns != 0) {
                add(FILLER, sectionStart);
            }
        }

        private void add(int row, int section) {
            rows.add(row);
            sections.add(section);
        }

        boolean isHeader(int position) {
            // True only for the header's own cell in the first column, not for its fillers.
            return rows.get(position) == HEADER;
        }

        boolean isHeaderRow(int position) {
            // Checks the first cell of the row that holds position.
            return position < rows.size() && rows.get(position - position % numColumns) == HEADER;
        }

        int sectionOf(int position) {
            return position < sections.size() ? sections.get(position) : -1;
        }

        View getHeaderView(int sectionStart, View convertView, ViewGroup parent) {
            return adapter.getHeaderView(sectionStart, convertView, parent);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the table are the footer grid's rows; they are treated as fillers and
            // have no item.
            int row = position < rows.size() ? rows.get(position) : FILLER;
            return row >= 0 ? adapter.getItem(row) : null;
        }

        @Override
        public long getItemId(int position) {
            // The footer wrapper asks for the ids of its own rows too.
            int row = position < rows.size() ? rows.get(position) : FILLER;
            return row >= 0 ? adapter.getItemId(row) : row;
        }

        @Override
        public boolean isEnabled(int position) {
            int row = rows.get(position);
            // Headers and fillers can't be clicked or selected.
            return row >= 0 && adapter.isEnabled(row);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Some positions are disabled, so this must be false for the grid to ask isEnabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is the header and type 1 the filler; wrapped types move up by 2, so a wrapped
            // type 0 becomes 2.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int row = rows.get(position);
            if (row >= 0) {
                int type = adapter.getItemViewType(row);
                // A negative type is kept as it is, so a wrapped view the grid must not recycle
                // stays unrecycled.
                return type < 0 ? type : type + 2;
            }
            return row == HEADER ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int row = rows.get(position);
            if (row >= 0) {
                return adapter.getView(row, convertView, parent);
            }
            if (row == FILLER) {
                View filler = convertView != null ? convertView : new View(parent.getContext());
                // A filler takes the height of the row's first cell, so the row stays even.
                View rowFirst = position % numColumns == 0 ? null : getChildAt(position - position % numColumns - getFirstVisiblePosition());
                filler.setMinimumHeight(rowFirst != null ? rowFirst.getHeight() : 0);
                // In a header row the fillers are GONE beside the full-width header; in an item
                // row they stay INVISIBLE and keep their cells.
                filler.setVisibility(rows.get(position - position % numColumns) == HEADER ? View.GONE : View.INVISIBLE);
                return filler;
            }
            // Header positions only get header-type convertViews, and those are FullWidthLayouts
            // from an earlier call.
            FullWidthLayout layout = convertView instanceof FullWidthLayout ? (FullWidthLayout) convertView
                    : new FullWidthLayout(parent.getContext());
            View old = layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
            // The row's current header is offered back for reuse; it is replaced only when the
            // adapter returns a different view.
            View header = adapter.getHeaderView(sections.get(position), old, layout);
            if (header != old) {
                layout.removeAllViews();
                layout.addView(header);
            }
            return layout;
        }
    }

    /** Holds a header in the first column and measures it to the grid's whole width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid gives this cell one column's width; the width is replaced by the grid's
            // inner width while the mode is kept, so the header spans every column.
            StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }
}
