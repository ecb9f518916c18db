/*
 * Drives a product detail screen. It reads the item id, pid and routing parameters from the
 * launching intent, then asks GoodsDetailPresenter for the detail, live recommendation and
 * rank-list data. The results are bound into a two-column RecyclerView with two inflated header
 * views and a fixed footer holding share, collect and buy buttons. Header inflation, listeners and
 * the first request run only on the first onResume; after that, pull-to-refresh, onNewIntent, the
 * retry tap, the reservation countdown and reload() all go back through requestItemDetailData.
 * updateData stores each response in mTabModel, which later click handlers and statistics read,
 * and changePromotionResult patches that same object when the user picks a red packet or balance
 * amount. Buy taps branch on mTabModel.status: stock check, calendar reminder toggle, or opening
 * redirect_url.
 */
package com.oblatia.ecomain.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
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
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseCustomFragment;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.CountDownView;
import com.oblatia.ecobase.widget.locationlayout.ObservableViewHelper;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.DetailBackEvent;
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
import com.oblatia.ecomain.ui.detail.dialog.balance.EcoDetailBalanceChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.balance.OnBalanceChoosedListener;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.EcoDetailRedPacketChooseDialog;
import com.oblatia.ecomain.ui.detail.dialog.redpacket.OnRePacketCheckListener;
import com.oblatia.ecomain.ui.detail.helper.EcoGoodsHeadRankListManager;
import com.oblatia.ecomain.ui.fastsale.utils.FastSaleRemindUtils;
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
 * 描述：淘系商品详情
 */
public class EcoGoodsDetailFragment extends EcoBaseCustomFragment implements IGoodsDetailPresenterView, View.OnClickListener {
    /**
     * Used as the log tag and as the key passed to registerPromptPages in beforeInitView.
     */
    public static final String TAG = EcoGoodsDetailFragment.class.getSimpleName();
    /**
     * Seller type value that makes updateShopInformation draw star-level icons; any other type
     * shows the seller's label picture instead.
     */
    private static final int SHOP_TYPE_TAOBAO = 1;
    /**
     * Returned by getPageName, so it is also the page name passed to NodeEvent.onEnterWithParams
     * in onInitEnter.
     */
    private static final String RECOMMEND_DETAIL_PAGE_NAME = "details";
    /**
     * Message "what" code for MyHandler. startYuyueTask queues it, delayed by the model's
     * countdown in seconds, and handling it refetches the whole detail.
     */
    private final static int HANDLER_YUYUE_TO_MIAOSHA = 1;
    /**
     * 淘宝协议
     */
    private DilutionsPathInterceptor jumptbInterceptor;
    /**
     * Set from the response's bottom_btn in updateData.
     */
    private ShopDetailItemModel.BottomBtnBean mBottomModel;
    /**
     * Numeric id from the response, used for the presenter's add and cancel collection calls.
     */
    private long mItemId;
    /**
     * Response item_id, passed to RebateStateHelper.start after a coupon or buy tap.
     */
    private String mProductItemId;

    /**
     * Read from the "pid" URI parameter; sent with every detail request and added to most
     * statistics events.
     */
    private String mPid;
    /**
     * Item id from the launching intent; it keys detail, live and rank requests and appears as
     * tbid or goods_id in statistics.
     */
    private String mItemIdStr;
    /**
     * Optional; added to events as mallid or mall_id. NodeEvent maps only receive it when it is
     * non-empty.
     */
    private String mBrandAreaId;
    /**
     * Read from the bundle int "rebate_type" (default 0) and used only in statistics; the
     * response's rebate_type field below is what gates the rebate layout.
     */
    private int mRebate_type;
    /**
     * Read from the "bi_item_type" URI parameter and reported as "type" in NodeEvent payloads.
     */
    private String shopType;
    /**
     * Binds icon and text of the share and collection bottom buttons, and holds the collected flag
     * set in updateData.
     */
    private RecommendDetailUIHelp mRecommendDetailUIHelp;
    /**
     * Wraps mRecommendAdapter and adds header views; its header count offsets adapter positions in
     * the span lookup and in switchTitle.
     */
    private WrapAdapter mWrapAdapter;

    /**
     * Rebuilt by updatePicturesData: one title row of type 1 followed by one row of type 3 per
     * description picture.
     */
    private List<ChannelViewItemModel> mViewModels;

    /**
     * Created once with two columns and added to the RecyclerView by initLayoutManager.
     */
    private RecommendItemDecorationColumns mGridItemDecoration;
    /**
     * Read from the "price_type" preference; when true, updateOriginalPrice puts the
     * original-price label in front of the struck-through price.
     */
    private boolean mOriginalPriceLabelFlag;
    /**
     * Read from the "title_cut" preference in initVariables.
     */
    private boolean mTitleOneLine;
    private LoadingView mLoadingView;
    /**
     * Pull-to-refresh goes to onPullRefresh, and load-more is ended immediately by onLoadMore.
     */
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;

    /**
     * Reset 350 ms after refreshing stops, in resetPullRefresh.
     */
    private RefreshHeader mRefreshHeader;
    private LoaderImageView mShopLogo;
    /**
     * Square size in pixels used when loading the shop logo.
     */
    private int mShopLogoSize;
    /**
     * Two-span grid built in initLayoutManager; switchTitle also reads its first visible position.
     */
    private GridLayoutManager mGridLayoutManager;

    /**
     * Coupon strip in the info header. It starts GONE, is shown by updateCouponLayout, and carries
     * a tag marking that its exposure was already sent.
     */
    private LinearLayout mCouponLayout;
    /**
     * The footer root; showContents hides it together with the list while the loading view is up.
     */
    private View mBottomView;
    /**
     * Buy button container. Its background follows the item status, and it is also the view passed
     * to the tap throttle check.
     */
    private LinearLayout bottomRight;
    /**
     * Buy label. It is GONE when handlerBottomBtnText finds no text to show.
     */
    private TextView mTvBuy;

    /**
     * Gets its skin background once in initViewRes.
     */
    private RelativeLayout mLlBottomContent;
    private TextView mShopName;
    private TextView mShopBtn;
    private RelativeLayout mShopContainer;
    /**
     * Running pixel width of the text tags added so far; reset to 0 by updateTags before each
     * rebuild.
     */
    private int mTagRightEdge;
    private LinearLayout mShopLevelsContainer;
    private LinearLayout mShopEvaluateContainer;
    private LinearLayout mTagsContainer;

    /**
     * Current collected state. clickTopAndBottomBtn reads it to choose between add and cancel, and
     * updateCollectionView rewrites it.
     */
    private boolean isCollection;
    private ImageView mIvBottomShare;
    private ImageView mIvCollection;
    private TextView mTvCollection;
    private TextView mTvBottomShare;
    /**
     * Collection button; hidden entirely when the response's collect.is_show is false.
     */
    private LinearLayout mLlCollection;
    private LinearLayout mLlShareTab;

    /**
     * True when the response's is_young is 1; showShareDialog then sends the "wool_detail" type
     * instead of "item_detail".
     */
    private boolean isSheepDetail;
    /**
     * Set to 2 on each updateData and passed to the share dialog both when it is built and on each
     * show.
     */
    private int mRightButtonType;

    /**
     * Title bar has two pairs of icons (these and mRlLeft/mRlRight); onClick treats each left or
     * right pair the same way.
     */
    private ImageView mIvTitleLeft;
    private ImageView mIvTitleRight;
    private ImageView mRlLeft;
    private ImageView mRlRight;

    /**
     * Share dialog, cached while the share URI stays the same (see dialogShareUri).
     */
    private EcoRecommendDetailDialog dialog;
    /**
     * Share URI the cached dialog was built with; a different URI forces a new dialog.
     */
    private String dialogShareUri;
    /**
     * Built lazily by initRebateStateLayout once the rebate layout may be shown; on later calls
     * its state is reset to "default".
     */
    private RebateStateHelper mRebateStateHelper;

    private LoaderImageView imgShopType;

    /**
     * Stays false until the coupon strip or buy button is tapped; initRebateStateLayout shows
     * nothing while it is false.
     */
    private boolean canShowRebateLayout = false;
    /**
     * Guards onResume so header inflation, listeners and the first request happen once per
     * fragment instance.
     */
    private boolean initData = false;
    /**
     * Read from the "act_type" URI parameter in initItemID, empty until then; reported as
     * activity_type and passed to the stock check.
     */
    private String actType = "";
    /**
     * Counter for live-icon exposures. Each one gets a distinct model name, so the first is
     * "live_window1" and the second "live_window2".
     */
    int operateTime;

    /**
     * 顶部悬浮title
     */
    private View mStickyTopTitle;
    /**
     * Title text; switchTitle toggles it between two captions as the list scrolls past the
     * headers.
     */
    private TextView mTvTitle;
    private LoaderImageView imgTitleTag;
    /**
     * Gradient cover above the list. mHelper drives it while scrolling, and initView sets its top
     * padding from the status bar height.
     */
    private RelativeLayout mGradientView;
    /**
     * Tracks total scroll for the gradient cover; onKeyTopClick and onNewIntent reset its total to
     * 0 whenever they jump to the top.
     */
    private ObservableViewHelper mHelper;

    /**
     * Rebate status area in the info header; stays null until initHeader runs, so
     * initRebateStateLayout returns early before then.
     */
    private View mRebateStateLayout;
    /**
     * Height, from a dimension resource, of picture tags built by initTagImageView.
     */
    private int mImageTagHeight;
    /**
     * Width budget for picture tags: screen width minus twice the header padding, minus a further
     * 10 px when a purchase hint is shown.
     */
    private int mMaxTagsRightEdge;
    /**
     * Starts at the same screen-width budget. updateTitles subtracts the purchase hint and
     * original price widths to decide whether the original-price label fits; initTagTextView also
     * tests text tags against it.
     */
    private int mMaxOriginalPriceRightEdge;
    /**
     * Scroll distance of two screen heights; once mScrolledOffsets reaches it, the back-to-top
     * button is shown.
     */
    private int mOneMorePageOffsets;
    /**
     * One icon per block of five shop levels: levels 1–5 use index 0 and levels 16–20 use index 3.
     */
    private int[] mStarIconRes = {R.drawable.icon_shop_level_red, R.drawable.icon_shop_level_blue, R.drawable.icon_shop_level_blue_top, R.drawable.icon_shop_level_golden};
    /**
     * Star icons per block; also the most icons initShopStarLevels draws.
     */
    private final static int MAX_STAR_ITEMS = 5;
    /**
     * Highest level getStarIconRes maps; higher levels return 0.
     */
    private final static int MAX_LEVELS = 20;
    /**
     * 评价标签背景
     */
    private int[] mShopEvaluates = {R.drawable.bg_red_corner, R.drawable.bg_orange_corner, R.drawable.bg_green_corner};
    /**
     * 分数颜色
     */
    private int[] mShopScoreColors = {R.color.tv_shop_score_high, R.color.tv_shop_scores_middle, R.color.tv_shop_scores_low};

    /**
     * 顶部图片头部
     */
    private View mHeaderBanner;
    /**
     * Owns the picture/video banner. Its video is released before each rebind and in onDestroy.
     */
    private DetailBannerHelper mBannerHelper;
    /**
     * Spacer shown only together with the live recommendation row.
     */
    private View mRecommendSpace;

    /**
     * 直播控件
     */
    private LinearLayout ll_live_content;
    private TextView tv_detail_live_title;
    private RecyclerView recycle_live;
    /**
     * Horizontal adapter for live recommendations, created once in initHeader and refilled by
     * updateLiveRecommend.
     */
    private NewLiveRecommendAdapter liveRecommendAdapter;

    /**
     * 底部固定几个按钮
     */
    private TextView mTvVipTips;
    /**
     * 商品信息
     */
    private TextView mMainTitle;
    private TextView mTvVipPriceStr;
    private TextView mVipPrice;
    private TextView mOriginalPrice;
    private TextView mOriginalPriceStr;
    private TextView mPostTips;
    /**
     * Supply description under the regular price; tv_fast_save_hint shows the same text in the
     * limited-sale style.
     */
    private TextView tv_save_hint;
    private TextView tv_fast_save_hint;
    /**
     * 优惠券相关
     */
    private TextView mCouponPrice;
    private TextView mTvYuanCoupon;
    private TextView mCouponPeriodDate;
    private TextView mTvImmediatelyCoupon;

    /**
     * 店铺信息
     */
    private View mShopContainerSeparator;
    /**
     * Sum of scroll dy since the last jump to top; compared with mOneMorePageOffsets to toggle the
     * back-to-top button.
     */
    private int mScrolledOffsets;
    /**
     * Holds the picture-detail rows; its view type 4 takes one of the two grid spans.
     */
    private NewGoodsDetailAdapter mRecommendAdapter;
    /**
     * Created in initLogic; every network call and its callbacks go through it.
     */
    private GoodsDetailPresenter mPresenter;

    /**
     * Sorted map of all URI call parameters from "uri-call-all". It is copied into detail
     * requests, the share JSON, the promotion dialogs and calculatePrice.
     */
    private Map<String, String> paramsMap;

    /**
     * Divider passed to mHelper on each scroll.
     */
    private View viewTabLayoutLine;
    /**
     * 直播间  配置
     */
    private String is_hidden_live_win = null;
    /**
     * Null unless live_mute was "on" (FALSE) or "off" (TRUE); handed to the live player managers
     * and to playLive.
     */
    private Boolean protocolVoiceControl = null;

    /**
     * Latest detail model. onResume and onNewIntentRefreshData put an empty model here before
     * requesting, and changePromotionResult edits it in place.
     */
    private ShopDetailItemModel mTabModel;
    /**
     * Response rebate type, stored in updateHeaderContents; initRebateStateLayout only considers
     * showing the rebate layout when it is above 0.
     */
    private int rebate_type;
    /**
     * Created in initLogic; carries the reservation refresh and the delayed reload, and onDetach
     * clears it.
     */
    private MyHandler mHandler;
    private MessageQueue.IdleHandler mIdleHandler;

    /**
     * 底部按钮点击
     */
    private View.OnClickListener mBottomListener = v -> onBottomBtnClick(v);

    /**
     * 详情推荐曝光，item曝光
     */
    private NewGoodsDetailAdapter.ExposureRecordListener mExposureListener = (index, holderModel) -> onItemExposure(index, holderModel);

    /**
     * Also used as the NodeEvent page name when entering the page.
     */
    @Override
    public String getPageName() {
        return RECOMMEND_DETAIL_PAGE_NAME;
    }

    /**
     * Returns false because the fragment reports render completion itself, in updateData and in
     * the no-data branch of updateLoading.
     */
    @Override
    public boolean autoPostPageRender() {
        return false;
    }

    public void onEventMainThread(DetailBackEvent event) {
    }

    /**
     * The bundle is attached as arguments; initVariables reads the item parameters from the host
     * activity's intent, not from these arguments.
     */
    public static EcoGoodsDetailFragment newInstance(Bundle bundle) {
        EcoGoodsDetailFragment fragment = new EcoGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a level in 1..20 to an icon by its block of five. Level 5 gives 5/5-1=0, level 6 gives
     * 6/5=1, level 13 gives 2 and level 20 gives 3. Levels outside 1..20, or an empty icon array,
     * return 0.
     */
    private int getStarIconRes(int level) {
        if (mStarIconRes.length > 0 && level >= 1 && level <= MAX_LEVELS) {
            int index = 0;
            // A multiple of five is the last level of its block, so it is moved down one block;
            // otherwise level 10 would give index 2 instead of 1.
            if (level % MAX_STAR_ITEMS == 0) {
                index = level / MAX_STAR_ITEMS - 1;
            } else {
                index = level / MAX_STAR_ITEMS;
            }
            // Clamps the index to 0..length-1, so a shorter icon array still yields a valid entry.
            index = index >= 0 ? (index >= mStarIconRes.length ? mStarIconRes.length - 1 : index) : 0;
            return mStarIconRes[index];
        }
        return 0;
    }

    /**
     * 底部按钮点击事件处理
     *
     * @param v
     */
    private void onBottomBtnClick(View v) {
        // Routes the three footer views: share and collection go to clickTopAndBottomBtn with
        // their position codes, and the buy container runs its own checks.
        int id = v.getId();
        if (id == R.id.ll_share_tab) {
            clickTopAndBottomBtn(4, "001002");
        } else if (id == R.id.ll_collection) {
            clickTopAndBottomBtn(3, "001001");
        } else if (id == R.id.ll_bottom_right) {
            // Buy checks run in order: connectivity, tap throttle, sold-out status 3, then the
            // stock check. The first to fail stops the click, and any exception is only logged.
            try {
                if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
                    return;
                }
                // Returns when ViewUtil.isThrottledLong returns true for this view and tag, so
                // repeated taps do not open the link twice.
                if (ViewUtil.isThrottledLong(bottomRight, R.id.recommend_foot_vip_click_tags)) {
                    return;
                }
                if (isYishouqing()) {//已售罄，不触发事件
                    return;
                }
                //全局库存判断
                if (mTabModel != null && (mTabModel.status == 1 || mTabModel.status == 2)
                        && mTabModel.stock != null && StringUtils.isNotEmpty(mTabModel.stock.stock_id)) {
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
     * Jumps to the top and also hides the gradient cover and zeroes mHelper's scroll total, so the
     * cover state matches the list position.
     */
    private void onKeyTopClick() {
        scrollToTop();
        ViewUtil.setVisible(mGradientView, false);
        mHelper.setTotalDy(0);
    }

    /**
     * 刷新
     */
    private void onPullRefresh() {
        // Passing isError true makes a lost connection during the request show a toast instead of
        // replacing the page with the no-network view. The refresh header is started after the
        // request is issued, and onFetchDataCompleted stops it.
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, true)) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            requestItemDetailData(true, mItemIdStr);

            mSwipeToLoadLayout.setRefreshing(true);
            mRefreshHeader.refreshHeadder();
        } else {
            // Without a network the spinner is stopped immediately, because no fetch will arrive
            // to call onFetchDataCompleted.
            resetPullRefresh();
        }
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // There is no paging; any load-more gesture is cancelled at once.
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * 优惠券领取
     *
     * @param v
     */
    private void onCouponClick(View v) {
        // Opens the coupon link after the throttle, network and sold-out checks. Before leaving it
        // sends NodeEvent and GA click events and arms the rebate layout.
        if (ViewUtil.isThrottledLong(mCouponLayout, R.id.layout_coupon_click_tags)) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
            return;
        }
        if (isYishouqing()) {//已售罄，不触发事件
            return;
        }
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        // Arms the rebate layout before initRebateStateLayout runs, so its state helper starts
        // tracking this item when the user leaves for the coupon page.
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
        //GA统计
        gaCoupon(2);
        EcoUriHelper.openUri(QuavolixFramework.getContext(), mTabModel.redirect_url);
    }

    /**
     * Taps while the view already shows the loading status are ignored, so one retry request is in
     * flight at a time.
     */
    private void onLoadingRetry(View v) {
        // 111101：加载中
        if (mLoadingView.getStatus() != 111101) {
            mLoadingView.setStatus(111101);
            requestItemDetailData(false, mItemIdStr);
        }
    }

    /**
     * Position 1 opens home, 2 opens the cart (the response's URL or the default cart), 3 toggles
     * collection and 4 opens the share dialog. The string is the position code reported in
     * statistics.
     */
    public void clickTopAndBottomBtn(int position, String positionStr) {
        switch (position) {
            case 1:
                //首页
                addClickBtnStatistics(1, positionStr);
                EcoUriHelper.openUri(QuavolixFramework.getContext(), EcoScheme.HOME_URI);
                break;
            case 2:
                //购物车
                addClickBtnStatistics(2, positionStr);
                // A cart URL from the response takes priority; without one the default cart is
                // opened with an empty argument.
                if (mTabModel != null && !TextUtils.isEmpty(mTabModel.shop_cart_redirect_url)) {
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), mTabModel.shop_cart_redirect_url);
                } else {
                    EcoActivityCtrl.getInstance().openTaeCart(QuavolixFramework.getContext(), "");
                }
                break;
            case 3:
                //收藏
                if (!NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.showToastByResIdAsync(getApplicationContext(), R.string.network_error_no_network);
                    return;
                }

                // having_toast is computed before the bubble is hidden below; it is 1 only if the
                // bubble was on screen at the moment of the tap.
                addClickBtnStatistics(3, positionStr, 2,
                        consCollectionTips != null && consCollectionTips.getVisibility() == View.VISIBLE ? 1 : 0);
                //GA统计
                HashMap<String, Object> gaParams = new HashMap<>();
                if (mTabModel != null && mTabModel.bi_data != null) {
                    gaParams.putAll(mTabModel.bi_data);
                }
                gaParams.put("goods_id", mItemIdStr);
                // The type value is "是" when the bubble is visible and "否" otherwise.
                gaParams.put("type", ViewUtil.isVisible(consCollectionTips) ? "是" : "否");

                if (mTabModel != null && mTabModel.bi_item_data != null) {
                    gaParams.put("goods_info", mTabModel.bi_item_data);
                }
                EcoGaManager.getInstance().sendDismissEvent("collection", gaParams);

                // Any tap on the collection button dismisses the bubble for good, because
                // updateCollectionTips has already stored it as shown.
                ViewUtil.setVisible(consCollectionTips, false);

                // Logged-in users toggle on isCollection. After a login prompt succeeds the item
                // is always added, never cancelled. The presenter reports back through
                // updateCollectionView.
                if (EcoUserManager.getInstance().isLogin2()) {
                    if (isCollection)
                        mPresenter.cancelCollection(mItemId);
                    else
                        mPresenter.addCollection(mItemId);
                } else {
                    EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, new LoginListener() {
                        @Override
                        public void onLoginFailed(Activity activity) {
                            super.onLoginFailed(activity);
                        }

                        @Override
                        public void onSuccess(int source, HashMap otherInfo) {
                            super.onSuccess(source, otherInfo);
                            mPresenter.addCollection(mItemId);
                        }
                    });

                }
                break;
            case 4:
                //分享
                addClickBtnStatistics(4, positionStr);
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one NodeEvent "button" action. opreate is 1 for a show and 2 for a click; having_toast
     * is added only for the collection button (type 3).
     */
    private void addClickBtnStatistics(int buttonType, String position, int opreate, int hasToast) {
        Map<String, Object> params = new HashMap<>(2);
        if (buttonType == 1) {
            params.put("type", "index");
        } else if (buttonType == 2) {
            params.put("type", "shoppingcart");
        } else if (buttonType == 3) {
            params.put("type", "collection");
            params.put("having_toast", hasToast);
        } else if (buttonType == 4) {
            params.put("type", "share");
        }
        params.put("position", position);
        params.put("opreate", opreate);//1展示，2点击
        params.put("tbid", mItemIdStr);
        NodeEvent.sendActionWithParams("button", params);
    }

    /**
     * Shortcut for a click event with having_toast 0.
     */
    private void addClickBtnStatistics(int buttonType, String position) {
        addClickBtnStatistics(buttonType, position, 2, 0);
    }

    /**
     * Installs the share-type listener on the current dialog; showShareDialog calls it after every
     * show. Each tapped share target is reported under a Chinese label.
     */
    private void addShareDoStatistics() {
        if (dialog != null) {
            dialog.setShareTypeClick(new EcoTaeItemShareDialog.ShareTypeClick() {
                @Override
                public void onShareTypeClick(View view) {
                    try {
                        // The cancel button skips the NodeEvent "share" action but still sends the
                        // GA event, with an empty type.
                        if (view.getId() != R.id.eco_tae_share_cancel) {
                            NodeEvent.sendAction("share");
                        }
                        String type = "";
                        if (view.getId() == R.id.eco_tae_share_wechat) {
                            type = "微信好友";
                        } else if (view.getId() == R.id.eco_tae_share_wechat_circle) {
                            type = "微信朋友圈";
                        } else if (view.getId() == R.id.eco_tae_share_qq) {
                            type = "QQ好友";
                        } else if (view.getId() == R.id.eco_tae_share_weibo_circle) {
                            type = "微博";
                        } else if (view.getId() == R.id.eco_tae_share_qq_circle) {
                            type = "QQ空间";
                        } else if (view.getId() == R.id.eco_tae_share_copy) {
                            type = "复制链接";
                        } else if (view.getId() == R.id.eco_cart) {
                            type = "购物车";
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        if (mTabModel != null && mTabModel.bi_data != null) {
                            params.putAll(mTabModel.bi_data);
                        }
                        params.put("goods_id", mItemIdStr);
                        params.put("type", type);
                        if (mTabModel != null && mTabModel.bi_item_data != null) {
                            params.put("goods_info", mTabModel.bi_item_data);
                        }
                        EcoGaManager.getInstance().sendDismissEvent("share", params);
                    } catch (Exception e) {
                        LogUtils.logError(getClass().getSimpleName(), e);
                    }
                }
            });
        }
    }

    /**
     * Statistics run inside try/catch so a failure there (for example a null mTabModel) cannot
     * stop the shop page from opening. The NodeEvent parameters are set with addParam before the
     * action is sent.
     */
    private void onShopClick(final ShopDetailItemModel.SellerBean bean, View v) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            Map<String, Object> itemBiData = mTabModel.bi_item_data;
            if (itemBiData != null) {
                params.put("goods_info", itemBiData);
            }
            params.put("shopid", bean.id);
            params.put("pid", mPid);
            params.put("goods_id", mItemIdStr);
            EcoGaManager.getInstance().sendEventWithPending("store", params, bean.redirect_url);
            NodeEvent.getInstance().addParam("shopid", bean.id);
            NodeEvent.getInstance().addParam("tbid", mItemIdStr);
            NodeEvent.sendAction("store");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        //跳转店铺
        EcoUriHelper.openUri(QuavolixFramework.getContext(), bean.redirect_url);

    }

    /**
     * isBooked codes come from handleCalendarRemind: 1 and 2 for add success and failure, 3 and 4
     * for delete success and failure. Nothing is sent without a model.
     */
    private void biBookedButton(int isBooked, ShopDetailItemModel model) {
        if (model == null) {
            return;
        }
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        params.put("is_booked", isBooked);
        params.put("goods_id", model.item_id);
        NodeEvent.sendActionWithParams("booked_button", params);
    }

    /**
     * GA优惠券事件
     *
     * @param type 1 曝光, 2 点击
     */
    private void gaCoupon(int type) {
        // type 1 sends an exposure event. Any other value sends a pending click event tied to
        // redirect_url and adds extra_allowance. Nothing is sent before a model exists.
        if (mTabModel != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("goods_id", mItemIdStr);
            params.put("goods_title", mTabModel.name);
            params.put("pid", mPid);
            params.put("mall_id", mBrandAreaId);
            params.put("goods_info", mTabModel.bi_item_data);
            if (type == 1) {
                EcoGaManager.getInstance().sendExposureEvent("getcoupon", params);
            } else {
                params.put("extra_allowance", mTabModel.extra_allowance);
                EcoGaManager.getInstance().sendEventWithPending("getcoupon", params, mTabModel.redirect_url);
            }
        }
    }

    /**
     * GA支付按钮事件
     *
     * @param type 2 点击, 其他 非跳转事件
     */
    private void gaPayButton(int type) {
        // type 2 sends a pending click tied to redirect_url. The reservation and stock paths pass
        // 3, which sends a dismiss event without navigation. The type field is getTypeStr of the
        // current status.
        if (mTabModel != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("goods_id", mItemIdStr);
            params.put("goods_title", mTabModel.name);
            params.put("pid", mPid);
            params.put("mall_id", mBrandAreaId);
            params.put("type", getTypeStr(mTabModel.status));
            params.put("goods_info", mTabModel.bi_item_data);
            params.put("extra_allowance", mTabModel.extra_allowance);
            if (type == 2) {
                EcoGaManager.getInstance().sendEventWithPending("payment", params, mTabModel.redirect_url);
            } else {
                EcoGaManager.getInstance().sendDismissEvent("payment", params);
            }
        }

    }

    //活动banner ga统计
    private void gaSaleBanner(int type, ShopDetailItemModel.itemDetailBannerModel saleModel) {
        // The banner's own bi_data is merged last, so its keys replace goods_id or pid if they
        // share a name. Callers pass a non-null model, because the banner is only shown for one.
        HashMap<String, Object> gaParams = new HashMap<>();
        gaParams.put("goods_id", mItemIdStr);
        gaParams.put("pid", mPid);

        Map<String, Object> activityBidata = saleModel.bi_data;
        if (activityBidata != null) gaParams.putAll(activityBidata);

        if (type == 1) {
            EcoGaManager.getInstance().sendExposureEvent("marketing", gaParams);
        } else {
            EcoGaManager.getInstance().sendEventWithPending("marketing", gaParams, saleModel.redirect_url);
        }
    }

    /**
     * 弹窗标题
     *
     * @return 弹窗标题，无则为空
     */
    private String getPopTitle(final ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon coupon) {
        // Null coupons give "" so the choose dialogs always get a non-null title.
        if (coupon != null) {
            return coupon.pop_title;
        }
        return "";
    }

    /**
     * 展示优惠券抵扣部分
     */
    private RelativeLayout rlBalanceItem, rlRpItem;
    private LinearLayout llRpContent, llRpHintContent, llBalanceHintContent;
    private TextView tvBalanceTitle, tvRpTitle, tvChooseRedpacketBalance, tvChooseRedpacket;
    private ImageView imgRpArrow, imgBalanceArrow, imgBalanceRule, imgRpRule;

    private TextView tvRedPacketTips;

    /**
     * 用户选择的金额
     */
    private String amount;
    /**
     * 用户选择的优惠券ID
     */
    private int user_coupon_id;
    /**
     * Red packet picked in the dialog; null makes calculatePrice send coupon_id 0.
     */
    private DetailRedPacketModel.AvailableCouponList userChoosesCoupon;

    /**
     * Copies every routing parameter into the JSON object. Callers put fixed keys first, so a
     * routing parameter with the same name replaces them; a null map adds nothing.
     */
    private void getUrlParamsMap(JSONObject jsonObject) throws JSONException {
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry != null) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Indents the first line of the title by the tag width so the tag image can sit over that
     * space. Example: a 34dp tag at density 3 is 102 px, plus 12 px for 4dp, giving a 114 px
     * first-line margin; later lines have none.
     */
    private SpannableString getSpannableString(String title, int iconWidth) {
        if (iconWidth != 0) {//iconWidth为0，则没有图片显示，不用添加间隙
            iconWidth = iconWidth + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4);//添加4dp误差范围
        }
        SpannableString spStr = new SpannableString(title);
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(iconWidth, 0);
        spStr.setSpan(span, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Default request: keeps the current list (refreshAll false) and shows the loading UI.
     */
    private void requestItemDetailData(boolean isError, String itemId) {
        requestItemDetailData(isError, itemId, false, true);
    }

    /**
     * Offline with isError true shows only a toast and keeps the page. Otherwise the list and
     * footer are hidden for the no-network view. Online, the detail and live recommendations are
     * both requested.
     */
    private void requestItemDetailData(boolean isError, String itemId, boolean refreshAll, boolean showLoading) {
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            if (isError) {
                ToastUtils.showToastDefault(getActivity(), getResources().getString(R.string.network_error_no_network));
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                showContents(false);
                // 111101：加载中，30300001：无网络
                if (mLoadingView.getStatus() == 111101) {
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(30300001);
                            }
                        }
                    }, 2000L);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            // TreeMap keeps the keys sorted. item_id and pid are put after the routing parameters,
            // so they override any same-named entries.
            TreeMap<String, String> params = new TreeMap<>();
            if (paramsMap != null) {
                params.putAll(paramsMap);
            }
            params.put("item_id", itemId);
            params.put("pid", mPid);
            mPresenter.requestGoodsDetail(isError, params, true, refreshAll, showLoading);
            mPresenter.requestLiveRecommend(itemId);
        }
    }

    /**
     * 判断库存状态是否有效
     *
     * @param status
     * @return
     */
    private boolean checkTypeInvalid(int status) {
        // Returns true exactly for statuses 1 through 4; 0 and anything else give false.
        if (status == 1 || status == 2 || status == 3 || status == 4) {
            return true;
        }
        return false;
    }

    private String getTypeStr(int status) {
        // Status 1 and 2 are the reservation and flash-sale states, 3 the sold-out state. Status 4
        // and unknown values fall back to the same label as 0.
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

    /**
     * Hides the back-to-top button and zeroes the scroll sum before scrolling, so onScrolled
     * counts from 0 again.
     */
    private void scrollToTop() {
        mEcoKeyTopView.hideBaseLayout();
        mScrolledOffsets = 0;
        ecoKeyTopAction(mRecyclerView, false);
    }

    private void resetPullRefresh() {
        // Only acts while refreshing; the header reset waits 350 ms, and the null check covers a
        // view released in that time.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mRefreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshHeader != null) {
                        mRefreshHeader.reset();
                    }
                }
            }, 350L);
        }
    }

    /**
     * 收藏引导气泡
     */
    private TextView mTvCollectionTips;
    /**
     * 收藏引导气泡容器
     */
    private ConstraintLayout consCollectionTips;

    /**
     * Makes updateData send the collection exposure at most once per fragment instance.
     */
    private boolean collectionHasExposure = false;

    /**
     * Shows the collection bubble at most once per user id, stored under "collection_tips" plus
     * the id. Each call that gets past the early returns also sends a button-show event, with
     * having_toast 1 only when the bubble appears.
     */
    private void updateCollectionTips(CollectTipModel collectTip, boolean isCanCollection) {
        if (!isCanCollection || collectTip == null) {
            ViewUtil.setVisible(consCollectionTips, false);
            //GA统计
            addClickBtnStatistics(3, "001001", 1, 0);
            return;
        }
        // An already visible bubble is left alone, so rebinding after a promotion change does not
        // resend the show event.
        if (ViewUtil.isVisible(consCollectionTips)) {
            return;
        }
        String data = String.valueOf(EcoUserManager.getInstance().getRealUserId2());
        // The key includes the user id, so another account on the same device still sees the
        // bubble once.
        String key = "collection_tips" + data; //每个用户只弹一次
        boolean hasShow = EcoSPHepler.getShareInstance().getBoolean(key, false);

        String tipStr = EcoStringUtils.orEmptyString(collectTip.tip_str);
        //1）收藏气泡，是否是第一次展示。2）is_active是否可以展示气泡，3）气泡文案是否为空
        if (!hasShow && collectTip.is_active && !TextUtils.isEmpty(tipStr)) {
            mTvCollectionTips.setText(tipStr);
            ViewUtil.setVisible(consCollectionTips, true);
            // Stored as shown at display time, not on dismissal, so leaving the page does not
            // bring it back.
            EcoSPHepler.getShareInstance().putBoolean(key, true);
            //GA统计
            addClickBtnStatistics(3, "001001", 1, 1);
        } else {
            ViewUtil.setVisible(consCollectionTips, false);
            //GA统计
            addClickBtnStatistics(3, "001001", 1, 0);
        }
    }

    /**
     * 拼接购买字段
     *
     * @param price       价格
     * @param vipPriceStr 价格前缀文案
     * @return
     */
    private String buildBuyStr(String price, String vipPriceStr) {
        // Joins the prefix (if any), a space resource, the price symbol resource and the formatted
        // price. A null prefix and null price leave just the space and symbol.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(vipPriceStr)) {
            stringBuilder.append(vipPriceStr);
        }
        stringBuilder.append(getString(R.string.str_space));
        stringBuilder.append(getString(R.string.clipboard_price_symbol));
        if (!TextUtils.isEmpty(price)) {
            stringBuilder.append(EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + price)));
        }
        return stringBuilder.toString();
    }

    /**
     * 底部按钮赋值
     *
     * @param model
     */
    private void updateFooterBtn(ShopDetailItemModel model) {
        // Order matters: the button text decides the tips' size and margin, and the vip price
        // decides whether the tips show and how mTvBuy is offset. Example: text present and
        // vip_price "0" shows mTvBuy, hides the tips and sets mTvBuy's top margin to 0.
        if (model == null) {
            return;
        }
        handlerOutStockTip(model);
        handlerBottomBg(model);
        // Both bottom buttons get their default look first, with collection as the initial label;
        // updateCollectionView changes it after a toggle.
        mRecommendDetailUIHelp.bindBottomButton(mTvBottomShare, mIvBottomShare, 4, "");
        //初始文案为收藏
        mRecommendDetailUIHelp.bindBottomButton(mTvCollection, mIvCollection, 3, "");
        LinearLayout.LayoutParams params = null;
        boolean bottomBtnStr = handlerBottomBtnText(model);
        params = (LinearLayout.LayoutParams) mTvVipTips.getLayoutParams();
        if (bottomBtnStr) {
            mTvBuy.setVisibility(View.VISIBLE);
            mTvVipTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // With a visible button label, the tips line shrinks to 11sp... no, grows to 16sp here
            // and is pulled up 2dp to sit tight under it.
            params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dp_value_2);
        } else {
            mTvBuy.setVisibility(View.GONE);
            mTvVipTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            params.topMargin = 0;
        }
        mTvVipTips.setLayoutParams(params);
        boolean isHasVipPrice = false;
        try {
            // A vip_price that fails to parse is logged and treated as no vip price.
            if (model.bottom_btn != null && !TextUtils.isEmpty(model.bottom_btn.vip_price) && Float.parseFloat(model.bottom_btn.vip_price) > 0) {
                isHasVipPrice = true;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

        params = (LinearLayout.LayoutParams) mTvBuy.getLayoutParams();
        if (isHasVipPrice) {
            mTvVipTips.setVisibility(View.VISIBLE);
            mTvVipTips.setText(buildBuyStr(model.bottom_btn.vip_price, model.bottom_btn.vip_price_str));
            params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dp_value_2);
        } else {
            mTvVipTips.setVisibility(View.GONE);
            params.topMargin = 0;
        }
        mTvBuy.setLayoutParams(params);

        // Clickability is restored on every bind, so states that change it elsewhere are reset
        // once fresh data arrives.
        mCouponLayout.setClickable(true);
        bottomRight.setClickable(true);

        mTvBuy.setTextColor(getResources().getColor(R.color.white_a));
        mTvVipTips.setTextColor(getResources().getColor(R.color.white_a));
        //收藏icon是否能展示 商家配置。控制整个收藏layout
        boolean isShowCollect = model.collect.is_show;
        mLlCollection.setVisibility(isShowCollect ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部背景
     *
     * @param model
     */
    private void handlerBottomBg(ShopDetailItemModel model) {
        // Status 0 uses the default buy background, 1 and 2 their own, and 3 a faded one plus a
        // different coupon background. Unknown statuses keep the default, and a model without
        // bottom_btn leaves both backgrounds unchanged.
        try {
            if (model.bottom_btn != null) {
                int layoutBg = R.drawable.shape_bottom_detail_buy_btn;
                int couponBg = R.drawable.clipboard_all_text_bg_new;
                if (model.status == 0) {
                    layoutBg = R.drawable.shape_bottom_detail_buy_btn;
                } else if (model.status == 1) {
                    layoutBg = R.drawable.btn_bg_goods_detailt_yugao;
                } else if (model.status == 2) {
                    layoutBg = R.drawable.btn_bg_goods_detailt_miaosha;
                } else if (model.status == 3) {
                    layoutBg = R.drawable.btn_bg_goods_detailt_shouqing;
                    couponBg = R.drawable.btn_goods_detail_quan;
                }
                if (null != bottomRight) {
                    if (model.status == 3) {
                        Drawable drawable = SkinManager.getInstance().getDrawable(layoutBg);
                        if (null != drawable) {
                            // mutate() gives this view its own drawable state, so the alpha of 112
                            // (out of 255) does not fade other users of the same resource.
                            Drawable res = drawable.mutate();
                            res.setAlpha(112);
                            bottomRight.setBackground(res);

                            // Runs before the coupon background below is set, which then replaces
                            // it in every case.
                            setCouponLayoutBg();
                        } else {
                            bottomRight.setBackgroundResource(layoutBg);
                        }
                    } else {
                        bottomRight.setBackgroundResource(layoutBg);
                    }
                }

                if (null != mCouponLayout) {
                    mCouponLayout.setBackgroundResource(couponBg);
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void setCouponLayoutBg() {
        // Only the main app variant gets this coupon background.
        if (App.isMainApp()) {
            mCouponLayout.setBackgroundResource(R.drawable.clipboard_all_text_bg_new);
        }
    }

    /**
     * 售罄文案
     *
     * @param model
     */
    private void handlerOutStockTip(ShopDetailItemModel model) {
        // Shown on every footer bind, which also includes promotion changes and reminder toggles,
        // not only the first load.
        if (StringUtils.isNotEmpty(model.out_stock_tip)) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), model.out_stock_tip);
        }
    }

    /**
     * 底部按钮显示文案
     *
     * @param model
     * @return 底部文案是否有设置内容
     */
    private boolean handlerBottomBtnText(ShopDetailItemModel model) {
        // A status 1 item with a saved calendar reminder gets the cancel caption, which replaces
        // button_str. Returns whether any caption was set.
        boolean bottomBtnStr = false;
        try {

            if (model.bottom_btn != null) {
                if (model.status == 1 && hasCalendarEvent(model)) {
                    mTvBuy.setText("取消预约");
                    bottomBtnStr = true;
                }
                if (!bottomBtnStr && StringUtils.isNotEmpty(model.bottom_btn.button_str)) {
                    mTvBuy.setText(model.bottom_btn.button_str);
                    bottomBtnStr = true;
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return bottomBtnStr;
    }

    /**
     * A reminder counts as set when the preference stored under the calendar id holds a positive
     * long; a missing key reads as 0.
     */
    private boolean hasCalendarEvent(ShopDetailItemModel models) {
        return models != null && StringUtils.isNotEmpty(models.calendar_id)
                && EcoSPHepler.getShareInstance().getLong3(models.calendar_id, 0) > 0L;
    }

    /**
     * 购买按钮点击，预约状态下处理日历提醒
     */
    private void clickBottomRight() {
        // Always sends the NodeEvent payment action first. A status 1 item with a calendar id
        // toggles its reminder and stays on the page; everything else closes the progress dialog
        // and opens the purchase link.
        try {
            biNodePayMment();
            if (mTabModel != null && mTabModel.bottom_btn != null) {
                if (mTabModel.status == 1 && StringUtils.isNotEmpty(mTabModel.calendar_id)) {
                    if (hasCalendarEvent(mTabModel)) {
                        mPresenter.requestCalendarRemind(mTabModel.calendar_id, false);
                    } else {
                        mPresenter.requestCalendarRemind(mTabModel.calendar_id, true);
                    }
                    gaPayButton(3);
                    return;
                }
            }
            // Closes any progress dialog left open by the stock check before leaving the page.
            loading(false);
            clickVipPrice();
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void biNodePayMment() {
        //点击购买调用埋点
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
     * 购买按钮点击事件
     */
    private void clickVipPrice() {
        // Opens redirect_url and then arms the rebate layout, so its state helper starts for this
        // item while the user is on the purchase page.
        if (mTabModel != null) {
            gaPayButton(2);
            String redirectUrl = mTabModel.redirect_url;
            EcoUriHelper.openUri(QuavolixFramework.getContext(), redirectUrl);

            if (!canShowRebateLayout) {
                canShowRebateLayout = true;
            }
            initRebateStateLayout();
            if (mRebateStateHelper != null) {
                mRebateStateHelper.start(mProductItemId);
            }
        }
    }

    /**
     * 接口数据绑定
     */
    @Override
    public void updateData(ShopDetailItemModel models) {
        // A null response clears mTabModel but still reports page render. Header, pictures and
        // footer are bound before the promotion entrance so the coupon strip and entrances see
        // final values.
        mTabModel = models;
        if (models != null) {

            mItemId = models.id;
            mProductItemId = models.item_id;
            mBottomModel = models.bottom_btn;
            // is_young 1 switches the share type in showShareDialog.
            isSheepDetail = models.is_young == 1;
            mRightButtonType = 2;
            isCollection = models.collect.is_collect;
            if (mRecommendDetailUIHelp != null) {
                mRecommendDetailUIHelp.setCollected(isCollection);
            }
            updateHeaderContents(models);
            updatePicturesData(models);
            updateFooterBtn(models);
            updateCouponEntrance(models.user_promotion_coupon, true);
            // Plays only with a live URL and a running activity. An empty is_hidden_live_win
            // passes null, otherwise true only for "1".
            if (models.live != null && getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(models.live.live_play_url)) {
                //视频播放
                LiveFloatManager.getInstance().playLive(models.live.live_play_url, models.live.live_redirect_url, models.live.live_id, models.live.live_status,
                        TextUtils.isEmpty(is_hidden_live_win) ? null : Boolean.valueOf("1".equals(is_hidden_live_win)),
                        protocolVoiceControl, mItemIdStr);

            }
            if (models.live != null) {
                // The corner live icon is hidden while the floating live window is showing.
                updateLiveIcon(models.live, LiveFloatManager.getInstance().isShowing());
            }

            startYuyueTask(models);
            updateCollectionTips(models.collect_tip, models.collect != null && models.collect.is_show);
            // Collection exposure is reported once per fragment, with "是" or "否" telling whether
            // the bubble was visible at that moment.
            if (models.collect.is_show && !collectionHasExposure) {
                //GA统计
                HashMap<String, Object> gaParams = new HashMap<>();
                if (mTabModel != null && mTabModel.bi_data != null) {
                    gaParams.putAll(mTabModel.bi_data);
                }
                gaParams.put("goods_id", mItemIdStr);
                gaParams.put("type", ViewUtil.isVisible(consCollectionTips) ? "是" : "否");
                EcoGaManager.getInstance().sendExposureEvent("collection", gaParams);
                collectionHasExposure = true;
            }
        }
        onPageRenderFinished();
    }

    /**
     * 重新计算价格
     */
    private void calculatePrice() {
        // Routing parameters plus the current coupon and balance choices; a missing red-packet
        // choice is sent as coupon_id 0. The result arrives in changePromotionResult.
        Map params = new HashMap(paramsMap);
        params.put("user_coupon_id", user_coupon_id);
        params.put("balance_amount", amount);
        if (userChoosesCoupon != null) {
            params.put("coupon_id", userChoosesCoupon.coupon_id);
        } else {
            params.put("coupon_id", 0);
        }
        mPresenter.requestPromotionChange(params);
    }

    @Override
    public void changePromotionResult(ShopDetailItemChangeModel entity) {
        // Writes the new price, redirect_url and extra_allowance into mTabModel and rebinds the
        // footer, coupon strip and entrances. Entrance exposure is off here, so exposure events
        // only come from full loads.
        if (entity == null) {
            return;
        }
        ShopDetailItemModel model = mTabModel;
        if (model.bottom_btn != null) {
            model.bottom_btn.vip_price = entity.vip_price;
        }
        model.redirect_url = entity.redirect_url;
        model.extra_allowance = entity.extra_allowance;
        updateFooterBtn(model);
        updateCouponLayout(entity.coupon);
        updateCouponEntrance(entity.user_promotion_coupon, false);

    }

    /**
     * Static with a weak reference so a delayed message does not keep a finished fragment
     * reachable; onDetach also removes pending messages.
     */
    private static class MyHandler extends Handler {

        private WeakReference<EcoGoodsDetailFragment> fragmentRef;

        public MyHandler(EcoGoodsDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                EcoGoodsDetailFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    switch (msg.what) {
                        case HANDLER_YUYUE_TO_MIAOSHA:
                            Object object = msg.obj;
                            if (object instanceof ShopDetailItemModel) {
                                ShopDetailItemModel models = (ShopDetailItemModel) object;
                                // The detail is refetched by item id; the queued model is only
                                // checked for its type.
                                fragment.refreshAllData();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * Refetch that replaces everything (refreshAll true) without showing the loading view; used
     * when countdowns end.
     */
    public void refreshAllData() {
        requestItemDetailData(false, mItemIdStr, true, false);
    }

    /**
     * 预约倒计时结束后刷新数据
     */
    private void startYuyueTask(ShopDetailItemModel bean) {
        // Only status 1 with a positive countdown schedules anything. Any earlier message is
        // removed first, so one refresh is pending at a time. Example: countdown 90 refreshes
        // after 90000 ms.
        if (bean != null && mHandler != null && bean.status == 1) {
            if (bean.countdown > 0) {
                mHandler.removeMessages(HANDLER_YUYUE_TO_MIAOSHA);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_YUYUE_TO_MIAOSHA, bean), bean.countdown * 1000L);
            }
        }
    }

    private boolean isYishouqing() {
        // Status 3 is the sold-out state; buy and coupon taps stop here.
        return mTabModel != null && mTabModel.status == 3;
    }


    @Override
    public void stockCheck(boolean canUse) {
        try {
            if (canUse) {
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

    /**
     * Keeps showProgress and dismissProgress paired, so repeated calls neither stack dialogs nor
     * dismiss one that is not shown.
     */
    private boolean isProgressLoading = false;

    @Override
    public void loading(boolean loading) {
        if (loading) {
            showProgress(getActivity());
        } else {
            dismissProgress(getActivity());
        }

    }

    @Override
    public void handleCalendarRemind(CalendaRemindModel model, boolean isAdd) {
        if (model == null) {
            return;
        }
        if (isAdd) {
            FastSaleRemindUtils.addCalendarRemind(model, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onAddResult(int code) {
                    boolean success = 100 == code;
                    if (success) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "预约成功");
                        updateFooterBtn(mTabModel);
                    } else {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "预约失败，请稍后再试");
                    }
                    biBookedButton(success ? 1 : 2, mTabModel);
                }

                @Override
                public void onDeleteResult(int code) {
                }
            });
        } else {
            FastSaleRemindUtils.deleteCalendarRemind(model, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onDeleteResult(int code) {
                    boolean success = 100 == code;
                    if (success) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "取消预约成功");
                        updateFooterBtn(mTabModel);
                    } else {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "取消失败，请稍后再试");
                    }
                    biBookedButton(success ? 3 : 4, mTabModel);
                }

                @Override
                public void onAddResult(int code) {
                }
            });
        }
    }

    /**
     * Titles run before tags because updateTitles resets the edge budgets that initTagTextView
     * measures against. The sale banner runs after the tags because it may hide the tag row again.
     */
    private void updateHeaderContents(ShopDetailItemModel models) {
        if (models != null) {
            updateBanner(models.pict_url, models.video_url, models.small_pict_url_list);
            updateTitles(models);
            updateTags(models.promotion_tag_list);
            rebate_type = models.rebate_type;
            updateCouponLayout(models.coupon);
            updateShopInformation(models.shop);
            /** 限时秒杀 */
            upDateFastSalePriceStyle(models);

            /** 详情活动banner */
            upDataSalePicBanner(models.item_detail_banner);
        }
    }

    /**
     * 图片和视频
     *
     * @param picture
     * @param video
     * @param smallPictures
     */
    private void updateBanner(String picture, String video, List<String> smallPictures) {
        // The old video is released before new media is bound.
        if (mBannerHelper != null) {
            mBannerHelper.releaseVideo();
            mBannerHelper.bindData(picture, video, smallPictures);
        }
    }

    /**
     * 标题
     *
     * @param models
     */
    private void updateTitles(ShopDetailItemModel models) {
        // Budget example: a 1080 px screen with 36 px padding gives 1008. A 120 px purchase hint
        // leaves 888; a 100 px original price plus 10 leaves 778. The original-price label shows
        // only if its own width is under 778.
        if (models != null) {
            mMaxOriginalPriceRightEdge = mMaxTagsRightEdge = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - getResources().getDimensionPixelSize(R.dimen.padding_channel_header_contents) * 2;
            mMainTitle.getPaint().setStrokeWidth(DeviceUtils.dpToPx(getContext(), 1));
            handleTitle(mMainTitle, imgTitleTag, getLabel(models.name), models.shop_type_icon_pict_url);

            mPostTips.setText(getLabel(models.purchase_str));
            mMaxOriginalPriceRightEdge -= mPostTips.getPaint().measureText(getLabel(models.purchase_str));
            if (!TextUtils.isEmpty(getLabel(models.purchase_str))) {
                // A non-empty purchase hint takes 10 px from the picture-tag budget.
                mMaxTagsRightEdge -= 10;
            }
            //**************** vip价格
            if (getLabel(models.vip_price_str).length() > 0) {
                mTvVipPriceStr.setVisibility(View.VISIBLE);
                mTvVipPriceStr.setText(getLabel(models.vip_price_str));
            } else {
                mTvVipPriceStr.setVisibility(View.GONE);
            }
            if (getLabel(models.original_price_str).length() > 0) {
                // 计算原价文案是否需要展示
                mMaxOriginalPriceRightEdge -= ((int) mOriginalPrice.getPaint().measureText(models.original_price) + 10);
                mOriginalPriceStr.setVisibility(mMaxOriginalPriceRightEdge > (int) mOriginalPriceStr.getPaint().measureText(models.original_price_str) ? View.VISIBLE : View.GONE);
                mOriginalPriceStr.setText(getLabel(models.original_price_str));
            } else {
                // INVISIBLE rather than GONE keeps the row's space when there is no label.
                mOriginalPriceStr.setVisibility(View.INVISIBLE);
            }
            updateVipPrice(mVipPrice, models.vip_price);
            updateOriginalPrice(mOriginalPrice, models);
            tv_save_hint.setText(models.supply_desc);
        }
    }

    /**
     * The 34×16dp tag image is loaded over the title's start, and getSpannableString indents the
     * first line by the same width. Without a tag URL the image is hidden and no indent is added.
     */
    public void handleTitle(TextView titleView, LoaderImageView tagView, String title, String tagUrl) {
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

    private void updateVipPrice(TextView priceView, String price) {
        // An empty price leaves the previous text in place.
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + price)));
        }
    }

    /**
     * 原价，带删除线
     */
    private void updateOriginalPrice(TextView priceView, ShopDetailItemModel model) {
        // Only the price part is struck through. Example: label "原价", flag on and price 99 gives
        // "原价 ¥99…", with the strike starting at index 3, after the label and its space.
        priceView.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        builder.append(mOriginalPriceLabelFlag && !TextUtils.isEmpty(getLabel(model.original_price_str))
                ? getLabel(model.original_price_str) + " " : "");
        int start = builder.length();
        String text = builder.append("\u00a5").toString() + EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + model.original_price));
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new StrikethroughSpan(), start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spannable);
        priceView.getPaint().setAntiAlias(true);
    }

    /**
     * 优惠券信息
     */
    private void updateCouponLayout(ShopDetailItemModel.CouponBean coupon) {
        // A null coupon leaves the strip as it was. The exposure event is sent once per strip,
        // tracked by a view tag, so later binds do not resend it.
        if (mCouponLayout == null) {
            return;
        }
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
                // Allowance coupons use 13sp for the deadline and plain coupons 11sp.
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
            if (mCouponLayout.getTag(com.oblatia.ecobase.R.id.view_ga_exposure_tag) == null) {
                mCouponLayout.setTag(com.oblatia.ecobase.R.id.view_ga_exposure_tag, Boolean.TRUE);
                gaCoupon(1);
            }
        }
    }

    /**
     * 活动限时秒杀样式
     *
     * @param models
     */
    private void upDateFastSalePriceStyle(ShopDetailItemModel models) {
        // Applies only to "fast_sale" items in status 1 or 2 that carry activity price data; all
        // other items get the regular price block. Countdown end calls refreshAllData so the page
        // picks up the new state.
        if (models == null) return;
        boolean isLimitPriceStyle = "fast_sale".equals(models.act_type) && (models.status == 1 || models.status == 2) && models.activity_price_data != null;
        if (isLimitPriceStyle) {
            ViewUtil.setVisible(rlLimitPriceContent, true);
            ViewUtil.setVisible(layoutPriceContents, false);
            ShopDetailItemModel.ActivityPriceData activityPriceData = models.activity_price_data;
            String pictUrl = activityPriceData.background_pict_url;
            int mWidth = DeviceUtils.getDisplayWidth(getActivity());
            int mHeight = DeviceUtils.dpToPx(getActivity(), 70);
            // Scales the background to screen width using the size UrlUtil reports for the URL,
            // with a floor of 70dp. Example: 750×200 on a 1080 px screen gives 288 px. With no
            // size reported, the layout params are left unchanged.
            int[] imageWH = UrlUtil.getImageWidthHeight(pictUrl);
            if (null != imageWH) {
                int w = imageWH[0];
                int h = imageWH[1];
                if (w != 0) {
                    mHeight = h * mWidth / w;
                    if (mHeight < DeviceUtils.dpToPx(getActivity(), 70)) {
                        mHeight = DeviceUtils.dpToPx(getActivity(), 70);
                    }
                }
                //设置高度
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLimitSaleBg.getLayoutParams();
                params.width = mWidth;
                params.height = mHeight;
                imageLimitSaleBg.setLayoutParams(params);
            }
            EcoImageLoaderUtils.loadImageFitXYDefault(getActivity(), imageLimitSaleBg, pictUrl, mWidth, mHeight);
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
            //限时秒杀文案
            tv_fast_save_hint.setText(models.supply_desc);

            //等于1显示的是预约
            if (models.status == 1) {
                tvLimitPriceDes.setTextColor(getResources().getColor(R.color.color_4794ff));//蓝色
                tvLimitTimeStr.setTextColor(getResources().getColor(R.color.white));//白色
                ViewUtil.setVisible(headerDetailCountdown, false);
            } else {
                tvLimitPriceDes.setTextColor(getResources().getColor(R.color.red_b));//红色
                tvLimitTimeStr.setTextColor(getResources().getColor(R.color.red_b));//红色
                if (models.countdown > 0) {
                    ViewUtil.setVisible(headerDetailCountdown, true);
                    headerDetailCountdown.setMHColor(getResources().getColor(R.color.red_b));
                    headerDetailCountdown.setTimeTextColor(getResources().getColor(R.color.white));
                    headerDetailCountdown.setTimeBackGround(R.drawable.bg_corners_red_4);
                    headerDetailCountdown.setTextSize(11);
                    headerDetailCountdown.setDownTime(models.countdown);
                    headerDetailCountdown.setOnCountDownListener(new CountDownView.OnCountDownListener() {
                        @Override
                        public void onFinish() {
                            LogUtils.log("限时秒杀倒计时结束了");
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

    private void upDataSalePicBanner(ShopDetailItemModel.itemDetailBannerModel model) {
        /** 活动banner专属样式 */
        boolean isSalePic = model != null && StringUtils.isNotEmpty(model.pict_url);

        if (isSalePic) {
            ViewUtil.setVisible(img_sale_banner, true);
            ViewUtil.setVisible(mTagsContainer, false);
            //等比放大
            int parentMaxWidth = DeviceUtils.getDisplayWidth(getActivity()) - DeviceUtils.dpToPx(getActivity(), 24);
            int targetWidth = parentMaxWidth;

            int aimWidth = DeviceUtils.dpToPx(getActivity(), 351);
            int aimHeight = DeviceUtils.dpToPx(getActivity(), 30);

            int targetHeight = aimHeight * targetWidth / aimWidth;

            LogUtils.log("活动banner--适配后大小->targetHeight-->" + targetHeight + "==targetWidth-->" + targetWidth);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img_sale_banner.getLayoutParams();
            para.width = targetWidth;
            para.height = targetHeight;
            img_sale_banner.setLayoutParams(para);
            EcoImageLoaderUtils.loadImageWithHolder(getActivity(), img_sale_banner, model.pict_url, ImageView.ScaleType.CENTER_CROP, targetWidth, targetHeight, 8);
            img_sale_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gaSaleBanner(2, model);
                    EcoUriHelper.openUri(getActivity(), model.redirect_url);
                }
            });
            // Exposure is sent on every bind that shows the banner.
            gaSaleBanner(1, model);//执行曝光埋点
        } else {
            ViewUtil.setVisible(img_sale_banner, false);
            ViewUtil.setVisible(mTagsContainer, true);
        }
    }

    /**
     * 直播数据
     *
     * @param live
     */
    private void updateLiveIcon(ShopDetailItemModel.LiveBean live, boolean isShow) {
        // Hidden when no icon URL is given or the floating window is already showing. Otherwise
        // the icon is at least 60dp wide and square, and each showing sends an exposure event.
        if (StringUtils.isNull(live.right_icon_pict_url) || isShow) {
            ViewUtil.setVisible(imgFlowView, false);
        } else {
            ViewUtil.setVisible(imgFlowView, true);
            liveIconEvent(1, "");
            int width = DeviceUtils.dpToPx(getActivity(), 60);
            int height = DeviceUtils.dpToPx(getActivity(), 60);

            int[] sizes = UrlUtil.getImageWidthHeight(live.right_icon_pict_url);
            // Only the reported width is used, for both sides, so the icon stays square.
            if (sizes != null && sizes.length == 2) {
                width = Math.max(sizes[0], width);
                height = width;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgFlowView.getLayoutParams();
            params.width = width;
            params.height = height;
            imgFlowView.setLayoutParams(params);

            if (GifUtil.isGif(live.right_icon_pict_url)) {
                Object oldUrl = imgFlowView.getTag(R.id.image_gif_tag);
                // A GIF is reloaded only when its URL differs from the one stored in the view tag;
                // other images reload on every bind.
                if (null != oldUrl && oldUrl instanceof String) {
                    if (!oldUrl.equals(live.right_icon_pict_url)) {
                        imgFlowView.setTag(R.id.image_gif_tag, live.right_icon_pict_url);
                        EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getActivity(), imgFlowView, live.right_icon_pict_url, ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
                    }
                } else {
                    imgFlowView.setTag(R.id.image_gif_tag, live.right_icon_pict_url);
                    EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getActivity(), imgFlowView, live.right_icon_pict_url, ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
                }
            } else {
                EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getActivity(), imgFlowView, live.right_icon_pict_url, ImageView.ScaleType.FIT_XY, width, height, R.color.transparent, R.color.transparent);
            }

            imgFlowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveIconEvent(2, live.live_redirect_url);

                    EcoUriHelper.openUri(getActivity(), live.live_redirect_url);
                }
            });
        }

    }

    /**
     * tag标签
     *
     * @param tags
     */
    private void updateTags(List<ShopDetailItemModel.PromotionTagBean> tags) {
        // Rebuilds the tag row from scratch and resets the width sum. An empty or null list hides
        // the row; null entries are skipped.
        mTagsContainer.removeAllViews();
        mTagRightEdge = 0;
        int nums = 0;
        if (tags != null) {
            nums = tags.size();
        }
        if (nums == 0) {
            ViewUtil.setVisible(mTagsContainer, false);
        } else {
            ViewUtil.setVisible(mTagsContainer, true);
            for (int i = 0; i < nums; i++) {
                ShopDetailItemModel.PromotionTagBean model = tags.get(i);
                if (model != null) {
                    initTagTextView(mTagsContainer, model, i);
                }
            }
        }
    }

    /**
     * 创建tag
     *
     * @param tagsContainer
     * @param model         tag模型
     * @param index         创建tag的下标
     */
    private void initTagTextView(ViewGroup tagsContainer, ShopDetailItemModel.PromotionTagBean model, int index) {
        // Type 1 gets a filled background and white text, type 2 an outline-style background and
        // red text, and other types a plain background. The tag is added only while the running
        // width stays within mMaxOriginalPriceRightEdge.
        String str = getLabel(model.name);
        if (tagsContainer == null || TextUtils.isEmpty(str)) {
            return;
        }
        Resources res = getResources();
        TextView tvTag = new TextView(getActivity());
        tvTag.setText(str);
        int bgResources = R.color.white_an;
        int textColor = res.getColor(R.color.red_b);
        if (model.type == 1) {/**   vip 标签      */
            bgResources = R.drawable.shape_goods_detail_bg_type1;
            textColor = res.getColor(R.color.white_a);
        } else if (model.type == 2) {/**   立减标签      */
            bgResources = R.drawable.shape_goods_detail_bg_type2;
            textColor = res.getColor(R.color.red_b);
        }
        tvTag.setTextSize(12);
        tvTag.setGravity(Gravity.CENTER);
        tvTag.setTextColor(textColor);
        tvTag.setBackgroundResource(bgResources);
        tvTag.setLines(1);

        /**  每个tag左边距*/
        int leftMargin = 0;
        // Only tags after the first count a 6dp gap in the width sum.
        if (index != 0) {
            leftMargin = res.getDimensionPixelSize(R.dimen.dp_value_6);
        }
        int hPadding = res.getDimensionPixelSize(R.dimen.dp_value_4);
        int vPadding = 0;
        if (model.type == 1) {
            vPadding = res.getDimensionPixelSize(R.dimen.dp_value_2);
        } else {
            vPadding = res.getDimensionPixelSize(R.dimen.dp_value_1);
        }
        // Width is summed before the check and kept even for a tag that is dropped, so once one
        // tag overflows every later tag is dropped too.
        mTagRightEdge += (tvTag.getPaint().measureText(str) + hPadding * 2 + leftMargin);
        if (mTagRightEdge <= mMaxOriginalPriceRightEdge) {
            if (tagsContainer instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = res.getDimensionPixelSize(R.dimen.dp_value_6);
                tagsContainer.addView(tvTag, params);
            }
            tvTag.setPadding(hPadding, vPadding, hPadding, vPadding);
        } else {
            LogUtils.i(EcoGoodsDetailFragment.TAG, "initTagTextView, tag index " + index + "over the right edge");
        }

    }

    /**
     * 创建图片tag
     */
    private void initTagImageView(ViewGroup tagsContainer, String pictureUrl, int index) {
        // Width keeps the picture's aspect at mImageTagHeight, plus 1 px. Example: height 48 and a
        // 120×40 picture give 48*120/40+1 = 145. The tag is added only while the sum stays
        // strictly below mMaxTagsRightEdge.
        if (tagsContainer == null || TextUtils.isEmpty(pictureUrl)) {
            return;
        }
        Resources res = getResources();
        int leftMargin = index != 0 ? res.getDimensionPixelSize(R.dimen.dp_value_6) : 0;
        int tagHeight = mImageTagHeight;
        int[] size = UrlUtil.getImageSize(pictureUrl);
        if (size != null && size.length > 1) {
            int tagWidth = mImageTagHeight * size[0] / size[1] + 1;
            mTagRightEdge += leftMargin + tagWidth;
            if (mTagRightEdge < mMaxTagsRightEdge && tagsContainer instanceof LinearLayout) {
                LoaderImageView tagView = new LoaderImageView(getActivity());
                tagView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tagWidth, tagHeight);
                params.gravity = Gravity.CENTER;
                params.rightMargin = res.getDimensionPixelSize(R.dimen.dp_value_6);
                tagsContainer.addView(tagView, params);
                showTagPicture(pictureUrl, tagView, tagWidth, tagHeight);
            }
        }
    }

    /**
     * 加载tag等比例大小图片
     *
     * @param pictureUrl
     * @param tagView
     * @param width
     * @param height
     */
    private void showTagPicture(String pictureUrl, IFrescoImageView tagView, int width, int height) {
        // Loads without animation, with a dark placeholder and a transparent failure and retry
        // image, at the exact size given.
        if (!TextUtils.isEmpty(pictureUrl) && tagView != null) {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultholder = R.color.black_f;
            params.retryholder = params.failholder = R.color.bg_transparent;
            params.anim = false;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = width;
            params.height = height;
            ImageLoader.getInstance().displayImage(getContext(), tagView, pictureUrl, params, null);
        }
    }

    /**
     * 店铺信息
     *
     * @param mTabModel
     */
    private void updateShopInformation(final ShopDetailItemModel.SellerBean mTabModel) {
        // Without both a shop name and logo URL the block and its separator are hidden. The shop
        // button appears only when the shop has a redirect_url.
        if (shopInformationIsValid(mTabModel)) {
            mShopContainerSeparator.setVisibility(View.VISIBLE);
            mShopContainer.setVisibility(View.VISIBLE);
            updateShopLogo(mTabModel.pict_url);
            mShopName.setText(getLabel(mTabModel.name));

            if (mTabModel.type == SHOP_TYPE_TAOBAO) {
                initShopStarLevels(mTabModel.credit_level);
            } else {
                initShopIcon(mTabModel.label_pict_url);
            }
            initShopEvaluate(mTabModel.evaluate_info_list);

            ViewUtil.setVisible(mShopBtn, StringUtils.isNotEmpty(mTabModel.redirect_url));
            mShopBtn.setOnClickListener(v -> onShopClick(mTabModel, v));
        } else {
            mShopContainerSeparator.setVisibility(View.GONE);
            mShopContainer.setVisibility(View.GONE);
        }
    }

    private boolean shopInformationIsValid(ShopDetailItemModel.SellerBean bean) {
        // Both name and picture URL must be non-empty for the shop block to show.
        return bean != null && (!TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.pict_url));
    }

    /**
     * 动态店铺品质图
     *
     * @param picUrl
     */
    private void initShopIcon(String picUrl) {
        // The label picture is sized to the pixel size UrlUtil reports for the URL; a zero width
        // or height hides it.
        if (StringUtils.isNotEmpty(picUrl)) {
            int[] iconSize = UrlUtil.getImageSize(picUrl);
            int width = iconSize[0];
            int height = iconSize[1];
            if (width == 0 || height == 0) {
                ViewUtil.setVisible(imgShopType, false);
            } else {
                ViewUtil.setVisible(imgShopType, true);

                ViewGroup.LayoutParams layoutParams = imgShopType.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;

                imgShopType.requestLayout();

                EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), imgShopType, picUrl, ImageView.ScaleType.FIT_XY, width, height);

            }
        } else {
            ViewUtil.setVisible(imgShopType, false);
        }
    }

    /**
     * 店铺等级
     *
     * @param starLevels
     */
    private void initShopStarLevels(int starLevels) {
        // Draws one icon per level within the current block of five. Example: level 13 draws 3
        // icons of index 2, and level 10 draws 5 of index 1. Level 0 or above 20 draws 5 views
        // whose background resource is 0.
        mShopLevelsContainer.removeAllViews();
        int icon = getStarIconRes(starLevels);
        int ll = MAX_STAR_ITEMS;
        int remainder = (starLevels < 0 || starLevels > MAX_LEVELS ? 0 : starLevels) % MAX_STAR_ITEMS;
        if (remainder != 0) {
            ll = remainder;
        }
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.eco_space_s) / 4;
        for (int i = 0; i < ll; i++) {
            ImageView mImageView = new ImageView(getActivity());
            mImageView.setBackgroundResource(icon);
            int size = getResources().getDimensionPixelSize(R.dimen.dp_value_16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.rightMargin = rightMargin;
            mShopLevelsContainer.addView(mImageView, layoutParams);
        }
    }

    /**
     * 店铺评价
     *
     * @param shop
     */
    private void initShopEvaluate(List<ShopDetailItemModel.SellerBean.EvaluateInfoListBean> shop) {
        // Rows are filled by list position: 0 for the item description row, 1 for service, 2 for
        // logistics; further entries are ignored. Tags "低", "平" and "高" pick low, middle or high
        // colours; other tags keep the layout defaults.
        if (shop != null && shop.size() > 0) {
            // Views are cleared only when a non-empty list arrives, so an empty list keeps the
            // previous block.
            mShopEvaluateContainer.removeAllViews();
            RelativeLayout inflate = (RelativeLayout) getEcoLayoutInflater().inflate(R.layout.item_channel_detail_shop_evaluate, null);

            /**  宝贝描述 */
            TextView tv_evaluate_comments = (TextView) inflate.findViewById(R.id.tv_evaluate_comments);
            TextView tv_evaluate_scores = (TextView) inflate.findViewById(R.id.tv_evaluate_scores);
            TextView tv_evaluate_level = (TextView) inflate.findViewById(R.id.tv_evaluate_level);

            /**  服务 */
            TextView tv_evaluate_service_comments = (TextView) inflate.findViewById(R.id.tv_evaluate_service_comments);
            TextView tv_evaluate_service_scores = (TextView) inflate.findViewById(R.id.tv_evaluate_service_scores);
            TextView tv_evaluate_service_level = (TextView) inflate.findViewById(R.id.tv_evaluate_service_level);

            /**  物流 */
            TextView tv_evaluate_logistics_comments = (TextView) inflate.findViewById(R.id.tv_evaluate_logistics_comments);
            TextView tv_evaluate_logistics_scores = (TextView) inflate.findViewById(R.id.tv_evaluate_logistics_scores);
            TextView tv_evaluate_logistics_level = (TextView) inflate.findViewById(R.id.tv_evaluate_logistics_level);

            // The inflated block is added before its rows are filled; an entry that is null leaves
            // its row with the layout's text.
            mShopEvaluateContainer.addView(inflate);
            int size = shop.size();
            for (int i = 0; i < size; i++) {
                ShopDetailItemModel.SellerBean.EvaluateInfoListBean sellerModel = shop.get(i);
                if (sellerModel == null) {
                    continue;
                }
                int shopTypeRes = -1;
                if (i == 0) {
                    tv_evaluate_comments.setText(EcoStringUtils.nullToEmpty(sellerModel.name));
                    tv_evaluate_scores.setText(EcoStringUtils.nullToEmpty(sellerModel.score));
                    String level = EcoStringUtils.nullToEmpty(sellerModel.tag);
                    /** 文案修改 和背景添加 */
                    if (TextUtils.isEmpty(level)) {
                        tv_evaluate_level.setVisibility(View.GONE);
                    } else {
                        tv_evaluate_level.setText(level);
                        tv_evaluate_level.setVisibility(View.VISIBLE);
                    }
                    // A non-matching level keeps shopTypeRes at -1, so neither switch changes the
                    // score colour or tag background.
                    switch (level) {
                        case "低":
                            shopTypeRes = 0;
                            break;
                        case "平":
                            shopTypeRes = 1;
                            break;
                        case "高":
                            shopTypeRes = 2;
                            break;
                    }
                    switch (shopTypeRes) {
                        case 0:
                            tv_evaluate_scores.setTextColor(getResources().getColor(mShopScoreColors[2]));
                            tv_evaluate_level.setBackgroundResource(mShopEvaluates[2]);
                            break;
                        case 1:
                            tv_evaluate_scores.setTextColor(getResources().getColor(mShopScoreColors[1]));
                            tv_evaluate_level.setBackgroundResource(mShopEvaluates[1]);
                            break;
                        case 2:
                            tv_evaluate_scores.setTextColor(getResources().getColor(mShopScoreColors[0]));
                            tv_evaluate_level.setBackgroundResource(mShopEvaluates[0]);
                            break;
                    }
                } else if (i == 1) { /** 服务*/
                    tv_evaluate_service_comments.setText(EcoStringUtils.nullToEmpty(sellerModel.name));
                    tv_evaluate_service_scores.setText(EcoStringUtils.nullToEmpty(sellerModel.score));
                    String level = EcoStringUtils.nullToEmpty(sellerModel.tag);
                    /** 文案修改 和背景添加 */
                    if (TextUtils.isEmpty(level)) {
                        tv_evaluate_service_level.setVisibility(View.GONE);
                    } else {
                        tv_evaluate_service_level.setText(level);
                        tv_evaluate_service_level.setVisibility(View.VISIBLE);
                    }

                    switch (level) {
                        case "低":
                            shopTypeRes = 0;
                            break;
                        case "平":
                            shopTypeRes = 1;
                            break;
                        case "高":
                            shopTypeRes = 2;
                            break;
                    }
                    switch (shopTypeRes) {
                        case 0:
                            tv_evaluate_service_scores.setTextColor(getResources().getColor(mShopScoreColors[2]));
                            tv_evaluate_service_level.setBackgroundResource(mShopEvaluates[2]);
                            break;
                        case 1:
                            tv_evaluate_service_scores.setTextColor(getResources().getColor(mShopScoreColors[1]));
                            tv_evaluate_service_level.setBackgroundResource(mShopEvaluates[1]);
                            break;
                        case 2:
                            tv_evaluate_service_scores.setTextColor(getResources().getColor(mShopScoreColors[0]));
                            tv_evaluate_service_level.setBackgroundResource(mShopEvaluates[0]);
                            break;
                    }

                } else if (i == 2) {  /** 物流*/
                    tv_evaluate_logistics_comments.setText(EcoStringUtils.nullToEmpty(sellerModel.name));
                    tv_evaluate_logistics_scores.setText(EcoStringUtils.nullToEmpty(sellerModel.score));
                    String level = EcoStringUtils.nullToEmpty(sellerModel.tag);
                    /** 文案修改 和背景添加 */
                    if (TextUtils.isEmpty(level)) {
                        tv_evaluate_logistics_level.setVisibility(View.GONE);
                    } else {
                        tv_evaluate_logistics_level.setText(level);
                        tv_evaluate_logistics_level.setVisibility(View.VISIBLE);
                    }

                    switch (level) {
                        case "低":
                            shopTypeRes = 0;
                            break;
                        case "平":
                            shopTypeRes = 1;
                            break;
                        case "高":
                            shopTypeRes = 2;
                            break;
                    }
                    switch (shopTypeRes) {
                        case 0:
                            tv_evaluate_logistics_scores.setTextColor(getResources().getColor(mShopScoreColors[2]));
                            tv_evaluate_logistics_level.setBackgroundResource(mShopEvaluates[2]);
                            break;
                        case 1:
                            tv_evaluate_logistics_scores.setTextColor(getResources().getColor(mShopScoreColors[1]));
                            tv_evaluate_logistics_level.setBackgroundResource(mShopEvaluates[1]);
                            break;
                        case 2:
                            tv_evaluate_logistics_scores.setTextColor(getResources().getColor(mShopScoreColors[0]));
                            tv_evaluate_logistics_level.setBackgroundResource(mShopEvaluates[0]);
                            break;
                    }

                }
            }
        }
    }

    /**
     * 店铺Logo
     *
     * @param url
     */
    private void updateShopLogo(String url) {
        // An empty URL leaves the previous logo.
        if (!TextUtils.isEmpty(url)) {
            EcoImageLoaderUtils.loadImageWithHolder(getActivity(), mShopLogo, url, ImageView.ScaleType.FIT_XY, mShopLogoSize, mShopLogoSize, 8);
        }
    }

    private LayoutInflater getEcoLayoutInflater() {
        // Every inflation in this class goes through this helper.
        return ViewUtil.chooseInflater(getActivity());
    }

    /*
     * 加载进度条
     */
    private void showProgress(Activity activity) {
        // Shown without a cancel option; failures are only logged.
        try {
            if (activity != null && !isProgressLoading) {
                PhoneProgressDialog.showMessageNoCancel(activity, "");
                isProgressLoading = true;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /*
     * 销毁进度条
     */
    private void dismissProgress(Activity activity) {
        try {
            if (activity != null && isProgressLoading) {
                PhoneProgressDialog.dismissDialog(activity);
                isProgressLoading = false;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * The loading view is toggled separately by its callers.
     */
    private void showContents(boolean show) {
        if (show) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLoading(boolean isLoading, boolean isNoData) {
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        showContents(!isLoading);
        if (isLoading) {
            // 111101：加载中，30300001：无网络
            if (!isNoData) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                onPageRenderFinished();
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingNoData(mLoadingView);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_goods_detail;
    }


    /**
     * initVariables runs here, before initView, so the item id and routing parameters are ready
     * before any view or request needs them.
     */
    @Override
    protected void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        setNeedKeyTop(true);
        registerPromptPages(TAG);
        StatusbarUtils.applyStatusBar(getActivity());
        initVariables();
    }

    @Override
    protected void initView(View rootView) {
        // initTopTitle runs first because the SDK branch below pads mGradientView, which it looks
        // up.
        super.initView(rootView);
        initTopTitle(rootView);

        mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view_channel_item);
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.new_recommend_recyclerView);
        mSwipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.new_recommend_refresh);
        mRefreshHeader = (RefreshHeader) rootView.findViewById(R.id.new_recommend_refresh_header);

        // Pull header uses a 300 height and a fixed background colour.
        mRefreshHeader.setRootViewHeight(300);
        mRefreshHeader.setRootViewBackground(R.color.black_e);

        updateToTopMargin();

        // Below API 23 the status bar spacer is hidden and fixed margins are used. Otherwise the
        // title sits 9dp and the gradient 7dp below the status bar. Example: a 72 px bar at
        // density 3 gives a 99 px title margin and 93 px padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rootView.findViewById(R.id.header_state_bar).setVisibility(View.GONE);
            View title = rootView.findViewById(R.id.rl_title_root);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_value_15);
            title.setLayoutParams(layoutParams);
            mGradientView.setPadding(0, (int) getResources().getDimension(R.dimen.dp_value_13), 0, 0);
        } else {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(getActivity());
            View header = rootView.findViewById(R.id.header_state_bar);
            header.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            int statusBarHeight2 = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 9) + statusBarHeight;
            View title = rootView.findViewById(R.id.rl_title_root);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = statusBarHeight2;
            title.setLayoutParams(layoutParams);
            statusBarHeight2 = statusBarHeight + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7);
            mGradientView.setPadding(0, statusBarHeight2, 0, 0);
        }

        // The header views are added to mWrapAdapter later, in initHeader on the first onResume.
        mRecommendAdapter = new NewGoodsDetailAdapter(getActivity());
        mRecommendAdapter.setFragment(this);
        mRecommendAdapter.addExposureListener(mExposureListener);
        mWrapAdapter = new WrapAdapter(mRecommendAdapter);
        mRecyclerView.setAdapter(mWrapAdapter);
        mRecommendDetailUIHelp = new RecommendDetailUIHelp(getActivity());

        initBottomViews(rootView);
        initLayoutManager();

        mHelper = new ObservableViewHelper();
        mHelper.setCoverView(mGradientView);
        /**  收藏tip*/
        mTvCollectionTips = (TextView) rootView.findViewById(R.id.tv_collection_tips);
        consCollectionTips = (ConstraintLayout) rootView.findViewById(R.id.cons_collection_tips);
        // The bubble starts hidden; updateCollectionTips decides whether it appears.
        if (consCollectionTips != null)
            ViewUtil.setVisible(consCollectionTips, false);
    }

    /**
     * Main and lite app variants fix the buy container at 44dp. All three footer buttons share
     * mBottomListener.
     */
    private void initBottomViews(View rootView) {
        View footer = rootView.findViewById(R.id.layout_footer);
        mBottomView = footer;
        bottomRight = (LinearLayout) footer.findViewById(R.id.ll_bottom_right);
        if (App.isMainApp() || App.isLiteApp()) {
            ViewGroup.LayoutParams layoutParams = bottomRight.getLayoutParams();
            layoutParams.height = DeviceUtils.dpToPx(getContext(), 44);
            bottomRight.setLayoutParams(layoutParams);
        }
        mIvBottomShare = (ImageView) rootView.findViewById(R.id.iv_share);
        mTvBottomShare = (TextView) rootView.findViewById(R.id.tv_share);
        mIvCollection = (ImageView) rootView.findViewById(R.id.iv_collection);
        mTvCollection = (TextView) rootView.findViewById(R.id.tv_collection);
        mTvBuy = (TextView) footer.findViewById(R.id.tv_bug);
        mTvVipTips = (TextView) footer.findViewById(R.id.tv_vip_tips);
        mLlBottomContent = (RelativeLayout) footer.findViewById(R.id.ll_bottom_content);
        mLlShareTab = (LinearLayout) footer.findViewById(R.id.ll_share_tab);
        mLlShareTab.setOnClickListener(mBottomListener);
        mLlCollection = (LinearLayout) footer.findViewById(R.id.ll_collection);
        mLlCollection.setOnClickListener(mBottomListener);
        bottomRight.setOnClickListener(mBottomListener);
    }

    private void initFooterView() {
        // Inflates the first-page footer and appends it to the list wrapper.
        View footer = getEcoLayoutInflater().inflate(R.layout.footer_recommend_detail_first_page, null);
        mWrapAdapter.addFooterView(footer);
    }

    /**
     * Adds the banner header and then the info header, in that order, and wires their views; it
     * runs once, from the first onResume. Adapters and the banner helper are kept if they already
     * exist.
     */
    private void initHeader() {
        mHeaderBanner = getEcoLayoutInflater().inflate(R.layout.detail_header_banner, null);
        View header = getEcoLayoutInflater().inflate(R.layout.header_new_goods_detail, null);
        if (mBannerHelper == null) {
            mBannerHelper = new DetailBannerHelper();
        }
        mBannerHelper.init(mHeaderBanner, (MultiBanner) mHeaderBanner.findViewById(R.id.banner_new_recommend));
        imgFlowView = (LoaderImageView) mHeaderBanner.findViewById(R.id.img_flow_view);
        mRecommendSpace = header.findViewById(R.id.recommend_space);
        ll_live_content = (LinearLayout) header.findViewById(R.id.ll_live_content);
        tv_detail_live_title = (TextView) header.findViewById(R.id.tv_detail_live_title);
        recycle_live = (RecyclerView) header.findViewById(R.id.recycle_live);
        if (liveRecommendAdapter == null) {
            liveRecommendAdapter = new NewLiveRecommendAdapter(this);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycle_live.setLayoutManager(manager);
        recycle_live.setAdapter(liveRecommendAdapter);
        mMainTitle = (TextView) header.findViewById(R.id.tv_main_title);
        imgTitleTag = (LoaderImageView) header.findViewById(R.id.img_title_tag);
        mTvVipPriceStr = (TextView) header.findViewById(R.id.tv_vip_price_str);
        mVipPrice = (TextView) header.findViewById(R.id.tv_vip_price);
        mOriginalPrice = (TextView) header.findViewById(R.id.tv_original_price);
        mOriginalPriceStr = (TextView) header.findViewById(R.id.tv_original_price_str);
        mPostTips = (TextView) header.findViewById(R.id.tv_post_tips);
        tv_save_hint = (TextView) header.findViewById(R.id.tv_save_hint);
        mCouponLayout = (LinearLayout) header.findViewById(R.id.coupon_layout);
        mCouponPrice = (TextView) header.findViewById(R.id.coupon_price);
        mTvYuanCoupon = (TextView) header.findViewById(R.id.tv_yuan_coupon);
        mCouponPeriodDate = (TextView) header.findViewById(R.id.tv_period_date);
        mTvImmediatelyCoupon = (TextView) header.findViewById(R.id.tv_coupon_immediately);
        // The coupon strip stays hidden until updateCouponLayout receives a coupon.
        mCouponLayout.setVisibility(View.GONE);
        setCouponLayoutBg();
        mShopContainerSeparator = header.findViewById(R.id.view_separator_top_review);
        mShopContainer = (RelativeLayout) header.findViewById(R.id.layout_shop_container);
        mShopLogo = (LoaderImageView) header.findViewById(R.id.iv_shop_logo);
        mShopBtn = (TextView) header.findViewById(R.id.layout_shop_btn);
        mShopName = (TextView) header.findViewById(R.id.tv_shop_name);
        mShopLevelsContainer = (LinearLayout) header.findViewById(R.id.layout_shop_levels);
        mShopEvaluateContainer = (LinearLayout) header.findViewById(R.id.layout_evaluate_container);
        imgShopType = (LoaderImageView) header.findViewById(R.id.img_shop_type);
        mTagsContainer = (LinearLayout) header.findViewById(R.id.layout_tags_container);
        mRebateStateLayout = header.findViewById(R.id.good_detail_rebate_root_layout);
        rlLimitPriceContent = (RelativeLayout) header.findViewById(R.id.rl_limit_price_content);
        imageLimitSaleBg = (LoaderImageView) header.findViewById(R.id.image_limit_sale_bg);
        tvLimitPriceStr = (TextView) header.findViewById(R.id.tv_limit_price_str);
        tvLimitPrice = (TextView) header.findViewById(R.id.tv_limit_price);
        tvLimitPriceDes = (TextView) header.findViewById(R.id.tv_limit_price_des);
        tvLimitTimeStr = (TextView) header.findViewById(R.id.tv_limit_time_str);
        imageLimitSale = (LoaderImageView) header.findViewById(R.id.image_limit_sale);
        headerDetailCountdown = (CountDownView) header.findViewById(R.id.header_detail_countdown);
        layoutPriceContents = (LinearLayout) header.findViewById(R.id.layout_contents);
        tv_fast_save_hint = (TextView) header.findViewById(R.id.tv_fast_save_hint);
        tvChooseRedpacket = (TextView) header.findViewById(R.id.tv_choose_redpack);
        tvChooseRedpacketBalance = (TextView) header.findViewById(R.id.tv_choose_redpack_balance);
        tvRpTitle = (TextView) header.findViewById(R.id.tv_rp_title);
        imgRpArrow = (ImageView) header.findViewById(R.id.img_rp_arrow);
        imgBalanceArrow = (ImageView) header.findViewById(R.id.img_blance_arrow);
        imgBalanceRule = (ImageView) header.findViewById(R.id.img_blance_rule);
        imgRpRule = (ImageView) header.findViewById(R.id.img_rp_rule);
        tvBalanceTitle = (TextView) header.findViewById(R.id.tv_blance_title);
        tvRedPacketTips = (TextView) header.findViewById(R.id.tv_red_packet_tips);
        llRpContent = (LinearLayout) header.findViewById(R.id.ll_rp_content);
        llRpHintContent = (LinearLayout) header.findViewById(R.id.ll_rp_hint_content);
        llBalanceHintContent = (LinearLayout) header.findViewById(R.id.ll_blance_hint_content);
        rlRpItem = (RelativeLayout) header.findViewById(R.id.rl_rp_item);
        rlBalanceItem = (RelativeLayout) header.findViewById(R.id.rl_balance_item);
        img_sale_banner = (LoaderImageView) header.findViewById(R.id.img_sale_banner);
        // The rank list binds inside the info header once the presenter returns data.
        rankListManager = new EcoGoodsHeadRankListManager(this, header);
        mWrapAdapter.addHeaderView(mHeaderBanner);
        mWrapAdapter.addHeaderView(header);
    }

    private void updateToTopMargin() {
        // Places the back-to-top view 60dp up from the bottom, filling the parent; nothing changes
        // when it has no root view.
        View keyTotopRoot = mEcoKeyTopView.getRootView();
        if (keyTotopRoot != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 60);
            keyTotopRoot.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new GoodsDetailPresenter(this);
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
    }

    @Override
    protected void onInitEnter() {
        try {
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            //add参数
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
        //外部调用直接回到顶部
        if (mRecyclerView != null && mEcoKeyTopView != null) {
            mEcoKeyTopView.hideBaseLayout();
            mScrolledOffsets = 0;
            ecoKeyTopAction(mRecyclerView, true);
            if (mHelper != null) {
                ViewUtil.setVisible(mGradientView, false);
                mHelper.setTotalDy(0);
            }
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String uriParam = bundle.getString("uri-call-param");//协议传递参数
            LogUtils.i(TAG, "商详onNewIntent协议-->" + uriParam);
            if (!TextUtils.isEmpty(uriParam))
                initItemID(intent);
        }
        onInitEnter();
        onNewIntentRefreshData();
    }

    private void onNewIntentRefreshData() {
        // An empty model stands in until the response arrives, so checks on mTabModel fields do
        // not hit a null model.
        if (mTabModel == null) {
            mTabModel = new ShopDetailItemModel();
        }
        requestItemDetailData(false, mItemIdStr);
    }


    private void initViewRes() {
        // Base backgrounds are set before any status-specific background from handlerBottomBg.
        bottomRight.setBackgroundResource(R.drawable.shape_bottom_detail_buy_btn);
        ViewUtil.setSkinBackground(mLlBottomContent, R.drawable.apk_all_white);
    }

    /**
     * Only double-column recommendation holders are recorded, under the "recommend_detail" key
     * with the index as text; the item id is added when the holder has an item.
     */
    private void onItemExposure(int index, NewRecommendDetailHolder.HolderModel holderModel) {

        if (holderModel != null && holderModel instanceof ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) {
            ChannelRecommendDoubleHolder.RecommendDoubleHolderModel model = (ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) holderModel;
            ExposureRecordDo erd = ExposureRecordDo.getDo("recommend_detail", "" + index);
            if (model.item != null) {
                erd.item_id = "" + model.item.id;
            }
            exposureRecord(index, erd);
        }
    }

    private void initTopTitle(View rootView) {
        mStickyTopTitle = rootView.findViewById(R.id.rl_sticky_top_title);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        // A custom title bar is turned on with -1 when the base title bar exists.
        if (titleBarCommon != null) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        mGradientView = (RelativeLayout) getRootView().findViewById(R.id.ll_gradient_content);
        mIvTitleLeft = (ImageView) getRootView().findViewById(R.id.header_left);
        mIvTitleRight = (ImageView) getRootView().findViewById(R.id.header_right);
        mRlLeft = (ImageView) getRootView().findViewById(R.id.header_white_left);
        mRlRight = (ImageView) getRootView().findViewById(R.id.header_white_right);
        viewTabLayoutLine = getRootView().findViewById(R.id.view_tabLayout_line);
    }

    /**
     * 切换标题
     */
    private void switchTitle() {
        // The title switches to the picture-detail caption once the first visible row is past the
        // header views.
        int headerCount = mWrapAdapter.getHeadersCount();
        if (mGridLayoutManager.findFirstVisibleItemPosition() >= headerCount) {
            mTvTitle.setText("图文详情");
        } else {
            mTvTitle.setText("商品详情");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.recordEnterTime();
        }
    }

    @Override
    public void onFetchDataCompleted() {
        resetPullRefresh();
    }

    private void setListener() {
        // Listeners use views from initHeader, so this runs after it in onResume.
        mEcoKeyTopView.setClickListener(this::onKeyTopClick);
        mHeaderBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass.
                mHeaderBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int viewHeight = mGradientView.getHeight();
                mHelper.onContentScrolled(dy, viewHeight, mHeaderBanner.getHeight(), viewTabLayoutLine);
                switchTitle();
                // The scroll sum decides the back-to-top button. Example: on a 2340 px tall screen
                // it appears after 4680 px of downward scroll.
                mScrolledOffsets += dy;
                if (mScrolledOffsets >= mOneMorePageOffsets) {
                    mEcoKeyTopView.showBaseLayout();
                } else {
                    mEcoKeyTopView.hideBaseLayout();
                }
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(this::onPullRefresh);
        mSwipeToLoadLayout.setOnLoadMoreListener(this::onLoadMore);

        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);

        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);

        mCouponLayout.setOnClickListener(this::onCouponClick);
        mLoadingView.setOnClickListener(this::onLoadingRetry);
    }

    @Override
    public void onClick(View view) {
        // Both left icons go back and both right icons open sharing with position "002002". The
        // live button is throttled, logged, and opens the rush-shop link when the model has one.
        if (view.getId() == mIvTitleLeft.getId() || view.getId() == mRlLeft.getId()) {
            //返回上一页
            NodeEvent.sendAction("cancel");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (view.getId() == mIvTitleRight.getId() || view.getId() == mRlRight.getId()) {
            clickTopAndBottomBtn(4, "002002");
        } else if (view.getId() == R.id.tv_live_btn) {
            if (ViewUtil.isThrottledLong(view, R.id.detail_live_bottom_tag)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("operate", 2);
            params.put("tbid", mItemIdStr);
            NodeEvent.sendActionWithParams("live_details_red packet", params);
            if (mTabModel != null && mTabModel.live != null && mTabModel.live.rush_shop_win != null) {
                EcoUriHelper.openUri(QuavolixFramework.getContext(), mTabModel.live.rush_shop_win.redirect_url);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once: inflate headers, set backgrounds, attach listeners, check the rebate layout,
        // then request with an empty model in place.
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
    public void onStop() {
        // Viewing time is reported on every stop.
        super.onStop();
        if (mPresenter != null) {
            mPresenter.reportReviewTime(mItemIdStr);
        }

        if (mIdleHandler == null) {
            Looper.myQueue().removeIdleHandler(mIdleHandler);
        }
    }

    @Override
    public void onDestroy() {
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
    }

    private void initLayoutManager() {
        // Built once. Each header takes both spans; after the headers, view type 4 takes one span
        // and all others two. Example: with 2 headers, position 5 asks the adapter for position 3.
        if (mRecyclerView != null && mGridLayoutManager == null) {
            mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    /** 头部占满一行 */
                    int headCount = mWrapAdapter.getHeadersCount();
                    if (position < headCount) {
                        return 2;
                    }
                    // 由于有header view的存在，所以需要进行减法操作
                    int type = mRecommendAdapter.getItemViewType(position - headCount);
                    return type == 4 ? 1 : 2;
                }
            });
            mRecyclerView.setLayoutManager(mGridLayoutManager);

            if (mGridItemDecoration == null) {
                mGridItemDecoration = new RecommendItemDecorationColumns(getResources().getDimensionPixelSize(R.dimen.eco_space_s), 2);
            }
            mRecyclerView.addItemDecoration(mGridItemDecoration);
        }
    }

    private void initVariables() {
        // The scroll threshold and edge budgets come from screen metrics. Preference flags are
        // read and the item id is parsed from the host activity's intent.
        mOneMorePageOffsets = DeviceUtils.getScreenHeightPixels(getActivity()) * 2;
        mMaxOriginalPriceRightEdge = mMaxTagsRightEdge = DeviceUtils.getDisplayWidth(getActivity()) - getResources().getDimensionPixelSize(R.dimen.padding_channel_header_contents) * 2;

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

    /**
     * 初始化商品id和pid
     */
    private void initItemID(Intent intent) {
        // Routing values come from URI call parameters. If none gave an item id, a plain "item_id"
        // bundle string is tried. Parsing failures are logged and keep whatever was read so far.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            try {
                if (null != bundle) {
                    mItemIdStr = EcoStringUtils.getUriCallParamString("item_id", bundle);
                    mPid = EcoStringUtils.getUriCallParamString("pid", bundle);
                    mRebate_type = bundle.getInt("rebate_type", 0);
                    paramsMap = EcoStringUtils.paramsJsonToSortedStrings(intent.getStringExtra("uri-call-all"));
                    is_hidden_live_win = EcoStringUtils.getUriCallParamString("is_hidden_live_win", bundle);
                    String live_mute = EcoStringUtils.getUriCallParamString("live_mute", bundle);
                    // "on" sets FALSE and "off" sets TRUE; any other value clears the setting to
                    // null.
                    if ("on".equals(live_mute)) {
                        protocolVoiceControl = Boolean.FALSE;
                    } else if ("off".equals(live_mute)) {
                        protocolVoiceControl = Boolean.TRUE;
                    } else {
                        protocolVoiceControl = null;
                    }
                    mBrandAreaId = EcoStringUtils.getUriCallParamString("brand_area_id", bundle);
                    //请求接口 itemType
                    shopType = EcoStringUtils.getUriCallParamString("bi_item_type", bundle);

                    //特殊活动类型
                    actType = EcoStringUtils.getUriCallParamString("act_type", bundle);
                }

                if (TextUtils.isEmpty(mItemIdStr) && bundle != null) {
                    mItemIdStr = bundle.getString("item_id");
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }

        //播放器参数
        if ("1".equals(is_hidden_live_win)) {
            LivePlayerManager.getInstance().pause();
            LivePlayerManager.getInstance().applySound(protocolVoiceControl);
            LiveFloatManager.getInstance().setAllowShow(false);
            LiveFloatManager.getInstance().hideFloatWindow();
        } else {
            LivePlayerManager.getInstance().updateSoundSetting(protocolVoiceControl);
        }
    }

    @Override
    protected void onPageQuit() {
        // The collection bubble is hidden when the page is left.
        super.onPageQuit();
        ViewUtil.setVisible(consCollectionTips, false);
    }

    @Override
    public void reload() {
        // Refetches after 10 s through mHandler, so onDetach also cancels a pending reload.
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestItemDetailData(false, mItemIdStr);
                }
            }, 10 * 1000L);
        }
    }

    /**
     * Both rule taps open the same dialog with the coupon's rule text.
     */
    private void onCouponLeftRuleClick(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon coupon, View v) {
        //规则弹框
        showRuleDialog(coupon.rule_content);
    }

    private void onCouponRightRuleClick(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon coupon, View v) {
        //规则弹框
        showRuleDialog(coupon.rule_content);
    }

    private void showRuleDialog(String message) {
        // Single-button alert with no title area; either button closes it.
        XiuAlertDialog c = new XiuAlertDialog(getActivity(), "", message);
        c.setSingleButtonMode();
        c.setContentGravity(Gravity.START);
        c.setTopLayoutVisible(false);
        c.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {
                c.dismiss();
            }

            @Override
            public void onOk() {
                c.dismiss();
            }
        });
        c.show();
    }

    /**
     * Builds the share protocol from a JSON object. Intent parameters are copied in after the
     * fixed keys, so they replace any key of the same name. A JSON failure leaves an empty
     * parameter string. The dialog is rebuilt whenever the share URI changes, with the cart URL and
     * right button type refreshed on each show.
     */
    private void showShareDialog() {
        String shareParams;
        try {
            JSONObject jsonObject = new JSONObject();
            // A missing model sends an empty num_iid.
            jsonObject.put("num_iid", mTabModel != null ? getLabel(mTabModel.item_id) : "");
            jsonObject.put("uriPath", "tae/web");
            if (isSheepDetail) {
                jsonObject.put("type", "wool_detail");
            } else {
                jsonObject.put("type", "item_detail");
            }
            jsonObject.put("from", "recommend_detail");
            getUrlParamsMap(jsonObject);
            // Routing parameters were merged by getUrlParamsMap, so any of them named like a fixed
            // key replaces it.
            shareParams = "" + jsonObject.toString();
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            shareParams = "";
        }
        String shareUri = "meiyouecoshare:///" + shareParams;
        // Reuses the dialog only for an identical share URI, so an earlier item's dialog is never
        // shown for a new item.
        if (dialog == null || !shareUri.equals(dialogShareUri)) {
            dialog = new EcoRecommendDetailDialog(getActivity(), shareUri, mRightButtonType);
            dialogShareUri = shareUri;
        }
        String cartUrl = mTabModel != null ? getLabel(mTabModel.shop_cart_redirect_url) : "";
        dialog.setCartUrl(cartUrl);
        dialog.setRightButtonType(mRightButtonType);
        dialog.show();
        addShareDoStatistics();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateCollectionView(boolean collected) {
        if (collected) {
            isCollection = true;
            ViewUtil.setSkinImage(mIvCollection, R.drawable.icon_collection_success_new);
            mTvCollection.setText(getResources().getString(R.string.text_collection_success));
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_toast_success));
        } else {
            isCollection = false;
            ViewUtil.setSkinImage(mIvCollection, R.drawable.icon_no_collection_new);
            mTvCollection.setText(getResources().getString(R.string.text_not_collection));
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.collection_toast_cancel));
        }
        EventBus.getDefault().post(new RefreshCollectionItemEvent());
        HashMap params = new HashMap<>();
        params.put("route", "collect");
        ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).sendFlutterEvent(JSON.toJSONString(params));
    }

    /**
     * 图文详情
     */
    private ChannelViewItemModel getViewModel(int position, int itemType) {
        // Type 1 is the picture-detail title row and gets its caption; other types carry only
        // position and type.
        ChannelViewItemModel model = new ChannelViewItemModel();
        model.position = position;
        model.item_type = itemType;
        if (itemType == 1) {
            model.title = "图文详情";
        }
        return model;
    }

    private void updatePicturesData(ShopDetailItemModel models) {
        // Example: three descriptions, one without pict_url, give rows 0 (title), 1 and 2. Only a
        // non-empty list reaches the adapter, and a null list leaves everything as it was.
        if (models != null && models.description_list != null) {
            mViewModels.clear();
            if (models.description_list.size() > 0) {
                mViewModels.add(getViewModel(mViewModels.size(), 1));
                for (ShopDetailItemModel.DescriptionDetail detail : models.description_list) {
                    if (!TextUtils.isEmpty(detail.pict_url)) {
                        ChannelViewItemModel viewModel = getViewModel(mViewModels.size(), 3);
                        viewModel.pic = detail.pict_url;
                        viewModel.width = detail.width;
                        viewModel.height = detail.height;
                        mViewModels.add(viewModel);
                    }
                }
                mRecommendAdapter.setChannelItems(mViewModels);
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 限时秒杀倒计时
     */
    private LinearLayout layoutPriceContents;
    private CountDownView headerDetailCountdown;


    /**
     * 直播入口
     */
    private LoaderImageView imgFlowView;

    /**
     * 直播功能曝光点击
     */
    private void liveIconEvent(int operate, String redirect_url) {
        // operate 1 tracks a view exposure under a fresh model name; any other value sends a
        // pending click tied to the live redirect URL.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "直播icon");
        params.put("goods_id", mItemIdStr);
        if (operate == 1) {
            params.put("event", "live_window");
            String modelName = "live_window" + (++operateTime);

            EcoGaManager.getInstance().trackFragmentExposure(EcoGoodsDetailFragment.this, imgFlowView, 1, modelName, params);
        } else {
            EcoGaManager.getInstance().sendEventWithPending("live_window", params, redirect_url);
        }
    }

    private void initRebateStateLayout() {
        // The config comes from the "detail_rebate_config" preference JSON, and a parse failure
        // leaves it null. The layout is shown only after a tap armed it, the rebate type is above
        // 0, the config allows it (or is missing) and both logins are present; this method never
        // hides it.
        if (mRebateStateLayout == null) return;
        DetailRebateConfigModel config = null;
        String configStr = EcoSPHepler.getShareInstance().getString4("detail_rebate_config");
        if (!StringUtil.isEmptyString(configStr)) {
            try {
                Gson gson = new Gson();
                config = gson.fromJson(configStr, DetailRebateConfigModel.class);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
                config = null;
            }
        }
        boolean isShow = true;
        if (rebate_type > 0) {
            isShow = config != null ? config.is_show : true;
        } else {
            isShow = false;
        }
        if (canShowRebateLayout && isShow && EcoUserManager.getInstance().isLogin2() && EcoTbUserManager.getInstance().isTbLogin()) {
            ViewUtil.setVisible(mRebateStateLayout, true);
            if (mRebateStateHelper == null) {
                // The helper is built on the first showing with the config's rebate_config, or
                // null; later calls reset it to "default".
                mRebateStateHelper = new RebateStateHelper(getActivity(), mRebateStateLayout, config != null ? config.rebate_config : null);
            } else {
                mRebateStateHelper.setState("default");
            }
        }
    }

    /**
     * 红包气泡提示
     *
     * @return 是否需要展示动画提示
     */
    private boolean showRedPacketTips(ShopDetailItemModel.UserPromotionCoupon.RedPacketTipsBean tips) {
        // The presenter decides from display_type and display_interval_days whether the bubble
        // shows now. When it does, the text appears after layout and bobs 3dp up and down every
        // 700 ms, without end.
        if (tips != null && !TextUtils.isEmpty(tips.content)) {
            boolean show = mPresenter.canShowRedpackTip(tips.display_type, tips.display_interval_days);
            if (show) {
                tvRedPacketTips.clearAnimation();
                tvRedPacketTips.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.setVisible(tvRedPacketTips, true);
                        tvRedPacketTips.setText(tips.content);
                        int offset = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_3);
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -offset, 0.0F);
                        animation.setDuration(700L);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.REVERSE);
                        tvRedPacketTips.startAnimation(animation);
                    }
                });
            } else if (tvRedPacketTips.isShown()) {
                tvRedPacketTips.setText(tips.content);
            }
            return show;
        }
        // A missing tip or empty content hides the bubble.
        ViewUtil.setVisible(tvRedPacketTips, false);
        return false;
    }

    private String popupType() {
        // Statistics flag: "是" while the red-packet bubble is visible, otherwise "否".
        return tvRedPacketTips != null && ViewUtil.isVisible(tvRedPacketTips) ? "是" : "否";
    }

    /**
     * 红包和余额抵扣入口
     */
    public void updateCouponEntrance(ShopDetailItemModel.UserPromotionCoupon coupon, boolean exposure) {
        // A null coupon hides the whole entrance block and the bubble. exposure is true only from
        // updateData, so promotion recalculations do not resend exposure events.
        if (coupon != null) {
            ViewUtil.setVisible(llRpContent, true);
            String type = "否";
            if (coupon.balance == null && coupon.rp == null) {
                ViewUtil.setVisible(tvRedPacketTips, false);
            } else if (showRedPacketTips(coupon.tips)) {
                type = "是";
            }
            if (coupon.balance != null) {
                ViewUtil.setVisible(rlBalanceItem, true);
                // The response's balance amount resets any earlier choice on every bind.
                amount = coupon.balance.amount;
                updateEntranceUI(coupon.balance, tvBalanceTitle, llBalanceHintContent, imgBalanceArrow,
                        tvChooseRedpacketBalance, imgBalanceRule);
                if (exposure) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", type);
                    EcoGaManager.getInstance().sendExposureEvent("pick_redpacket", params);
                }
            } else {
                ViewUtil.setVisible(rlBalanceItem, false);
            }
            if (coupon.rp != null) {
                ViewUtil.setVisible(rlRpItem, true);
                user_coupon_id = coupon.rp.user_coupon_id;
                updateEntranceUI(coupon.rp, tvRpTitle, llRpHintContent, imgRpArrow, tvChooseRedpacket, imgRpRule);
                if (exposure) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", type);
                    EcoGaManager.getInstance().sendExposureEvent("pick_money", params);
                }
            } else {
                ViewUtil.setVisible(rlRpItem, false);
            }
            // Listeners are attached on each bind so they capture the current coupon for the
            // dialog title.
            rlRpItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EcoDetailRedPacketChooseDialog redPacketDialog = new EcoDetailRedPacketChooseDialog(getActivity());
                    redPacketDialog.setOnRePacketCheckListener(new OnRePacketCheckListener() {
                        @Override
                        public void onRedPacketChecked(DetailRedPacketModel.AvailableCouponList chosen) {
                            userChoosesCoupon = chosen;
                            // A chosen coupon stops and hides the bubble; clearing the choice sets
                            // the id to 0. Both cases then recalculate the price.
                            if (chosen != null) {
                                user_coupon_id = chosen.user_coupon_id;
                                if (tvRedPacketTips != null) {
                                    tvRedPacketTips.clearAnimation();
                                    ViewUtil.setVisible(tvRedPacketTips, false);
                                }
                            } else {
                                user_coupon_id = 0;
                            }
                            LogUtils.i("EcoDetailBalanceChooseDialog",
                                    "user_coupon_id-->" + user_coupon_id + "--userChoosesCoupon-->" + String.valueOf(userChoosesCoupon));
                            calculatePrice();
                        }
                    });
                    HashMap requestParams = new HashMap<>();
                    requestParams.put("balance_amount", amount == null ? "" : amount);
                    requestParams.put("user_coupon_id", user_coupon_id);
                    // Routing parameters are added last, so any routing key named balance_amount
                    // or user_coupon_id replaces the values above.
                    requestParams.putAll(paramsMap);
                    redPacketDialog.show(EcoGoodsDetailFragment.this, requestParams, mItemIdStr, user_coupon_id, getPopTitle(coupon.rp));
                    redPacketDialog.show();
                    HashMap<String, Object> clickParams = new HashMap<>();
                    clickParams.put("type", popupType());
                    EcoGaManager.getInstance().sendDismissEvent("pick_redpacket", clickParams);
                    HashMap<String, Object> popupParams = new HashMap<>();
                    popupParams.put("type", "红包/抵用券弹窗");
                    popupParams.put("goods_id", mItemIdStr);
                    EcoGaManager.getInstance().sendExposureEvent("popup", popupParams);
                }
            });
            rlBalanceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EcoDetailBalanceChooseDialog balanceDialog = new EcoDetailBalanceChooseDialog(getActivity());
                    HashMap requestParams = new HashMap<>();
                    requestParams.put("balance_amount", amount == null ? "" : amount);
                    requestParams.put("user_coupon_id", user_coupon_id);
                    requestParams.putAll(paramsMap);
                    balanceDialog.show(EcoGoodsDetailFragment.this, requestParams, mItemIdStr, amount, getPopTitle(coupon.balance));
                    balanceDialog.setChooseListener(new OnBalanceChoosedListener() {
                        @Override
                        public void onChoosed(String chosenAmount) {
                            LogUtils.i("EcoDetailBalanceChooseDialog", "amount-->" + chosenAmount);
                            amount = chosenAmount;
                            calculatePrice();
                        }
                    });
                    balanceDialog.show();
                    HashMap<String, Object> clickParams = new HashMap<>();
                    clickParams.put("type", popupType());
                    EcoGaManager.getInstance().sendDismissEvent("pick_money", clickParams);
                    HashMap<String, Object> popupParams = new HashMap<>();
                    popupParams.put("type", "余额抵扣弹窗");
                    popupParams.put("goods_id", mItemIdStr);
                    EcoGaManager.getInstance().sendExposureEvent("popup", popupParams);
                }
            });
        } else {
            ViewUtil.setVisible(llRpContent, false);
            ViewUtil.setVisible(tvRedPacketTips, false);
        }
    }

    /**
     * Status 1 uses a red rounded background, status 2 red text with no background, and any other
     * status grey text and a grey arrow. Statuses below 2 show the v2 content and price as a
     * two-part styled text; others show plain exchange_content.
     */
    private void updateEntranceUI(ShopDetailItemModel.UserPromotionCoupon.PromotionCoupon coupon, TextView titleView,
                                  LinearLayout hintContent, ImageView arrowView, TextView hintView, ImageView ruleView) {
        titleView.setText(coupon.title);
        if (coupon.status == 1) {
            hintContent.setBackgroundResource(R.drawable.bg_shop_detail_red_conner_10);
            arrowView.setImageResource(R.drawable.eco_detail_rule_arrow);
            hintView.setTextColor(getResources().getColor(R.color.color_goods_detail_tag_text));
        } else if (coupon.status == 2) {
            hintContent.setBackground(null);
            arrowView.setImageResource(R.drawable.eco_detail_rule_arrow);
            hintView.setTextColor(getResources().getColor(R.color.red_b));
        } else {
            hintContent.setBackground(null);
            arrowView.setImageResource(R.drawable.eco_detail_rule_arrow_gray);
            hintView.setTextColor(getResources().getColor(R.color.black_c));
        }
        if (coupon.status < 2) {
            List<CustomFontTextDo> list = new ArrayList<>();
            String content = EcoStringUtils.orEmptyString(coupon.exchange_content_v2);
            list.add(new CustomFontTextDo(content, 12));
            // The colour int becomes "#" plus its ARGB hex, so an opaque colour gives eight hex
            // digits.
            String priceColor = "#"
                    + Integer.toHexString(getContext().getResources().getColor(com.oblatia.ecobase.R.color.red_b));
            String price = EcoStringUtils.orEmptyString(coupon.exchange_price_v2);
            list.add(new CustomFontTextDo(price, 12, priceColor, 0, false));
            hintView.setText(list.size() > 0 ? SpannableUtil.buildCustomFontText(list) : null);
        } else {
            hintView.setText(coupon.exchange_content);
        }
        boolean hasRule = StringUtils.isNotEmpty(coupon.rule_content);
        ViewUtil.setVisible(ruleView, hasRule);
        if (hasRule) {
            // The title is tappable only when rule text exists. The rule icon always gets a
            // listener, but it is hidden when there is no rule.
            titleView.setOnClickListener(v -> onCouponLeftRuleClick(coupon, v));
        }
        ruleView.setOnClickListener(v -> onCouponRightRuleClick(coupon, v));
    }

    /**
     * 更新轮播图下的直播入口
     *
     * @param item_live 接口请求数据
     */
    @Override
    public void updateLiveRecommend(ChannelItemLiveModel item_live) {
        // A non-empty live list shows the live row, and its title only when one is given.
        // Otherwise the row is hidden and the rank list is requested instead.
        if (item_live != null && item_live.list != null && item_live.list.size() > 0) {
            mRecommendSpace.setVisibility(View.VISIBLE);
            ll_live_content.setVisibility(View.VISIBLE);

            if (!StringUtils.isNull(item_live.title)) {
                tv_detail_live_title.setText(item_live.title);
            }

            ViewUtil.setVisible(tv_detail_live_title, !StringUtils.isNull(item_live.title));
            liveRecommendAdapter.setNewData(item_live.list);
        } else {
            mPresenter.requestRankList(mItemIdStr);
            mRecommendSpace.setVisibility(View.GONE);
            ll_live_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateRecommendShop(final GoodsDetailRecModel model) {
    }

    /**
     * 榜单信息
     */
    private EcoGoodsHeadRankListManager rankListManager;

    @Override
    public void rankListResult(ShopDetailRankListModel model) {
        if (rankListManager != null) {
            rankListManager.bindData(model, mItemIdStr);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatWindowShowEvent event) {
        if (event != null && mTabModel != null && mTabModel.live != null) {
            updateLiveIcon(mTabModel.live, event.isShow());
        }
    }

    /*限时秒杀：背景图、标题图、文本*/
    private RelativeLayout rlLimitPriceContent;
    /**
     * Background image for the limited-sale price block, sized in upDateFastSalePriceStyle.
     */
    private LoaderImageView imageLimitSaleBg;
    private TextView tvLimitPriceStr;
    private TextView tvLimitPrice;
    private TextView tvLimitPriceDes;
    private TextView tvLimitTimeStr;
    private LoaderImageView imageLimitSale;

    /**
     * Activity banner below the price; shown instead of the tag row when the response has a banner
     * picture.
     */
    private LoaderImageView img_sale_banner;

}
