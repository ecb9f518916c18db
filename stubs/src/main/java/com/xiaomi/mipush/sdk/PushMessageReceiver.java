package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK (MiPush): no push service on this device, so no token and no messages.
 * <p>
 * The receiver the push service would broadcast to. Obfuscated callbacks: a/b/c/d(MiPushMessage) are
 * notification clicked, pass-through, notification arrived and message; a/b(MiPushCommandMessage)
 * are register and command results. No push service broadcasts here.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void a(Context context, MiPushMessage message) {
    }

    public void b(Context context, MiPushMessage message) {
    }

    public void c(Context context, MiPushMessage message) {
    }

    public void d(Context context, MiPushMessage message) {
    }

    public void a(Context context, MiPushCommandMessage message) {
    }

    public void b(Context context, MiPushCommandMessage message) {
    }
}
