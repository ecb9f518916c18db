package com.oblatia.app.common.share;

import com.oblatia.sdk.core.LogUtils;

/**
 * Hears the result of each share the share panel finishes, as the JSON text it also hands to the
 * web page that asked for the share.
 */
public class CallBackManager {

    private static final String TAG = "CallBackManager";
    private static final CallBackManager instance = new CallBackManager();

    public static CallBackManager getInstance() {
        return instance;
    }

    public synchronized void notifyResult(String result) {
        LogUtils.i(TAG, "share result: " + result);
    }
}
