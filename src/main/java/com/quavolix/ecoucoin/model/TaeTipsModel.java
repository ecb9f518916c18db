/*
 * Holds loading tips parsed from JSON, either from an object with image_tips and text_tips arrays
 * or from a bare array of text tips. getRefreshingLabel picks one text tip at random, or returns
 * an empty string when there are none, unless the static patch hook takes the call.
 */
package com.quavolix.ecoucoin.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaeTipsModel implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String imageTip;
    private List<String> textTips;

    /**
     * If image_tips is missing, imageTip stays unset and text_tips is still read. If text_tips is
     * missing, getJSONArray throws and the catch leaves textTips null.
     */
    public TaeTipsModel(JSONObject jsonObjectTips) {
        JSONArray jsonArray;
        try {
            jsonArray = jsonObjectTips.optJSONArray("image_tips");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Only the first element is kept; if it is not a string, the cast throws
                // ClassCastException, which the JSONException catch does not handle.
                imageTip = (String) jsonArray.get(0);
            }

            jsonArray = jsonObjectTips.getJSONArray("text_tips");
            this.textTips = new ArrayList<String>();
            for (int j = 0; j < jsonArray.length(); j++) {
                // A non-string element here also escapes the constructor as ClassCastException.
                this.textTips.add((String) jsonArray.get(j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every exception, so a null array leaves textTips empty and a bad element keeps only
     * the tips before it; imageTip stays null.
     */
    public TaeTipsModel(JSONArray jsonArray) {
        try {
            this.textTips = new ArrayList<String>();
            for (int j = 0; j < jsonArray.length(); j++) {
                this.textTips.add((String) jsonArray.get(j));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getRefreshingLabel() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 470)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 470);
        } else {
            try {
                if (textTips != null && textTips.size() > 0) {
                    Random rand = new Random();
                    // nextInt(size) yields 0 through size-1; three tips give index 0, 1 or 2 with
                    // equal chance.
                    int pick = rand.nextInt(textTips.size());
                    return textTips.get(pick);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    public String getImage_tips() {
        return imageTip;
    }
}
