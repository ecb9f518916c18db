/*
 * Shows the password-recovery page in a WebView and turns what it reports into app actions.
 * onCreate sets the layout and then runs initWebView, which configures the WebView and builds
 * request headers from the account token and version name held by PwdController and the app code
 * from HttpUtils. It also appends a signed suffix to the recovery URL and loads it. The
 * WebViewClient logs page events and hands any navigation whose URL contains xiyou:: to
 * PwdController instead of loading it. A LoginEvent handler stores the account, refreshes the mine
 * header, jumps to /mine and closes the page on success, or shows a toast with the server's error
 * message on failure.
 */
package com.oblatia.youzijie.user.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.common.utils.HttpUtils;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.controller.login.PwdController;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ForgetPwdActivity extends PomeloStreetActivity {
    @Inject
    EcoLoginController ecoLoginController;
    @Inject
    PwdController pwdController;

    private String tag = "ForgetPwdActivity";

    /**
     * Starts as the bare recovery URL; initWebView appends the signed suffix to this field in
     * place, so after that call it holds the full URL that was loaded.
     */
    private String forgetPwdUrl = API.METHOD_FORGET_PSWD.getUrl();

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView() {
        titleBarCommon.setTitleRes(R.string.recover_password);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client only defers to the default progress handling and adds nothing of its
        // own.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // setLayerType exists only from API 11 on, so older devices skip software rendering.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Alpha 0 makes the WebView fully transparent, so the layout behind it shows through until
        // the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebViewClient(webViewClient);

        String version = pwdController.getVersionName();
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The same account token feeds both this header and the URL suffix built below, so both
        // carry the same session.
        extraHeaders.put("Authorization", "XDS " + pwdController.getAccountToken());
        extraHeaders.put("platform", "android");
        extraHeaders.put("v", version);
        extraHeaders.put("myclient", HttpUtils.getAppCode());
        String sign = StringToolUtils.buildUrlSuffix(AppEnv.context, forgetPwdUrl, pwdController.getAccountToken(), pwdController.getAccountPlatform());
        forgetPwdUrl = forgetPwdUrl + sign;
        // Only API 11 and newer send the extra headers; older devices load the signed URL with
        // none of the headers built above.
        if (Build.VERSION.SDK_INT >= 11)
            webView.loadUrl(forgetPwdUrl, extraHeaders);
        else
            webView.loadUrl(forgetPwdUrl);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtils.log(tag, "onLoadResource url--------->" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log(tag, "shouldOverrideUrlLoading url--------->" + url);
            // Returning true tells the WebView that the app consumed the navigation, so that page
            // is not loaded; every other URL falls through to the default handling.
            boolean handledByMyApp = false;
            // URLs carrying the xiyou:: marker are handled by the app instead of the WebView
            if (url.indexOf("xiyou::") != -1) {
                handledByMyApp = true;
                pwdController.handlePwdModifyResult(ForgetPwdActivity.this, url, 0);
            }
            return handledByMyApp ? handledByMyApp : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.log(tag, "onReceivedError url--------->" + errorCode + "-->" + description + "-->" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.log(tag, "onPageStarted url--------->" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.log(tag, "onPageFinished url--------->" + url);
        }
    };

    private boolean backPressed = false;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    /**
     * 启动
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ForgetPwdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * On success the account is stored before the header refresh and the jump, so both see the new
     * account; finish then removes this page.
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        if (event.success) {
            AccountDO account = event.data;
            ecoLoginController.setAccount(account);
            ecoLoginController.updateMineFragmentHeader();
            PsUserJumpDispatcher.getInstance().jump(this, "/mine");
            ToastUtils.showRes(AppEnv.context, R.string.toast_login_success);
            finish();
        } else {
            // On failure errorJson is parsed as ErrorDO, and its message is shown when present; a
            // null result or an empty message falls back to the generic login-error string.
            ErrorDO errorDO = JSON.parseObject(event.errorJson,ErrorDO.class);
            if(errorDO!=null && !StringToolUtils.isEmpty(errorDO.message)) {
                ToastUtils.showText(AppEnv.context, errorDO.message);
            } else {
                ToastUtils.showRes(AppEnv.context, R.string.toast_login_error);
            }
        }
    }
}
