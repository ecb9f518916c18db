package com.alibaba.alibcprotocol.business;

import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import java.util.HashMap;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public class TopAuthBusiness {
    /** The TOP authorisation server cannot be reached from here, so every request fails. */
    public void sendRequest(HashMap<String, Object> params, NetworkRequestListener listener) {
        NetworkResponse response = new NetworkResponse();
        response.errorCode = "NETWORK_ERROR";
        response.errorMsg = "TOP authorisation server not reachable";
        if (listener != null) {
            listener.onError(0, response);
        }
    }
}
