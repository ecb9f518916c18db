package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive. */
public class V2TIMManager {
    /** Error code given for every call that needs the IM server: no connection here. */
    public static final int ERR_NO_CONNECTION = -1;
    static final String NO_CONNECTION = "no IM connection";
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private final List<V2TIMGroupListener> groupListeners = new ArrayList<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /**
     * The SDK does not start here: there is no IM service for this device, so this answers false
     * and the listener hears of no connection.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        return false;
    }

    /** Nothing was started, so there is nothing to stop. */
    public void unInitSDK() {
    }

    /** No login without an IM server: the callback gets the no-connection error. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_CONNECTION, NO_CONNECTION);
        }
    }

    /** Nobody is logged in, which is the state a logout asks for. */
    public void logout(V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) {
            simpleMsgListeners.add(listener);
        }
    }

    /** Nothing is sent: there is no connection. Returns no message id. */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onError(ERR_NO_CONNECTION, NO_CONNECTION);
        }
        return null;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_CONNECTION, NO_CONNECTION);
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_CONNECTION, NO_CONNECTION);
        }
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_CONNECTION, NO_CONNECTION);
        }
    }

    /** Nobody is logged in. */
    public String getLoginUser() {
        return null;
    }
}
