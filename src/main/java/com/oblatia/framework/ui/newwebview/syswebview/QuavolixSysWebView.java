/*
 * Subclasses the platform android.webkit.WebView without adding behaviour. Each constructor
 * forwards its arguments unchanged to the matching superclass constructor, so the view can be
 * built in code or inflated from layout XML.
 */
package com.oblatia.framework.ui.newwebview.syswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class QuavolixSysWebView extends WebView {
    public QuavolixSysWebView(@NonNull Context context) {
        super(context);
    }

    public QuavolixSysWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuavolixSysWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuavolixSysWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes the privateBrowsing flag to the platform constructor that takes it; nothing here
     * stores or reads it.
     */
    public QuavolixSysWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }
}
