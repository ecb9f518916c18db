/*
 * Holds a third-party login token for one ShareType and keeps its raw JSON string in the "saver"
 * SharedPreferences file. The Context constructor reads the string stored under "s" plus the type
 * and passes it to setOauth_verifier. That method parses the string through getQueryParamsList and
 * copies the keys it recognises into the public fields. save writes the raw string and the current
 * time under keys for this type, clear blanks both, and both need the Context from the
 * two-argument constructor.
 */
package com.oblatia.youzijie.user.data;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class ThirdplatformToken implements Serializable {

    /**
     * Fixed id checked by Java serialization when an instance is read back.
     */
    private static final long serialVersionUID = 6941941815596512584L;
    /**
     * Its string form is appended to every preference key, so each type keeps its own stored
     * token.
     */
    private ShareType mType;
    public String token;
    public long expiresIn;
    public String uid;
    public String name = "";
    public int gender = 0; // 0是女性，1是男性
    public int province;
    public int city;
    public String oauth_verifier;
    @Transient
    private Context mContext;

    /**
     * Leaves mContext and mType null, so save and clear, which use mContext, need the other
     * constructor.
     */
    public ThirdplatformToken() {
    }

    /**
     * Restores a token saved earlier: a missing key yields null, which setOauth_verifier ignores.
     * Any exception is printed, which can leave fields partly set.
     */
    public ThirdplatformToken(Context mContext, ShareType type) {
        super();
        try {
            this.mContext = mContext;
            mType = type;
            setOauth_verifier(this.mContext.getSharedPreferences("saver", Context.MODE_PRIVATE)
                    .getString("s" + mType, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or "" leaves expiresIn as it was; "7200" gives 7200L, and non-numeric text throws
     * NumberFormatException.
     */
    public void setExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.equals("")) {
            this.expiresIn = Long.parseLong(expiresIn);
        }
    }

    public String getToken() {
        return token;
    }

    public ShareType getType() {
        return mType;
    }

    /**
     * Empty input changes nothing. Otherwise the raw string is kept for save, and only keys
     * present in the JSON overwrite fields, so absent keys keep earlier values.
     */
    public void setOauth_verifier(String oauth_verifier) {
        if (!TextUtils.isEmpty(oauth_verifier)) {
            this.oauth_verifier = oauth_verifier;
            List<BasicNameValuePair> paramsList = getQueryParamsList(
                    oauth_verifier);
            for (NameValuePair nameValuePair : paramsList) {
                if (nameValuePair.getName().equals("access_token")) {
                    token = nameValuePair.getValue();
                } else if (nameValuePair.getName().equals("expires_in")) {
                    setExpiresIn(nameValuePair.getValue());
                } else if (nameValuePair.getName().equals("uid")) {
                    uid = nameValuePair.getValue();
                } else if (nameValuePair.getName().equals("name")) {
                    name = nameValuePair.getValue();
                } else if (nameValuePair.getName().equals("gender")) {
                    // "F" or "f" gives 0 and "M" or "m" gives 1; any other text goes through
                    // StringUtils.toInt.
                    if (nameValuePair.getValue().equalsIgnoreCase("F")) {
                        gender = 0;
                    } else if (nameValuePair.getValue().equalsIgnoreCase("M")) {
                        gender = 1;
                    } else {
                        gender = StringUtils.toInt(
                                nameValuePair.getValue());
                    }
                } else if (nameValuePair.getName().equals("province")) {
                    province = (Integer.valueOf(nameValuePair.getValue()));
                } else if (nameValuePair.getName().equals("city")) {
                    city = (Integer.valueOf(nameValuePair.getValue()));
                }
            }
        }
    }

    /**
     * 保存至SharedPreferences
     */
    public void save() {
        // Each key gets its own editor and commit, so the string and the time are written as two
        // separate writes.
        mContext.getSharedPreferences("saver", Context.MODE_PRIVATE).edit()
                .putString("s" + mType, oauth_verifier).commit();
        mContext.getSharedPreferences("saver", Context.MODE_PRIVATE).edit()
                .putLong("time" + mType, System.currentTimeMillis()).commit();
    }

    /**
     * 清除保存的数据
     */
    public void clear() {
        // Under SharedPreferences, putString with null removes the key, so a later constructor
        // finds nothing, and the time resets to 0.
        mContext.getSharedPreferences("saver", Context.MODE_PRIVATE).edit()
                .putString("s" + mType, null).commit();
        mContext.getSharedPreferences("saver", Context.MODE_PRIVATE).edit()
                .putLong("time" + mType, 0).commit();
    }

    /**
     * Expects a JSON object string and copies up to five keys in a fixed order as text; getString
     * turns a number such as 7200 into "7200". Malformed JSON is printed and yields the pairs
     * gathered so far, often an empty list.
     */
    private List<BasicNameValuePair> getQueryParamsList(String oauth_token) {
        List<BasicNameValuePair> params = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(oauth_token);
            if (json.has("uid")) {
                params.add(new BasicNameValuePair("uid", json
                        .getString("uid")));
            }
            if (json.has("name")) {
                params.add(new BasicNameValuePair("name", json
                        .getString("name")));
            }
            if (json.has("expires_in")) {
                params.add(new BasicNameValuePair("expires_in", json
                        .getString("expires_in")));
            }
            if (json.has("access_token")) {
                params.add(new BasicNameValuePair("access_token", json
                        .getString("access_token")));
            }
            if (json.has("gender")) {
                params.add(new BasicNameValuePair("gender", json
                        .getString("gender")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
