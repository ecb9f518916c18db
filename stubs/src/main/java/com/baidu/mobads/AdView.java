package com.baidu.mobads;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK: no ads for this device. */
public class AdView {
    private static String appSid;

    /** setAppSid. */
    public static void a(Context context, String sid) {
        appSid = sid;
    }
}
