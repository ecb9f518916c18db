/*
 * Wraps a SpecialListWithStyleAdapter in the generic WrapAdapter and keeps a typed reference to
 * that inner adapter.
 */
package com.oblatia.ecomain.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecomain.adpter.SpecialListWithStyleAdapter;
import com.oblatia.ecomain.holder.BaseSpecialHolder;

/**
 * 特卖适配器
 */
public class SpecialWrapAdapter extends WrapAdapter<SpecialListWithStyleAdapter> {
    private SpecialListWithStyleAdapter innerAdapter;

    public SpecialWrapAdapter(SpecialListWithStyleAdapter innerAdapter) {
        super(innerAdapter);
        this.innerAdapter = innerAdapter;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseSpecialHolder) {
        }
    }
}
