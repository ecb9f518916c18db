/*
 * Keeps the Weibo login state in memory and mirrors it to a named SharedPreferences file. The
 * constructor loads every field, updateFromBundle replaces the token fields and saves them, and
 * clearAuth wipes both the fields and the file. isAuthorized combines "a token exists" with an
 * expiry stored as epoch seconds.
 */
package com.oblatia.framework.share.sdk.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.BasePreferences;
import com.oblatia.framework.share.sdk.util.Log;

public class SinaPreferences extends BasePreferences {
    private static final String KEY_ACCESS_KEY = "access_key";
    private static final String KEY_ACCESS_SECRET = "access_secret";
    public static final String KEY_UID="uid";
    public static final String KEY_EXPIRES_IN="expires_in";
    public static final String KEY_ACCESS_TOKEN="access_token";
    public static final String KEY_REFRESH_TOKEN="refresh_token";
    private static final String KEY_IS_FOLLOW = "isfollow";

    private String accessKey;
    private String accessSecret;
    private String accessToken;
    private String refreshToken;
    private String uid;
    /**
     * An absolute time in epoch seconds; 0 means no expiry is known.
     */
    private long expiresTime;
    /**
     * Read only in the constructor. setFollow writes the file but leaves this field alone, so
     * isFollow keeps returning the loaded value until a new instance is built.
     */
    private boolean isFollow;

    public SinaPreferences(Context context, String name) {
        super(context, name);
        uid=preferences.getString(KEY_UID, null);
        refreshToken=preferences.getString(KEY_REFRESH_TOKEN, null);
        accessKey = preferences.getString(KEY_ACCESS_KEY, null);
        accessSecret = preferences.getString(KEY_ACCESS_SECRET, null);
        accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
        expiresTime=preferences.getLong(KEY_EXPIRES_IN, 0);
        isFollow = preferences.getBoolean(KEY_IS_FOLLOW, false);
    }

    /**
     * commit writes synchronously. The follow flag is not written here, but it stays in the file
     * because the editor does not clear other keys.
     */
    public void save() {
        SharedPreferences.Editor editor = preferences.edit()
                .putString(KEY_ACCESS_KEY, accessKey)
                .putString(KEY_ACCESS_SECRET, accessSecret)
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .putString(KEY_UID, uid)
                .putLong(KEY_EXPIRES_IN, expiresTime);
        editor.commit();

        Log.debug("save auth succeed");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        Log.error("xxxxxx  muid="+uid);
        return uid;
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * With expiresTime 0 only the token's presence counts. Otherwise seconds become milliseconds:
     * expiresTime 2,000 becomes 2,000,000 ms, which is still valid at 1,999,999 ms but expired at
     * 2,000,000 ms.
     */
    public boolean isAuthorized() {
        boolean flag = false;
        try {
            flag = hasAccessToken();
            if(expiresTime==0){
                return flag;
            }
            boolean expire = ((expiresTime*1000)-System.currentTimeMillis())<=0;
            return flag&&!expire;
        } catch (Exception e) {e.printStackTrace();}
        return false;
    }

    public void setFollow(boolean isFollow) {
        preferences.edit()
                .putBoolean(KEY_IS_FOLLOW, isFollow)
                .commit();
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void clearAuth() {
        accessKey = null;
        accessSecret = null;
        accessToken = null;
        refreshToken = null;
        uid=null;
        expiresTime=0;

        // clear() removes every key in the file, isfollow included.
        preferences.edit().clear().commit();
    }

    /**
     * A null bundle changes nothing. expires_in is read as seconds from now: at 1,000,000 s,
     * "7200" stores 1,007,200. If parsing fails, the old expiresTime stays, but the token, refresh
     * token and uid are still replaced and saved.
     */
    public SinaPreferences updateFromBundle(Bundle bundle) {
        if (bundle != null) {
            accessToken = bundle.getString(KEY_ACCESS_TOKEN);
            refreshToken=bundle.getString(KEY_REFRESH_TOKEN);
            uid=bundle.getString(KEY_UID);
            try {
                expiresTime=System.currentTimeMillis()/1000+Long.parseLong(bundle.getString(KEY_EXPIRES_IN));
            } catch (Exception e) {e.printStackTrace();}
            save();
        }
        return this;
    }
}
