package com.quavolix.crsdk.model;

/**
 * The record events (period, love, dysmenorrhea...) after which the record page may show an
 * insert ad; each has the ad position its ads come under.
 */
public enum RecordADType {
    DING_KUN_DAN(CR_ID.DING_KUN_DAN.value()),
    PERIOD(101),
    PERIOD_COME_Y(102),
    PERIOD_COME_N(103),
    PERIOD_GO_Y(104),
    PERIOD_GO_N(105),
    PERIOD_FLOW(106),
    ALGOMENORRHEA(107),
    LOVE_Y(108),
    LOVE_N(109);

    private final int postionID;

    RecordADType(int postionID) {
        this.postionID = postionID;
    }

    public int getPostionID() {
        return postionID;
    }
}
