/*
 * Names the account source strings and turns a third-party login result into a Token. isThird and
 * getTokenType classify a source string, and transToken copies the id, nickname, token and expires
 * fields of a result into a new Token.
 */
package com.velmefen.seeyou.ui.activity.my.binding.model;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 账号类型及第三方登录结果
 */
public class UserBo implements Serializable {

    /**
     * 腾讯qq
     */
    public static final String QQ = "qq";
    /**
     * 微信
     */
    public static final String WEIXIN = "wechat";
    /**
     * 新浪微博
     */
    public static final String SINA = "sina";

    /**
     * 邮箱
     */
    public static final String EMAIL = "email";

    /**
     * 手机号
     */
    public static final String PHONE = "phone";

    /**
     * 淘宝
     */
    public static final String TAOBAO = "taobao";


    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static boolean isThird(String source) {
        // source must be non-null because equals is called on it; only qq, sina and wechat count
        // as third party.
        boolean isThird = false;
        if (source.equals(UserBo.QQ) || source.equals(UserBo.SINA) || source.equals(UserBo.WEIXIN)) {
            isThird = true;
        }
        return isThird;
    }

    public static int getTokenType(String source) {
        // wechat gives 2, qq 4 and sina 1; any other source, such as phone or email, keeps 0.
        int tokenType = 0;

        if (source.equals(UserBo.WEIXIN)) {
            tokenType = 2;
        } else if (source.equals(UserBo.QQ)) {
            tokenType = 4;
        } else if (source.equals(UserBo.SINA)) {
            tokenType = 1;
        }
        return tokenType;
    }

    public static Token transToken(JSONObject object, int tokenType) {
        // Goes through the JSON text so fastjson can fill the public fields below by name;
        // tokenType is handed to the Token unchanged.
        UserBo userBo = JSON.parseObject(object.toString(), UserBo.class);
        return new Token(tokenType, userBo.id, userBo.token, userBo.nickname, userBo.expires);
    }

    public String id;
    public String nickname;
    public String token;
    public String expires;
}
