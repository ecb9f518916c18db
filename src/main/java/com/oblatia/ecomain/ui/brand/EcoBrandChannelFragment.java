/*
 * Builds a brand channel page: a title bar with an order icon, a flash sale block, a shop window
 * list, and a tab strip over a ViewPager of child detail fragments. The brand area id is read from
 * the launching intent. The first load is queued on the main thread's idle queue after the first
 * resume. loadData asks the presenter for the market, flash sale and tabs, and results come back
 * through the view-interface methods such as updateMarket, updateFlashSale and updateTabs.
 * mSelectedTabIndex is shared by the tab listener, the page listener, tab building and list
 * refresh. The app bar offset decides when pull-to-refresh is allowed and where the scroll-to-top
 * animation starts.
 */
package com.oblatia.ecomain.ui.brand;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseCustomFragment;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecobase.widget.CountDownView;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.SpecialScrollTopEvent;
import com.oblatia.ecomain.model.BrandChannelMarketModel;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.model.BrandTabModel;
import com.oblatia.ecomain.ui.brand.adapter.BrandChannelDetailAdapter;
import com.oblatia.ecomain.ui.brand.manager.BrandChannelFlashSaleManager;
import com.oblatia.ecomain.ui.brand.manager.BrandChannelShopWindowManager;
import com.oblatia.ecomain.ui.brand.mvp.EcoBrandChannelPresenter;
import com.oblatia.ecomain.ui.brand.mvp.IEcoBrandChannel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, handles the back button, tracks the app bar offset, restarts the
 * flash sale after its countdown ends, and lets child detail fragments ask for a full reload.
 */
public class EcoBrandChannelFragment extends EcoBaseCustomFragment implements IEcoBrandChannel.IEcoBrandChannelView,
        View.OnClickListener, AppBarLayout.OnOffsetChangedListener, CountDownView.OnCountDownListener,
        BrandChannelDetailFragment.OnReloadDataListener{
    public static final String TAG = "EcoBrandChannelFragment";
    /**
     * Set on the first onResume so the idle-time first load is queued only once for this fragment
     * instance.
     */
    private boolean initData;
    private EcoBrandChannelPresenter mPresenter;

    private LoadingView mLoadingView;
    private TextView mTvTitle;
    private LoaderImageView mIvOrder;
    private ImageView mIvBack;
    private FeedRootRecyclerView mShopWindow;
    private TabLayout mBrandChannelTabView;
    private ViewPager mVpBrandChannelFeeds;/*feed流*/
    private View mViewTabMore;

    /**
     * Stays 0 unless the intent supplies an id; initDetailFragment copies it into every child
     * fragment's arguments.
     */
    private long mBrandAreaId;
    /**
     * Written by tab selection and by page swipes; clamped to the tab list in
     * createSpecialTypeTabs and in getCurrentTabId.
     */
    private int mSelectedTabIndex;
    /**
     * 24dp in pixels, set in beforeInitView and used as both the width and the height of the order
     * image.
     */
    private int rightBottomWidth;  /*右下角订单图标宽*/

    private SwipeToLoadLayout mSwipeLayout;
    private EcoBallLoadingLayout mHeaderView;
    private AppBarLayout mAppBarLayout;
    private BrandChannelFlashSaleManager mFlashSaleManager;
    private BrandChannelShopWindowManager mShopWindowManager;
    private BrandChannelDetailAdapter mBrandChannelDetailAdapter;
    private MessageQueue.IdleHandler mIdleHandler;
    private ValueAnimator mScrollTopAnimation;

    /**
     * The offset size captured when the scroll-to-top animation starts; it is reset to 0 when the
     * animation ends or is cancelled.
     */
    private int mAnimationValue;
    /**
     * True when the captured offset was negative, so each animation frame flips the sign of the
     * offset back.
     */
    private boolean mIsAbsValue;
    /**
     * The last offset reported by the AppBarLayout; 0 means fully expanded and negative values
     * mean it has scrolled up.
     */
    private int scrollOffset;    /*appbar offset*/
    /**
     * The latest tab list from updateTabs, possibly null; getCurrentTabId reads it.
     */
    private List<BrandTabModel.BrandChannelListDTO> brand_channel_list;

    private static final int layout_brand_channel_tab_text = R.layout.layout_brand_channel_tab_text;

    @Override
    public void beforeInitView(View parentView) {
        // The presenter is created here, before initView, so it already exists when the view
        // listeners and callbacks can first run.
        super.beforeInitView(parentView);
        rightBottomWidth = DeviceUtils.dp2px(getContext(), 24f);
        mPresenter = new EcoBrandChannelPresenter(this);
        StatusbarUtils.setStatusBar(getActivity());
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_brand_channel;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        mLoadingView = parentView.findViewById(R.id.loading_view_brand_channel);
        mSwipeLayout = parentView.findViewById(R.id.brand_channel_refresh);
        mHeaderView = parentView.findViewById(R.id.brand_channel_refresh_header);
        mViewTabMore = parentView.findViewById(R.id.view_tab_more);

        mAppBarLayout = parentView.findViewById(R.id.brand_channel_appbar);
        mAppBarLayout.addOnOffsetChangedListener(this);

        // The order matters: initTabs must find the tab strip and pager before setListener
        // attaches listeners to them, and mLoadingView and mSwipeLayout must be looked up first
        // for the same reason.
        initTitle(parentView);
        initFlashSale(parentView);
        initMarket(parentView);
        initTabs(parentView);
        setListener();
    }

    private void loadData() {
        // Issues three separate requests. It is called from the idle handler, a loading-view tap,
        // a pull refresh and onReloadData.
        mPresenter.loadMarket();
        mPresenter.loadFlashSale();
        mPresenter.loadTabs();
    }

    private void initTabs(View parentView) {
        mBrandChannelTabView = parentView.findViewById(R.id.tb_brand_channel);
        mVpBrandChannelFeeds = parentView.findViewById(R.id.vp_brand_channel_feeds);
    }

    private void initTitle(View parentView) {
        RelativeLayout rlTitleLayout = parentView.findViewById(R.id.rl_brand_channel_title_layout);
        ViewGroup.LayoutParams layoutParams = rlTitleLayout.getLayoutParams();
        // The title bar is pushed down by the status bar height, but only when its params are
        // RelativeLayout params.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        }

        this.mTvTitle = parentView.findViewById(R.id.tv_brand_channel_title);
        this.mIvOrder = parentView.findViewById(R.id.liv_brand_channel_order);
        this.mIvBack = parentView.findViewById(R.id.iv_back);
        this.mIvBack.setOnClickListener(this);
        // The order exposure event is sent as soon as the title is set up, before any market data
        // says whether an order icon exists.
        EcoGaManager.getInstance().sendExposureEvent("order", null);
    }

    /**
     * 初始化秒杀活动
     *
     * @param parentView
     */
    private void initFlashSale(View parentView) {

        // An existing manager is reused. Because this fragment is registered as its countdown
        // listener, onFinish reloads the flash sale.
        if (mFlashSaleManager == null) {
            mFlashSaleManager = new BrandChannelFlashSaleManager();
        }
        mFlashSaleManager.bindViews(parentView);
        mFlashSaleManager.setOnCountDownListener(this);


    }

    /**
     * 初始化橱窗
     *
     * @param parentView
     */
    private void initMarket(View parentView) {
        mShopWindow = parentView.findViewById(R.id.brand_channel_shop_window);
    }

    public static Fragment newInstance(Bundle args) {
        EcoBaseFragment fragment = new EcoBrandChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A null intent or missing extras leave mBrandAreaId unchanged.
        if (intent == null) {
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Protocol launches carry the id as a string, which is parsed only when it is
                // non-empty and numeric. Other launches read a long, defaulting to 0. If parsing
                // still throws, the exception is logged and the previous value is kept.
                if (ProtocolUtil.isFromProtocol(extras)) {
                    String collectionIdStr = EcoStringUtils.getStringFromBundle("brand_area_id", extras);
                    if (!StringUtils.isEmpty(collectionIdStr) && StringUtils.isNumeric(collectionIdStr)) {
                        mBrandAreaId = Long.parseLong(collectionIdStr);
                    }
                } else {
                    mBrandAreaId = extras.getLong("brand_area_id", 0);
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public String getPageName() {
        return "brand_channel";
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the pull is ended at once through stopLoading and no request is
                // sent.
                if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                    forceToRefresh(true);
                } else {
                    LogUtils.debug(TAG, "onRefresh stopLoading");
                    stopLoading();
                }
            }
        });
        mSwipeLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            private boolean released;

            @Override
            public void onMove(int y, boolean isComplete, boolean automatic) {
                super.onMove(y, isComplete, automatic);
                // The released flag makes an automatic move call releaseToRefresh only once. A
                // manual, unfinished drag clears the flag and drives the header animation by the
                // drag distance y.
                if (automatic && !released) {
                    released = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) {
                    released = false;
                    mHeaderView.handleLoadingView(y);
                }
            }

            @Override
            public void onReset() {
                super.onReset();
            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the view already shows 111101, the same status loadData's
                // callers set before loading, so repeated taps do not start duplicate loads.
                if (mLoadingView.getStatus() == 111101) {
                    return;
                } else {
                    mLoadingView.setStatus(111101);
                    loadData();
                }
            }
        });

        mBrandChannelTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }


                // The selected tab is shown at 16sp bold and deselected tabs go back to 15sp
                // regular. A navigation click event carries the tab's text, or an empty string if
                // the text view is missing.
                mSelectedTabIndex = tab.getPosition();
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_brand_name);
                setTabSelectStyle(tv, 16f, Typeface.DEFAULT_BOLD);

                HashMap<String, Object> params = new HashMap<>();
                params.put("navigation_name", tv == null ? "" : tv.getText().toString());
                EcoGaManager.getInstance().sendClickEvent("navigation", params);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_brand_name);
                setTabSelectStyle(tv, 15f, Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mVpBrandChannelFeeds.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step when the user swipes pages instead of tapping
                // tabs.
                mSelectedTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTabSelectStyle(TextView tv, float textSize, Typeface typeface) {
        // Does nothing for a null view. The size is in the TextView default unit, sp.
        if (tv != null) {
            tv.setTextSize(textSize);
            tv.setTypeface(typeface);
        }
    }

    /**
     * In the shown code the only caller passes checked=true, from the pull listener while the
     * layout is already refreshing. With false, a refresh already in progress makes this return
     * early.
     */
    private void forceToRefresh(boolean checked) {
        if (mSwipeLayout == null) return;
        if (!checked) {
            if (mSwipeLayout.isRefreshing()) {
                return;
            }
        }
        if (mSwipeLayout.isLoadingMore()) {
            return;
        }
        // 正在加载或2秒内重复刷新时不再请求
        if (mPresenter.getLoading() || ViewUtil.isTagThrottled(mSwipeLayout, R.id.swipe_refresh_tag, 2 * 1000)) {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                LogUtils.debug(TAG, "forceToRefresh");
                updateLoading(true,true,"");
            }
            mSwipeLayout.setRefreshing(false);
            return;
        }
        mSwipeLayout.setRefreshing(true);
        // Pulling is disabled while data loads. stopLoading turns it back on, but only in its
        // isRefreshing branch.
        mSwipeLayout.setRefreshEnabled(false);
        if (checked) {
            mHeaderView.refreshing();
            mHeaderView.stableRefreshing();
        }
        // Exposure records are cleared before reloading so items shown again after the refresh can
        // be tracked again.
        cleanCurrentExposuredView(true);
        loadData();
    }

    private void stopLoading() {
        LogUtils.debug(TAG, "stopLoading : " + mSwipeLayout.isRefreshing());
        // The header is animated back 150 ms after the refresh ends. Load-more is also ended if it
        // is active.
        if (mSwipeLayout.isRefreshing()) {
            LogUtils.debug(TAG, "stopLoading : setRefreshing(false)");
            mSwipeLayout.setRefreshEnabled(true);
            mSwipeLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> mHeaderView.animateToInitialState(null), 150);
        }
        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void updateLoading(boolean isShow, boolean isNetworkLoadingError, String loadingText) {
        // The status depends on isShow, the error flag and connectivity. When offline, both flags
        // give the same status. isShow=false sets 0.
        if (isShow) {
            if (!isNetworkLoadingError) {
                if (NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                    mLoadingView.setStatus(50500001);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            mLoadingView.setStatus(0);
        }

        // Always called so that any pull refresh ends, whichever status is set.
        stopLoading();
    }

    @Override
    public void updateMarket(BrandChannelMarketModel model) {
        // A null model leaves the title and order icon untouched and only hides the shop window.
        if (model != null) {
            mTvTitle.setText(EcoStringUtils.safeText(model.getTitle()));

            handleRightBottom(model.getOrder());

            if (mShopWindowManager == null) {
                mShopWindowManager = new BrandChannelShopWindowManager(getContext());
            }
            // When a shop window countdown finishes, the whole market block is requested again.
            mShopWindowManager.bindShopWindow(mShopWindow, model.getShopwindow_list(), new OnCountDownListener() {
                @Override
                public void updateTime(long time) {

                }

                @Override
                public void onFinish() {
                    if (mPresenter != null) {
                        mPresenter.loadMarket();
                    }

                }
            });
        }
        ViewUtil.setVisible(mShopWindow, model != null);
    }

    @Override
    public void updateMarketFaild() {
        // Falls back to the built-in channel title and hides the shop window.
        mTvTitle.setText(EcoStringUtils.getStringRes(R.string.string_brand_channel));
        ViewUtil.setVisible(mShopWindow, false);
    }

    @Override
    public void updateFlashSale(BrandFlashSaleModel model) {
        // Creates a manager without bindViews if initFlashSale has not run, then binds the model.
        if (mFlashSaleManager == null) {
            mFlashSaleManager = new BrandChannelFlashSaleManager();
        }
        mFlashSaleManager.bind(model);
    }

    @Override
    public void updateFlashSaleFaild() {
        // The cast selects the BrandFlashSaleModel overload of bind for the null argument.
        mFlashSaleManager.bind((BrandFlashSaleModel) null);
    }

    @Override
    public void updateTabs(BrandTabModel brandTabModel) {
        initSpecialTypeTabs(brandTabModel == null ? null : brandTabModel.getBrand_channel_list());
    }

    public void initSpecialTypeTabs(List<BrandTabModel.BrandChannelListDTO> brand_channel_list) {
        this.brand_channel_list = brand_channel_list;
        // The strip is shown only for more than one channel. With a null, empty or single-entry
        // list it is hidden, but the pager adapter is still set or updated. The inner size check
        // is always true inside this branch.
        if (brand_channel_list != null && brand_channel_list.size() > 1) {

            ViewUtil.setVisible(mBrandChannelTabView, true);
            if (brand_channel_list.size() > 0 && getActivity() != null) {
                // This must run before createSpecialTypeTabs because setupWithViewPager creates
                // the tabs that the loop counts. The more-tabs hint appears when the summed tab
                // width exceeds the screen. For example, tabs of 172, 172 and 192 px give 536,
                // which is under 1080.
                initDetailFragment(brand_channel_list);
                int mShopWindowWidth = createSpecialTypeTabs(brand_channel_list);
                if (mShopWindowWidth > DeviceUtils.getScreenWidth(getContext())){
                    ViewUtil.setVisible(mViewTabMore,true);
                }else {
                    ViewUtil.setVisible(mViewTabMore,false);
                }
            }
        } else {
            ViewUtil.setVisible(mBrandChannelTabView, false);
            initDetailFragment(brand_channel_list);
        }
    }

    //独立tab 处理
    private int createSpecialTypeTabs(List<BrandTabModel.BrandChannelListDTO> brand_channel_list) {

        int width = 0;
        LinearLayout.LayoutParams layoutParams;
        int padding24 = DeviceUtils.dp2px(getContext(), 24f);
        // A shorter list than before would otherwise leave the selected index past the end, for
        // example index 4 with 3 channels becomes 2.
        if (mSelectedTabIndex >= brand_channel_list.size()) {
            mSelectedTabIndex = brand_channel_list.size() - 1;
        }
        // The loop runs over the tab count created from the adapter, not over the list size. A
        // null entry stops the loop and returns the width summed so far.
        for (int i = 0; i < mBrandChannelTabView.getTabCount(); i++) {
            BrandTabModel.BrandChannelListDTO model = brand_channel_list.get(i);
            if (null == model) {
                return width;
            }

            TabLayout.Tab tabAt = mBrandChannelTabView.getTabAt(i);
            if (tabAt == null) {
                tabAt = mBrandChannelTabView.newTab();
                mBrandChannelTabView.addTab(tabAt);
            }

            View tabView = tabAt.getCustomView();

            if (tabView == null) {
                tabView = ViewUtil.chooseInflater(getContext()).inflate(layout_brand_channel_tab_text, null, false);
                tabAt.setCustomView(tabView);
            }


            ViewParent rlParent = tabView.getParent();
            if (rlParent instanceof ViewGroup) {
                layoutParams = (LinearLayout.LayoutParams) ((ViewGroup) rlParent).getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = padding24;
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            View tvBrandName = tabView.findViewById(R.id.tv_brand_name);

            if (tvBrandName instanceof TextView) {
                TextView tvTabBrandName = (TextView) tvBrandName;
                // The text is measured in the bold 16sp style, so the width fits the tab when it
                // is selected. For example, 100.6 px of text with 72 px padding gives int 172, and
                // a text width of 100.
                setTabSelectStyle(tvTabBrandName, 16f, Typeface.DEFAULT_BOLD);
                int tabBrandNameWidth = (int) (tvTabBrandName.getPaint().measureText(model.getName()) + padding24);
                width += tabBrandNameWidth;
                tvTabBrandName.setText(model.getName());
                layoutParams.width = tabBrandNameWidth - padding24;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (i == mSelectedTabIndex) {
                    setTabSelectStyle(tvTabBrandName, 16f, Typeface.DEFAULT_BOLD);
                } else {
                    setTabSelectStyle(tvTabBrandName, 15f, Typeface.DEFAULT);
                }
            }

            // Only the last tab gets the extra right margin, so it does not sit against the edge
            // when scrolled to the end.
            if (i == mBrandChannelTabView.getTabCount() - 1) {
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_value_30);
            }


            if (rlParent instanceof ViewGroup) {
                ((ViewGroup) rlParent).setLayoutParams(layoutParams);
            }

            try {
                // The exposure key is 1-based, so the first tab is "navigation_1".
                String index = "navigation_" + (i + 1);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("event", "navigation");
                properties.put("navigation_name", model.getName());
                EcoGaManager.getInstance().trackFragmentExposureInternal(this, tabView, i + 1, index, properties, null, false);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }

        // Selecting the clamped index triggers the selection listener, which restyles the tab and
        // sends the navigation click event.
        TabLayout.Tab tab = mBrandChannelTabView.getTabAt(mSelectedTabIndex);
        tab.select();

        return width;
    }

    private void handleRightBottom(final BrandChannelMarketModel.OrderDTO order) {
        // A null order leaves the icon and any earlier click listener as they were.
        if (order != null) {
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), mIvOrder, order.getPict_url(), EcoImageLoaderUtils.getScaleTypeForUrl(order.getPict_url()), rightBottomWidth, rightBottomWidth);
            mIvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click opens the order's redirect URL and sends a click event with the
                    // same URL.
                    EcoUriHelper.handleUri(getContext(), order.getRedirect_url());
                    EcoGaManager.getInstance().trackClick("order", null, order.getRedirect_url());

                }
            });
        }
    }

    private void initDetailFragment(List<BrandTabModel.BrandChannelListDTO> brand_channel_list) {
        // The first call creates the adapter, whose children each receive brand_area_id, and links
        // the tab strip to the pager. Later calls swap the list and reload only the current page.
        if (mBrandChannelDetailAdapter == null) {
            mBrandChannelDetailAdapter = new BrandChannelDetailAdapter(getChildFragmentManager(), brand_channel_list) {
                @Override
                public void applyFragmentArguments(Bundle args) {
                    args.putLong("brand_area_id", mBrandAreaId);
                }
            };
            mBrandChannelDetailAdapter.setReloadDataListener(this);
            mVpBrandChannelFeeds.setAdapter(mBrandChannelDetailAdapter);
            mBrandChannelTabView.setupWithViewPager(mVpBrandChannelFeeds, true);
        } else {
            mBrandChannelDetailAdapter.setTabList(brand_channel_list);
            refreshListData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initData) {
            initData = true;
            if (mIdleHandler == null) {
                // Returning false removes the handler after one run, so the loading state and
                // first load happen once, when the main queue first goes idle.
                mIdleHandler = () -> {
                    //空闲时先显示loading，再加载网络数据
                    updateLoading(true,false,"");
                    loadData();
                    return false;
                };
                Looper.myQueue().addIdleHandler(mIdleHandler);
            }
        }
    }

    @Override
    public void onReloadData() {
        // A child's reload request triggers a full reload only when the flash sale, the shop
        // window and the tab strip are all hidden.
        if (!mFlashSaleManager.isVisible() && mShopWindow.getVisibility() != View.VISIBLE && mBrandChannelTabView.getVisibility() != View.VISIBLE) {
            loadData();
        }
    }

    @Override
    public void onFinish() {
        if (mPresenter != null) {
            mPresenter.loadFlashSale();
        }
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Reapplies the status bar style each time the page is entered, as beforeInitView does at
        // creation.
        StatusbarUtils.setStatusBar(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The activity is finished only if it exists and is not already finishing. The cancel
            // action is sent in every case.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }

            NodeEvent.sendAction("cancel");
        }
    }

    /**
     * The result is written into the current child's arguments as tab_id by refreshListData.
     */
    private long getCurrentTabId() {
        if (brand_channel_list != null && !brand_channel_list.isEmpty()) {
            // The index is clamped to the current list so a shorter list cannot cause an
            // out-of-range read. A missing or empty list or a null entry yields 0.
            if (mSelectedTabIndex >= brand_channel_list.size()) {
                mSelectedTabIndex = brand_channel_list.size() - 1;
            }
            BrandTabModel.BrandChannelListDTO model = brand_channel_list.get(mSelectedTabIndex);
            if (null != model) {
                return model.getId();
            }
        }
        return 0L;
    }

    /**
     * 当前tab刷新数据
     */
    private void refreshListData() {
        // Asks the adapter for the fragment at the selected position. The tab id is updated and
        // the list reloaded only when that fragment is a BrandChannelDetailFragment that already
        // has arguments.
        Fragment fragment = (Fragment) mBrandChannelDetailAdapter.instantiateItem(mVpBrandChannelFeeds, mSelectedTabIndex);
        if (fragment instanceof BrandChannelDetailFragment) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                bundle.putLong("tab_id", getCurrentTabId());
                fragment.setArguments(bundle);
                ((BrandChannelDetailFragment) fragment).reloadListData();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offsetY) {
        if (scrollOffset != offsetY) {
            scrollOffset = offsetY;
        }
        // Pull-to-refresh is allowed only while the app bar is fully expanded, so a pull on a
        // collapsed header scrolls instead of refreshing.
        mSwipeLayout.setRefreshEnabled(scrollOffset == 0);
    }


    // appbar 滚动回顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpecialScrollTopEvent event) {
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            final AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            if (mScrollTopAnimation == null) {
                mScrollTopAnimation = new ValueAnimator();
                mScrollTopAnimation.setDuration(200);
                mScrollTopAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int distance = (int) valueAnimator.getAnimatedValue();
                        // The offset keeps the sign of the start offset and shrinks as the
                        // animated value grows. For example, a start offset of -300 gives -(300 -
                        // distance), which reaches 0 when distance is 300. At that point the saved
                        // state is reset.
                        int offset = mIsAbsValue ? -(mAnimationValue - distance) : mAnimationValue - distance;
                        appBarBehavior.setTopAndBottomOffset(offset);
                        if (distance == mAnimationValue) {
                            mAnimationValue = 0;
                            mIsAbsValue = false;
                        }
                    }
                });
            }

            // A first event animates from the current offset back to the top over 200 ms. An event
            // that arrives while the animation runs cancels it and jumps straight to 0.
            if (!mScrollTopAnimation.isRunning()) {
                if (scrollOffset > 0) {
                    mAnimationValue = scrollOffset;
                    mIsAbsValue = false;
                } else {
                    mAnimationValue = Math.abs(scrollOffset);
                    mIsAbsValue = true;
                }

                mScrollTopAnimation.setIntValues(mAnimationValue);
                mScrollTopAnimation.start();
            } else {
                mScrollTopAnimation.cancel();
                appBarBehavior.setTopAndBottomOffset(0);
                mAnimationValue = 0;
                mIsAbsValue = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the flash sale manager, which may have been created in initFlashSale or
        // updateFlashSale.
        if (mFlashSaleManager != null) {
            mFlashSaleManager.release();
        }
    }
}
