/*
 * On each network-change broadcast, reads availability, wifi state and network type from
 * NetWorkStatusUtils using the broadcast's context, and logs them. It then writes all three into
 * NetworkManager's cache, replacing any values read or set earlier.
 */
package com.oblatia.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 网络连接状态广播 
 */
@Deprecated
public class QuavolixNetworkReceiver extends BroadcastReceiver {

    private final static String TAG = "QuavolixNetworkReceiver";

    @Override
    public void onReceive(Context rContext, Intent rIntent) {
        //网络是否可用
        boolean rNetworkStatus = NetWorkStatusUtils.isNetworkAvailable(rContext);
        // rIsGPRS holds the isWifi result, and that result is what setWifi receives below.
        boolean rIsGPRS = NetWorkStatusUtils.isWifi(rContext);
        int rType = NetWorkStatusUtils.getNetType(rContext);
        LogUtils.i(TAG,"network is change.is wifi = " + rIsGPRS + ", networkStatus=" + rNetworkStatus + ",type=" + rType);
        NetworkManager.getInstance().setWifi(rIsGPRS);
        NetworkManager.getInstance().setNetworkAvailable(rNetworkStatus);
        //设置网络类型
        NetworkManager.getInstance().setNetworkType(rType);

    }

}
