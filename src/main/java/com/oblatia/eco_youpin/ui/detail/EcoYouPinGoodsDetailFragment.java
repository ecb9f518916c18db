/*
 * Shows a goods detail page in a pull-to-refresh scroll view and coordinates several view
 * managers, each binding one section. Parameters come from the host activity's intent extras. On
 * first resume an idle-time callback asks the presenter for the detail and try-out reports, and
 * the presenter answers through the update callbacks. Scrolling drives tab selection, header
 * alpha, the back-to-top button and auto play or pause of the banner and detail videos, while tab
 * taps scroll back to the matching section. Flags that remember which video scrolling paused are
 * reset for each new model.
 */
package com.oblatia.eco_youpin.ui.detail;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.android.react.uimanager.AMYRNVideoLayout;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.TryOutReportModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.detail.interfaceview.IScrollViewPositionListenter;
import com.oblatia.eco_youpin.ui.detail.manager.EcoDetailBottomManager;
import com.oblatia.eco_youpin.ui.detail.manager.EcoDetailToolBarManager;
import com.oblatia.eco_youpin.ui.detail.manager.EcoYPDetailEvaluateModelManager;
import com.oblatia.eco_youpin.ui.detail.manager.EcoYPDetailGoodsModelManager;
import com.oblatia.eco_youpin.ui.detail.manager.EcoYPDetailModelManager;
import com.oblatia.eco_youpin.ui.detail.manager.EcoYouPinDetailBannerManager;
import com.oblatia.eco_youpin.ui.detail.mvp.IYouPinGoodsDetailView;
import com.oblatia.eco_youpin.ui.detail.mvp.YouPinGoodsDetailPresenter;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.utils.EcoYpViewUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ObservableScrollView;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 商品详情
 */
public class EcoYouPinGoodsDetailFragment extends EcoYouPinBaseFragment implements IYouPinGoodsDetailView, IScrollViewPositionListenter {

    public static final String TAG = EcoYouPinGoodsDetailFragment.class.getSimpleName();
    /**
     * Created on the first resume only, so the initial request is queued once per fragment
     * instance.
     */
    private MessageQueue.IdleHandler mIdleHandler;
    private EcoBallLoadingLayout mHeaderView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private LoadingView mLoadingView;
    private EcoYouPinDetailBannerManager detailBannerManager;
    private EcoYPDetailGoodsModelManager detailGoodsModelManager;
    private EcoDetailBottomManager detailBottomManager;
    private EcoDetailToolBarManager detailToolBarManager;
    private EcoYPDetailModelManager detailModelManager;
    private YouPinGoodsDetailPresenter mPresenter;
    private EcoYPDetailEvaluateModelManager detailEvaluateModelManager;
    private RelativeLayout mGradientView;
    private LinearLayout llYpDetailShopContent;
    /*商品分组评论layout*/
    private LinearLayout llYpDetailComment;
    /*商品分组详情内容layout*/
    private LinearLayout llYpDetailContent;
    private ImageView img_to_top;
    private ObservableScrollView scrollView;

    private String shopId;
    private String channel;
    private String yp_activity;

    private boolean initData = false;
    private boolean isBannerPauseByScroll;
    /**
     * Starts true so the first time the detail video scrolls into view it is allowed to start.
     */
    private boolean isDetailPauseByScroll = true;
    private boolean bannerVisibleRect;
    private boolean bannerCompleted;
    /**
     * Decides whether the detail video is started through its manager (first time) or resumed
     * directly on the video view.
     */
    private boolean isDetailVideoFirstPlay = true; //判断详情模块视频是否首次播放

    @Override
    protected void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        StatusbarUtils.initStatusBar(getActivity());
        EcoYpViewUtils.setLightStatusBar(true, getActivity());
        initVariables();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_eco_youpin_goods_detail;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every scroll change goes to onScrollChanged, which keeps the tabs, header, back-to-top
        // button and videos in step with the offset.
        scrollView.setScrollViewListener((v, l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
        mSwipeToLoadLayout.setOnRefreshListener(() -> onRefresh());
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            private boolean releaseTriggered;

            @Override
            public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
                super.onMove(yScrolled, isComplete, automatic);
                // An automatic move plays the release animation only once, because the flag stays
                // set until a manual move comes in.
                if (automatic && !releaseTriggered) {
                    releaseTriggered = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) {
                    releaseTriggered = false;
                    mHeaderView.handleLoadingView(yScrolled);
                }
            }

            @Override
            public void onReset() {
                super.onReset();
            }
        });

        img_to_top.setOnClickListener(v -> scrollToTop(v));
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the detail and report requests as a non-refresh
                // load.
                requestItemDetailData(false);
            }
        });
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new YouPinGoodsDetailPresenter(this);
        }
        // Guarded by a null check so only one bottom manager exists, whether initLogic or initView
        // creates it first; the presenter is attached to it here.
        if (detailBottomManager == null) {
            detailBottomManager = new EcoDetailBottomManager(getView(), this);
        }
        detailBottomManager.setPresenter(mPresenter);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        img_to_top = (ImageView) rootView.findViewById(R.id.img_to_top);
        mGradientView = (RelativeLayout) rootView.findViewById(R.id.rl_gradient_content);
        llYpDetailShopContent = (LinearLayout) rootView.findViewById(R.id.ll_yp_detail_shop_content);
        llYpDetailComment = (LinearLayout) rootView.findViewById(R.id.ll_yp_detail_comment);
        llYpDetailContent = (LinearLayout) rootView.findViewById(R.id.ll_yp_detail_content);
        mSwipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.yp_detail_refresh);
        mHeaderView = (EcoBallLoadingLayout) rootView.findViewById(R.id.refresh_header);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        // Each manager binds its own section of the root view and is created only once, even if
        // the view is built again.
        if (detailModelManager == null) {
            detailModelManager = new EcoYPDetailModelManager(rootView, getActivity());
        }
        if (detailEvaluateModelManager == null) {
            detailEvaluateModelManager = new EcoYPDetailEvaluateModelManager(rootView, getActivity());
        }
        if (detailGoodsModelManager == null) {
            detailGoodsModelManager = new EcoYPDetailGoodsModelManager(rootView, this);
        }
        if (detailBottomManager == null) {
            detailBottomManager = new EcoDetailBottomManager(rootView, this);
        }
        if (detailBannerManager == null) {
            detailBannerManager = new EcoYouPinDetailBannerManager(rootView, this);
        }
        if (detailToolBarManager == null) {
            detailToolBarManager = new EcoDetailToolBarManager(rootView, this);
        }
        // Tab taps in the toolbar come back to this fragment through updateScrollViewPosition.
        detailToolBarManager.setScrollListener(this);
        fixStatusBarHeight(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCustomLayout(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the goods section's resources and pauses any banner video so playback does not
        // outlive the page.
        if (detailGoodsModelManager != null) {
            detailGoodsModelManager.release();
        }
        if (detailBannerManager != null) {
            detailBannerManager.pauseVideo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        StatusbarUtils.initStatusBar(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes only refresh the cart count. The first resume defers the data load until
        // the main looper is idle, so layout can finish first.
        if (initData && detailBottomManager != null) {
            detailBottomManager.refreshCartCount(false, false);
        }
        if (!initData) {
            initData = true;
            if (mIdleHandler == null) {
                mIdleHandler = () -> {
                    requestInitialData();
                    // Returning false removes the idle handler after it runs once.
                    return false;
                };
                Looper.myQueue().addIdleHandler(mIdleHandler);
            }
        }
    }

    /**
     * 初次加载数据
     *
     * @return 返回false，执行一次后移除
     */
    private boolean requestInitialData() {
        // The shop id and optional activity tag are also passed to the link record tool as extras
        // for the visit.
        requestItemDetailData(false);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("goods_id", shopId);
        if (!TextUtils.isEmpty(yp_activity)) {
            objectHashMap.put("yp_activity", yp_activity);
        }
        getLinkRecordTool().setExtra(objectHashMap);
        return false;
    }

    public void requestItemDetailData(boolean isRefresh) {
        // Nothing is requested until the presenter exists. The detail and the try-out reports are
        // requested together, and the TreeMap keeps the parameter keys in sorted order.
        if (mPresenter != null) {
            Map<String, Object> param = new TreeMap<>();
            param.put("id", shopId);
            param.put("channel", channel);
            mPresenter.loadDetail(isRefresh, param);
            Map<String, Object> tryoutParam = new TreeMap<>();
            tryoutParam.put("publish_item_id", shopId);
            mPresenter.loadTryOutReports(tryoutParam);
        }
    }

    @Override
    public void updateDetailData(YouPinDetailModel model) {
        // Clears the video flags before binding, so videos from the new model are treated as never
        // played or paused.
        resetLochinvar();
        detailModelManager.refreshModel(model);
        detailEvaluateModelManager.bindReviews(model.review);
        detailGoodsModelManager.bindData(model);
        detailBottomManager.setDetailData(model, channel);
        updateBanner(model);
        detailToolBarManager.bindDetail(model);
        // The refresh animation is stopped half a second later, so a fast response does not cut
        // the header animation short.
        mSwipeToLoadLayout.postDelayed(() -> finishRefreshSuccess(), 500);
    }

    @Override
    public void updateDetailDataFail() {
        // A failure only ends the refresh animation, with the same delay as success, and leaves
        // the bound sections unchanged.
        mSwipeToLoadLayout.postDelayed(() -> finishRefreshFailure(), 500);
    }

    @Override
    public void updateLoading(boolean visible, boolean isReset, String message) {
        // The loading view is shown or hidden; when shown, its status depends on whether this is a
        // reset and whether the network is connected.
        int visibility = visible ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(visibility);
        if (visible) {
            if (!isReset) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(50500001);
                } else {
                    // Only the reset case without a network connection shows the message text
                    // passed in by the caller.
                    mLoadingView.setStatusWithText(50500001, message);
                }
            }
        }
    }

    @Override
    public void updateReportListData(TryOutReportModel model) {
        detailEvaluateModelManager.bindTryOut(model);
    }

    @Override
    public int getPathId() {
        return 3;
    }

    @Override
    public void updateScrollViewPosition(int position) {
        // The section tops are read when the tab is tapped, and the scroll runs in a posted
        // runnable after pending layout work.
        if (position == EcoDetailToolBarManager.goodsPosition) {
            scrollView.postDelayed(() -> flingToTop(), 20);
        } else if (position == EcoDetailToolBarManager.reviewPosition) {
            // For example, a comment section top of 1200px with a 200px gradient header scrolls to
            // 1000, leaving the section just below the toolbar.
            int scrollHeight = llYpDetailComment.getTop();
            scrollView.post(() -> scrollToCommentTop(scrollHeight));
        } else if (position == EcoDetailToolBarManager.detailPosition) {
            int top = llYpDetailContent.getTop();
            scrollView.post(() -> scrollToContentTop(top));
        }
    }

    private void finishRefreshSuccess() {
        stopRefreshAnimation();
    }

    private void finishRefreshFailure() {
        stopRefreshAnimation();
    }

    private void flingToTop() {
        // Stopping the fling first keeps leftover momentum from moving the view after it jumps to
        // the top.
        scrollView.fling(0);
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * @param topHeight tab评论区的top值
     */
    private void scrollToCommentTop(int topHeight) {
        scrollView.fling(0);
        // The gradient header height is subtracted so the comment section is not hidden under the
        // overlaid toolbar.
        scrollView.smoothScrollTo(0, topHeight - detailToolBarManager.getGradientHeight());
    }

    /**
     * @param topHeight tab详情区域top值
     */
    private void scrollToContentTop(int topHeight) {
        scrollView.fling(0);
        scrollView.smoothScrollTo(0, topHeight - detailToolBarManager.getGradientHeight());
    }

    /**
     * 初始化传递过来的参数
     */
    private void initVariables() {
        // Parameters come from the activity's intent extras, not from this fragment's arguments.
        // Any exception while reading them is printed and leaves the fields as they were.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                try {
                    shopId = EcoStringUtils.getUriCallParamString("id", extras);
                    channel = EcoStringUtils.getUriCallParamString("channel", extras);
                    yp_activity = EcoStringUtils.getUriCallParamString("yp_activity", extras);
                    LogUtils.debug("协议获取-->shopId->" + shopId + "-channel->" + channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static EcoYouPinGoodsDetailFragment newInstance(Bundle bundle) {
        EcoYouPinGoodsDetailFragment fragment = new EcoYouPinGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores every video flag to its start value, the same values the fields are declared with.
     */
    private void resetLochinvar() {
        isBannerPauseByScroll = false;
        isDetailPauseByScroll = true;
        bannerVisibleRect = false;
        bannerCompleted = false;
        isDetailVideoFirstPlay = true;
    }

    /**
     * 滚动时联动标签、视频、头部透明度与返回顶部按钮
     */
    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Offsets at or past the detail content top, minus the toolbar height, count as the detail
        // zone. With more than two tabs the order is goods, review, detail; otherwise the detail
        // zone maps to tab 1.
        int loadingHeight = llYpDetailContent.getTop() - detailToolBarManager.getGradientHeight();
        if (t >= loadingHeight) {
            if (detailToolBarManager.getTabCount() > 2)
                detailToolBarManager.selectTab(2);
            else
                detailToolBarManager.selectTab(1);
        } else if (t >= llYpDetailComment.getTop() - detailToolBarManager.getGradientHeight()) {
            // In the review zone with only two tabs, the current selection is left unchanged.
            if (detailToolBarManager.getTabCount() > 2)
                detailToolBarManager.selectTab(1);
        } else {
            detailToolBarManager.selectTab(0);
        }
        checkVideoVisible(t);
        detailToolBarManager.updateHeaderAlpha(t);
        // The back-to-top button appears only once the page has scrolled more than one screen
        // height.
        ViewUtil.setVisible(img_to_top, t > DeviceUtils.getScreenHeightPixels(getActivity()));
    }

    /**
     * banner 视频与详情视频 自动播放和停止播放
     */
    private void checkVideoVisible(int y) {
        // Any exception from the video layouts is logged and swallowed, so a scroll never crashes
        // on video state.
        try {
            // Banner Video
            AMYRNVideoLayout bannerVideoView = detailBannerManager.getVideoLayout();
            if (bannerVideoView != null && bannerVideoView.getQuavolixVideoView().getQuavolixPlayer() != null) {
                boolean isPlaying = bannerVideoView.getQuavolixVideoView().getQuavolixPlayer().isPlaying();
                bannerCompleted = bannerVideoView.getQuavolixVideoView().getQuavolixPlayer().isCompleted();
                bannerVisibleRect = EcoYpViewUtils.isViewVisible(getActivity(), bannerVideoView, y);
                if (bannerVisibleRect) {
                    // The banner only resumes if this method paused it by scrolling and it has not
                    // finished, and playback restarts only on Wi-Fi.
                    if (!(isPlaying || bannerCompleted) && isBannerPauseByScroll) {
                        isBannerPauseByScroll = false;
                        boolean isWifi = NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext());
                        if (isWifi) {
                            bannerVideoView.getQuavolixVideoView().playVideo();
                        }
                    }
                } else {
                    // A banner scrolled out of view while playing is paused, and the pause is
                    // marked so it can resume when the banner is visible again.
                    if (isPlaying) {
                        isBannerPauseByScroll = true;
                        bannerVideoView.getQuavolixVideoView().pausePlay();
                    }
                }
            } else {
                //如果banner不可用了 重置
                bannerVisibleRect = false;
            }
            // Good Model Video
            AMYRNVideoLayout goodVideoView = detailModelManager.getVideoLayout();
            if (goodVideoView != null && goodVideoView.getQuavolixVideoView().getQuavolixPlayer() != null) {
                boolean isPlaying = goodVideoView.getQuavolixVideoView().getQuavolixPlayer().isPlaying();
                boolean isCompleted = goodVideoView.getQuavolixVideoView().getQuavolixPlayer().isCompleted();
                boolean isShow = EcoYpViewUtils.isViewVisible(getActivity(), goodVideoView, y);
                // The detail video may play only while the banner video is off screen, so the two
                // never play together from scrolling.
                if (!bannerVisibleRect && isShow) {
                    if (!(isPlaying || isCompleted) && isDetailPauseByScroll) {
                        boolean isWifi = NetWorkStatusUtils.isWifiConnected(QuavolixFramework.getContext());
                        // The first start goes through the manager with the Wi-Fi state. Later
                        // resumes clear the paused-by-scroll mark and play directly, but only on
                        // Wi-Fi.
                        if (isDetailVideoFirstPlay) {
                            detailModelManager.playVideo(isWifi);
                            isDetailVideoFirstPlay = false;
                        } else {
                            isDetailPauseByScroll = false;
                            if (isWifi) {
                                goodVideoView.getQuavolixVideoView().playVideo();
                            }
                        }
                    }
                } else {
                    // Pauses the detail video when it leaves view or the banner is visible,
                    // marking it for a later resume.
                    if (isPlaying) {
                        isDetailPauseByScroll = true;
                        goodVideoView.getQuavolixVideoView().pausePlay();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("basevideo", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        handleRefresh();
    }

    private void handleRefresh() {
        // 防止连续刷新
        if (ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000L)) {
            mSwipeToLoadLayout.setRefreshing(false);
        } else {
            mHeaderView.refreshing();
            mHeaderView.stableRefreshing();
            mSwipeToLoadLayout.setRefreshing(true);
            // Runs as a refresh load, and the callback stops the animation when it arrives.
            requestItemDetailData(true);
        }
    }

    private void stopRefreshAnimation() {
        // Only acts while refreshing; the header returns to its initial state 150 ms after the
        // refresh indicator is turned off.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> resetHeaderState(), 150);
        }
    }

    private void resetHeaderState() {
        mHeaderView.animateToInitialState(null);
    }

    private void fixStatusBarHeight(View rootView) {
        // Below Android M the status bar placeholder is hidden and fixed dimension values set the
        // title margin and gradient padding.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rootView.findViewById(R.id.header_state_bar).setVisibility(View.GONE);
            View head = rootView.findViewById(R.id.rl_title_common);
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) head.getLayoutParams());
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_value_15);
            head.setLayoutParams(params);
            mGradientView.setPadding(0, (int) getResources().getDimension(R.dimen.dp_value_13), 0, 0);
        } else {
            // Otherwise the placeholder takes the status bar height, and the title and gradient
            // are pushed below it. For instance a 72px status bar with 9dp converting to 27px
            // gives a 99px top margin.
            int statusBarHeight = DeviceUtils.getStatusBarHeight(getActivity());
            rootView.findViewById(R.id.header_state_bar).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            int margin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 9.0F);
            margin += statusBarHeight;
            View head = rootView.findViewById(R.id.rl_title_common);
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) head.getLayoutParams());
            params.topMargin = margin;
            head.setLayoutParams(params);
            int paddingTop = statusBarHeight + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7.0F);
            mGradientView.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * 滚到最顶部
     */
    private void scrollToTop(View v) {
        // Posted so the scroll runs after pending layout work; the fling is stopped first so
        // momentum does not undo the jump.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fling(0);
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * 更新banner
     */
    private void updateBanner(YouPinDetailModel model) {
        // The banner is bound only when the model has a publish item, using its slider video and
        // images; otherwise the banner keeps its previous content.
        if (model != null && model.publish_item != null) {
            YouPinDetailModel.PublishItem item = model.publish_item;
            detailBannerManager.bindData(item.slider_video, item.slider_images);
        }
    }
}
