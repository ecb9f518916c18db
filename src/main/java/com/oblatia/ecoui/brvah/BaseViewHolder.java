package com.oblatia.ecoui.brvah;

import android.view.View;

/** The e-commerce screens' view holder: the BRVAH holder (getView, setText, ...) of one item view. */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
