/*
 * Base class for a handler of one view type in MultiDelegateQuickAdapter. Each subclass supplies a
 * layout and an item type, may adjust new view holders, and binds items of that type.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class AMultiAdapterDelegate<T extends MultiItemEntity> {
    protected RecyclerView.Adapter adapter;
    protected Context context;

    public AMultiAdapterDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void attachRecyclerView(RecyclerView recyclerView){
        // context stays null until the owning adapter's attach hook calls this.
        context = recyclerView.getContext();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract int getItemType();

    public void onViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
        // Do nothing in default
    }

    public abstract void convert(BaseViewHolder helper, T item);

}
