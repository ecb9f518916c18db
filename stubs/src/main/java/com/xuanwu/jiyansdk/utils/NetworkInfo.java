package com.xuanwu.jiyansdk.utils;

import android.content.Context;

/**
 * Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here.
 * <p>
 * The carrier of the SIM in use: none that the sign-in service knows, here.
 */
public class NetworkInfo {
    /** The current carrier. */
    public static OperatorType c() {
        return OperatorType.UNKNOWN;
    }

    /** The carrier of this device. */
    public static OperatorType d(Context context) {
        return OperatorType.UNKNOWN;
    }
}
