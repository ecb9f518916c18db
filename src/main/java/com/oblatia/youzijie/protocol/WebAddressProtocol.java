/*
 * Handles the address-selection event. The params object is taken from the event JSON and pushed
 * to cached web views through OblaTiaJSBridgeUtil, and the top web view is then told that
 * selection has finished.
 */
package com.oblatia.youzijie.protocol;

import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 地址选取协议
 */

public class WebAddressProtocol {

    /**
     * 取出参数中 params 字段的 JSON 字符串。
     */
    private String getMapSetString(String eventParam) {
        // Returns null for empty input, for JSON that cannot be parsed, and for a params field
        // that is missing or not an object. Otherwise it returns params serialised again, so
        // {"params":{"id":1}} gives {"id":1}.
        try {
            if (StringUtils.isEmpty(eventParam)) {
                return null;
            }
            JSONObject json = new JSONObject(eventParam);
            JSONObject params = json.optJSONObject("params");

            if (params != null) {
                return params.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void addressSelect(String eventParam) {
        String params = getMapSetString(eventParam);
        if (params == null) {
            return;
        }
        List<CustomWebView> webviewList = ProtocolUIManager.getInstance().getCacheWebView();
        boolean isSet = false;
        CustomWebView fromWebview = ProtocolUIManager.getInstance().getSendProtocolWebView();
        // Every cached web view except the one that sent the event gets the address on
        // user/address. With no list, an empty list or no known sender, none of them do.
        if (null != webviewList && webviewList.size() > 0 && fromWebview != null) {
            for (CustomWebView webView : webviewList) {
                if (webView != fromWebview) {
                    isSet = true;
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, "user/address", params);
                }
            }
        }
        if (!isSet) {// 没有发给其他缓存页面时发给顶部页面
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/user/address", params);
        }
        // Sent with empty data whether or not the address was delivered to any cached view.
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/user/address/selected", "");
    }


}
