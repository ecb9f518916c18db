/*
 * Dispatches each broadcast on its action string and ignores actions it does not know. The
 * connectivity check uses the context given at construction rather than the one onReceive passes.
 */
package com.oblatia.youzijie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblatia.message.SocketController;
import com.oblatia.youzijie.ui.rouse.LiveController;

/**
 * Registered by MainActivity for network and screen changes: a network that comes back
 * reconnects the message socket; screen off raises the keep-alive page, screen on or unlock
 * closes it.
 */
public class QuavolixWifiReceiver extends BroadcastReceiver {
    private final Context context;

    public QuavolixWifiReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null string would throw, so intents without an action are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // Connectivity broadcasts also arrive when the network drops, so reconnect only
                // when an active network is connected.
                if (isConnected()) {
                    SocketController.getInstance().reconnect();
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                LiveController.getInstance().handleScreenOff();
                break;
            case Intent.ACTION_SCREEN_ON:
            // Falls through, so screen on and unlock both close the keep-alive page.
            case Intent.ACTION_USER_PRESENT:
                LiveController.getInstance().stopLiveActivity();
                break;
            default:
                break;
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
