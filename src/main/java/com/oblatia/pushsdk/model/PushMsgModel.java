package com.oblatia.pushsdk.model;

import com.oblatia.framework.util.Base64Str;

import org.json.JSONObject;

/**
 * A push message: data is its JSON text, originalData what its channel handed in with it (the
 * socket frame as received, or the channel's Base64 payload). The type, the push type, the leap
 * type (how a tap opens it) and the icon are read from the JSON; pushChange is the channel that
 * delivered it.
 */
public class PushMsgModel extends BaseBizMsgModel {
    public int push_type;
    public int leap_type;
    public String icon;
    public int pushChange;

    public PushMsgModel(String jsonString, String jsonStringBase64) {
        super(jsonStringBase64, jsonString);
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonString);
                type = json.optInt("type");
                push_type = json.optInt("push_type", type);
                leap_type = json.optInt("leap_type");
                icon = json.optString("icon");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getJsonString() {
        return data;
    }

    /** The Base64 of the JSON (data), as the stored message keeps it. */
    public String getJsonStringBase64() {
        return data == null ? null : new String(Base64Str.encode(data.getBytes()));
    }

    public int getPushType() {
        return push_type;
    }

    public int getLeapType() {
        return leap_type;
    }

    public String getIcon() {
        return icon;
    }
}
