/*
 * Base for ListView-style adapters that stores an exposure-record listener for subclasses and
 * offers onItemExposed, an empty per-position hook they can override.
 */
package com.oblatia.ecobase.adapter;

import android.widget.BaseAdapter;

import com.oblatia.ecobase.statistics.OnExposureRecordListener;

/**
 * 标注暴露事件的adapter的基类
 */
public abstract class EcoBaseAdapter extends BaseAdapter {

    /**
     * Null until setExposureRecordListener is called.
     */
    protected OnExposureRecordListener exposureRecordListener;

    public OnExposureRecordListener getExposureRecordListener() {
        return exposureRecordListener;
    }

    public void setExposureRecordListener(OnExposureRecordListener exposureRecordListener) {
        this.exposureRecordListener = exposureRecordListener;
    }

    /**
     * 引入曝光统计的重要内容
     *
     * @param position
     */
    public void onItemExposed(int position) {

    }
}
