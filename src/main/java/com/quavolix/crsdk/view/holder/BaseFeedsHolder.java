package com.quavolix.crsdk.view.holder;

import android.view.View;

import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * A feed ad row's views, looked up once from the row's layout.
 */
public abstract class BaseFeedsHolder {
    public abstract void initView(CRRequestConfig config, View inflate);
}
