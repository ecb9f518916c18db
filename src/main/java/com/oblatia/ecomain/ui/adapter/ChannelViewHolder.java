package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

/**
 * Base holder for channel rows, with Ad as the adapter type. The collapsed field is only a flag:
 * collapse() never sets it, and setCollapsed() never changes the layout.
 */
public abstract class ChannelViewHolder<Ad extends BaseRecyclerAdapter> extends BaseViewHolder {
    public static final int DEFAULT_COUNT = 10;
    Ad adapter;
    boolean collapsed;
    private int holderType;

    private OnCountDownListener countDownListener;

    public ChannelViewHolder(View itemViewM) {
        super(itemViewM);
    }

    @Override
    protected void initView(View view) {
    }

    public ChannelViewHolder(View itemView, ViewGroup parent) {
        super(itemView, parent);
    }

    /** Measures and binds what a holder sets up once; a holder without such a step leaves it out. */
    public void bindData(Ad adapter, int position) {
    }

    /** Binds the row on every pass; a holder without such a step leaves it out. */
    public void bindItem(Ad adapter, int position) {
    }

    /** Called as the row leaves the list. */
    public void recycleItem(Ad adapter, int position) {
    }

    public void onPreBind(Ad adapter, int position) {
    }

    public void onPostBind(Ad adapter, int position) {
    }

    public void onItemAttached(Ad adapter, int position) {
    }

    public void onItemDetached(Ad adapter, int position) {
    }

    /** Holders build their list helpers here, once the adapter's context is known. */
    public void initHelper(Context context) {
    }

    /** Holders keep what they need of the adapter's context here. */
    public void initContext(Context context) {
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public void bindBrand(ChannelBrandItemBean model) {
    }

    /**
     * 将holder收起为1像素高并隐藏
     */
    public void collapse() {
        // Replaces the existing layout params with a 1-pixel, MATCH_PARENT row, which also drops
        // any margins the item view had.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, 1));
        ViewUtil.setVisible(itemView, false);
    }

    /** The adapter's context (the activity) replaces the item view's own. */
    public void attachContext(Context context) {
        this.context = context;
        this.mContext = context;
        initContext(context);
        initHelper(context);
    }

    public Ad getAdapter() {
        return adapter;
    }

    public OnCountDownListener getCountDownListener() {
        return countDownListener;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setAdapter(Ad adapter) {
        this.adapter = adapter;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }
}
