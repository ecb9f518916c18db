package com.quavolix.crsdk.model;

/**
 * One entry of a batched show statistic: the ad, its position and the action.
 */
public class StatRequestParams {
    public String planid;
    public int ad_id;
    public int pos_id;
    public int action;

    public StatRequestParams(String planid, int ad_id, int pos_id, int action) {
        this.planid = planid;
        this.ad_id = ad_id;
        this.pos_id = pos_id;
        this.action = action;
    }
}
