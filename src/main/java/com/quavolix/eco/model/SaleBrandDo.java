/*
 * Parses a brand section from JSON. The scalar fields are read first, then each element of list
 * becomes a SaleBrandItemDo. Only the first item is flagged to show the header and carries the
 * section name.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleBrandDo implements Serializable {
	public int id;
	public String name;
	public int type;
	public String platform;
	public String min_version;
	public List<SaleBrandItemDo> list;

	public SaleBrandDo(JSONObject jsonObject) {
        id = StringUtils.getInt(jsonObject,"id");
        name = StringUtils.getString(jsonObject,"name");
        type = StringUtils.getInt(jsonObject,"type");
        platform = StringUtils.getString(jsonObject,"platform");
        min_version = StringUtils.getString(jsonObject,"min_version");
        // The list is created before parsing, so it is never null, even when the array is missing
        // or parsing fails.
        list = new ArrayList<>();
        try {
            JSONArray listArray = StringUtils.getJsonArray(jsonObject,"list");
            JSONObject itemObject;
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    itemObject = listArray.getJSONObject(i);
                    SaleBrandItemDo item = new SaleBrandItemDo(itemObject);
                    // Example: with three entries, item 0 gets true and name, while items 1 and 2
                    // get false and an empty string.
                    if (i==0) {
                        item.isShowShangxin = true;
                        item.shangxinName = name;
                    } else {
                        item.isShowShangxin = false;
                        item.shangxinName = "";
                    }
                    list.add(item);
                }
            }
        }  catch (JSONException e) {
            // Only JSONException is caught here. A malformed element ends the loop, and the items
            // parsed before it stay in list.
            e.printStackTrace();
        }
    }
}
