/*
 * Rebuilds every row from the adapter through fill() whenever the adapter is set or the divider
 * flag changes, and whenever the registered observer hears of a change or invalidation.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A short list laid out as plain rows (no scrolling, no recycling) from an adapter, with a thin
 * divider between rows unless it is removed; it follows the adapter's changes.
 */
public class LinearListView extends LinearLayout {
    private ListAdapter adapter;
    private boolean removeDivider;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRemoveDivider(boolean removeDivider) {
        this.removeDivider = removeDivider;
        fill();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregisters from the old adapter so that its changes no longer rebuild this list.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void fill() {
        // Every fill starts from nothing; a null adapter leaves the list empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A 1 px grey divider goes before every row but the first, so 3 rows give 5 children.
            if (i > 0 && !removeDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8));
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            // No old view is offered for reuse, so each rebuild asks the adapter for every row
            // afresh.
            addView(adapter.getView(i, null, this));
        }
    }
}
