/*
 * Defines a WebViewFragment whose title view can be supplied from outside. getTitle returns that
 * view when one was given, and otherwise the parent's.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.SuppressLint;
import android.widget.TextView;

@SuppressLint("ValidFragment")
public class WebViewFragmentTrans extends WebViewFragment {

    private TextView tvTitle;

    public WebViewFragmentTrans() {
        super();
    }

    public WebViewFragmentTrans(TextView tvTitle) {
        super();
        this.tvTitle = tvTitle;
    }

    @Override
    protected TextView getTitle() {
        if (tvTitle != null) {
            return tvTitle;
        }
        return super.getTitle();
    }
}
