/*
 * Keeps the auth token fresh using server time rather than the device clock. tryRefreshToken
 * checks the network and the login state, then syncTimestamp fetches the server timestamp on a
 * network task, stores it, and runs refreshIfNeeded on that same task. refreshIfNeeded either
 * requests a new token, logs out or does nothing. A successful refresh saves the token in UserDao
 * and AccountController, stores the new expiry, refresh token and refresh time, saves the account,
 * and posts a "refreshToken" ModuleEvent.
 */
package com.oblatia.youzijie.controller.user;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 刷新token
 * <p/>
 * a. 先获取当前时间戳
 * b. 判断当前时间戳是否超过了token的尾期，若是则重新登录
 * c. 当前时间戳达到"上次刷新时间戳"与尾期的中点时，重新换取token
 */
public class RefreshTokenController {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static RefreshTokenController instance;


    public static RefreshTokenController getInstance() {
        if (instance == null)
            instance = new RefreshTokenController();
        return instance;
    }


    /**
     * randomSign is the signature built in refreshIfNeeded and sent with the refresh request.
     */
    private void requestRefreshToken(Context context, String randomSign) {
        new VelmefenController().submitNetworkTask("Account", new HttpRunnable() {
            @Override
            public void run() {

                HttpResult result = AccountManager.getInstance().refreshToken(context, randomSign);
                if (AccountHttpManager.isSuccess(result)) {
                    String raw = AccountHttpManager.getResultString(result);
                    try {
                        JSONObject jsonObject = new JSONObject(raw);
                        String token = jsonObject.optString("authentication_token");
                        // An empty or missing token skips all storing, so the old expiry and
                        // refresh token remain in place.
                        if (!TextUtils.isEmpty(token)) {
                            UserDao.getSharedInstance(context).setUserIdToken(token);
                            AccountController.getInstance().updateAuthToken(token);
                            RefreshTokenController.getInstance().onTokenRefreshed(jsonObject, context);
                        }

                    } catch (Exception e) {
                        // JSON parse errors are printed and swallowed, leaving the stored token
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void refreshIfNeeded(Context context) {
        PrefBase base = UserDao.getSharedInstance(context);

        String expires_at = base.getString("expires_at", "");
        String refresh_token = base.getString("refresh_token", "");
        long lastRefreshTime = base.getLong("last_refresh", 0);
        // Without a saved refresh token, nothing is requested and no logout happens.
        if (TextUtils.isEmpty(refresh_token)) return;
        // The signature is the upper-cased MD5 of the refresh token concatenated with a fixed
        // suffix.
        String randomSign = MD5Utils.getMD5(refresh_token + "YOUR_TOKEN_SIGN_KEY").toUpperCase();
        // A zero last_refresh means no refresh has been recorded, so a refresh is requested at
        // once, without checking expiry.
        if (lastRefreshTime == 0) {//没保存 刷新记录
            requestRefreshToken(context, randomSign);
        } else {
            // Long.valueOf throws if expires_at is empty or non-numeric; since this runs inside
            // syncTimestamp's try block, that exception is caught and printed there.
            Long expiresAt = Long.valueOf(expires_at); //尾期
            long timestamp = getTimestamp(context);//当前时间戳
            // Zero means no server time was stored, so no decision is made.
            if (timestamp == 0) return;
            if (timestamp > expiresAt) {
                AccountController.getInstance().logout4(context);
            } else if (timestamp >= (lastRefreshTime + expiresAt) / 2) {//未过期
                requestRefreshToken(context, randomSign);
            }
        }
    }


    public long getTimestamp(Context context) {
        // Returns the value stored by syncTimestamp, or 0 if none has been stored.
        return AccountHelper.getInstance(context).getLong("timestamp", 0);
    }

    public void saveTokenInfo(JSONObject jsonObject, Context context) {
        String expires_at = jsonObject.optString("expires_at");
        String refresh_token = jsonObject.optString("refresh_token");
        // A missing "current_at" stores 0, which makes the next refreshIfNeeded refresh
        // immediately.
        long currentCalendar = jsonObject.optLong("current_at");
        PrefBase base = UserDao.getSharedInstance(context);
        base.putString("expires_at", expires_at);//尾期
        base.putString("refresh_token", refresh_token);
        base.putLong("last_refresh", currentCalendar);
    }


    public void tryRefreshToken(Context context) {
        if (!NetWorkStatusUtils.isNetworkAvailable(context)) return;
        if (!UserController.getInstance().isLoggedIn(context)) return;
        // The callback runs only if the timestamp request succeeds and parses.
        syncTimestamp(context, new Callback() {
            @Override
            public void call() {
                refreshIfNeeded(context);
            }
        });
    }


    public void syncTimestamp(final Context context, final Callback finishCallback) {
        new VelmefenController().submitNetworkTask("Account", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = AccountManager.getInstance().requestTimestamp(context);
                if (AccountHttpManager.isSuccess(result)) {
                    String raw = AccountHttpManager.getResultString(result);
                    try {
                        JSONObject jsonObject = new JSONObject(raw);
                        long timestamp = jsonObject.optLong("timestamp");
                        // The timestamp is stored before the callback runs, so getTimestamp inside
                        // refreshIfNeeded sees the fresh value.
                        AccountHelper.getInstance(context).putLong("timestamp", timestamp);
                        if (finishCallback != null) {
                            finishCallback.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onTokenRefreshed(JSONObject json, Context context) {
        // Token data is saved before the account save and the event, so listeners of
        // "refreshToken" read the new values.
        saveTokenInfo(json, context);
        UnionLoginController.getInstance().saveCurrentAccount(context);
        EventBus.getDefault().post(new ModuleEvent("refreshToken"));
    }
}
