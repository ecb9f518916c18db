package com.oblatia.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.pushsdk.callback.PushCallbackCacheManager;
import com.oblatia.pushsdk.callback.PushCallbackManager;

/**
 * Takes the push data broadcast inside the app ("action_socket_data", with the channel in
 * "push_type_key" and the message in "socket_data") to the app's push callbacks. While none is
 * registered yet it is kept, and handed over when one registers.
 */
public class QuavolixPushReceiver extends BroadcastReceiver {
    public static final String ACTION = "action_socket_data";
    private static final int SOCKET = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        int type = intent.getIntExtra("push_type_key", SOCKET);
        PushCallbackManager callbacks = PushCallbackManager.getInstance();
        if (callbacks.getCallbacks().isEmpty() && callbacks.getLegacyCallback() == null) {
            PushCallbackCacheManager.getInstance().addPending(type, intent);
            PushCallbackCacheManager.getInstance().addLegacy(type, intent);
        } else {
            callbacks.dispatchIntent(type, intent);
        }
    }
}
