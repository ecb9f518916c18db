/*
 * Parses a shop window's style and its activity_list array, turning each element into a
 * SaleShopWindowActivityDo in array order.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleShopWindowDo implements Serializable {
	public int style;
	public List<SaleShopWindowActivityDo> activity_list;

	public SaleShopWindowDo(JSONObject jsonObject) {
        style = StringUtils.getInt(jsonObject,"style");
        // The list is created before parsing, so activity_list is never null. Only JSONException
        // is caught, and a bad element ends the loop with earlier entries kept.
        activity_list = new ArrayList<>();
        try {
            JSONArray list = StringUtils.getJsonArray(jsonObject,"activity_list");
            JSONObject itemObject;
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    itemObject = list.getJSONObject(i);
                    SaleShopWindowActivityDo item = new SaleShopWindowActivityDo(itemObject);
                    activity_list.add(item);
                }
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
