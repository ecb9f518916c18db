/*
 * Launches this web screen with a page built from the given URL, title and display flags.
 * generateWebViewFragment then supplies OppoMsgSetTipFragment as the screen's content.
 */
package com.oblatia.message.ui.msg.xiaoyouzi;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;

/**
 * The web page that tells how to let the app's notifications through, with a button below it that
 * opens the system's notification settings (OppoMsgSetTipFragment).
 */
public class OppoMsgSetTipAvtivity extends WebViewActivity {

    public static void enterActivity(Context context, String url, String title, boolean isTitleUseWeb,
                                     boolean isIgnoreNight, boolean isFresh, boolean showBackButton,
                                     boolean showTitleBar) {
        // getH5Intent fills the intent from the params; the back-button flag is not a builder
        // option, so it goes in as its own extra.
        Intent intent = getH5Intent(new Intent(), context, WebViewParams.newBuilder().withUrl(url)
                .withTitle(title).withUseWebTitle(isTitleUseWeb).withIgnoreNight(isIgnoreNight)
                .withRefresh(isFresh).withShowTitleBar(showTitleBar).build());
        intent.putExtra(WebViewFragment.SHOW_BACKBUTTON, showBackButton);
        // The class is set after the helper has filled the intent, so this activity is the one
        // that opens.
        intent.setClass(context, OppoMsgSetTipAvtivity.class);
        // The context may not be an Activity, and starting an activity from any other context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected WebViewFragment generateWebViewFragment() {
        // A new fragment is built on each call.
        return new OppoMsgSetTipFragment();
    }
}
