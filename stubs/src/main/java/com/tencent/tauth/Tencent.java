package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK (tauth): QQ is not installed here, so no one is signed in.
 * <p>
 * QQ is not installed here: nothing is published and nobody signs in.
 */
public class Tencent {
    /** Error code given when QQ cannot be reached. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", null));
        }
    }
}
