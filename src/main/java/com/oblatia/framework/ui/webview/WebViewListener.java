package com.oblatia.framework.ui.webview;

import android.content.Context;

/**
 * What the app hands the web pages for the things they can't do alone: sharing a page and
 * cleaning up when a page goes away. Read through WebViewController.getWebViewListener().
 */
public interface WebViewListener {

    /** The share button of the title bar (or an in-page share link) was clicked. */
    void handleClickShare(Context context, WebViewDO webViewDO);

    /** A share was asked for by code, not by the title bar. */
    void handleShare(Context context, WebViewDO webViewDO);

    /** The web page that used the listener is destroyed. */
    void onDestroy();
}
