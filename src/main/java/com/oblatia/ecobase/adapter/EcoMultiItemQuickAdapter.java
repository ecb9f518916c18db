package com.oblatia.ecobase.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavolix.wukong.ui.IWuKongRecyclerViewHolder;
import com.oblatia.ecobase.statistics.OnExposureRecordListener;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型的adapter封装
 */
public abstract class EcoMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> implements IWuKongRecyclerViewHolder {


    protected OnExposureRecordListener exposureRecordListener;


    public EcoMultiItemQuickAdapter(List<T> data) {
        super(data);
    }


    public void clearData() {
        // Refreshes the whole list at once, not per item.
        getData().clear();
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        // A null context is ignored, so mContext keeps its previous value.
        if (context != null) {
            mContext = context;
        }
    }

    private EcoBaseFragment fragment;

    /**
     * Stores the fragment that getFragment() later returns.
     */
    public void setFragment2(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    protected Context getContext() {
        return mContext;
    }

    public EcoBaseFragment getFragment() {
        return fragment;
    }

    protected LayoutInflater getLayoutInflate(Context context) {
        return ViewUtil.chooseInflater(context);
    }

    /**
     * Only delegates to the base adapter, to satisfy IWuKongRecyclerViewHolder.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * mData is never left null: a null argument becomes a new empty list. A non-null list is kept as
     * is, not copied, so later changes by the caller show through.
     */
    public void replaceData(@Nullable List<T> data) {
        // 入参判空
        mData = data == null ? new ArrayList<>() : data;
        if (mRequestLoadMoreListener != null) {
            setEnableLoadMore(false);
        }

        // Reset before the full refresh, which redraws every row.
        mLastPosition = -1;
        notifyDataSetChanged();
    }
}
