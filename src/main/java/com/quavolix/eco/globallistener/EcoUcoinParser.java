/*
 * Executes app protocol link strings by handing them to a UriExecutor that holds a web-view
 * interpreter and a UI interpreter, both registered in the constructor.
 */
package com.quavolix.eco.globallistener;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.webview.WebViewUriInterpreter;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.framework.uriprotocol.UriExecutor;

public class EcoUcoinParser {
    private WebViewUriInterpreter webViewInterpreter;
    private UriExecutor uriExecutor = new UriExecutor();

    public EcoUcoinParser(Context context) {
        webViewInterpreter = new WebViewUriInterpreter(context, null, null, null);
        uriExecutor.addInterpreter(webViewInterpreter);
        uriExecutor.addInterpreter(new UIInterpreter(BeanManager.getInstance().getUIInterpreterSource()));
    }

    /**
     * 解析并执行uri协议
     *
     * @param url 协议字符串
     * @return true 调用成功，false 调用失败
     */
    public boolean parseUri(Context context, String url) {
        try {
            if (webViewInterpreter != null) {
                // The web-view interpreter was built with the constructor's context, so it is
                // switched to the caller's context before each run.
                webViewInterpreter.setContext(context);
            }
            return uriExecutor.executeUri(url);
        } catch (Exception e) {
            // Any exception while executing is printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }


}
