/*
 * Shows a coin mall screen: a RecyclerView of sale items with a header (optional sign-in view,
 * banner, categories, shop windows, slogan) and a footer, under a title bar with the user's coin
 * count. onCreate reads the entry arguments into comeFrom and customTitle, which decide the title
 * bar look, whether a sign-in view exists and which presenter requests run. loadData creates a
 * CoinMallPresenter, which calls the CoinMallView methods here to fill each part. When comeFrom is
 * "1", a red envelope dialog, a sign dialog and a coin fly-in animation can also run.
 */
package com.quavolix.ecoucoin.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.adapter.CoinMallAdapter;
import com.quavolix.ecoucoin.model.CoinMallModel;
import com.quavolix.ecoucoin.model.TodaySaleItemModel;
import com.quavolix.ecoucoin.model.abs.CoinMallView;
import com.quavolix.ecoucoin.presenter.CoinMallPresenter;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.model.UCoinSignInModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.data.ISignView;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.RedEnvelopeDo;
import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoAnimationUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ShopWindowViewHelp;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CategoryView;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.SignView;
import com.oblatia.ecobase.view.SloganView;
import com.oblatia.ecobase.view.redenvelope.OnUserDismissListener;
import com.oblatia.ecobase.view.redenvelope.RedEnvelopeDialog;
import com.oblatia.ecobase.view.signdialog.EcoSignDialog;
import com.oblatia.ecobase.view.signdialog.EcoSignHelper;
import com.oblatia.ecobase.view.signdialog.OnUcoinDataListener;
import com.oblatia.ecobase.widget.imageloader.BannerImageLoader;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 柚币商城
 *
 */
public class CoinMallFragment extends EcoBaseFragment implements View.OnClickListener, CoinMallView, ISignView, OnUcoinDataListener {

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * These title bar views are looked up in initTitleBar from the title_coin_mall layout, so they
     * stay null until initData has run.
     */
    private TextView titleText;
    private LinearLayout signEntry;
    private TextView coinText;
    private ImageView coinIcon;
    private View titleBarView;

    /**
     * 加载界面
     */
    private LoadingView loadingView;

    /**
     * 下拉刷新控件
     */
    private SwipeToLoadLayout refreshLayout;
    /**
     * refreshHeader shows the pull-to-refresh state; refreshData starts it and updateItem finishes
     * it 350 ms after the layout stops refreshing.
     */
    private RefreshHeader refreshHeader;
    private RecyclerView recyclerView;
    /**
     * mallAdapter holds only the items, while wrapAdapter wraps it with the header and footer and
     * is the adapter set on the RecyclerView, so data changes are notified through wrapAdapter.
     */
    private CoinMallAdapter mallAdapter;
    private WrapAdapter wrapAdapter;
    /**
     * Inflated in addHeaderView, it holds the banner, category view, shop windows and slogan, and
     * initSignView inserts the sign-in view at index 0 of it.
     */
    private LinearLayout headerLayout;
    private Banner bannerView;
    private CategoryView categoryView;
    private LinearLayout shopWindowLayout;
    /**
     * Created on the first non-empty shop window list and reused for later updates.
     */
    private ShopWindowViewHelp shopWindowHelper;
    private SloganView sloganView;

    /**
     * Created in loadData; the click and refresh listeners that call it rely on loadData having
     * run first.
     */
    private CoinMallPresenter presenter;

    /**
     * 暂存全局的context
     */
    private Context appContext;

    /**
     * 列表滚动时记录的可见Item位置
     */
    private int lastVisiblePosition;

    private int firstVisiblePosition;

    private int spareCount;

    /**
     * 入口来源，"1"为签到入口
     */
    private String comeFrom = "0";

    /**
     * 自定义标题
     */
    private String customTitle = "";


    /**
     * 签到控件
     */
    private SignView signView;

    /**
     * Screen center in pixels as {x, y}, filled by initScreenCenter and used as the start of the
     * coin animation; a 1080x1920 screen gives {540, 960}.
     */
    private int[] screenCenter = new int[2];

    /** 签到弹窗 */
    EcoSignDialog signDialog;

    @Override
    public int getLayout() {
        return R.layout.fragment_coin_mall;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入柚币商城界面统计
        EcoStatisticsManager.getInstance().setEnterPage("017000000");
        if (getActivity() instanceof EcoBaseActivity) {
            ((EcoBaseActivity) getActivity()).setStatisticsCurPage("017000000");
        }
        // appContext is read later by initTitleBar for the stored coin count and by the analytics
        // calls in scrollToTop and banner clicks.
        appContext = getActivity().getApplicationContext();
        // parseArguments must run before reportEntryEvent, because the reported entry type depends
        // on comeFrom.
        parseArguments();
        reportEntryEvent();
    }

    /**
     * Protocol bundles give come_from and title as protocol parameters; plain bundles give only
     * come_from (default "0"), so customTitle stays empty for them. With no bundle, comeFrom stays
     * "0" and showBackButton keeps its value.
     */
    private void parseArguments() {
        Bundle bundle = getFragmentArguments();
        if (bundle != null) {
            if (ProtocolUtil.isProtocolBundle(bundle)) {
                comeFrom = EcoStringUtils.getProtocolParam("come_from", bundle);
                customTitle = EcoStringUtils.getProtocolParam("title", bundle);
            } else {
                comeFrom = bundle.getString("come_from", "0");
            }
            // The back button flag defaults to true when the key is absent.
            this.showBackButton = bundle.getBoolean("is_show_back_button", true);
        }
    }

    /**
     * 上报入口事件
     */
    private void reportEntryEvent() {
        // The event uses the sign tag when comeFrom is "1" and the mine-coin tag otherwise; any
        // exception is printed and dropped, so it cannot stop onCreate.
        try {
            Map<String, String> event = new HashMap<>();
            String type = comeFrom.equals("1") ? EcoStringUtils.getString(R.string.event_tag_sign) : EcoStringUtils.getString(R.string.event_tag_mine_ucoin);
            event.put(EcoStringUtils.getString(R.string.event_tag_from), type);
            MobclickAgent.onEvent(CoinMallFragment.this.getContext(), "wdyb", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageExposure() {
        super.onPageExposure();
        // isSign goes into the page info as text, e.g. "signtrue" when entered from sign-in, and
        // also into the "sign" exposure parameter.
        boolean isSign = comeFrom.equals("1");
        // 页面曝光
        getExposureHelper().setPageInfo("017", "sign" + isSign);
        // 曝光参数
        TreeMap<String, String> event = EcoExposureManager.getInstance().buildExposureMap("002000000");
        event.put("sign", String.valueOf(isSign));
        getExposureHelper().setExposureParams(event);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initTitleBar must come before bindListeners, which sets click listeners on backButton
        // and signEntry found there; initSignView needs headerLayout created by addHeaderView in
        // initView.
        initTitleBar();
        initSignView();
        bindListeners();
    }

    @Override
    public void loadData() {
        super.loadData();
        // A new presenter is built on each loadData call. Sign info is requested only from the
        // sign entry and coin info only when logged in; otherwise coinText keeps the stored value
        // set in initTitleBar.
        presenter = new CoinMallPresenter(this);
        if (comeFrom.equals("1"))
            presenter.requestSignInfo();
        presenter.requestMallData(false);
        if (EcoController.getInstance().isLogin()) {
            presenter.requestCoinInfo();
        }
    }

    /**
     * Acts only when comeFrom is "1": the SignView is created once and put at the top of the
     * header, then rewired and rebuilt on each call, so calls from onResume or the red envelope
     * path do not add more views.
     */
    private void initSignView() {
        if (comeFrom.equals("1")) {
            if (signView == null) {
                signView = new SignView(getContext());
                headerLayout.addView(signView, 0);
            }

            signView.setOnUcoinDataListener(this);
            signView.setSignView(this).setActivity(getActivity()).setType(0).build();
        }
    }

    private void initTitleBar() {
        titleBarCommon.setCustomTitleBar(R.layout.title_coin_mall);
        titleBarView = titleBarCommon.getTitleBar();

        backButton = (ImageView) titleBarView.findViewById(R.id.coin_mall_header_left);
        titleText = (TextView) titleBarView.findViewById(R.id.coin_mall_header_title);
        signEntry = (LinearLayout) titleBarView.findViewById(R.id.coin_mall_header_sign);
        coinText = (TextView) titleBarView.findViewById(R.id.coin_mall_header_coin);
        coinIcon = (ImageView) titleBarView.findViewById(R.id.coin_mall_coin_icon);

        // 来自签到
        if (comeFrom.equals("1")) {
            ViewUtil.setVisible(signEntry, false);
        }

        // 非首页时标题栏为红底白字
        if (!isHomePage()) {
            // Off the home page the bar gets a red background, white title and coin text and a
            // white coin icon; on the home page the layout's own colors stay.
            titleBarView.findViewById(R.id.title_container).setBackgroundColor(getActivity().getResources().getColor(R.color.red_b));
            titleText.setTextColor(getActivity().getResources().getColor(R.color.white_a));
            coinText.setTextColor(getActivity().getResources().getColor(R.color.white_a));
            coinIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.apk_mall_coin_white_icon));
        }
        // 不需要返回按钮时隐藏
        if (!needShowBack()) {
            ViewUtil.setVisible(backButton, false);
        }
        if (!TextUtils.isEmpty(customTitle)) {
            titleText.setText(customTitle);
        }
        // The cached coin count is read from shared preferences under the user id followed by
        // "coin", e.g. user 42 gives key "42coin", defaulting to 0 until updateCoinNumber replaces
        // it.
        coinText.setText("" + SharedPreferencesUtil.getInt(BeanManager.getInstance().getUserId(appContext) + "coin", appContext, 0));

        // This runs after the needShowBack check, so the back button's final visibility follows
        // showBackButton.
        ViewUtil.setVisible(backButton, showBackButton);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        loadingView = (LoadingView) view.findViewById(R.id.coin_mall_loadding_view);
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.coin_mall_refresh);
        refreshHeader = (RefreshHeader) view.findViewById(R.id.coin_mall_refresh_header);
        recyclerView = (RecyclerView) view.findViewById(R.id.coin_mall_recycleview);

        // A fixed size lets RecyclerView skip re-measuring itself when adapter content changes.
        recyclerView.setHasFixedSize(true);
        mallAdapter = new CoinMallAdapter(getActivity());
        wrapAdapter = new WrapAdapter<>(mallAdapter);
        recyclerView.setAdapter(wrapAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // addHeaderView registers headerLayout on wrapAdapter, so it must run after wrapAdapter is
        // set up.
        addHeaderView();
        initScreenCenter();
    }

    private void initScreenCenter() {
        screenCenter[0] = DeviceUtils.getScreenWidth(getActivity()) / 2;
        screenCenter[1] = DeviceUtils.getScreenHeight(getActivity()) / 2;
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        signEntry.setOnClickListener(this);

        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.requestMallData(false);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {

            @Override
            public void onAKeyTopClick() {
                // 回到顶部
                scrollToTop();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Positions of 0 or less (including -1 when nothing is laid out) are ignored, so
                // the last known position is kept; the back-to-top button shows from position 12
                // on, e.g. 15 shows it and 8 hides it.
                int visible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (visible > 0)
                    lastVisiblePosition = visible;
                if (lastVisiblePosition < 12)
                    aKeyTopView.hide();
                else
                    aKeyTopView.show();
            }
        });

        // 设置加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load more is ended at once; the list is filled only by updateItem and has no
                // further pages.
                refreshLayout.setLoadingMore(false);
            }
        });


        // Tracks firstVisiblePosition, testing GridLayoutManager first because it is a subclass of
        // LinearLayoutManager; initView sets a LinearLayoutManager.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 新的状态
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚动的距离
                super.onScrolled(recyclerView, dx, dy);
                if (CoinMallFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager)
                    firstVisiblePosition = ((GridLayoutManager) CoinMallFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                else if (CoinMallFragment.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    firstVisiblePosition = ((LinearLayoutManager) CoinMallFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            }
        });
    }

    /**
     * When the sign dialog reports sign-in finished, the coin animation flies from screen center
     * to the sign view's coin icon.
     */
    EcoSignDialog.EcoSignInListener signInListener = new EcoSignDialog.EcoSignInListener() {
        @Override
        public void onSignFinished(String msg) {
            playUcoinAnimation();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        long userId = BizHelper.getInstance().getUserId();
        // Sign state is shown again only when entered from sign-in, the red envelope flow is
        // finished and the helper allows sign for this user; an open sign dialog is left as it is.
        if (comeFrom.equals("1") && EcoSignHelper.isRedEnvelopeFinished() && EcoSignHelper.canShowSign(true, String.valueOf(userId))) {
            if (signDialog != null && signDialog.isShowing()) {
                return;
            }
            if (signView == null) {
                initSignView();
            } else {
                signView.refresh();
            }
        }
    }

    @Override
    public void updateRedEnvelope(RedEnvelopeDo data) {
        // An envelope counts as valid only if present with a non-empty picture URL; state 1 is
        // stored for a valid one and 2 otherwise, and showSignDialog reads it later.
        boolean validAd = data != null && !TextUtils.isEmpty(data.getPictureUrl());
        if (validAd)
            EcoSignHelper.setRedEnvelopeState(1);
        else
            EcoSignHelper.setRedEnvelopeState(2);
        // The envelope dialog shows only when not already finished, and the sign view is built or
        // refreshed once the user dismisses it; without a valid envelope the sign view is built
        // right away.
        if (validAd && !EcoSignHelper.isRedEnvelopeFinished()) {
            RedEnvelopeDialog redEnvelopeDialog = RedEnvelopeDialog.create(getContext(), data, 1);
            redEnvelopeDialog.setDismissListener(new OnUserDismissListener() {
                @Override
                public void onUserDismiss(boolean isUserDismiss) {
                    if (signView == null) {
                        initSignView();
                    } else {
                        signView.refresh();
                    }
                }
            });
            // Queued through DialogManger and displayed by showDialogs, the same path the sign
            // dialog takes with 5.
            DialogManger.getInstance().addDialog(redEnvelopeDialog, 4);
            DialogManger.getInstance().showDialogs();

            // 红包曝光上报
            try {
                // The exposure report is wrapped so a failure cannot break the dialog flow; the
                // record carries the envelope's redirect URL.
                ExposureRecordDo erd = ExposureRecordDo.getDo("sign_red_envelope", String.valueOf(0));
                erd.redirectUrl = data.redirectUrl;
                reportExposure(10000, erd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initSignView();
        }
    }

    @Override
    public void showSignDialog(CheckDataModel data) {
        long userId = BizHelper.getInstance().getUserId();
        // Acts only for a logged-in user who has not checked in today. It waits on a pending
        // envelope: with state 1 and an unfinished envelope it returns, while state 2 (no valid
        // envelope) lets the dialog through.
        if (data != null && EcoController.getInstance().isLogin() && !data.today_check) {
            if (!EcoSignHelper.isRedEnvelopeFinished() && EcoSignHelper.getRedEnvelopeState() != 2) {
                return;
            }
            if (EcoSignHelper.canShowSign(true, String.valueOf(userId))) {
                // 弹窗显示，需要关掉
                if (signDialog != null && signDialog.isShowing()) {
                    signDialog.dismiss();
                    signDialog = null;
                }
                // A dialog still showing is dismissed and dropped so a new one is created; one
                // that is not showing is reused with the new data.
                if (signDialog == null)
                    signDialog = EcoSignDialog.create2(getContext(), 1);
                signDialog.setCheckData(data);
                signDialog.setUcoinDataListener(this);
                signDialog.addSignInListener(signInListener);
                DialogManger.getInstance().addDialog(signDialog, 5);
                DialogManger.getInstance().showDialogs();
            }
        }

    }

    @Override
    public void updateSignInfo(UCoinSignInModel data) {
        // Null data still refreshes the sign view; without a sign view nothing happens.
        if (signView != null) {
            if (data != null) {
                signView.updateSign(data, false);
            } else {
                signView.refresh();
            }
        }
    }

    /**
     * The animation needs a two-element icon location from the sign view and an activity that is
     * not finishing.
     */
    private boolean isUcoinIconReady() {
        return signView != null && signView.getUcoinIcLocation() != null && signView.getUcoinIcLocation().length == 2
                && getActivity() != null && !getActivity().isFinishing();
    }

    private Animator.AnimatorListener ucoinAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The listener can fire after the activity has gone, so it returns early then;
            // otherwise it hides the moving coin view and shakes the profile coin icon.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            View animationView = getActivity().findViewById(R.id.iv_ucoin_animation_source);
            if (animationView != null)
                animationView.setVisibility(View.GONE);

            // 抖动效果
            Animation shakeAni = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation_xy);
            ImageView target = (ImageView) getActivity().findViewById(R.id.iv_profile_ucoin_ic);
            if (shakeAni == null || target == null)
                return;
            target.startAnimation(shakeAni);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void playUcoinAnimation() {
        if (!isUcoinIconReady())
            return;
        // The end point is the sign view's coin icon location read as {x, y}; if
        // iv_ucoin_animation_source is not in the activity's layout, nothing animates.
        final int[] endPoint = signView.getUcoinIcLocation();
        final View b;
        if ((b = getActivity().findViewById(R.id.iv_ucoin_animation_source)) != null) {
            EcoAnimationUtils.BezierUpdatedListener bezierUpdatedListener = new EcoAnimationUtils.BezierUpdatedListener() {
                @Override
                public void onBezierUpdate(ValueAnimator valueAnimator, float[] value) {
                    if (b != null && value != null && value.length >= 2) {
                        b.setTranslationX(value[0]);
                        b.setTranslationY(value[1]);
                    }
                }
            };
            // 起始点为屏幕中点
            int endX = endPoint[0] + 0;
            final int endY = endPoint[1];
            // On the main thread the animation starts directly; from any other thread it is posted
            // to the source view, so it starts on the UI thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                EcoAnimationUtils.startBezierAnimation(screenCenter[0], screenCenter[1], endX, endY, 600, b, bezierUpdatedListener, null, ucoinAnimationListener);
            } else {
                b.post(new Runnable() {

                    @Override
                    public void run() {
                        EcoAnimationUtils.startBezierAnimation(screenCenter[0], screenCenter[1], endX, endY, 600, b, bezierUpdatedListener, null, ucoinAnimationListener);
                    }
                });
            }
        }
    }

    /**
     * 列表滚动置顶
     */
    private void scrollToTop() {
        // Does nothing when there are no items; otherwise it resets lastVisiblePosition to 0 so
        // the scroll threshold starts over, and hides the button at once.
        if (mallAdapter != null && mallAdapter.getItemCount() > 0) {
            // 回到顶部时上报
            MobclickAgent.onEvent(appContext, "zxtm-db");
            lastVisiblePosition = 0;
            recyclerView.scrollToPosition(0);
            aKeyTopView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity; the sign entry opens task detail through EcoController.
        if (v.getId() == backButton.getId()) {
            getActivity().finish();
        } else if (v.getId() == signEntry.getId()) {
            EcoController.getInstance().openTaskDetail();
        }
    }


    /**
     * Shows the refreshing state, requests mall data with true, unlike the false passed on first
     * load and on loading view clicks, and then refreshes sign or coin info.
     */
    private void refreshData() {
        refreshLayout.setRefreshing(true);
        refreshHeader.startRefresh();
        presenter.requestMallData(true);
        refreshPresenterData();
    }

    private void addHeaderView() {
        headerLayout = (LinearLayout) ViewUtil.getLayoutInflater(getContext()).inflate(R.layout.header_coin_mall, null);

        bannerView = (Banner) headerLayout.findViewById(R.id.coin_mall_banner);
        categoryView = (CategoryView) headerLayout.findViewById(R.id.coin_mall_category_view);
        shopWindowLayout = (LinearLayout) headerLayout.findViewById(R.id.coin_mall_shop_window);
        sloganView = (SloganView) headerLayout.findViewById(R.id.coin_mall_slogan);

        wrapAdapter.addHeaderView(headerLayout);
    }

    private void addFooterView() {
        // The footer is built in COMPLETE state with fixed text; updateItem checks getFooterCount,
        // so repeated loads do not stack footers.
        View view = EcoListviewFooterHelper.getFooterView(LayoutInflater.from(getActivity()), R.layout.footer_coin_mall);
        EcoListviewFooterHelper.updateFooter(view, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, "暂时木有啦，每天都会上新哟~");
        wrapAdapter.addFooterView(view);
    }

    @Override
    public void updateCategroy(final List<SaleCategoryDO> categories) {
        // A null list or fewer than 4 categories hides the category view.
        if (categories == null || (categories != null && categories.size() < 4)) {
            ViewUtil.setVisible(categoryView, false);
            return;
        }
        ViewUtil.setVisible(categoryView, true);
        categoryView.setData(categories);
        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Event names are 1-based: position 0 sends "wdyb-hd1".
                    MobclickAgent.onEvent(getActivity(), "wdyb-hd" + (position + 1));

                    SaleCategoryDO saleCategoryDO = categories.get(position);

                    EcoStatisticsManager.getInstance().setCurrentPage("017");
                    Map<String, String> sspm = EcoStatisticsManager.getInstance().buildParams("" + saleCategoryDO.id);
                    sspm.put("functional_category_id", "" + saleCategoryDO.id);
                    // The statistics params get the category id and every query parameter of its
                    // redirect URL before the click is sent; the whole handler is guarded, so a
                    // bad entry is printed, not thrown.
                    sspm.putAll(EcoStringUtils.getUrlParams(saleCategoryDO.redirect_url));
                    EcoStatisticsManager.getInstance().clickEvent("003000", position, sspm);

                    EcoUriHelper.a(getActivity(), saleCategoryDO.redirect_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateItem(CoinMallModel mallModel) {
        refreshLayout.setVisibility(View.VISIBLE);
        // Only the first group's item_list is shown: the adapter is cleared and refilled, and a
        // null or empty group list leaves the current items in place.
        List<CoinMallModel.CoinMallTempModel> itemList = mallModel.item_list;

        if (itemList != null && itemList.size() != 0) {
            List<TodaySaleItemModel> itemModels = itemList.get(0).item_list;
            mallAdapter.clear();
            mallAdapter.addAll(itemModels);
            wrapAdapter.notifyDataSetChanged();
        }

        // Ends a pull-to-refresh, finishing the header 350 ms after the layout stops refreshing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            refreshHeader.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshHeader.finishRefresh();
                }
            }, 350);
        }
        if (wrapAdapter.getFooterCount() == 0)
            addFooterView();
    }

    @Override
    public void updateShopWindows(CoinMallModel coinMallModel) {
        List<ShopWindowModel> shopwindowList = coinMallModel.shopwindow_list;
        // A null or empty window list hides the shop window area.
        if (shopwindowList == null || (shopwindowList != null && shopwindowList.size() == 0)) {
            ViewUtil.hide(shopWindowLayout);
            return;
        }

        ViewUtil.setVisible(shopWindowLayout, true);
        if (shopWindowHelper == null)
            shopWindowHelper = new ShopWindowViewHelp(getActivity(), getActivity().getApplicationContext(), shopWindowLayout, "");
        shopWindowHelper.showModels(shopwindowList);

    }

    @Override
    public void updateLoading(int loadingState) {
        // The loading view gets the given state only while the list is empty; once items exist it
        // is set to 0 instead.
        if (mallAdapter.getItemCount() == 0)
            loadingView.setStatus(loadingState);
        else
            loadingView.setStatus(0);

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void updateTips(TaeTipsModel tips) {
        // When StringUtils.isNull reports no label, the header keeps its current refresh text.
        String label = tips.getRefreshingLabel();
        if (!StringUtils.isNull(label))
            refreshHeader.setRefreshText(label);
    }

    @Override
    public void updateTitle(CoinMallModel coinMallModel) {
        // A title from the entry arguments always wins; otherwise the server's header_title is
        // used, and failing that the coin_mall string.
        if (TextUtils.isEmpty(customTitle)) {
            if (!TextUtils.isEmpty(coinMallModel.header_title)) {
                titleText.setText(coinMallModel.header_title);
            } else {
                titleText.setText(getResources().getString(R.string.coin_mall));
            }
        }
    }

    @Override
    public void updateCoinNumber(String coinCount) {
        // Replaces the cached count that initTitleBar showed.
        coinText.setText(coinCount);
    }

    /**
     * 设置标语信息
     *
     * @param coinMallModel
     */
    @Override
    public void updateSlogan(CoinMallModel coinMallModel) {
        // Picture and message come from the first item group, as in updateItem; a null or empty
        // group list leaves the slogan unchanged.
        List<CoinMallModel.CoinMallTempModel> itemList = coinMallModel.item_list;
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        CoinMallModel.CoinMallTempModel tempModel = itemList.get(0);
        sloganView.setSlogan(tempModel.slogan_picture, tempModel.update_msg);
    }

    @Override
    public void updateBanner(final List<SaleBannerDo> banners) {
        if (banners == null || banners.size() == 0) {
            ViewUtil.hide(bannerView);
            return;
        }
        ViewUtil.setVisible(bannerView, true);
        // The height is computed from the first banner only and given to the image loader for all
        // slides.
        int bannerHeight = calculateBannerHeight(banners.get(0));

        // At most 6 banners are shown: 9 banners give 6 paths, 3 give 3.
        int totalCount = banners.size() > 6 ? 6 : banners.size();
        String[] paths = new String[totalCount];
        for (int position = 0; position < paths.length; position++) {
            paths[position] = banners.get(position).picture_url;
        }

        // Several slides get a 5000 ms autoplay delay and an indicator setup; a single banner only
        // gets style 0.
        if (paths.length != 1) {
            // 设置banner的效果
            bannerView.setDelayTime(5000).setBannerStyle(1).setIndicatorGravity(7)
                    .setImageLoader(new BannerImageLoader(bannerHeight));
        } else {
            bannerView.setBannerStyle(0).setImageLoader(new BannerImageLoader(bannerHeight));
        }

        bannerView.update(Arrays.asList(paths));

        bannerView.setOnBannerListener(new OnBannerListener() {

            @Override
            public void OnBannerClick(int position) {
                // Analytics and navigation are guarded separately, so a failed event still opens
                // the banner's redirect URL.
                try {
                    Map<String, String> event = new HashMap<>();
                    event.put("banner", "" + position);
                    MobclickAgent.onEvent(appContext, "wdyb-banner", event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // position indexes the capped path list, which matches the first 6 entries of
                    // banners.
                    SaleBannerDo saleBannerDo = banners.get(position);

                    EcoStatisticsManager.getInstance().setCurrentPage("017");
                    Map<String, String> sspm = EcoStatisticsManager.getInstance().buildParams("" + saleBannerDo.id);
                    sspm.put("banner_id", "" + saleBannerDo.id);
                    EcoStatisticsManager.getInstance().clickEvent("002000", position, sspm);

                    EcoUriHelper.a(getActivity(), saleBannerDo.redirect_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scales the banner to screen width by the image size from UrlUtil.getImageSize, read as
     * {width, height}: a 1080-wide screen and a 750x300 size give 1080*300/750 = 432. Results over
     * 2000 fall back to a third of screen height, and no size to a quarter.
     */
    private int calculateBannerHeight(SaleBannerDo saleBannerDo) {
        LinearLayout.LayoutParams bannerParam = (android.widget.LinearLayout.LayoutParams) bannerView.getLayoutParams();
        int[] size = UrlUtil.getImageSize(saleBannerDo.picture_url);
        if (size != null && size.length == 2) {
            bannerParam.height = DeviceUtils.getScreenWidth(getActivity().getApplicationContext()) * size[1] / size[0];
            if (bannerParam.height > 2000) {
                bannerParam.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
            }
        } else {
            bannerParam.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 4;
        }
        int result = bannerParam.height;
        // requestLayout makes the banner apply the new height.
        bannerView.requestLayout();
        return result;
    }

    @Override
    public void showUserPhoto(RoundedImageView targetView) {
        EcoController.getInstance().showAvatar(getActivity(), targetView);

    }

    /**
     * 用户登录后，网络重新请求数据
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent<BaseAccountDO> event) {
        // 登录成功
        if (event != null && event.isSuccess()) {
            // Only a successful login that carries account data triggers the refresh.
            if (event.data != null) {// 登录成功，才刷新数据
                refreshPresenterData();
            }
        }
    }

    /**
     * Sign info is requested when the sign view exists on the sign entry; otherwise only the coin
     * count is refreshed.
     */
    public void refreshPresenterData() {
        if (signView != null && comeFrom.equals("1")) {
            presenter.requestSignInfo();
        } else {
            presenter.requestCoinInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Page exit is recorded with the "017" page code that the click handlers also set.
        super.onDestroy();
        // 离开柚币商城界面统计
        EcoStatisticsManager.getInstance().exitPage("017");
    }
}
