package com.oblatia.yunqi.base.net;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * Network state as the yunqi video helpers read it: w() whether the device has a connected
 * network, x() whether that network is Wi-Fi. Both read the live state each call.
 */
public class RequestHandler {

    public static boolean w() {
        return NetWorkStatusUtils.isNetworkConnected(FrameworkApplication.getContext());
    }

    public static boolean x() {
        return NetWorkStatusUtils.isWifi(FrameworkApplication.getContext());
    }
}
