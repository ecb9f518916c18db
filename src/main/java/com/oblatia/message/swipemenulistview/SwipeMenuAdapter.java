/*
 * Forwards every ListAdapter call to the wrapped adapter except getView, which wraps each row in a
 * SwipeMenuLayout. Because view types are forwarded unchanged, ListView recycles only layouts of
 * the same type, so a menu built for one type is reused only for that type.
 */
package com.oblatia.message.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's own adapter: each row view is put in a {@link SwipeMenuLayout} with the menu
 * that the list's creator makes for it.
 */
public class SwipeMenuAdapter implements WrapperListAdapter {
    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    public SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled layout is closed first, so a row bound to new data never shows the previous
        // row's open menu.
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.close();
            // The inner content view goes back to the wrapped adapter as its convertView, so the
            // wrapped adapter keeps its own recycling.
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
        } else {
            View content = adapter.getView(position, null, parent);
            // A menu is built once per new layout; the creator reads the view type to pick the
            // buttons. With no creator the menu stays empty, its width is 0, and the row can never
            // open.
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            menu.setViewType(adapter.getItemViewType(position));
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu);
            }
            layout = new SwipeMenuLayout(content, menu);
            // The list view itself receives the button taps of every row.
            layout.setOnMenuClickListener(listView);
        }
        // Set on every bind, new or recycled, because a recycled layout now stands for a different
        // row.
        layout.setPosition(position);
        // The listener gets the inner content view rather than the wrapper, for new and recycled
        // rows alike.
        if (listView.getOnItemViewCreateListener() != null) {
            listView.getOnItemViewCreateListener().onItemViewCreate(layout.getContentView(), position);
        }
        return layout;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
