package com.oblatia.eco.tim;

import android.content.Context;

import com.oblatia.eco.tim.entity.ChatUserInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

/**
 * The IM session of the live room: starts the IM SDK, logs the user in and out, and keeps the
 * profile shown with the user's messages. TUIMessageMgr sends nothing to a group
 * until isInitialized() is true.
 */
public class TUILogin {
    private static boolean initialized;
    private static int sdkAppId;
    private static ChatUserInfo userInfo;

    /** Starts the IM SDK; isInitialized() then tells whether it came up. */
    public static boolean init(Context context, int appId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (initialized && sdkAppId == appId) {
            return true;
        }
        sdkAppId = appId;
        initialized = V2TIMManager.getInstance().initSDK(context, appId, config, listener);
        return initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The IM server keeps who is logged in (V2TIMManager.getLoginUser). */
    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    /** Stops the IM SDK and forgets the session. */
    public static void release() {
        if (initialized) {
            V2TIMManager.getInstance().unInitSDK();
        }
        initialized = false;
    }

    public static void setUserInfo(ChatUserInfo info) {
        userInfo = info;
    }

}
