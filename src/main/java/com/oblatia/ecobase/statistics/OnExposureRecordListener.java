package com.oblatia.ecobase.statistics;

import com.oblatia.ecobase.entitys.ExposureRecordDo;

/** Takes the exposure records of a page's list items (EcoBaseFragment implements it). */
public interface OnExposureRecordListener {

    void exposureRecord(int businessType, ExposureRecordDo exposureRecordDo);
}
