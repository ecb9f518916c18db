/*
 * Parses the feedback answer once, in the constructor, into public lists and strings. Both arrays
 * are read with optJSONArray, so a missing or non-array "data" or "ftags" leaves its list empty.
 * Entries that are not JSON objects are skipped instead of failing.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import android.content.Context;

import com.oblatia.youzijie.ui.feedback.FeedBackTagsModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback history answer: the messages ("data"), the topics a feedback can be filed under
 * ("ftags": id, name, tips) and the contact details last given ("qq", "telephone"). Missing parts
 * stay empty.
 */
public class FeedBackAllModel implements Serializable {
    static final long serialVersionUID = 66931234561L;
    public List<FeedBackModel> feedBackModels = new ArrayList<FeedBackModel>();
    public List<FeedBackTagsModel> feedBackTagsModels = new ArrayList<FeedBackTagsModel>();
    public String strQQ;
    public String strTelephone;

    public FeedBackAllModel(JSONObject json, Context context) {
        // optString gives "" rather than null for a missing key, so the contact fields are never
        // null after construction.
        strQQ = json.optString("qq");
        strTelephone = json.optString("telephone");
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                // Each message object is parsed by FeedBackModel itself.
                feedBackModels.add(new FeedBackModel(item));
            }
        }
        JSONArray tags = json.optJSONArray("ftags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject item = tags.optJSONObject(i);
            if (item != null) {
                FeedBackTagsModel tag = new FeedBackTagsModel();
                // A tag without "id" gets 0.
                tag.id = item.optInt("id");
                tag.name = item.optString("name");
                tag.tips = item.optString("tips");
                feedBackTagsModels.add(tag);
            }
        }
    }
}
