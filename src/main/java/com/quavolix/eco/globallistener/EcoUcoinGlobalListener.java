/*
 * Routes a link string to one of two handlers through one shared instance. Strings beginning with
 * "oblatia" are executed as app protocol links by an EcoUcoinParser, and any other non-empty
 * string is opened in WebViewActivity.
 */
package com.quavolix.eco.globallistener;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;

public class EcoUcoinGlobalListener {

    private static EcoUcoinGlobalListener instance = new EcoUcoinGlobalListener();
    private EcoUcoinParser parser;
    public static EcoUcoinGlobalListener getInstance() {
        return instance;
    }

    private EcoUcoinGlobalListener() {

    }

    public void handleUri(Context context, String u){
        if(!TextUtils.isEmpty(u)) {
            // The parser is built once, with the context of the first non-empty call; parseUri
            // passes it the current context on every later call.
            if(parser == null){
                parser = new EcoUcoinParser(context);
            }
            if (u.startsWith("oblatia")) {
                parser.parseUri(context, u);
            }else{
                // title from the page, ignore night mode, no refresh (the starters' flag order)
                WebViewActivity.enterActivity(context, WebViewParams.newBuilder().withUrl(u).withTitle("")
                        .withUseWebTitle(true).withIgnoreNight(true).withRefresh(false).build());
            }
        }
    }



}
