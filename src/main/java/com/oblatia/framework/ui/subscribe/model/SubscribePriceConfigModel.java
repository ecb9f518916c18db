/*
 * Parses one pricing option of a plan from camelCase JSON keys into public fields; SubscribeModel
 * creates one per element of its pricingConfig array.
 */
package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

public class SubscribePriceConfigModel {

    public SubscribePriceConfigModel(JSONObject jsonObject) {
        // Missing keys give 0 or "". A null jsonObject throws on the first read and is caught,
        // leaving numbers at 0 and strings null.
        try {
            this.discountPrice = jsonObject.optLong("discountPrice");
            this.price = jsonObject.optLong("price");
            this.trialDays = jsonObject.optLong("trialDays");
            this.durationType = jsonObject.optLong("durationType");
            this.icon = jsonObject.optString("icon");
            this.type = jsonObject.optLong("type");
            this.tag = jsonObject.optString("tag");
            this.title = jsonObject.optString("title");
            this.subPlanId = jsonObject.optLong("subPlanId");
            this.id = jsonObject.optLong("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long discountPrice;
    public long price;
    public long trialDays;
    public long durationType;
    public String icon;
    public long type;
    public String tag;
    public String title;
    public long subPlanId;  // PLAN ID
    public long id;

}
