package com.coloros.mcssdk;

import android.content.Context;
import com.coloros.mcssdk.callback.PushCallback;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OPPO (ColorOS) push SDK 2.x: no push service on this device, so no token and no messages. */
public class PushManager {
    /** Register code given when the device has no OPPO push service. */
    public static final int CODE_NOT_SUPPORTED = -1;
    private static final PushManager INSTANCE = new PushManager();
    private final List<String> aliases = new ArrayList<>();

    /** getInstance. */
    public static PushManager c() {
        return INSTANCE;
    }

    /** isSupportPush: not an OPPO device. */
    public static boolean a(Context context) {
        return false;
    }

    /** register. */
    public void a(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) {
            callback.a(CODE_NOT_SUPPORTED, "OPPO push not supported on this device");
        }
    }

    /** setAliases: kept on the device. */
    public void a(List<String> aliasList) {
        aliases.clear();
        aliases.addAll(aliasList);
    }

    /** getSDKVersion. */
    public String q() {
        return "0";
    }

    /** getPushVersionName. */
    public String s() {
        return "0";
    }
}
