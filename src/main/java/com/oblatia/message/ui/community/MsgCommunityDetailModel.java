/*
 * Builds a display model for one community detail row by Base64-decoding the row's original data,
 * parsing it as JSON and reading its "message" object. The first entry of message.items fills this
 * model's own id, title, icon and uri, and each later entry becomes a MsgCommunityDetailSubModel.
 * The model and all its sub models carry the same top-level "sn" value.
 */
package com.oblatia.message.ui.community;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.db.MsgCommunityDetailDo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCommunityDetailModel {
    private int communityId;
    /**
     * True unless an items array with at least one entry was found, including when parsing failed
     * before reaching it.
     */
    private boolean empty;
    private String icon;
    private String id;
    private String sn;
    private ArrayList<MsgCommunityDetailSubModel> subModels;
    private String title;
    private String updatedDate;
    private String uri;

    /**
     * All parsing happens here. A JSONException is printed and swallowed, so fields not reached
     * stay null; a failure inside the loop leaves empty false with only the items read so far.
     */
    public MsgCommunityDetailModel(MsgCommunityDetailDo item) {
        this.communityId = item.getCommunity_id();
        this.subModels = new ArrayList<>();
        try {
            // Set before any parsing so a missing "message" object, a missing items array or a
            // zero-length array all leave the model reported as empty.
            this.empty = true;
            String originalStr = new String(Base64Str.decode(item.getOriginalData()));
            JSONObject jsonObject = new JSONObject(originalStr);
            // optString yields an empty string for a missing key, whereas getJSONObject on the
            // next line throws and ends the parse.
            String sn = jsonObject.optString("sn");
            JSONObject messageJson = jsonObject.getJSONObject("message");
            this.updatedDate = messageJson.optString("updated_date");
            // optJSONArray gives null when "items" is absent, which skips the loop and keeps the
            // model empty with no sub models.
            JSONArray rootJsonArray = messageJson.optJSONArray("items");
            if (rootJsonArray != null) {
                int size = rootJsonArray.length();
                if (size > 0) {
                    this.empty = false;
                }
                // The first item fills this model, the rest become sub models
                for (int i = 0; i < size; i++) {
                    JSONObject childJsonObject = rootJsonArray.getJSONObject(i);
                    String id = childJsonObject.optString("id");
                    String title = childJsonObject.optString("title");
                    String icon = childJsonObject.optString("icon");
                    String uri = childJsonObject.optString("uri");
                    // With three items, item 0 fills this model and items 1 and 2 are added to
                    // subModels in that order.
                    if (i == 0) {
                        this.id = id;
                        this.title = title;
                        this.icon = icon;
                        this.uri = uri;
                        this.sn = sn;
                    } else {
                        this.subModels.add(new MsgCommunityDetailSubModel(id, title, icon, uri, sn));
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public int getCommunityId() {
        return this.communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getUpdatedDate() {
        return this.updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public ArrayList<MsgCommunityDetailSubModel> getSubModels() {
        return this.subModels;
    }

    public void setSubModels(ArrayList<MsgCommunityDetailSubModel> subModels) {
        this.subModels = subModels;
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
