/*
 * Builds instant search suggestions from a JSONObject. The top-level search_type is read once and
 * copied onto each AssociateModel made from the associate array.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCircleInstantModel {

    public List<AssociateModel> associate = new ArrayList<>();

    public int search_type;

    public SearchCircleInstantModel() {
    }

    public SearchCircleInstantModel(JSONObject object) {
        try {
            // optInt gives 0 when search_type is missing, and every item then gets 0.
            int search_type = object.optInt("search_type");
            // getJSONArray throws when associate is missing or not an array. The exception is
            // printed and the list stays empty, or partly filled if a later element fails.
            JSONArray jsonArray = object.getJSONArray("associate");
            for (int i = 0; i < jsonArray.length(); i++) {
                associate.add(new AssociateModel(jsonArray.getJSONObject(i), search_type));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public static class AssociateModel {

        public String title;
        public int rcount;
        public int search_type;

        public AssociateModel() {
        }

        /**
         * optString gives "" for a missing title and optInt gives 0 for a missing rcount, so a
         * malformed item still yields a model.
         */
        public AssociateModel(JSONObject object, int search_type) {
            this.search_type = search_type;
            title = object.optString("title");
            rcount = object.optInt("rcount");
        }
    }


}
