/*
 * Base for one row kind in a multi-type RecyclerView list: each subclass supplies its view type,
 * layout and binding, and the owning adapter calls the lifecycle hooks, which do nothing here.
 */
package com.quavolix.news.ui.news_home.adapter.base;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class NewsMultiAdapterBaseDelegate<T extends MultiItemEntity> {

    /**
     * Null until attachRecyclerView runs, so convert must not rely on it earlier.
     */
    protected Context context;
    protected RecyclerView.Adapter adapter;

    public NewsMultiAdapterBaseDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public abstract void convert(BaseViewHolder helper, T t);

    public abstract
    @LayoutRes
    int getLayoutRes();

    /**
     * The adapter routes by this value and uses the first delegate that matches it, so each
     * delegate needs its own.
     */
    public abstract int getViewType();

    public void attachRecyclerView(RecyclerView recyclerView) {
        context = recyclerView.getContext();
    }

    public void onDetachFromRecycler(RecyclerView recyclerView) {

    }

    public void onViewAttached(BaseViewHolder holder) {

    }


    public void onViewDetached(BaseViewHolder holder) {

    }

    public void onViewHolderCreated(BaseViewHolder holder, int viewType) {

    }

    public void onConfigChanged(Configuration newConfig){

    }

}
