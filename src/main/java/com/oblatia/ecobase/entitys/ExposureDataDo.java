package com.oblatia.ecobase.entitys;

/**
 * A header picture's exposure kept until the header is shown: its exposure position and record.
 */
public class ExposureDataDo {
    public int position;
    public ExposureRecordDo recordDo;
}
