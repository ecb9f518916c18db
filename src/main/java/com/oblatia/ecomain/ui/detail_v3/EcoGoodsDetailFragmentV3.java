/*
 * Renders a product detail screen and handles its actions. It uses a recycler view whose wrap
 * adapter carries a header (banner, title, prices, coupon, shop, tags and promotion rows), then a
 * picture list, with a footer holding share, collect and buy buttons. Setup runs in a fixed order:
 * beforeInitView reads sizes and intent arguments, initLogic creates the GoodsDetailPresenter and
 * the handler, initView builds the list shell, and the first onResume adds the header and
 * listeners and requests the detail. The presenter answers through the view interface, chiefly
 * updateLoading and updateData, which stores the model in mTabModel and passes it to the header,
 * pictures, footer and promotion rows. Clicks read mTabModel, send analytics, then open server
 * URLs or call the presenter, whose results return through stockCheck, handleCalendarRemind,
 * changePromotionResult and updateCollectionView.
 */
package com.oblatia.ecomain.ui.detail_v3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.interfaces.DilutionsPathInterceptor;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.event.FloatWindowShowEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoTbUserManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.LiveFloatManager;
import com.oblatia.ecobase.manager.LivePlayerManager;
import com.oblatia.ecobase.model.configs.MoreSwitchMoreMenuItem;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseCustomFragment;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoConfigUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingHeadView;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.CountDownView;
import com.oblatia.ecobase.widget.locationlayout.ObservableViewHelper;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.DetailBackEvent;
import com.oblatia.ecomain.event.DetailRedPointClickEvent;
import com.oblatia.ecomain.event.RefreshCollectionItemEvent;
import com.oblatia.ecomain.holder.ChannelRecommendDoubleHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHolder;
import com.oblatia.ecomain.manager.RebateStateHelper;
import com.oblatia.ecomain.model.ChannelItemLiveModel;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.ecomain.model.CollectTipModel;
import com.oblatia.ecomain.model.DetailRebateConfigModel;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.ecomain.model.GoodsDetailRecModel;
import com.oblatia.ecomain.model.ShopDetailItemChangeModel;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.model.ShopDetailRankListModel;
import com.oblatia.ecomain.presenter.GoodsDetailPresenter;
import com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView;
import com.oblatia.ecomain.ui.adapter.NewGoodsDetailAdapter;
import com.oblatia.ecomain.ui.adapter.NewLiveRecommendAdapter;
import com.oblatia.ecomain.ui.detail.DetailBannerHelper;
import com.oblatia.ecomain.ui.detail.RecommendDetailUIHelp;
import com.oblatia.ecomain.ui.detail.dialog.balance.EcoDetailBalanceChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.balance.OnBalanceChoosedListener;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.EcoDetailRedPacketChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.OnRePacketCheckListener;
import com.oblatia.ecomain.ui.detail_v3.adapter.NewGoodsDetailAdapterV3;
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params;
import com.oblatia.ecomain.ui.detail_v3.viewmodel.EcoGoodsDetailViewModelV3All;
import com.oblatia.ecomain.ui.fastsale.utils.FastSaleRemindUtils;
import com.oblatia.ecomain.ui.sale.dialog.SaleHomeNavMoreDialogConfig;
import com.oblatia.ecomain.utils.EcoMainDialogUtil;
import com.oblatia.ecomain.view.EcoRecommendDetailDialog;
import com.oblatia.ecomain.view.RecommendItemDecorationColumns;
import com.oblatia.ecomain.view.multibanner.MultiBanner;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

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
 * Acts as the presenter's view: GoodsDetailPresenter calls back through the
 * IGoodsDetailPresenterView methods below. The fragment is also the click listener for the
 * title-bar buttons, which onClick tells apart by view id.
 */
public class EcoGoodsDetailFragmentV3 extends EcoBaseCustomFragment implements IGoodsDetailPresenterView, View.OnClickListener {

    public final static String TAG = EcoGoodsDetailFragmentV3.class.getSimpleName();
    /**
     * The `what` code of the only message MyHandler acts on. startYuyueTask queues it with the
     * model so that, when a reservation countdown runs out, handleMessage triggers refreshAllData.
     */
    private final static int HANDLER_YUYUE_TO_MIAOSHA = 1;

    /**
     * Returned by getPageName, so it is the page name that onInitEnter sends with
     * NodeEvent.onEnterWithParams.
     */
    private static final String RECOMMEND_DETAIL_PAGE_NAME = "details";

    /**
     * Compared with SellerBean.type in updateShopInformation. A shop of this type shows star
     * levels; any other type shows the label icon through initShopIcon.
     */
    private static final int SHOP_TYPE_TAOBAO = 1;
    /**
     * Stars per icon tier. MAX_LEVELS is 4 * 5 = 20, one tier of five levels for each entry of
     * mStarIconRes, so levels 1..5 use the first icon and 16..20 the last.
     */
    private static final int MAX_STAR_ITEMS = 5;
    private static final int MAX_LEVELS = 4 * MAX_STAR_ITEMS;

    ///////////////////////////////////////////////
    /////////////////   Top Title   ///////////////////
    ///////////////////////////////////////////////

    private View mStickyTopTitle;
    private ImageView mIvTitleLeft;
    private ImageView mIvTitleRight;
    private TextView mTvTitle;
    private ImageView mRlLeft;
    private ImageView mRlRight;
    private View hsnr_v3_iv_more; // 更多
    private View hsnr_v3_iv_more_white; // 更多
    private View hsnr_v3_iv_more_red_point; // 红点
    private View hsnr_v3_iv_more_red_point_white; // 红点
    private View viewTabLayoutLine;

    private View mRecommendSpace;
    private LinearLayout ll_live_content;
    private TextView tv_detail_live_title;

    ///////////////////////////////////////////////
    /////////////////   Header   ///////////////////
    ///////////////////////////////////////////////

    private View mHeaderBanner;
    // Live btn
    private LoaderImageView imgFlowView;

    // Main contents
    private TextView mMainTitle;
    private LoaderImageView imgTitleTag;
    private TextView mTvVipPriceStr;
    private TextView mVipPrice;
    private TextView mOriginalPrice;
    private TextView mOriginalPriceStr;
    private TextView mPostTips;
    private TextView tv_save_hint;

    // Coupon
    private LinearLayout mCouponLayout;
    private TextView mCouponPrice;
    private TextView mTvYuanCoupon;
    private TextView mCouponPeriodDate;
    private TextView mTvImmediatelyCoupon;

    // Shop infomation
    private View mShopContainerSeparator;
    private RelativeLayout mShopContainer;
    private LoaderImageView mShopLogo;
    private TextView mShopBtn;
    private TextView mShopName;
    private LinearLayout mShopLevelsContainer;
    private LinearLayout mShopEvaluateContainer;
    private LoaderImageView imgShopType;

    // Other tags
    private LinearLayout mTagsContainer;
    private RelativeLayout rlLimitPriceContent;
    private LoaderImageView imageLimitSaleBg;
    private TextView tvLimitPriceStr;
    private TextView tvLimitPrice;
    private TextView tvLimitPriceDes;
    private TextView tvLimitTimeStr;
    private CountDownView headerDetailCountdown;
    private LoaderImageView imageLimitSale;
    private LinearLayout layoutPriceContents;
    private TextView tv_fast_save_hint;

    private TextView tvRedPacketTips;
    private LinearLayout llRpContent;
    private LinearLayout llRpHintContent;
    private LinearLayout llBalanceHintContent;
    private RelativeLayout rlRpItem;
    private RelativeLayout rlBalanceItem;
    private TextView tvChooseRedpacket;
    private TextView tvRpTitle;
    private TextView tvBalanceTitle;

    private ImageView imgRpArrow;
    private ImageView imgBalanceArrow;
    private ImageView imgBalanceRule;
    private ImageView imgRpRule;
    private TextView tvChooseRedpacketBalance;

    /**
     * Id of the red packet currently applied. It is seeded from user_promotion_coupon.rp in
     * updateCouponEntrance, then replaced, or reset to 0, by the red-packet dialog. It is sent by
     * calculatePrice and by both choose dialogs.
     */
    private int user_coupon_id;
    /**
     * Balance amount to deduct, kept as the server string. It is seeded from the balance entry and
     * replaced by the balance dialog's choice just before calculatePrice runs.
     */
    private String amount;
    /**
     * Red packet picked in the dialog, or null when the user picked none; calculatePrice then
     * sends coupon_id 0.
     */
    private DetailRedPacketModel.AvailableCouponList userChoosesCoupon;
    /**
     * Share dialog cached together with the content string it was built for (dialogContent), so
     * showShareDialog builds a new one only when that string changes.
     */
    private EcoRecommendDetailDialog dialog;
    private String dialogContent;
    /**
     * Rebate type from the last detail model, set in updateHeaderContents. initRebateStateLayout
     * only considers showing the rebate layout when this is above 0.
     */
    private int rebate_type;
    private LoaderImageView img_sale_banner;

    /**
     * Current collect state. updateData seeds it from the model and updateCollectionView flips it.
     * clickTopAndBottomBtn reads it to choose between cancelCollection and addCollection.
     */
    private boolean isCollection;
    /**
     * Activity type, sent with stock checks and analytics. It holds an empty string until
     * initItemID reads the act_type extra.
     */
    private String actType = "";

    /**
     * Makes updateData send the collection exposure event once per fragment instance, even though
     * every refresh calls updateData again.
     */
    private boolean collectionHasExposure = false;

    ///////////////////////////////////////////////
    /////////////////   Content   ///////////////////
    ///////////////////////////////////////////////

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingHeadView mRefreshHeader;
    private RecyclerView mRecyclerView;
    private NewGoodsDetailAdapter mRecommendAdapter;
    private WrapAdapter mWrapAdapter;
    private GridLayoutManager mGridLayoutManager;
    private RecommendItemDecorationColumns mGridItemDecoration;
    private ObservableViewHelper mHelper;
    private View mBottomView;
    private RelativeLayout mGradientView;
    private EcoV3DetailLoadingView v3DetailLoadingView;

    /**
     * Set from model.is_young == 1; it switches the share payload type in showShareDialog from
     * item_detail to wool_detail.
     */
    private boolean isSheepDetail;
    /**
     * Scroll distance after which the back-to-top button appears: two screen heights, for example
     * 2 * 1920 = 3840 px.
     */
    private int mOneMorePageOffsets;
    /**
     * Running sum of dy from onScrolled, compared with mOneMorePageOffsets. resetScrollOffset sets
     * it back to 0 when the list returns to the top.
     */
    private int mScrolledOffsets;

    private RecommendDetailUIHelp mRecommendDetailUIHelp;

    ///////////////////////////////////////////////
    /////////////////   Data   ///////////////////
    ///////////////////////////////////////////////

    private ShopDetailItemModel mTabModel;
    private ShopDetailItemModel.BottomBtnBean mBottomModel;
    private List<ChannelViewItemModel> mViewModels;
    private EcoGoodsDetailViewModelV3All viewModel;
    private GoodsDetailPresenter mPresenter;
    /**
     * Weak-reference handler that carries the reservation countdown refresh and the delayed
     * reload. It is created once in initLogic and emptied in onDetach.
     */
    private MyHandler mHandler;
    private MessageQueue.IdleHandler mIdleHandler;

    /**
     * mItemIdStr comes from the intent and keys every detail request. mItemId (the model id) is
     * what the collection calls send. mProductItemId (the model item_id) starts the rebate helper.
     */
    private String mItemIdStr;
    private long mItemId;
    private String mPid;
    private String mProductItemId;

    /**
     * 领券
     */
    private View mRebateStateLayout;
    private RebateStateHelper mRebateStateHelper;

    //////////////////////////////////////////////
    ///////////////// bottom   ///////////////////
    //////////////////////////////////////////////

    private View mLlBottomContent;
    private LinearLayout mLlShareTab;
    private ImageView mIvBottomShare;
    private TextView mTvBottomShare;
    private LinearLayout mLlCollection;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private LinearLayout bottomRight;
    private TextView mTvBuy;
    private TextView mTvVipTips;

    /**
     * Height in px for image tags; initTagImageView derives each tag's width from it and the
     * image's aspect ratio.
     */
    private int mImageTagHeight;

    private int mShopLogoSize;

    /**
     * 标签的右侧边界
     */
    private int mTagRightEdge;

    /**
     * 标签可在绘制范围的右侧边界
     */
    private int mMaxTagsRightEdge;

    /**
     * Width budget for text tags. updateTitles computes it as the display width minus padding, the
     * purchase text and, when present, the original price and a 10 px gap. initTagTextView stops
     * placing tags past it.
     */
    private int mMaxOriginalPriceRightEdge;

    /**
     * 原价label标识，为true时显示
     */
    private boolean mOriginalPriceLabelFlag;

    /**
     * 标题显示为一行
     */
    private boolean mTitleOneLine;

    /**
     * Passed to the share dialog; updateData sets it to 2 for every model.
     */
    private int mRightButtonType;

    /**
     * Background per rating tag, indexed 0 for 高, 1 for 平 and 2 for 低 in initShopEvaluate.
     * mShopScoreColors uses the same order for the score text colour.
     */
    private int[] mShopEvaluates = new int[]{
            R.drawable.bg_red_corner,
            R.drawable.bg_orange_corner,
            R.drawable.bg_green_corner
    };

    private int[] mShopScoreColors = new int[]{
            R.color.tv_shop_score_high,
            R.color.tv_shop_scores_middle,
            R.color.tv_shop_scores_low
    };

    /**
     * One star icon per tier of five levels; getStarIconRes picks the entry.
     */
    private int[] mStarIconRes = {
            R.drawable.icon_shop_level_red,
            R.drawable.icon_shop_level_blue,
            R.drawable.icon_shop_level_blue_top,
            R.drawable.icon_shop_level_golden
    };

    private DetailBannerHelper mBannerHelper;

    /**
     * Raw is_hidden_live_win extra. In initItemID, "1" pauses the live player and hides the float
     * window. updateData passes it to playLive as true or false, or as null when it is empty.
     */
    private String is_hidden_live_win = null;
    private String mBrandAreaId;
    private String shopType;
    /**
     * Query parameters parsed from the uri-call-all extra. They are copied into each detail
     * request, into the price recalculation and the choose dialogs, and into the share payload.
     */
    private Map<String, String> paramsMap;

    /**
     * Mute choice from the live_mute extra: "on" gives FALSE, "off" gives TRUE, anything else
     * null. It is handed to the live player unchanged.
     */
    private Boolean protocolVoiceControl = null;

    private RecyclerView recycle_live;
    private NewLiveRecommendAdapter liveRecommendAdapter;

    private ConstraintLayout consCollectionTips;
    private TextView mTvCollectionTips;

    /**
     * Becomes true after the first coupon or buy click; initRebateStateLayout shows the rebate
     * layout only once this is set.
     */
    private boolean canShowRebateLayout = false;
    /**
     * Rebate type from the intent extras, used only in analytics parameters. rebate_type holds the
     * value that came with the detail model.
     */
    private int mRebate_type;
    /**
     * Guards the one-time setup in onResume, so later resumes neither add a second header nor
     * register listeners again.
     */
    private boolean initData = false;

    private DilutionsPathInterceptor jumptbInterceptor;
    /**
     * Counter appended to the live-window exposure key in liveIconEvent, so each exposure gets its
     * own key, e.g. live_window1 then live_window2.
     */
    int operateTime;

    /**
     * True while a fast scroll to the top is in flight. onScrollStateChanged resets the offsets
     * once scrolling settles, then clears the flag.
     */
    private boolean isStartScrollToTop = false;
    /**
     * Records whether this fragment showed the progress dialog. showProgress therefore never
     * stacks a second one, and dismissProgress only dismisses one it showed.
     */
    private boolean isProgressLoading = false;

    /**
     * 底部按钮点击
     */
    private View.OnClickListener mBottomListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBottomButtonClick(v);
        }
    };

    /**
     * Handed to the recommend adapter in initView. The adapter reports each item it exposes, and
     * recordRecommendExposure turns that report into an exposure record.
     */
    private NewGoodsDetailAdapter.ExposureRecordListener mExposureListener = (pos, holderModel) -> recordRecommendExposure(pos, holderModel);

    /**
     * 底部按钮点击
     *
     * @param view
     */
    private void onBottomButtonClick(View view) {
        // Share maps to type 4 and collection to type 3 of clickTopAndBottomBtn. The number
        // strings are the position codes that addClickBtnStatistics records.
        if (view.getId() == R.id.ll_share_tab) {
            // 分享点击
            clickTopAndBottomBtn(4, "001002");

        } else if (view.getId() == R.id.ll_collection) {
            // 收藏
            clickTopAndBottomBtn(3, "001001");

        } else if (view.getId() == R.id.ll_bottom_right) {
            // The buy button passes gates in order: network, a long throttle against double taps,
            // and the sold-out status 3. For status 1 or 2 with a stock id, a server stock check
            // follows, and stockCheck then either reloads the detail or continues to
            // clickBottomRight.
            try {
                if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
                    return;
                }
                if (ViewUtil.isThrottledLong(bottomRight, R.id.recommend_foot_vip_click_tags)) {
                    return;
                }
                if (isYishouqing()) { // 已售罄
                    return;
                }

                // -1 stands for "no model", so the status test below fails without dereferencing
                // null.
                int status = mTabModel != null ? mTabModel.status : -1;
                if (mTabModel != null && (status == 1 || status == 2) && mTabModel.stock != null && StringUtils.isNotEmpty(mTabModel.stock.stock_id)) {// 预约、抢购中才检查库存
                    mPresenter.checkStock(mTabModel.stock.stock_id, actType, mTabModel.status);
                    return;
                }
                clickBottomRight();
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * 记录曝光
     */
    private void recordRecommendExposure(int position, NewRecommendDetailHolder.HolderModel holderModel) {
        // Only double-column recommend items are recorded. The record's position string is the
        // adapter position, and item_id is added only when the holder has an item.
        if (holderModel != null && holderModel instanceof ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) {
            ChannelRecommendDoubleHolder.RecommendDoubleHolderModel data = (ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) holderModel;
            ExposureRecordDo erd = ExposureRecordDo.getDo("recommend_detail", "" + position);
            if (data.item != null)
                erd.item_id = "" + data.item.id;
            exposureRecord(position, erd);
        }
    }

    /**
     * 更多菜单项点击的回调
     *
     * @param subBtnItem
     */
    private void onMoreMenuItemClick(MoreSwitchMoreMenuItem subBtnItem) {
        try {
            // Opening the order entry clears the order red point for the rest of the day through
            // cancelRedPointView.
            if ("订单".equals(subBtnItem.getBtn_str())) {
                cancelRedPointView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到顶部按钮点击回调
     */
    private void onScrollToTopRequested() {
        scrollToTop(false);
    }

    /**
     * 下拉刷新
     */
    private void onPullToRefresh() {
        // An offline pull ends the refresh animation at once instead of leaving the spinner
        // running. The activity check avoids starting a request while the activity is finishing.
        if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                requestItemDetailData(true, mItemIdStr);
                mSwipeToLoadLayout.setRefreshing(true);
            }
        } else {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络不见了，请检查网络");
            resetPullRefresh();
        }
    }

    /**
     * 上拉加载更多
     */
    private void onLoadMoreRequested() {
        // Loading more is not offered on this page, so the footer's loading state is reset as soon
        // as it starts.
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * 领券
     */
    private void onCouponLayoutClick(View view) {
        // Same gates as the buy button: long throttle, network, and the sold-out status. After
        // that, the rebate layout is enabled and started before the coupon URL opens.
        if (ViewUtil.isThrottledLong(mCouponLayout, R.id.layout_coupon_click_tags)) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
            return;
        }
        if (isYishouqing()) {
            return;
        }
        // mallid is added only when a brand area id exists; the other keys are sent even when
        // their values are null.
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        if (!canShowRebateLayout) {
            canShowRebateLayout = true;
        }
        initRebateStateLayout();
        if (mRebateStateHelper != null) {
            mRebateStateHelper.start(mProductItemId);
        }
        if (!StringUtil.isEmptyString(mBrandAreaId)) {
            params.put("mallid", mBrandAreaId);
        }
        params.put("rebate_type", mRebate_type);
        params.put("type", shopType);
        params.put("tbid", mItemIdStr);
        params.put("activity_type", actType);
        NodeEvent.sendActionWithParams("getcoupon", params);

        // gaCoupon(2) records the click with the redirect URL as pending; the URL itself is then
        // opened.
        gaCoupon(2);
        EcoUriHelper.openUri(QuavolixFramework.getContext(), mTabModel.redirect_url);
    }

    /**
     * Click variant of the button event: operate 2 and a having_toast value of 0 (used only for
     * type 3).
     */
    private void addClickBtnStatistics(int type, String position) {
        addClickBtnStatistics(type, position, 2, 0);
    }

    /**
     * Hooks the share dialog's buttons. Every button except cancel sends the share action. The GA
     * event carries the chosen channel name, which stays empty for ids not listed.
     */
    private void addShareDoStatistics() {
        if (dialog != null) {
            dialog.setShareTypeClick(new EcoTaeItemShareDialog.ShareTypeClick() {
                @Override
                public void onShareTypeClick(View view) {
                    try {
                        if (view.getId() != R.id.eco_tae_share_cancel) {
                            NodeEvent.sendAction("share");
                        }
                        String shareType = "";
                        if (view.getId() == R.id.eco_tae_share_wechat) {
                            shareType = "微信好友";
                        } else if (view.getId() == R.id.eco_tae_share_wechat_circle) {
                            shareType = "微信朋友圈";
                        } else if (view.getId() == R.id.eco_tae_share_qq) {
                            shareType = "QQ好友";
                        } else if (view.getId() == R.id.eco_tae_share_weibo_circle) {
                            shareType = "微博";
                        } else if (view.getId() == R.id.eco_tae_share_qq_circle) {
                            shareType = "QQ空间";
                        } else if (view.getId() == R.id.eco_tae_share_copy) {
                            shareType = "复制链接";
                        } else if (view.getId() == R.id.eco_cart) {
                            shareType = "购物车";
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        // bi_data is copied first, so goods_id and type below replace any
                        // same-named keys from the server.
                        if (mTabModel != null && mTabModel.bi_data != null) {
                            map.putAll(mTabModel.bi_data);
                        }
                        map.put("goods_id", mItemIdStr);
                        map.put("type", shareType);
                        if (mTabModel != null && mTabModel.bi_item_data != null) {
                            map.put("goods_info", mTabModel.bi_item_data);
                        }
                        EcoGaManager.getInstance().sendDismissEvent("share", map);
                    } catch (Exception e) {
                        LogUtils.logError(getClass().getSimpleName(), e);
                    }
                }
            });
        }
    }

    /**
     * Tapping a promotion title shows its rule text; onPromotionRuleIconClick does the same for
     * the rule icon.
     */
    private void onPromotionRuleClick(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon, View view) {
        showRuleDialog(promotionCoupon.rule_content);
    }

    /**
     * The isBooked codes come from handleCalendarRemind: 1 booked, 2 booking failed, 3 cancelled,
     * 4 cancel failed. Nothing is sent when there is no model.
     */
    private void biBookedButton(int isBooked, ShopDetailItemModel mTabModel) {
        if (mTabModel == null) return;
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        params.put("is_booked", isBooked);
        params.put("goods_id", mTabModel.item_id);
        NodeEvent.sendActionWithParams("booked_button", params);
    }

    /**
     * Sends the payment action with the page's current status and ids; skipped when no model is
     * loaded.
     */
    private void biNodePayMment() {
        if (mTabModel != null) {
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            if (!StringUtil.isEmptyString(mBrandAreaId)) {
                params.put("mallid", mBrandAreaId);
            }
            params.put("rebate_type", mRebate_type);
            params.put("type", shopType);
            params.put("tbid", mItemIdStr);
            params.put("status", mTabModel.status);
            params.put("activity_type", actType);
            NodeEvent.sendActionWithParams("payment", params);
        }
    }

    /**
     * Builds the footer price line as label, space, currency symbol, then the price formatted by
     * formatNumberString and subZeroAndDot. An empty label or price just drops that part, so with
     * both empty only the space and symbol remain.
     */
    private String buildBuyStr(String price, String priceStr) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(priceStr)) {
            builder.append(priceStr);
        }
        builder.append(getString(R.string.str_space));
        builder.append(getString(R.string.clipboard_price_symbol));
        if (!TextUtils.isEmpty(price)) {
            builder.append(EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + price)));
        }
        return builder.toString();
    }

    /**
     * Recalculates the price after a red packet or balance change. It copies the request params,
     * adds the current choices and asks the presenter, whose answer returns through
     * changePromotionResult. coupon_id is 0 when no red packet is chosen.
     */
    private void calculatePrice() {
        Map params = new HashMap<>(paramsMap);
        params.put("user_coupon_id", user_coupon_id);
        params.put("balance_amount", amount);
        if (userChoosesCoupon != null) {
            params.put("coupon_id", userChoosesCoupon.coupon_id);
        } else {
            params.put("coupon_id", 0);
        }
        mPresenter.requestPromotionChange(params);
    }

    /**
     * 取消掉订单的小红点
     */
    private void cancelRedPointView() {
        // Hides both red-point variants and stores today's date under a per-user key, which
        // isShowRedPoint later compares against; it then broadcasts the click. Nothing happens
        // when neither point is visible.
        try {
            if (ViewUtil.isVisible(hsnr_v3_iv_more_red_point) || ViewUtil.isVisible(hsnr_v3_iv_more_red_point_white)) {
                ViewUtil.setVisible(hsnr_v3_iv_more_red_point, false);
                ViewUtil.setVisible(hsnr_v3_iv_more_red_point_white, false);
                String key = "key_sp_p_red_point_home_order" + EcoUserManager.getInstance().getRealUserId2();
                EcoSPHepler.getShareInstance().putString(key, CalendarUtil.formatDate(Calendar.getInstance()));
                EventBus.getDefault().post(new DetailRedPointClickEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击右下的按钮（此按钮可能是预约、去抢购、已抢完）
     */
    private void clickBottomRight() {
        // Status 1 with a calendar id toggles the reminder: an existing calendar entry means
        // cancel, otherwise add, and the presenter answers through handleCalendarRemind. Every
        // other case hides any progress dialog and opens the purchase URL.
        try {
            biNodePayMment();
            if (mTabModel != null && mTabModel.bottom_btn != null && mTabModel.status == 1 && StringUtils.isNotEmpty(mTabModel.calendar_id)) {
                if (hasCalendarEvent(mTabModel)) {
                    mPresenter.requestCalendarRemind(mTabModel.calendar_id, false); // 取消预约
                } else {
                    mPresenter.requestCalendarRemind(mTabModel.calendar_id, true); // 预约
                }
                gaPayButton(3);
            } else {
                loading(false);
                clickVipPrice();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Opens the purchase link; like the coupon click, it then enables and starts the rebate state
     * helper for mProductItemId.
     */
    private void clickVipPrice() {
        if (mTabModel != null) {
            gaPayButton(2);
            String url = mTabModel.redirect_url;
            EcoUriHelper.openUri(QuavolixFramework.getContext(), url);
            if (!canShowRebateLayout) {
                canShowRebateLayout = true;
            }
            initRebateStateLayout();
            if (mRebateStateHelper != null) {
                mRebateStateHelper.start(mProductItemId);
            }
        }
    }

    private void onPromotionRuleIconClick(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon, View view) {
        showRuleDialog(promotionCoupon.rule_content);
    }

    /**
     * Dismisses only when this fragment showed the dialog. A null activity returns without
     * touching the flag.
     */
    private void dismissProgress(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            if (isProgressLoading) {
                PhoneProgressDialog.dismissDialog(activity);
                isProgressLoading = false;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * The analytics calls run inside the try, so a failure there cannot stop the shop page from
     * opening on the last line.
     */
    private void onShopButtonClick(ShopDetailItemModel.SellerBean mSeller, View view) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            Map<String, Object> bi_itemData = mTabModel.bi_item_data;
            if (bi_itemData != null) {
                map.put("goods_info", bi_itemData);
            }
            map.put("shopid", mSeller.id);
            map.put("pid", mPid);
            map.put("goods_id", mItemIdStr);
            EcoGaManager.getInstance().sendEventWithPending("store", map, mSeller.redirect_url);
            NodeEvent.getInstance().addParam("shopid", mSeller.id);
            NodeEvent.getInstance().addParam("tbid", mItemIdStr);
            NodeEvent.sendAction("store");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        EcoUriHelper.openUri(QuavolixFramework.getContext(), mSeller.redirect_url);
    }

    /**
     * 领券
     *
     * @param type
     */
    private void gaCoupon(int type) {
        // Type 1 is the exposure sent from updateCouponLayout. Any other value is the click, which
        // also carries extra_allowance and leaves the redirect URL pending.
        if (mTabModel != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("goods_id", mItemIdStr);
            map.put("goods_title", mTabModel.name);
            map.put("pid", mPid);
            map.put("mall_id", mBrandAreaId);
            Map<String, Object> bi_itemData = mTabModel.bi_item_data;
            map.put("goods_info", bi_itemData);
            if (type == 1) {
                EcoGaManager.getInstance().sendExposureEvent("getcoupon", map);
            } else {
                map.put("extra_allowance", mTabModel.extra_allowance);
                EcoGaManager.getInstance().sendEventWithPending("getcoupon", map, mTabModel.redirect_url);
            }
        }
    }

    private void gaPayButton(int type) {
        // Type 2 is the purchase click with the redirect URL pending. Other values (3 from
        // reminders and stock checks) send a dismiss-type event instead. The type field maps the
        // status through getTypeStr.
        if (mTabModel != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("goods_id", mItemIdStr);
            map.put("goods_title", mTabModel.name);
            map.put("pid", mPid);
            map.put("mall_id", mBrandAreaId);
            map.put("type", getTypeStr(mTabModel.status));
            map.put("goods_info", mTabModel.bi_item_data);
            map.put("extra_allowance", mTabModel.extra_allowance);
            if (type == 2) {
                EcoGaManager.getInstance().sendEventWithPending("payment", map, mTabModel.redirect_url);
            } else {
                EcoGaManager.getInstance().sendDismissEvent("payment", map);
            }
        }
    }

    private void gaSaleBanner(int type, ShopDetailItemModel.itemDetailBannerModel banner) {
        // Type 1 is the exposure when the banner is bound; anything else is the click with its
        // redirect URL. Banner bi_data is merged after the ids and can replace them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("goods_id", mItemIdStr);
        map.put("pid", mPid);
        Map<String, Object> bi_data = banner.bi_data;
        if (bi_data != null) {
            map.putAll(bi_data);
        }
        if (type == 1) {
            EcoGaManager.getInstance().sendExposureEvent("marketing", map);
        } else {
            EcoGaManager.getInstance().sendEventWithPending("marketing", map, banner.redirect_url);
        }
    }

    private LayoutInflater getEcoLayoutInflater() {
        // Inflater chosen for the host activity by ViewUtil; used for the header, footer and shop
        // rating rows.
        return ViewUtil.chooseInflater(getActivity());
    }

    private String getPopTitle(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon promotionCoupon) {
        // Returns an empty string when the promotion entry is missing, so the dialogs get a
        // non-null title.
        if (promotionCoupon != null) {
            return promotionCoupon.pop_title;
        }
        return "";
    }

    /**
     * 处理首标题带icon
     *
     * @param text
     * @param dpValue_34
     * @return
     */
    private SpannableString getSpannableString(String text, int dpValue_34) {
        // Indents only the first line, leaving room for the tag image drawn over the start of the
        // title. A tag width of 0 gives no indent; otherwise the indent is tag width plus 4 dp,
        // e.g. 34 dp + 4 dp = 38 dp, or 114 px at density 3.
        int lef = dpValue_34 == 0 ? dpValue_34 : dpValue_34 + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4);
        SpannableString obj = new SpannableString(text);
        LeadingMarginSpan.Standard ss = new LeadingMarginSpan.Standard(lef, 0);
        obj.setSpan(ss, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return obj;
    }

    private int getStarIconRes(int level) {
        // Maps a level 1..20 to a tier icon. A multiple of 5 closes its tier, so 5 → index 0, 7 →
        // 1, 10 → 1, 16 → 3 and 20 → 3. Zero, negative values and levels above 20 return 0, and
        // the clamps keep the index inside mStarIconRes.
        int len = mStarIconRes.length;
        if (len <= 0) {
            return 0;
        }
        if (level < 1 || level > MAX_LEVELS) {
            return 0;
        }
        int index = level % MAX_STAR_ITEMS == 0 ? level / MAX_STAR_ITEMS - 1 : level / MAX_STAR_ITEMS;
        if (index < 0) {
            index = 0;
        }
        if (index >= mStarIconRes.length) {
            index = mStarIconRes.length - 1;
        }
        return mStarIconRes[index];
    }

    private void getUrlParamsMap(JSONObject jSon) throws JSONException {
        //获得请求的参数
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry == null) continue;

                jSon.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @NonNull
    private EcoGoodsDetailViewModelV3All getViewModel() {
        // Created lazily, so initLogic, initHeader and updateData share one view model; onDestroy
        // releases it.
        if (viewModel == null) {
            viewModel = new EcoGoodsDetailViewModelV3All(new EcoGoodsDetailViewModelV3Params(getActivity(), this));
        }
        return viewModel;
    }

    private void handlerBottomBg(ShopDetailItemModel model) {
        // Picks footer backgrounds by status: 0 normal, 1 reservation, 2 flash sale, 3 sold out;
        // other values keep the normal ones. Sold out dims the drawable to alpha 112 (255 * 0.44,
        // truncated), and mutate keeps that alpha off other users of the same drawable.
        try {
            if (model.bottom_btn == null) {
                return;
            }
            int bg = R.drawable.eco_main_new_goods_detail_bottom_pay;
            int couponBg = R.drawable.clipboard_all_text_bg_new;
            switch (model.status) {
                case 0:
                    bg = R.drawable.eco_main_new_goods_detail_bottom_pay;
                    break;
                case 1:
                    bg = R.drawable.btn_bg_goods_detailt_yugao;
                    break;
                case 2:
                    bg = R.drawable.btn_bg_goods_detailt_miaosha;
                    break;
                case 3:
                    bg = R.drawable.btn_bg_goods_detailt_shouqing;
                    couponBg = R.drawable.btn_goods_detail_quan;
                    break;
            }
            if (bottomRight != null) {
                if (model.status == 3) {
                    Drawable d = SkinManager.getInstance().getDrawable(bg);
                    if (d != null) {
                        Drawable factDrawable = d.mutate();
                        factDrawable.setAlpha((int) (255 * 0.44));
                        bottomRight.setBackground(factDrawable);
                        setCouponLayoutBg();
                    } else {
                        bottomRight.setBackgroundResource(bg);
                    }
                } else {
                    bottomRight.setBackgroundResource(bg);
                }
            }
            if (mCouponLayout != null) {
                mCouponLayout.setBackgroundResource(couponBg);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * @param shoppDetailModel
     * @return 是否更新按钮文案成功
     */
    private boolean handlerBottomBtnText(ShopDetailItemModel shoppDetailModel) {
        // Text priority: a reservation with a stored calendar event shows the cancel label,
        // otherwise the server's button_str. Returns false when neither applies, leaving the
        // previous text on the button.
        boolean isHandler = false;
        try {
            if (shoppDetailModel.bottom_btn != null) {
                if (shoppDetailModel.status == 1 && hasCalendarEvent(shoppDetailModel)) {
                    mTvBuy.setText("取消预约");
                    isHandler = true;
                }
                if (!isHandler && StringUtils.isNotEmpty(shoppDetailModel.bottom_btn.button_str)) {
                    mTvBuy.setText(shoppDetailModel.bottom_btn.button_str);
                    isHandler = true;
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return isHandler;
    }

    private void handlerOutStockTip(ShopDetailItemModel shopDetailModel) {
        // Shows the server's out-of-stock message as a toast on each footer refresh whose model
        // carries a non-empty tip.
        if (StringUtils.isNotEmpty(shopDetailModel.out_stock_tip)) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), shopDetailModel.out_stock_tip);
        }
    }

    private boolean hasCalendarEvent(ShopDetailItemModel model) {
        // A reservation counts as made when a positive long is stored in shared preferences under
        // its calendar id. A missing id means no event.
        return model != null && StringUtils.isNotEmpty(model.calendar_id) && EcoSPHepler.getShareInstance().getLong3(model.calendar_id, 0) > 0L;
    }

    private void initBottomViews(View rootView) {
        // Binds the footer views; the three tappable areas share mBottomListener.
        mBottomView = rootView.findViewById(R.id.layout_footer);
        bottomRight = mBottomView.findViewById(R.id.ll_bottom_right);

        mIvBottomShare = rootView.findViewById(R.id.iv_share);
        mTvBottomShare = rootView.findViewById(R.id.tv_share);
        mIvCollection = rootView.findViewById(R.id.iv_collection);
        mTvCollection = rootView.findViewById(R.id.tv_collection);

        mTvBuy = mBottomView.findViewById(R.id.tv_bug);
        mTvVipTips = mBottomView.findViewById(R.id.tv_vip_tips);

        mLlBottomContent = mBottomView.findViewById(R.id.ll_bottom_content);
        mLlShareTab = mBottomView.findViewById(R.id.ll_share_tab);
        mLlShareTab.setOnClickListener(mBottomListener);

        mLlCollection = mBottomView.findViewById(R.id.ll_collection);
        mLlCollection.setOnClickListener(mBottomListener);

        bottomRight.setOnClickListener(mBottomListener);
    }

    private void initFooterView() {
        // Inflates the first-page footer without a parent, so the wrap adapter supplies its layout
        // params, and appends it after the list items.
        View footer = getEcoLayoutInflater().inflate(R.layout.footer_recommend_detail_first_page, null);
        mWrapAdapter.addFooterView(footer);
    }

    private void initHeader() {
        // Builds the list header: banner, live recommend row, title, prices, coupon, shop, tags
        // and promotion entries. mWrapAdapter must already exist from initView. The fields bound
        // here are the ones the update methods fill later.
        View header = getEcoLayoutInflater().inflate(R.layout.header_new_goods_detail_v3_header_wrapper, null);

        mHeaderBanner = header.findViewById(R.id.ic_detail_header_banner);

        View includeLay = header.findViewById(R.id.ic_header_new_goods_detail_v3);
        getViewModel().bindHeaderViews(includeLay);

        // The banner helper is kept across calls and flagged for the v3 layout before init binds
        // it.
        if (mBannerHelper == null) {
            mBannerHelper = new DetailBannerHelper();
            mBannerHelper.setV3Fragment(true);
        }

        mBannerHelper.init(mHeaderBanner, (MultiBanner) mHeaderBanner.findViewById(R.id.banner_new_recommend)); // 轮播图
        imgFlowView = mHeaderBanner.findViewById(R.id.img_flow_view);

        mRecommendSpace = includeLay.findViewById(R.id.recommend_space);
        ll_live_content = includeLay.findViewById(R.id.ll_live_content);
        tv_detail_live_title = includeLay.findViewById(R.id.tv_detail_live_title);
        recycle_live = includeLay.findViewById(R.id.recycle_live);

        if (liveRecommendAdapter == null) {
            liveRecommendAdapter = new NewLiveRecommendAdapter(this);
        }
        // Live recommendations scroll horizontally inside the header.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycle_live.setLayoutManager(layoutManager2);
        recycle_live.setAdapter(liveRecommendAdapter);

        mMainTitle = includeLay.findViewById(R.id.tv_main_title);
        imgTitleTag = includeLay.findViewById(R.id.img_title_tag);
        mTvVipPriceStr = includeLay.findViewById(R.id.tv_vip_price_str);
        mVipPrice = includeLay.findViewById(R.id.tv_vip_price);
        mOriginalPrice = includeLay.findViewById(R.id.tv_original_price);
        mOriginalPriceStr = includeLay.findViewById(R.id.tv_original_price_str);
        mPostTips = includeLay.findViewById(R.id.tv_post_tips);
        tv_save_hint = includeLay.findViewById(R.id.tv_save_hint);
        // 优惠券
        mCouponLayout = includeLay.findViewById(R.id.coupon_layout);
        mCouponPrice = includeLay.findViewById(R.id.coupon_price);
        mTvYuanCoupon = includeLay.findViewById(R.id.tv_yuan_coupon);
        mCouponPeriodDate = includeLay.findViewById(R.id.tv_period_date);
        mTvImmediatelyCoupon = includeLay.findViewById(R.id.tv_coupon_immediately);
        // Hidden until updateCouponLayout sees a coupon or an allowance.
        mCouponLayout.setVisibility(View.GONE);
        setCouponLayoutBg();

        mShopContainerSeparator = includeLay.findViewById(R.id.view_separator_top_review);
        mShopContainer = includeLay.findViewById(R.id.layout_shop_container);
        mShopLogo = includeLay.findViewById(R.id.iv_shop_logo);
        mShopBtn = includeLay.findViewById(R.id.layout_shop_btn);
        mShopName = includeLay.findViewById(R.id.tv_shop_name);
        mShopLevelsContainer = includeLay.findViewById(R.id.layout_shop_levels);
        mShopEvaluateContainer = includeLay.findViewById(R.id.layout_evaluate_container);
        imgShopType = includeLay.findViewById(R.id.img_shop_type);

        mTagsContainer = includeLay.findViewById(R.id.layout_tags_container);
        mRebateStateLayout = includeLay.findViewById(R.id.good_detail_rebate_root_layout);
        rlLimitPriceContent = includeLay.findViewById(R.id.rl_limit_price_content);
        imageLimitSaleBg = includeLay.findViewById(R.id.image_limit_sale_bg);
        tvLimitPriceStr = includeLay.findViewById(R.id.tv_limit_price_str);
        tvLimitPrice = includeLay.findViewById(R.id.tv_limit_price);
        tvLimitPriceDes = includeLay.findViewById(R.id.tv_limit_price_des);
        tvLimitTimeStr = includeLay.findViewById(R.id.tv_limit_time_str);
        imageLimitSale = includeLay.findViewById(R.id.image_limit_sale);
        headerDetailCountdown = includeLay.findViewById(R.id.header_detail_countdown);
        layoutPriceContents = includeLay.findViewById(R.id.layout_contents);
        tv_fast_save_hint = includeLay.findViewById(R.id.tv_fast_save_hint);

        //优惠
        tvChooseRedpacket = includeLay.findViewById(R.id.tv_choose_redpack);
        tvChooseRedpacketBalance = includeLay.findViewById(R.id.tv_choose_redpack_balance);

        tvRpTitle = includeLay.findViewById(R.id.tv_rp_title);
        imgRpArrow = includeLay.findViewById(R.id.img_rp_arrow);
        imgBalanceArrow = includeLay.findViewById(R.id.img_blance_arrow);
        imgBalanceRule = includeLay.findViewById(R.id.img_blance_rule);
        imgRpRule = includeLay.findViewById(R.id.img_rp_rule);
        tvBalanceTitle = includeLay.findViewById(R.id.tv_blance_title);
        tvRedPacketTips = includeLay.findViewById(R.id.tv_red_packet_tips);

        llRpContent = includeLay.findViewById(R.id.ll_rp_content);
        llRpHintContent = includeLay.findViewById(R.id.ll_rp_hint_content);
        llBalanceHintContent = includeLay.findViewById(R.id.ll_blance_hint_content);
        rlRpItem = includeLay.findViewById(R.id.rl_rp_item);
        rlBalanceItem = includeLay.findViewById(R.id.rl_balance_item);

        img_sale_banner = includeLay.findViewById(R.id.img_sale_banner);

        mWrapAdapter.addHeaderView(header);
    }

    private void initItemID(Intent intent) {
        // Reads the page arguments from the launching intent; a null intent or missing extras
        // leave earlier values in place. It runs from initVariables, and from onNewIntent when a
        // call URI is present, and finishes with the live-window rules below.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            try {
                if (extras != null) {
                    mItemIdStr = EcoStringUtils.getBundleString("item_id", extras);
                    mPid = EcoStringUtils.getBundleString("pid", extras);
                    mRebate_type = extras.getInt("rebate_type", 0);
                    paramsMap = EcoStringUtils.parseUriParams(intent.getStringExtra("uri-call-all"));
                    is_hidden_live_win = EcoStringUtils.getBundleString("is_hidden_live_win", extras);
                    String liveMute = EcoStringUtils.getBundleString("live_mute", extras);
                    // live_mute maps inversely: on → FALSE, off → TRUE, anything else → null,
                    // which leaves the player's own setting.
                    if ("on".equals(liveMute)) {
                        protocolVoiceControl = Boolean.FALSE;
                    } else if ("off".equals(liveMute)) {
                        protocolVoiceControl = Boolean.TRUE;
                    } else {
                        protocolVoiceControl = null;
                    }
                    mBrandAreaId = EcoStringUtils.getBundleString("brand_area_id", extras);
                    shopType = EcoStringUtils.getBundleString("bi_item_type", extras);
                    actType = EcoStringUtils.getBundleString("act_type", extras);
                }
                // Fallback when the helper yields an empty id: reads item_id directly as a String.
                if (TextUtils.isEmpty(mItemIdStr) && extras != null) {
                    mItemIdStr = extras.getString("item_id");
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        // "1" keeps the live float off this page: playback pauses, the sound choice is applied,
        // and the float window is disallowed and hidden. Any other value only updates the sound
        // setting.
        if ("1".equals(is_hidden_live_win)) {
            LivePlayerManager.getInstance().pause();
            LivePlayerManager.getInstance().applySound(protocolVoiceControl);
            LiveFloatManager.getInstance().setAllowShow(false);
            LiveFloatManager.getInstance().hideFloat();
        } else {
            LivePlayerManager.getInstance().updateSoundSetting(protocolVoiceControl);
        }
    }

    /**
     * 初始化布局管理器,并添加对应的分割线
     */
    private void initLayoutManager() {
        // Runs once: the null check on mGridLayoutManager prevents a second layout manager and a
        // duplicate decoration.
        if (mRecyclerView != null && mGridLayoutManager == null) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Headers and most items span both columns; only adapter view type 4 takes one
                    // column, giving two per row. Positions are shifted by the header count, e.g.
                    // with one header, position 3 is adapter item 2.
                    int count = mWrapAdapter.getHeaderCount();//头部view个数
                    if (position >= count) {
                        int type = mRecommendAdapter.getItemViewType(position - count);
                        if (type == 4) {
                            return 1;
                        }
                    }
                    return 2;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            if (mGridItemDecoration == null) {
                mGridItemDecoration = new RecommendItemDecorationColumns(getResources().getDimensionPixelSize(R.dimen.eco_space_s), 2);
            }
            mRecyclerView.addItemDecoration(mGridItemDecoration);
            mGridLayoutManager = gridLayoutManager;
        }

    }

    /**
     * 初始化优惠信息
     */
    private void initRebateStateLayout() {
        // Shows the rebate view only when a layout exists, rebate_type > 0, the stored config
        // allows it (or none is stored), a click has enabled it, and the user is logged in to both
        // the app and the Tb account. The helper is created once and later reset to "default".
        if (isFunctionalityDeprecated()) {
            return;
        }
        if (mRebateStateLayout == null) {
            return;
        }
        String detailRebateConfigStr = EcoSPHepler.getShareInstance().getString4("detail_rebate_config");
        DetailRebateConfigModel pojo = null;
        if (!StringUtil.isEmptyString(detailRebateConfigStr)) {
            try {
                // A malformed config is logged and treated as absent, which allows showing.
                pojo = new Gson().fromJson(detailRebateConfigStr, DetailRebateConfigModel.class);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        boolean canShow = false;
        if (rebate_type > 0) {

            if (pojo != null) {
                canShow = pojo.is_show;
            } else {
                canShow = true;
            }
        }
        if (canShowRebateLayout && canShow && EcoUserManager.getInstance().isLogin() && EcoTbUserManager.getInstance().isTbLogin()) {
            ViewUtil.setVisible(mRebateStateLayout, true);
            if (mRebateStateHelper == null) {
                mRebateStateHelper = new RebateStateHelper(getActivity(), mRebateStateLayout, (pojo != null ? pojo.rebate_config : null));
            } else {
                mRebateStateHelper.setState("default");
            }
        }
    }

    private void initShopEvaluate(List<ShopDetailItemModel.SellerBean.EvaluateInfoListBean> CommentList) {
        // Fills up to three rating rows: index 0 the item row, 1 the service row, 2 the logistics
        // row. Null entries are skipped and entries beyond the third are ignored. An empty or null
        // list leaves the previous views.
        if (CommentList == null || CommentList.size() <= 0) {
            return;
        }
        mShopEvaluateContainer.removeAllViews();
        RelativeLayout evaluateContainer = (RelativeLayout) getEcoLayoutInflater().inflate(R.layout.item_channel_detail_shop_evaluate, null);

        TextView tv_evaluate_comments = evaluateContainer.findViewById(R.id.tv_evaluate_comments);
        TextView tv_evaluate_scores = evaluateContainer.findViewById(R.id.tv_evaluate_scores);
        TextView tv_evaluate_level = evaluateContainer.findViewById(R.id.tv_evaluate_level);

        TextView tv_evaluate_service_comments = evaluateContainer.findViewById(R.id.tv_evaluate_service_comments);
        TextView tv_evaluate_service_scores = evaluateContainer.findViewById(R.id.tv_evaluate_service_scores);
        TextView tv_evaluate_service_level = evaluateContainer.findViewById(R.id.tv_evaluate_service_level);

        TextView tv_evaluate_logistics_comments = evaluateContainer.findViewById(R.id.tv_evaluate_logistics_comments);
        TextView tv_evaluate_logistics_scores = evaluateContainer.findViewById(R.id.tv_evaluate_logistics_scores);
        TextView tv_evaluate_logistics_level = evaluateContainer.findViewById(R.id.tv_evaluate_logistics_level);


        mShopEvaluateContainer.addView(evaluateContainer);
        String levelStr = "";
        int size = CommentList.size();
        for (int i = 0; i < size; i++) {
            ShopDetailItemModel.SellerBean.EvaluateInfoListBean evaluateInfo = CommentList.get(i);
            if (evaluateInfo == null) {
                continue;
            }
            if (i == 0) {
                tv_evaluate_comments.setText(EcoStringUtils.nullToEmpty(evaluateInfo.name));
                tv_evaluate_scores.setText(EcoStringUtils.nullToEmpty(evaluateInfo.score));

                levelStr = EcoStringUtils.nullToEmpty(evaluateInfo.tag);
                if (TextUtils.isEmpty(levelStr)) {
                    tv_evaluate_level.setVisibility(View.GONE);
                } else {
                    tv_evaluate_level.setText(levelStr);
                    tv_evaluate_level.setVisibility(View.VISIBLE);
                }

                // The tag text picks colour and background: 高 uses index 0, 平 index 1, 低 index 2;
                // any other text keeps the layout defaults.
                switch (levelStr) {
                    case "低": {
                        tv_evaluate_scores.setTextColor(getResources().getColor(mShopScoreColors[2]));
                        tv_evaluate_level.setBackgroundResource(mShopEvaluates[2]);
                    }
                    break;
                    case "平": {
                        tv_evaluate_scores.setTextColor(getResources().getColor(mShopScoreColors[1]));
                        tv_evaluate_level.setBackgroundResource(mShopEvaluates[1]);
                    }
                    break;
                    case "高": {
                        tv_evaluate_scores.setTextColor(getResources().getColor(mShopScoreColors[0]));
                        tv_evaluate_level.setBackgroundResource(mShopEvaluates[0]);
                    }
                    break;
                }

            } else if (i == 1) {
                tv_evaluate_service_comments.setText(EcoStringUtils.nullToEmpty(evaluateInfo.name));
                tv_evaluate_service_scores.setText(EcoStringUtils.nullToEmpty(evaluateInfo.score));
                levelStr = EcoStringUtils.nullToEmpty(evaluateInfo.tag);
                if (TextUtils.isEmpty(levelStr)) {
                    tv_evaluate_service_level.setVisibility(View.GONE);
                } else {
                    tv_evaluate_service_level.setText(levelStr);
                    tv_evaluate_service_level.setVisibility(View.VISIBLE);
                }
                switch (levelStr) {
                    case "低": {
                        tv_evaluate_service_scores.setTextColor(getResources().getColor(mShopScoreColors[2]));
                        tv_evaluate_service_level.setBackgroundResource(mShopEvaluates[2]);
                    }
                    break;
                    case "平": {
                        tv_evaluate_service_scores.setTextColor(getResources().getColor(mShopScoreColors[1]));
                        tv_evaluate_service_level.setBackgroundResource(mShopEvaluates[1]);
                    }
                    break;
                    case "高": {
                        tv_evaluate_service_scores.setTextColor(getResources().getColor(mShopScoreColors[0]));
                        tv_evaluate_service_level.setBackgroundResource(mShopEvaluates[0]);
                    }
                    break;
                }

            } else if (i == 2) {
                tv_evaluate_logistics_comments.setText(EcoStringUtils.nullToEmpty(evaluateInfo.name));
                tv_evaluate_logistics_scores.setText(EcoStringUtils.nullToEmpty(evaluateInfo.score));
                levelStr = EcoStringUtils.nullToEmpty(evaluateInfo.tag);
                if (TextUtils.isEmpty(levelStr)) {
                    tv_evaluate_logistics_level.setVisibility(View.GONE);
                } else {
                    tv_evaluate_logistics_level.setText(levelStr);
                    tv_evaluate_logistics_level.setVisibility(View.VISIBLE);
                }
                switch (levelStr) {
                    case "低": {
                        tv_evaluate_logistics_scores.setTextColor(getResources().getColor(mShopScoreColors[2]));
                        tv_evaluate_logistics_level.setBackgroundResource(mShopEvaluates[2]);
                    }
                    break;
                    case "平": {
                        tv_evaluate_logistics_scores.setTextColor(getResources().getColor(mShopScoreColors[1]));
                        tv_evaluate_logistics_level.setBackgroundResource(mShopEvaluates[1]);
                    }
                    break;
                    case "高": {
                        tv_evaluate_logistics_scores.setTextColor(getResources().getColor(mShopScoreColors[0]));
                        tv_evaluate_logistics_level.setBackgroundResource(mShopEvaluates[0]);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 初始化店铺图标
     *
     * @param shopTypeIcon1
     */
    private void initShopIcon(String shopTypeIcon1) {
        // The icon size comes from the image URL. A zero width or height hides the icon instead of
        // loading an unsized image.
        if (StringUtils.isNotEmpty(shopTypeIcon1)) {
            int[] tag_size = UrlUtil.getImageSize(shopTypeIcon1);
            int width = tag_size[0];
            int height = tag_size[1];
            if (width != 0 && height != 0) {
                ViewUtil.setVisible(imgShopType, true);
                ViewGroup.LayoutParams lp = imgShopType.getLayoutParams();
                lp.width = width;
                lp.height = height;
                imgShopType.requestLayout();
                EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), imgShopType, shopTypeIcon1, ImageView.ScaleType.FIT_XY, width, height);
            } else {
                ViewUtil.setVisible(imgShopType, false);
            }
        } else {
            ViewUtil.setVisible(imgShopType, false);
        }
    }

    private void initShopStarLevels(int starLevel) {
        // Draws as many stars as the level's position inside its tier: level % 5, with a full tier
        // shown as 5, e.g. 7 → 2 stars, 10 → 5. Levels outside 0..20 count as 0, which also gives
        // five views, each with the id 0 from getStarIconRes.
        mShopLevelsContainer.removeAllViews();
        int iconIdRes = getStarIconRes(starLevel); //获取对应等级的星星

        //level <= 20
        int level = (starLevel >= 0 && starLevel <= MAX_LEVELS) ? starLevel : 0;
        int starTotalCount = level % MAX_STAR_ITEMS == 0 ? MAX_STAR_ITEMS : level % MAX_STAR_ITEMS;
        int starMargin = getResources().getDimensionPixelSize(R.dimen.eco_space_s) / 4;
        for (int size = 0; size < starTotalCount; ++size) {
            ImageView starImageView = new ImageView(getActivity());
            starImageView.setBackgroundResource(iconIdRes);
            int starSize = getResources().getDimensionPixelSize(R.dimen.dp_value_16);

            LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(starSize, starSize);
            starLayoutParams.rightMargin = starMargin;
            mShopLevelsContainer.addView(starImageView, starLayoutParams);
        }
    }

    private void initTagImageView(ViewGroup container, String tagUrl, int index) {
        // Width keeps the image's aspect ratio from its URL size, plus 1 px, e.g. height 48 px and
        // a 120 x 40 image give 145 px. mTagRightEdge grows even when the tag does not fit, so
        // once one tag overflows, every later tag is skipped too.
        if (container != null && !TextUtils.isEmpty(tagUrl)) {
            Resources resources = getResources();
            int leftSpace = index != 0 ? resources.getDimensionPixelSize(R.dimen.dp_value_6) : 0;
            int tagHeight = mImageTagHeight;
            int[] tagSize = UrlUtil.getImageSize(tagUrl);
            if (tagSize != null && tagSize.length > 1) {
                int tagWidth = mImageTagHeight * tagSize[0] / tagSize[1] + 1;
                if ((mTagRightEdge += leftSpace + tagWidth) < mMaxTagsRightEdge && container instanceof LinearLayout) {
                    LoaderImageView tagView = new LoaderImageView(getActivity());
                    tagView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tagWidth, tagHeight);
                    params.gravity = Gravity.CENTER;
                    params.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_value_6);
                    container.addView(tagView, params);
                    showTagPicture(tagUrl, tagView, tagWidth, tagHeight);
                }
            }
        }
    }

    private void initTagTextView(ViewGroup container, ShopDetailItemModel.PromotionTagBean tagBean, int index) {
        // Styles a text tag by type: 1 gives white text on the type-1 shape, 2 red text on the
        // type-2 shape, others red on white. Its measured width plus padding and gap is added to
        // mTagRightEdge, and it is placed only while that stays within mMaxOriginalPriceRightEdge;
        // with a 1000 px limit, tags of 300 and 400 px fit and a third of 400 px (1100) is logged
        // and dropped.
        String label = getLabel(tagBean.name);
        if (container != null && !TextUtils.isEmpty(label)) {
            Resources resources = getResources();
            TextView tagView = new TextView(getActivity());
            tagView.setText(label);
            int bgRes = R.color.white_an;
            int textColor = resources.getColor(R.color.red_b);
            if (tagBean.type == 1) {
                bgRes = R.drawable.shape_goods_detail_bg_type1;
                textColor = resources.getColor(R.color.white_a);
            } else if (tagBean.type == 2) {
                bgRes = R.drawable.shape_goods_detail_bg_type2;
                textColor = resources.getColor(R.color.red_b);
            }
            tagView.setTextSize(12.0F);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextColor(textColor);
            tagView.setBackgroundResource(bgRes);
            tagView.setLines(1);
            int leftSpace = index != 0 ? resources.getDimensionPixelSize(R.dimen.dp_value_6) : 0;
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.dp_value_4);
            int verticalPadding = resources.getDimensionPixelSize(tagBean.type == 1 ? R.dimen.dp_value_2
                    : R.dimen.dp_value_1);
            mTagRightEdge = (int) (mTagRightEdge
                    + (tagView.getPaint().measureText(label) + horizontalPadding * 2 + leftSpace));
            if (mTagRightEdge <= mMaxOriginalPriceRightEdge) {
                if (container instanceof LinearLayout) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_value_6);
                    container.addView(tagView, params);
                }
                tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            } else {
                LogUtils.i(TAG, "initTagTextView, tag index " + index + "over the right edge");
            }
        }
    }

    private void initTopTitle(View rootView) {
        // Top Title
        mStickyTopTitle = rootView.findViewById(R.id.rl_sticky_top_title);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);

        if (titleBarCommon != null) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        mGradientView = (RelativeLayout) getRootView().findViewById(R.id.ll_gradient_content);

        mIvTitleLeft = (ImageView) getRootView().findViewById(R.id.header_left);
        mIvTitleRight = (ImageView) getRootView().findViewById(R.id.header_right);

        mRlLeft = (ImageView) getRootView().findViewById(R.id.header_white_left);
        mRlRight = (ImageView) getRootView().findViewById(R.id.header_white_right);

        hsnr_v3_iv_more = getRootView().findViewById(R.id.hsnr_v3_iv_more);
        hsnr_v3_iv_more_white = getRootView().findViewById(R.id.hsnr_v3_iv_more_white);
        hsnr_v3_iv_more_red_point = getRootView().findViewById(R.id.hsnr_v3_iv_more_red_point);
        hsnr_v3_iv_more_red_point_white = getRootView().findViewById(R.id.hsnr_v3_iv_more_red_point_white);
        viewTabLayoutLine = getRootView().findViewById(R.id.view_tabLayout_line);

        resetMoreButton();
    }

    /**
     * Called from beforeInitView, before views exist. It reads sizes from the display and
     * resources, two preference flags and the intent arguments. The tag budgets set here are
     * recomputed per model in updateTitles. initItemID must run here so the first request in
     * onResume has the id. mViewModels is cleared rather than replaced when it already exists.
     */
    private void initVariables() {
        mOneMorePageOffsets = DeviceUtils.getScreenHeight(getActivity()) * 2;
        mMaxOriginalPriceRightEdge = mMaxTagsRightEdge = DeviceUtils.getDisplayWidth(getActivity())
                - getResources().getDimensionPixelSize(R.dimen.padding_channel_header_contents) * 2;
        if (mViewModels == null) {
            mViewModels = new ArrayList<>();
        } else {
            mViewModels.clear();
        }
        mOriginalPriceLabelFlag = EcoSPHepler.getShareInstance().getBoolean("price_type", false);
        mTitleOneLine = EcoSPHepler.getShareInstance().getBoolean("title_cut", false);
        mShopLogoSize = getResources().getDimensionPixelSize(R.dimen.shop_logo_size_channel_item_detail);
        mImageTagHeight = (int) getResources().getDimension(R.dimen.tag_height_detail);
        initItemID(getActivity().getIntent());
    }

    private void initViewRes() {
        // Default footer backgrounds before any model arrives; handlerBottomBg later replaces the
        // buy background according to status.
        bottomRight.setBackgroundResource(R.drawable.shape_bottom_detail_buy_btn);
        ViewUtil.setSkinBackground(mLlBottomContent, R.drawable.apk_all_white);
    }

    private boolean isHasLive(ShopDetailItemModel shopModel) {
        // False whenever isFunctionalityDeprecated is true; otherwise it needs a model with a live
        // block.
        return !isFunctionalityDeprecated() && shopModel != null && shopModel.live != null;
    }

    /**
     * 判定订单小红点是否要点亮
     *
     * @return
     */
    private boolean isShowRedPoint() {
        // Lit when the controller enables it and the date stored for this user differs from today,
        // so a point cleared by cancelRedPointView stays off until the next day.
        boolean isShow = GoodsDetailV3Controller.Companion.getInstance().isRedPointEnabled();
        if (isShow) {
            // 本地存储的标记时间
            String key = "key_sp_p_red_point_home_order" + EcoUserManager.getInstance().getRealUserId2();
            String localTimeStr = EcoSPHepler.getShareInstance().getString3(key, "");
            // 同一天不再显示
            String todayTimeStr = CalendarUtil.formatDate(Calendar.getInstance());
            if (localTimeStr.equals(todayTimeStr)) {
                isShow = false;
            }

        }
        return isShow;
    }

    /**
     * 是否已售罄
     *
     * @return
     */
    private boolean isYishouqing() {
        // True only for status 3; a missing model counts as not sold out.
        if (mTabModel != null && (mTabModel.status == 3)) {
            return true;
        }
        return false;
    }

    private void liveIconEvent(final int type, String redirectUrl) {
        // Type 1 tracks the icon's exposure through the fragment tracker with a fresh dot key.
        // Other types record the click with the live redirect URL as pending.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "直播icon");
        map.put("goods_id", mItemIdStr);
        if (type == 1) {
            map.put("event", "live_window");
            String dot = "live_window" + (++operateTime);
            EcoGaManager.getInstance().trackFragmentExposure(this, imgFlowView, 1, dot, map);
        } else {
            String directUrl = redirectUrl;
            EcoGaManager.getInstance().sendEventWithPending("live_window", map, directUrl);
        }
    }

    public static EcoGoodsDetailFragmentV3 newInstance(Bundle bundle) {
        // Factory that stores the bundle as fragment arguments; the page data itself is read from
        // the activity intent in initItemID.
        EcoGoodsDetailFragmentV3 fragment = new EcoGoodsDetailFragmentV3();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onNewIntentRefreshData() {
        // Makes sure a model object exists before the response arrives, so click handlers have one
        // to read, then reloads without pull-refresh.
        if (mTabModel == null) {
            mTabModel = new ShopDetailItemModel();
        }
        requestItemDetailData(false, mItemIdStr);
    }

    private String popupType() {
        // "是" when the red-packet tip is visible, otherwise "否"; sent as the type of the picker
        // events.
        return tvRedPacketTips != null && ViewUtil.isVisible(tvRedPacketTips) ? "是" : "否";
    }

    private void requestItemDetailData(boolean isPullRefresh, String id) {
        // Normal request: not controller-driven and with the loading dialog.
        requestItemDetailData(isPullRefresh, id, false, true);
    }

    private void resetMoreButton() {
        // When the more-switch is configured, only the red point is refreshed. Otherwise the share
        // icons are pinned to the right edge (12 dp margin on the dark one, 0 on the white one)
        // and both more buttons are hidden.
        try {
            boolean cancleMoreButton = EcoConfigUtil.isMoreSwitchConfigured();
            if (mIvTitleRight == null || mRlRight == null || hsnr_v3_iv_more == null || hsnr_v3_iv_more_white == null) {
                return;
            }
            if (cancleMoreButton) {
                showMoreRedPoint();
            } else {
                ViewGroup.LayoutParams params = mIvTitleRight.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ((RelativeLayout.LayoutParams) params).rightMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12);
                    mIvTitleRight.setLayoutParams(params);
                }
                hsnr_v3_iv_more.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = mRlRight.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).rightMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 0);
                    ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlRight.setLayoutParams(lp);
                }
                hsnr_v3_iv_more_white.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPullRefresh() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 重置滑动距离（置于顶部时有用）
     */
    private void resetScrollOffset() {
        // Both counters are zeroed together: mScrolledOffsets drives the back-to-top button and
        // the helper's total drives the title gradient.
        mScrolledOffsets = 0;
        if (mHelper != null) {
            mHelper.setTotalDy(0);
        }
    }

    private void scrollToTop(boolean isSlowly) {
        // isSlowly false is the button tap; the flag makes onScrollStateChanged reset the offsets
        // again once scrolling stops, since scroll events during the animation add to them.
        isStartScrollToTop = isSlowly ? false : true;
        mEcoKeyTopView.hideBaseLayout();
        ecoKeyTopAction(mRecyclerView, isSlowly);
        ViewUtil.setVisible(mGradientView, false);
        resetScrollOffset();
    }

    private void setCouponLayoutBg() {
        // Only the main app sets this coupon background; other hosts keep the layout's own.
        if (App.isMainApp()) {
            mCouponLayout.setBackgroundResource(R.drawable.clipboard_all_text_bg_new);
        }
    }

    private void setListener() {
        // Called once from onResume after initHeader, because it needs mHeaderBanner and
        // mCouponLayout, which the header creates.
        mEcoKeyTopView.setClickListener(() -> onScrollToTopRequested());
        mHeaderBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass, so it runs at most once.
                mHeaderBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isStartScrollToTop) { // 滑动到顶部，重置所有滑动参数
                        resetScrollOffset();
                        isStartScrollToTop = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step updates the gradient cover from the title and banner heights,
                // then switches the title text. It shows the back-to-top button past two screens
                // of scrolling.
                int titleHeight = mGradientView.getHeight();
                mHelper.onContentScrolled(dy, titleHeight, mHeaderBanner.getHeight(), viewTabLayoutLine);
                switchTitle();
                mScrolledOffsets += dy;
                if (mScrolledOffsets >= mOneMorePageOffsets) {
                    mEcoKeyTopView.showBaseLayout();
                } else {
                    mEcoKeyTopView.hideBaseLayout();
                }
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(() -> onPullToRefresh());
        mSwipeToLoadLayout.setOnLoadMoreListener(() -> onLoadMoreRequested());

        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);
        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);
        hsnr_v3_iv_more.setOnClickListener(this);
        hsnr_v3_iv_more_white.setOnClickListener(this);
        mCouponLayout.setOnClickListener(view -> onCouponLayoutClick(view));

    }

    private boolean shopInformationIsValid(ShopDetailItemModel.SellerBean sellerBean) {
        // A shop block needs both a name and a logo URL.
        return sellerBean != null && !TextUtils.isEmpty(sellerBean.name) && !TextUtils.isEmpty(sellerBean.pict_url);
    }

    private void showContents(boolean isEnable) {
        // Toggles the list and the footer together, so the buy button is never visible without the
        // content.
        if (isEnable) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
    }

    private void showMoreRedPoint() {
        // Evaluates only when the controller enables it; otherwise both points keep their current
        // visibility.
        if (GoodsDetailV3Controller.Companion.getInstance().isRedPointEnabled()) {

            // 显示标记
            boolean show = isShowRedPoint();
            ViewUtil.setVisible(hsnr_v3_iv_more_red_point, show);
            ViewUtil.setVisible(hsnr_v3_iv_more_red_point_white, show);
        }
    }

    private void showNoNetLoadingView() {
        // Shows the no-network error view with its own code; tapping it re-requests the detail
        // with the loading dialog.
        v3DetailLoadingView.showLoadingViewException(30300001, "网络不见了，请检查网络", new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                requestItemDetailData(false, mItemIdStr);

            }
        });
    }

    private void showProgress(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            if (!isProgressLoading) {
                PhoneProgressDialog.showMessageNoCancel(activity, "");
                isProgressLoading = true;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private boolean showRedPacketTips(final ShopDetailItemModel.UserPromotionCoupon.RedPacketTipsBean tips) {
        // Shows the bubble only when the presenter allows it for display_type and interval days.
        // The bounce is a 3 dp vertical move over 700 ms, reversing endlessly; posting waits for
        // the view to be laid out. When not allowed but already shown, only the text changes. The
        // return value feeds the exposure type.
        if (tips == null || TextUtils.isEmpty(tips.content)) {
            ViewUtil.setVisible(tvRedPacketTips, false);
            return false;
        }
        final boolean canShow = mPresenter.canShowRedpackTip(tips.display_type, tips.display_interval_days);
        if (canShow) {
            tvRedPacketTips.clearAnimation();
            tvRedPacketTips.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.setVisible(tvRedPacketTips, true);
                    tvRedPacketTips.setText(tips.content);

                    int marginVertical = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_3); // 上下移动间距
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -marginVertical, 0);
                    translateAnimation.setDuration(700);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setRepeatMode(Animation.REVERSE);
                    tvRedPacketTips.startAnimation(translateAnimation);
                }
            });
        } else if (tvRedPacketTips.isShown()) {
            tvRedPacketTips.setText(tips.content);
        }
        return canShow;
    }

    private void showRetryLoadingView() {
        // Slow-network variant of the error view with its own code; retry re-requests the detail
        // the same way.
        v3DetailLoadingView.showLoadingViewException(50500001, "网络缓慢，请点击重新加载", new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                requestItemDetailData(false, mItemIdStr);

            }
        });
    }

    private void showRuleDialog(String ruleContent) {
        // Single-button rule dialog with start-aligned content and no top area; both callbacks
        // just dismiss it.
        XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(getActivity(), "", ruleContent);
        xiuAlertDialog.setSingleButtonMode();
        xiuAlertDialog.setContentGravity(Gravity.START);
        xiuAlertDialog.setTopLayoutVisible(false);
        xiuAlertDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {
                xiuAlertDialog.dismiss();
            }

            @Override
            public void onOk() {
                xiuAlertDialog.dismiss();
            }
        });
        xiuAlertDialog.show();
    }

    /**
     * 处理分享的内容
     */
    private void showShareDialog() {
        // The payload is a JSON object with item id, path, type, source and the URI params,
        // appended to the share scheme. If building the JSON fails, the scheme is used with an
        // empty payload.
        String shareContent = "";
        try {
            JSONObject jSon = new JSONObject();
            jSon.put("num_iid", mTabModel != null ? getLabel(mTabModel.item_id) : "");
            jSon.put("uriPath", "tae/web");
            if (isSheepDetail) {
                jSon.put("type", "wool_detail");
            } else {
                jSon.put("type", "item_detail");
            }

            jSon.put("from", "recommend_detail");
            //获得请求的参数
            getUrlParamsMap(jSon);
            shareContent += jSon.toString();
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

        String content = "meiyouecoshare:///" + shareContent;
        // The dialog is rebuilt whenever its share content changes. Later calls refresh the cart
        // URL and the right-button type.
        if (dialog == null || !content.equals(dialogContent)) {
            dialog = new EcoRecommendDetailDialog(getActivity(), content, mRightButtonType);
            dialogContent = content;
        }
        // The cart URL stays empty when there is no model or no URL.
        String cartUrl = "";
        if (mTabModel != null) {
            cartUrl = getLabel(mTabModel.shop_cart_redirect_url);
        }
        dialog.setCartUrl(cartUrl);
        dialog.setRightButtonType(mRightButtonType);
        dialog.show();

        addShareDoStatistics();
    }

    private void showTagPicture(String url, IFrescoImageView imageView, int width, int height) {
        // Loads a tag image at a fixed size, with a dark placeholder, transparent failure and
        // retry holders, and no animation.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.black_f;
            params.retryHolder = params.failureHolder = R.color.bg_transparent;
            params.anim = false;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = width;
            params.height = height;
            ImageLoader.getInstance().displayImage(getContext(), imageView, url, params, null);
        }
    }

    /**
     * 预约商品到开抢时间后刷新
     */
    private void startYuyueTask(ShopDetailItemModel model) {
        if (model != null) {
            // Only reservations with a positive countdown schedule a refresh; countdown is in
            // seconds, e.g. 90 → 90000 ms. Earlier messages are removed first, so a re-bound model
            // leaves a single pending refresh.
            if (mHandler != null && model.status == 1 && model.countdown > 0L) {
                mHandler.removeMessages(HANDLER_YUYUE_TO_MIAOSHA);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_YUYUE_TO_MIAOSHA, model), model.countdown * 1000L);
            }
        }
    }

    /**
     * 切换标题
     */
    private void switchTitle() {
        // The title shows whether the list has scrolled past the header: a first visible position
        // at or after the header count means the picture section is on top.
        int headerCount = mWrapAdapter.getHeaderCount();//头部view个数
        int firstVisibleItemIndex = mGridLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemIndex >= headerCount) {
            mTvTitle.setText("宝贝详情");
        } else {
            mTvTitle.setText("商品详情");
        }
    }

    // 运营Banner
    private void upDataSalePicBanner(ShopDetailItemModel.itemDetailBannerModel item_detail_banner) {
        // A banner with a picture replaces the tag row; without one the tag row returns. Width is
        // the display minus 24 dp and height keeps the 351:30 ratio; at density 3 that is 1080 −
        // 72 = 1008 px wide and 90 * 1008 / 1053 = 86 px high.
        if (item_detail_banner != null && StringUtils.isNotEmpty(item_detail_banner.pict_url)) {
            ShopDetailItemModel.itemDetailBannerModel banner = item_detail_banner;
            ViewUtil.setVisible(img_sale_banner, true);
            ViewUtil.setVisible(mTagsContainer, false);

            int wTotal = DeviceUtils.getDisplayWidth(getActivity()) - DeviceUtils.dpToPx(getActivity(), 24);
            int height = DeviceUtils.dpToPx(getActivity(), 30);
            int hTotal = (height * wTotal) / DeviceUtils.dpToPx(getActivity(), 351);
            LogUtils.logDebug("活动banner--适配后大小->targetHeight-->" + hTotal + "==targetWidth-->" + wTotal);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) img_sale_banner.getLayoutParams();
            layout.width = wTotal;
            layout.height = hTotal;
            img_sale_banner.setLayoutParams(layout);
            EcoImageLoaderUtils.loadImageWithHolder(getActivity(), img_sale_banner, banner.pict_url, ImageView.ScaleType.CENTER_CROP, wTotal, hTotal, 8);

            // The listener captures this bind's banner. The exposure just below is sent once per
            // bind.
            img_sale_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gaSaleBanner(2, banner);
                    EcoUriHelper.openUri(getActivity(), banner.redirect_url);
                }
            });

            gaSaleBanner(1, banner);

        } else {
            ViewUtil.setVisible(img_sale_banner, false);
            ViewUtil.setVisible(mTagsContainer, true);
        }

    }

    private void upDateFastSalePriceStyle(ShopDetailItemModel shopDetail) {
        // The fast-sale style applies when act_type is fast_sale, status is 1 or 2 and price data
        // exists. It swaps the normal price row for the limit-price block; any other case shows
        // the normal row.
        if (shopDetail == null) {
            return;
        }
        if (isFunctionalityDeprecated()) {
            ViewUtil.setVisible(rlLimitPriceContent, false);
            ViewUtil.setVisible(layoutPriceContents, false);
            return;
        }
        if ("fast_sale".equals(shopDetail.act_type) && (shopDetail.status == 1 || shopDetail.status == 2)
                && shopDetail.activity_price_data != null) {
            ViewUtil.setVisible(rlLimitPriceContent, true);
            ViewUtil.setVisible(layoutPriceContents, false);
            ShopDetailItemModel.ActivityPriceData activityPriceData = shopDetail.activity_price_data;
            String imgUrl = activityPriceData.background_pict_url;
            int screenWidth = DeviceUtils.getDisplayWidth(getActivity());
            int imgHeight = DeviceUtils.dpToPx(getActivity(), 70);
            // Background height follows the image's aspect ratio across the screen width, with a
            // 70 dp floor; a 750 x 200 image on 1080 px gives 288 px. Without a size in the URL,
            // the layout params stay unchanged.
            int[] tag_size = UrlUtil.getImageSizeOrNull(imgUrl);
            if (tag_size != null) {
                int width = tag_size[0];
                int height = tag_size[1];
                if (width != 0) {
                    imgHeight = height * screenWidth / width;
                    if (imgHeight < DeviceUtils.dpToPx(getActivity(), 70)) {
                        imgHeight = DeviceUtils.dpToPx(getActivity(), 70);
                    }
                }
                RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) imageLimitSaleBg.getLayoutParams();
                imgLp.width = screenWidth;
                imgLp.height = imgHeight;
                imageLimitSaleBg.setLayoutParams(imgLp);
            }

            EcoImageLoaderUtils.loadImageFitXYDefault(getActivity(), imageLimitSaleBg, imgUrl, screenWidth, imgHeight);
            EcoImageLoaderUtils.loadImageWithScaleType(getActivity(), imageLimitSale, activityPriceData.title_pict_url, ImageView.ScaleType.CENTER_INSIDE, DeviceUtils.dpToPx(getActivity(), 64), DeviceUtils.dpToPx(getActivity(), 18));

            tvLimitPriceStr.setText(activityPriceData.price_str);
            tvLimitPrice.setText(EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + activityPriceData.price)));
            if (StringUtils.isNotEmpty(activityPriceData.discount_str)) {
                ViewUtil.setVisible(tvLimitPriceDes, true);
                tvLimitPriceDes.setText(activityPriceData.discount_str);
            } else {
                ViewUtil.setVisible(tvLimitPriceDes, false);
            }
            tvLimitTimeStr.setText(activityPriceData.sub_title_str);
            tv_fast_save_hint.setText(shopDetail.supply_desc);


            // Status 1 shows the reservation colours without a countdown. Status 2 shows a running
            // countdown when seconds remain, and its finish triggers refreshAllData.
            if (shopDetail.status == 1) {//预售
                tvLimitPriceDes.setTextColor(getResources().getColor(R.color.color_4794ff));
                tvLimitTimeStr.setTextColor(getResources().getColor(R.color.white));
                ViewUtil.setVisible(headerDetailCountdown, false);
            } else {//正在抢购
                tvLimitPriceDes.setTextColor(getResources().getColor(R.color.red_b));
                tvLimitTimeStr.setTextColor(getResources().getColor(R.color.red_b));
                if (shopDetail.countdown > 0) {
                    ViewUtil.setVisible(headerDetailCountdown, true);
                    headerDetailCountdown.setMHColor(getResources().getColor(R.color.red_b));
                    headerDetailCountdown.setTimeTextColor(getResources().getColor(R.color.white));
                    headerDetailCountdown.setTimeBackGround(R.drawable.bg_corners_red_4);
                    headerDetailCountdown.setTextSize(11);
                    headerDetailCountdown.setDownTime(shopDetail.countdown);
                    headerDetailCountdown.setOnCountDownListener(new CountDownView.OnCountDownListener() {
                        @Override
                        public void onFinish() {
                            LogUtils.logDebug("限时秒杀倒计时结束了");
                            refreshAllData();
                        }
                    });
                } else {
                    ViewUtil.setVisible(headerDetailCountdown, false);
                }
            }
        } else {
            ViewUtil.setVisible(rlLimitPriceContent, false);
            ViewUtil.setVisible(layoutPriceContents, true);
        }
    }

    /**
     * 更新轮播图
     *
     * @param picUrl
     * @param videoUrl
     * @param smallPicUrlList
     */
    private void updateBanner(String picUrl, String videoUrl, List<String> smallPicUrlList) {
        // The previous video is released before rebinding, so it does not keep playing behind the
        // new banner.
        if (mBannerHelper != null) {
            mBannerHelper.releaseVideo();
            mBannerHelper.bindData(picUrl, videoUrl, smallPicUrlList); // 轮播图
        }

    }

    private void updateCollectionTips(CollectTipModel collectTipModel, boolean canshow) {
        // The collect tip shows at most once per user, because a per-user flag is stored when it
        // appears. The method returns early while the tip is already visible; every other path
        // hides it. Each path records a button event with having_toast 1 when shown and 0
        // otherwise.
        if (canshow && collectTipModel != null) {
            if (ViewUtil.isVisible(consCollectionTips)) {
                return;
            }
            String key = "collection_tips" + EcoUserManager.getInstance().getRealUserId2();
            boolean temp = EcoSPHepler.getShareInstance().getBoolean(key, false);
            String str = EcoStringUtils.orEmptyString(collectTipModel.tip_str);
            if (!temp && collectTipModel.is_active && !TextUtils.isEmpty(str)) {
                mTvCollectionTips.setText(str);
                ViewUtil.setVisible(consCollectionTips, true);
                EcoSPHepler.getShareInstance().putBoolean3(key, true);
                addClickBtnStatistics(3, "001001", 1, 1);
            } else {
                ViewUtil.setVisible(consCollectionTips, false);
                addClickBtnStatistics(3, "001001", 1, 0);
            }
        } else {
            ViewUtil.setVisible(consCollectionTips, false);
            addClickBtnStatistics(3, "001001", 1, 0);
        }
    }

    private void updateCouponLayout(ShopDetailItemModel.CouponBean coupon) {
        // Shows the coupon block when a coupon or an allowance exists; the date text is 13 sp for
        // allowances and 11 sp otherwise. A null coupon leaves the block as it was.
        if (isFunctionalityDeprecated()) {
            ViewUtil.setVisible(mCouponLayout, false);
            return;
        }
        if (mCouponLayout == null) return;
        if (coupon == null) {
            return;
        }
        if (!coupon.has_coupon && !coupon.has_allowance) {
            mCouponLayout.setVisibility(View.GONE);

        } else {
            mCouponLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(coupon.dead_line_str)) {
                mCouponPeriodDate.setVisibility(View.GONE);
            } else {
                mCouponPeriodDate.setVisibility(View.VISIBLE);
                if (coupon.has_allowance) {
                    mCouponPeriodDate.setTextSize(13);
                } else {
                    mCouponPeriodDate.setTextSize(11);
                }
                mCouponPeriodDate.setText(String.format("%s", coupon.dead_line_str));
            }

            mCouponPrice.setText(EcoUtil.subZeroAndDot(coupon.amount));
            mTvYuanCoupon.setText(coupon.amount_str);
            mTvImmediatelyCoupon.setText(coupon.button_str);


            // The tag lives on the view, so this exposure is sent once for the view's lifetime,
            // not once per model.
            if (mCouponLayout.getTag(com.oblatia.ecobase.R.id.view_ga_exposure_tag) == null) { // 避免多次调用
                mCouponLayout.setTag(com.oblatia.ecobase.R.id.view_ga_exposure_tag, Boolean.TRUE);

                gaCoupon(1);
            }
        }

    }

    private void updateEntranceUI(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon couponDetail, TextView tvTitle,
                                  LinearLayout llHintContent, ImageView imgArrow, TextView tvHint, ImageView imgRule) {
        // Styles one promotion row by status: 1 gives a pink hint background, 2 no background with
        // red text, anything else grey text with a grey arrow.
        tvTitle.setText(couponDetail.title);
        if (couponDetail.status == 1) { // 粉色背景
            llHintContent.setBackgroundResource(R.drawable.bg_shop_detail_red_conner_10);
            imgArrow.setImageResource(R.drawable.eco_detail_rule_arrow);
            tvHint.setTextColor(getResources().getColor(R.color.color_goods_detail_tag_text));
        } else if (couponDetail.status == 2) { // 无背景
            llHintContent.setBackground(null);
            imgArrow.setImageResource(R.drawable.eco_detail_rule_arrow);
            tvHint.setTextColor(getResources().getColor(R.color.red_b));
        } else { // 灰色
            llHintContent.setBackground(null);
            imgArrow.setImageResource(R.drawable.eco_detail_rule_arrow_gray);
            tvHint.setTextColor(getResources().getColor(R.color.black_c));
        }

        // Status 0 or 1 builds a two-part hint, the content followed by the price in red. The
        // colour string is # plus the ARGB hex, so an opaque colour gives eight digits beginning
        // ff. Other statuses use the plain exchange_content.
        if (couponDetail.status < 2) {
            List<CustomFontTextDo> texts = new ArrayList<>();
            String exchange_content_v2 = EcoStringUtils.orEmptyString(couponDetail.exchange_content_v2);
            CustomFontTextDo customFontTextDo = new CustomFontTextDo(exchange_content_v2, 12);
            texts.add(customFontTextDo);
            String color = "#" + Integer.toHexString(this.getContext().getResources().getColor(com.oblatia.ecobase.R.color.red_b));
            String exchange_price_v2 = EcoStringUtils.orEmptyString(couponDetail.exchange_price_v2);
            CustomFontTextDo customFontRedTextDo = new CustomFontTextDo(exchange_price_v2, 12, color, 0, false);
            texts.add(customFontRedTextDo);
            tvHint.setText(texts.size() > 0 ? SpannableUtil.buildCustomFontText(texts) : null);
        } else {
            tvHint.setText(couponDetail.exchange_content);
        }

        // Only the title listener depends on rule_content. The icon listener is set in every case,
        // but the icon is hidden when there is no rule.
        boolean isShow = StringUtils.isNotEmpty(couponDetail.rule_content);
        ViewUtil.setVisible(imgRule, isShow);
        if (isShow) {
            tvTitle.setOnClickListener(v -> onPromotionRuleClick(couponDetail, v));
        }
        imgRule.setOnClickListener(v -> onPromotionRuleIconClick(couponDetail, v));
    }

    private void updateFooterBtn(ShopDetailItemModel shoppDetailModel) {
        // Refreshes the footer from a model in this order: out-of-stock toast, backgrounds, share
        // and collect icons, button text, then the VIP price line and colours.
        if (shoppDetailModel != null) {

            handlerOutStockTip(shoppDetailModel);
            handlerBottomBg(shoppDetailModel);

            mRecommendDetailUIHelp.bindBottomButton(mTvBottomShare, mIvBottomShare, 4, "");
            mRecommendDetailUIHelp.bindBottomButton(mTvCollection, mIvCollection, 3, "");

            handlerBottomBtnText(shoppDetailModel);

            boolean hasVipPrice = false;
            // A parse failure counts as no VIP price.
            try {
                if (shoppDetailModel.bottom_btn != null && !TextUtils.isEmpty(shoppDetailModel.bottom_btn.vip_price) && Float.parseFloat(shoppDetailModel.vip_price) > 0) {
                    hasVipPrice = true;
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
                hasVipPrice = false;
            }
            if (hasVipPrice) {
                mTvVipTips.setVisibility(View.VISIBLE);
                String vipPriceStr = buildBuyStr(shoppDetailModel.bottom_btn.vip_price, shoppDetailModel.bottom_btn.vip_price_str);
                // Span 0..2 covers the two-character label at the start, enlarged to 16 dp and
                // bold. The fallback text below uses the same styling.
                if ("专享".equals(shoppDetailModel.bottom_btn.vip_price_str) && StringUtils.isEmpty(shoppDetailModel.bottom_btn.button_str)) {
                    SpannableString ssb = new SpannableString(vipPriceStr);
                    ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mTvVipTips.setText(ssb);
                } else {
                    mTvVipTips.setText(vipPriceStr);
                }
            } else if (shoppDetailModel.bottom_btn != null && !StringUtils.isEmpty(shoppDetailModel.bottom_btn.button_str)) {
                mTvVipTips.setVisibility(View.GONE);
            } else {
                mTvVipTips.setVisibility(View.VISIBLE);
                SpannableString ssb = new SpannableString("专享 ¥0");
                ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvVipTips.setText(ssb);
            }
            mCouponLayout.setClickable(true);
            bottomRight.setClickable(true);
            mTvBuy.setTextColor(getResources().getColor(R.color.white_a));
            mTvVipTips.setTextColor(getResources().getColor(R.color.white_a));

            boolean isShow = shoppDetailModel.collect.is_show;

            mLlCollection.setVisibility(isShow ? View.VISIBLE : View.GONE);
            // yuyue_status 2 is set briefly by handleCalendarRemind after a cancel; it blanks the
            // button text before handleCalendarRemind restores -1.
            int yuyue_status = shoppDetailModel.yuyue_status;
            if (yuyue_status == 2) {// 取消预约
                mTvBuy.setText("");
            }
        }
    }

    private void updateHeaderContents(ShopDetailItemModel shoppDetailModel) {
        // Order matters: rebate_type is stored before the coupon and rebate parts that read it.
        if (shoppDetailModel != null) {
            updateBanner(shoppDetailModel.pict_url, shoppDetailModel.video_url, shoppDetailModel.small_pict_url_list); // 轮播图
            updateTitles(shoppDetailModel);
            updateTags(shoppDetailModel.promotion_tag_list);
            rebate_type = shoppDetailModel.rebate_type;
            updateCouponLayout(shoppDetailModel.coupon);
            updateShopInformation(shoppDetailModel.shop);
            upDateFastSalePriceStyle(shoppDetailModel);
            upDataSalePicBanner(shoppDetailModel.item_detail_banner);
        }
    }

    private void updateLiveIcon(ShopDetailItemModel.LiveBean live, boolean isFloatShowing) {
        // Shows the live icon only when it has a URL and the float window is not showing. The size
        // is square, the larger of 60 dp and the URL's width, e.g. 180 px at density 3 for a 150
        // px image. GIFs reload only when the URL differs from the one tagged on the view, so
        // refreshes do not restart the animation.
        if (!StringUtils.isEmpty(live.right_icon_pict_url) && !isFloatShowing) {
            ViewUtil.setVisible(imgFlowView, true);
            liveIconEvent(1, "");
            int width = DeviceUtils.dpToPx(getActivity(), 60);
            int height = DeviceUtils.dpToPx(getActivity(), 60);
            int[] size = UrlUtil.getImageSizeOrNull(live.right_icon_pict_url);
            if (size != null && size.length == 2) {
                width = Math.max(size[0], width);
                height = width;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgFlowView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imgFlowView.setLayoutParams(layoutParams);
            if (GifUtil.isGif(live.right_icon_pict_url)) {
                // gif 地址不变时不重复加载
                Object tag = imgFlowView.getTag(R.id.image_gif_tag);
                if (tag instanceof String) {
                    if (!tag.equals(live.right_icon_pict_url)) {
                        imgFlowView.setTag(R.id.image_gif_tag, live.right_icon_pict_url);
                        EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getActivity(), imgFlowView, live.right_icon_pict_url,
                                ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
                    }
                } else {
                    imgFlowView.setTag(R.id.image_gif_tag, live.right_icon_pict_url);
                    EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getActivity(), imgFlowView, live.right_icon_pict_url,
                            ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
                }
            } else {
                EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getActivity(), imgFlowView, live.right_icon_pict_url,
                        ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
            }
            imgFlowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveIconEvent(2, live.live_redirect_url);
                    EcoUriHelper.openUri(getActivity(), live.live_redirect_url);
                }
            });
        } else {
            ViewUtil.setVisible(imgFlowView, false);
        }
    }

    /**
     * 初始化原价样式
     *
     * @param originalPrice
     */
    private void updateOriginalPrice(TextView originalPrice, ShopDetailItemModel model) {
        // The optional label stays unstruck because the strikethrough starts after it; a
        // two-character label plus its space moves the start to index 3.
        originalPrice.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        if (mOriginalPriceLabelFlag && !TextUtils.isEmpty(getLabel(model.original_price_str))) {
            builder.append(getLabel(model.original_price_str) + " ");
        }
        int start = builder.length();
        builder.append("¥");
        builder.append(EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + model.original_price)));
        String original_str = builder.toString();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(original_str);
        spannableBuilder.setSpan(new StrikethroughSpan(), start, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        originalPrice.setText(spannableBuilder);
        originalPrice.getPaint().setAntiAlias(true);
    }

    private void updatePicturesData(ShopDetailItemModel model) {
        // Rebuilds the picture list: a title item (type 1), then one picture item (type 3) per
        // description with a URL, each carrying its list position. An empty list clears
        // mViewModels without notifying; a null list leaves everything as it was.
        if (model != null && model.description_list != null) {
            mViewModels.clear();
            if (model.description_list.size() > 0) {
                ChannelViewItemModel titleModel = getViewModel(mViewModels.size(), 1);
                ShopDetailItemModel.SellerBean shop = model.shop;
                if (shop != null) {
                    titleModel.platform = shop.type;
                    titleModel.shopName = shop.name;
                }
                mViewModels.add(titleModel);
                for (ShopDetailItemModel.DescriptionDetail detail : model.description_list) {
                    if (!TextUtils.isEmpty(detail.pict_url)) {
                        ChannelViewItemModel pictureModel = getViewModel(mViewModels.size(), 3);
                        pictureModel.pic = detail.pict_url;
                        pictureModel.width = detail.width;
                        pictureModel.height = detail.height;
                        mViewModels.add(pictureModel);
                    }
                }
                mRecommendAdapter.setChannelItems(mViewModels);
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateShopInformation(ShopDetailItemModel.SellerBean shopInfo) {
        // The shop block shows only when shopInformationIsValid holds; the shop button appears
        // only when the shop has a redirect URL.
        if (isFunctionalityDeprecated()) {
            ViewUtil.setVisible(mShopContainerSeparator, false);
            ViewUtil.setVisible(mShopContainer, false);
            return;
        }
        if (shopInformationIsValid(shopInfo)) {
            mShopContainerSeparator.setVisibility(View.VISIBLE);
            mShopContainer.setVisibility(View.VISIBLE);

            updateShopLogo(shopInfo.pict_url);
            mShopName.setText(getLabel(shopInfo.name));
            if (shopInfo.type == SHOP_TYPE_TAOBAO) {
                initShopStarLevels(shopInfo.credit_level);

            } else {
                initShopIcon(shopInfo.label_pict_url);
            }
            initShopEvaluate(shopInfo.evaluate_info_list);
            ViewUtil.setVisible(mShopBtn, StringUtils.isNotEmpty(shopInfo.redirect_url));
            mShopBtn.setOnClickListener((v -> {
                onShopButtonClick(shopInfo, v);
            }));
        } else {
            mShopContainerSeparator.setVisibility(View.GONE);
            mShopContainer.setVisibility(View.GONE);
        }
    }

    private void updateShopLogo(String shopLogoUrl) {
        if (!TextUtils.isEmpty(shopLogoUrl)) {
            EcoImageLoaderUtils.loadImageWithHolder(getActivity(), mShopLogo, shopLogoUrl, ImageView.ScaleType.FIT_XY, mShopLogoSize, mShopLogoSize, 8);
        }
    }

    private void updateTags(List<ShopDetailItemModel.PromotionTagBean> tags) {
        // The tag edge is reset before laying out tags, so the width budget starts at 0 for each
        // model.
        mTagsContainer.removeAllViews();
        mTagRightEdge = 0;
        int size = tags != null ? tags.size() : 0;
        if (size == 0) {
            ViewUtil.setVisible(mTagsContainer, false);
        } else {
            ViewUtil.setVisible(mTagsContainer, true);
            for (int i = 0; i < size; i++) {
                ShopDetailItemModel.PromotionTagBean tagBean = tags.get(i);
                if (tagBean != null) {
                    initTagTextView(mTagsContainer, tagBean, i);
                }
            }
        }
    }

    private void updateTitles(ShopDetailItemModel shopDetailModel) {
        // Recomputes the width budgets for this model, both starting at display width minus
        // padding. The purchase text width comes off the price budget, and 10 px off the tag
        // budget when that text exists. With an original label, its price width and 10 px more
        // come off, e.g. 1000 − 120 − 80 − 10 = 790 px. The label shows only if it still fits.
        if (isFunctionalityDeprecated()) {
            return;
        }
        if (shopDetailModel != null) {
            mMaxOriginalPriceRightEdge = mMaxTagsRightEdge = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext())
                    - getResources().getDimensionPixelSize(R.dimen.padding_channel_header_contents) * 2;
            mMainTitle.getPaint().setStrokeWidth(DeviceUtils.dpToPx(getContext(), 1));
            handleTitle(mMainTitle, imgTitleTag, getLabel(shopDetailModel.name), shopDetailModel.shop_type_icon_pict_url);
            mPostTips.setText(getLabel(shopDetailModel.purchase_str));
            mMaxOriginalPriceRightEdge -= mPostTips.getPaint().measureText(getLabel(shopDetailModel.purchase_str));
            if (!TextUtils.isEmpty(getLabel(shopDetailModel.purchase_str))) {
                mMaxTagsRightEdge -= 10;
            }
            int vipPriceLength = getLabel(shopDetailModel.vip_price_str).length();
            if (vipPriceLength > 0) {
                mTvVipPriceStr.setVisibility(View.VISIBLE);
                mTvVipPriceStr.setText(getLabel(shopDetailModel.vip_price_str));
            } else {
                mTvVipPriceStr.setVisibility(View.GONE);
            }
            int price_str = 10;
            if (getLabel(shopDetailModel.original_price_str).length() > 0) {
                mMaxOriginalPriceRightEdge -= (int) mOriginalPrice.getPaint().measureText(shopDetailModel.original_price);
                mMaxOriginalPriceRightEdge -= price_str;
                mOriginalPriceStr.setVisibility(mMaxOriginalPriceRightEdge > (int) mOriginalPriceStr.getPaint().measureText(shopDetailModel.original_price_str) ?
                        View.VISIBLE : View.GONE);
                mOriginalPriceStr.setText(getLabel(shopDetailModel.original_price_str));
            } else {
                mOriginalPriceStr.setVisibility(View.INVISIBLE);
            }


            updateVipPrice(mVipPrice, shopDetailModel.vip_price);
            updateOriginalPrice(mOriginalPrice, shopDetailModel);

            tv_save_hint.setText(shopDetailModel.supply_desc);
        }
    }

    private void updateToTopMargin() {
        // Lifts the back-to-top view 60 dp from the bottom, clear of the footer.
        View keyTopView = mEcoKeyTopView.getRootView();
        if (keyTopView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 60);
            keyTopView.setLayoutParams(params);
        }
    }

    private void updateVipPrice(TextView vipPrice, String price) {
        // An empty price leaves the previous text.
        if (!TextUtils.isEmpty(price)) {
            vipPrice.setText(EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + price)));
        }
    }

    @Override
    protected void beforeInitView(View rootView) {
        // Runs before views are bound: enables the back-to-top view, registers prompt pages, sets
        // dark status-bar icons, then reads variables and the intent.
        super.beforeInitView(rootView);
        setNeedKeyTop(true);
        registerPromptPages(TAG);
        StatusbarUtils.setStatusBarLightMode(getActivity(), false);
        initVariables();
    }

    @Override
    public void changePromotionResult(ShopDetailItemChangeModel data) {
        // Applies a recalculated price by copying VIP price, redirect URL and allowance into the
        // current model. It then refreshes the footer, coupon block and entrances with fromData
        // false, so the exposure events are not sent again.
        if (data == null) {
            return;
        }
        ShopDetailItemModel shopDetailItemModel = mTabModel;
        if (shopDetailItemModel.bottom_btn != null) {
            shopDetailItemModel.bottom_btn.vip_price = data.vip_price;
        }
        shopDetailItemModel.redirect_url = data.redirect_url;
        shopDetailItemModel.extra_allowance = data.extra_allowance;
        updateFooterBtn(shopDetailItemModel);
        updateCouponLayout(data.coupon);
        updateCouponEntrance(data.user_promotion_coupon, false);
    }

    /**
     * type= 1 首页
     * type= 2 购物车
     * type= 3 收藏
     * type= 4 分享
     *
     * @param type
     */
    public void clickTopAndBottomBtn(final int type, final String btnName) {
        // Each branch records its own button event first; the collection branch does so only when
        // online, and otherwise shows the network toast.
        switch (type) {
            case 1:
                addClickBtnStatistics(1, btnName);
                EcoUriHelper.openUri(QuavolixFramework.getContext(), EcoScheme.HOME_SCHEME);
                break;
            case 2:
                addClickBtnStatistics(2, btnName);
                if (mTabModel != null && !TextUtils.isEmpty(mTabModel.shop_cart_redirect_url)) {
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), mTabModel.shop_cart_redirect_url);
                } else {
                    EcoActivityCtrl.getInstance().openTaeCart(QuavolixFramework.getContext(), "");
                }
                break;
            case 3:
                // Collect records the click with having_toast taken from the tip's visibility,
                // hides the tip, then toggles through the presenter. A guest logs in first, and a
                // successful login adds the item. The presenter's answer arrives in
                // updateCollectionView.
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    addClickBtnStatistics(3, btnName, 2, consCollectionTips != null && consCollectionTips.getVisibility() == View.VISIBLE ? 1 : 0);
                    HashMap<String, Object> coMap = new HashMap<>();
                    if (mTabModel != null && mTabModel.bi_data != null) {
                        coMap.putAll(mTabModel.bi_data);
                    }
                    coMap.put("goods_id", mItemIdStr);
                    coMap.put("type", ViewUtil.isVisible(consCollectionTips) ? "是" : "否");
                    if (mTabModel != null && mTabModel.bi_item_data != null) {
                        coMap.put("goods_info", mTabModel.bi_item_data);
                    }
                    EcoGaManager.getInstance().sendDismissEvent("collection", coMap);

                    ViewUtil.setVisible(consCollectionTips, false);

                    if (EcoUserManager.getInstance().isLogin()) {
                        if (isCollection) {//移除收藏
                            mPresenter.cancelCollection(mItemId);
                        } else {
                            mPresenter.addCollection(mItemId);
                        }
                    } else {
                        EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, new LoginListener() {
                            @Override
                            public void onLoginFailed(Activity activity) {
                                super.onLoginFailed(activity);
                            }

                            @Override
                            public void onSuccess(int type, HashMap hashMap) {
                                super.onSuccess(type, hashMap);
                                mPresenter.addCollection(mItemId);
                            }
                        });
                    }
                } else {
                    ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
                }
                break;
            case 4:
                addClickBtnStatistics(4, btnName);
                showShareDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_goods_detail_v3;
    }

    @Override
    public void handleCalendarRemind(CalendaRemindModel model, boolean isAdd) {
        // Adds or removes the reminder through FastSaleRemindUtils; result code 100 counts as
        // success. On success, yuyue_status is set to 1 or 2 only for the footer refresh and then
        // restored to -1.
        if (model == null) return;
        if (isAdd) {
            FastSaleRemindUtils.addCalendarRemind(model, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onSuccess(int errCode) {
                    boolean isRemindSuccess = 100 == errCode;
                    if (isRemindSuccess) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "预约成功");
                        mTabModel.yuyue_status = 1;
                        updateFooterBtn(mTabModel);
                        mTabModel.yuyue_status = -1;
                    } else {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "预约失败，请稍后再试");
                    }
                    biBookedButton(isRemindSuccess ? 1 : 2, mTabModel);
                }

                @Override
                public void onFailure(int errCode) {

                }
            });
        } else {
            FastSaleRemindUtils.cancelCalendarRemind(model, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onFailure(int errCode) {
                    boolean isRemindSuccess = 100 == errCode;
                    if (isRemindSuccess) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "取消预约成功");
                        mTabModel.yuyue_status = 2;
                        updateFooterBtn(mTabModel);
                        mTabModel.yuyue_status = -1;
                    } else {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "取消失败，请稍后再试");
                    }
                    biBookedButton(isRemindSuccess ? 3 : 4, mTabModel);
                }

                @Override
                public void onSuccess(int errCode) {
                }
            });
        }
    }

    public void handleTitle(TextView titleView, LoaderImageView tagView, String title, String tagUrl) {
        // A tag URL shows a 34 x 16 dp tag image and indents the title's first line by that width.
        // Without one, the tag hides and the title has no indent.
        if (!TextUtils.isEmpty(tagUrl)) {
            int tagWidth = DeviceUtils.dpToPx(getActivity(), 34);
            int tagHeight = DeviceUtils.dpToPx(getActivity(), 16);
            ViewUtil.setVisible(tagView, true);
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), tagView, tagUrl, ImageView.ScaleType.FIT_XY, tagWidth, tagHeight);
            titleView.setText(getSpannableString(title, tagWidth));
        } else {
            ViewUtil.setVisible(tagView, false);
            titleView.setText(getSpannableString(title, 0));
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initLogic(Bundle bundle) {
        // Creates the presenter and the handler once, and ensures the view model exists before
        // initView runs.
        super.initLogic(bundle);
        if (mPresenter == null) {
            mPresenter = new GoodsDetailPresenter(this);
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        getViewModel();
    }

    @Override
    protected void initView(View rootView) {
        // Builds the page shell: title bar, loading view, refresh layout, adapters and footer. The
        // list header is added later, in onResume.
        super.initView(rootView);

        initTopTitle(rootView);

        v3DetailLoadingView = rootView.findViewById(R.id.vi_V3DetailLoadingView);

        // While the loading view covers the page it hides the white share and more buttons, and
        // shows them again afterwards.
        v3DetailLoadingView.setActionBarButtonVisibleChange(new V3ActionBarButtonVisibleChange() {
            @Override
            public void hideActionBarButtons() {
                mRlRight.setVisibility(View.INVISIBLE);
                hsnr_v3_iv_more_white.setVisibility(View.INVISIBLE);
            }

            @Override
            public void showActionBarButtons() {
                mRlRight.setVisibility(View.VISIBLE);
                hsnr_v3_iv_more_white.setVisibility(View.VISIBLE);
            }
        });
        v3DetailLoadingView.showShimmerLoading();

        mRecyclerView = getRootView().findViewById(R.id.new_recommend_recyclerView);
        mSwipeToLoadLayout = rootView.findViewById(R.id.new_recommend_refresh);

        mRefreshHeader = rootView.findViewById(R.id.refresh_header);
        mSwipeToLoadLayout.bindBallHead(mRefreshHeader);
        updateToTopMargin();

        // Below Android M the status-bar strip is removed and fixed margins are used. From M on,
        // the strip takes the status-bar height, the title sits 9 dp below it and the gradient is
        // padded 7 dp below it, e.g. 72 px + 27 px = 99 px at density 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rootView.findViewById(R.id.header_state_bar).setVisibility(View.GONE);
            View rlTitle = rootView.findViewById(R.id.rl_title_root);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_value_15);
            rlTitle.setLayoutParams(layoutParams);
            mGradientView.setPadding(0, (int) getResources().getDimension(R.dimen.dp_value_13), 0, 0);
        } else {
            int statusH = DeviceUtils.getStatusBarHeight(getActivity());
            rootView.findViewById(R.id.header_state_bar).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusH));
            int top = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 9) + statusH;
            View rlTitle = rootView.findViewById(R.id.rl_title_root);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
            layoutParams.topMargin = top;
            rlTitle.setLayoutParams(layoutParams);
            int secondlastPadding = statusH + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7);
            mGradientView.setPadding(0, secondlastPadding, 0, 0);
        }
        mRecommendAdapter = new NewGoodsDetailAdapterV3(getActivity());
        mRecommendAdapter.setFragment(this);
        mRecommendAdapter.addExposureListener(mExposureListener);
        // The wrap adapter hosts header and footer views around the recommend adapter, so list
        // positions are offset by its header count.
        mWrapAdapter = new WrapAdapter<>(mRecommendAdapter);

        mRecyclerView.setAdapter(mWrapAdapter);

        mRecommendDetailUIHelp = new RecommendDetailUIHelp(getActivity());
        initBottomViews(rootView);
        initLayoutManager();
        mHelper = new ObservableViewHelper();
        mHelper.setCoverView(mGradientView);

        mTvCollectionTips = rootView.findViewById(R.id.tv_collection_tips);
        consCollectionTips = rootView.findViewById(R.id.cons_collection_tips);
        if (consCollectionTips != null) {
            ViewUtil.setVisible(consCollectionTips, false);
        }
    }

    @Override
    public void loading(boolean isLoading) {
        if (isLoading) {
            showProgress(getActivity());
        } else {
            dismissProgress(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // The left icons go back. The right icons share with code 002002. The more icons open the
        // menu with the current red-point state. The live button opens the rush-shop window link
        // after a throttle.
        if (v.getId() == mIvTitleLeft.getId() || v.getId() == mRlLeft.getId()) {
            NodeEvent.sendAction("cancel");
            if (getActivity() != null)
                getActivity().onBackPressed();
        } else if (v.getId() == mIvTitleRight.getId() || v.getId() == mRlRight.getId()) {
            clickTopAndBottomBtn(4, "002002");
        } else if (v.getId() == R.id.hsnr_v3_iv_more || v.getId() == R.id.hsnr_v3_iv_more_white) {
            FragmentActivity mContext = getActivity();
            if (mContext != null)
                try {
                    SaleHomeNavMoreDialogConfig config = new SaleHomeNavMoreDialogConfig();
                    config.setShowOrderRedPoint(isShowRedPoint());
                    EcoMainDialogUtil.showMoreDialog(mContext, config).setMenuItemClickListener((item) -> onMoreMenuItemClick(item));
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (v.getId() == R.id.tv_live_btn) {
            if (ViewUtil.isThrottledLong(v, R.id.detail_live_bottom_tag)) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("operate", 2);
            map.put("tbid", mItemIdStr);
            NodeEvent.sendActionWithParams("live_details_red packet", map);

            if (mTabModel != null && isHasLive(mTabModel) && mTabModel.live.rush_shop_win != null) {
                EcoUriHelper.openUri(QuavolixFramework.getContext(), mTabModel.live.rush_shop_win.redirect_url);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner video, the countdown and the view model along with the path
        // interceptors.
        super.onDestroy();
        QuavolixDilutions.getDilutions().unregisterPathInterceptor("/tae/stopen", jumptbInterceptor);
        QuavolixDilutions.getDilutions().unregisterPathInterceptor("/tae/shop", jumptbInterceptor);
        QuavolixDilutions.getDilutions().unregisterPathInterceptor("/check/login", jumptbInterceptor);
        if (mBannerHelper != null) {
            mBannerHelper.releaseVideo();
        }

        if (headerDetailCountdown != null) {
            headerDetailCountdown.release();
        }

        getViewModel().release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mHandler != null) {
            // Drops the pending countdown refresh and reload so neither can fire after the
            // fragment leaves its activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatWindowShowEvent event) {
        // When the float window shows or hides, the live icon is redrawn so the icon and the float
        // are not shown together.
        if (event != null && isHasLive(mTabModel)) {
            updateLiveIcon(mTabModel.live, event.isShow());
        }
    }

    @Override
    public void onFetchDataCompleted() {
        // Ends the pull-refresh spinner once the presenter finishes fetching.
        resetPullRefresh();
    }

    @Override
    protected void onInitEnter() {
        // Sends the page-enter event with ids and source "normal"; errors are logged, so entry
        // tracking cannot break the page.
        try {
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("tbid", mItemIdStr);
            params.put("pid", mPid);
            if (!StringUtil.isEmptyString(mBrandAreaId)) {
                params.put("mallid", mBrandAreaId);
            }
            params.put("source", "normal");
            params.put("rebate_type", mRebate_type);
            params.put("type", shopType);
            params.put("activity_type", actType);
            NodeEvent.onEnterWithParams(getPageName(), params);
        } catch (Exception e) {
            LogUtils.logError(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Scrolls back up slowly and rereads the arguments only when the new intent carries a call
        // URI. It then sends the enter event and reloads.
        if (mRecyclerView != null && mEcoKeyTopView != null)
            scrollToTop(true);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String callUri = bundle.getString("uri-call-param");
            LogUtils.i(TAG, "商详onNewIntent协议-->" + callUri);
            if (!TextUtils.isEmpty(callUri)) {
                initItemID(intent);
            }
        }
        onInitEnter();
        onNewIntentRefreshData();
    }

    @Override
    protected void onPageQuit() {
        // Hides the collect tip when leaving the page.
        super.onPageQuit();
        ViewUtil.setVisible(consCollectionTips, false);
    }

    @Override
    public void onResume() {
        // The first resume does the view setup that needs the wrap adapter from initView, then
        // requests the detail; later resumes skip it.
        super.onResume();
        if (!initData) {
            initData = true;
            initHeader();
            initViewRes();
            setListener();
            initRebateStateLayout();
            if (mTabModel == null) {
                mTabModel = new ShopDetailItemModel();
            }
            requestItemDetailData(false, mItemIdStr);
        }
    }

    @Override
    public void onStart() {
        // Start and stop bracket the viewing time that the presenter reports for the item.
        super.onStart();
        if (mPresenter != null)
            mPresenter.recordEnterTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null)
            mPresenter.reportReviewTime(mItemIdStr);
        if (mIdleHandler == null) {
            Looper.myQueue().removeIdleHandler(mIdleHandler);
        }
    }

    public void refreshAllData() {
        // Controller-driven reload without the loading dialog; used when the fast-sale countdown
        // finishes and by MyHandler.
        requestItemDetailData(false, mItemIdStr, true, false);
    }

    @Override
    public void reload() {
        // Retries the detail request 10 seconds later through the handler, so onDetach can still
        // cancel it.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestItemDetailData(false, mItemIdStr);
                }
            }, 10000L);
        }
    }

    @Override
    public void stockCheck(boolean status) {
        // true records a dismiss event, hides the progress dialog and reloads the detail; false
        // continues with clickBottomRight.
        try {
            if (status) {
                gaPayButton(3);
                loading(false);
                requestItemDetailData(false, mItemIdStr);
            } else {
                clickBottomRight();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void updateCollectionView(boolean iscCollected) {
        // Updates icon, text and toast for the new state. It then notifies the collect list via
        // EventBus and the Flutter side with a route:collect JSON message.
        if (iscCollected) {
            isCollection = true;
            ViewUtil.setSkinImage(mIvCollection, R.drawable.ds_icon_sc_selected);
            mTvCollection.setText(getResources().getString(R.string.text_collection_success));
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_toast_success));
        } else {
            isCollection = false;
            ViewUtil.setSkinImage(mIvCollection, R.drawable.ds_icon_sc_normal);
            mTvCollection.setText(getResources().getString(R.string.text_not_collection));
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_toast_cancel));
        }
        if (mRecommendDetailUIHelp != null) {
            mRecommendDetailUIHelp.setCollected(isCollection);
        }
        EventBus.getDefault().post(new RefreshCollectionItemEvent());
        HashMap map = new HashMap<>();
        map.put("route", "collect");
        ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).sendFlutterEvent(JSON.toJSONString(map));
    }

    public void updateCouponEntrance(ShopDetailItemModel.UserPromotionCoupon userPromotionCoupon, boolean fromData) {
        // Binds the red-packet and balance rows; fromData true (a fresh model) also sends their
        // exposure events. Tips are shown only when at least one of the two rows exists.
        if (isFunctionalityDeprecated()) {
            ViewUtil.setVisible(llRpContent, false);
            ViewUtil.setVisible(tvRedPacketTips, false);
            return;
        }
        if (userPromotionCoupon != null) {
            ViewUtil.setVisible(llRpContent, true);

            String operateType = "否";
            boolean isShow = false;
            if (userPromotionCoupon.balance != null || userPromotionCoupon.rp != null) { // 都不存在,就不显示tips
                isShow = showRedPacketTips(userPromotionCoupon.tips); // 红包气泡tips
            } else {
                isShow = false;
                ViewUtil.setVisible(tvRedPacketTips, isShow);
            }
            if (isShow) {
                operateType = "是";
            }

            if (userPromotionCoupon.balance != null) {
                ViewUtil.setVisible(rlBalanceItem, true);
                // Seeds the working amount from the server, so the dialogs and recalculation start
                // from it.
                amount = userPromotionCoupon.balance.amount;
                updateEntranceUI(userPromotionCoupon.balance, tvBalanceTitle, llBalanceHintContent, imgBalanceArrow, tvChooseRedpacketBalance, imgBalanceRule);

                if (fromData) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", operateType);
                    EcoGaManager.getInstance().sendExposureEvent("pick_redpacket", map);
                }
            } else {
                ViewUtil.setVisible(rlBalanceItem, false);
            }
            if (userPromotionCoupon.rp != null) {
                ViewUtil.setVisible(rlRpItem, true);
                user_coupon_id = userPromotionCoupon.rp.user_coupon_id;
                updateEntranceUI(userPromotionCoupon.rp, tvRpTitle, llRpHintContent, imgRpArrow, tvChooseRedpacket, imgRpRule);
                if (fromData) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", operateType);
                    EcoGaManager.getInstance().sendExposureEvent("pick_money", map);
                }
            } else {
                ViewUtil.setVisible(rlRpItem, false);
            }

            // Both rows open a picker dialog with the current choices and URI params. The choice
            // is stored, and calculatePrice asks for a new price.
            rlRpItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EcoDetailRedPacketChooseDialog dialog = new EcoDetailRedPacketChooseDialog(getActivity());
                    dialog.setOnRePacketCheckListener(new OnRePacketCheckListener() {
                        @Override
                        public void onRedPacketChecked(DetailRedPacketModel.AvailableCouponList item) {
                            userChoosesCoupon = item;
                            if (item != null) {
                                user_coupon_id = item.user_coupon_id;
                                if (tvRedPacketTips != null) {
                                    tvRedPacketTips.clearAnimation();
                                    ViewUtil.setVisible(tvRedPacketTips, false); // 重新选择后隐藏
                                }
                            } else {
                                user_coupon_id = 0;
                            }
                            LogUtils.i("EcoDetailBalanceChooseDialog", "user_coupon_id-->" + user_coupon_id
                                    + "--userChoosesCoupon-->" + userChoosesCoupon);

                            calculatePrice();
                        }
                    });
                    HashMap params = new HashMap<>();
                    params.put("balance_amount", amount == null ? "" : amount);
                    params.put("user_coupon_id", user_coupon_id);
                    // putAll runs after the two puts, so URI params with the same keys replace
                    // them.
                    params.putAll(paramsMap);
                    dialog.show(EcoGoodsDetailFragmentV3.this, params, mItemIdStr, user_coupon_id, getPopTitle(userPromotionCoupon.rp));

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", popupType());
                    EcoGaManager.getInstance().sendDismissEvent("pick_redpacket", map);

                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("type", "红包/抵用券弹窗");
                    map1.put("goods_id", mItemIdStr);
                    EcoGaManager.getInstance().sendExposureEvent("popup", map1);
                }
            });

            rlBalanceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EcoDetailBalanceChooseDialog dialog = new EcoDetailBalanceChooseDialog(getActivity());
                    HashMap params = new HashMap<>();
                    params.put("balance_amount", amount == null ? "" : amount);
                    params.put("user_coupon_id", user_coupon_id);
                    params.putAll(paramsMap);
                    dialog.setChooseListener(new OnBalanceChoosedListener() {
                        @Override
                        public void onChoosed(String s) {
                            LogUtils.i("EcoDetailBalanceChooseDialog", "amount-->" + s);
                            amount = s;
                            calculatePrice();
                        }
                    });
                    dialog.show(EcoGoodsDetailFragmentV3.this, params, mItemIdStr, amount,
                            getPopTitle(userPromotionCoupon.balance));

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", popupType());
                    EcoGaManager.getInstance().sendDismissEvent("pick_money", map);

                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("type", "余额抵扣弹窗");
                    map1.put("goods_id", mItemIdStr);
                    EcoGaManager.getInstance().sendExposureEvent("popup", map1);
                }
            });

        } else {
            ViewUtil.setVisible(llRpContent, false);
            ViewUtil.setVisible(tvRedPacketTips, false);
        }
    }

    @Override
    public void updateData(ShopDetailItemModel model) {
        // Main render path for a detail response. It stores the model and ids, binds the view
        // model, and renders header, pictures, footer and promotions. It starts live playback when
        // needed, schedules the reservation refresh and handles collect tips. A null model still
        // updates the limit-price layout and reports the render finished.
        mTabModel = model;
        getViewModel().bindData(mTabModel);
        if (model != null) {
            mItemId = model.id;
            mProductItemId = model.item_id;
            mBottomModel = model.bottom_btn;
            // is_young 1 switches sharing to the wool type.
            isSheepDetail = model.is_young == 1;
            mRightButtonType = 2;
            isCollection = model.collect.is_collect;
            if (mRecommendDetailUIHelp != null) {
                mRecommendDetailUIHelp.setCollected(isCollection);
            }
            updateHeaderContents(model);
            updatePicturesData(model);
            updateFooterBtn(model);
            updateCouponEntrance(model.user_promotion_coupon, true);
            if (isHasLive(model) && getActivity() != null && !getActivity().isFinishing()
                    && !TextUtils.isEmpty(model.live.live_play_url)) {
                ShopDetailItemModel.LiveBean live = model.live;
                LiveFloatManager.getInstance().playLive(live.live_play_url, live.live_redirect_url, live.live_id, live.live_status,
                        TextUtils.isEmpty(is_hidden_live_win) ? null : Boolean.valueOf("1".equals(is_hidden_live_win)),
                        protocolVoiceControl, mItemIdStr);
            }
            if (isHasLive(model)) {
                updateLiveIcon(model.live, LiveFloatManager.getInstance().isShowing());
            }
            startYuyueTask(model);
            ShopDetailItemModel.CollectBean collect = model.collect;
            updateCollectionTips(model.collect_tip, collect != null && collect.is_show);
            if (model.collect.is_show && !collectionHasExposure) {
                HashMap<String, Object> map = new HashMap<>();
                if (mTabModel != null && mTabModel.bi_data != null) {
                    map.putAll(mTabModel.bi_data);
                }
                map.put("goods_id", mItemIdStr);
                // The exposure's type field tells whether the tip bubble was visible at that
                // moment.
                map.put("type", ViewUtil.isVisible(consCollectionTips) ? "是" : "否");
                EcoGaManager.getInstance().sendExposureEvent("collection", map);
                collectionHasExposure = true;
            }
        }
        getViewModel().updateLimitPriceLayout(rlLimitPriceContent);
        onPageRenderFinished();
    }

    @Override
    public void updateLiveRecommend(ChannelItemLiveModel liveModel) {
        // A non-empty list shows the live row. Otherwise the row hides and the presenter is asked
        // for the rank list.
        if (liveModel != null && liveModel.list != null && liveModel.list.size() > 0) {
            mRecommendSpace.setVisibility(View.VISIBLE);
            ll_live_content.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(liveModel.title)) {
                tv_detail_live_title.setText(liveModel.title);
            }
            ViewUtil.setVisible(tv_detail_live_title, !StringUtils.isEmpty(liveModel.title));
            liveRecommendAdapter.setNewData(liveModel.list);
        } else {
            mPresenter.requestRankList(mItemIdStr);
            mRecommendSpace.setVisibility(View.GONE);
            ll_live_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLoading(boolean isLoading, boolean isCache) {

        // Loading shows the shimmer and hides the content. A fresh load while offline, or a load
        // served from cache, ends with the no-network view on top.
        int loadingViewVisibility = isLoading ? View.VISIBLE : View.GONE;
        if (loadingViewVisibility == View.VISIBLE) {
            v3DetailLoadingView.showShimmerLoading();
        } else {
            v3DetailLoadingView.hideShimmerLoading();
        }
        showContents(!isLoading);

        if (isLoading) {
            if (!isCache) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    v3DetailLoadingView.showShimmerLoading();
                } else {
                    showNoNetLoadingView();
                }
            } else {
                onPageRenderFinished();
                showNoNetLoadingView();
            }
        }
    }

    private void addClickBtnStatistics(int type, String btnName, int operate, int havingToast) {
        // Maps type to a button name: 1 index, 2 shoppingcart, 3 collection with having_toast, 4
        // share. operate is 2 for clicks and 1 from updateCollectionTips. The key is sent spelled
        // opreate.
        Map<String, Object> params = new HashMap<>(2);
        if (type == 1) {
            params.put("type", "index");
        } else if (type == 2) {
            params.put("type", "shoppingcart");
        } else if (type == 3) {
            params.put("type", "collection");
            params.put("having_toast", havingToast);
        } else if (type == 4) {
            params.put("type", "share");
        }
        params.put("position", btnName);
        params.put("opreate", operate);
        params.put("tbid", mItemIdStr);
        NodeEvent.sendActionWithParams("button", params);
    }

    /**
     * 请求商品详情数据
     *
     * @param isPullRefresh
     * @param id
     */
    private void requestItemDetailData(final boolean isPullRefresh, String id, boolean isController, boolean haveLoadingDialog) {
        // Offline, a pull shows a toast only, while other requests hide the content and show the
        // retry view. Online, the URI params go into a sorted map with item_id and pid set last so
        // they override, then the presenter loads.
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            if (isPullRefresh) {
                ToastUtils.showToastDefault(getActivity(), getResources().getString(R.string.network_error_no_network));
            } else {
                showContents(false);
                showNoNetLoadingView();
            }
        } else {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            if (this.paramsMap != null) {
                paramsMap.putAll(this.paramsMap);
            }
            paramsMap.put("item_id", id);
            paramsMap.put("pid", mPid);
            mPresenter.requestGoodsDetail(isPullRefresh, paramsMap, true, isController, haveLoadingDialog);
        }
    }

    private ChannelViewItemModel getViewModel(int position, int item_type) {
        // Builds a list item; type 1 also gets the section title.
        ChannelViewItemModel model = new ChannelViewItemModel();
        model.position = position;
        model.item_type = item_type;
        if (item_type == 1) {
            model.title = "宝贝详情";
        }
        return model;
    }

    /**
     * 检查类型是否合法
     */
    private boolean checkTypeInvalid(int type) {
        return type == 1 || type == 2 || type == 3 || type == 4;
    }

    private String getTypeStr(int status) {
        // Status names for analytics: 0 normal, 1 reservation, 2 flash sale, 3 sold out; unknown
        // statuses use the normal name.
        if (status == 0) {
            return "普通";
        } else if (status == 1) {
            return "预约";
        } else if (status == 2) {
            return "抢购中";
        } else if (status == 3) {
            return "售罄";
        }
        return "普通";
    }

    private boolean isFunctionalityDeprecated() {
        // Returns true unconditionally. Callers test it before the coupon, shop, title, rebate,
        // fast-sale, live and promotion sections.
        return true;
    }

    @Override
    public boolean autoPostPageRender() {
        // false: the page reports rendering itself through onPageRenderFinished in updateData and
        // updateLoading.
        return false;
    }

    @Override
    public String getPageName() {
        return RECOMMEND_DETAIL_PAGE_NAME;
    }

    public void onEventMainThread(DetailBackEvent event) {
    }

    @Override
    public void rankListResult(ShopDetailRankListModel data) {

    }

    @Override
    public void updateRecommendShop(GoodsDetailRecModel data) {

    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive; once the fragment is
     * collected, messages do nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<EcoGoodsDetailFragmentV3> mFragmentReference;

        public MyHandler(EcoGoodsDetailFragmentV3 fragment) {
            mFragmentReference = new WeakReference<EcoGoodsDetailFragmentV3>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                EcoGoodsDetailFragmentV3 fragment = mFragmentReference.get();
                if (fragment == null) {
                    return;
                }
                // The message object must be a model for the refresh to run. The model only marks
                // the message, because refreshAllData reloads by id.
                if (msg.what == HANDLER_YUYUE_TO_MIAOSHA) {
                    Object obj = msg.obj;
                    if (obj instanceof ShopDetailItemModel) {
                        // 刷新商详
                        fragment.refreshAllData();
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }
}
