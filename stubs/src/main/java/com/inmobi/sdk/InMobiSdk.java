package com.inmobi.sdk;

import android.app.Activity;

/** Stand-in for the InMobi ads SDK: no ads for this device. */
public class InMobiSdk {
    private static String accountId;

    /** init. */
    public static void a(Activity activity, String account) {
        accountId = account;
    }
}
