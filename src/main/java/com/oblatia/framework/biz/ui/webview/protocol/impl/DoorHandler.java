/*
 * Answers a page's "door" call. It reads the "key" field from the URI's params JSON, looks up the
 * stored string for that key in DoorPref and dispatches the value back to the web view under
 * "door". Empty params send nothing, and call returns false on every path.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.app.common.door.DoorPref;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

/**
 * eco door 功能实现类
 *
 */
public class DoorHandler extends Function {
    public static final String DOOR = "door";
    public static final String KEY = "key";

    @Override
    public boolean call(Uri uri) {

        String param = getParamMap(uri).get("params");
        if (!StringUtils.isNull(param)) {
            try {
                // Invalid params JSON makes optString return "", so the lookup then uses an empty
                // key; exceptions are only printed.
                String res = DoorPref.getString(optString(param, KEY), this.context);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, DOOR, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
