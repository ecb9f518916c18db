/*
 * Wraps a UriExecutor loaded with two interpreters, a WebViewUriInterpreter built from the
 * constructor's Context and a UIInterpreter from BeanManager's UI bean, and runs URIs through it.
 * parseUri swaps the given Context into the web-view interpreter before each run, so a parser
 * created with one screen's Context acts on the current caller's. It returns whatever executeUri
 * reports, or false if anything throws; exceptions are printed and not rethrown.
 */
package com.oblatia.ecobase.globallistener;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.biz.ui.webview.WebViewUriInterpreter;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.framework.uriprotocol.UriExecutor;

public class EcoUcoinParser {

    public static ChangeQuickRedirect changeQuickRedirect;
    private UriExecutor uriExecutor = new UriExecutor();
    private WebViewUriInterpreter webViewInterpreter;

    public EcoUcoinParser(Context context) {
        webViewInterpreter = new WebViewUriInterpreter(context);
        uriExecutor.addInterpreter(webViewInterpreter);
        uriExecutor.addInterpreter(new UIInterpreter(BeanManager.getInstance().getUIInterpreterBean()));
    }

    public boolean parseUri(Context context, String uri) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, 3600)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, 3600);
        }
        boolean res = false;
        try {
            if (webViewInterpreter != null) {
                webViewInterpreter.setContext(context);
            }
            res = uriExecutor.executeUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
