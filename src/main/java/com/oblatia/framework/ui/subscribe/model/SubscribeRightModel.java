/*
 * Parses one right offered by a plan from camelCase JSON keys; SubscribeModel builds one per
 * element of its rights array.
 */
package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

public class SubscribeRightModel {

    public SubscribeRightModel(JSONObject jsonObject) {
        // Every read uses opt*, so missing keys give 0 or "", and freeTrial's 0 initializer
        // matches that default. A null jsonObject throws at once, and the catch leaves all fields
        // at their initial values.
        try {
            this.validity = jsonObject.optLong("validity");
            this.itemNum = jsonObject.optLong("itemNum");
            this.worth = jsonObject.optLong("worth");
            this.icon = jsonObject.optString("icon");
            this.images = jsonObject.optString("images");
            this.freeTrial = jsonObject.optLong("freeTrial");
            this.detailUrl = jsonObject.optString("detailUrl");
            this.description = jsonObject.optString("description");
            this.title = jsonObject.optString("title");
            this.key = jsonObject.optString("key");
            this.type = jsonObject.optLong("type");
            this.id = jsonObject.optLong("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有效期
     */
    private long validity;
    public long itemNum;
    public long worth;
    public String icon;
    public String images;
    public long freeTrial = 0;
    public String detailUrl;
    public String description;
    public String title;
    public String key;
    public long type;
    public long id;
}
