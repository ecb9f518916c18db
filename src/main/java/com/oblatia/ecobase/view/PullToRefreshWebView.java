/*
 * Wraps a WebView in the PullToRefreshBase widget so it can be pulled down but never up. A
 * pull-down is allowed only when the page is at the top and has not scrolled since the last
 * finger-down; InternalWebView records that in the scrolled flag it shares with the outer widget.
 * The refresh listener ends each refresh at once, and the chrome client ends it again when page
 * progress reaches 100. Each of the three constructors attaches both listeners to the refreshable
 * view right after the base constructor returns.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * Static redirect hook; when PatchProxy supports a method's id, that call goes through
     * PatchProxy and the method's body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // Set once the page scrolls, cleared on the next touch down
    private boolean scrolled = false;
    /**
     * Ends the refresh straight away, so a pull-down shows and then clears the header; no reload
     * is started here.
     */
    private final OnRefreshListener refreshListener = new OnRefreshListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onRefresh() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4232)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4232);
                return;
            }

            onRefreshComplete();
        }
    };

    /**
     * A progress of 100 means the page has finished loading, which closes any refresh header still
     * shown; lower values are ignored.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onProgressChanged(WebView view, int newProgress) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 4233)) {
                PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 4233);
                return;
            }

            if (newProgress == 100) {
                PullToRefreshWebView.this.onRefreshComplete();
            }

        }
    };

    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(refreshListener);
        // Setting another chrome client on this WebView later would drop the call that ends
        // refresh at 100 percent.
        getRefreshableView().setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, int mode) {
        super(context, mode);
        setOnRefreshListener(refreshListener);
        getRefreshableView().setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(refreshListener);
        getRefreshableView().setWebChromeClient(chromeClient);
    }

    /**
     * Reports its scrolling to the outer widget through the scrolled field, which
     * isReadyForPullDown reads.
     */
    final class InternalWebView extends WebView {
        public static ChangeQuickRedirect changeQuickRedirect;

        public InternalWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean onTouchEvent(MotionEvent ev) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 4234)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 4234);
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts as not scrolled, so a pull can begin if the page is
                    // also at the top.
                    scrolled = false;
                    break;
            }
            // Every event is still passed on, so the WebView's own scrolling and clicks keep
            // working.
            return super.onTouchEvent(ev);
        }

        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 4235)) {
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 4235);
                return;
            }

            // Any scroll, even one that ends back at the top, blocks a pull-down until the next
            // finger-down.
            PullToRefreshWebView.this.scrolled = true;
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean isPullUpEnabled() {
        // Pull-up is turned off here and in isReadyForPullUp.
        return false;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, 4236)) {
            return (WebView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, 4236);
        }

        WebView webView;
        // InternalWebView is used so that scrolling is tracked; with a plain WebView, scrolled
        // would never become true.
        webView = new InternalWebView(context, attrs);
        return webView;

    }

    @Override
    protected View createCustomView(Context context) {
        return null;
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4237)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4237);
        }

        // Example: scrollY 0 with no scroll since the finger went down gives true; scrollY 0 after
        // scrolling back up in the same gesture gives false, so the pull waits for the next touch.
        return getRefreshableView().getScrollY() == 0 && !scrolled;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }

}
