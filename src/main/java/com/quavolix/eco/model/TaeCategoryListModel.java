/*
 * Reads a category's name, list_style and layer_tab from JSON, then wraps each element of its
 * items array in a TaeChildItemModel in array order.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaeCategoryListModel implements Serializable {
    public String category_name;
    public int list_style ;
    public String layer_tab;
    public List<TaeChildItemModel> items;

    public TaeCategoryListModel(JSONObject jsonObject) {
        category_name = StringUtils.getString(jsonObject, "category_name");
        list_style = StringUtils.getInt(jsonObject, "list_style");
        layer_tab = StringUtils.getString(jsonObject, "layer_tab");
        // The list is created before parsing, so items is non-null even when the array is missing.
        // Any exception inside the loop stops it and keeps the models already added.
        items = new ArrayList<>();
        try {
            JSONArray labelArray = StringUtils.getJsonArray(jsonObject, "items");
            JSONObject itemObject;
            if (labelArray != null) {
                for (int i = 0; i < labelArray.length(); i++) {
                    itemObject = labelArray.getJSONObject(i);
                    TaeChildItemModel model = new TaeChildItemModel(itemObject);
                    items.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
