package com.quavolix.pullrefresh;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a {@link PtrRecyclerView}: it holds the rows' items; subclasses make the row holders
 * and bind an item to its holder.
 */
public abstract class BasePtrAdapter<T, VH extends BasePtrViewHold> extends RecyclerView.Adapter<BasePtrViewHold> {

    protected final List<T> dataList = new ArrayList<>();

    protected abstract BasePtrViewHold onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(VH holder, T item, int position);

    @Override
    public BasePtrViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BasePtrViewHold holder, int position) {
        onBindItemHolder((VH) holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** The item at that position, null when there is none. */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /** The adapter's own list: callers that change it call a notify method after. */
    public List<T> getData() {
        return dataList;
    }

    public int getDataSize() {
        return dataList.size();
    }

    /** Shows these items in place of the ones shown. */
    public void setData(List<T> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Appends these items after the ones shown. */
    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Inserts the item at that position (the end when past it). */
    public void addItem(int position, T item) {
        position = Math.max(0, Math.min(position, dataList.size()));
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataList.size() - position);
    }
}
