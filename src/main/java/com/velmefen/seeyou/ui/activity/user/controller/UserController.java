/*
 * Works over the account stores: it reads user ids, tokens and the nickname from AccountHelper and
 * UserDao. A non-zero server id counts as logged in; only a virtual id counts as local-only.
 * logout clears the stored account, marks union login as past due and posts a "logout"
 * ModuleEvent. refreshSession reports a missing refresh token and then hands off to
 * RefreshTokenController.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.content.Context;

import com.velmefen.seeyou.account.protocol.ILoginCallback;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UserController {
    private static final String TAG = "UserController";
    private static UserController instance;

    public static UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    /**
     * Sends type 1 "/refresh_token_invalid" only when a logged-in user has no stored refresh
     * token. It always uses the framework context, not a caller's.
     */
    private void reportMissingRefreshToken() {
        try {
            String refreshToken = UserDao.getSharedInstance(QuavolixFramework.getContext()).getString("refresh_token", "");
            if (getInstance().isLoggedIn(QuavolixFramework.getContext())) {
                if (StringUtils.isNull(refreshToken)) {
                    HashMap params = new HashMap();
                    params.put("type", 1);
                    params.put("msg", "not found");
                    GaController.getInstance(QuavolixFramework.getContext()).onEvent("/refresh_token_invalid", params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getSessionToken(Context context) {
       return getAuthToken(context);
    }

    public String getNickname(Context context) {
       return AccountHelper.getInstance(context).getMyName();
    }

    /**
     * Joins deviceid, client_version (the version name), time and the virtual token into a query
     * string, then Base64-encodes its bytes in the default charset. For example,
     * "deviceid=d&client_version=1.0&time=5&token=t" becomes its Base64 form.
     */
    public String buildSocketToken(Context context, long currentTime) {
        String deviceId = DeviceUtils.getLegacyDeviceId(context);
        String versioncode = PackageUtil.getVersionName(context);
        String virtualToken = ProtocolInterpreter.getDefault().create(ILoginCallback.class).getSocketVirtualToken(deviceId,
                versioncode, currentTime);
        String params = "deviceid=" + deviceId + "&client_version=" + versioncode + "&time=" + currentTime + "&token=" + virtualToken;
        return new String(Base64Str.encode(params.getBytes()));
    }

    /**
     * A positive server id wins; otherwise the virtual id is returned, which may be 0 when neither
     * exists.
     */
    public int getCurrentUserId(Context context) {
        int uid = getServerUserId(context);
        if (uid > 0) {
            return uid;
        }
        return getLocalUserId(context);
    }

    public int getServerUserId(Context context) {
        return AccountHelper.getInstance(context).getUserId();
    }

    public int getLocalUserId(Context context) {
        return AccountHelper.getInstance(context).getUserIdVirtual();
    }

    public String getAuthToken(Context context) {
        return UserDao.getSharedInstance(context).getUserIdToken();
    }
    /**
     * Returns the virtual user's id token.
     */
    public String getAuthSecret(Context context) {
        return UserDao.getSharedInstance(context).getVirtualUserIdToken();
    }

    /**
     * Any non-zero server id counts, including a negative one, which getCurrentUserId would skip
     * in favour of the virtual id.
     */
    public boolean isLoggedIn(Context context) {
        return getServerUserId(context) != 0;
    }

    public boolean isLocalOnly(Context context) {
        return getServerUserId(context) == 0 && getLocalUserId(context) != 0;
    }

    /**
     * The event is posted last, so listeners see the data already cleared.
     */
    public void logout(Context context) {
        LogUtils.i(TAG, "logout");
        AccountHelper.getInstance(context).markDataMoved();
        UserDao.getSharedInstance(context).resetUserData();
        UnionLoginController.getInstance().markPastdue();
        EventBus.getDefault().post(new ModuleEvent("logout"));
    }

    public void refreshSession(Context context) {
        reportMissingRefreshToken();
        RefreshTokenController.getInstance().tryRefreshToken(context);
    }
    /**
     * Stored in shared preferences under "app_quit".
     */
    public void setAppQuit(Context context, boolean appQuit) {
        SharedPreferencesUtil.saveBoolean(context, "app_quit", appQuit);
    }
    public void setAvatar(Context context, String avatar) {
        AccountHelper.getInstance(context).setMyHeadPic(avatar);
    }

    public void setNickname(Context context, String nickName) {
        AccountHelper.getInstance(context).setMyName(nickName);
    }
}
