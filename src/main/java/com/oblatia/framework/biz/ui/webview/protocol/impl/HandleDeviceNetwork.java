/*
 * Reports the device's network to the page under "device/network" as JSON with two fields:
 * "state", a remapped network type, and "enable", which is 1 when a network is available and 0
 * otherwise. call returns false on every path.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * eco  网络 功能协议实现类
 *
 */
public class HandleDeviceNetwork extends Function {
    /**
     * Kept between calls, so an unrecognised type code resends the previous state, or 0 before any
     * mapping.
     */
    private int state;
    private static final String Uri_NetWork = "device/network";

    @Override
    public boolean call(Uri uri) {
        Map<String, Object> resultMap = new HashMap<>();
        // Type codes 1, 2 and 3 map to 2, 3 and 4, code 4 maps to 1, and 0 stays 0; for example
        // type 4 sends "state":1.
        switch (NetWorkStatusUtil.getNetType(context)) {
            case 0:
                state = 0;
                break;
            case 1:
                state = 2;
                break;
            case 2:
                state = 3;
                break;
            case 3:
                state = 4;
                break;
            case 4:
                state = 1;
                break;
            default:
                break;
        }

        int netEnable = NetWorkStatusUtil.isNetworkAvailable(context) ? 1 : 0;
        resultMap.put("state", state);
        resultMap.put("enable", netEnable);
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, Uri_NetWork, JSON.toJSONString(resultMap));


        return false;
    }
}
