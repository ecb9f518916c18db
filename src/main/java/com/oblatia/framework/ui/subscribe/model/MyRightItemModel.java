/*
 * Maps one entry of a user's rights list from snake_case JSON keys onto public fields.
 * MyRightModel builds one of these per element of its my_rights array and sorts their
 * rightsItemKey values to check its signature.
 */
package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

public class MyRightItemModel {

    public long discountAmount;
    public long startTime;
    public long status;
    public long itemNum;
    public long remainNum;
    public long worth;
    public long expiresAt;
    public long freeTrial;
    public String rightsDescription;
    public String rightsTitle;
    public String rightsItemKey;
    public long rightsItemId;
    public long id;

    public MyRightItemModel(JSONObject jsonObject) {
        // Missing keys leave 0 or "", per the opt* defaults. A null jsonObject throws on the first
        // read and is caught, so every field keeps its Java default, and rightsItemKey stays null.
        try {
            this.discountAmount = jsonObject.optInt("discount_amount");
            this.startTime = jsonObject.optLong("start_time");
            this.status = jsonObject.optLong("status");
            this.itemNum = jsonObject.optLong("item_num");
            this.remainNum = jsonObject.optLong("remain_num");
            this.worth = jsonObject.optLong("worth");
            this.expiresAt = jsonObject.optLong("expires_at");
            this.freeTrial = jsonObject.optLong("free_trial");
            this.rightsDescription = jsonObject.optString("rights_description");
            this.rightsTitle = jsonObject.optString("rights_title");
            this.rightsItemKey = jsonObject.optString("rights_item_key");
            this.rightsItemId = jsonObject.optLong("rights_item_id");
            this.id = jsonObject.optLong("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
