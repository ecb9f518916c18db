package com.quavolix.pullrefresh;

import android.view.View;

/** The row holder of a {@link BasePtrAdapter}. */
public class BasePtrViewHold extends BaseViewHold {

    public BasePtrViewHold(View itemView, OnRecyclerViewItemClickListener listener) {
        super(itemView, listener);
    }
}
