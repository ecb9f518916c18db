/*
 * Binds a third-party platform account to the user's server account. bindPlatformAccount builds a
 * JSON body with the platform, account, encrypted password and expiry. It signs the account joined
 * to the raw password with KeyUtil and posts the body to BIND_PLATFORM_URL with the signature as a
 * query parameter. The raw HttpResult comes back without parsing.
 */
package com.velmefen.seeyou.share;

import android.app.Activity;
import android.content.Context;

import com.oblatia.period.base.manager.SeeyouManager;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.encrypt.EncryptManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import java.io.IOException;

import org.json.JSONObject;

public class ShareHttpHelper extends SeeyouManager {

    public ShareHttpHelper(Context context) {
        super(context);
    }

    public HttpResult bindPlatformAccount(Activity context, int type,
                                          String account, String password, String expires) {
        // If the request throws, the caller gets this empty HttpResult instead of null.
        HttpResult result = new HttpResult();
        JSONObject params = null;
        try {
            params = new JSONObject();
            // Type 1 maps to QQ, 2 to SinaWeibo and 3 to wechat. Any other type sends the body
            // with no platform key.
            if (type == 1) {// QQ
                params.put("platform", "QQ");
            } else if (type == 2) {// 新浪微博
                params.put("platform", "SinaWeibo");
            } else if (type == 3) {
                params.put("platform", "wechat");
            }
            params.put("account", account);
            params.put("password", EncryptManager.getInstance().encrypt(password));
            params.put("expires", expires);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String st = account + password;
        // The signature covers the plain password while the body carries it encrypted. For
        // example, account "a" with password "b" signs "ab".
        String sign = KeyUtil.sign(st);

        try {
            HttpHelper httpHelper = new HttpHelper();
            result = requestWithoutParse(
                    httpHelper,
                    HttpConfigures.BIND_PLATFORM_URL + "?sign="
                            + sign,
                    1,
                    getHttpBizProtocol(),
                    new JsonRequestParams(params == null ? "" : params
                            .toString(), null));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }
}
