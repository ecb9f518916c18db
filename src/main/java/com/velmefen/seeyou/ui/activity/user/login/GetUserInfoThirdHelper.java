/*
 * Fetches a QQ, WeChat or Sina Weibo profile for an authorization Token and caches the avatar URL
 * in the "user" SharedPreferences, keyed by share type. getUserInfo picks the platform method from
 * the token type. Each platform method builds its request, sends it through LoginManager, and
 * takes the first avatar field that is present. It returns a two-slot array of nickname and raw
 * response JSON. Any exception is printed and swallowed, so callers get whatever slots were filled
 * before the failure. getFigure later reads back what saveFigure stored, which is how
 * LoginController finds an avatar to upload after binding.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetUserInfoThirdHelper {

    public static String[] getUserInfo(Context context, Token token) {
        // A token type matching none of the three platforms returns this array with both slots
        // null.
        String[] result = new String[2];
        if (token.getType() == ShareType.SINA.getShareType()) {
            result = getSinaUserInfo(context, token);
        } else if (token.getType() == ShareType.QQ_ZONE.getShareType()) {
            result = getQqUserInfo(context, token);
        } else if (token.getType() == ShareType.WX_FRIENDS.getShareType()) {
            result = getWechatUserInfo(context, token);
        }
        return result;
    }

    public static String[] getQqUserInfo(Context context, Token token) {
        // data[0] receives the nickname and data[1] the raw response string; both stay null when
        // the request throws or the result is not a String.
        String[] data = new String[2];
        StringBuffer params = new StringBuffer();
        // QQ takes every parameter in the query string: the access token, the configured QQ app id
        // as consumer key, and the token's uid as openid.
        params.append("https://graph.qq.com/user/get_user_info?").append("access_token=").append(token.getToken()).append("&oauth_consumer_key=").append(BeanManager.getInstance().getQqAppId()).append("&openid=").append(token.uid);
        try {
            HttpResult mResult = new LoginManager(context).getWithQuery(new HttpHelper(), params.toString(), null);
            Object object = mResult.getResult();
            if (object instanceof String) {
                String resultStr = (String) object;
                JSONObject json = new JSONObject(resultStr);
                String url = StringUtils.getJsonString(json, "figureurl_qq_2");
                // Falls back to figureurl_qq_1 when figureurl_qq_2 is missing; whatever remains,
                // even null, is still passed to saveFigure.
                if (StringUtils.isNull(url)) {
                    url = StringUtils.getJsonString(json, "figureurl_qq_1");
                }
                saveFigure(context, url, ShareType.QQ_ZONE.getShareType());
                data[0] = StringUtils.getJsonString(json, "nickname");
                data[1] = resultStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String[] getWechatUserInfo(Context context, Token token) {
        String[] data = new String[2];
        // WeChat sends openid, access_token and a fixed lang value as a parameter list instead of
        // a hand-built query string.
        List<BasicNameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("openid", token.uid));
        params.add(new BasicNameValuePair("access_token", token.getToken()));
        params.add(new BasicNameValuePair("lang", "zh_CN"));
        try {
            HttpResult mResult = new LoginManager(context).getWithParamList(new HttpHelper(), "https://api.weixin.qq.com/sns/userinfo", params, token.token);
            Object object = mResult.getResult();
            if (object instanceof String) {
                String resultStr = (String) object;
                JSONObject json = new JSONObject(resultStr);
                String url = StringUtils.getJsonString(json, "headimgurl");
                saveFigure(context, url, ShareType.WX_FRIENDS.getShareType());
                data[0] = StringUtils.getJsonString(json, "nickname");
                data[1] = resultStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String[] getSinaUserInfo(Context context, Token token) {
        String[] data = new String[2];
        List<BasicNameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("source", BeanManager.getInstance().getSinaAppKey()));
        params.add(new BasicNameValuePair("uid", token.uid));
        try {
            HttpResult mResult = new LoginManager(context).getWithParamList(new HttpHelper(), "https://api.weibo.com/2/users/show.json", params, token.token);
            // Seeds the nickname with token.name; if json.getString below throws because "name" is
            // absent, the catch keeps this value while data[1] stays null.
            data[0] = token.name;
            Object object = mResult.getResult();
            if (object instanceof String) {
                String resultStr = (String) object;
                JSONObject json = new JSONObject(resultStr);
                String url = StringUtils.getJsonString(json, "avatar_hd");
                // Avatar fallback chain: avatar_hd, then avatar_large, then profile_image_url.
                if (StringUtils.isNull(url)) {
                    url = StringUtils.getJsonString(json, "avatar_large");
                    if (StringUtils.isNull(url)) {
                        url = StringUtils.getJsonString(json, "profile_image_url");
                    }
                }
                saveFigure(context, url, ShareType.SINA.getShareType());
                // Unlike the other platforms, this uses JSONObject.getString, which throws on a
                // missing key instead of returning a default; the avatar has already been saved by
                // then.
                data[0] = json.getString("name");
                data[1] = resultStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The key is "figure" followed by the share type number, so a share type of 3 is stored under
     * "figure3"; commit() writes synchronously, and a null context stores nothing.
     */
    public static void saveFigure(Context context, String url, int shareType) {
        if (context != null) {
            context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("figure" + shareType, url).commit();
        }
    }

    /**
     * Returns null when the context is null or when nothing was saved for that share type.
     */
    public static String getFigure(Context context, int shareType) {
        if (context != null) {
            return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("figure" + shareType, null);
        }
        return null;
    }
}
