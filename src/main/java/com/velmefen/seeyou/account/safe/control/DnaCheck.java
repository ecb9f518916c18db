package com.velmefen.seeyou.account.safe.control;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.ui.webview.TinyWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device risk check of a login answer. When the server marks the answer as risky ("risk": true
 * in its data), the login is not completed: the risk verification page opens for the account and
 * platform instead, and the login waits there until the page reports it verified
 * (/account/DNAVerify/login, see DnaH5CallBack). Any other answer is left to the caller.
 */
public class DnaCheck {
    private static DnaCheck instance;
    private LoginMsg pending;

    public static synchronized DnaCheck getInstance() {
        if (instance == null) {
            instance = new DnaCheck();
        }
        return instance;
    }

    /** Returns true when the check took the answer over, so the caller must not complete the login. */
    public boolean check(Activity activity, LoginMsg msg, HttpResult result) {
        String data = AccountHttpManager.getData(result);
        if (activity == null || msg == null || TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            if (!new JSONObject(data).optBoolean("risk", false)) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        String url = Uri.parse(API.RISK_VERIFY.getUrl()).buildUpon()
                .appendQueryParameter("type", "from_login")
                .appendQueryParameter("platform", msg.getPlatform())
                .appendQueryParameter("account", msg.getAccount()).build().toString();
        WebViewParams params = WebViewParams.newBuilder().withUrl(url).withShowTitleBar(false)
                .withIsImmersive(true).withIgnoreNight(true).build();
        pending = msg;
        TinyWebViewActivity.enterActivity(activity, params);
        return true;
    }

    /** The login waiting for its risk verification, once: null when none waits. */
    public LoginMsg takePending() {
        LoginMsg msg = pending;
        pending = null;
        return msg;
    }
}
