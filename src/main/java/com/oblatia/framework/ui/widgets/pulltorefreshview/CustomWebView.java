package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.WebViewConfig;
import com.oblatia.framework.ui.webview.jssdk.JsSdkHelper;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web view. It keeps what the JS bridges need (its registered JS methods, its web
 * module, the first url it loaded, whether the page has finished), reports scrolling, and
 * registers itself with ProtocolUIManager while it is on screen so that protocol calls reach the
 * page on top.
 */
public class CustomWebView extends WebView {

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    /** Implemented by the fragment that hosts the page. */
    public interface HomeTabWebInterface {
        boolean isHomeTabAdWebView();
    }

    public ScrollInterface mScrollInterface;
    private HomeTabWebInterface homeTabWebInterface;
    private final JsSdkHelper jsSdkHelper = new JsSdkHelper();
    private WebModule webModule;
    private WebViewConfig webViewConfig;
    private WebViewClient webViewClient;
    private String firstUrl;
    private boolean aviable;
    private boolean onPageFinish;
    private boolean enableScroll = true;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The settings every page of the app needs. */
    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void loadUrl(String url) {
        if (firstUrl == null) {
            firstUrl = url;
        }
        super.loadUrl(url);
    }

    /** The first url this view loaded; later pages don't change it. */
    public String getFirstUrl() {
        return firstUrl;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        super.setWebViewClient(client);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public JsSdkHelper getJsSdkHelper() {
        return jsSdkHelper;
    }

    public WebModule getWebModule() {
        return webModule;
    }

    public void setWebModule(WebModule webModule) {
        this.webModule = webModule;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public void setWebViewConfig(WebViewConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    /** Set once the hosting page is set up; work for a page that is gone checks it. */
    public boolean isAviable() {
        return aviable;
    }

    public void setAviable(boolean aviable) {
        this.aviable = aviable;
    }

    public boolean isOnPageFinish() {
        return onPageFinish;
    }

    public void setOnPageFinish(boolean onPageFinish) {
        this.onPageFinish = onPageFinish;
    }

    /** A page may stop the view from scrolling, e.g. while it drags something itself. */
    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    public void setHomeTabWebInterface(HomeTabWebInterface homeTabWebInterface) {
        this.homeTabWebInterface = homeTabWebInterface;
    }

    /** Back after a login page: the login page itself is skipped as well. */
    public void goBackFromLogin() {
        if (canGoBackOrForward(-2)) {
            goBackOrForward(-2);
        } else if (canGoBack()) {
            goBack();
        }
    }

    /**
     * An ad page inside a home tab keeps its own horizontal swipes from the tab pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (homeTabWebInterface != null && homeTabWebInterface.isHomeTabAdWebView() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!enableScroll && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ProtocolUIManager.getInstance().addWebView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ProtocolUIManager.getInstance().removeWebView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        ProtocolUIManager.getInstance().removeWebView(this);
        aviable = false;
        super.destroy();
    }
}
