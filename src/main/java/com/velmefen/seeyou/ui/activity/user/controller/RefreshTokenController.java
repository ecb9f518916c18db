/*
 * Keeps the login token fresh. tryRefreshToken needs a network and a logged-in user, then
 * syncServerTimestamp stores the server time and calls checkAndRefreshToken. That check reads
 * expires_at, refresh_token and last_refresh from user prefs and decides whether a refresh is due.
 * requestRefreshToken sends an MD5 sign of the refresh token. A valid reply stores the new token,
 * then handleRefreshSuccess saves the expiry, refresh token and refresh time and posts a
 * "refreshToken" ModuleEvent. Analytics events go out at the start, the end and on failures.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RefreshTokenController {
    private static RefreshTokenController instance;

    private void requestRefreshToken(final Context context, final String sign) {
        // Offline it returns before the begin event, so no analytics are sent.
        if (!NetWorkStatusUtils.isNetworkConnected(context)) { //没网进不去
            return;
        }
        RefreshTokenGaController.getInstance().reportRefreshBegin();
        new VelmefenController().submitNetworkTask("Account", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult httpResult = AccountManager.getInstance().fetchBySign(context, sign);
                if (AccountHttpManager.isValidResult(httpResult)) {
                    String data = AccountHttpManager.getResultData(httpResult);
                    try {
                        // Sends a "/refresh_token_invalid" event even on success, with type 4 when
                        // data is present and 5 when it is null, before any parsing.
                        if (data != null) {
                            reportRefreshError("end request success data is not null", 4);
                        } else {
                            reportRefreshError("end request success data is null", 5);
                        }
                        JSONObject response = new JSONObject(data);
                        String newToken = response.optString("authentication_token");
                        String newRefreshToken = response.optString("refresh_token");
                        // Reported before the new token is stored, so the event's old_token and
                        // old_refresh still hold the previous values.
                        RefreshTokenGaController.getInstance().reportRefreshEnd(newToken, newRefreshToken, 1, 2);
                        // Only the access token is written here; the refresh token, expiry and
                        // last_refresh are saved next by handleRefreshSuccess.
                        UserDao.getSharedInstance(context).setUserIdToken(newToken); //拿到新token存入本地
                        getInstance().handleRefreshSuccess(response, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Uses getErrorMessage when it is not null and falls back to getErrorMsg.
                    String msg = httpResult.getErrorMessage() == null ? httpResult.getErrorMsg() : httpResult.getErrorMessage();
                    reportRefreshError(msg, 2);
                    RefreshTokenGaController.getInstance().reportRefreshEnd("", "", 0, 2);
                }
            }
        });
    }

    public static RefreshTokenController getInstance() {
        if (instance == null) {
            instance = new RefreshTokenController();
        }
        return instance;
    }

    /**
     * Sends a "/refresh_token_invalid" analytics event with a numeric type and a message; a null
     * or empty message becomes "request failed". Any exception is printed and swallowed.
     */
    private void reportRefreshError(String msg, int type) {
        try {
            HashMap params = new HashMap();
            params.put("type", type);
            params.put("msg", StringUtils.isNull(msg) ? "request failed" : msg);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/refresh_token_invalid", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据服务器时间判断是否需要刷新 refresh_token
     */
    private void checkAndRefreshToken(Context context) {
        PrefBase userSP = UserDao.getSharedInstance(context);
        String expiresAtStr = userSP.getString("expires_at", "");
        String refreshToken = userSP.getString("refresh_token", "");
        long lastRefresh = userSP.getLong("last_refresh", 0);

        if (TextUtils.isEmpty(refreshToken)) { //没有刷新token
            return;
        }
        // The sign is the MD5 of the refresh token with the salt appended, upper-cased.
        String sign = MD5Utils.getMD5String(refreshToken + "YOUR_REFRESH_TOKEN_SALT").toUpperCase();

        // A zero last_refresh means no refresh has been saved yet. The refresh is sent at once,
        // skipping the server-time, expiry and switch checks.
        if (lastRefresh == 0) { //没有刷新过 不去看后台开关了
            requestRefreshToken(context, sign);
            return;
        }
        // An empty or non-numeric expires_at makes Long.valueOf throw NumberFormatException, which
        // is not caught in this method.
        Long expriesTimeStamp = Long.valueOf(expiresAtStr);
        long nowTimeStamp = getServerTimestamp(context);
        // Zero means no server time was stored, for example a timestamp missing from the sync
        // reply.
        if (nowTimeStamp == 0) {//防止没有获取服务器时间
            return;
        }

        // Once expired, the user is sent to login and no refresh is tried.
        if (nowTimeStamp > expriesTimeStamp) {//登录过期了
            ToastUtils.showToastDefault(context, "授权过期，请重新登录！");
            LoginActivity.enterActivity(context);
            return;
        }

        boolean isRefreshByDay = DoorHelper.getStatusOrDefault(context, "is_refresh_token_after_days", true);
        if (isRefreshByDay) {//开关开启
            // 30 * 86400 = 2,592,000, so the values are compared as seconds. For example,
            // lastRefresh 1,000,000 refreshes once now reaches 3,592,000.
            if (nowTimeStamp >= lastRefresh + 30 * 86400) {//上次刷新超过30天
                requestRefreshToken(context, sign);
            }
            return;
        }
        // Halfway point between the last refresh and expiry. For example, lastRefresh 1000 and
        // expiry 3000 give 2000, so a refresh is sent once now is at least 2000.
        long midTimeStamp = (lastRefresh + expriesTimeStamp) / 2;
        if (nowTimeStamp >= midTimeStamp) {//上次刷新大于0.5倍有效期
            requestRefreshToken(context, sign);
        }
    }

    /**
     * Returns the value stored by syncServerTimestamp, or 0 if none was stored.
     */
    public long getServerTimestamp(Context context) {
        return AccountHelper.getInstance(context).getLong("timestamp", 0);
    }

    /**
     * Missing keys store "" or 0. A zero current_at resets last_refresh, so the next check
     * refreshes without looking at expiry. current_at comes from the server, the same clock as the
     * synced timestamp.
     */
    public void saveTokens(JSONObject data, Context context) {
        String expiresAt = data.optString("expires_at");
        String refreshToken = data.optString("refresh_token");
        long currentAt = data.optLong("current_at");
        PrefBase userSP = UserDao.getSharedInstance(context);
        //记录刷新token的时间
        userSP.putString("expires_at", expiresAt);
        userSP.putString("refresh_token", refreshToken);
        userSP.putLong("last_refresh", currentAt);
    }

    /**
     * Checks network and login before the time sync, so no request is made for logged-out users.
     */
    public void tryRefreshToken(final Context context) {
        if (!NetWorkStatusUtils.isNetworkConnected(context)) {
            return;
        }
        if (!UserController.getInstance().isLoggedIn(context)) {
            return;
        }
        syncServerTimestamp(context, new Callback() {
            @Override
            public void call() {
                checkAndRefreshToken(context);
            }
        });
    }

    /**
     * Calls done only after a valid reply that parses. Any failure skips the callback, so
     * checkAndRefreshToken does not run on that attempt.
     */
    public void syncServerTimestamp(final Context context, final Callback done) {
        new VelmefenController().submitNetworkTask("Account", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult httpResult = AccountManager.getInstance().fetchPendingItems(context);
                if (AccountHttpManager.isValidResult(httpResult)) {
                    String data = AccountHttpManager.getResultData(httpResult);
                    try {
                        long timeStamp = new JSONObject(data).optLong("timestamp");
                        AccountHelper.getInstance(context).putLong("timestamp", timeStamp);
                        if (done != null) {
                            done.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Saves the tokens before recording the account and posting the event, so listeners see the
     * new values.
     */
    public void handleRefreshSuccess(JSONObject response, Context context) {
        saveTokens(response, context);
        UnionLoginController.getInstance().saveCurrentAccount(context);
        EventBus.getDefault().post(new ModuleEvent("refreshToken"));
    }
}
