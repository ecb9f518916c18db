package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush SDK: no push service on this device, so no registration id and no messages. */
public class JPushInterface {
    /** No JPush service here, so no alias result ever comes back to the receiver. */
    public static void setAlias(Context context, int sequence, String alias) {
    }
}
