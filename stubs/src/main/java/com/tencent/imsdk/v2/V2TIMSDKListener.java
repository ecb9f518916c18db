package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive.
 * <p>
 * Connection events; with no IM server none is ever raised.
 */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
