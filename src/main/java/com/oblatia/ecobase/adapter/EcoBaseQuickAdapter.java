/*
 * Base for BaseQuickAdapter lists that hands the parent view's context to each EcoBaseViewHolder
 * as it is created, and keeps a fragment and an exposure listener for subclasses. clearData and
 * setContext change the adapter's list and mContext in place.
 */
package com.oblatia.ecobase.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.statistics.OnExposureRecordListener;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.List;

/**
 * @param <T> The type of the items in the list.
 * @param <K> The type of the ViewHolder.
 */
public abstract class EcoBaseQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private EcoBaseFragment fragment;

    protected OnExposureRecordListener exposureRecordListener;

    public EcoBaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public EcoBaseQuickAdapter(@Nullable List data) {
        super(data);
    }

    public EcoBaseQuickAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K k = super.onCreateViewHolder(parent, viewType);
        // Other holder types get no context, and the one given is the parent's.
        if (k instanceof EcoBaseViewHolder) {
            ((EcoBaseViewHolder) k).setContext(parent.getContext());
        }
        return k;
    }

    /**
     * Empty, so a subclass that does not override it binds nothing to its rows.
     */
    @Override
    public void convert(K helper, T item) {

    }

    public void clearData() {
        // Clears the list the adapter holds in place rather than replacing it.
        getData().clear();
        // Without this, the RecyclerView would keep showing the removed rows.
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        // A null context is ignored, so mContext keeps its previous value.
        if (context != null) {
            mContext = context;
        }
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns mContext, which can differ from the context given to view holders.
     */
    protected Context getContext() {
        return mContext;
    }

    public EcoBaseFragment getFragment() {
        return fragment;
    }

    public LayoutInflater getLayoutInflate(Context context) {
        return ViewUtil.chooseInflater(context);
    }


}
