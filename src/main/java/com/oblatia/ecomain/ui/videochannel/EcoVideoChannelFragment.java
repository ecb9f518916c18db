/*
 * Shows a two-column grid of video items under two adapter headers (a shop-window list with a red
 * packet panel, then a slogan strip) and a paging footer, acting as the view for
 * VideoChannelPresenter. initView builds the views, initListener wires them, and initData checks
 * the network before calling loadData, which asks the presenter for the shop window, the first
 * item page and the red packet data. The presenter answers through updateShopWindow,
 * updateItemList, updatePageInfo, updateUserInfo, uploadSlogan and loadFail. The fields pageIndex,
 * hasMore and footer_tip carry paging state between the scroll listener, loadMore and
 * updateItemList, and checkStaggeredVideoPlay autoplays one muted, fully visible, not yet played
 * video on Wi-Fi. Most methods first ask PatchProxy.proxy and, when it reports the call as
 * supported, return its result instead of running their own body.
 */
package com.oblatia.ecomain.ui.videochannel;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecobase.view.shopwindow.ChildViewParams;
import com.oblatia.ecobase.view.shopwindow.OnShopWindowHelper;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.VideoChannelItemListModel;
import com.oblatia.ecomain.model.VideoChannelItemModel;
import com.oblatia.ecomain.model.VideoChannelRedPacketModel;
import com.oblatia.ecomain.model.VideoChannelShopWindowModel;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.ui.videochannel.adapter.EcoVideoChannelAdapter;
import com.oblatia.ecomain.ui.videochannel.helper.VideoDialogHelper;
import com.oblatia.ecomain.ui.videochannel.listener.OnDialogShowListener;
import com.oblatia.ecomain.ui.videochannel.mvp.IVideoChannel;
import com.oblatia.ecomain.ui.videochannel.mvp.VideoChannelPresenter;
import com.oblatia.ecomain.view.EcoLinearLayoutManager;
import com.oblatia.ecomain.view.HomeChannelItemDecorationColumns;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the IVideoChannel view that the presenter calls back, and as the click listener for
 * the rule link, the earned amount and the use button.
 */
public class EcoVideoChannelFragment extends EcoBaseFragment implements IVideoChannel, View.OnClickListener {
    public static final String TAG = "EcoVideoChannelFragment";
    /**
     * Static redirect passed to the PatchProxy.proxy calls in this class; it is one value shared
     * by every instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private VideoChannelPresenter mPresenter;
    private EcoBallLoadingLayout mHeaderView;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoVideoChannelAdapter mChannelAdapter;
    private RecyclerView.ItemDecoration mDoubleItemSeparatorDecoration;
    protected View mHeader_tips;
    protected View mHeader;
    private LinearLayout mLinearHeader;
    private TextView mTvRule;
    private TextView mBtnUse;
    private TextView mSlogan;
    private View view_empty;
    //red Packet
    private RelativeLayout mRedPacketLayout;
    private TextView mTvEarned;
    private TextView mTvToEarn;
    private LoaderImageView mBgImage;
    private LoaderImageView mBgRedPacket;
    private LoadingView mLoadingView;
    private TextView tv_earned_text;
    private TextView tv_toearn_text;
    private LinearLayout ll_white_bg;
    private RelativeLayout mRlBack;
    private TextView tv_title;
    protected View view_status_bar;// 头部状态栏
    private FeedRootRecyclerView mShopWindow;
    private ShopWindowAdapter mShopWindowAdapter;
    private View mFooterView;
    /**
     * Next page number to request. Refresh sets it to 1 and each list update that reaches the
     * adapter adds 1, so once the first page arrives it holds 2 and loadMore asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Copied from has_more on each list response; it gates loadMore and chooses the footer state
     * in updateFooter.
     */
    private boolean hasMore;
    /**
     * Last visible adapter position seen during scrolling, updated only when that position is
     * above 0.
     */
    private int positionItem;
    private int firstItem;//第一个可见item的位置
    /**
     * Text for the footer's COMPLETE state; each list response overwrites it with its own
     * footer_tip.
     */
    private String footer_tip = "到底了";
    /**
     * Makes onResume skip the red packet reload on the first resume only; every later resume asks
     * the presenter again, while loadData issues that request on its own.
     */
    private boolean isFirstEnter = true;

    /**
     * Lookup keyed by String.valueOf(video_id), cleared and refilled from the adapter's current
     * data on every removeRepeatList call.
     */
    private Map<String, VideoChannelItemModel> modelMap = new HashMap<>();

    /**
     * Attaches the arguments only when bundle is non-null, so a null bundle leaves the fragment
     * with no arguments at all.
     */
    public static EcoVideoChannelFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 10259, new Class[]{Bundle.class}, EcoVideoChannelFragment.class);
        if (result.isSupported) {
            return (EcoVideoChannelFragment) result.result;
        }
        EcoVideoChannelFragment fragment = new EcoVideoChannelFragment();
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * After the base setup, sets the status bar mode with false; onResume (after a delay) and
     * updatePageInfo repeat the same call.
     */
    @Override
    public void beforeInitView(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 10263, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.beforeInitView(contentView);
        StatusbarUtils.setStatusBarMode(getActivity(), false);
    }

    /**
     * Layout that must contain every view initView looks up by id: the refresh layout, its header,
     * the grid, the loading view and the title bar parts.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_video_channel;
    }

    /**
     * Builds the presenter on first use and returns the same instance afterwards. Some code reads
     * mPresenter directly (the video completion listener, checkStaggeredVideoPlay), so
     * getPresenter must have run before those; loadData and pullRefresh call it first.
     */
    public VideoChannelPresenter getPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10260, new Class[0], VideoChannelPresenter.class);
        if (result.isSupported) {
            return (VideoChannelPresenter) result.result;
        }
        if (mPresenter == null) mPresenter = new VideoChannelPresenter(this);
        return mPresenter;
    }

    /**
     * Only forwards to the base class once the PatchProxy check does not take over.
     */
    @Override
    public void onInitEnter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10261, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onInitEnter();
    }

    /**
     * Hides the base class's title bar; this screen draws its own title through tv_title and the
     * back layout looked up in initView.
     */
    @Override
    public void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10262, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initTitleBar();
        if (getTitleBar() != null) {
            ViewUtil.setVisible(getTitleBar().getTitleBar(), false);
        }
    }

    /**
     * Order matters here: the adapter must exist before addLayoutHeader and addLayoutFooter run at
     * the end, because both add their views to mChannelAdapter.
     */
    @Override
    public void initView(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 10264, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(contentView);

        mSwipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.video_channel_refresh);
        // Load-more is off on the swipe layout because paging starts from the RecyclerView scroll
        // listener set in initListener; the layout only handles pull-to-refresh.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setRefreshEnabled(isPageRefreshScroll);


        // Binds mHeaderView, which the swipe trigger, pullRefresh and stopLoading all use for the
        // refresh animation.
        createHeaderView(contentView);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.video_channel_target);
        mRecyclerView.setHasFixedSize(true);
        // Two spans; onScrolled and checkStaggeredVideoPlay do their position work only when the
        // layout manager is a GridLayoutManager.
        GridLayoutManager layoutManager2 = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager2);

        // Dimensions are truncated to whole pixels before going to the decoration, whose last
        // argument matches the grid's 2 spans.
        int vertical_space = (int) getResources().getDimension(R.dimen.padding_screen);
        int horizontal_space = (int) getResources().getDimension(R.dimen.dp_value_8);
        int dp_value_4 = (int) getResources().getDimension(R.dimen.dp_value_4);
        mDoubleItemSeparatorDecoration = new HomeChannelItemDecorationColumns(vertical_space, horizontal_space, horizontal_space, dp_value_4, 2);
        mRecyclerView.addItemDecoration(mDoubleItemSeparatorDecoration);
        mChannelAdapter = new EcoVideoChannelAdapter(getContext());
        mChannelAdapter.setFragment2(this);
        mRecyclerView.setAdapter(mChannelAdapter);
        mLoadingView = (LoadingView) contentView.findViewById(R.id.video_channel_loadding_view);
        mRlBack = (RelativeLayout) contentView.findViewById(R.id.layout_recommend_titlebar_left);
        mTvRule = (TextView) contentView.findViewById(R.id.video_channel_tv_rule);
        ll_white_bg = (LinearLayout) contentView.findViewById(R.id.ll_white_bg);

        view_status_bar = contentView.findViewById(R.id.view_status_bar);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);

        // Makes view_status_bar exactly as tall as the device status bar; the cast requires that
        // view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        layoutParams.height = DeviceUtils.getStatusBarHeight(getActivity());
        view_status_bar.setLayoutParams(layoutParams);


        // The back area finishes the host activity rather than popping the fragment.
        mRlBack.setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10296, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            getActivity().finish();
        });

        // Headers go in before the footer; checkStaggeredVideoPlay later subtracts the header
        // count to turn grid positions into data indexes.
        addLayoutHeader(contentView);
        addLayoutFooter(contentView);
    }

    /**
     * Creates the footer already in LOADING state with its loading text; updateFooter later
     * switches it between LOADING and COMPLETE and toggles view_empty.
     */
    public void addLayoutFooter(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 10266, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        mFooterView = EcoListviewFooterHelper.createFooter(ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_channel);
        view_empty = mFooterView.findViewById(R.id.view_empty);
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, "正在加载更多...");
        mChannelAdapter.addFooterView(mFooterView);
    }

    /**
     * Adds two headers in this order, the main header and then the slogan tips header, so both
     * come before the first video item.
     */
    public void addLayoutHeader(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 10265, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Inflated with a null parent, so the layout params are set by hand on the next line.
        mHeader = ViewUtil.chooseInflater(getContext()).inflate(R.layout.header_video_channel, null);
        mHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearHeader = (LinearLayout) mHeader.findViewById(R.id.linear_header);
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) mLinearHeader.getLayoutParams();
        // Pushes the header content below the status bar plus the dp_value_140 dimension; for
        // example a 72 px status bar and a 420 px dimension give a 492 px top margin, truncated to
        // int after the float sum.
        linearLayoutParams.topMargin = (int) (DeviceUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.dp_value_140));
        mLinearHeader.setLayoutParams(linearLayoutParams);

        mBgImage = (LoaderImageView) mHeader.findViewById(R.id.video_channel_back_ground);//背景
        mRedPacketLayout = (RelativeLayout) mHeader.findViewById(R.id.redpacket_layout);
        mBgRedPacket = (LoaderImageView) mHeader.findViewById(R.id.image_redpacket_bg);//红包背景
        mTvEarned = (TextView) mHeader.findViewById(R.id.tv_earned_number);//已赚红包
        mTvToEarn = (TextView) mHeader.findViewById(R.id.tv_toearn_number);//待赚红包
        mBtnUse = (TextView) mHeader.findViewById(R.id.btn_use_redpacket);//使用红包
        tv_earned_text = (TextView) mHeader.findViewById(R.id.tv_earned_text);
        tv_toearn_text = (TextView) mHeader.findViewById(R.id.tv_toearn_text);
        mShopWindow = (FeedRootRecyclerView) mHeader.findViewById(R.id.video_channel_shop_window);//商窗
        mSpace = mHeader.findViewById(R.id.space);


        // From here on the adapter's header count includes this view; getHeaderLayoutCount relies
        // on it.
        mChannelAdapter.addHeaderView(mHeader);

        mHeader_tips = ViewUtil.chooseInflater(getContext()).inflate(R.layout.header_video_channel_tips, null);
        mSlogan = (TextView) mHeader_tips.findViewById(R.id.tv_header_slogan);//广告语
        mChannelAdapter.addHeaderView(mHeader_tips);
    }

    private View mSpace;


    /**
     * Looks the refresh header up in the fragment's content view, not in the adapter headers, and
     * keeps it in mHeaderView for the refresh animations.
     */
    private View createHeaderView(View contentView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 10276, new Class[]{View.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        mHeaderView = (EcoBallLoadingLayout) contentView.findViewById(R.id.video_channel_refresh_header);
        mHeaderView.loadTipsDate(true);//设置true
        return mHeaderView;
    }

    /**
     * Listeners registered here read views bound in initView, so initView must have run before
     * this method.
     */
    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10268, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initListener();

        mTvRule.setOnClickListener(this);
        mTvEarned.setOnClickListener(this);
        mBtnUse.setOnClickListener(this);

        // Tapping the loading view retries: clicks are throttled by a view tag, and only when the
        // network check passes does it force a refresh and request the popup again.
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10297, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (ViewUtil.isThrottled(v, R.id.view_click_tag)) {
                    return;
                }
                // hasData is true only once the loading view is GONE, which tells the network
                // check whether list content is already on screen.
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    pullRefresh(true);
                    loadTipDialog();
                }
            }
        });

        // Pull-to-refresh entry point; when the network check fails, stopLoading ends the spinner
        // the swipe layout has started.
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10298, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    pullRefresh(true);
                } else {
                    stopLoading();
                }
            }
        });

        // Turns swipe movement into header animation states.
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {

            // Set when an automatic move first arrives, so releaseToRefresh runs once per
            // automatic sequence; later automatic moves match neither branch, and a manual drag
            // clears it.
            private boolean releasePending;

            @Override
            public void onMove(int y, boolean isComplete, boolean automatic) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(y), Byte.valueOf(isComplete ? (byte) 1 : (byte) 0), Byte.valueOf(automatic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10299, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onMove(y, isComplete, automatic);
                LogUtils.debug("SwipeToLoadLayout", " onMove y = " + y + " isComplete = " + isComplete + " automatic = " + automatic);
                // Automatic move, first time: switch the header to its release state. Manual move
                // still in progress: pass y to the header so it animates with the drag.
                if (automatic && !releasePending) {
                    releasePending = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) {
                    releasePending = false;
                    mHeaderView.handleLoadingView(y);
                }
            }

            @Override
            public void onReset() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10300, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.onReset();
                LogUtils.debug("SwipeToLoadLayout", " ===onReset=== ");
            }
        });
        //上拉加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The autoplay check runs only once scrolling has stopped, not on every scroll frame.
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, Integer.valueOf(newState)}, this, changeQuickRedirect, false, 10301, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkStaggeredVideoPlay();
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)}, this, changeQuickRedirect, false, 10302, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                int verticalScrollOffset = mRecyclerView.computeVerticalScrollOffset();//标题逐渐显示消失
                Log.i(TAG, "onScrolled: verticalScrollOffset = " + verticalScrollOffset);
                // Fades the white title bar background in step with the grid's vertical offset.
                titleBarGradual(verticalScrollOffset);
                // Stays 0 when the layout manager is not a grid, which makes inVisableCount the
                // whole item count.
                int lastVisibleItem = 0;
                if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    firstItem = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    lastVisibleItem = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (lastVisibleItem > 0) {
                    positionItem = lastVisibleItem;
                }

                // Number of adapter items after the last visible position. For example, 40 items
                // with position 32 last visible gives 8, which is below PRE_MAX (10), so
                // loadMore(8) runs.
                int inVisableCount = mChannelAdapter.getItemCount() - lastVisibleItem;
                LogUtils.info(TAG, "onScrolled: inVisableCount = " + inVisableCount + ",  lastVisibleItem = " + lastVisibleItem);
                LogUtils.info(TAG, "onScrolled: isLoadingMore = " + mSwipeToLoadLayout.isLoadingMore() + ",  isRefreshing = " + mSwipeToLoadLayout.isRefreshing() + ",  hasMore = " + hasMore + ", pageIndex = " + pageIndex);
                //加载更多
                if (mSwipeToLoadLayout.isLoadingMore() || mSwipeToLoadLayout.isRefreshing() ? false : hasMore) {
                    if (inVisableCount < PRE_MAX) {
                        loadMore(inVisableCount);
                    }
                }
            }
        });
        /**
         * 视频播放完成回调
         */
        mChannelAdapter.setOnVideoPlayCompletedListener(new EcoVideoChannelAdapter.OnVideoPlayCompletedListener() {
            // Records the finished video URL with the presenter so the next check skips it, then
            // looks for another visible video to start.
            @Override
            public void onVideoPlayCompleted(String videoUrl) {
                if (PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 10303, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                mPresenter.savePlayedVideo(videoUrl);
                checkStaggeredVideoPlay();
            }
        });
    }

    /**
     * 检查网格布局下的视频播放
     * 找到第一条完整显示且未播放过的视频，开始播放
     */
    private void checkStaggeredVideoPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10294, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                if (!NetWorkStatusUtils.isWifi(getActivity())) {
                    //网络条件不满足时不自动播放
                    return;
                }

                if (mShopWindowAdapter != null && mShopWindowAdapter.hasPlayingVideo()) {
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();

                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Covers last - first + 1 children; for example, first 3 and last 8 visit children
                // 0 to 5.
                for (int i = 0; i <= last - first; i++) {
                    View child = mRecyclerView.getChildAt(i);//获取可视的itemview
                    View videoView = child.findViewById(R.id.eco_video);
                    if (videoView != null) {
                        Rect rect = new Rect();
                        // getLocalVisibleRect gives the visible part in the view's own
                        // coordinates, so full visibility means top 0 and bottom equal to the
                        // height. A 300 px video clipped 40 px at the top yields top 40 and is
                        // skipped.
                        videoView.getLocalVisibleRect(rect);
                        int vHeight = videoView.getHeight();
                        if (rect.top == 0 && rect.bottom == vHeight) {
                            //满足视频完整展示的条件
                            int videoLayoutPosition = i + first - mChannelAdapter.getHeaderLayoutCount();
                            VideoChannelItemModel contentEntity = mChannelAdapter.getItem(videoLayoutPosition);
                            String currentVideo = "";
                            if (contentEntity != null) {
                                currentVideo = contentEntity.video_url;
                            }
                            if (StringUtils.isNotEmpty(currentVideo)) {
                                //如果符合播放的条件，开启自动播放视频
                                EcoStaggeredVideoView feedVideoView = (EcoStaggeredVideoView) videoView.findViewById(R.id.eco_video);
                                if (feedVideoView != null && !feedVideoView.isPlaying()) {
                                    //添加已播放的限制
                                    if (!mPresenter.hasPlayedVideo(currentVideo)) {
                                        //没有被播放过，可以播放该视频
                                        feedVideoView.getQuavolixPlayer().setVolume(0f, 0f);
                                        feedVideoView.play();
                                        // The break keeps autoplay to at most one video per check.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Puts the loading view on screen first, then shows the list and starts loading only if the
     * network check passes; otherwise the swipe layout stays hidden behind the loading view.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10267, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        mLoadingView.setVisibility(View.VISIBLE);
        // Status code for the loading view's initial state; updateLoadding and loadData set other
        // codes later.
        mLoadingView.setStatus(111101);
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
            ViewUtil.setVisible(mSwipeToLoadLayout, true);
            loadData();
            // The popup request runs in parallel with the data load and does not wait for it.
            loadTipDialog();
        } else {
            ViewUtil.setVisible(mSwipeToLoadLayout, false);
        }
    }

    @Override
    public void initLogic(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10279, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initLogic(savedInstanceState);
    }

    /**
     * Reapplies the status bar mode after an 800 ms delay, posted through mSwipeToLoadLayout so it
     * is skipped when that view has not been bound yet.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10280, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.postDelayed(new Runnable() {
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10304, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    StatusbarUtils.setStatusBarMode(getActivity(), false);
                }
            }, 800);
        }

        // The first resume only clears the flag; each later resume reloads the red packet panel so
        // its amounts are current.
        if (isFirstEnter) {
            isFirstEnter = false;
        } else {
            getPresenter().loadRedPacket();
        }
    }

    /**
     * 加载弹框
     */
    private void loadTipDialog() {
        // Builds a new VideoDialogHelper on every call and passes a null listener, so this
        // fragment gets no callback about whether a popup was shown.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10271, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        new VideoDialogHelper(getActivity()).requestPopup((OnDialogShowListener) null);
    }

    /**
     * 下拉刷新
     *
     * @param isListViewRefresh
     */
    private void pullRefresh(boolean isListViewRefresh) {
        // Both callers pass true, which skips the already-refreshing guard but still blocks during
        // load-more. A refresh starts only when the presenter's item list is idle and the swipe
        // layout's tag throttle (2000 ms) allows it; it clears played videos, resets pageIndex to
        // 1 and calls loadData. Otherwise the spinner is stopped, and the no-data state is shown
        // if the loading view was visible.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isListViewRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10273, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mSwipeToLoadLayout == null) return;
        if (!isListViewRefresh && mSwipeToLoadLayout.isRefreshing())
            return; // 如果正在刷新,不能再刷新了
        if (mSwipeToLoadLayout.isLoadingMore()) {
            return; // 如果正在上拉加载,不能刷新
        }
        if (getPresenter().isItemListIdle() && !ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2 * 1000)) {
            if (isListViewRefresh) {
                // Header animations run only for the forced refresh; a plain swipe already drives
                // the header through the trigger.
                mHeaderView.refreshing();//开始刷新
                mHeaderView.stableRefreshing();
            }
            // Clearing played videos lets videos that autoplayed before the refresh play again.
            mPresenter.clearPlayedVideos();
            this.cleanCurrentExposuredView();
            mSwipeToLoadLayout.setRefreshing(true);
            pageIndex = 1;
            loadData();
        } else {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                updateLoadding(true, false);
            }
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 获取网络数据
     */
    private void loadData() {
        // Issues three independent requests, for the shop window, the current pageIndex (with the
        // refresh flag true, so the reply replaces the grid) and the red packet. Without a network
        // it only sets the loading view's offline status code.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10270, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
            getPresenter().loadShopWindow();
            getPresenter().loadItemList(pageIndex, true);
            getPresenter().loadRedPacket();
        } else {
            mLoadingView.setStatus(30300001);
        }
    }

    private void updateFooter(boolean isHasMore) {
        // The parameter only decides footer visibility, and the only caller passes true. The field
        // hasMore then picks COMPLETE with footer_tip and view_empty shown, or LOADING with the
        // load-more string and view_empty hidden.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isHasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10275, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isHasMore) {
            if (mFooterView.getVisibility() != View.VISIBLE)
                mFooterView.setVisibility(View.VISIBLE);
            if (!this.hasMore) { // 没有更多数据
                ViewUtil.setVisible(view_empty, true);
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, footer_tip);
            } else {
                ViewUtil.setVisible(view_empty, false);
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE)
                mFooterView.setVisibility(View.GONE);
        }
    }

    private void loadMore(int inVisableCount) {
        // Offline requests no page; when nothing is left below the viewport (count 0) it also
        // calls EcoNetWorkStatusUtils.isNetworkAvailable(). Online, it marks the swipe layout as
        // loading more and requests pageIndex without the refresh flag, so the reply is appended.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inVisableCount)}, this, changeQuickRedirect, false, 10274, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (inVisableCount == 0) {
                EcoNetWorkStatusUtils.isNetworkAvailable();
            }
            LogUtils.info(TAG, "loadMore: ------------------");
            return;
        }
        // 列表请求空闲且还有更多数据时加载下一页
        if (getPresenter().isItemListIdle()) {
            if (hasMore) {
                mSwipeToLoadLayout.setLoadingMore(true);
                // Guards against fetching page 1 twice: if the grid already has items while
                // pageIndex is still 1, the request goes to page 2.
                if (mChannelAdapter.getItemCount() > 0 && pageIndex == 1) {
                    pageIndex = 2;
                }
                LogUtils.info(TAG, "onLoadMore: pageIndex = " + pageIndex);
                getPresenter().loadItemList(pageIndex, false);
            }
        }
    }

    /**
     * True only when the loading view exists and is GONE, which is the state updateLoadding(false,
     * ...) leaves once list content is shown.
     */
    private boolean hasData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10272, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mLoadingView != null && mLoadingView.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }


    /**
     * Lookahead for paging: the next page is requested once fewer than 10 adapter items remain
     * after the last visible one.
     */
    private static final int PRE_MAX = 10;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10277, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ViewUtil.isThrottled(v, R.id.view_click_tag)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.video_channel_tv_rule) {
            clickJump(1);

        } else if (i == R.id.tv_earned_number) {
            clickJump(2);

        } else if (i == R.id.btn_use_redpacket) {
            clickJump(3);

        }
    }

    private void clickJump(int type) {
        // Types 1 and 2 need pageModel from updatePageInfo and type 3 needs redPacketModel from
        // updateUserInfo; while the model a type needs is still null, the click does nothing.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(type)}, this, changeQuickRedirect, false, 10278, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (pageModel != null) {
            if (type == 1) {
                EcoUriHelper.openUri(QuavolixFramework.getContext(), pageModel.rule_redirect_url);
            } else if (type == 2) {
                // The earned-amount click is tracked before the URI opens; the rule and use clicks
                // are not tracked here.
                EcoGaManager.getInstance().trackClick("earn_redpacket", null, pageModel.amount_redirect_url);
                EcoUriHelper.openUri(QuavolixFramework.getContext(), pageModel.amount_redirect_url);
            }
        }

        if (redPacketModel != null && type == 3) {
            EcoUriHelper.openUri(QuavolixFramework.getContext(), redPacketModel.using_redirect_url);
        }
    }

    @Override
    public void updateLoadding(boolean isShow, boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isShow ? (byte) 1 : (byte) 0), Byte.valueOf(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10292, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSwipeToLoadLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        LogUtils.info(TAG, "updateLoadding: isShow = " + isShow + ",isRefresh = " + isRefresh);
        if (isShow) {
            if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                loadingNoData(mLoadingView);
            } else {
                mLoadingView.setStatus(30300001);
            }
        }
    }

    private void stopLoading() {
        // Ends whichever swipe state is active; after a refresh ends, the header returns to its
        // initial state 150 ms later.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10293, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10295, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                mHeaderView.animateToInitialState(null);
            }, 150);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    public void loadFail(int status, String message, boolean isRefresh) {

        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status), message, Byte.valueOf(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10291, new Class[]{Integer.TYPE, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        stopLoading();
        if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
            if (mChannelAdapter.getData().size() <= 0) {
                updateLoadding(true, false);
            } else {
                ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.load_fail));
            }
        } else {
            //无网络
            getPresenter().onNoNetwork();

        }
    }

    @Override
    public void updateUserInfo(VideoChannelRedPacketModel redPacketModel_) {
        if (PatchProxy.proxy(new Object[]{redPacketModel_}, this, changeQuickRedirect, false, 10286, new Class[]{VideoChannelRedPacketModel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.redPacketModel = redPacketModel_;
        if (redPacketModel_ == null) {
            ViewUtil.setVisible(mRedPacketLayout, false);
            return;
        }
        String wrap = redPacketModel_.can_use_amount;
        String rest = redPacketModel_.remain_amount;
        if (TextUtils.isEmpty(wrap) || TextUtils.isEmpty(rest)) {
            ViewUtil.setVisible(mRedPacketLayout, false);
        } else {
            ViewUtil.setVisible(mRedPacketLayout, true);
            mTvToEarn.setText(getEarnTextInfo(rest));//剩余红包金额
            mTvEarned.setText(getEarnTextInfo(wrap));//当前可得金额
        }
    }

    @Override
    public void uploadSlogan(String slogan) {
        if (PatchProxy.proxy(new Object[]{slogan}, this, changeQuickRedirect, false, 10288, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean isV = !TextUtils.isEmpty(slogan);
        ViewUtil.setVisible(mSlogan, isV);
        if (isV) {
            mSlogan.setText(slogan);
        }
    }

    /**
     * Latest red packet data from updateUserInfo; clickJump reads its using_redirect_url.
     */
    private VideoChannelRedPacketModel redPacketModel;

    private Spanned getEarnTextInfo(String income) {
        // Builds a two-part styled amount, "¥ " at size 18 followed by the amount at size 30; for
        // example "12.5" becomes "¥ 12.5" with the currency sign smaller.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{income}, this, changeQuickRedirect, false, 10287, new Class[]{String.class}, Spanned.class);
        if (result.isSupported) {
            return (Spanned) result.result;
        }
        List<CustomFontTextDo> spanTexts = new ArrayList<>();
        spanTexts.add(new CustomFontTextDo("¥ ", 18));
        spanTexts.add(new CustomFontTextDo(income, 30));
        Spanned spannableString = null;
        if (spanTexts.size() > 0) {
            spannableString = SpannableUtil.buildCustomFontText(spanTexts);
        }
        return spannableString;
    }

    /**
     * Latest page configuration from updatePageInfo; clickJump reads its rule and amount URLs.
     */
    private VideoChannelShopWindowModel pageModel;


    @Override
    public void updatePageInfo(VideoChannelShopWindowModel pageModel_) {
        if (PatchProxy.proxy(new Object[]{pageModel_}, this, changeQuickRedirect, false, 10281, new Class[]{VideoChannelShopWindowModel.class}, Void.TYPE).isSupported) {
            return;
        }
        this.pageModel = pageModel_;
        updateRedPacketeText(pageModel_);
        if (pageModel_ == null) {
            return;
        }
        updatePageBg(pageModel_.backgroud_picture);
        updateRedPacketeBg(pageModel_.red_packet_picture);
        // The rule link appears only when a rule URL is present, which matches clickJump type 1.
        ViewUtil.setVisible(mTvRule, !TextUtils.isEmpty(pageModel_.rule_redirect_url));
        tv_title.setText(pageModel_.title);
        StatusbarUtils.setStatusBarMode(getActivity(), false);
    }

    private void updatePageBg(String background_pic) {
        // With a URL, it sizes the image to screen width and keeps the aspect ratio from
        // UrlUtil.getImageSize; for example size {750, 1000} on a 1080 px screen gives height
        // 1440. Without a URL, it falls back to 325 dp high with the bundled drawable.
        if (PatchProxy.proxy(new Object[]{background_pic}, this, changeQuickRedirect, false, 10283, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(background_pic)) {
            //处理gif下的优化
            if (GifUtil.isGif(background_pic)) {
                // Skips reloading a GIF whose URL is already stored in the view's tag; non-GIF
                // URLs are always reloaded, though their tag is set too.
                Object tag = mBgImage.getTag(R.id.image_gif_tag);
                if (tag != null && tag instanceof String && tag.equals(background_pic)) {
                    //如果tag相同表示该请求已经在队列中
                    return;
                }
            }
            mBgImage.setTag(R.id.image_gif_tag, background_pic);
            int width = DeviceUtils.getScreenWidth(getContext());
            int[] wpe = UrlUtil.getImageSize(background_pic);
            // Stays 0 when the URL does not yield exactly two size values.
            int height = 0;
            if (wpe != null && wpe.length == 2) {
                height = (wpe[1] * width) / wpe[0];
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBgImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mBgImage.setLayoutParams(layoutParams);
            EcoImageLoaderUtils.loadImageWithPlaceholder(QuavolixFramework.getContext(), mBgImage, background_pic, ImageView.ScaleType.FIT_START, width, height, R.drawable.bg_video_channel);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBgImage.getLayoutParams();
            layoutParams.width = DeviceUtils.getScreenWidth(getContext());
            layoutParams.height = DeviceUtils.dpToPx(getContext(), 325F);
            mBgImage.setLayoutParams(layoutParams);
            mBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mBgImage.setBackgroundResource(R.drawable.bg_video_channel);
        }
    }

    private void updateRedPacketeBg(String packetePic) {
        // Does nothing for an empty URL, which keeps whatever image is already there. Otherwise it
        // loads a rounded image sized to screen width minus the dp_value_24 dimension by the
        // dp_value_144 dimension, with corner value 12.
        if (PatchProxy.proxy(new Object[]{packetePic}, this, changeQuickRedirect, false, 10284, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(packetePic)) {
            int width = (int) (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - getResources().getDimension(R.dimen.dp_value_24));
            int height = (int) (getResources().getDimension(R.dimen.dp_value_144));
            EcoImageLoaderUtils.loadRoundedImage(QuavolixFramework.getContext(), mBgRedPacket, packetePic, EcoImageLoaderUtils.getImageType(packetePic), width, height, 12);
        }
    }

    private void updateRedPacketeText(VideoChannelShopWindowModel background_model) {
        // All three labels take the model's strings only when the model is non-null and its
        // button_str is non-empty; in every other case they fall back to the fixed defaults.
        if (PatchProxy.proxy(new Object[]{background_model}, this, changeQuickRedirect, false, 10282, new Class[]{VideoChannelShopWindowModel.class}, Void.TYPE).isSupported) {
            return;
        }
        mBtnUse.setText(background_model != null && !StringUtils.isEmpty(background_model.button_str) ? background_model.button_str : "使用红包");
        tv_earned_text.setText(background_model != null && !StringUtils.isEmpty(background_model.button_str) ? background_model.available_str : "今日可用");
        tv_toearn_text.setText(background_model != null && !StringUtils.isEmpty(background_model.button_str) ? background_model.unavailable_str : "还可再领");
    }

    @Override
    public void updateItemList(final VideoChannelItemListModel activity_list, boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{activity_list, Byte.valueOf(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10289, new Class[]{VideoChannelItemListModel.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (activity_list == null || activity_list.list == null) {
            getPresenter().setItemListStatus(3);
            if (isRefresh) {
                if (getPresenter().getShopWindowStatus() == 3) {
                    loadFail(-1, getResources().getString(R.string.load_fail), isRefresh);
                }
            }
            stopLoading();
            LogUtils.info(TAG, "updateCouponsItems onScrolled : 刷新失败");
            return;
        }
        LogUtils.info(TAG, "updateItemList: " + "  onScrolled: activity_list.size = " + activity_list.list.size() + " hasmore = " + activity_list.has_more);
        hasMore = activity_list.has_more;
        footer_tip = activity_list.footer_tip;
        stopLoading();
        // An empty refresh fails the whole screen only if the shop window status is also 3;
        // otherwise it continues and clears the grid, leaving the shop window header visible.
        if (activity_list.list.size() == 0) {
            if (isRefresh) {
                getPresenter().setItemListStatus(3);
                if (getPresenter().getShopWindowStatus() == 3) {
                    loadFail(-1, getResources().getString(R.string.load_fail), isRefresh);
                    stopLoading();
                    return;
                }
            }
        }

        try {

            LogUtils.info(TAG, "updateItemList:pageIndex start isRefresh = " + isRefresh + "  pageIndex = " + pageIndex);
            if (isRefresh) {
                mChannelAdapter.clearData();
                // Setting 1 just before the shared increment means a refresh always leaves
                // pageIndex at 2, whatever page had been reached.
                pageIndex = 1;
                mChannelAdapter.setNewData(activity_list.list);
            } else {
                // Appends drop items whose video_id is already in the grid, so overlapping pages
                // do not show the same video twice.
                List<VideoChannelItemModel> currentList = this.removeRepeatList(activity_list.list);
                mChannelAdapter.addData(currentList);
            }
            pageIndex++;
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }

        // The footer is always shown after data arrives; its text comes from the hasMore value
        // just stored.
        updateFooter(true);
        updateLoadding(false, isRefresh);
    }

    private List<VideoChannelItemModel> removeRepeatList(List<VideoChannelItemModel> activity_list) {
        // Removes incoming items whose video_id already exists in the adapter, editing the passed
        // list in place and returning that same list. For example, current ids 5 and 7 with
        // incoming 7 and 9 return the list holding only 9.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity_list}, this, changeQuickRedirect, false, 10290, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<VideoChannelItemModel> mData = mChannelAdapter.getData();
        modelMap.clear();
        if (mData != null && mData.size() > 0) {
            for (VideoChannelItemModel temp : mData) {
                modelMap.put(String.valueOf(temp.video_id), temp);
            }
        }
        // An empty grid leaves the map empty, so the incoming list comes back unchanged.
        if (modelMap.size() > 0) {
            if (activity_list != null && activity_list.size() > 0) {
                Iterator<VideoChannelItemModel> iterator = activity_list.iterator();
                while (iterator.hasNext()) {
                    VideoChannelItemModel tempNew = iterator.next();
                    if (modelMap.containsKey(String.valueOf(tempNew.video_id))) {
                        //重复数据
                        LogUtils.debug(TAG, "removeRepeatList-->" + tempNew.video_id);
                        iterator.remove();
                    }
                }
            }

        }
        return activity_list;
    }

    @Override
    public void updateShopWindow(LinkedList<ShopWindowModel> datas) {
        if (PatchProxy.proxy(new Object[]{datas}, this, changeQuickRedirect, false, 10285, new Class[]{LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }
        if (datas == null || datas.size() == 0) {
            ViewUtil.setVisible(mShopWindow, false);
            return;
        }
        ViewUtil.setVisible(mShopWindow, true);
        if (mShopWindowAdapter == null) {
            mShopWindowAdapter = new ShopWindowAdapter(getActivity(), datas, 0, false, this);
            // (the older adapter was told to show its page indicator here; this ShopWindowAdapter draws none)
            mShopWindowAdapter.setShopWindowListener(new OnShopWindowHelper() {
                @Override
                public void onChildExpose(View itemView, int postion, int type, boolean isROI, ShopWindowActivityModel adModel, ChildViewParams shopWindowAdModel) {
                    if (PatchProxy.proxy(new Object[]{itemView, Integer.valueOf(postion), Integer.valueOf(type), Byte.valueOf(isROI ? (byte) 1 : (byte) 0), adModel, shopWindowAdModel}, this, changeQuickRedirect, false, 10305, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, ShopWindowActivityModel.class, ChildViewParams.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onChildExpose(itemView, postion, type, isROI, adModel, shopWindowAdModel);
                    LogUtils.info(TAG, "onShow: v = " + itemView + ",position = " + postion + ", itemPosition = " + type + ",isFeeds = " + isROI);
                    String eId = "shopwindow_" + adModel.id;
                    Map<String, Object> analytics = new HashMap<>();
                    Map<String, Object> bi_data = adModel.bi_data;
                    if (bi_data != null) {
                        analytics.putAll(bi_data);
                    }

                    analytics.put("resources_id", shopWindowAdModel.shopWindowAdId);
                    // The index reported is the type argument of this callback.
                    analytics.put("index", type);
                    analytics.put("action", 1);
                    analytics.put("event", "marketing");
                    EcoGaManager.getInstance().trackFragmentExposure(EcoVideoChannelFragment.this, itemView, type, eId, analytics);
                }

                @Override
                public void onChildClick(View v, int itemPosition, int itemPosition2, boolean isFeeds, ShopWindowActivityModel adModel, ChildViewParams shopWindowAdModel) {
                    if (PatchProxy.proxy(new Object[]{v, Integer.valueOf(itemPosition), Integer.valueOf(itemPosition2), Byte.valueOf(isFeeds ? (byte) 1 : (byte) 0), adModel, shopWindowAdModel}, this, changeQuickRedirect, false, 10306, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, ShopWindowActivityModel.class, ChildViewParams.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onChildClick(v, itemPosition, itemPosition2, isFeeds, adModel, shopWindowAdModel);
                    LogUtils.info(TAG, "onClick: v = " + v + ",position = " + itemPosition + ", itemPosition = " + itemPosition2 + ",isFeeds = " + isFeeds);
                    String eId = "shopwindow_" + adModel.id;
                    Map<String, Object> analytics = new HashMap<>();
                    Map<String, Object> bi_data = adModel.bi_data;
                    if (bi_data != null) {
                        analytics.putAll(bi_data);
                    }
                    analytics.put("resources_id", shopWindowAdModel.shopWindowAdId);
                    analytics.put("index", itemPosition2);
                    EcoGaManager.getInstance().trackClick("marketing", analytics, adModel.redirect_url);

                }
            });
            mShopWindow.setLayoutManager(new EcoLinearLayoutManager(getActivity()));
            // Keeps the header list out of nested scrolling so the outer grid handles the scroll.
            mShopWindow.setNestedScrollingEnabled(false);
            mShopWindow.setAdapter(mShopWindowAdapter);
        } else {
            mShopWindowAdapter.clearData();
            mShopWindowAdapter.updateData(datas);
        }

        // Redraws the shop window 20 ms later, after the data set above has been handed to the
        // adapter.
        mShopWindow.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10307, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                mShopWindowAdapter.notifyDataSetChanged();
            }
        }, 20);

        // Showing the shop window counts as content, so the loading view gives way to the list.
        updateLoadding(false, true);
    }

    /**
     * 头部标题渐变
     */
    private void titleBarGradual(int dy) {
        // Sets the white bar's alpha to offset divided by its height, clamped to 0 and 1; for
        // example height 200 and offset 50 give 0.25. If the height is 0, any positive offset goes
        // straight to alpha 1.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(dy)}, this, changeQuickRedirect, false, 10269, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int height = ll_white_bg.getHeight();
        if (dy <= 0) {
            ll_white_bg.setAlpha(0);
        } else if (dy < height) {
            float scale = (float) dy / height;
            LogUtils.debugUntagged("titleBarGradual---scale->" + scale);
            ll_white_bg.setAlpha(scale);
        } else {
            ll_white_bg.setAlpha(1);
        }
    }
}
