/*
 * Shows the password-recovery page, or the email-check page, inside a WebView. start stores the
 * listener in a static field and passes the nextpage extra. onCreate reads that extra before
 * initWebView picks the title and URL, adds authorization and version headers, appends the common
 * parameters and loads the page. Links containing xiyou:: are not loaded; they go to
 * PswdController with the listener. Leaving with the back button reports onCancel when the
 * activity is destroyed.
 */
package com.velmefen.seeyou.ui.activity.user.password;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.velmefen.seeyou.ui.activity.user.UserModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ForgetPswdActivity extends PeriodBaseActivity {

    /**
     * Static so start can set it before the activity exists; each start call replaces it, and it
     * stays referenced after the activity ends.
     */
    private static IPasswordListener passwordListener;
    /**
     * 1 selects the email-check page; any other value, including the default 0 when the extra is
     * missing, selects password recovery.
     */
    private int nextPage;
    private String tag = "ForgetPswdActivity";
    private String url = API.FORGET_PASSWORD.getUrl();
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtils.debug(tag, "onLoadResource url--------->" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug(tag, "shouldOverrideUrlLoading url--------->" + url);
            boolean parentHandleURL = false;
            // Returning true keeps the WebView from loading the xiyou:: link; this screen passes 0
            // to PswdController where ModifyPswdActivity passes 1.
            if (url.indexOf("xiyou::") != -1) {
                parentHandleURL = true;
                PswdController.getInstance().handleResult(ForgetPswdActivity.this, url, 0,
                        passwordListener);
            } else { // webview来处理
                parentHandleURL = super.shouldOverrideUrlLoading(view, url);
            }
            return parentHandleURL;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.debug(tag, "onReceivedError url--------->" + errorCode + "-->"
                    + description + "-->" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.debug(tag, "onPageStarted url--------->" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.debug(tag, "onPageFinished url--------->" + url);
        };
    };
    private boolean backPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readNextPage must run first because initWebView uses nextPage for both the title and the
        // URL.
        readNextPage();
        initWebView();
    }

    private void readNextPage() {
        nextPage = getIntent().getIntExtra("nextpage", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_forget_pswd;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView() {
        if (nextPage == 1) {
            this.getTitleBar().setTitle(R.string.email_check);
        } else {
            this.getTitleBar().setTitle(R.string.recover_password);
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Background color 0 makes the WebView transparent, so the skin drawable set on the root
        // view at the end can show behind the page.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(webViewClient);
		/* 从本地读取授权信息 */
        String pkgVersion = PackageUtil.getVersionName(this);
        Map<String, String> additionalHeaders = new HashMap<String, String>();
        // The token goes in the Authorization header with the XDS prefix; the headers are sent
        // only on the API 11+ branch below.
        additionalHeaders.put("Authorization", "XDS " + new UserModel(getApplicationContext()).authenticationToken);
        additionalHeaders.put("platform", "android");
        additionalHeaders.put("v", pkgVersion);

        LogUtils.debug(tag, "授权头为：***");

        if (nextPage == 1) {
            try {
                // If UTF-8 encoding throws, url remains the bare email-check address without the
                // email parameter, because the exception comes before the append.
                url = API.EMAIL_CHECK.getUrl();
                url += "?email="
                        + URLEncoder.encode(DataSaveHelper.getInstance(
                        getApplicationContext()).getXiuAccountname(),
                        "UTF-8");// 获取本地账户名
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        int index = BeanManager.getUtilSaver().getMode(this);
        // The mode from UtilSaver is passed along with the URL built so far, and the returned
        // suffix is appended unchanged.
        String suffix = UrlUtil.getCommonParams(this,
                url, index);
        url += suffix;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.loadUrl(url, additionalHeaders);
        } else {
            webView.loadUrl(url);
        }
        SkinManager.getInstance().setDrawableBackground(
                findViewById(R.id.root_view_forget_pswd), R.drawable.bottom_bg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, so that onDestroy can tell a back-button exit from other ways of
        // finishing.
        backPressed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a back-button exit reports cancel; finishing for any other reason does not call the
        // listener here.
        if (backPressed && null != passwordListener) {
            passwordListener.onCancel();// 取消输入密码
        }
    }

    /**
     * The listener is stored before startActivity so it is in place when the page's callbacks run;
     * the nextPage value travels as the nextpage extra.
     */
    public static void start(Activity context, int nextPage,
                             IPasswordListener listener) {
        passwordListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, ForgetPswdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("nextpage", nextPage);
        context.startActivity(intent);
    }
}
