package com.oblatia.framework.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by FrameworkInit for connectivity changes: posts a NetChangeEvent with the new
 * network type (NetWorkStatusUtils.NET_*) to the players and screens that follow it.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new NetChangeEvent(NetWorkStatusUtils.getNetType(context)));
        }
    }
}
