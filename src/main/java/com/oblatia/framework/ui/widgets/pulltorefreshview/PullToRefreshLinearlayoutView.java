/*
 * Gives the pull-to-refresh base a CustomWebView and two checks: pull-down may start only while
 * the page is at its top, and pull-up never starts. When showHost is on, each call of
 * isPullToShowEnabled writes the host of the current url into both the pull and release labels of
 * the header. The host comes from the web view given to setWebView, or from this view's own web
 * view if none was given.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around the app's web view. With setShowHost the pull also works while refreshing
 * is off, and the header then names the site the page comes from.
 */
public class PullToRefreshLinearlayoutView extends PullToRefreshBase<CustomWebView> {

    private boolean showHost;
    /**
     * Null until setWebView is called; hostOf then reads refreshableView instead.
     */
    private CustomWebView hostWebView;

    public PullToRefreshLinearlayoutView(Context context) {
        super(context);
    }

    public PullToRefreshLinearlayoutView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshLinearlayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new CustomWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A web scroll offset of 0 means the page is at its top, so only then can pull-down begin.
        return refreshableView.getWebScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Returning false here means this view never offers pull-up.
        return false;
    }

    /** The web view whose site the header names. */
    public void setWebView(CustomWebView webView) {
        this.hostWebView = webView;
    }

    public void setShowHost(boolean showHost) {
        this.showHost = showHost;
    }

    @Override
    protected boolean isPullToShowEnabled() {
        if (showHost) {
            String host = hostOf(hostWebView != null ? hostWebView : refreshableView);
            // A url with no host part, such as about:blank, parses to a null host; the labels then
            // keep their old text.
            if (host != null && getHeaderLayout() != null) {
                getHeaderLayout().setPullLabel(host);
                getHeaderLayout().setReleaseLabel(host);
            }
        }
        return showHost;
    }

    private static String hostOf(CustomWebView webView) {
        String url = webView.getUrl();
        // No page loaded yet gives a null url, so this returns null rather than parsing it.
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }
}
