/*
 * Builds a shop window from JSON: it reads style, then wraps each element of activity_list in a
 * ShopWindowActivityModel and keeps them in array order. postionId and every field declared after
 * the constructor are not set here.
 */
package com.oblatia.ecobase.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopWindowModel implements Serializable {
	public int style;//样式
	public int postionId;//位置id
	public List<ShopWindowActivityModel> activity_list;

	public ShopWindowModel(JSONObject jsonObject) {
		super();
		style = StringUtils.getInt(jsonObject, "style");
		// The list is created before any parsing, so activity_list is never null, even when the
		// key is absent or parsing fails.
		activity_list = new ArrayList<ShopWindowActivityModel>();
		try {
			JSONArray arrayNode = StringUtils.getJsonArray(jsonObject, "activity_list");
			if (arrayNode == null)
				return;
			for (int i = 0; i < arrayNode.length(); i++) {
				JSONObject node = arrayNode.getJSONObject(i);
				ShopWindowActivityModel entity = new ShopWindowActivityModel(node);
				activity_list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public int type;
    public int m;
    public LinkedList<ShopWindowActivityModel> sub_list;
    public long id;
    public int position;
    public int visibleCount;
    public String background_pict_url;
    public String float_pict_url;

    /** The type of the first sub item, or 0 when there is none. */
    public int getFirstItemType() {
        // Checks run in order: null list, then empty list, then null first entry. For example, a
        // sub_list of [null, x] gives 0, not x.type.
        return sub_list == null || sub_list.isEmpty() || sub_list.get(0) == null ? 0 : sub_list.get(0).type;
    }
}
