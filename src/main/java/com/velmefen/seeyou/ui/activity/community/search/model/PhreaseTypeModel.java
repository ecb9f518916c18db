package com.velmefen.seeyou.ui.activity.community.search.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of a search phrase (PhraseModel.body): its title and the words listed under it,
 * as the circle search page shows them.
 */
public class PhreaseTypeModel implements Serializable {

    public String title;
    public List<String> data = new ArrayList<String>();

    public PhreaseTypeModel(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                data.add(array.optString(i));
            }
        }
    }
}
