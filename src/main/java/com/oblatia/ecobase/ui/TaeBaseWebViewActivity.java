/*
 * Hosts a trade page from the Alibaba trade SDK inside a pull-to-refresh WebView, with each
 * subclass choosing the page and supplying the view object that drives the title bar. onCreate
 * builds that view object, wires the views and loads the title strings. It then hands the WebView,
 * a web view client that reports back to this activity, and a trade callback to
 * IAliTradeService.show. As pages change, onUrlChanged and shouldInterceptUrl feed URL statistics
 * and switch the title and share button by page kind, while the pageLoading flag decides whether
 * pull-to-refresh stays usable. Trade results go out as PaymentFinishEvent on the default
 * EventBus, and back presses and activity results pass through AliTradeEvent first.
 */
package com.oblatia.ecobase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.nb.android.trade.AliTradeEvent;
import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeResult;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.alibaba.sdk.android.ui.UIContext;
import com.alibaba.sdk.android.util.FileUtils;
import com.alibaba.sdk.android.web.impl.CookieManagerWrapper;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ecotae.EcoTaeBaseWebViewClient;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.event.PaymentFinishEvent;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.EcoTaeStatisticsManager;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.view.PullToRefreshWebView;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.sdk.common.filestore.Pref;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

/**
 * T is the view object returned by createWebViewVo; its isNoCustomTitle, isShowClose,
 * getCustomTitle and getSubscriber values steer the title bar and payment events.
 */
public abstract class TaeBaseWebViewActivity<T extends EcoTaeWebViewBaseVO> extends VelmefenActivity
        implements EcoTaeBaseWebViewClient.onWebViewClientListener {

    /**
     * getClass() gives the runtime subclass, so this holds a name such as
     * "TaeCartsWebViewActivity", not the base class name.
     */
    protected String className = getClass().getSimpleName();

    private PullToRefreshWebView refreshWebView;
    protected WebView webView;
    protected TextView customTitleView;
    protected TextView shareButton;
    private View backView;

    private Map<String, String> extraHeaders;
    /**
     * Set once in onCreate from createWebViewVo, which may return null.
     */
    private T webViewVo;

    /**
     * onUrlChanged compares the current title text against these four strings and sets one only
     * when it differs.
     */
    private String taobaoTitle;
    private String tmallTitle;
    private String cartTitle;
    private String orderTitle;

    EcoTaeStatisticsManager statisticsManager;

    /**
     * onLoadError sets this to true and reloadWebView sets it back to false. While it is false,
     * each matching URL change ends any refresh and turns pull-to-refresh off, so pulling is only
     * offered after a load error.
     */
    private boolean pageLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tae_web_view_activity);
        if (null != titleBarCommon) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        // This must come before initViews, because initViews and updateCloseButton read the view
        // object's flags.
        webViewVo = createWebViewVo();
        statisticsManager = new EcoTaeStatisticsManager(getApplicationContext());
        initViews();
        loadTitleStrings();
        // This runs last because it needs the webView from initViews, the statistics manager and
        // the title strings, all of which the URL callbacks use once pages load.
        showTradePage();
    }

    protected abstract AliTradeBasePage createTradePage();

    protected abstract T createWebViewVo();

    protected void initViews() {
        refreshWebView = (PullToRefreshWebView) findViewById(R.id.tae_webview);
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(refreshListener);

        View backButton = findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        backView = findViewById(R.id.com_taobao_tae_sdk_web_view_title_back_tv);
        // Unlike the title-bar back button, which goes through onBackPressed and web history, this
        // view closes the activity at once.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shareButton = (TextView) findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_shared_button_tv);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        customTitleView = (TextView) findViewById(R.id.com_taobao_tae_sdk_web_view_custom_title);
        updateCloseButton();

        // With isNoCustomTitle the title follows each page's document title. Otherwise it stays on
        // the fixed custom title. With no view object, no title is set here.
        if (webViewVo != null) {
            if (webViewVo.isNoCustomTitle()) {
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        setTitleText(title);
                    }
                });
            } else {
                setTitleText(webViewVo.getCustomTitle());
            }
        }
    }

    protected void share() {
        MobclickAgent.onEvent(this, "spxq-djfx");
        EcoStatisticsManager.getInstance().trackEvent("007");
        EcoStatisticsManager.getInstance().setPageCode("002000");

        if (webView != null) {
            // This runs the page-side script function PsEcoTaeshare in the current page. The
            // statistics calls above run even when webView is null.
            webView.loadUrl("javascript:PsEcoTaeshare()");
        }
    }

    private void updateCloseButton() {
        if (backView != null) {
            if (!webViewVo.isShowClose()) {
                backView.setVisibility(View.INVISIBLE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitleText(String title) {
        if (customTitleView != null) {
            customTitleView.setText(title);
        }
    }

    protected void setShareVisibility(int visibility) {
        // If the share switch is off, the button keeps whatever visibility it already has.
        if (isShareEnabled() && shareButton != null) {
            shareButton.setVisibility(visibility);
        }
    }

    protected void loadTitleStrings() {
        taobaoTitle = getResources().getString(R.string.taobao);
        tmallTitle = getResources().getString(R.string.tmall);
        cartTitle = getResources().getString(R.string.pomelostreet_cart);
        orderTitle = getResources().getString(R.string.eco_order_title);
    }

    protected boolean isShareEnabled() {
        // This returns true when the preference has never been stored.
        return Pref.getBoolean(this, "eco_share_switch", true);
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getCartTitle() {
        return cartTitle;
    }

    public void setCartTitle(String cartTitle) {
        this.cartTitle = cartTitle;
    }

    /**
     * The null default means no taoke parameters are passed to show; subclasses may override this.
     */
    protected AliTradeTaokeParams getTaokeParams() {
        return null;
    }

    protected EcoTaeBaseWebViewClient createWebViewClient() {
        // A subclass may return null, in which case no listener is set and show receives a null
        // client.
        return new EcoTaeBaseWebViewClient(this, 0);
    }

    private void showTradePage() {
        IAliTradeService tradeService = AliTradeSDK.getService(IAliTradeService.class);
        // The page opens as H5 inside the activity's own WebView.
        AliTradeShowParams showParams = new AliTradeShowParams(AliOpenType.H5, false);

        AliTradeBasePage tradePage = createTradePage();
        AliTradeTaokeParams taokeParams = getTaokeParams();

        EcoTaeBaseWebViewClient webViewClient = createWebViewClient();
        if (null != webViewClient) {
            webViewClient.setListener(this);
        }

        // If the service or the page is null, nothing is loaded and the WebView stays blank.
        if (tradeService != null && tradePage != null) {
            tradeService.show(this, webView, webViewClient, tradePage,
                    showParams, taokeParams, extraHeaders, tradeCallback);
        }
    }

    @Override
    public void onUrlChanged(final String url) {
        // For URLs that fail this check, the method returns before statistics, refresh state or
        // title are touched.
        if (!UrlUtil.isTaobaoOrTmallUrl(url)) {
            return;
        }
        // A statistics failure is caught so that the refresh and title updates below still run.
        try {
            if (statisticsManager != null) {
                statisticsManager.dispatchPageStatistic(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!pageLoading && refreshWebView != null) {
            refreshWebView.onRefreshComplete();
            refreshWebView.setPullToRefreshEnabled(false);
        }
        String currentTitle = customTitleView.getText().toString();
        // Example: a product-detail URL gets taobaoTitle when UrlUtil.isTaobaoUrl accepts it and
        // tmallTitle otherwise, and the share button is shown. A URL containing "/cart." gets
        // cartTitle, and one containing "/olist." or "/odetail." gets orderTitle, both with share
        // hidden. Any other URL keeps its title and hides share. The title is only rewritten when
        // the view object allows custom titles.
        if (UrlUtil.isProductDetailUrl(url)) {
            if (webViewVo != null && !webViewVo.isNoCustomTitle()) {
                if (UrlUtil.isTaobaoUrl(url)) {
                    if (!currentTitle.equals(taobaoTitle)) {
                        setTitleText(taobaoTitle);
                    }
                } else {
                    if (!currentTitle.equals(tmallTitle)) {
                        setTitleText(tmallTitle);
                    }
                }
            }
            if (UrlUtil.isProductDetailUrl(url)) {
                setShareVisibility(View.VISIBLE);
            } else {
                setShareVisibility(View.INVISIBLE);
            }
        } else {
            setShareVisibility(View.INVISIBLE);
            if (url.contains("/cart.")) {
                if (webViewVo != null && !webViewVo.isNoCustomTitle()) {
                    if (!currentTitle.equals(cartTitle)) {
                        setTitleText(cartTitle);
                    }
                }
            } else if (url.contains("/olist.") || url.contains("/odetail.")) {
                if (webViewVo != null && !webViewVo.isNoCustomTitle()) {
                    if (!currentTitle.equals(orderTitle)) {
                        setTitleText(orderTitle);
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        try {
            if (UrlUtil.isTaobaoOrTmallUrl(url) || UrlUtil.isTaobaoScheme(url)) {
                if (statisticsManager != null) {
                    statisticsManager.handleUrlStatistic(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This always returns false, so it records statistics but never stops the client from
        // loading a URL.
        return false;
    }

    @Override
    public void onLoadError() {
        // Pull-to-refresh is re-enabled so the user can pull to retry. The flag keeps onUrlChanged
        // from disabling it again until reloadWebView clears it.
        pageLoading = true;
        if (refreshWebView != null) {
            refreshWebView.onRefreshComplete();
            refreshWebView.setPullToRefreshEnabled(true);
        }
    }

    /**
     * 交易过程回调
     */
    AliTradeProcessCallback tradeCallback = new AliTradeProcessCallback() {

        @Override
        public void onTradeSuccess(AliTradeResult tradeResult) {
            // The subscriber name travels with the event, so listeners can tell which caller the
            // result belongs to.
            String callName = webViewVo != null ? webViewVo.getSubscriber() : null;
            EventBus.getDefault().post(new PaymentFinishEvent(tradeResult, 0, callName));
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            String callName = webViewVo != null ? webViewVo.getSubscriber() : null;
            // Failures with a zero or negative code are dropped; only positive codes are posted,
            // with a null result.
            if (errCode > 0) {
                EventBus.getDefault().post(new PaymentFinishEvent(null, errCode, callName));
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results reach the SDK only once it is ready; otherwise they are ignored here.
        if (AliTaeUtil.isSdkReady()) {
            AliTradeEvent.postEvent(4097, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        int result = AliTradeEvent.postEvent(4099, webView, this);
        // The activity handles back itself only for this return value: first web history, then the
        // default behaviour. For any other value it does nothing.
        if (4100 == result) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The refresh view is released before the superclass teardown, and the page-destroy
        // statistic is recorded after it.
        if (refreshWebView != null) {
            refreshWebView.release();
        }
        super.onDestroy();
        EcoStatisticsManager.getInstance().onPageDestroy();
    }

    protected void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
        // Deleting the app-private "cache" directory is posted to UIContext.executorService rather
        // than run inline. Any failure is swallowed.
        UIContext.executorService.postTask(new Runnable() {
            @Override
            public void run() {
                String cachePath = getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
                if (!TextUtils.isEmpty(cachePath)) {
                    try {
                        FileUtils.delete(new File(cachePath));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    protected void reloadWebView() {
        if (webView != null) {
            // Cookies for the current URL are refreshed before reloading. Clearing pageLoading
            // lets the next URL change end the refresh and disable pulling again.
            CookieManagerWrapper.INSTANCE.refreshCookie(webView.getUrl());
            webView.reload();
            pageLoading = false;
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this listener
     * and tradeCallback already exist when initViews and showTradePage use them.
     */
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (webView != null) {
                clearCache();
                reloadWebView();
            }
        }
    };

}
