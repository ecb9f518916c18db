/*
 * Opens a product detail page in the trade web view and lays a coupon banner over it. The page is
 * built from the VO carried in the launch intent: an item-id page when the VO has an id, otherwise
 * a plain URL page. showTradePage reads that VO afresh from the intent on every call, so
 * createWebViewVo, createTradePage, createWebViewClient and resolveItemId all work from the same
 * parcel. A banner tap sends a logged-out user to login and otherwise toggles a lazily inflated
 * coupon web view; leaving a product detail URL hides the banner. Statistics page 007 is entered
 * in onCreate and exited in onDestroy, and exposure is reported from onPause.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeDetailPage;
import com.alibaba.nb.android.trade.uibridge.AliTradePage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ecotae.EcoTaeBaseWebViewClient;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.entitys.EcoTaeWebViewDetailVO;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.manager.TaeController;
import com.oblatia.ecobase.model.CouponModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.ParseUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.view.BaseWebView;
import com.oblatia.ecobase.view.TimeDownTextView;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 淘宝百川商品详情webview
 */
public class TaeDetailWebViewActivity extends TaeBaseWebViewActivity {

    /**
     * Robust hot-patch hook. Each method first asks PatchProxy whether an installed patch covers
     * it. If so, the call goes to the patch and the body below does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra key. start() stores the detail VO under it and showTradePage() reads it back,
     * so both sides must use the same key.
     */
    private static final String WEBVIEW_VO_KEY = "webview_vo";

    /**
     * Created once in loadTitleStrings on the first call.
     */
    private TaeController taeController;
    protected LoadingView loadingView;
    private RelativeLayout couponLayout;
    private TextView couponTitle;
    private TimeDownTextView couponTimer;
    private ImageView couponArrow;
    private ImageView couponClickIcon;
    private BaseWebView couponWebView;

    /**
     * Coupon shown in the banner. setTitleText and expandCoupon read this field for the name and
     * coupon_url.
     */
    private CouponModel.CouponModelItem coupon;
    /**
     * True while the coupon web view is shown; the banner click uses it to choose between expand
     * and collapse.
     */
    private boolean couponExpanded;

    /**
     * Item id taken from the VO, or from the item_id query of the VO's URL when the VO has none.
     * resolveItemId sets it and reportExposure sends it.
     */
    private String itemId;
    /**
     * Last non-login URL reported by onUrlChanged. While it is still null or empty,
     * shouldInterceptUrl will not hide the coupon banner.
     */
    private String currentUrl = null;

    private boolean initialized = false;
    /** 是否已经确定需要显示优惠券 */
    private boolean couponShown = false;

    /**
     * Launches this screen with the VO as an extra, and silently does nothing for a null context
     * or VO. FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity.
     */
    public static void start(Context context, EcoTaeWebViewDetailVO taeWebViewDetailVO) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taeWebViewDetailVO}, null, changeQuickRedirect, true, 3978)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, taeWebViewDetailVO}, null, changeQuickRedirect, true, 3978);
            return;
        }
        if (context == null || taeWebViewDetailVO == null) {
            return;
        }
        Intent intent = new Intent(context, TaeDetailWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEBVIEW_VO_KEY, taeWebViewDetailVO);
        context.startActivity(intent);
    }

    /**
     * setListeners dereferences couponLayout and couponTimer, so it must run only after initViews
     * has assigned them. The statistics page code is set before the page is entered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3979)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3979);
            return;
        }
        super.onCreate(savedInstanceState);
        setListeners();
        EcoStatisticsManager.getInstance().setPageCode("007000000");
        EcoStatisticsManager.getInstance().enterPage("007");
    }

    /**
     * Binds the coupon banner views and the loading view on top of the base views.
     */
    @Override
    protected void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3980)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3980);
            return;
        }
        super.initViews();

        couponLayout = (RelativeLayout) findViewById(R.id.tae_coupon);
        couponTitle = (TextView) findViewById(R.id.coupon_title);
        couponTimer = (TimeDownTextView) findViewById(R.id.coupon_time);
        couponArrow = (ImageView) findViewById(R.id.coupon_arow);
        couponClickIcon = (ImageView) findViewById(R.id.coupon_click);
        loadingView = (LoadingView) findViewById(R.id.loading_webview);
        // If there is no network at startup, the loading view takes the web view's place with
        // status 111101, and a tap on it reloads through updateCloseButton.
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setStatus(111101);
            webView.setVisibility(View.GONE);
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3974)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3974);
                        return;
                    }
                    updateCloseButton();
                }
            });
        }
    }

    // 点击加载失败视图后重新加载页面
    protected void updateCloseButton() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3981)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3981);
            return;
        }
        reloadWebView();
    }

    /**
     * Lazily creates the TaeController and then resolves itemId. The item id is therefore
     * available once title loading has run.
     */
    @Override
    protected void loadTitleStrings() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3982)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3982);
            return;
        }
        super.loadTitleStrings();
        if (taeController == null) {
            taeController = new TaeController(this);
        }
        prepareItem();
    }

    /**
     * A banner tap while logged out only starts login and does not expand; once logged in, the
     * same tap toggles the coupon web view. When the countdown ends, setTitleText turns the banner
     * into its greyed "activity over" state.
     */
    private void setListeners() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3983)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3983);
            return;
        }

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3975)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3975);
                    return;
                }
                if (!AliTaeUtil.isLoggedIn()) {
                    AliTaeUtil.login(TaeDetailWebViewActivity.this);
                } else {
                    if (!couponExpanded) {
                        expandCoupon();
                    } else {
                        collapseCoupon();
                    }
                }
            }
        });

        couponTimer.setOnTimerListener(new TimeDownTextView.OnTimerListener() {
            @Override
            public void onFinish() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3976)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3976);
                    return;
                }
                setTitleText(getResources().getString(R.string.activity_is_over));
            }
        });
    }

    /**
     * Does nothing while logged out, so couponExpanded stays false. The ViewStub can be inflated
     * only once, so it is inflated on first use and couponWebView is reused after that. The coupon
     * URL is loaded again on every expand, and the arrow swaps to its expanded image.
     */
    private void expandCoupon() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3984)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3984);
            return;
        }
        if (AliTaeUtil.isLoggedIn()) {
            if (couponWebView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_coupon);
                viewStub.inflate();
                couponWebView = (BaseWebView) findViewById(R.id.tae_coupon_webview);
                // A tap on the backdrop behind the coupon web view collapses it, the same as a
                // second banner tap.
                findViewById(R.id.coupon_web_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3977)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3977);
                            return;
                        }
                        collapseCoupon();
                    }
                });
            }
            if (couponWebView != null) {
                couponWebView.show();
                couponWebView.loadUrl(coupon.coupon_url);
            }
            if (couponArrow != null) {
                couponArrow.setImageResource(R.drawable.tae_arow_white);
            }
            couponExpanded = true;
        }
    }

    /**
     * Hides the coupon web view without discarding it, so a later expand reuses it. The null
     * checks allow a collapse before any expand.
     */
    private void collapseCoupon() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3985)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3985);
            return;
        }

        if (couponWebView != null) {
            couponWebView.hide();
        }
        if (couponArrow != null) {
            couponArrow.setImageResource(R.drawable.tae_arow_white_up);
        }
        couponExpanded = false;
    }

    /**
     * Despite its name, this puts the banner into a disabled grey state showing the coupon name
     * and the given text in place of a countdown. It is used for "not started" and when the timer
     * finishes. Disabling the layout stops its click listener from firing. It does nothing when
     * the coupon field is null.
     */
    private void setTitleText(String timerString) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{timerString}, this, changeQuickRedirect, false, 3986)) {
            PatchProxy.accessDispatchVoid(new Object[]{timerString}, this, changeQuickRedirect, false, 3986);
            return;
        }
        if (coupon != null) {
            couponShown = true;
            couponLayout.setVisibility(View.VISIBLE);
            couponLayout.setEnabled(false);
            couponTitle.setTextColor(getResources().getColor(R.color.coupon_text));
            couponTitle.setText(coupon.coupon_name);
            couponClickIcon.setVisibility(View.GONE);
            couponArrow.setVisibility(View.GONE);
            couponTimer.setTextColor(getResources().getColor(R.color.coupon_text));
            couponTimer.setText(timerString);
            couponLayout.setBackgroundResource(R.color.coupon_gray_bg);
        }
    }

    /**
     * Hands the intent's detail VO to the base class.
     */
    @Override
    protected EcoTaeWebViewBaseVO createWebViewVo() {
        return showTradePage();
    }

    /**
     * Reads the detail VO from the launch intent and returns null when the intent or the extra is
     * absent. Each caller gets its own copy unparcelled from the intent.
     */
    protected EcoTaeWebViewDetailVO showTradePage() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3987)) {
            return (EcoTaeWebViewDetailVO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3987);
        }
        Intent intent = getIntent();
        if (intent != null) {
            return (EcoTaeWebViewDetailVO) intent.getParcelableExtra(WEBVIEW_VO_KEY);
        }
        return null;
    }

    /**
     * A non-empty item id yields a detail page for that item; an empty or null id, for example "",
     * falls back to a generic page for the VO's URL. Returns null when no VO was passed.
     */
    @Override
    protected AliTradeBasePage createTradePage() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3988)) {
            return (AliTradeBasePage) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3988);
        }
        EcoTaeWebViewDetailVO ecoTaeWebViewDetailVO = showTradePage();
        if (ecoTaeWebViewDetailVO != null) {
            String itemId = ecoTaeWebViewDetailVO.getItemId();
            if (!TextUtils.isEmpty(itemId)) {
                AliTradeDetailPage page = new AliTradeDetailPage(itemId);
                return page;
            } else {
                AliTradePage tradePage = new AliTradePage(ecoTaeWebViewDetailVO.getUrl());
                return tradePage;
            }
        }
        return null;
    }

    /**
     * Only launches that carry an item id get a client built with the VO's item type. URL-only
     * launches, or a missing VO, use the base class client.
     */
    @Override
    protected EcoTaeBaseWebViewClient createWebViewClient() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3989)) {
            return (EcoTaeBaseWebViewClient) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3989);
        }
        EcoTaeWebViewDetailVO ecoTaeWebViewDetailVO = showTradePage();
        EcoTaeBaseWebViewClient client;
        if (ecoTaeWebViewDetailVO != null && !TextUtils.isEmpty(ecoTaeWebViewDetailVO.getItemId())) {
            int eco_type = ecoTaeWebViewDetailVO.getItemTpye();
            client = new EcoTaeBaseWebViewClient(this, eco_type);
        } else {
            client = super.createWebViewClient();
        }
        return client;
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3990)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3990);
            return;
        }
        super.onResume();
    }

    /**
     * Login URLs are skipped, so currentUrl keeps the last real page across a login detour.
     */
    @Override
    public void onUrlChanged(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 3991)) {
            PatchProxy.accessDispatchVoid(new Object[]{url}, this, changeQuickRedirect, false, 3991);
            return;
        }
        super.onUrlChanged(url);
        if (!UrlUtil.isLoginUrl(url)) {
            currentUrl = url;
        }
    }

    /**
     * Never intercepts; it always returns false after its side effects. When offline, it shows the
     * web view again and hides the loading view. Moving to anything but a Taobao/Tmall product
     * detail URL hides the banner, but only after a non-login URL has already been recorded.
     */
    @Override
    public boolean shouldInterceptUrl(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 3992)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 3992);
        }
        super.shouldInterceptUrl(url);
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        if (isOtherUrl(url) && !TextUtils.isEmpty(currentUrl)) {
            hideCoupon();
        }
        return false;
    }

    /**
     * After the base class handles the error, the loading view is hidden again when offline.
     */
    @Override
    public void onLoadError() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3993)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3993);
            return;
        }
        super.onLoadError();
        if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * True unless the URL is both a Taobao/Tmall URL and a product detail URL. For example, a
     * Tmall page that is not a detail page gives true.
     */
    private boolean isOtherUrl(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 3994)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 3994);
        }
        return (!UrlUtil.isTaobaoOrTmallUrl(url) || !UrlUtil.isProductDetailUrl(url));
    }

    /**
     * Only changes the banner when it is not already gone. It leaves the coupon web view and
     * couponExpanded as they are.
     */
    private void hideCoupon() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3995)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3995);
            return;
        }

        if (couponLayout != null && couponLayout.getVisibility() != View.GONE) {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-shows a hidden banner only while start_at counts as expired and end_at does not. It
     * returns early when the banner is unbound or already visible.
     */
    private void showCouponIfActive() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3996)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3996);
            return;
        }
        if (couponLayout == null || couponLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (coupon != null && TimeUtils.isTimeExpired(coupon.start_at) && !TimeUtils.isTimeExpired(coupon.end_at)) {
            couponLayout.setVisibility(View.VISIBLE);
        }
    }

    private void prepareItem() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3997)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3997);
            return;
        }
        resolveItemId();
    }

    /**
     * There are three outcomes. If start_at has not yet expired, the banner shows the greyed "not
     * started" state. If start has passed but end_at has not, it shows an active banner counting
     * down from time_left and expands the coupon at once, which happens only when logged in. If
     * both have expired, nothing changes. The parameter shadows the field, so setTitleText and
     * expandCoupon read the field coupon, not the argument.
     */
    private void showCoupon(CouponModel.CouponModelItem coupon) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{coupon}, this, changeQuickRedirect, false, 3998)) {
            PatchProxy.accessDispatchVoid(new Object[]{coupon}, this, changeQuickRedirect, false, 3998);
            return;
        }
        if (coupon != null) {
            if (!TimeUtils.isTimeExpired(coupon.start_at)) {
                setTitleText(getResources().getString(R.string.activity_not_start));
                return;
            }

            if (!TimeUtils.isTimeExpired(coupon.end_at)) {
                couponShown = true;
                couponLayout.setVisibility(View.VISIBLE);
                couponTitle.setText(coupon.coupon_name);
                couponClickIcon.setVisibility(View.VISIBLE);
                couponTimer.setTime(coupon.time_left);
                expandCoupon();
                return;
            }
        }
    }

    /**
     * When the VO has no id, falls back to the item_id query parameter of the VO's URL; for
     * example, a query of item_id=123 gives "123". itemId is left unchanged when there is no VO,
     * and becomes null when neither source has an id.
     */
    public void resolveItemId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3999)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3999);
            return;
        }
        EcoTaeWebViewDetailVO taeWebViewDetailVO = showTradePage();
        if (taeWebViewDetailVO != null) {
            itemId = taeWebViewDetailVO.getItemId();
            if (TextUtils.isEmpty(itemId)) {
                String url = taeWebViewDetailVO.getUrl();
                Map<String, String> uriQueries = ParseUtils.parseQueryParams(Uri.parse(url));
                if (uriQueries != null) {
                    itemId = uriQueries.get("item_id");
                }
            }
        }
    }

    /**
     * Stops the coupon countdown, then exits statistics page 007, which was entered in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4000)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4000);
            return;
        }
        super.onDestroy();
        if (couponTimer != null) {
            couponTimer.stopTimer();
        }

        EcoStatisticsManager.getInstance().exitPage("007");
    }

    /**
     * Exposure is reported each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4001)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4001);
            return;
        }
        super.onPause();
        reportExposure();
    }

    /**
     * Posts any collected exposure records with the page's base parameters plus item_id. An empty
     * list returns before any request, and exceptions while posting are caught and printed.
     */
    public void reportExposure() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4002)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4002);
            return;
        }
        List<ExposureRecordDo> exposureRecordDoList = new ArrayList<>();
        List<ExposureRecordDo> list = exposureRecordDoList.size() > 0 ? exposureRecordDoList : null;
        if (list == null || list.size() <= 0) return;

        TreeMap<String, String> params = EcoExposureManager.getInstance().buildExposureParams("007000000");
        try {
            params.put("item_id", itemId);
            EcoExposureManager.getInstance().postExposureRecords(this, params, list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
