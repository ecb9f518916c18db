/*
 * Holds a third-party login credential and persists it as JSON. save and clear use the key "token"
 * plus the current user id plus type, so each type has its own slot per user. clear also removes
 * an "s" plus type entry from the "saver" preferences. The static helpers map type values to
 * platform strings.
 */
package com.velmefen.seeyou.ui.activity.user.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.io.FastPersistenceDAO;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Token implements Serializable {
    private static final long serialVersionUID = 6941941815596512584L;

    public String token = "";
    public String name = "";
    public String uid = "";
    public String expires = "";
    public String gender = "0";
    public String unionid = "";


    public static final int GENDER_WOMEN = 0;
    public static final int GENDER_MAN = 1;


    public static final int WEIBO = 1;
    public static final int WEIXIN = 2;
    public static final int EMAIL = 3;
    public static final int QQ = 4;
    @TYPE
    public int type;


    public Token() {

    }


    public Token(int type, String uid, String token, String name,
                 String expires) {
        this.type = type;
        this.token = token;
        this.name = name;
        this.uid = uid;
        this.expires = expires;
    }

    public void clear(Context context) {
        // Writes an empty string under the key that save uses rather than deleting it. This only
        // hits the saved slot if type and the current user id match the save call.
        FastPersistenceDAO.putString(context, "", "token" + UserController.getInstance().getCurrentUserId(context) + type);
        context.getSharedPreferences("saver", Context.MODE_PRIVATE).edit().remove("s" + type).apply();
    }

    public boolean hasData() {
        // A token counts as present only when uid is non-empty; the other fields are not checked.
        return !TextUtils.isEmpty(uid);
    }


    public void save(Context context) {
        String json = JSON.toJSONString(this);
        FastPersistenceDAO.putString(context, json, "token" + UserController.getInstance().getCurrentUserId(context) + type);
    }

    public static String getUserType(int mToken) {
        // Only 1 and 4 are matched, so every other value, WEIXIN and EMAIL included, maps to
        // "wechat".
        return 1 == mToken ? "sina" : 4 == mToken ? "qq" : "wechat";
    }

    public static String getPlatform(int mToken) {
        // Unlike getUserType, unmatched values such as EMAIL give an empty string.
        return mToken == QQ ? "QQ" : mToken == WEIBO ? "SinaWeibo" : mToken == WEIXIN ? "wechat" : "";
    }


    @Deprecated
    public static class TokenOld implements Serializable {
        public String gender;
        public String expires_in;
        public String access_token;
        public String name;
        public String uid;
        public String unionid;
    }

    /**
     * Source-only marker for type; it declares no values and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }
}
