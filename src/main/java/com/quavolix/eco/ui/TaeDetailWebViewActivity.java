/*
 * Shows a trade page in a web view and, when the server returns a coupon for the item, a coupon
 * banner above it. initTitles creates the controller and calls loadCoupon, which resolves the item
 * id and fetches the coupon in a background task. The result sets coupon and hasCoupon. Page
 * callbacks then record the current URL and show or hide the banner, depending on whether that URL
 * carries an Ali track id and is a detail URL. applyCoupon picks the banner state from the
 * coupon's start and end dates. A click on the banner opens or closes a coupon web view, and only
 * a logged-in user can do this.
 */
package com.quavolix.eco.ui;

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
import com.quavolix.eco.R;
import com.quavolix.eco.controller.TaeController;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.ecotae.EcoTaeBaseWebViewClient;
import com.oblatia.ecobase.model.BaseModel;
import com.quavolix.eco.model.CouponModel;
import com.quavolix.eco.util.ParseUtils;
import com.quavolix.eco.util.TimeUtils;
import com.quavolix.eco.util.UrlUtil;
import com.quavolix.eco.view.BaseWebView;
import com.oblatia.ecobase.view.TimeDownTextView;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.Map;

public class TaeDetailWebViewActivity extends TaeBaseWebViewActivity {

    /**
     * Created on first initTitles and used by the background task in loadCoupon, so it must exist
     * before loadCoupon runs.
     */
    TaeController taeController;

    private RelativeLayout couponLayout;
    private BaseWebView couponWebView;
    private TextView couponTitle;
    private TimeDownTextView couponTime;
    private ImageView couponArrow;
    private ImageView couponClick;
    /**
     * True while the coupon web view is open; the banner click handler uses it to decide between
     * showCoupon and hideCoupon.
     */
    boolean couponExpanded;

    /**
     * Last matched page URL that is not a login URL; it stays null until the first match, and
     * while null a fetched coupon is stored but not applied.
     */
    String currentUrl = null;

    /**
     * Set only after a successful fetch that returned a coupon item; while false, the page
     * callbacks leave the banner alone.
     */
    boolean hasCoupon = false;
    /**
     * Set by applyCoupon or showCouponMessage once the banner has been filled in, so later page
     * matches only restore its visibility instead of rebuilding it.
     */
    private boolean couponShown = false;
    String itemId;
    CouponModel.CouponModelItem coupon;

    /**
     * The same key is used by start to write the Parcelable extra and by showTrade to read it
     * back.
     */
    private static final String extraKey = "webview_vo";

    @Override
    protected EcoTaeWebViewBaseVO createVo() {
        return showTrade();
    }

    /**
     * Does nothing if either argument is null.
     */
    public static void start(Context context, EcoTaeWebViewDetailVO vo) {
        if (context != null && vo != null) {
            Intent intent = new Intent(context, TaeDetailWebViewActivity.class);
            intent.putExtra(extraKey, vo);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the listeners are attached to couponLayout and
        // couponTime, which must already have been assigned by initViews.
        bindListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        couponLayout = (RelativeLayout) findViewById(R.id.tae_coupon);
        couponTitle = (TextView) findViewById(R.id.coupon_title);
        couponTime = (TimeDownTextView) findViewById(R.id.coupon_time);
        couponArrow = (ImageView) findViewById(R.id.coupon_arow);
        couponClick = (ImageView) findViewById(R.id.coupon_click);
    }

    @Override
    protected void initTitles() {
        super.initTitles();

        if (taeController == null) {
            taeController = new TaeController(this);
        }
        loadCoupon();
    }

    private void bindListeners() {

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login prompt instead of the coupon, and the expanded
                // state stays unchanged.
                if (!AliTaeUtil.isLogin()) {
                    AliTaeUtil.showLogin2(TaeDetailWebViewActivity.this);
                } else {
                    if (!couponExpanded) {
                        showCoupon();
                    } else {
                        hideCoupon();
                    }
                }
            }
        });
        couponTime.setOnTimerListener(new TimeDownTextView.OnTimerListener() {
            @Override
            public void onFinish() {
                // When the countdown ends, the banner switches to the disabled "over" message.
                showCouponMessage(getResources().getString(R.string.activity_is_over));
            }
        });
    }

    final void showCoupon() {
        if (AliTaeUtil.isLogin()) {
            // The stub is inflated only the first time; after that couponWebView is non-null, so
            // the stub lookup is skipped.
            if (couponWebView == null) {
                ((ViewStub) findViewById(R.id.viewstub_coupon))
                        .inflate();
                couponWebView = (BaseWebView) findViewById(R.id.tae_coupon_webview);
                findViewById(R.id.coupon_web_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideCoupon();
                    }
                });
            }
            if (couponWebView != null) {
                couponWebView.show();
                // The coupon URL is loaded again on every open, not only on the first one.
                couponWebView.loadUrl(coupon.coupon_url);
            }
            if (couponArrow != null) {
                couponArrow.setImageResource(R.drawable.tae_arow_white);
            }
            couponExpanded = true;
        }
    }

    final void hideCoupon() {
        if (couponWebView != null) {
            couponWebView.hide();
        }
        if (couponArrow != null) {
            couponArrow.setImageResource(R.drawable.tae_arow_white_up);
        }
        couponExpanded = false;
    }

    /**
     * Turns the banner into a grey, non-clickable notice that shows the coupon name and the given
     * message, with the arrow and click icon hidden; it does nothing while coupon is null.
     */
    final void showCouponMessage(String message) {
        if (coupon != null) {
            couponShown = true;
            couponLayout.setVisibility(View.VISIBLE);
            // Disabling the layout stops its click listener, so the coupon web view cannot be
            // opened from this state.
            couponLayout.setEnabled(false);
            couponTitle.setTextColor(getResources().getColor(R.color.coupon_text));
            couponTitle.setText(coupon.coupon_name);
            couponClick.setVisibility(View.GONE);
            couponArrow.setVisibility(View.GONE);
            couponTime.setTextColor(getResources().getColor(R.color.coupon_text));
            couponTime.setText(message);
            couponLayout.setBackgroundResource(R.color.coupon_gray_bg);
        }
    }

    protected EcoTaeWebViewDetailVO showTrade() {
        // Returns null when there is no intent or no extra under extraKey; every other method
        // treats that as "no item".
        return getIntent() != null ? (EcoTaeWebViewDetailVO) getIntent().getParcelableExtra(extraKey) : null;
    }

    @Override
    protected AliTradeBasePage createPage() {
        EcoTaeWebViewDetailVO vo = showTrade();
        AliTradeBasePage tradePage = null;
        // A non-empty item id opens the detail page for that item; otherwise the page is built
        // from the extra info. With no VO the result is null.
        if (vo != null) {
            String itemId = vo.getItemId();
            if (!TextUtils.isEmpty(itemId)) {
                tradePage = new AliTradeDetailPage(itemId);
            } else {
                tradePage = new AliTradePage(vo.getExtraInfo());
            }
        }
        return tradePage;
    }

    @Override
    protected EcoTaeBaseWebViewClient createWebViewClient() {
        EcoTaeBaseWebViewClient client = null;
        EcoTaeWebViewDetailVO vo = showTrade();
        // The shop-typed client is used only for item pages; other pages get the base class
        // client.
        if (vo != null && !TextUtils.isEmpty(vo.getItemId())) {
            int shopType = vo.getShopType();
            client = new EcoTaeBaseWebViewClient(this, shopType);
        } else {
            client = super.createWebViewClient();
        }
        return client;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the banner on return only if the last recorded URL is a tracked detail page; a
        // banner that has not been built yet is built now.
        if (hasCoupon && UrlUtil.hasAliTrackId(currentUrl) && UrlUtil.isDetailUrl(currentUrl)) {
            if (couponShown) {
                showCouponView();
            } else {
                applyCoupon(coupon);
            }
        }
    }

    @Override
    public void onPageUrlMatched(String url) {
        super.onPageUrlMatched(url);
        // Login URLs are not recorded, so currentUrl keeps pointing at the last real page behind
        // the login flow.
        if (!UrlUtil.isLoginUrl(url)) {
            currentUrl = url;
        }
        if (hasCoupon) {
            if (UrlUtil.hasAliTrackId(url) && UrlUtil.isDetailUrl(url)) {
                if (couponShown) {
                    showCouponView();
                } else {
                    applyCoupon(coupon);
                }
            } else {
                // Any page that is not a tracked detail page hides the banner, but the coupon
                // state is kept.
                hideCouponView();
            }
        }
    }

    @Override
    public void onUrlLoading(String url) {
        super.onUrlLoading(url);
        // Hides the banner as soon as navigation to a non-coupon URL begins, but only after at
        // least one page has been recorded.
        if (isNotCouponUrl(url) && !TextUtils.isEmpty(currentUrl)) {
            hideCouponView();
        }
    }

    private boolean isNotCouponUrl(String url) {
        return !UrlUtil.hasAliTrackId(url) || !UrlUtil.isDetailUrl(url);
    }

    private void hideCouponView() {
        if (couponLayout != null && couponLayout.getVisibility() != View.GONE) {
            couponLayout.setVisibility(View.GONE);
        }
    }

    private void showCouponView() {
        if (couponLayout != null && couponLayout.getVisibility() != View.VISIBLE && coupon != null) {
            // The banner is re-shown only inside the coupon window. Example: if start_at has not
            // passed, isDateExpired(start_at) is false and the banner stays hidden, even a "not
            // started" notice.
            if (TimeUtils.isDateExpired(coupon.start_at) && !TimeUtils.isDateExpired(coupon.end_at)) {
                couponLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadCoupon() {
        resolveItemId();
        // fetchCoupon runs in onExcute, off the result path, and onFinish receives its return
        // value.
        ThreadUtil.addTaskIoMsg(this, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return taeController.fetchCoupon(itemId);
            }

            @Override
            public void onFinish(Object result) {
                BaseModel content = (BaseModel) result;
                // A null result, a false status or a missing coupon item leaves hasCoupon false,
                // so no banner is ever shown.
                if (content != null && content.status) {
                    CouponModel model = (CouponModel) content.data;
                    CouponModel.CouponModelItem item = model.coupon;
                    if (item != null) {
                        coupon = item;
                        hasCoupon = true;
                        // With no page recorded yet, applying is left to onPageUrlMatched or
                        // onResume, which call applyCoupon while couponShown is still false.
                        if (!TextUtils.isEmpty(currentUrl)) {
                            applyCoupon(item);
                        }
                    }
                }
            }
        });
    }

    private void applyCoupon(CouponModel.CouponModelItem item) {
        if (item != null) {
            // Example: if start_at is still in the future, the grey "not started" notice is shown.
            // If start_at has passed and end_at has not, the active banner is shown. If both have
            // passed, nothing is shown and couponShown stays false.
            if (!TimeUtils.isDateExpired(item.start_at)) {
                showCouponMessage(getResources().getString(R.string.activity_not_start));
            } else if (!TimeUtils.isDateExpired(item.end_at)) {
                couponShown = true;
                couponLayout.setVisibility(View.VISIBLE);
                couponTitle.setText(item.coupon_name);
                couponClick.setVisibility(View.VISIBLE);
                // Starts the countdown from time_left; when it ends, the timer listener bound in
                // bindListeners switches the banner to the "over" message.
                couponTime.setTime(item.time_left);
                // Opens the coupon web view straight away, but only if the user is logged in.
                showCoupon();
            }
        }
    }

    public void resolveItemId() {
        EcoTaeWebViewDetailVO vo = showTrade();
        if (vo != null) {
            itemId = vo.getItemId();
            // With no direct item id, the id is taken from the item_id query parameter of the
            // extra info URL, and stays null if that parameter is missing.
            if (TextUtils.isEmpty(itemId)) {
                Map<String, String> params = ParseUtils.parseQuery(Uri.parse(vo.getExtraInfo()));
                if (params != null) {
                    itemId = params.get("item_id");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (couponTime != null) {
            // Stops the countdown so it no longer runs and updates the banner after the activity
            // is destroyed.
            couponTime.stopTimer();
        }
    }
}
