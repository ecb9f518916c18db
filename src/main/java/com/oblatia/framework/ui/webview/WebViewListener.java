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

    /** A Taobao account was bound in a trade page; the id is the Taobao user id. */
    void handleBindTaobao(String taobaoUserId);

    /** "My orders" of the trade pages was clicked. */
    void reportClickMyOrderEvent();

    /** A trade detail page was opened for an item, with the page's subscriber tag. */
    void reportClickBaichuanDetailPage(String itemId, String subscriber);
}
