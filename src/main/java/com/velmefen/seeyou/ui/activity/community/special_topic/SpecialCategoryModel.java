/*
 * Serializable category record holding a numeric id and a display name. The JSON constructor reads
 * both with optInt and optString, which fall back to 0 and an empty string for missing keys
 * instead of throwing.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;

import org.json.JSONObject;

public class SpecialCategoryModel implements Serializable {
    public int catid;
    public String name;
    static final long serialVersionUID = 664830915610021270L;

    public SpecialCategoryModel() {
    }

    public SpecialCategoryModel(JSONObject jsonObject) {
        try {
            catid = jsonObject.optInt("catid");
            name = jsonObject.optString("name");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
