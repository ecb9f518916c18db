/*
 * Shows a coupon page in a WebView and then sends the user on to an item detail page, which closes
 * this screen. The coupon data is resolved lazily by showTradePage(), from the field, a parcelable
 * extra or a JSON call parameter, and every other method reads it from there. When the original
 * coupon page loads, a script is injected: either a copy cached in static fields or one downloaded
 * with OkHttp. URL interception, login-status events and the loginRequested and itemDetailShown
 * flags decide between reloading, logging in and opening the item page, which always calls
 * finish().
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradePage;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ecotae.EcoTaeJs;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewConpouVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.EcoTaePageEnum;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TaeConpouWebViewActivity extends TaeBaseWebViewActivity {


    public static final String TAOBAO_SHORT_URL = "https://s.click.taobao.com/xfi9bmw?pid=YOUR_TELNENOR_PID";
    public static final String TAOBAO_COUPON_DETAIL_URL = "https://h5.m.taobao.com/ump/coupon/detail/index.html?sellerId=2846945099&activityId=914b27a11e284e89839f73d581a4cc03";

    public static final String DEBUG_COUPON_JS_URL = "http://192.168.199.115:8000/coupon.js";
    public static final String DEBUG_COUPON_FS_JS_URL = "http://192.168.199.115:8000/couponfs.js";

    /**
     * Static, so a script downloaded once is reused by later instances of this screen in the same
     * process; null until fetchScript succeeds for that coupon type.
     */
    private static String cachedTaoQuanJs;
    private static String cachedFsJs;

    private static final String EXTRA_WEBVIEW_VO = "webview_vo";


    public String couponTitle;
    /**
     * Set when startLogin launches a login and cleared by the next login-status event, so a second
     * interception does not start a second login.
     */
    public boolean loginRequested;
    /**
     * Guards openItemDetail so the item page opens at most once until a login-status event resets
     * it.
     */
    public boolean itemDetailShown;

    protected LoadingView loadingView;

    private EcoTaeWebViewConpouVO couponVo;

    /**
     * The base class receives the same coupon object that showTradePage() resolves, so both read
     * one instance.
     */
    @Override
    protected EcoTaeWebViewBaseVO createWebViewVo() {
        return showTradePage();
    }

    public static void start(final Context context, final EcoTaeWebViewConpouVO webViewVo) {

        if (context == null || webViewVo == null) {
            return;
        }
        final Intent intent = new Intent(context, TaeConpouWebViewActivity.class);
        // The caller may pass a non-activity context, which can only start an activity with a
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_WEBVIEW_VO, webViewVo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Page tracking begins here and is ended with the same code on the skip tap and in
        // onDestroy.
        EcoStatisticsManager.getInstance().setCurrentPageCode("039000000");
        EcoStatisticsManager.getInstance().startPage("039");
    }

    @Override
    protected void initViews() {
        super.initViews();
        couponTitle = this.getResources().getString(R.string.eco_tae_coupon);
        loadingView = (LoadingView) findViewById(R.id.loading_webview);
        // When offline, the page is hidden behind the loading view; tapping that view clears the
        // cache and reloads through updateCloseButton.
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setStatus(111101);
            webView.setVisibility(View.GONE);
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCloseButton();
                }
            });
        }

        if (shareButton != null) {
            shareButton.setText("跳过");
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event name depends on the coupon type, and the tap ends page
                    // tracking before openItemDetail finishes the activity.
                    String eventName = showTradePage().isTaoQuan() ? "tq-djtg" : "fsflq-djtg";
                    MobclickAgent.onEvent(TaeConpouWebViewActivity.this, eventName);
                    EcoStatisticsManager.getInstance().endPage("039");
                    openItemDetail();
                }
            });
        }

        // Coupons of the isTaoQuan type need a login up front, so one is started immediately if
        // the user is not logged in.
        if (showTradePage().isTaoQuan() && !AliTaeUtil.isLoggedIn()) {
            AliTaeUtil.login(this);
        }
    }

    protected void updateCloseButton() {
        clearCache();
        reloadWebView();
    }

    @Override
    protected AliTradeBasePage createTradePage() {
        EcoTaeWebViewConpouVO conpouVO = showTradePage();
        if (conpouVO != null) {
            String url = conpouVO.getUrl();
            if (!TextUtils.isEmpty(url)) {
                return new AliTradePage(url);
            }
        }
        return null;
    }

    /**
     * Resolution order is the cached field, then the parcelable extra, then the "uri-call-param"
     * JSON, whose "params" value is itself a JSON string that is parsed a second time. Any parse
     * failure is caught and yields null.
     */
    protected EcoTaeWebViewConpouVO showTradePage() {
        if (couponVo != null) {
            return couponVo;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        couponVo = getIntent().getParcelableExtra(EXTRA_WEBVIEW_VO);
        if (couponVo != null) {
            return couponVo;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && ProtocolUtil.hasUriCallParam(bundle)) {
            try {
                String callParam = bundle.getString("uri-call-param", "");
                if (!TextUtils.isEmpty(callParam)) {
                    JSONObject jsonObject = new JSONObject(callParam);
                    String params = EcoStringUtils.getString(jsonObject, "params");
                    JSONObject paramJson = new JSONObject(params);
                    String start = EcoStringUtils.getString(paramJson, "coupon_start_at");
                    String end = EcoStringUtils.getString(paramJson, "coupon_end_at");
                    // couponVo is assigned before openItemDetail runs below, so that method's own
                    // calls to showTradePage() return this object instead of parsing again.
                    couponVo = new EcoTaeWebViewConpouVO();
                    String subscriber = EcoStringUtils.getString(jsonObject, "subscriber");
                    couponVo.setSubscriber(subscriber);
                    couponVo.setUrl(EcoStringUtils.getString(paramJson,"coupon_url"));
                    couponVo.setCustomTitle(getResources().getString(R.string.eco_tae_coupon));
                    couponVo.setShowClose(true);
                    // Only a coupon_type of 1 marks the coupon as isTaoQuan; 0, 2 or a missing
                    // value give the other coupon type.
                    couponVo.setTaoQuan(EcoStringUtils.getInt(paramJson, "coupon_type") == 1);
                    couponVo.setItem_id(EcoStringUtils.getString(paramJson, "item_id"));
                    couponVo.setCoupon_id(EcoStringUtils.getLong(paramJson, "coupon_id"));
                    // 已过期直接跳商品页面
                    if (!AliTaeUtil.isWithinValidPeriod(start, end)) {
                        // openItemDetail finishes the activity, but the object is still returned
                        // so the caller can carry on without nulls.
                        openItemDetail();
                    }
                    return couponVo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    @Override
    public void onUrlChanged(final String url) {

        super.onUrlChanged(url);
        // Makes the button visible on every URL change; updateShareButton below may hide it again.
        shareButton.setVisibility(View.VISIBLE);

        // Scripts are injected only while the WebView is still on the coupon URL, not after it
        // navigates elsewhere.
        if (isOriginalPage()) {
            if (showTradePage().isTaoQuan()) {
                injectScript(cachedTaoQuanJs, true);
            } else {
                injectScript(cachedFsJs, false);
            }


        }
        updateShareButton(url);
    }

    private void updateShareButton(String url) {
        if (customTitleView == null) {
            return;
        }
        // The share action applies only after navigating away from the coupon page. Comparing the
        // label first means the listener is replaced once, not on every URL change.
        if (webView.canGoBack() && !isOriginalPage()) {
            if (shareButton != null) {
                if (UrlUtil.isProductDetailUrl(url)) {
                    if (!shareButton.getText().toString().equals("分享")) {
                        shareButton.setText("分享");
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share();
                            }
                        });
                    }
                    if (UrlUtil.isProductDetailUrl(url)) {
                        setShareVisibility(View.VISIBLE);
                    } else {
                        setShareVisibility(View.INVISIBLE);
                    }
                } else {
                    shareButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Back on the coupon page, or with no history, the title falls back to the coupon
            // string read in initViews.
            customTitleView.setText(couponTitle);
        }
    }

    // Runs the coupon script in the page, downloading it first when nothing is cached yet.
    private void injectScript(String cachedJs, boolean isTaoQuan) {
        // The coupon info call runs first, with the long coupon id turned into text, for example
        // 42 becomes "42"; the coupon script follows.
        String js = EcoTaeJs.buildCouponInfoJs(showTradePage().getItem_id(), showTradePage().getCoupon_id() + "");
        webView.loadUrl(js);
        if (TextUtils.isEmpty(cachedJs)) {
            String url = isTaoQuan ? "https://static.app.example/hzfe/coupon/coupon.js"
                    : "https://static.app.example/hzfe/coupon/couponfs.js";
            // The millisecond timestamp makes each query string unique, e.g. coupon.js?t=12345, so
            // an HTTP cache cannot serve a stale copy.
            fetchScript(webView, String.format("%s?t=%d", url, System.currentTimeMillis()));
        } else {
            webView.loadUrl(String.format("javascript:%s", cachedJs));
        }

    }

    @Override
    public boolean shouldInterceptUrl(String url) {

        super.shouldInterceptUrl(url);
        Log.i(className, "onUrlLoading login lastIsLogin = " + loginRequested + "  login :" + AliTaeUtil.isLoggedIn());

        // Any intercepted URL means content is loading again, so the offline overlay is removed.
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        // Each of the three matched URL kinds is consumed by returning true; only other URLs reach
        // the WebView. Login starts here only when not on the coupon page.
        if (url.contains(EcoTaePageEnum.OPEN_TB_APP.getPath())) {
            // 非原始页面时登录
            if (!isOriginalPage()) {
                startLogin();
            }
            return true;
        }

        else if (url.contains(EcoScheme.ITEM_DETAIL)) {
            if (showTradePage().isTaoQuan()) {
                openItemDetail();
            }
            return true;
        } else if ( url.contains(EcoTaePageEnum.TAE_TB_LOGIN.getPath())
                || url.contains(EcoTaePageEnum.TAE_TMALL_LOGIN.getPath())) {
            // Coupons of the isTaoQuan type already logged in from initViews, so their login URLs
            // are just swallowed.
            if(showTradePage().isTaoQuan()){
                return true;
            }else {
                startLogin();
                return true;
            }

        }

        return false;
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Treated as the original page when nothing has loaded yet (empty original URL) or when the
     * loaded URL contains the coupon URL.
     */
    private boolean isOriginalPage() {
        boolean ret = true;
        String originalUrl = webView.getOriginalUrl();
        if (!TextUtils.isEmpty(originalUrl)) {
            ret = originalUrl.contains(showTradePage().getUrl());
        }
        return ret;
    }

    /**
     * finish() runs even when the page is not opened, so repeated calls still close this screen.
     */
    private void openItemDetail() {
        Log.i("VelmefenActivity", "showItemDetail: ");
        if (showTradePage() != null && !itemDetailShown) {
            itemDetailShown = true;
            AliTaeUtil.openItemPageFull(this,
                    showTradePage().getItem_id(), 2, 1, "", this.getClass().getSimpleName(), showTradePage().getSubscriber(), true);
        }
        this.finish();
    }

    /**
     * Returns true when a login was just started or one is still pending, and false only when
     * already logged in with none pending.
     */
    private boolean startLogin() {
        if (!AliTaeUtil.isLoggedIn() && !loginRequested) {
            loginRequested = true;

            AliTaeUtil.login(this);
            return true;
        }
        return loginRequested;
    }


    public void onEventMainThread(final AliTaeUtil.LoginStatusEvent event) {

        // Both flags are cleared so that the next interception can log in again or reopen the item
        // page.
        if (loginRequested) {
            loginRequested = false;
        }

        if (itemDetailShown) {
            itemDetailShown = false;
        }
        if (isOriginalPage()) {
            // Status 1 reloads the coupon URL. History is cleared a second later, after the load
            // has begun, so Back does not return to the login pages. Any other status skips to the
            // item page.
            if (event.status == 1) {
                webView.loadUrl(showTradePage().getUrl());

                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                }, 1000);
            } else {
                openItemDetail();
            }
        } else {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // Closes the screen once going back reaches the first history entry, instead of
            // needing one more press.
            if (!webView.canGoBack()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    // Downloads the coupon script, caches it and runs it in the given page.
    private void fetchScript(final WebView webView, String url) {
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build()
                ;
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // A failed response is closed so its connection is released; network
                        // failures are ignored and the page runs without the script.
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }
                        final String js = response.body().string();
                        // The download is cached under the current coupon type, matching the field
                        // that injectScript read.
                        if (showTradePage().isTaoQuan()) {
                            cachedTaoQuanJs = js;
                        } else {
                            cachedFsJs = js;
                        }

                        if (webView != null && !TextUtils.isEmpty(js)) {
                            // OkHttp calls back on a background thread, and the WebView must be
                            // driven from its own thread, hence post().
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(String.format("javascript:%s", js));
                                }
                            });

                        }
                    }
                })
        ;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        EcoStatisticsManager.getInstance().endPage("039");
    }

    /**
     * Detaches the clients and turns off JavaScript so no callbacks reach this destroyed activity.
     * clearCache(true) also removes disk-cached files.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
        }
    }


}
