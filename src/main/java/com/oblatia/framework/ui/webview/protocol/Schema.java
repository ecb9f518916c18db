package com.oblatia.framework.ui.webview.protocol;

/**
 * The app's own link scheme, which web pages use to open the app's screens.
 */
public class Schema {
    public static final String APP_SCHEMA = "quavolix://";

    public static boolean isQuavolixAppSchema(String url) {
        return url != null && url.startsWith(APP_SCHEMA);
    }
}
