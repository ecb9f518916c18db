/*
 * Holds one upload token record (bucket, object name, token string and an integer expiry) and
 * converts it to and from JSON text. Single records go through parseTokenFromString and
 * saveTokenToString. Lists go through load and save, which use a JSON array of such objects. Both
 * paths use the same four keys, so text from save reads back with load, and text from
 * saveTokenToString reads back with parseTokenFromString.
 */
package com.qiyukf.basesdk.net.http.upload.model;

import android.text.TextUtils;

import com.qiyukf.basesdk.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NosToken {

    /**
     * Key names shared by jsonToToken and tokenToJson; changing any of them stops text written
     * under the old key from being read back.
     */
    private static final String KEY_BUCKET = "bucket";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_OBJ_NAME = "obj";
    private static final String KEY_TOKEN = "token";

    private String bucket;
    private int expire;
    private String objectName;
    private String token;

    /**
     * A null object gives null, which load uses to skip that entry; each field is filled by a
     * JSONHelper lookup under its key.
     */
    private static NosToken jsonToToken(JSONObject json) {
        if (json == null) {
            return null;
        }
        NosToken token = new NosToken();
        token.bucket = JSONHelper.getString(json, KEY_BUCKET);
        token.token = JSONHelper.getString(json, KEY_TOKEN);
        token.objectName = JSONHelper.getString(json, KEY_OBJ_NAME);
        token.expire = JSONHelper.getInt(json, KEY_EXPIRE);
        return token;
    }

    /**
     * Null or empty input gives an empty list. Any exception while parsing ends the loop without
     * being reported, so the result keeps only the tokens read before the failing element.
     */
    public static List<NosToken> load(String src) {
        List<NosToken> dst = new ArrayList<>();
        if (!TextUtils.isEmpty(src)) {
            try {
                JSONArray array = JSONHelper.parseArray(src);
                for (int i = 0; i < array.length(); i++) {
                    NosToken token = jsonToToken(array.getJSONObject(i));
                    if (token != null) {
                        dst.add(token);
                    }
                }
            } catch (Exception e) {
            }
        }
        return dst;
    }

    public static NosToken parseTokenFromString(String src) {
        return jsonToToken(JSONHelper.parse(src));
    }

    /**
     * Each token becomes one object in the array. A null entry yields no JSON and is left out, so
     * a list of three with one null saves as a two-element array.
     */
    public static String save(List<NosToken> src) {
        JSONArray array = new JSONArray();
        for (NosToken token : src) {
            JSONObject json = tokenToJson(token);
            if (json != null) {
                array.put(json);
            }
        }
        return array.toString();
    }

    public static String saveTokenToString(NosToken token) {
        return tokenToJson(token).toString();
    }

    private static JSONObject tokenToJson(NosToken token) {
        if (token == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JSONHelper.put(json, KEY_BUCKET, token.bucket);
        JSONHelper.put(json, KEY_TOKEN, token.token);
        JSONHelper.put(json, KEY_OBJ_NAME, token.objectName);
        JSONHelper.put(json, KEY_EXPIRE, token.expire);
        return json;
    }

    public String getBucket() {
        return bucket;
    }

    public int getExpire() {
        return expire;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getToken() {
        return token;
    }

    public void setBucket(String newBucket) {
        bucket = newBucket;
    }

    public void setExpire(int newExpire) {
        expire = newExpire;
    }

    public void setObjectName(String newObjectName) {
        objectName = newObjectName;
    }

    public void setToken(String newToken) {
        token = newToken;
    }
}
