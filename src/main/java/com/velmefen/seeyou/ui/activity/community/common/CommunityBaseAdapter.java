/*
 * Supplies a generic list adapter that hands row layout and binding to view holders made by
 * subclasses. A row view is inflated only when there is none to recycle, and its holder is kept in
 * the view's tag. Every getView call binds the data again and then notifies an optional callback.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

/**
 *
 * adapter 基类
 */
public abstract class CommunityBaseAdapter<T> extends BaseAdapter {

    protected Activity activity;
    protected List<T> items;

    public CommunityBaseAdapter(Activity activity, List<T> items) {
        this(activity, items, null);
    }

    public CommunityBaseAdapter(Activity activity, List<T> items, OnGetViewCallback callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem indexes it directly, so only positions below
        // getCount are valid.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its item when the list is reordered.
        return position;
    }

    public abstract IListItemViewHolder<T> createViewHolder(int viewType);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IListItemViewHolder<T> holder;
        View view;
        if (convertView == null) {
            // The holder's layout id drives inflation without attaching to the parent, and
            // initView runs once on each fresh view.
            holder = createViewHolder(getItemViewType(position));
            view = ViewFactory.from(activity).getLayoutInflater().inflate(holder.getLayoutId(),
                    parent, false);
            view.setTag(holder);
            holder.initView(view);
        } else {
            view = convertView;
            // A recycled view is expected to carry the holder that the branch above stored in its
            // tag.
            holder = (IListItemViewHolder<T>) view.getTag();
        }
        // Binding runs for new and recycled rows alike, and the callback sees the view only after
        // it is bound.
        holder.bindData(items, position);
        if (callback != null) {
            callback.onGetView(position, view);
        }
        return view;
    }

    protected OnGetViewCallback callback;

    public interface OnGetViewCallback {
        void onGetView(int position, View convertView);
    }

}
