package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.RelativeLayout;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/**
 * Base of the classes whose methods serve the web pages' protocol calls (oblatia:/// routes):
 * it finds the page that called, its screen and its title bar.
 */
public class ProtocolWebBaseImp {

    /** The web view whose page sent the call, else the one on top. */
    protected CustomWebView getWebView() {
        CustomWebView webView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        return webView != null ? webView : ProtocolUIManager.getInstance().getTopWebView();
    }

    /** The screen of the calling page, else the screen in front. */
    protected Activity getActivity() {
        CustomWebView webView = getWebView();
        if (webView != null) {
            Context context = webView.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return getCurrentActivity();
    }

    protected Activity getCurrentActivity() {
        return QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
    }

    /** The title bar of the web page on top. */
    protected RelativeLayout getTitleBar() {
        return ProtocolUIManager.getInstance().getTopTitleBar();
    }

    /** The result of deleting a topic from its web page; modules that care override it. */
    public void handleWebSpecial(int subtopic_id, int code, int is_deleted, String result) {
    }
}
