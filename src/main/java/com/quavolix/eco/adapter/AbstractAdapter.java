/*
 * A generic list adapter that keeps a list of items and hands view creation to subclasses through
 * createHolder and data binding through bindHolder. getView builds a holder only when no recycled
 * view is passed in, stores it as that view's tag and reads it back on reuse, so every row view
 * carries its holder. The update methods change the held list in place and then notify observers.
 */
package com.quavolix.eco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.eco.holder.BaseViewHolder;

import java.util.List;

/**
 * 基本adapter
 */

public abstract class AbstractAdapter<T> extends BaseAdapter {

    public final static int defaultViewType = 0;

    public Context context;
    /**
     * Held by reference, so whoever passed the list in sees every change the update methods make.
     */
    protected List<T> items;
    protected LayoutInflater inflater;

    public AbstractAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the item.
        return position;
    }

    /**
     * 创建holder
     */
    protected abstract BaseViewHolder<T> createHolder(Context context, int position);

    /**
     * 绑定holder
     */
    public void bindHolder(BaseViewHolder<T> holder, T model, int position) {
        // The subclasses here call this first and then bind their extra views.
        holder.setData(model);
    }

    /**
     * 获取view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        if (convertView == null) {
            // createHolder runs only for new views; the holder may later be reused for rows at
            // other positions.
            holder = createHolder(context, position);
            convertView = holder.getItemView();
            // This tag is what lets a recycled convertView hand back its holder in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        bindHolder(holder, items.get(position), position);
        return convertView;
    }

    /**
     * 更新数据
     */
    public void updateItems(boolean isAppend, List<T> items) {
        if (isAppend) {
            this.items.addAll(items);
        } else {
            // Replace mode clears and refills the same list object instead of swapping in the new
            // list.
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 更新数据及附加数据
     */
    public void updateItemsWithExtra(boolean isAppend, List<T> items,
                                     List<T> additionItems) {
        if (isAppend) {
            // Null or empty inputs are skipped, so either list may be left out.
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            if (additionItems != null && additionItems.size() > 0) {
                this.items.addAll(additionItems);
            }
            notifyDataSetChanged();
        } else {
            this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            if (additionItems != null && additionItems.size() > 0) {
                this.items.addAll(additionItems);
            }
            // Replace mode calls notifyDataSetInvalidated instead of notifyDataSetChanged, telling
            // observers the old data set is no longer valid.
            notifyDataSetInvalidated();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        this.items.clear();
    }

}
