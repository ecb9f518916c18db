/*
 * Builds one category block from a JSON object: the name, list style and background tab are copied
 * directly, and each object in the "items" array becomes a TaeChildItemModel.
 */
package com.quavolix.ecoucoin.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaeCategoryListModel implements Serializable {
    public String category_name;
    public int list_style;
    public String layer_tab;

    public List<TaeChildItemModel> items;

    public TaeCategoryListModel(JSONObject jsonObject) {
        this.category_name = jsonObject.optString("category_name");
        this.list_style = jsonObject.optInt("list_style");
        this.layer_tab = jsonObject.optString("layer_tab");

        // The list exists before parsing, so items is never null. A missing or non-array "items"
        // key leaves it empty, and a failing entry stops the loop but keeps the entries already
        // added.
        items = new ArrayList<>();
        try {
            JSONArray array = jsonObject.optJSONArray("items");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    TaeChildItemModel model = new TaeChildItemModel(obj);
                    this.items.add(model);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
