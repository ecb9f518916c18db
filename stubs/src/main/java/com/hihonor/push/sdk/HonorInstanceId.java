package com.hihonor.push.sdk;

import android.content.Context;

/** Stand-in for the Honor push SDK: no push service on this device, so no token and no messages. */
public class HonorInstanceId {
    private static HonorInstanceId instance;

    /** getInstance. */
    public static synchronized HonorInstanceId d(Context context) {
        if (instance == null) {
            instance = new HonorInstanceId();
        }
        return instance;
    }

    /** getPushToken: no push service here, so no token. */
    public String e() {
        return null;
    }
}
