/*
 * Puts an InternalWebView under the framework's pull-to-refresh base and allows only pulling down.
 * Each constructor registers a refresh listener and a chrome client, and both call
 * onRefreshComplete. The listener ends a refresh as soon as it starts; the chrome client ends it
 * when page progress reaches 100. InternalWebView shares the scrolling flag with the outer view: a
 * touch-down clears it and any scroll change sets it.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

/**
 * Wraps a {@link android.webkit.WebView} and adds pull-to-refresh
 * functionality to it.
 */
public class PullToRefreshWebView extends PullToRefreshBase {

    /**
     * True once the page has scrolled since the last touch-down; a pull-down is allowed only while
     * it is false.
     */
    private boolean scrolling = false;
    private final OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Ends the refresh straight away; this listener does not reload the page itself.
            onRefreshComplete();
        }
    };
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 is full page-load progress, so any refresh still showing is closed when a load
            // finishes.
            if (newProgress == 100) {
                onRefreshComplete();
            }
        }
    };

    @Override
    protected View createRefreshableView(Context paramContext, AttributeSet paramAttributeSet) {
        return createWebView(paramContext, paramAttributeSet);
    }

    public PullToRefreshWebView(final Context context) {
        super(context);
        setOnRefreshListener(refreshListener);

        ((WebView) getRefreshableView()).setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(final Context context, final int mode) {
        super(context, mode);
        setOnRefreshListener(refreshListener);

        ((WebView) getRefreshableView()).setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(refreshListener);

        ((WebView) getRefreshableView()).setWebChromeClient(chromeClient);
    }

    @Override
    public boolean hasExtraView() {
        return false;
    }

    protected WebView createWebView(final Context context,
                                    final AttributeSet attrs) {
        return new InternalWebView(context, attrs);
    }

    @Override
    protected View createExtraView(Context context) {
        return null;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Example: at the top (scrollY 0) after a fling that scrolled since the last touch-down,
        // this returns false until the next ACTION_DOWN clears the flag.
        return ((WebView) getRefreshableView()).getScrollY() == 0 && !scrolling;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }

    final class InternalWebView extends WebView {
        public InternalWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts with the flag cleared.
                    scrolling = false;
                    break;
            }

            return super.onTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Set for every scroll change, including ones not caused by touch, before the WebView
            // handles it.
            scrolling = true;
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
