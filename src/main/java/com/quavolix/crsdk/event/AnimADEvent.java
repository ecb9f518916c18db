package com.quavolix.crsdk.event;

import com.quavolix.crsdk.model.CRModel;

/**
 * Posted to the record page's animation ad: what to do (show, hide, clear...) and with which ad.
 */
public class AnimADEvent {
    public final int type;
    public final CRModel crModel;

    public AnimADEvent(int type, CRModel crModel) {
        this.type = type;
        this.crModel = crModel;
    }
}
