package com.oblatia.framework.ui.webview.jssdk;

import org.json.JSONObject;

/**
 * A native method a web page may call through the JS SDK: gets the page's arguments, returns the
 * answer handed back to the page.
 */
public interface IJsMethodCallBack {
    JSONObject onResult(JSONObject result);
}
