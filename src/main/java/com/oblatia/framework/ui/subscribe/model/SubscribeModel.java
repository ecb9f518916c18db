/*
 * Parses a membership plan description, which uses camelCase keys, into display fields plus two
 * lists: rights as SubscribeRightModel and pricingConfig as SubscribePriceConfigModel. Both lists
 * start empty and are cleared before filling, so a missing, empty or non-array key leaves them
 * empty.
 */
package com.oblatia.framework.ui.subscribe.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅会员数据model
 *
 */
public class SubscribeModel {

    public SubscribeModel(JSONObject jsonObject) {
        try {
            this.btnTitle = jsonObject.optString("btnTitle");
            this.icon = jsonObject.optString("icon");
            this.images = jsonObject.optString("images");
            this.description = jsonObject.optString("description");
            this.title = jsonObject.optString("title");
            this.type = jsonObject.optLong("type");
            this.id = jsonObject.optLong("id");
            JSONArray rightsArray = jsonObject.optJSONArray("rights");
            if (rightsArray != null && rightsArray.length() > 0) {
                rights.clear();
                for (int i = 0; i < rightsArray.length(); i++) {
                    JSONObject itemObject = rightsArray.optJSONObject(i);
                    // A non-object element still adds an item with default fields, because each
                    // item constructor catches the exception from a null object itself.
                    SubscribeRightModel itemModel = new SubscribeRightModel(itemObject);
                    rights.add(itemModel);
                }
            } else {
                rights.clear();
            }

            JSONArray pricingConfigArray = jsonObject.optJSONArray("pricingConfig");
            if (pricingConfigArray != null && pricingConfigArray.length() > 0) {
                pricingConfigs.clear();
                for (int i = 0; i < pricingConfigArray.length(); i++) {
                    JSONObject itemObject = pricingConfigArray.optJSONObject(i);
                    SubscribePriceConfigModel itemModel = new SubscribePriceConfigModel(itemObject);
                    pricingConfigs.add(itemModel);
                }
            } else {
                pricingConfigs.clear();
            }

        } catch (Exception e) {
            // A null jsonObject throws on the first read and is caught, leaving strings null,
            // numbers 0 and both lists empty. An exception later on keeps whatever was parsed
            // before it.
            e.printStackTrace();
        }
    }

    public String btnTitle;
    public String icon;
    public String images;
    public String description;
    public String title;
    public long type;
    public long id;

    public List<SubscribeRightModel> rights = new ArrayList<>();
    public List<SubscribePriceConfigModel> pricingConfigs = new ArrayList<>();
}
