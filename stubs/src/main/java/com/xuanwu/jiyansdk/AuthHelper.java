package com.xuanwu.jiyansdk;

import android.content.Context;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

/**
 * Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here.
 * <p>
 * Carrier one-tap sign-in: no carrier service here, so init and token requests fail.
 */
public class AuthHelper {
    /** Error code given when no carrier sign-in is available. */
    public static final String NO_CARRIER = "-1";
    private static boolean debug;

    /** init. */
    public static void d(Context context, CompletionCallback callback) {
        if (callback != null) {
            callback.a(null, new JiYanException(NO_CARRIER, "no carrier sign-in on this device"));
        }
    }

    /** getToken. */
    public static void j(CompletionCallback callback) {
        if (callback != null) {
            callback.a(null, new JiYanException(NO_CARRIER, "no carrier sign-in on this device"));
        }
    }

    /** setDebug. */
    public static void l(boolean enabled) {
        debug = enabled;
    }
}
