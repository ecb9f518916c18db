/*
 * Shows a URL in a plain system WebView screen, with a loading and error view in front of it.
 * enterActivity starts the screen with the URL as the "url" extra. onCreate appends the app's
 * version and client parameters through fixUrl and fixUrl2, sets up the WebView, and loads the
 * page only when the network is up. The two WebView callbacks share mPageError, so a main-frame
 * error keeps the error view showing after the page finishes. The page title replaces the bar
 * title unless it looks like an address.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.MyAppInfoUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 使用系统的webview加载内容
 */
public class WebViewNativeActivity extends VelmefenActivity {
    private WebView mWebView;
    private LoadingView loadingView;
    private String mUrl;
    private boolean mPageError;
    public static void enterActivity(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, WebViewNativeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen; a failed start
            // is printed and ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the field mUrl rather than the argument; onCreate passes the same value. When mUrl
     * is empty or any step throws, url is returned unchanged. v is added only when neither ?v= nor
     * &v= is present, and v1 only when shouldAppendV1 agrees and v1= is absent.
     */
    private String fixUrl(String url) {
        try {
            String versionName = PackageUtil.getVersionName(QuavolixFramework
                    .getContext());
            String formatVersion = MyAppInfoUtils
                    .getFormattedVersion(versionName);
            if (!StringUtils.isEmpty(mUrl)) {
                if (mUrl.contains("?")) {
                    if (!mUrl.contains("?v=") && !mUrl.contains("&v=")) {
                        mUrl += "&v="
                                + formatVersion;
                    }
                    if (MyAppInfoUtils.shouldAppendV1(versionName)) {
                        if (!mUrl.contains("v1=")) {
                            mUrl += "&v1=" + versionName;
                        }
                    }

                    return fixUrl2();
                } else {
                    if (!mUrl.contains("?v=") && !mUrl.contains("&v=")) {
                        mUrl += "?v="
                                + formatVersion;
                    }
                    if (MyAppInfoUtils.shouldAppendV1(versionName)) {
                        if (!mUrl.contains("v1=")) {
                            mUrl += (mUrl.contains("?") ? "&v1=" : "?v1=") + versionName;
                        }
                    }
                    return fixUrl2();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Called only from fixUrl after v has been handled. Each key is joined with & and added only
     * when its name= text is absent, so a parameter such as xapp_id= also counts as app_id being
     * present. myappinfo is skipped when getAppInfo is empty.
     */
    private String fixUrl2() {
        if (!mUrl.contains("platform=")) {
            mUrl += "&platform=android";
        }
        if (!mUrl.contains("app_id=")) {
            mUrl += "&app_id=" + AppId.getId();
        }
        if (!mUrl.contains("myclient=")) {
            mUrl += "&myclient="
                    + ChannelUtil.getChannel(QuavolixFramework.getContext());
        }
        if (!StringUtils.isEmpty(MyAppInfoUtils.getAppInfo())
                && !mUrl.contains("myappinfo=")) {
            mUrl += "&myappinfo=" + MyAppInfoUtils.getAppInfo();
        }
        return mUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        try {
            WebSettings webSettings = mWebView
                    .getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings
                    .setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings
                    .setDatabaseEnabled(true);
            webSettings.setUseWideViewPort(true);

            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            // SDK_INT > 16 means API 17 or later, where setMediaPlaybackRequiresUserGesture
            // exists.
            if (Build.VERSION.SDK_INT > 16) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                webSettings.setPluginState(WebSettings.PluginState.ON);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowContentAccess(true);
            // 设置可以访问文件
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Being offline takes priority, so the error view shows even if the page
                    // loaded. Online, the view is hidden only when no main-frame error was
                    // flagged, and mPageError is reset so the next load starts clean.
                    if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
                        //没网时加载错误页
                        loadingView.setStatus(30300001);
                        loadingView.setVisibility(View.VISIBLE);
                    } else if (!mPageError) {
                        //有网且主页面未出错，直接隐藏
                        loadingView.hide();
                    }
                    mPageError = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame errors set mPageError, but any failed resource shows the
                    // error view; onPageFinished hides it again when the main frame itself
                    // succeeded.
                    if (request != null && request.isForMainFrame()) {
                        mPageError = true;
                    }
                    if (loadingView != null) {
                        loadingView.setStatus(30300001);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!StringUtils.isEmpty(title) && !title.contains("http") && !title.contains("htm")){
                        if (getTitleBar() != null){
                            getTitleBar().setTitle(title);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_native);
        mUrl = getIntent().getStringExtra("url");
        // fixUrl runs before the empty check below, so an empty extra stays empty and the screen
        // closes.
        mUrl = fixUrl(mUrl);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setBackgroundColor(getResources().getColor(R.color.white_an));
        loadingView.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.webview_native);
        if (getTitleBar() != null){
            // The bar stays blank until onReceivedTitle supplies an accepted title.
            getTitleBar().setTitle("");
        }
        initWebView();
        if (StringUtils.isEmpty(mUrl)) {
            finish();
        } else {
            // A click on the error view reloads without checking the network again;
            // onPageFinished then decides which view to show.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 加载中
                        loadingView.setStatus(111101);
                        mWebView.loadUrl(mUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // When starting offline, the error view shows and nothing loads; tapping it reloads
            // through the listener above.
            if (!NetWorkStatusUtils.isNetworkConnected(this)) {
                // 错误页
                loadingView.setStatus(30300001);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setStatus(111101);
                mWebView.loadUrl(mUrl);
            }
        }
    }
}
