package com.oblatia.pushsdk.model;

import org.json.JSONObject;

/**
 * A push message: data is its JSON text, originalData the Base64 form it came in. The type, the
 * push type, the leap type (how a tap opens it) and the icon are read from the JSON; pushChange is
 * the channel that delivered it.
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

    public String getJsonStringBase64() {
        return originalData;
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
