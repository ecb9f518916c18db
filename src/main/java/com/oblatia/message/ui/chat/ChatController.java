package com.oblatia.message.ui.chat;

import android.text.TextUtils;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;

/**
 * The chats' controller: opens what a message's link leads to.
 */
public class ChatController {

    private static class Holder {
        static final ChatController instance = new ChatController();
    }

    public static ChatController getInstance() {
        return Holder.instance;
    }

    private ChatController() {
    }

    /**
     * An in-app URI goes to the router; a web address that no route takes opens in the web view.
     * An empty url does nothing.
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (QuavolixDilutions.getInstance().handleUri(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewActivity.enterActivity(QuavolixFramework.getContext(),
                    WebViewParams.newBuilder().withUrl(url).build());
        }
    }
}
