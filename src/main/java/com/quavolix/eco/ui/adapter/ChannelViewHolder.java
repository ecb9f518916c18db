/*
 * Base holder for channel rows that keeps the adapter and a bound flag, both set through plain
 * setters. Subclasses supply prepare and bind, while initView is a no-op here, so only subclasses
 * that look up views override it.
 */
package com.quavolix.eco.ui.adapter;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

public abstract class ChannelViewHolder<Ad extends BaseRecyclerAdapter> extends BaseViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    Ad adapter;
    boolean bound;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;

    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;

    public static final int TYPE_TWENTY = 20;

    public ChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public Ad getAdapter() {
        return adapter;
    }

    public void setAdapter(Ad adapter) {
        this.adapter = adapter;
    }

    /**
     * In ChannelTaoGoodsHolder, prepare stores the adapter and the pixel sizes that bind later
     * reads.
     */
    public abstract void prepare(Ad cardAdapter, int position);

    public abstract void bind(Ad cardAdapter, int position);

}
