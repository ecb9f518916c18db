/*
 * Keeps the adapter's own copy of a list of items and builds list rows through view holders that
 * subclasses supply. getView creates a holder with createViewHolder when no recycled row is
 * offered, stores it as the row view's tag, and recovers it from the tag when a recycled row comes
 * back, then binds the item at that position. The update methods change the items list and then
 * notify the list so it redraws. Most methods first hand their arguments to PatchProxy and, when
 * it reports the call as supported, return its result instead of running their own body.
 */
package com.oblatia.ecobase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends EcoBaseAdapter {
    /**
     * Passed to every PatchProxy.proxy call in this class together with that method's number; when
     * the returned result is supported, the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int defaultViewType = 0;
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public AbstractAdapter(Context context, List<T> items) {
        // The caller's list is copied into a fresh ArrayList, so later changes to that list do not
        // reach the adapter; a null items argument throws from addAll.
        this.items = new ArrayList();
        this.context = context;
        this.items.addAll(items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 702, new Class[0], Integer.TYPE);
        return patch.isSupported ? ((Integer) patch.result).intValue() : this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 703, new Class[]{Integer.TYPE}, Object.class);
        // An out-of-range position throws from List.get.
        return patch.isSupported ? patch.result : this.items == null ? Integer.valueOf(0) : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an item's id changes when items before it are
        // added or removed.
        return (long) position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{Integer.valueOf(index), convertView, parent}, this, changeQuickRedirect, false, 704, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (patch.isSupported) {
            return (View) patch.result;
        }
        BaseViewHolder baseViewHolder;
        View result;
        if (convertView == null) {
            // No recycled row is available, so a new holder is made and its item view is tagged
            // with it so a later recycle of this row can recover it.
            baseViewHolder = createViewHolder(this.context, index);
            result = baseViewHolder.getItemView();
            result.setTag(baseViewHolder);
        } else {
            // A recycled row must have come from this method, because its tag is cast to
            // BaseViewHolder; createViewHolder is not asked again, so the index passed to it only
            // matters for new rows.
            baseViewHolder = (BaseViewHolder) convertView.getTag();
            result = convertView;
        }
        // Binding runs for new and recycled rows alike, so a reused view always shows the item at
        // the current position.
        bindViewHolder(baseViewHolder, this.items.get(index), index);
        return result;
    }

    /**
     * Default binding passes only the item to the holder; the position is available to subclasses
     * that override this.
     */
    public void bindViewHolder(BaseViewHolder<T> baseViewHolder, T item, int position) {
        if (!PatchProxy.proxy(new Object[]{baseViewHolder, item, Integer.valueOf(position)}, this, changeQuickRedirect, false, 705, new Class[]{BaseViewHolder.class, Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
            baseViewHolder.bindData(item);
        }
    }

    /**
     * The returned holder's getItemView becomes the row itself and carries the holder as its tag.
     */
    public abstract BaseViewHolder<T> createViewHolder(Context context, int i);

    /**
     * Appends the new items when {@code append} is true, otherwise replaces the current ones.
     */
    public void updateItems(boolean append, List<T> newList) {
        // Example: with items [a, b] and newList [c], append gives [a, b, c] and replace gives
        // [c]; both paths notify the list, and a null newList throws from addAll.
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (append ? 1 : 0)), newList}, this, changeQuickRedirect, false, 706, new Class[]{Boolean.TYPE, List.class}, Void.TYPE).isSupported) {
            if (append) {
                this.items.addAll(newList);
            } else {
                this.items.clear();
                this.items.addAll(newList);
            }
            notifyDataSetChanged();
        }
    }

    public void updateItemsFromTwoLists(boolean append, List<T> newList1, List<T> newList2) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (append ? 1 : 0)), newList1, newList2}, this, changeQuickRedirect, false, 707, new Class[]{Boolean.TYPE, List.class, List.class}, Void.TYPE).isSupported) {
            if (append) {
                // Here, unlike updateItems, null or empty lists are skipped.
                if (newList1 != null && newList1.size() > 0) {
                    this.items.addAll(newList1);
                }
                if (newList2 != null && newList2.size() > 0) {
                    this.items.addAll(newList2);
                }
                notifyDataSetChanged();
                return;
            }
            this.items.clear();
            if (newList1 != null && newList1.size() > 0) {
                this.items.addAll(newList1);
            }
            if (newList2 != null && newList2.size() > 0) {
                this.items.addAll(newList2);
            }
            // Replacing ends with notifyDataSetInvalidated, whereas appending above ends with
            // notifyDataSetChanged.
            notifyDataSetInvalidated();
        }
    }

    public List<T> getItems() {
        // Returns the live list rather than a copy; changes made through it reach the view only
        // after a notify call.
        return this.items;
    }

    public void clearItems() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 708, new Class[0], Void.TYPE).isSupported) {
            // The list is emptied without notifying the view.
            this.items.clear();
        }
    }
}
