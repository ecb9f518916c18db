/*
 * Parses a brand group from JSON: its own id, name, type, platform and min_version, plus a list of
 * BrandItemModel built from the "list" array. After each item is built, the group marks it for the
 * shangxin area, and only the first item gets the group's name.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandModel implements Serializable {

    public List<BrandItemModel> list;
    public int id;
    public int type;
    public String name;
    public String platform;
    public String min_version;

    public BrandModel(JSONObject json) {

        id = StringUtils.getInt(json, "id");
        name = StringUtils.getString(json, "name");
        type = StringUtils.getInt(json, "type");
        platform = StringUtils.getString(json, "platform");
        min_version = StringUtils.getString(json, "min_version");
        // The list is created before parsing, so it is empty rather than null when "list" is
        // missing or fails.
        list = new ArrayList<BrandItemModel>();

        try {
            JSONArray jsonArrayList = StringUtils.getJSONArray(json, "list");
            if (jsonArrayList != null) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    // A non-object element throws JSONException, which ends the loop; the items
                    // parsed before it stay in the list.
                    JSONObject jsonObject = jsonArrayList.getJSONObject(i);
                    BrandItemModel model = new BrandItemModel(jsonObject);
                    // 只有第一项显示商馨及其名字
                    if (i == 0) {
                        model.isShowShangxin = true;
                        // The group's own name is copied onto the first item; e.g. with three
                        // items, only index 0 carries the name.
                        model.shangxinName = name;
                    } else {
                        model.isShowShangxin = false;
                        // This is set explicitly, even though it matches the item's default, so
                        // every item other than the first shows no name.
                        model.shangxinName = "";
                    }
                    list.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
