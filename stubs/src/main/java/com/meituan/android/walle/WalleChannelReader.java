package com.meituan.android.walle;

import android.content.Context;

/** Stand-in for Meituan walle: no channel is written into this build. */
public class WalleChannelReader {
    /** No channel is written into this build. */
    public static String getChannel(Context context) {
        return null;
    }
}
