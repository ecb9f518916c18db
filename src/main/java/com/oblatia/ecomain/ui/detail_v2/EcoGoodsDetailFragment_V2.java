/*
 * Shows a product detail page: it reads the item id, pid and other uri-call parameters from the
 * hosting activity's intent, asks GoodsDetailPresenter for the item, and renders the result in one
 * RecyclerView. In that list, a header holds the banner, price, coupon/shop and red-packet
 * managers, the body holds the optional description images, and a footer holds a two-column
 * recommendation grid. The presenter calls back through IGoodsDetailPresenterView: updateData
 * binds every manager and then requests recommendations, whose answer in updateRecommendShop
 * either builds the two-tab layout or opens the images automatically. Scrolling sums dy into
 * mTotalScrollY, which drives the toolbar fade and tab selection. A weakly held handler reloads
 * the item when a countdown ends, and live-room playback is set up from the intent parameters.
 */
package com.oblatia.ecomain.ui.detail_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.event.FloatWindowShowEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.LiveFloatManager;
import com.oblatia.ecobase.manager.LivePlayerManager;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseCustomFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingHeadView;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.RefreshCollectionItemEvent;
import com.oblatia.ecomain.model.ChannelItemLiveModel;
import com.oblatia.ecomain.model.GoodsDetailRecModel;
import com.oblatia.ecomain.model.ShopDetailItemChangeModel;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.model.ShopDetailRankListModel;
import com.oblatia.ecomain.presenter.GoodsDetailPresenter;
import com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView;
import com.oblatia.ecomain.ui.detail_v2.adapter.GoodsDetailV2FootRecomAdapter;
import com.oblatia.ecomain.ui.detail_v2.adapter.GoodsDetailV2PicAdapter;
import com.oblatia.ecomain.ui.detail_v2.helper.GoodsdetailImageheightUtils;
import com.oblatia.ecomain.ui.detail_v2.helper.RecommendItemDecoration;
import com.oblatia.ecomain.ui.detail_v2.manager.EcoDetailV2BannerManger;
import com.oblatia.ecomain.ui.detail_v2.manager.EcoDetailV2BottomBuyManger;
import com.oblatia.ecomain.ui.detail_v2.manager.EcoDetailV2CouponAndShopManger;
import com.oblatia.ecomain.ui.detail_v2.manager.EcoDetailV2PriceManger;
import com.oblatia.ecomain.ui.detail_v2.manager.EcoDetailV2RedpacketManger;
import com.oblatia.ecomain.ui.fastsale.utils.FastSaleRemindUtils;
import com.oblatia.ecomain.view.EcoRecommendDetailDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the presenter callbacks and the clicks of the back icon, share icon and live button;
 * views are built in initView, but listeners and the first request wait for the first onResume.
 */
public class EcoGoodsDetailFragment_V2 extends EcoBaseCustomFragment implements IGoodsDetailPresenterView, View.OnClickListener {
    /**
     * What code of the delayed message posted by startYuyueTask; MyHandler handles it, and it is
     * removed before each new post and in onDetach, so at most one is pending.
     */
    private static final int HANDLER_YUYUE_TO_MIAOSHA = 1;
    private EcoBallLoadingHeadView mRefreshHeader;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Index of the tab last selected: 0 scrolls the list to the top, any other value scrolls to
     * the recommendation footer.
     */
    private int mTabPosition;
    /**
     * Latest item model from updateData; beforeInitView fills it with an empty model so reads
     * before the first response find an object, but updateData stores whatever it receives,
     * including null.
     */
    private ShopDetailItemModel mTabModel;
    private String mItemIdStr;
    private String mPid;
    /**
     * Set to 2 on each non-null updateData and handed to the share dialog on every show.
     */
    private int mRightButtonType;
    private LoadingView mLoadingView;
    /**
     * Tracks whether this fragment opened the progress dialog, so showProgress does not open a
     * second one and dismissProgress does nothing when none was opened.
     */
    private boolean isProgressLoading = false;
    private ImageView imgRightShare, imgRightSaleHint, imgLeftBack;
    /**
     * Returned by getPageName and so used as the page name of the enter event in onInitEnter.
     */
    private static final String RECOMMEND_DETAIL_PAGE_NAME = "details";
    public static final String TAG = EcoGoodsDetailFragment_V2.class.getSimpleName();

    private GoodsDetailV2PicAdapter picAdapter;
    /**
     * Wraps picAdapter with one header and one footer; positions in the scroll listener count
     * both, so the last position is always the recommendation footer.
     */
    private WrapAdapter mWrapAdapter;
    /**
     * Created lazily by getImageheightUtils; it gets the description list in updatePicturesData
     * and supplies the total image height used when jumping to the recommendation tab.
     */
    private GoodsdetailImageheightUtils imageheightUtils;
    private RecyclerView recyclerViewPic;
    private GoodsDetailV2FootRecomAdapter footRecomAdapter;
    private RecyclerView recycleRecommend;
    private LinearLayout ll_recommend_content, ll_detail_pic_btn;
    private RelativeLayout rlDetailToolbarWhite;
    private View viewToolbarLine;
    /**
     * True only when the latest recommendation response had items; the scroll listener does tab
     * selection only while this is set.
     */
    private boolean hasRecommedData;
    /**
     * Set by updatePicturesData from a non-empty description_list; autoOpenDetailPic and the
     * detail button consult it.
     */
    private boolean hasImageDetail;
    private ImageView img_detail_choose;
    /**
     * Whether the description images are currently in picAdapter; it is not reset by a reload, so
     * updatePicturesData refills the images when they were open.
     */
    private boolean isOpenPicDetail;
    private EcoTabLayout tabLayout;
    private TextView tv_title_name;
    private TextView tv_show_detail_str;
    /**
     * Approximate vertical offset in pixels, built by adding each scroll dy; reset to 0 on pull
     * refresh, on reaching the top and on tab 0, and recomputed from measured heights on the
     * recommendation tab.
     */
    private int mTotalScrollY;
    private View headerView;
    /**
     * Measured header height; read only inside posted runnables so the header has been laid out
     * first.
     */
    private int headerViewHeight;
    private MyHandler mHandler;
    private String mBrandAreaId;
    private String shopType;
    /**
     * All uri-call parameters, sorted by key; merged into every detail request and into the share
     * JSON.
     */
    private Map<String, String> paramsMap;
    //直播间点击显示隐藏控制
    private String is_hidden_live_win = null;
    //直播间等初始化时音量设置等
    private Boolean protocolVoiceControl = null;
    /**
     * 是否已经初始化
     */
    private boolean initData = false;
    private View topRedPoint;
    /**
     * Starts as an empty string but initItemID replaces it with the act_type parameter, which may
     * be absent.
     */
    private String actType = "";
    /**
     * 是否为羊毛判断
     */
    private boolean isSheepDetail;
    /**
     * Read from the int extra rebate_type, default 0, and reported in the enter event.
     */
    private int mRebate_type;
    private EcoDetailV2CouponAndShopManger mangerCouponShop;
    private EcoDetailV2BannerManger mangerBanner;
    private EcoDetailV2RedpacketManger mangerCouponRedpaket;
    private EcoDetailV2PriceManger mangerPrices;
    private EcoDetailV2BottomBuyManger mangerBottomPrice;


    private GoodsDetailPresenter mPresenter;

    /**
     * Share dialog kept across share clicks; dialogShareUrl records the share url it was built
     * with so an unchanged url reuses it.
     */
    private EcoRecommendDetailDialog dialog;
    private String dialogShareUrl;

    /**
     * Stores the bundle as arguments, but the item parameters are read from the activity's intent
     * in beforeInitView, not from these arguments.
     */
    public static EcoGoodsDetailFragment_V2 newInstance(Bundle bundle) {
        EcoGoodsDetailFragment_V2 fragment = new EcoGoodsDetailFragment_V2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_goods_detail_v2;
    }

    @Override
    protected void beforeInitView(View mView) {
        super.beforeInitView(mView);
        // 设置状态栏黑色图标
        EcoStatusBarController.setStatusBarBlack(getActivity());
        // Parsing the intent here also applies the live-player pause, sound and float-window
        // settings before any view exists.
        initItemID(getActivity().getIntent());
        if (mTabModel == null) {
            mTabModel = new ShopDetailItemModel();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTopTitle(view);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.new_recommend_refresh);
        mRefreshHeader = (EcoBallLoadingHeadView) view.findViewById(R.id.refresh_header);
        mSwipeToLoadLayout.bindBallHead(mRefreshHeader);
        recyclerViewPic = (RecyclerView) view.findViewById(R.id.recyclerView_pic_detail);
        picAdapter = new GoodsDetailV2PicAdapter(this);
        mWrapAdapter = new WrapAdapter(picAdapter);
        recyclerViewPic.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewPic.setAdapter(mWrapAdapter);
        initHeaderAndFooter();
        initBottomViews(view);
    }

    private void initBottomViews(View view) {
        // Created once; it keeps the item id, act type, pid and brand area id as they were when
        // initView ran.
        if (mangerBottomPrice == null) {
            mangerBottomPrice = new EcoDetailV2BottomBuyManger(this, view, mItemIdStr, getPresenter(),
                    actType, mPid, mBrandAreaId);
        }
    }

    private LayoutInflater getEcoLayoutInflater() {
        return ViewUtil.chooseInflater(getActivity());
    }

    private GoodsdetailImageheightUtils getImageheightUtils() {
        // Created on first use and reused, so the descriptions set by updatePicturesData stay
        // available for the tab height calculation.
        if (imageheightUtils == null) {
            imageheightUtils = new GoodsdetailImageheightUtils();
        }
        return imageheightUtils;
    }

    /**
     * 初始化头部和底部
     */
    private void initHeaderAndFooter() {
        //header
        headerView = getEcoLayoutInflater().inflate(R.layout.layout_detail_v2_shop_header, null);
        // Each header manager is created only once and all of them bind into the same headerView,
        // which is inflated with no parent and gets its layout params when added to the list.
        if (mangerBanner == null) {
            mangerBanner = new EcoDetailV2BannerManger(this, headerView, mItemIdStr);
        }
        if (mangerCouponRedpaket == null) {
            mangerCouponRedpaket = new EcoDetailV2RedpacketManger(this, headerView, mItemIdStr, paramsMap, getPresenter());
        }
        if (mangerCouponShop == null) {
            mangerCouponShop = new EcoDetailV2CouponAndShopManger(this, headerView, mItemIdStr, mPid);
        }
        if (mangerPrices == null) {
            mangerPrices = new EcoDetailV2PriceManger(this, headerView, mItemIdStr);
        }
        // 图片详情
        ll_detail_pic_btn = (LinearLayout) headerView.findViewById(R.id.ll_detail_pic_btn);
        img_detail_choose = (ImageView) headerView.findViewById(R.id.img_detail_choose);
        tv_show_detail_str = (TextView) headerView.findViewById(R.id.tv_show_detail_str);
        // The header goes in before the footer, so header position is 0 and the footer is the last
        // adapter position.
        mWrapAdapter.addHeaderView(headerView);
        //footer
        View footerView = getEcoLayoutInflater().inflate(R.layout.layout_detail_v2_shop_footer, null);
        recycleRecommend = (RecyclerView) footerView.findViewById(R.id.recycle_recommend);
        ll_recommend_content = (LinearLayout) footerView.findViewById(R.id.ll_recommend_content);
        footRecomAdapter = new GoodsDetailV2FootRecomAdapter(this);
        footRecomAdapter.setFragment(this);
        footRecomAdapter.setContext(getContext());
        // Two columns, with vertical scrolling disabled so the grid lays out all its items inside
        // the footer and only recyclerViewPic scrolls.
        GridLayoutManager mManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycleRecommend.setLayoutManager(mManager);
        //添加间隔
        recycleRecommend.addItemDecoration(new RecommendItemDecoration());
        recycleRecommend.setAdapter(footRecomAdapter);
        // The footer sits after all description images, so opening the images pushes the
        // recommendations further down.
        mWrapAdapter.addFooterView(footerView);
    }

    /**
     * 参数
     */
    private void initItemID(Intent intent) {
        // With a null intent nothing is parsed, but the live-player settings below still run on
        // the current field values.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            try {
                if (extras != null) {
                    // Each value comes from the uri-call parameters carried in the extras; missing
                    // keys leave the fields with whatever getUriCallParamString returns.
                    mItemIdStr = EcoStringUtils.getUriCallParamString("item_id", extras);
                    mPid = EcoStringUtils.getUriCallParamString("pid", extras);
                    mRebate_type = extras.getInt("rebate_type", 0);
                    // The full uri-call JSON string becomes a sorted map reused by the detail
                    // request and the share payload.
                    paramsMap = EcoStringUtils.paramsJsonToSortedStrings(intent.getStringExtra("uri-call-all"));
                    // 直播间点击显示隐藏控制
                    is_hidden_live_win = EcoStringUtils.getUriCallParamString("is_hidden_live_win", extras);
                    // 直播间等初始化时音量设置等
                    String live_mute = EcoStringUtils.getUriCallParamString("live_mute", extras);
                    // Mapping: "on" sets protocolVoiceControl to false, "off" sets it to true, and
                    // any other value, including none, sets it to null; the Boolean reaches
                    // LivePlayerManager unchanged.
                    if ("on".equals(live_mute)) {
                        protocolVoiceControl = false;
                    } else if ("off".equals(live_mute)) {
                        protocolVoiceControl = true;
                    } else {
                        protocolVoiceControl = null;
                    }

                    mBrandAreaId = EcoStringUtils.getUriCallParamString("brand_area_id", extras);
                    shopType = EcoStringUtils.getUriCallParamString("bi_item_type", extras);
                    actType = EcoStringUtils.getUriCallParamString("act_type", extras);
                }
                // Falls back to a plain item_id extra when the uri-call parameters gave no id, so
                // a page opened with a direct extra still gets an item.
                if (TextUtils.isEmpty(mItemIdStr) && extras != null) {
                    mItemIdStr = extras.getString("item_id");
                }

            } catch (Exception e) {
                // Any parse failure is logged; fields set before the failure keep their new values
                // and the rest keep their old ones.
                LogUtils.logException("Exception", e);
            }
        }

        // "1" pauses live playback, applies the sound setting, forbids the float window and hides
        // it; any other value only updates the sound setting.
        if ("1".equals(is_hidden_live_win)) {
            // 直播间 - 暂停直播
            LivePlayerManager.getInstance().pause();
            // 直播间 - 是否静音
            LivePlayerManager.getInstance().applySound(protocolVoiceControl);
            // 直播间 - 是否显示悬浮窗
            LiveFloatManager.getInstance().setAllowShow(false);
            LiveFloatManager.getInstance().hideFloatWindow();
        } else {
            // 直播间 - 是否静音
            LivePlayerManager.getInstance().updateSoundSetting(protocolVoiceControl);
        }

    }

    /**
     * Bridges the pull gesture to onPullRefresh; installed in setListener on the first onResume.
     */
    private SwipeToLoadLayout.OnRefreshListener onRefreshListener = new SwipeToLoadLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onPullRefresh();
        }
    };

    private void onPullRefresh() {
        // Offline, the loading view is updated and the spinner stops at once; online, the page
        // reloads only while the activity is alive.
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, true)) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                cleanCurrentExposuredView();
                requestItemDetailData(true, mItemIdStr);
                // The spinner is kept showing after the request; onFetchDataCompleted later calls
                // resetPullRefresh to stop it.
                mSwipeToLoadLayout.setRefreshing(true);
            }
        } else {
            resetPullRefresh();
        }
        // Reset in every case because the refresh starts from the top position.
        mTotalScrollY = 0;
    }

    private void resetPullRefresh() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    private void stopLoadingMore() {
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    private void setListener() {
        mSwipeToLoadLayout.setOnRefreshListener(onRefreshListener);
        // Load-more is cancelled as soon as it triggers, since this page loads no further pages.
        mSwipeToLoadLayout.setOnLoadMoreListener(() -> stopLoadingMore());
        imgLeftBack.setOnClickListener(this);
        imgRightShare.setOnClickListener(this);
        // A tap on the loading view retries the request through retryLoading.
        mLoadingView.setOnClickListener(view1 -> retryLoading(view1));
        // 滚动时更新顶部渐变和标签选中状态
        recyclerViewPic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sum of dy values stands for the offset, so every scroll step updates the
                // toolbar fade.
                mTotalScrollY += dy;
                gradientStickHeader();

                // Tab selection is skipped without recommendations and on horizontal-only
                // callbacks where dy is 0.
                if (hasRecommedData && dy != 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Only when the footer is the last visible item is its top compared with 44dp;
                    // for example at density 3 the limit is 132px, and a footer top of 100px calls
                    // tabSelect(0, 1), while 300px calls tabSelect(1, 0).
                    int lastItemIndex = mWrapAdapter.getItemCount() - 1;
                    int position = manager.findLastVisibleItemPosition();
                    if (position == lastItemIndex) {
                        View view = manager.findViewByPosition(position);
                        float top = view.getTop();//top
                        if (top <= DeviceUtils.dpToPx(getActivity(), 44.0F)) {
                            tabLayout.tabSelect(0, 1);
                        } else {
                            tabLayout.tabSelect(1, 0);
                        }
                    }
                    //顶部

                    boolean isTop = !recyclerView.canScrollVertically(-1)
                            && recyclerView.getScrollY() == 0;
                    // At the real top the sum is forced back to 0, so any drift in the summed dy
                    // cannot leave the toolbar partly opaque there.
                    if (isTop) {
                        mTotalScrollY = 0;
                        gradientStickHeader();
                    }
                }
            }
        });
    }

    private void retryLoading(View view) {
        // Only acts when the view is not already in status 111101; it sets that status and
        // requests, so repeated taps while in it send no more requests.
        if (mLoadingView.getStatus() != 111101) {
            mLoadingView.setStatus(111101);
            requestItemDetailData(false, mItemIdStr);
        }
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        // Creates the presenter and the handler; startYuyueTask and reload post nothing until
        // mHandler exists.
        getPresenter();
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
    }

    /**
     * 顶部头标题
     *
     * @param view
     */
    private void initTopTitle(View view) {
        if (this.titleBarCommon != null) {
            // Called with -1 on the base title bar when there is one; this page draws its own
            // toolbar from the views below.
            this.titleBarCommon.setCustomTitleBar(-1);
        }
        imgLeftBack = (ImageView) getRootView().findViewById(R.id.header_white_left_back);
        imgRightShare = (ImageView) getRootView().findViewById(R.id.header_white_right_share);
        imgRightSaleHint = (ImageView) getRootView().findViewById(R.id.header_sale_hint);
        topRedPoint = getRootView().findViewById(R.id.top_red_point);
        rlDetailToolbarWhite = (RelativeLayout) getRootView().findViewById(R.id.rl_detail_toorbar_white);
        // The white toolbar starts fully transparent; gradientStickHeader raises its alpha as the
        // list scrolls.
        rlDetailToolbarWhite.setAlpha(0);
        viewToolbarLine = getRootView().findViewById(R.id.view_toorbar_line);
        tabLayout = (EcoTabLayout) getRootView().findViewById(R.id.tablayout_good_detail);
        tv_title_name = (TextView) getRootView().findViewById(R.id.tv_title_name);
        // Tab item layout and the two skin colours are set once; the tab items themselves are
        // built in initTablelayoutData.
        tabLayout.setTabLayoutId(R.layout.tab_search_mall_jq);
        tabLayout.setSkinColor(R.color.black_66, R.color.red_b);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void getUrlParamsMap(JSONObject jsonObject) throws JSONException {
        // Copies every uri parameter into the JSON after the fixed fields, so a parameter with the
        // same key, such as type, replaces the value put before it.
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry != null) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference so a pending delayed message does not keep a
     * destroyed fragment reachable; exceptions inside handling are logged.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EcoGoodsDetailFragment_V2> fragmentRef;

        public MyHandler(EcoGoodsDetailFragment_V2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                EcoGoodsDetailFragment_V2 fragment = fragmentRef.get();
                if (fragment != null) {
                    switch (msg.what) {
                        case HANDLER_YUYUE_TO_MIAOSHA:
                            Object object = msg.obj;
                            // The message object must be a ShopDetailItemModel for the reload to
                            // happen, but its contents are not used: refreshAllData requests the
                            // item again by mItemIdStr.
                            if (object instanceof ShopDetailItemModel) {
                                ShopDetailItemModel model = (ShopDetailItemModel) object;
                                //刷新数据
                                fragment.refreshAllData();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * 计算头部高度
     */
    private void remeasureHeaderDelayed() {
        // Reads the current header height; callers post it after a relayout, since reading it
        // straight after a data change can give the old height.
        headerViewHeight = headerView.getHeight();
        LogUtils.debug("headerViewHeight", "height---->" + headerViewHeight);
    }

    private void remeasureHeaderView() {
        // Same measurement, posted by updateData after each bind so tab jumps use the newest
        // header height.
        headerViewHeight = headerView.getHeight();
        LogUtils.debug("headerViewHeight", "height---->" + headerViewHeight);
    }

    /**
     * 根据滚动位置实现渐变效果
     */
    public void gradientStickHeader() {
        // The fade threshold is the display width minus 44dp. Example: width 1080px at density 3
        // gives 1080 − 132 = 948; a scroll of 474 sets alpha 0.5, and 948 or more switches to the
        // opaque toolbar with dark icons.
        int height = DeviceUtils.getDisplayWidth(getActivity());
        int heightTop = height - DeviceUtils.dpToPx(getActivity(), 44.0F);
        if (mTotalScrollY >= heightTop) {
            setTopTitleWhite();
        } else {
            setTopTitleTransparent((float) mTotalScrollY / heightTop);
        }
    }

    private void setTopTitleTransparent(float value) {
        //左边图标，右边图标，顶部标题
        rlDetailToolbarWhite.setAlpha(value);
        ViewUtil.setVisible(viewToolbarLine, false);
        imgLeftBack.setBackgroundResource(R.drawable.product_title_back_white);
        imgRightShare.setBackgroundResource(R.drawable.product_title_share_white);
        imgRightSaleHint.setBackgroundResource(R.drawable.eco_detail_salehint_toobar_white);
    }

    private void setTopTitleWhite() {
        //左边图标，右边图标，顶部标题
        imgLeftBack.setBackgroundResource(R.drawable.product_title_back_black);
        imgRightShare.setBackgroundResource(R.drawable.product_title_share_black);
        imgRightSaleHint.setBackgroundResource(R.drawable.eco_detail_salehint_toobar_black);
        rlDetailToolbarWhite.setAlpha(1);
        ViewUtil.setVisible(viewToolbarLine, true);
    }

    @Override
    protected void onPageQuit() {
        super.onPageQuit();
    }

    @Override
    protected void onInitEnter() {
        try {
            Map<String, Object> map = NodeEvent.getInstance().newParams();
            map.put("tbid", mItemIdStr);
            map.put("pid", mPid);
            if (!StringUtil.isEmptyString(mBrandAreaId)) {
                map.put("mallid", mBrandAreaId);
            }
            map.put("source", "normal");
            map.put("rebate_type", mRebate_type);
            map.put("type", shopType);
            map.put("activity_type", actType);
            NodeEvent.onEnterWithParams(getPageName(), map);
        } catch (Exception e) {
            LogUtils.error(getClass().getSimpleName(), e);
        }
    }

    /**
     * 页面可见的时候（执行了onstart后再执行）
     */
    @Override
    public void onResume() {
        // The initData flag makes listener setup and the first request run on the first resume
        // only; later resumes do not reload.
        super.onResume();
        if (!initData) {
            initData = true;
            setListener();
            requestItemDetailData(false, mItemIdStr);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String param = bundle.getString("uri-call-param");
            LogUtils.i(TAG, "商详onNewIntent协议-->" + param);
            if (!TextUtils.isEmpty(param)) {
                initItemID(intent);
            }
        }
        // 主动进入商详，构造一个 onEnter 埋点
        onInitEnter();
        onNewIntentRefreshData();
    }

    /**
     * 刷新数据
     */
    private void onNewIntentRefreshData() {
        // Keeps mTabModel non-null before the reload, as beforeInitView does.
        if (mTabModel == null) {
            mTabModel = new ShopDetailItemModel();
        }

        // 刷新数据
        requestItemDetailData(false, mItemIdStr);
    }

    /**
     * Plain load: not a refresh, analysis on.
     */
    private void requestItemDetailData(final boolean hasToast, final String itemId) {
        requestItemDetailData(hasToast, itemId, false, true);
    }

    private void requestItemDetailData(final boolean hasToast, final String itemId, boolean isRefresh, boolean isAnalysis) {
        // Offline with hasToast only a toast appears; otherwise the loading view shows, and if it
        // is already in status 111101 it switches to 30300001 after 2 seconds, else at once.
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            if (hasToast) {
                ToastUtils.showToastDefault(getActivity(), getResources().getString(R.string.network_error_no_network));
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                if (mLoadingView.getStatus() == 111101) {
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(30300001);
                            }
                        }
                    }, 2000);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            // A TreeMap keeps keys sorted; item_id and pid are put after the uri parameters, so
            // they replace any parameter of the same key.
            TreeMap<String, String> params = new TreeMap<String, String>();
            if (paramsMap != null) {
                params.putAll(paramsMap);
            }
            params.put("item_id", itemId);
            params.put("pid", mPid);
            getPresenter().requestGoodsDetail(hasToast, params, true, isRefresh, isAnalysis);
        }
    }

    private void addClickBtnStatistics(final int type, final String opreation) {
        // Default form: operation value 2 and having_toast 0.
        this.addClickBtnStatistics(type, opreation, 2, 0);
    }

    /**
     * 点击统计
     */
    private void addClickBtnStatistics(final int type, final String opreation, final int opreate,
                                       final int having_toast) {
        // Types 1 to 4 add a type name; any other type sends the event without one, and
        // having_toast is only added for type 3.
        Map<String, Object> map = new HashMap(2);
        if (type == 1) {
            map.put("type", "index");
        } else if (type == 2) {
            map.put("type", "shoppingcart");
        } else if (type == 3) {
            map.put("type", "collection");
            map.put("having_toast", having_toast);
        } else if (type == 4) {
            map.put("type", "share");
        }
        map.put("position", opreation);
        map.put("opreate", opreate);
        map.put("tbid", mItemIdStr);
        NodeEvent.sendActionWithParams("button", map);
    }

    @Override
    public void reload() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        requestItemDetailData(false, mItemIdStr);
                    }
                }
            }, 10 * 1000);
        }
    }

    @Override
    public void onStart() {
        // Starts the presenter's time measurement; paired with the report in onStop.
        super.onStart();
        if (mPresenter != null) {
            mPresenter.recordEnterTime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the viewing time for the current item on every stop, so one visit can report
        // more than once.
        if (mPresenter != null) {
            mPresenter.reportReviewTime(mItemIdStr);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner and stops the price countdown so they do not run after the view is
        // gone.
        super.onDestroy();
        if (mangerBanner != null) {
            mangerBanner.release();
        }
        if (mangerPrices != null) {
            mangerPrices.releaseCountDown();
        }
    }

    @Override
    public void onDetach() {
        // Drops a pending countdown reload so it does not fire on a detached fragment.
        super.onDetach();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_YUYUE_TO_MIAOSHA);
        }
    }

    // 设置状态
    private void updataImgOpenStatus() {
        // Three states: with images, open shows the collapse text and up arrow, closed shows the
        // default text and down arrow; without images the text stays default with the neutral
        // arrow.
        tv_show_detail_str.setText("查看详情");
        if (hasImageDetail) {
            if (isOpenPicDetail) {
                tv_show_detail_str.setText("收起详情");
                img_detail_choose.setBackgroundResource(R.drawable.img_detail_choose_up);
            } else {
                img_detail_choose.setBackgroundResource(R.drawable.img_detail_choose_down);
            }
        } else {
            img_detail_choose.setBackgroundResource(R.drawable.img_detail_choose_normal);
        }
    }

    /**
     * 改变顶部导航等状态
     */
    private void initTablelayoutData(boolean hasRecommedData) {
        // With recommendations the tab layout replaces the title and its items are rebuilt from
        // scratch on every call; without them only the title text shows.
        if (hasRecommedData) {
            ViewUtil.setVisible(tabLayout, true);
            ViewUtil.setVisible(tv_title_name, false);
            List<EcoTabViewItem> items = new ArrayList<>();//初始化Tab
            items.add(new EcoTabViewItem.Builder(0)
                    .setText("商品").build());
            items.add(new EcoTabViewItem.Builder(0)
                    .setText("推荐").build());
            tabLayout.removeItemList();
            tabLayout.removeAllViews();
            tabLayout.addItemList(items);
            tabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
                @Override
                public void onTabClick(EcoTabViewItem tabViewItem) {

                }

                @Override
                public void onTabSelected(EcoTabViewItem tabViewItem) {
                    // Tab 0 scrolls to the top and resets the fade; any other tab scrolls the
                    // footer to 44dp below the top and then estimates the offset.
                    mTabPosition = tabViewItem.getIndex();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("navigation_name", tabViewItem.getText());
                    // Reports the chosen tab name before the scroll happens.
                    EcoGaManager.getInstance().sendDismissEvent("navigation", hashMap);
                    LogUtils.i(TAG, "onTabSelected-->" + mTabPosition);
                    if (mTabPosition == 0) {
                        recyclerViewPic.scrollToPosition(0);
                        setTopTitleTransparent(0.0f);
                        mTotalScrollY = 0;
                    } else {
                        int adapterCount = mWrapAdapter.getItemCount();
                        RecyclerView.LayoutManager layoutManager = recyclerViewPic.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            final int headheight = DeviceUtils.dpToPx(getActivity(), 44.0F);
                            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(adapterCount - 1, headheight);
                            // Posted so the height is read after layout. Example: header 1500px,
                            // images 3000px open, 44dp = 132px, giving mTotalScrollY = 4368, which
                            // is past the fade threshold, so the toolbar turns opaque.
                            headerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    headerViewHeight = headerView.getHeight();
                                    LogUtils.debug("headerViewHeight", "height---->" + headerViewHeight);
                                    if (isOpenPicDetail) {
                                        int imageHeigth = getImageheightUtils().getTotalHeight();
                                        mTotalScrollY = headerViewHeight + imageHeigth - headheight;
                                    } else {
                                        mTotalScrollY = headerViewHeight - headheight;
                                    }
                                    LogUtils.verbose("headerViewHeight", "mTotalScrollY--->" + mTotalScrollY + "----hasImageDetail--->" + hasImageDetail);
                                    gradientStickHeader();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onTabReselected(EcoTabViewItem tabViewItem) {

                }
            });

        } else {
            ViewUtil.setVisible(tabLayout, false);
            ViewUtil.setVisible(tv_title_name, true);
        }
    }

    /**
     * 更新顶部标题
     */
    private void updateTopTitleData(ShopDetailItemModel model) {
        if (model != null && model.button_list != null && model.button_list.price_reduction != null) {
            // Key per user; the stored value is the day the red point was last dismissed, so it
            // can show again on a new day.
            final String showInToday = "price_reduction_red_point" + EcoUserManager.getInstance().getRealUserId2();
            // 查询是否已经显示
            boolean isShowed = EcoSPHepler.getShareInstance().getString(showInToday, "").equals(CalendarUtil.formatDay(Calendar.getInstance()));
            final boolean showInTodayFinal = isShowed;
            boolean is_show_entry2 = model.button_list.price_reduction.is_show_entry;
            LogUtils.i(TAG, "showInToday---->" + isShowed + "----is_show_entry--->" + is_show_entry2);
            // The red point shows only if it was not dismissed today and the server marks the
            // entry as shown.
            boolean showProductEntry = !showInTodayFinal && is_show_entry2;
            ViewUtil.setVisible(topRedPoint, showProductEntry);
            final boolean finalShowProductEntry = showProductEntry;
            // The click captures the flags computed now; it opens the reduction url and, when the
            // point was showing, hides it and stores today's date.
            imgRightSaleHint.setOnClickListener(v -> {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("type", finalShowProductEntry ? "是" : "否");
                EcoGaManager.getInstance().sendClickEvent("reminder_list", hashMap);
                EcoUriHelper.handleUri(getActivity(), model.button_list.price_reduction.redirect_url);
                if (!showInTodayFinal && is_show_entry2) {
                    ViewUtil.setVisible(topRedPoint, false);
                    EcoSPHepler.getShareInstance().putString(showInToday, CalendarUtil.formatDay(Calendar.getInstance()));
                }
            });
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", showProductEntry ? "是" : "否");
            // Sends the exposure once per view tag, with the same yes/no flag the click reports.
            EcoGaManager.getInstance().sendExposureOnceByViewTag(imgRightSaleHint, "reminder_list", hashMap);
        }
    }

    /**
     * 刷新界面数据
     */
    private void updateHeaderContents(ShopDetailItemModel model) {
        if (model != null) {
            if (mangerBanner != null) {
                // Each header manager is refreshed from the same model; those not created are
                // skipped.
                mangerBanner.refreshBanner(model.pict_url, model.video_url, model.small_pict_url_list);
            }
            if (mangerPrices != null) {
                mangerPrices.bindPrices(model);
                mangerPrices.bindLimitPrice(model);
            }
            if (mangerCouponShop != null) {
                mangerCouponShop.bindCoupon(model);
                mangerCouponShop.bindSeller(model.shop);
            }
            if (mangerCouponRedpaket != null) {
                // Passes true here, while changePromotionResult passes false for the same binding.
                mangerCouponRedpaket.bindCoupons(model.user_promotion_coupon, true);
            }
        }
    }

    /**
     * 更新图文数据
     */
    private void updatePicturesData(final ShopDetailItemModel model) {
        // A non-empty description list marks images as available and hands them to the height
        // helper; the adapter is refilled only when the images were already open.
        if (model != null && model.description_list != null && model.description_list.size() > 0) {
            //显示详情
            hasImageDetail = true;
            getImageheightUtils().setDescriptions(model.description_list);
            if (isOpenPicDetail) { // 直接展示图片
                List<ShopDetailItemModel.DescriptionDetail> datas = new ArrayList<>();
                datas.addAll(model.description_list);
                // A new list copy is given to the adapter, so later changes to the adapter's data
                // do not touch the model's list.
                picAdapter.setNewData(datas);
                mWrapAdapter.notifyDataSetChanged();
            }
        } else {
            hasImageDetail = false;
            // With no descriptions the images are cleared, but isOpenPicDetail keeps its value.
            picAdapter.clearData();
            mWrapAdapter.notifyDataSetChanged();
        }
        updataImgOpenStatus();

        // The listener is replaced on every update and captures this model: with images it toggles
        // them open or closed, without images it opens the model's redirect url.
        ll_detail_pic_btn.setOnClickListener(v -> {
            //点击详情
            if (model != null) {
                if (hasImageDetail) {
                    if (!isOpenPicDetail) {
                        isOpenPicDetail = true;
                        List<ShopDetailItemModel.DescriptionDetail> datas = new ArrayList<>();
                        datas.addAll(model.description_list);
                        picAdapter.setNewData(datas);
                    } else {
                        picAdapter.clearData();
                        isOpenPicDetail = false;
                    }
                    mWrapAdapter.notifyDataSetChanged();
                    updataImgOpenStatus();

                    // Waits 50 ms so the header height is read after the list has laid out the
                    // change.
                    headerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            remeasureHeaderDelayed();
                        }
                    }, 50);

                } else {
                    // Sends the pending event before leaving the page for the external detail url.
                    EcoGaManager.getInstance().sendEventWithPending("more_details", null, model.redirect_url);
                    EcoUriHelper.handleUri(getActivity(), model.redirect_url);
                }
            }
        });
    }

    /**
     * 没有相关推荐的时候直接展示商详
     */
    private void autoOpenDetailPic() {
        // This only opens the images. If they are already open, calling it leaves them shown. It
        // relies on hasImageDetail having been set from the same mTabModel by
        // updatePicturesData.
        if (mTabModel != null && hasImageDetail && !isOpenPicDetail) {
            // The images are copied into the adapter from mTabModel, the same model that set
            // hasImageDetail.
            if (!isOpenPicDetail) {
                isOpenPicDetail = true;
                List<ShopDetailItemModel.DescriptionDetail> datas = new ArrayList<>();
                datas.addAll(mTabModel.description_list);
                picAdapter.setNewData(datas);
            } else {
                picAdapter.clearData();
                isOpenPicDetail = false;
            }
            mWrapAdapter.notifyDataSetChanged();
            updataImgOpenStatus();
            // Same 50 ms delay as the manual toggle, so the tab jump later uses the new header
            // height.
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    measureHeaderView();
                }
            }, 50);
        }
    }

    private void measureHeaderView() {
        // Same measurement as remeasureHeaderView, used after the automatic opening.
        headerViewHeight = headerView.getHeight();
        LogUtils.debug("headerViewHeight", "height---->" + headerViewHeight);
    }


    @Override
    public void updateData(ShopDetailItemModel itemModel) {
        // The model is stored and handed to the shop and bottom managers before the null check, so
        // they also get a null model.
        mTabModel = itemModel;
        if (mangerCouponShop != null) {
            mangerCouponShop.setShopDetail(mTabModel);
        }
        if (mangerBottomPrice != null) {
            mangerBottomPrice.setItemModel(mTabModel);
        }
        if (mTabModel != null) {
            // Only is_young equal to 1 counts as a sheep item; the flag changes the share type.
            isSheepDetail = mTabModel.is_young == 1;
            mRightButtonType = 2;
            updateTopTitleData(itemModel);
            updateHeaderContents(mTabModel);
            updatePicturesData(itemModel);
            // The bottom bar is rebound after the header, and price reduction info is bound with
            // it.
            if (mangerBottomPrice != null) {
                mangerBottomPrice.bindBottomBar(mTabModel);
                mangerBottomPrice.bindPriceReduction(mTabModel);
            }
            /**
             * 直播间 - 播放
             */
            if (mTabModel.live != null && getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(mTabModel.live.live_play_url)) {
                // Plays only with a non-empty play url and a live activity; the hidden flag is
                // null when the parameter was empty, true for "1" and false otherwise.
                LiveFloatManager.getInstance().playLive(mTabModel.live.live_play_url, mTabModel.live.live_redirect_url, mTabModel.live.live_id,
                        mTabModel.live.live_status, TextUtils.isEmpty(is_hidden_live_win) ? null : Boolean.valueOf("1".equals(is_hidden_live_win)),
                        protocolVoiceControl, mItemIdStr);
            }
            ShopDetailItemModel.LiveBean live = mTabModel.live;
            if (live != null && mangerBanner != null) {
                // The live icon follows whether the float window is showing right now; later
                // changes arrive through onEventMainThread.
                mangerBanner.bindLiveIcon(live, LiveFloatManager.getInstance().isShowing());
            }

            /**
             * 预约任务
             */
            startYuyueTask(mTabModel);
            // Recommendations are requested after the images are bound, so updateRecommendShop can
            // rely on hasImageDetail when it opens them automatically.
            getPresenter().requestRecommendShop(mTabModel.tb_name, mTabModel.item_id);
        }
        // Posted so the header height is measured after the bindings above have been laid out.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                remeasureHeaderView();
            }
        });
        // Reports the render here for null and non-null models alike, since autoPostPageRender
        // returns false.
        onPageRenderFinished();
    }

    private void biBookedButton(int is_booked, ShopDetailItemModel model) {
        // Codes from handleCalendarRemind: 1 and 2 for setting the reminder with success or
        // failure, 3 and 4 for cancelling it.
        if (model == null) {
            return;
        }
        Map<String, Object> map = NodeEvent.getInstance().newParams();
        map.put("is_booked", is_booked);
        map.put("goods_id", model.item_id);
        NodeEvent.sendActionWithParams("booked_button", map);
    }

    private void startYuyueTask(ShopDetailItemModel model) {
        // Runs only for status 1 with a positive countdown in seconds. Example: countdown 90 posts
        // the reload 90000 ms later; an earlier pending message is removed first.
        if (model != null && mHandler != null
                && model.status == 1 && model.countdown > 0) {
            mHandler.removeMessages(HANDLER_YUYUE_TO_MIAOSHA);
            Message message = Message.obtain(mHandler, HANDLER_YUYUE_TO_MIAOSHA, model);
            mHandler.sendMessageDelayed(message, model.countdown * 1000);
        }
    }


    /**
     * 添加分享到数数的事件点击统计
     */
    private void addShareDoStatistics() {
        // A new listener is set on every show. Cancel skips the share action but still sends the
        // dismiss event, with an empty type, as does any unlisted view id.
        if (this.dialog != null) {
            this.dialog.setShareTypeClick(new EcoTaeItemShareDialog.ShareTypeClick() {
                @Override
                public void onShareTypeClick(View view) {
                    try {
                        if (view.getId() != R.id.eco_tae_share_cancel) {
                            NodeEvent.sendAction("share");
                        }
                        String table = "";
                        if (view.getId() == R.id.eco_tae_share_wechat) {
                            table = "微信好友";
                        } else if (view.getId() == R.id.eco_tae_share_wechat_circle) {
                            table = "微信朋友圈";
                        } else if (view.getId() == R.id.eco_tae_share_qq) {
                            table = "QQ好友";
                        } else if (view.getId() == R.id.eco_tae_share_weibo_circle) {
                            table = "微博";
                        } else if (view.getId() == R.id.eco_tae_share_qq_circle) {
                            table = "QQ空间";
                        } else if (view.getId() == R.id.eco_tae_share_copy) {
                            table = "复制链接";
                        } else if (view.getId() == R.id.eco_cart) {
                            table = "购物车";
                        }
                        HashMap<String, Object> hash = new HashMap<>();
                        // bi_data goes in first, so goods_id and type overwrite any keys of the
                        // same name from it.
                        if (mTabModel != null && mTabModel.bi_data != null) {
                            hash.putAll(mTabModel.bi_data);
                        }
                        hash.put("goods_id", mItemIdStr);
                        hash.put("type", table);
                        if (mTabModel != null && mTabModel.bi_item_data != null) {
                            hash.put("goods_info", mTabModel.bi_item_data);
                        }
                        EcoGaManager.getInstance().sendDismissEvent("share", hash);
                    } catch (Exception e) {
                        LogUtils.error(getClass().getSimpleName(), e);
                    }
                }
            });
        }
    }

    /**
     * 商详弹框
     */
    private void showShareDialog() {
        // Builds the share payload: the item id, a fixed uriPath, the type chosen by
        // isSheepDetail, a fixed from value, and then the uri parameters, which may overwrite
        // these keys.
        String way = "";
        String jumpUrl = "";
        String shredUrl = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("num_iid", mTabModel != null ? getLabel(mTabModel.item_id) : "");
            jsonObject.put("uriPath", "tae/web");
            if (isSheepDetail) {//如果是羊毛活动就改参数
                jsonObject.put("type", "wool_detail");
            } else {
                jsonObject.put("type", "item_detail");
            }
            jsonObject.put("from", "recommend_detail");
            getUrlParamsMap(jsonObject);
            way = jsonObject.toString();
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        // If building the JSON fails, way stays empty and the share url is the scheme prefix
        // alone.
        shredUrl = "meiyouecoshare:///" + way;

        // The dialog is rebuilt whenever the share url changes. The
        // jump url and cart layout are refreshed on every show.
        if (dialog == null || !shredUrl.equals(dialogShareUrl)) {
            dialog = new EcoRecommendDetailDialog(getActivity(), shredUrl, mRightButtonType);
            dialogShareUrl = shredUrl;
        }
        if (mTabModel != null) {
            jumpUrl = getLabel(mTabModel.shop_cart_redirect_url);
        }
        // The cart url and button type are applied on every show, including to a reused dialog.
        dialog.setCartUrl(jumpUrl);
        dialog.setRightButtonType(mRightButtonType);
        dialog.show();
        addShareDoStatistics();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared at run time; the back icon sends the cancel action and then triggers
        // the activity's back handling.
        if (v.getId() == imgLeftBack.getId()) {
            NodeEvent.sendAction("cancel");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == imgRightShare.getId()) {
            addClickBtnStatistics(4, "002002");
            showShareDialog();
        } else if (v.getId() == R.id.tv_live_btn) {
            // Clicks of the live button within the throttle window return at once, before the
            // event is sent.
            if (ViewUtil.isThrottledLong(v, R.id.detail_live_bottom_tag)) return;
            HashMap<String, Object> map = new HashMap<>();
            map.put("operate", 2);
            map.put("tbid", mItemIdStr);
            NodeEvent.sendActionWithParams("live_details_red packet", map);
            // The redirect is opened only when the model, its live data and rush_shop_win all
            // exist; the event is sent regardless.
            if (mTabModel != null && mTabModel.live != null && mTabModel.live.rush_shop_win != null) {
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), mTabModel.live.rush_shop_win.redirect_url);
            }
        }
    }

    /**
     * 收藏状态变化后通知刷新
     *
     * @param isCollected
     */
    @Override
    public void updateCollectionView(boolean isCollected) {
        // The isCollected value is not used; both notifications go out on every change, the second
        // as the JSON {"route":"collect"}.
        EventBus.getDefault().post(new RefreshCollectionItemEvent());
        HashMap<String, String> map = new HashMap<>();
        map.put("route", "collect");
        ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).sendFlutterEvent(JSON.toJSONString(map));
    }

    @Override
    public void rankListResult(ShopDetailRankListModel model) {

    }

    @Override
    public void onFetchDataCompleted() {
        resetPullRefresh();
    }

    @Override
    public void loading(boolean isLoading) {
        if (isLoading) {
            showProgress(getActivity());
        } else {
            dismissProgress(getActivity());
        }
    }

    private void showProgress(Activity context) {
        try {
            // A null activity or an already shown dialog skips showing; errors are logged.
            if (context != null && !isProgressLoading) {
                PhoneProgressDialog.showMessageNoCancel(context, "");
                isProgressLoading = true;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void dismissProgress(Activity context) {
        try {
            // Dismisses only a dialog this fragment opened; errors are logged.
            if (context != null && isProgressLoading) {
                PhoneProgressDialog.dismissDialog(context);
                isProgressLoading = false;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void updateLoading(boolean status, boolean isCache) {
        // status false hides the loading view. With status true, fresh data sets 111101 when
        // connected or 30300001 when not; cached data also reports the render and shows the
        // no-data state when connected.
        int visibility = status ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(visibility);
        if (status) {
            if (!isCache) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                onPageRenderFinished();
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    this.loadingNoData(mLoadingView);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }

    /**
     * @param result
     */
    @Override
    public void updateRecommendShop(GoodsDetailRecModel result) {
        // An empty or missing list hides the recommendation block and opens the image
        // detail. The tab layout is rebuilt in both cases.
        if (result != null && result.list != null && result.list.size() > 0) {
            ViewUtil.setVisible(ll_recommend_content, true);
            footRecomAdapter.setNewData(result.list);
            hasRecommedData = true;
        } else {
            ViewUtil.setVisible(ll_recommend_content, false);
            footRecomAdapter.clearData();
            hasRecommedData = false;
            // Opens the images only when updatePicturesData found some and they are not yet open.
            autoOpenDetailPic();
        }
        // Called on both paths, so the tab layout is hidden again when a reload returns no
        // recommendations.
        initTablelayoutData(hasRecommedData);
    }

    @Override
    public void stockCheck(boolean success) {
        try {
            // On success the payment is tracked with 3, the progress dialog closes and the item is
            // reloaded; otherwise the bottom manager's buy action runs.
            if (success) {
                if (mangerBottomPrice != null) {
                    mangerBottomPrice.trackPayment(3);
                }
                loading(false);
                //更新商详数据
                requestItemDetailData(false, mItemIdStr);
            } else {
                if (mangerBottomPrice != null) {
                    mangerBottomPrice.onBuyButtonClicked();
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void updateLiveRecommend(ChannelItemLiveModel model) {

    }

    @Override
    public void changePromotionResult(ShopDetailItemChangeModel itemModel) {

        if (itemModel == null) {
            return;
        }
        if (mTabModel.bottom_btn != null) {
            mTabModel.bottom_btn.vip_price = itemModel.vip_price;
        }
        mTabModel.redirect_url = itemModel.redirect_url;
        mTabModel.extra_allowance = itemModel.extra_allowance;
        mTabModel.coupon = itemModel.coupon;
        if (mangerBottomPrice != null) {
            mangerBottomPrice.bindBottomBar(mTabModel);
        }
        if (mangerCouponShop != null) {
            mangerCouponShop.bindCoupon(mTabModel);
        }
        if (mangerCouponRedpaket != null) {
            mangerCouponRedpaket.bindCoupons(itemModel.user_promotion_coupon, false);
        }
        if (mangerPrices != null) {
            mangerPrices.bindPrices(mTabModel);
            mangerPrices.bindLimitPrice(mTabModel);
        }
    }

    private GoodsDetailPresenter getPresenter() {
        // Created on first use; initHeaderAndFooter calls this during initView, so the presenter
        // exists before initLogic.
        if (mPresenter == null) {
            mPresenter = new GoodsDetailPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public String getPageName() {
        // Always the fixed name "details".
        return RECOMMEND_DETAIL_PAGE_NAME;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatWindowShowEvent event) {
        // Both mTabModel and its live field are checked.
        if (event == null || mTabModel == null
                || mTabModel.live == null) return;
        if (mangerBanner != null) {
            mangerBanner.bindLiveIcon(mTabModel.live, event.isShow());
        }
    }

    public void refreshAllData() {
        // Reload as a refresh without analysis; the countdown handler uses it.
        requestItemDetailData(false, mItemIdStr, true, false);
    }

    /**
     * 提醒日历
     *
     * @param remindModel
     * @param isSet
     */
    @Override
    public void handleCalendarRemind(CalendaRemindModel remindModel, boolean isSet) {
        // A null model is ignored. For setting, the result arrives in onSuccess, where status 100
        // counts as success and the bottom bar is rebound; onFailure does nothing.
        if (remindModel == null) {
            return;
        }
        if (isSet) {
            FastSaleRemindUtils.addCalendarRemind(remindModel, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onSuccess(int statusCode) {
                    boolean success = 100 == statusCode;
                    if (success) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "预约成功");
                        if (mangerBottomPrice != null) {
                            mangerBottomPrice.bindBottomBar(mTabModel);
                        }
                    } else {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "预约失败，请稍后再试");
                    }
                    biBookedButton(success ? 1 : 2, mTabModel);
                }

                @Override
                public void onFailure(int statusCode) {

                }
            });
        } else {
            // For cancelling, the result is handled in onFailure: status 100 shows the success
            // toast and rebinds the bottom bar, any other status shows the failure toast;
            // onSuccess does nothing.
            FastSaleRemindUtils.cancelCalendarRemind(remindModel, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onSuccess(int statusCode) {
                }

                @Override
                public void onFailure(int statusCode) {
                    boolean success = 100 == statusCode;
                    if (success) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "取消预约成功");
                        if (mangerBottomPrice != null) {
                            mangerBottomPrice.bindBottomBar(mTabModel);
                        }
                    } else {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "取消失败，请稍后再试");
                    }
                    biBookedButton(success ? 3 : 4, mTabModel);
                }
            });
        }
    }

    @Override
    public boolean autoPostPageRender() {
        return false;
    }
}
