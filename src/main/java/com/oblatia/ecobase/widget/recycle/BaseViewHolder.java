package com.oblatia.ecobase.widget.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of the eco lists (BaseRecyclerAdapter). The constructor hands the row view to the
 * subclass's initView / initViews / findViews, where it looks up its views.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected Context mContext;
    protected ViewGroup parent;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        this.parent = parent;
        this.context = itemView.getContext();
        this.mContext = context;
        initView(itemView);
        initViews(itemView);
        findViews(itemView);
    }

    protected void initView(View view) {
    }

    public void initViews(View view) {
    }

    protected void findViews(View view) {
    }

    public Context getContext() {
        return context;
    }

    /** The adapter's context (its activity) instead of the row view's. */
    public void attachContext(Context context) {
        this.context = context;
        this.mContext = context;
    }
}
