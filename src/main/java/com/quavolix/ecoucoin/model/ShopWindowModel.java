/*
 * Builds a shop-window section from JSON: a style number plus one ShopWindowActivityModel for each
 * object in the activity_list array.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 橱窗model
 */
public class ShopWindowModel  implements Serializable {
    /** 0:最默认样式 1: 左2右1样式 2.全屏轮播图 3无轮播样式 */
    public int style;
    /**
     * The constructor never reads this from JSON, so it stays 0 unless set elsewhere.
     */
    public int postionId;
    public List<ShopWindowActivityModel> activity_list;

    public ShopWindowModel(JSONObject json) {
        style= StringUtils.getInt(json,"style");
        // Created before parsing, so the list exists even when no array comes back; a
        // JSONException mid-loop keeps the items already added.
        activity_list = new ArrayList<ShopWindowActivityModel>();
        try {
            JSONArray jsonArray = StringUtils.getJsonArray(json,"activity_list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemjson = jsonArray.getJSONObject(i);
                    ShopWindowActivityModel activityModel = new ShopWindowActivityModel(itemjson);
                    activity_list.add(activityModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
