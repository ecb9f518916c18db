package com.oblatia.framework.ui.webview.util;

/**
 * The scripts that hand a page module's data to its page: the page's loadData(data, info) gets
 * the data (a JSON text) and where it came from (info: cache or not, error code).
 */
public class WebViewJSUtil {

    public static String getLoadDataJsString(String data, String info) {
        return "javascript:if(window.loadData){window.loadData(" + json(data) + "," + json(info) + ");}";
    }

    /** The same, and the data is also written to the page's console. */
    public static String getLoadDataJsStringWithConsole(String data, String info) {
        return "javascript:console.log(" + json(data) + ");if(window.loadData){window.loadData("
                + json(data) + "," + json(info) + ");}";
    }

    private static String json(String value) {
        return value == null || value.length() == 0 ? "{}" : value;
    }
}
