package com.oblatia.framework.ui.webview.webmodule;

/**
 * Told how a page module's data request ended: from the cache, from the server, or failed.
 */
public interface WebModuleApiCallback {
    void onApiFail();

    void onApiFinish(String url, String result, String extras);

    void onCacheFinish(String url, String result);
}
