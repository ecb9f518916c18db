/*
 * Drives the payment-success screen. Order parameters come from the hosting activity's intent and
 * fill in the recipient, phone, address and amount. On the first resume, an idle-time task starts
 * the success animation and asks the presenter for a market list and for ad data. The presenter
 * answers through the view methods: a market list shows or hides the shop window, and a coupon
 * result opens its dialog straight away. A program result is kept in programModel and shown only
 * when the animation is not running, either at once or from the animation's end listener.
 */
package com.oblatia.eco_youpin.ui.order.pay;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.HomeMarketModel;
import com.oblatia.eco_youpin.model.PaySuccessCouponModel;
import com.oblatia.eco_youpin.model.PaySuccessParams;
import com.oblatia.eco_youpin.model.PaySuccessProgramModel;
import com.oblatia.eco_youpin.ui.dialog.EcoYouPinPaySuccessCouponDialog;
import com.oblatia.eco_youpin.ui.dialog.EcoYouPinPaySuccessProgramDialog;
import com.oblatia.eco_youpin.ui.order.pay.mvp.IYouPinPaySuccess;
import com.oblatia.eco_youpin.ui.order.pay.mvp.YouPinPaySuccessPresenter;
import com.oblatia.eco_youpin.view.widget.shopwindow.ShopWindowLayout;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListenerImp;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * Acts as both the view for YouPinPaySuccessPresenter and the click handler for its own two
 * buttons.
 */
public class EcoYouPinPaySuccessFragment extends EcoYouPinBaseFragment implements View.OnClickListener, IYouPinPaySuccess.IYouPinPaySuccessView {
    public static final String TAG = EcoYouPinPaySuccessFragment.class.getSimpleName();
    private YouPinPaySuccessPresenter mPresenter;
    /**
     * Set on the first onResume so loading is queued once per fragment instance, even though
     * onResume runs again on every return to this screen.
     */
    private boolean initData;
    private ShopWindowLayout mShopWindowLayout;
    private LottieAnimationView lottieAnimationView;
    /**
     * Program ad waiting to be shown; it stays null until the presenter delivers one.
     */
    private PaySuccessProgramModel programModel;
    /**
     * Parsed in getIntentData; left null when there is no activity or extras, or when parsing
     * throws, so readers fall back to order id 0 or skip the address block.
     */
    private PaySuccessParams mParams;
    /**
     * Kept so a second resume cannot register another idle handler.
     */
    private MessageQueue.IdleHandler mIdleHandler;

    /**
     * Only stores the bundle as arguments; the code here reads its parameters from the hosting
     * activity's intent instead.
     */
    public static EcoYouPinPaySuccessFragment newInstance(Bundle bundle) {
        EcoYouPinPaySuccessFragment fragment = new EcoYouPinPaySuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_eco_youpin_pay_success;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        // initView reads mParams, so it is parsed here, relying on this hook running before
        // initView.
        getIntentData();
        mPresenter = new YouPinPaySuccessPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitle();
        mShopWindowLayout = view.findViewById(R.id.pay_success_shop_window);

        // Address fields and the paid amount are filled only when the params carry an address;
        // otherwise the layout's own text remains.
        if (mParams != null && mParams.address != null) {
            ((TextView) view.findViewById(R.id.tv_recipient)).setText(EcoStringUtils.orEmptyString(mParams.address.recipient));
            ((TextView) view.findViewById(R.id.tv_phone_num)).setText(EcoStringUtils.orEmptyString(mParams.address.phone_number));
            ((TextView) view.findViewById(R.id.tv_shipping_address)).setText(EcoStringUtils.orEmptyString(mParams.address.detail));
            // The formatted amount is inserted into the string_price format string.
            String price = String.format(getString(R.string.string_price), EcoYouPinPriceUtil.formatPrice(mParams.payment_amount));
            ((TextView) view.findViewById(R.id.tv_pay_amount)).setText(price);
        }

        view.findViewById(R.id.tv_look_order).setOnClickListener(this);
        view.findViewById(R.id.tv_back_home).setOnClickListener(this);

        lottieAnimationView = view.findViewById(R.id.lottie_pay_success);
        lottieAnimationView.setAnimation(R.raw.pay_success_data);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // One of two paths to the program dialog; the other is showAdProgramDialog when the
            // animation has already stopped.
            @Override
            public void onAnimationEnd(Animator animation) {
                reallyShowProgramDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Shop window items open their URIs through YpUriHelper, and their click, BI and exposure
        // events are forwarded to the link record manager.
        mShopWindowLayout.setLinkRecordListener(new OnLinkRecordListenerImp() {
            @Override
            public void parserUri(String uri, HashMap<String, Object> data) {
                YpUriHelper.openUriWithData(getContext(), uri, data);
            }

            @Override
            public void sendYpBiEvent(String event_id, HashMap<String, Object> data) {
                getEcoLinkRecordManager().sendYpBiEvent(event_id, data);
            }

            @Override
            public void sendYpClickEvent(String event_id, HashMap<String, Object> data) {
                getEcoLinkRecordManager().sendEventWithParams(event_id, data);
            }

            @Override
            public void setQuavolixBiAgent(View view, int topic, String event_id, HashMap<String, Object> data) {
                getEcoLinkRecordManager().trackExposure(EcoYouPinPaySuccessFragment.this, view, topic, event_id, data);
            }
        });
    }

    /**
     * The animation starts before the requests, so a program ad that arrives early sees
     * isAnimating true and waits for onAnimationEnd. Returning false tells the MessageQueue to
     * drop this idle handler after one run, so loading happens only once.
     */
    private boolean loadPaySuccessData() {
        lottieAnimationView.playAnimation();
        mPresenter.loadMarket(mParams == null ? 0 : mParams.order_id);
        mPresenter.loadAdData(mParams == null ? 0 : mParams.order_id);
        return false;
    }

    /**
     * Each button navigates first and then finishes the hosting activity, so the success page
     * closes behind the new screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_look_order) {
            gotoOrderDetail(mParams == null ? 0 : mParams.order_id);
            finish();
        } else if (id == R.id.tv_back_home) {
            gotoHome();
            finish();
        }
    }


    /**
     * titleBarCommon may be absent, so the title and the back action are set only when it exists;
     * back simply finishes the activity.
     */
    private void initTitle() {
        if (titleBarCommon != null) {
            titleBarCommon.setTitle(R.string.string_title_activity_order_confirm);
            titleBarCommon.setLeftButtonListener(v -> onLeftButtonClick(v));
        }
    }

    @Override
    public int getPathId() {
        return 6;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    private void onLeftButtonClick(View v) {
        finish();
    }

    /**
     * Does nothing when detached or already finishing, so a repeated click does not finish the
     * activity twice.
     */
    private void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Logs the "coupon" BI event and shows the dialog only while attached to an activity; when
     * detached, the coupon is dropped.
     */
    @Override
    public void showAdCouponDialog(PaySuccessCouponModel couponModel) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            getEcoLinkRecordManager().sendYpBiEvent("coupon", null);
            EcoYouPinPaySuccessCouponDialog dialog = new EcoYouPinPaySuccessCouponDialog(activity, couponModel,getEcoLinkRecordManager());
            dialog.show();
        }
    }

    /**
     * Stores the model first so the animation end listener can find it; while the animation is
     * running, showing is deferred to that listener.
     */
    @Override
    public void showAdProgramDialog(PaySuccessProgramModel programModel) {
        this.programModel = programModel;
        if (!lottieAnimationView.isAnimating()) {
            reallyShowProgramDialog();
        }
    }

    /**
     * Needs both a pending model and an attached activity; it logs "sqtc" before showing.
     * programModel is not cleared afterwards.
     */
    private void reallyShowProgramDialog() {
        FragmentActivity activity = getActivity();
        if (programModel != null && activity != null) {
            getEcoLinkRecordManager().sendYpBiEvent("sqtc", null);
            EcoYouPinPaySuccessProgramDialog dialog = new EcoYouPinPaySuccessProgramDialog(activity, programModel,getEcoLinkRecordManager());
            dialog.show();
        }
    }

    /**
     * A null model leaves the shop window as it is; otherwise the window is made visible and bound
     * to market_list.
     */
    @Override
    public void updateMarket(HomeMarketModel homeMarketModel) {
        if (homeMarketModel != null && mShopWindowLayout != null) {
            ViewUtil.setVisible(mShopWindowLayout, true);
            mShopWindowLayout.setData(homeMarketModel.market_list);
        }
    }

    @Override
    public void updateMarketFaild() {
        ViewUtil.setVisible(mShopWindowLayout, false);
    }

    /**
     * Reads the "uri-call-param" extra, takes its "params" value through EcoStringUtils, and
     * parses that JSON into PaySuccessParams. A missing or empty value gives a default
     * PaySuccessParams, while a parse exception is logged and leaves mParams null.
     */
    private void getIntentData() {
        Bundle bundle = null;
        if (getActivity() != null) {
            bundle = getActivity().getIntent().getExtras();
        }
        if (bundle != null) {
            try {
                String params = bundle.getString("uri-call-param");
                if (!StringUtils.isNull(params)) {
                    params = EcoStringUtils.getTrimmedStringFromJson(params, "params");
                }
                if (!TextUtils.isEmpty(params)) {
                    mParams = new Gson().fromJson(params, PaySuccessParams.class);
                } else {
                    mParams = new PaySuccessParams();
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }

    }

    /**
     * Wraps the detail URL in a JSON string for the /web route; for order 42 the URL ends in
     * "/orders/detail?order_id=42&project_type=1".
     */
    private void gotoOrderDetail(long order_id) {
        String uri = "{\"url\":\"" + EcoYouPinHost.currentClientUrl + "/orders/detail?order_id=" + order_id + "&project_type=1\"}";
        YpUriHelper.openUriWithParams(getActivity(), "/web", uri);
    }

    private void gotoHome() {
        // Asks the common stub, created through ProtocolInterpreter, whether the tab is shown, and
        // picks the tab scheme or the plain home URI from that answer.
        boolean showYoupinTab = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).isShowYoupinTab();
        if (showYoupinTab) {
            YpUriHelper.openUri(getActivity(), EcoScheme.YOUPIN_TAB);
        } else {
            YpUriHelper.openUri(getActivity(), "oblatia:///youpin/home");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!initData) {
            initData = true;
            // initData limits this to the first resume, and the null check keeps a single handler
            // per fragment.
            if (mIdleHandler == null) {
                // load the page data once the main thread is idle
                mIdleHandler = () -> loadPaySuccessData();
                Looper.myQueue().addIdleHandler(mIdleHandler);
            }
        }
    }
}
