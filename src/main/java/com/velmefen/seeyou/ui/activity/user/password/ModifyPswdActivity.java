/*
 * Shows the change-password page in a WebView, with a loading view that covers loading, failure
 * and retry. initViews sets up the views and builds the full URL once, with the authentication
 * token, platform, version and common parameters in its query. loadPage clears the failure flag,
 * shows the loading state and loads that URL; tapping the loading view calls loadPage again as a
 * retry. The WebViewClient sets loadFailed on errors so onPageFinished and the title callback do
 * not reveal a failed page. Every logged URL passes through stripQuery, so the query carrying the
 * token is never logged.
 */
package com.velmefen.seeyou.ui.activity.user.password;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.ui.activity.user.UserController;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ModifyPswdActivity extends PeriodBaseActivity {

    /**
     * Static so start or createIntent can set it before the activity exists; the latest caller's
     * listener replaces any earlier one.
     */
    private static IPasswordListener passwordListener;

    private String tag = "ForgetPswdActivity";
    private String url = API.passwordChange.getUrl();
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtils.debug(tag, "onLoadResource url--------->" + stripQuery(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug(tag, "shouldOverrideUrlLoading url--------->" + stripQuery(url));
            boolean parentHandleURL = false;
            if (url.indexOf("xiyou::") != -1) {
                parentHandleURL = true;
                // Returning true keeps the WebView from loading the link; this screen passes 1 to
                // PswdController where ForgetPswdActivity passes 0.
                PswdController.getInstance().handleResult(ModifyPswdActivity.this, url, 1,
                        passwordListener);
            } else { // webview来处理
                parentHandleURL = super.shouldOverrideUrlLoading(view, url);
            }
            return parentHandleURL;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Set first so that the onPageFinished that follows a failed load keeps the page
            // hidden.
            loadFailed = true;
            LogUtils.debug(tag, "onReceivedError url--------->" + errorCode + "-->"
                    + description + "-->" + stripQuery(failingUrl));
            LogUtils.debug(tag, "onReceivedError errorCode-------->:" + errorCode
                    + "------>description：" + description);
            webView.setVisibility(View.GONE);
            // With no network the loading view shows the network status and a toast appears;
            // otherwise a retry text is shown, and tapping it reloads.
            if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
                loadingView.setStatus(30300001);
                ToastUtils.show(getApplicationContext(),
                        getResources().getString(R.string.network_broken));
            } else {
                loadingView.setStatusWithText(20200001, "加载失败，请点击重试~");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.debug(tag, "onPageStarted url--------->" + stripQuery(url));

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.debug(tag, "onPageFinished url--------->" + stripQuery(url));
            // Only a load without errors hides the loading view and shows the page.
            if (!loadFailed) {
                loadingView.hide();
                webView.setVisibility(View.VISIBLE);
            }
            // Checked even after a successful finish, so a network lost at that point still swaps
            // the page for the network status.
            if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
                loadingView.setStatus(30300001);
                ToastUtils.show(getApplicationContext(),
                        getResources().getString(R.string.network_broken));
                webView.setVisibility(View.GONE);
            }
        };
    };
    private WebView webView;
    private boolean loadFailed;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first: loadPage needs the loadingView, the webView and the finished
        // url that it sets.
        initViews();
        loadPage();
    }

    @Override
    public int getLayoutId() {
        // Reuses the forget-password layout, which provides the loadingView and webView ids used
        // below.
        return com.velmefen.seeyou.account.R.layout.layout_forget_pswd;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {

        // Starting title; onReceivedTitle replaces it with the page title unless loading failed.
        this.getTitleBar().setTitle("修改密码");

        loadingView = (LoadingView) findViewById(com.velmefen.seeyou.account.R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        webView = (WebView) findViewById(com.velmefen.seeyou.account.R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!loadFailed) {
                    getTitleBar().setTitle(title);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setBackgroundColor(0);
        webView.setWebViewClient(webViewClient);
		/* 从本地读取授权信息 */
        Map<String, String> additionalHeaders = new HashMap<String, String>();
        String authentication_token = UserController.getInstance()
                .getAuthenticationToken(this);
        additionalHeaders.put("Authorization", "XDS " + authentication_token);

        LogUtils.debug(tag, "授权头为：***");

        String pkgVersion = PackageUtil.getVersionName(this);
        // The URL-encoded token goes into the query, so the full URL carries it; this is why the
        // log lines strip the query.
        url += "?authentication-token="
                + URLEncoder.encode(authentication_token);
        url += "&platform=android&v=" + pkgVersion;
        int index = BeanManager.getUtilSaver().getMode(this);
        // The URL is finished here only once, so every retry through loadPage loads the same
        // address.
        String suffix = UrlUtil.getCommonParams(this,
                url, index);
        url += suffix;

    }

    private void loadPage() {
        // Resets the flag before loading so that a successful retry can reveal the page.
        loadFailed = false;
        loadingView.setStatus(this, 111101);
        webView.loadUrl(url);
    }

    /**
     * Cuts at the first '?', so a/b?x=1 becomes a/b; a URL with no '?' is returned whole, and null
     * stays null.
     */
    private static String stripQuery(String u) {
        if (u == null) {
            return null;
        }
        int i = u.indexOf('?');
        return i < 0 ? u : u.substring(0, i);
    }

    public static void start(Activity context, IPasswordListener listener) {
        passwordListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, ModifyPswdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Works like start but returns the intent for the caller to launch; the listener is stored
     * right away, even if the intent is never started.
     */
    public static Intent createIntent(Context context,
                                      IPasswordListener listener) {
        passwordListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, ModifyPswdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
