package com.oblatia.pushsdk;

import android.content.Context;

/**
 * What a channel module (Xiaomi, OPPO, vivo, Honor, the socket) registers with PushSdkController:
 * its channel number and how to make its adapter, and the token and notification events it wants.
 */
public interface IPushAdapterListener {

    PushAdapter createAdapter();

    /** The channel's number, as in PushClientType. */
    int getPushType();

    default void onTokenChanged(Context context, String token) {
    }

    default void onNotificationReceived(Context context, String title, String content) {
    }

    default void notifyAdapter(Context context, String command) {
    }

    default void notifyAdapterExtra(Context context, String extraKey, String extraValue) {
    }
}
