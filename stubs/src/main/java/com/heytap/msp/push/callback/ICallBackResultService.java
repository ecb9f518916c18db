package com.heytap.msp.push.callback;

/** Stand-in for the OPPO (HeyTap) push SDK 3.x: no push service on this device, so no token and no messages. */
public interface ICallBackResultService {
    void onRegister(int code, String regId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onError(int errorCode, String message);
}
