/*
 * Extends WebView so that each scroll change is passed on to one optional listener after the
 * WebView has handled it.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CustomWebView extends WebView {
    /**
     * When this field is set and PatchProxy accepts the call, onScrollChanged is dispatched
     * through PatchProxy instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 3092)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 3092);
        } else {
            // The base handler runs first, so the listener sees the scroll after the WebView has
            // updated; a null listener is skipped.
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScrollChanged2(l, t, oldl, oldt);
            }
        }
    }

    /**
     * This replaces any previous listener, and passing null stops the forwarding.
     */
    public void setOnCustomScroolChangeListener(ScrollInterface t) {
        this.scrollListener = t;
    }

    public ScrollInterface scrollListener;

    /**
     * The callback receives the new and the previous horizontal and vertical scroll origins.
     */
    public interface ScrollInterface {
        public void onScrollChanged2(int x, int y, int oldx, int oldy);
    }

}
