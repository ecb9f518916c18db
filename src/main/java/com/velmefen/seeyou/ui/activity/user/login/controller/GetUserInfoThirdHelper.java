/*
 * Fetches a third-party account's nickname and avatar after login, with the Token's type picking
 * the provider: 1 calls the Weibo users/show API, 4 the QQ get_user_info API and 2 the WeChat
 * sns/userinfo API. Each fetch builds its request, sends it through a new LoginManager, parses the
 * JSON reply into a LoginThirdModel and saves the avatar URL through UserDao under token.type.
 * Errors are caught and printed, so callers always get a model back, possibly with its fields
 * unset.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.content.Context;

import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.login.model.LoginThirdModel;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetUserInfoThirdHelper {

    /**
     * Sends openid, access_token and a fixed language as form parameters; on success the nickname,
     * headimgurl and the raw reply text fill the model.
     */
    public static LoginThirdModel fetchWeixinUserInfo(Context context, Token token) {
        LoginThirdModel loginModel = new LoginThirdModel();
        List<BasicNameValuePair> wb_list = new ArrayList<>();
        wb_list.add(new BasicNameValuePair("openid", token.uid));
        wb_list.add(new BasicNameValuePair("access_token", token.token));
        wb_list.add(new BasicNameValuePair("lang", "zh_CN"));
        try {
            LoginManager manager = new LoginManager(context);
            HttpResult result = manager.post(new HttpHelper(), "https://api.weixin.qq.com/sns/userinfo", wb_list,
                    token.token);
            // On a failed result nothing is set or stored and the empty model is returned.
            if (HttpResult.isSuccess(result)) {
                String info = result.getResult().toString();
                JSONObject response = new JSONObject(info);
                String avatar = response.optString("headimgurl");
                loginModel.userName = response.optString("nickname");
                loginModel.avatarPath = avatar;
                // Keeps the whole provider reply as text alongside the extracted fields.
                loginModel.jsonObject = info;
                UserDao.getSharedInstance(context).setThirdAvatar(token.type,avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginModel;
    }

    public static LoginThirdModel fetchSinaUserInfo(Context context, Token token) {

        LoginThirdModel loginModel = new LoginThirdModel();
        List<BasicNameValuePair> wb_list = new ArrayList<>();
        wb_list.add(new BasicNameValuePair("source", BeanManager.getAppConfig().getSINA_APPKEY()));
        wb_list.add(new BasicNameValuePair("uid", token.uid));
        wb_list.add(new BasicNameValuePair("access_token", token.token));
        try {
            LoginManager manager = new LoginManager(context);
            HttpResult result = manager.post(new HttpHelper(), "https://api.weibo.com/2/users/show.json", wb_list,
                    token.token);
            if (HttpResult.isSuccess(result)) {
                String info = result.getResult().toString();
                JSONObject response = new JSONObject(info);

                // Takes the first non-empty of avatar_hd, avatar_large and profile_image_url;
                // optString gives "" for a missing key, so a reply with only avatar_large yields
                // that URL.
                String avatar = response.optString("avatar_hd");
                if (StringUtils.isEmpty(avatar)) {
                    avatar = response.optString("avatar_large");
                }
                if (StringUtils.isEmpty(avatar)) {
                    avatar = response.optString("profile_image_url");
                }
                loginModel.userName = response.optString("name");
                loginModel.avatarPath = avatar;
                loginModel.jsonObject = info;
                UserDao.getSharedInstance(context).setThirdAvatar(token.type,avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginModel;
    }

    public static LoginThirdModel fetchQqUserInfo(Context context, Token token) {
        LoginThirdModel loginModel = new LoginThirdModel();
        // QQ uses a GET with all parameters in the query string instead of the form parameters the
        // other two providers post.
        StringBuffer sb = new StringBuffer();
        sb.append("https://graph.qq.com/user/get_user_info?");
        sb.append("access_token=");
        sb.append(token.token);
        sb.append("&oauth_consumer_key=");
        sb.append(BeanManager.getAppConfig().getQZONE_CLIENT_ID());
        sb.append("&openid=");
        sb.append(token.uid);
        try {
            LoginManager manager = new LoginManager(context);
            HttpResult result = manager.get(new HttpHelper(), sb.toString(), null);
            if (HttpResult.isSuccess(result)) {
                String info = result.getResult().toString();
                JSONObject response = new JSONObject(info);
                // A non-zero ret marks an error reply; the user info cached in
                // LoginController.qqUserInfo is parsed instead, and it also becomes the stored
                // jsonObject.
                if (response.optInt("ret") != 0) {
                    info = LoginController.getInstance().qqUserInfo;
                    response = new JSONObject(info);
                }
                // Prefers figureurl_qq_2 and falls back to figureurl_qq_1 when it is empty.
                String avatar = response.optString("figureurl_qq_2");
                if (StringUtils.isEmpty(avatar)) {
                    avatar = response.optString("figureurl_qq_1");
                }
                loginModel.userName = response.optString("nickname");
                loginModel.avatarPath = avatar;
                loginModel.jsonObject = info;
                UserDao.getSharedInstance(context).setThirdAvatar(token.type,avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginModel;
    }

    // token.type：1 微博，4 QQ，2 微信
    public static LoginThirdModel fetchUserInfoByType(Context context, Token token) {
        // Any type other than 1, 4 or 2 skips every request and returns this empty model.
        LoginThirdModel loginModel = new LoginThirdModel();
        if (token.type == 1) {
            loginModel = fetchSinaUserInfo(context, token);
        } else if (token.type == 4) {
            loginModel = fetchQqUserInfo(context, token);
        } else if (token.type == 2) {
            loginModel = fetchWeixinUserInfo(context, token);
        }

        return loginModel;
    }

}
