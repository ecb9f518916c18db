/*
 * A RelativeLayout that hosts one of two web engines and forwards script evaluation and URL reads
 * to that engine's delegate. Any constructor picks the engine once, from the isSystemWebView XML
 * attribute. It also holds two values that other code sets: whether the JS bridge has loaded,
 * which the JSSDK send methods check before dispatching, and the original URL the client opened,
 * which the permission check uses as a fallback.
 */
package com.oblatia.framework.ui.newwebview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.newwebview.syswebview.QuavolixSysWebViewDelegate;
import com.oblatia.framework.ui.newwebview.x5webview.QuavolixX5WebViewDelegate;
import com.oblatia.sdk.core.LogUtils;

/**
 * Description :适用于H5的M层WebView
 */

public class QuavolixWebView extends RelativeLayout {
    private static final String TAG = "NewWebView";
    private boolean                useSystemWebView;
    private IWebViewDelegate       delegate;
    private boolean                loadJSBridgeFinish = false;//标识JSBridge是否挂载，如果挂载了，后面的回调才需要执行
    private String                 originUrl;//客户端打开的原始url，H5中跳转的url的原始url，只有Android8才需要用
    public QuavolixWebView(Context context) {
        super(context);
        initAttrs(context,null);
    }

    public QuavolixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
    }

    public QuavolixWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }

    /**
     * A null attrs, as from the one-argument constructor, leaves the attribute at its default of
     * false, so the X5 delegate is chosen. Exceptions are printed, not rethrown, so the view can
     * finish construction without a delegate.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.QuavolixWebView,
                    0, 0);

            try {
                useSystemWebView = a.getBoolean(R.styleable.QuavolixWebView_isSystemWebView, false);
                LogUtils.log(TAG, "initAttrs isSystemWebView:" + useSystemWebView);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading the attribute
                // throws.
                a.recycle();
            }
            if (useSystemWebView) {
                //android系统自带WebView内核
                delegate = new QuavolixSysWebViewDelegate();
                // Clears any children first, so the layout holds only the engine's view, stretched
                // to fill it.
                removeAllViews();
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(((QuavolixSysWebViewDelegate) delegate).getWebView(context), layoutParams);
            } else {
                //X5内核
                delegate = new QuavolixX5WebViewDelegate();
                removeAllViews();
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(((QuavolixX5WebViewDelegate) delegate).getWebView(context), layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs initAttrs to have set a delegate; there is no fallback when it did not.
     */
    public void evaluateJavascript(String js){
        delegate.evaluateJavascript(js);
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getUrl(){
        return delegate.getUrl();
    }

    public boolean isLoadJSBridgeFinish() {
        return loadJSBridgeFinish;
    }

    public void setLoadJSBridgeFinish(boolean loadJSBridgeFinish) {
        this.loadJSBridgeFinish = loadJSBridgeFinish;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
