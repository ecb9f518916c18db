package com.vivo.push;

import android.content.Context;

/** Stand-in for the vivo push SDK: no push service on this device, so no token and no messages. */
public class PushClient {
    /** The state given when the system has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** No registration id, as no push service is here. */
    public String getRegId() {
        return null;
    }
}
