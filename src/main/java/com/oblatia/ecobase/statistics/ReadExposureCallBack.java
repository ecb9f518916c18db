/*
 * Callback with two signatures: a status for one exposure id, and a parameter map delivered
 * together with a list of exposure records.
 */
package com.oblatia.ecobase.statistics;

import com.oblatia.ecobase.entitys.ExposureRecordDo;

import java.util.List;
import java.util.TreeMap;

/**
 * 读取曝光统计数据回调
 */

public interface ReadExposureCallBack {
    void onExposureStatus(String exposureId, boolean success);
    void onExposureRecordsLoaded(TreeMap<String, String> params, List<ExposureRecordDo> records);
}
