/*
 * Holds a third-party login result parsed from a JSON string and keeps that string in the private
 * "saver" preferences under a key built from the login type. The constructor reads the stored JSON
 * for its type and passes it to setOauth_verifier, which fills the public fields. save writes the
 * raw JSON back with a timestamp, and clear empties both entries. Only the raw JSON is stored, so
 * a field set directly is lost unless oauth_verifier carries the same value.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户授权信息
 */
public class Token implements Serializable {

    private static final long serialVersionUID = 6941941815596512584L;

    public static final int GENDER_MAN = 1;

    public static final int GENDER_WOMEN = 0;
    /** 保存登录授权信息 */
    SharedPreferences preferences;

    /**
     * Raw JSON of the last login result; save persists this exact text.
     */
    public String oauth_verifier;

    public String token;

    public long expiresIn;

    public String uid;

    public String name = "";

    /**
     * Stays GENDER_WOMEN when the JSON has no gender key.
     */
    public int gender = GENDER_WOMEN;

    private int type;

    public String unionid;

    public int province;

    public int city;

    /**
     * Any exception, such as a non-numeric gender, province or city in the stored JSON, is printed
     * and leaves the Token partly filled.
     */
    public Token(Context cxt, int type) {
        try {
            this.type = type;
            preferences = cxt.getSharedPreferences("saver", Context.MODE_PRIVATE);
            setOauth_verifier(preferences.getString("s" + this.type, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExpiresIn(String expiresInStr) {
        // Null or empty leaves expiresIn unchanged; a non-numeric string throws
        // NumberFormatException to the caller.
        if (expiresInStr != null && (!"".equals(expiresInStr))) {
            this.expiresIn = Long.parseLong(expiresInStr);
        }
    }

    public String getToken() {
        return token;

    }

    public int getType() {
        return type;

    }

    /**
     * Copies only the eight known keys, as strings and in a fixed order; other keys are ignored,
     * and invalid JSON yields an empty list.
     */
    public static List<BasicNameValuePair> getQueryParamsList(String queryString) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            JSONObject testJson = new JSONObject(queryString);
            if (testJson.has("uid")) {
                params.add(new BasicNameValuePair("uid", testJson.getString("uid")));
            }
            if (testJson.has("name")) {
                params.add(new BasicNameValuePair("name", testJson.getString("name")));
            }
            if (testJson.has("expires_in")) {
                params.add(new BasicNameValuePair("expires_in", testJson.getString("expires_in")));
            }
            if (testJson.has("access_token")) {
                params.add(new BasicNameValuePair("access_token", testJson.getString("access_token")));
            }
            if (testJson.has("gender")) {
                params.add(new BasicNameValuePair("gender", testJson.getString("gender")));
            }
            if (testJson.has("unionid")) {
                params.add(new BasicNameValuePair("unionid", testJson.getString("unionid")));
            }
            if (testJson.has("province")) {
                params.add(new BasicNameValuePair("province", testJson.getString("province")));
            }
            if (testJson.has("city")) {
                params.add(new BasicNameValuePair("city", testJson.getString("city")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    public void setOauth_verifier(String oauth_verifier) {
        // Null or empty input keeps every current value, including the previous oauth_verifier.
        if (StringUtils.isNull(oauth_verifier))
            return;
        this.oauth_verifier = oauth_verifier;
        // Keys missing from the JSON leave their fields as they were; gender, province and city
        // must be integer strings or Integer.valueOf throws.
        List<BasicNameValuePair> list = getQueryParamsList(oauth_verifier);
        for (NameValuePair nvp : list) {
            String n = nvp.getName();
            String v = nvp.getValue();
            if (n.equals("access_token")) {
                this.token = v;
            } else if (n.equals("expires_in")) {
                this.setExpiresIn(v);
            } else if (n.equals("uid")) {
                this.uid = v;
            } else if (n.equals("name")) {
                this.name = v;
            } else if (n.equals("gender")) {
                this.gender = Integer.valueOf(v);
            } else if (n.equals("province")) {
                this.province = Integer.valueOf(v);
            } else if (n.equals("city")) {
                this.city = Integer.valueOf(v);
            } else if (n.equals("unionid")) {
                this.unionid = v;
            }
        }
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        // Each commit writes on its own; the "s"+type key is the one the constructor reads back.
        editor.putString("s" + this.type, this.oauth_verifier).commit();
        editor.putLong("time" + this.type, System.currentTimeMillis()).commit();

    }

    public void clear() {
        // A null string and a zero time mean the next Token of this type has nothing to parse.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("s" + this.type, null).commit();
        editor.putLong("time" + this.type, 0).commit();
    }

}
