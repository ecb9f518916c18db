package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;

/** Stand-in for the OPPO (HeyTap) push SDK 3.x: no push service on this device, so no token and no messages. */
public class HeytapPushManager {
    /** Register code given when the device has no OPPO push service. */
    public static final int CODE_NOT_SUPPORTED = -1;

    public static void init(Context context, boolean debug) {
    }

    /** Not an OPPO device: no push service. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_NOT_SUPPORTED, "OPPO push not supported on this device");
        }
    }

    public static String getSDKVersionCode() {
        return "0";
    }

    public static String getPushVersionCode() {
        return "0";
    }
}
