package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views of the web pages on screen, newest last: their web views, title bars and
 * loading views, so that a protocol call from a page (or from native code on behalf of the page
 * on top) reaches the right one.
 */
public class ProtocolUIManager {

    private static volatile ProtocolUIManager instance;

    private final List<CustomWebView> webViews = new ArrayList<>();
    private final List<RelativeLayout> titleBars = new ArrayList<>();
    private final List<LoadingView> loadingViews = new ArrayList<>();
    private CustomWebView sendProtocolWebView;
    private ImageView ivLeftClose;
    private SoftReference<QuavolixWebViewChromeClient> webViewChromeClientSoftReference;

    public static ProtocolUIManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolUIManager.class) {
                if (instance == null) {
                    instance = new ProtocolUIManager();
                }
            }
        }
        return instance;
    }

    /** Called by a web view when it comes on screen. */
    public void addWebView(CustomWebView webView) {
        webViews.remove(webView);
        webViews.add(webView);
    }

    public void removeWebView(CustomWebView webView) {
        webViews.remove(webView);
        if (sendProtocolWebView == webView) {
            sendProtocolWebView = null;
        }
    }

    /** The web views on screen, oldest first. */
    public List<CustomWebView> getCacheWebView() {
        return new ArrayList<>(webViews);
    }

    public CustomWebView getTopWebView() {
        return webViews.isEmpty() ? null : webViews.get(webViews.size() - 1);
    }

    /** The web view whose page sent the protocol call being handled. */
    public CustomWebView getSendProtocolWebView() {
        return sendProtocolWebView;
    }

    public void setSendProtocolWebView(CustomWebView webView) {
        this.sendProtocolWebView = webView;
    }

    public void registerTitleBar(RelativeLayout titleBar) {
        titleBars.remove(titleBar);
        titleBars.add(titleBar);
    }

    public void unRegisterTitleBar(RelativeLayout titleBar) {
        titleBars.remove(titleBar);
    }

    public RelativeLayout getTopTitleBar() {
        return titleBars.isEmpty() ? null : titleBars.get(titleBars.size() - 1);
    }

    /**
     * A screen that registered no web title bar is left alone by the title bar protocols.
     */
    public boolean isInIgnoreTitleBarList(Context context) {
        Activity activity = activityOf(context);
        for (RelativeLayout titleBar : titleBars) {
            if (activityOf(titleBar.getContext()) == activity) {
                return false;
            }
        }
        return true;
    }

    public void registerLoadingView(LoadingView loadingView) {
        loadingViews.remove(loadingView);
        loadingViews.add(loadingView);
    }

    public void unregisterLoadingView(LoadingView loadingView) {
        loadingViews.remove(loadingView);
    }

    public LoadingView getTopLoadingView() {
        return loadingViews.isEmpty() ? null : loadingViews.get(loadingViews.size() - 1);
    }

    /** The newest loading view on the screen of the top web view. */
    public LoadingView getWebViewTopLoadingView() {
        CustomWebView top = getTopWebView();
        if (top != null) {
            Activity activity = activityOf(top.getContext());
            for (int i = loadingViews.size() - 1; i >= 0; i--) {
                if (activityOf(loadingViews.get(i).getContext()) == activity) {
                    return loadingViews.get(i);
                }
            }
        }
        return getTopLoadingView();
    }

    /** The pull-to-refresh view that holds the top web view, if it is held in one. */
    public PullToRefreshBase getTopPullToRefreshView() {
        CustomWebView top = getTopWebView();
        if (top == null) {
            return null;
        }
        for (ViewParent parent = top.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof PullToRefreshBase) {
                return (PullToRefreshBase) parent;
            }
        }
        return null;
    }

    public LinearLayout getPullRefreshView() {
        return getTopPullToRefreshView();
    }

    public ImageView getIvLeftClose() {
        return ivLeftClose;
    }

    public void setIvLeftClose(ImageView ivLeftClose) {
        this.ivLeftClose = ivLeftClose;
    }

    public SoftReference<QuavolixWebViewChromeClient> getWebViewChromeClientSoftReference() {
        return webViewChromeClientSoftReference;
    }

    public void setWebViewChromeClientSoftReference(SoftReference<QuavolixWebViewChromeClient> reference) {
        this.webViewChromeClientSoftReference = reference;
    }

    /**
     * Goes back count pages in the top web view; with fewer pages behind it, its screen closes.
     */
    public void handleGoBack(int count) {
        CustomWebView top = getTopWebView();
        if (top == null) {
            return;
        }
        if (top.canGoBackOrForward(-count)) {
            top.goBackOrForward(-count);
        } else {
            finish(top);
        }
    }

    /** Goes back to the first page of the top web view. */
    public void handleGoBackTop() {
        CustomWebView top = getTopWebView();
        if (top == null) {
            return;
        }
        int steps = top.copyBackForwardList().getCurrentIndex();
        if (steps > 0) {
            top.goBackOrForward(-steps);
        }
    }

    /** Closes the screen of the top web view. */
    public void handleGoBackDismiss() {
        CustomWebView top = getTopWebView();
        if (top != null) {
            finish(top);
        }
    }

    private void finish(CustomWebView webView) {
        Activity activity = activityOf(webView.getContext());
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
