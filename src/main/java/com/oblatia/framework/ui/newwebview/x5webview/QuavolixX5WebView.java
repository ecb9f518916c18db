/*
 * Subclasses the WebView from the com.tencent.smtt.sdk library rather than the platform one,
 * adding no behaviour. Each constructor hands its arguments straight to the matching superclass
 * constructor. The boolean, int and map parameters keep the library's own meanings and are not
 * read here.
 */
package com.oblatia.framework.ui.newwebview.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class QuavolixX5WebView extends WebView {
    public QuavolixX5WebView(Context context, boolean b) {
        super(context, b);
    }

    public QuavolixX5WebView(Context context) {
        super(context);
    }

    public QuavolixX5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QuavolixX5WebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public QuavolixX5WebView(Context context, AttributeSet attributeSet, int i, boolean b) {
        super(context, attributeSet, i, b);
    }

    public QuavolixX5WebView(Context context, AttributeSet attributeSet, int i, Map<String, Object> map, boolean b) {
        super(context, attributeSet, i, map, b);
    }
}
