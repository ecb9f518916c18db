package com.quavolix.adsdk.model;

import org.json.JSONObject;

/**
 * One ad an SDK gave for a slot, as reported with the slot's statistic: the SDK's id for it, the
 * slot's position and order, and whether it came from an SDK.
 */
public class AdsModel {
    public String ad_id;
    public int ordinal;
    public int pos_id;
    public int is_sdk;

    /** The report entry, or null when it cannot be built. */
    public JSONObject toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_id", ad_id == null ? "" : ad_id);
            jo.put("ordinal", ordinal);
            jo.put("pos_id", pos_id);
            jo.put("is_sdk", is_sdk);
            return jo;
        } catch (Exception e) {
            return null;
        }
    }
}
