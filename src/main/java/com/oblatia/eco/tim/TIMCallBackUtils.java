package com.oblatia.eco.tim;

import com.oblatia.eco.tim.listener.TIMCallback;

/**
 * Hands an IM step's outcome to its caller's TIMCallback; a caller that passed none is skipped.
 */
public class TIMCallBackUtils {

    public static <T> void callbackSuccess(TIMCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** The error of one module (its tag), with the SDK's code and text. */
    public static <T> void callbackTaggedError(TIMCallback<T> callback, String module, int code, String msg) {
        if (callback != null) {
            callback.onError(module, code, msg);
        }
    }

    public static <T> void callbackError(TIMCallback<T> callback, int code, String msg) {
        callbackTaggedError(callback, "", code, msg);
    }

    public static <T> void notifyError(TIMCallback<T> callback, int code, String msg) {
        callbackError(callback, code, msg);
    }
}
