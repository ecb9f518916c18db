/*
 * Holder that runs the initView hook on construction and keeps a context that EcoBaseQuickAdapter
 * sets later.
 */
package com.oblatia.ecobase.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class EcoBaseViewHolder extends BaseViewHolder {

    public EcoBaseViewHolder(View view) {
        super(view);
        // Runs before subclass field initializers, which would then overwrite fields set here.
        initView(view);
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void initView(View view){

    }
}
