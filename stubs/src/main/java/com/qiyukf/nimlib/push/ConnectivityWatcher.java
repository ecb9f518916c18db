// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): watches the platform's connectivity
// broadcasts and tells its callback when the network comes, goes or changes.
package com.qiyukf.nimlib.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiyukf.basesdk.utils.system.NetworkUtil;
import com.qiyukf.nimlib.push.net.NetworkEnums;

class ConnectivityWatcher {

    interface Callback {
        void onNetworkEvent(NetworkEnums.Event event);
    }

    private final Context context;
    private final Callback callback;
    private boolean available;
    private String networkName;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged();
            }
        }
    };

    ConnectivityWatcher(Context context, Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    boolean isAvailable() {
        return available;
    }

    void startup() {
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        available = info != null && info.isConnected();
        networkName = nameOf(info);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    void shutdown() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    private void onConnectivityChanged() {
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        boolean nowAvailable = info != null && info.isConnected();
        String nowName = nameOf(info);
        NetworkEnums.Event event = null;
        if (nowAvailable && !available) {
            event = NetworkEnums.Event.NETWORK_AVAILABLE;
        } else if (!nowAvailable && available) {
            event = NetworkEnums.Event.NETWORK_UNAVAILABLE;
        } else if (nowAvailable && !nowName.equals(networkName)) {
            event = NetworkEnums.Event.NETWORK_CHANGE;
        }
        available = nowAvailable;
        networkName = nowName;
        if (event != null && callback != null) {
            callback.onNetworkEvent(event);
        }
    }

    private static String nameOf(NetworkInfo info) {
        if (info == null) {
            return "";
        }
        return info.getTypeName() + "/" + info.getExtraInfo();
    }
}
