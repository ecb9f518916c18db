package com.oblatia.ecobase.entitys;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The Taobao session the trade SDK reports after login.
 */
public class TbSessionDo implements Serializable {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;

    /** The session as a JSON object text (for the web pages). */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("nick", nick);
            json.put("avatarUrl", avatarUrl);
            json.put("openId", openId);
            json.put("openSid", openSid);
            json.put("topAccessToken", topAccessToken);
            json.put("topAuthCode", topAuthCode);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
