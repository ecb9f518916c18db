/*
 * Hosts a trade page from the Alibaba Baichuan SDK inside a WebView, with a custom title bar, a
 * loading view, optional pull-to-refresh and a share button. initView creates the subclass's view
 * object, then either shows the login panel or calls loadPage. When a network is available,
 * loadPage binds the views, fills the title strings through b() and calls openTradePage, which
 * passes the WebView, both clients, the page and the extra parameters to AlibcTrade.show. The
 * clients report back through onUrlLoading, onPageChange, onError and the title callbacks, which
 * drive statistics, titles and the share button from each URL. Trade results reach tradeCallback,
 * which opens success or failure dialogs that log parameters built by buildTradeParams.
 */
package com.oblatia.eco.tae.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.meituan.robust.ChangeQuickRedirect;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.eco.tae.R;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewDetailVO;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.eco.tae.manager.EcoTaeBaseWebViewClient;
import com.oblatia.eco.tae.manager.TaeWebChromeClient;
import com.oblatia.eco.tae.manager.TaeWebChromeListener;
import com.oblatia.ecobase.event.LoginStatusEvent;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.EcoTaePageEnum;
import com.oblatia.ecobase.statistics.EcoTaeStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.common.App;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the view object through createWebViewVo and the SDK page through createPage.
 * They may override needsLogin and isRefreshEnabled to change how the screen starts and whether
 * pull-to-refresh is offered.
 */
public abstract class TaeBaseWebFragment<T extends EcoTaeWebViewBaseVO> extends EcoBaseFragment implements EcoTaeBaseWebViewClient.onWebViewClientListener, TaeWebChromeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected SwipeToLoadLayout refreshLayout;
    protected LoadingView loadingView;
    protected LinearLayout authView;//登录界面
    protected View titleBar;
    private WebView webView;
    private EcoTaeBaseWebViewClient webViewClient;
    /**
     * Assigned once in initView and read by bindViews, the button updates and onPageChange,
     * several of which still guard against null.
     */
    protected T webViewVo;
    /**
     * These title strings stay null until b() runs inside loadPage, so getTaeTitle returns null
     * for types 0 to 4 before the first load.
     */
    private String taobaoTitle;
    private String tmallTitle;
    private String cartTitle;
    private String orderTitle;
    private String orderDetailTitle;
    /**
     * Always returns false and leaves the title unchanged; titles are set from URLs in
     * onPageChange instead.
     */
    @Override
    public boolean receivedTitle(WebView view, String oTitle) {
        return false;
    }

    protected ImageView backButton;
    protected TextView shareButton;
    protected View titleBackText;
    protected TextView customTitleView;
    EcoTaeStatisticsManager statisticsManager;
    private RefreshHeader refreshHeader;
    /**
     * Created on the first openTradePage call and reused afterwards; each call overwrites its
     * "isv_code" entry.
     */
    private Map<String, String> extraParams;
    /**
     * Set to true by the first onPageChange and never set back to false in this class, so later
     * reloads do not clear it.
     */
    private boolean pageLoaded = false;//网页是否加载完成

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_tae_web_view;
    }

    public abstract T createWebViewVo();

    public abstract AlibcBasePage createPage();

    /**
     * Defaults are an empty custom title, a visible close button, links opening new pages and the
     * built-in title bar hidden. A subclass can start from these in createWebViewVo.
     */
    public EcoTaeWebViewBaseVO createDefaultVo() {
        EcoTaeWebViewBaseVO vo = new EcoTaeWebViewBaseVO();
        vo.setCustomTitle("");
        vo.setShowClose(true);
        vo.setClickOpenNewPage(true);
        vo.setShowTitleBar(false);//设置不显示系统自带标题,使用自定义的标题栏
        return vo;
    }

    @Override
    public void m_() {
        super.m_();
        getTitleBar().setCustomTitleBar(-1);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // This must run before loadPage at the end of this method, because bindViews and the
        // button updates read webViewVo.
        webViewVo = createWebViewVo();
        statisticsManager = new EcoTaeStatisticsManager(getContext().getApplicationContext());
        authView = (LinearLayout) rootView.findViewById(R.id.tae_auth_view);//登录按钮
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_webview);
        loadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage();
            }
        });
        //后退按钮
        View backView = rootView.findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_back_button);
        if (backView != null) {
            backButton = (ImageView) backView;
            backView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    s();
                }
            });
        }
        //系统自带右上角关闭按钮
        titleBackText = rootView.findViewById(R.id.com_taobao_tae_sdk_web_view_title_back_tv);
        // The button is bound here to close the activity, and bindViews binds it again to close
        // the activity after each load.
        titleBackText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeActivity();
            }
        });

        // needsLogin returns false here, so the base class loads at once. A subclass returning
        // true waits for a LoginStatusEvent, which reaches onEventMainThread.
        if (needsLogin()) {
            showAuthView();
        } else {
            loadPage();
        }
    }

    public void showAuthView() {
        //显示登录按钮
        ViewUtil.setVisible((View) authView, true);
    }

    public void loadPage() {
        //隐藏登录按钮
        ViewUtil.setVisible((View) authView, false);
        //显示loading
        ViewUtil.setVisible((View) loadingView, true);

        // When offline, the loading view stays visible with status 30300001. Tapping it calls
        // loadPage again through the listener set in initView, so the network check is retried.
        if (NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            loadingView.setStatus(111101);
            // Order matters: bindViews assigns webView before openTradePage passes it to the SDK,
            // and b() fills the titles before page callbacks compare against them.
            bindViews(getRootView());
            b();
            openTradePage();
        } else {
            ViewUtil.setVisible((View) loadingView, true);
            loadingView.setStatus(30300001);
        }
    }

    /**
     * Runs on every loadPage. Calling setOnClickListener again replaces the earlier listener on
     * the same view, so repeated loads do not stack handlers.
     */
    private void bindViews(final View rootView) {

        titleBar = rootView.findViewById(R.id.tae_title_bar);
        if (titleBar != null) {
            //是否显示系统自带标题栏
            ViewUtil.setVisible(titleBar, webViewVo.isShowTitleBar());
        }
        webView = (WebView) rootView.findViewById(R.id.tae_webview);
        //后退按钮
        View backView = rootView.findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_back_button);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    s();
                }
            });
        }
        refreshLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.base_tae_refresh);
        refreshHeader = (RefreshHeader) rootView.findViewById(R.id.base_tae_refresh_header);
        refreshLayout.setLoadMoreEnabled(false);
        // isRefreshEnabled returns false by default, so pull-to-refresh is off unless a subclass
        // overrides it.
        refreshLayout.setRefreshEnabled(this.isRefreshEnabled());
        titleBackText = rootView.findViewById(R.id.com_taobao_tae_sdk_web_view_title_back_tv);
        titleBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        shareButton = (TextView) rootView.findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar_shared_button_tv);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onShareClick();
            }
        });
        customTitleView = (TextView) rootView.findViewById(R.id.com_taobao_tae_sdk_web_view_custom_title);
        updateCloseButton();
        updateShareButton();
        if (webViewVo != null) {
            String titleText = webViewVo.getCustomTitle();
            setTitleText(titleText);
        }
        // A refresh reopens the trade page directly. It skips loadPage, so the network check and
        // view rebinding are not repeated. onPageChange later ends the refreshing state.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refreshHeader.a();
                openTradePage();
            }
        });
    }

    public void onShareClick() {
        // Runs the page's PsEcoTaeshare JavaScript function in the loaded page. Nothing happens
        // before bindViews has assigned webView.
        MobclickAgent.onEvent(getActivity(), "spxq-djfx");
        if (null != webView)
            webView.loadUrl("javascript:PsEcoTaeshare()");
    }

    private void updateCloseButton() {
        if (null == titleBackText) {
            return;
        }

        if (!webViewVo.isShowClose()) {
            titleBackText.setVisibility(View.INVISIBLE);
        } else {
            titleBackText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button shows only when the share switch is on and the view object is an
     * EcoTaeWebViewDetailVO. When the switch is off it is hidden, and when webViewVo is null it is
     * left as it is.
     */
    private void updateShareButton() {
        //分享配置关闭时，分享按钮不可见
        if (!isShareEnabled() || webViewVo == null) {
            if (webViewVo != null) {
                hideShareButton();
            }
            return;
        }
        if (webViewVo instanceof EcoTaeWebViewDetailVO) {
            showShareButton();
        } else {
            hideShareButton();
        }
    }

    private void setTitleText(String titleText) {
        if (customTitleView != null) {
            customTitleView.setText(titleText);
        }
    }

    public void showShareButton() {
        // This repeats the switch check because onPageChange calls it directly for matching URLs,
        // even when the screen is not a detail view.
        if (!isShareEnabled() || shareButton == null || webViewVo == null) {
            return;
        }
        shareButton.setVisibility(View.VISIBLE);
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public boolean isShareEnabled() {
        // Returns whatever SharedPreferencesUtil.b gives for the "eco_share_switch" key, with true
        // passed as the last argument.
        return SharedPreferencesUtil.b(getContext(), "eco_share_switch", true);
    }

    public void hideShareButton() {
        if (shareButton != null) {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the five title strings used by onPageChange and getTaeTitle. loadPage calls it before
     * each trade page is opened.
     */
    @Override
    public void b() {
        taobaoTitle = getResources().getString(R.string.taobao);
        tmallTitle = getResources().getString(R.string.tmall);
        cartTitle = getResources().getString(R.string.pomelostreet_cart);
        orderTitle = getResources().getString(R.string.eco_order_title);
        orderDetailTitle = getResources().getString(R.string.eco_order_detail_title);
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitlex) {
        this.orderTitle = orderTitlex;
    }

    public String getCartTitle() {
        return cartTitle;
    }

    public void setCartTitle(String cartTitlex) {
        this.cartTitle = cartTitlex;
    }

    /**
     * The OK and cancel handlers each log a Umeng event, then call EcoStatisticsManager b, a and e
     * around "034". They pass parameters built from the result with payResult set to "success".
     */
    public void showPaySuccessDialog(Activity context, AlibcTradeResult result, String title) {
        XiuAlertDialog dialog = new XiuAlertDialog(context, title, null);
        dialog.setButtonOkText("继续购物").showOneButton()
                .setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onOk() {
                        MobclickAgent.onEvent(context, "fkcg-jx");
                        EcoStatisticsManager.a().b("034");
                        EcoStatisticsManager.a().a("001000", "", "", 0, TaeBaseWebFragment.buildTradeParams(result,true));
                        EcoStatisticsManager.a().e("034");
                    }

                    @Override
                    public void onCancle() {
                        MobclickAgent.onEvent(context, "fkcg-wddd");
                        EcoStatisticsManager.a().b("034");
                        EcoStatisticsManager.a().a("003000", "", "", 0, TaeBaseWebFragment.buildTradeParams(result,true));
                        EcoStatisticsManager.a().e("034");
                    }
                });
        dialog.show();
    }

    public void showPayFailDialog(Activity context) {
        // If the stored message is empty, the dialog falls back to the bundled tae_pay_error_msg
        // string.
        String payErrorMessage = FileStoreProxy.getString("pay_error_message");
        if (StringUtils.isEmpty(payErrorMessage)) {
            payErrorMessage = EcoStringUtils.b(R.string.tae_pay_error_msg);
        }
        final XiuAlertDialog dialog = new XiuAlertDialog(context, "支付失败", payErrorMessage);
        dialog.setButtonOkText("我的订单").setButtonCancleText("取消").setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                MobclickAgent.onEvent(context, "zfsb-wddd");
                EcoStatisticsManager.a().b("034");
                EcoStatisticsManager.a().a("002000", "010000000", "", 0, TaeBaseWebFragment.buildTradeParams(null,false));
                EcoStatisticsManager.a().e("034");
                // OK opens the order list through AliTaeHelper and then dismisses the dialog
                // explicitly. Cancel only logs.
                AliTaeHelper.showMyOrders(context, 0, true, null);
                dialog.dismissDialogEx();
            }

            @Override
            public void onCancle() {
                MobclickAgent.onEvent(context, "zfsb-qx");
                EcoStatisticsManager.a().b("034");
                EcoStatisticsManager.a().a("003000", "", "", 0, TaeBaseWebFragment.buildTradeParams(null,false));
                EcoStatisticsManager.a().e("034");
            }
        });
        dialog.show();
    }

    private EcoTaeBaseWebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new EcoTaeBaseWebViewClient(getActivity());
        }
        return webViewClient;
    }

    /**
     * Passed to AlibcTrade.show for every page this fragment opens, so success and failure dialogs
     * appear over the current activity.
     */
    AlibcTradeCallback tradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult tradeResult) {
            MobclickAgent.onEvent(getActivity(), "fkcg");
            showPaySuccessDialog(getActivity(), tradeResult, "支付成功");
        }

        @Override
        public void onFailure(int code, String msg) {
            MobclickAgent.onEvent(getActivity(), "zfsb");
            // Only these six codes open the failure dialog. Every other failure code just logs the
            // "zfsb" event and shows nothing.
            if (code == 805
                    || code == 808
                    || code == 806
                    || code == 807
                    || code == 809
                    || code == 10010
            ) {
                showPayFailDialog(getActivity());
            }
        }
    };


    /**
     * payResult comes only from isSuccess, never from the result. For example, success orders [11,
     * 22] give orderIds "11,22", and a null result yields a map with only payResult.
     */
    public static Map<String, String> buildTradeParams(AlibcTradeResult result, boolean isSuccess) {

        Map<String, String> map = new ArrayMap<>();
        map.put("payResult",isSuccess?"success":"fail");
        if (null != result) {
            if(result.resultType != null){
                map.put("resultType",result.resultType.name());
            }
            if (null != result.payResult) {

                // Empty or null order lists add no key at all, rather than an empty string.
                if (result.payResult.paySuccessOrders != null && result.payResult.paySuccessOrders.size() > 0) {
                    int len = result.payResult.paySuccessOrders.size();
                    StringBuffer sb = new StringBuffer();
                    for (int x = 0; x < len; x++) {
                        sb.append(result.payResult.paySuccessOrders.get(x));
                        if (x < len - 1) {
                            sb.append(",");
                        }
                    }
                    map.put("orderIds",sb.toString());
                }

                if (result.payResult.payFailedOrders != null && result.payResult.payFailedOrders.size() > 0) {

                    int len = result.payResult.payFailedOrders.size();
                    StringBuffer sb = new StringBuffer();
                    for (int x = 0; x < len; x++) {
                        sb.append(result.payResult.payFailedOrders.get(x));
                        if (x < len - 1) {
                            sb.append(",");
                        }
                    }
                    map.put("failOrderIds",sb.toString());
                }
            }
        }
        return map;
    }

    /**
     * Each call reuses the lazily built WebView client and re-registers this fragment as its
     * listener. It also creates a new chrome client, so a refresh starts from fresh chrome state.
     */
    private void openTradePage() {
        if (null == extraParams)
            extraParams = new HashMap<String, String>();
        int uid = BeanManager.getInstance().getUserId(getActivity());
        // A non-positive user id falls back to the virtual id, so a guest still gets a numeric
        // suffix.
        if (uid <= 0) {
            uid = BeanManager.getInstance().getUserVirtualId(getActivity());
        }
        String isvCode = SharedPreferencesUtil.a("isv_code", getActivity());
        // For example, a stored code "abc" with uid 42 becomes "abc-42".
        isvCode = String.format("%s-%d", isvCode, uid);
        extraParams.put("isv_code", isvCode);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        AlibcBasePage page = createPage();
        AlibcTaokeParams alibcTaokeParams = AliTaeHelper.getDefaultAlibcTaokeParams(getActivity());
        EcoTaeBaseWebViewClient webClient = getWebViewClient();
        if (null != webClient) {
            webClient.setWebViewClientListener(this);
        }

        // The chrome client gets a freshly created view object from createWebViewVo, not the
        // webViewVo field.
        TaeWebChromeClient chromeClient = new TaeWebChromeClient(getActivity(), createWebViewVo(), TaeBaseWebFragment.this);
        // If createPage returns null, nothing is shown and the loading view stays visible with the
        // status set by loadPage.
        if (null != page) {
            AlibcTrade.show(getActivity(), webView, webClient, chromeClient, page, alibcShowParams, alibcTaokeParams, extraParams, tradeCallback);
        }
    }

    @Override
    public void r() {
        super.r();
        if (refreshLayout != null && refreshLayout.isRefreshEnabled()) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Called when the WebView reports a page change. It hides the loading view and ends any
     * refresh in progress.
     */
    @Override
    public void onPageChange(String url) {
        ViewUtil.setVisible(loadingView, false);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            // refreshHeader.b() is posted 350 ms after the refreshing flag is cleared, rather than
            // called at once.
            refreshHeader.postDelayed(
                    new Runnable() {
                        public void run() {
                            refreshHeader.b();
                        }
                    }
                    , 350);
        }
        pageLoaded = true;

        // The title and statistics logic runs only for URLs accepted by UrlUtil.e; other URLs just
        // end loading and set pageLoaded.
        if (UrlUtil.e(url)) {
            //统计页面相关
            try {
                if (null != statisticsManager) {
                    statisticsManager.dispatchPageStatistic(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each branch compares against the current text and only sets a title when it differs.
            // Titles are skipped entirely when the view object asks for no custom title.
            String currentTitle = customTitleView.getText().toString();
            if (UrlUtil.b(url)) {
                if (webViewVo != null && !webViewVo.isNoCustomTitle()) {
                    if (UrlUtil.f(url)) {//taobao
                        if (!currentTitle.equals(taobaoTitle)) {
                            setTitleText(taobaoTitle);
                        }
                    } else {
                        if (!currentTitle.equals(tmallTitle)) {
                            setTitleText(tmallTitle);
                        }
                    }

                }
                showShareButton();
            } else {
                hideShareButton();
                if (webViewVo != null && !webViewVo.isNoCustomTitle()) {
                    // Checks are ordered: the order detail path is tested before "/cart." and the
                    // list or detail fragments. A URL matching several uses the first, and an
                    // unmatched URL keeps its current title.
                    if (url.contains(EcoTaePageEnum.ORDER_DETAIL.getPath())) {//订单详情
                        // Under App.d() or App.e(), the "kepler_switch" value decides between
                        // eco_tb_order_detail_title and orderDetailTitle. Otherwise
                        // orderDetailTitle is always used.
                        if (App.d() || App.e()) {
                            if (SharedPreferencesUtil.b(getActivity(), "kepler_switch", false)) {
                                setTitleText(getActivity().getResources().getString(R.string.eco_tb_order_detail_title));
                            } else {
                                if (!currentTitle.equals(orderDetailTitle)) {
                                    setTitleText(orderDetailTitle);
                                }
                            }
                        } else {
                            if (!currentTitle.equals(orderDetailTitle)) {
                                setTitleText(orderDetailTitle);
                            }
                        }
                    } else if (url.contains("/cart.")) {
                        if (!currentTitle.equals(cartTitle)) {
                            setTitleText(cartTitle);
                        }
                    } else if (url.contains("/olist.") ||
                            url.contains("/odetail.")) {//订单列表，订单详情
                        if (!currentTitle.equals(orderTitle)) {
                            setTitleText(orderTitle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records statistics for matching URLs and always returns false, so the WebView client
     * decides how loading continues. Exceptions from statistics are caught so a logging failure
     * cannot stop navigation.
     */
    @Override
    public boolean onUrlLoading(String url) {
        ViewUtil.setVisible(loadingView, false);
        //统计url相关
        try {
            //页面统计
            if (UrlUtil.e(url) || UrlUtil.h(url)) {
                if (null != statisticsManager) {
                    statisticsManager.handleUrlStatistic(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onError() {
        // Skips the update when the view already shows status 20200001, so repeated errors do not
        // re-set it.
        if (loadingView.getStatus() != 20200001) {
            ViewUtil.setVisible(loadingView, true);
            loadingView.setStatus(20200001);
        }
    }

    /**
     * Maps 0 to order detail, 1 to cart, 2 to order list, 3 to taobaoTitle and 4 to tmallTitle.
     * Any other type gives an empty string, which setTitleForType then shows as a blank title.
     */
    @Override
    public String getTaeTitle(int type) {
        if (type == 0) {
            return orderDetailTitle;
        } else if (type == 1) {
            return cartTitle;
        } else if (type == 2) {
            return orderTitle;
        } else if (type == 3) {
            return taobaoTitle;
        } else if (type == 4) {
            return tmallTitle;
        }
        return "";
    }

    @Override
    public void setTitleForType(int type) {
        setTitleText(getTaeTitle(type));
    }

    @Override
    public void setTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AliTaeManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean s() {
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * EcoStatisticsManager.a().l() runs here and again in onDestroy, so closing through this
     * button calls it twice.
     */
    public void closeActivity() {
        EcoStatisticsManager.a().l();

        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.a().l();
    }

    /**
     * A successful login runs the full loadPage, including the network check. A failed login shows
     * the login panel again.
     */
    public void onEventMainThread(LoginStatusEvent event){
        if (event.isLoginSuccess()) {
            loadPage();
        } else {
            showAuthView();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returning true in a subclass makes initView show the login panel instead of loading.
     */
    public boolean needsLogin(){
        return false;
    }
}
