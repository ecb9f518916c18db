/*
 * Base holder for the special-list rows. It carries a SpecialMainDataManager that is injected
 * through setDataManager after construction, and two mode constants that subclasses pass as the
 * second argument to getTabInfo. initView and bindItem are empty defaults for subclasses to
 * override, so calling super on them does nothing.
 */
package com.oblatia.ecomain.ui.specialnew.holder;

import android.support.annotation.NonNull;
import android.view.View;

import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.adpter.SpeciaMainlBaseAdapter;
import com.oblatia.ecomain.ui.specialnew.mvp.SpecialMainDataManager;

public class BaseMainSpecialHolder extends BaseViewHolder {

    protected static final int MODE_FIRST = 1;
    protected static final int MODE_SECOND = 2;

    protected SpecialMainDataManager dataManager;

    public BaseMainSpecialHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {

    }

    public void bindItem(SpeciaMainlBaseAdapter specialMainAdapter, int position) {

    }

    public void setDataManager(@NonNull SpecialMainDataManager dataManager) {
        this.dataManager = dataManager;
    }
}
