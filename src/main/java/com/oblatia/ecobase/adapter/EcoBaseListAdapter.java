package com.oblatia.ecobase.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ListAdapter的基类，封装通用方法
 */
public abstract class EcoBaseListAdapter<T> extends BaseRecyclerAdapter<T, BaseViewHolder> {

    protected EcoBaseFragment fragment;
    protected QuavolixBiAgentHelper agentHelper;

    public EcoBaseListAdapter(Context context) {
        super(context, new ArrayList<T>());
    }

    /** The rows themselves (an ArrayList, which list screens edit in place). */
    @Override
    public ArrayList<T> getDataList() {
        return (ArrayList<T>) dataSet;
    }

    public abstract void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleItem, LinearLayoutManager layoutManager);

    /**
     * 设置页面来源
     *
     * @param fragment
     */
    public abstract void setFragment(EcoBaseFragment fragment);

    /**
     * 返回页面来源
     */
    protected abstract EcoBaseFragment getFragment();

    /**
     * This appends and does not replace, so calling it twice keeps both lists. Use refreshData to
     * replace.
     */
    public void setData(List<T> list) {
        addData(list);
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void refreshData(List<T> list) {
        // Clearing first makes this a replacement. Without it, the new list would follow the old
        // items.
        // A copy first: list may be getDataList() itself, which clearData empties.
        List<T> rows = list == null ? null : new ArrayList<>(list);
        clearData();
        addData(rows);
    }

    /**
     * The helper is created once. The fragment is attached only while the helper has none, so a
     * later fragment never replaces it. If getFragment() returns null, the next call tries again.
     */
    protected QuavolixBiAgentHelper getAgentHelper() {
        if (agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if (agentHelper.getFragment() == null) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }
}
