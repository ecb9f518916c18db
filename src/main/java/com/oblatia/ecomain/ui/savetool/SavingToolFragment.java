/*
 * Shows a two-column grid of items under a header that holds a shop-window list, a search box and
 * a slogan image, with a transparent status bar and a custom title bar. initView builds the views
 * and attaches the header and footer to the grid adapter. initData checks the network and asks a
 * lazily created presenter for the config, the markets and the first item page. The presenter
 * answers through the ISavingsToolView callbacks, which fill the adapters and switch between the
 * loading view and the content. Pull-to-refresh and scroll-driven paging share pageIndex, hasMore
 * and the swipe layout's refreshing and loading-more flags.
 */
package com.oblatia.ecomain.ui.savetool;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.inf.AdNotifyOnClickListener;
import com.oblatia.ecomain.model.SavingToolConfigModel;
import com.oblatia.ecomain.model.SavingToolItemsModel;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.ui.savetool.mvp.ISavingsToolView;
import com.oblatia.ecomain.ui.savetool.mvp.SavingsToolPresenter;
import com.oblatia.ecomain.view.EcoLinearLayoutManager;
import com.oblatia.ecomain.view.HomeChannelItemDecorationColumns;
import com.oblatia.ecomain.view.SearchBoxView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements ISavingsToolView so the presenter can push config, market, item and failure results
 * back into this fragment's views.
 */
public class SavingToolFragment extends EcoBaseFragment implements ISavingsToolView {
    public static final String TAG = "SavingToolFragment";

    private LinearLayout operateContainer;
    private LoaderImageView mBgHeader;
    private LoaderImageView mBgImage;
    protected View mHeader;
    private ShopWindowAdapter mShopWindowAdapter;
    private RecyclerView mShopWindow;
    private SearchBoxView mSearchBoxView;
    private LoaderImageView mSlogan;
    private View mSpace;
    private View mFooterView;
    private EcoBallLoadingLayout mHeaderView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private SavingToolAdapter mSavingToolAdapter;

    private ImageView mLvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlBack;

    private RecyclerView.ItemDecoration mDoubleItemSeparatorDecoration;
    /**
     * First visible grid position, rewritten on every scroll event; when it is 0, the shop-window
     * adapter is told its items are on screen.
     */
    private int firstItem;
    /**
     * Last visible position from the most recent scroll event whose value was above 0; it is only
     * written, inside the scroll listener.
     */
    private int positionItem;
    /**
     * Page number the next item request asks for. It is reset to 1 on refresh and advanced by
     * updateItemList after each successful page.
     */
    private int pageIndex = 1;
    private final static String SHOW_GUIDE_TAG = "show_guide_tag";
    /**
     * Text for the footer's complete state, used once hasMore is false; each successful item
     * response replaces it with its footer_tip.
     */
    private String footer_tip = "到底了";
    /**
     * Copied from the last item response's has_more; loadMore and the scroll listener request
     * nothing further while it is false.
     */
    private boolean hasMore;

    private SavingToolNewGuideDialog mDialogS1 = null;

    /**
     * Prefetch threshold: a page is requested when fewer than this many adapter entries lie after
     * the last visible position, e.g. 40 entries with position 32 visible leaves 8, which is below
     * 10.
     */
    private static final int PRE_MAX = 10;

    private RelativeLayout rl_tool_bar;
    private SavingsToolPresenter mPresenter;
    
    /**
     * Arguments are attached only when extras is non-null, so getArguments() stays null for a null
     * bundle.
     */
    public static SavingToolFragment newInstance(Bundle extras) {
        SavingToolFragment fragment = new SavingToolFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public void beforeInitView(View contentView) {
        super.beforeInitView(contentView);
        // The status bar is made transparent before the views are built; initView then pushes the
        // tool bar down by the status-bar height so it does not sit under it.
        StatusbarUtils.setTransparentStatusBar(getActivity());
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Hides the inherited title bar because this screen draws its own tool bar (rl_tool_bar)
        // with a back button and title.
        if (getTitleBar() != null) {
            ViewUtil.setVisible(getTitleBar().getTitleBar(), false);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_saving_tool;
    }

    /**
     * Lazily creates the presenter on first use; every call site goes through this getter, so a
     * presenter exists before the first request.
     */
    public SavingsToolPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new SavingsToolPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        mBgHeader = contentView.findViewById(R.id.saving_tool_header_bg);
        mBgImage = (LoaderImageView) contentView.findViewById(R.id.saving_tool_back_ground);
        mSwipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.saving_tool_refresh);
        // The swipe layout's own load-more gesture is off because paging is driven by the scroll
        // listener; setLoadingMore is still used as a busy flag.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setRefreshEnabled(isPageRefreshScroll);

        // The refresh header is looked up here, before any listener can call releaseToRefresh,
        // handleLoadingView or refreshing on it.
        createHeaderView(contentView);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.saving_tool_target);
        mRecyclerView.setHasFixedSize(true);
        // Two columns; the item decoration below is built with the same column count of 2 so its
        // spacing lines up with the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        int padding = (int) getResources().getDimension(R.dimen.padding_screen);
        int _4dp = (int) getResources().getDimension(R.dimen.dp_value_8);
        int outSpaceColumnOther = (int) getResources().getDimension(R.dimen.dp_value_4);
        mDoubleItemSeparatorDecoration = new HomeChannelItemDecorationColumns(padding, _4dp, _4dp, outSpaceColumnOther, 2);
        mRecyclerView.addItemDecoration(mDoubleItemSeparatorDecoration);
        // The adapter must exist before addLayoutHeader and addLayoutFooter run at the end of this
        // method, since both attach views to it.
        mSavingToolAdapter = new SavingToolAdapter(this);
        mSavingToolAdapter.setContext(getContext());
        mRecyclerView.setAdapter(mSavingToolAdapter);

        mLoadingView = (LoadingView) contentView.findViewById(R.id.saving_tool_loadding_view);
        mRlBack = (RelativeLayout) contentView.findViewById(R.id.layout_recommend_titlebar_left);
        mLvBack = (ImageView) contentView.findViewById(R.id.saving_tool_iv_left);
        mTvTitle = (TextView) contentView.findViewById(R.id.saving_tool_tv_title);
        rl_tool_bar = (RelativeLayout) contentView.findViewById(R.id.rl_tool_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_tool_bar.getLayoutParams();
        // Top margin equals the status-bar height so the tool bar starts just below the
        // transparent status bar.
        params.topMargin = DeviceUtils.getStatusBarHeight(getActivity());
        rl_tool_bar.setLayoutParams(params);

        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) mBgHeader.getLayoutParams();
        // The header background covers the status bar plus the title bar, e.g. a 72 px status bar
        // and a 144 px title height give 216 px.
        bgLayoutParams.height = (int) ((DeviceUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.title_height)));
        mBgHeader.setLayoutParams(bgLayoutParams);
        // The back area finishes the host activity rather than popping this fragment.
        mRlBack.setOnClickListener(view -> {
            getActivity().finish();
        });
        addLayoutHeader(contentView);
        addLayoutFooter(contentView);
    }

    @Override
    public void initData() {
        super.initData();
        // The loading view is made visible first, so hasData() is false in the network check that
        // follows.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setStatus(111101);
        // With a network the content is shown and all three requests start; without one the
        // content stays hidden and checkNetworkWithView is left to update the loading view.
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
            ViewUtil.setVisible(mSwipeToLoadLayout, true);
            loadData();
        } else {
            ViewUtil.setVisible(mSwipeToLoadLayout, false);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Tapping the loading view retries as a forced refresh, but only once the network check
        // passes.
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    pullRefresh(true);
                }
            }
        });

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    pullRefresh(true);
                } else {
                    // A pull without network would otherwise leave the refresh spinner running, so
                    // both refreshing and loading-more states are cleared.
                    stopLoading();
                }
            }
        });
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            // Remembers that an automatic move has already switched the header to
            // release-to-refresh, so repeated automatic moves do not call it again.
            private boolean automaticFlag;

            @Override
            public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
                super.onMove(yScrolled, isComplete, automatic);
                LogUtils.d("SwipeToLoadLayout", " onMove y = " + yScrolled + " isComplete = " + isComplete + " automatic = " + automatic);
                if (automatic && !automaticFlag) {
                    automaticFlag = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) {
                    automaticFlag = false;
                    mHeaderView.handleLoadingView(yScrolled);
                }
            }

            @Override
            public void onReset() {
                super.onReset();
                LogUtils.d("SwipeToLoadLayout", " ===onReset=== ");
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int verticalScrollOffset = mRecyclerView.computeVerticalScrollOffset();
                Log.i(TAG, "onScrolled: verticalScrollOffset = " + verticalScrollOffset);

                // the background scrolls along with the list until it is fully out of view
                if(verticalScrollOffset<=mBgImage.getMeasuredHeight()){
                    mBgImage.scrollTo(0,verticalScrollOffset);
                } else {
                    mBgImage.scrollTo(0,mBgImage.getMeasuredHeight());
                }
                // Stays 0 when the layout manager is not a GridLayoutManager, which also leaves
                // positionItem unchanged.
                int lastVisibleItem = 0;
                if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    firstItem = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisibleItem = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Position 0 is at the top of the list, so reaching it marks the shop-window items
                // as visible again; nothing happens before updateShopWindow has created that
                // adapter.
                if (firstItem == 0 && mShopWindowAdapter != null) {
                    mShopWindowAdapter.updateVisibleItems(true);
                }
                if (lastVisibleItem > 0) {
                    positionItem = lastVisibleItem;
                }
                // Entries left after the last visible one, e.g. 30 adapter entries with position
                // 25 last visible gives 5.
                int inVisableCount = mSavingToolAdapter.getItemCount() - lastVisibleItem;
                LogUtils.d(TAG, "onScrolled: inVisableCount = " + inVisableCount + ",  lastVisibleItem = " + lastVisibleItem);
                LogUtils.d(TAG, "onScrolled: isLoadingMore = " + mSwipeToLoadLayout.isLoadingMore() + ",  isRefreshing = " + mSwipeToLoadLayout.isRefreshing() + ",  hasMore = " + hasMore + ", pageIndex = " + pageIndex);
                // load more
                if (!mSwipeToLoadLayout.isLoadingMore() && !mSwipeToLoadLayout.isRefreshing() & hasMore && inVisableCount < PRE_MAX) {
                    loadMore(inVisableCount);
                }
            }
        });
    }

    /**
     * Treats the screen as already having content when the loading view is gone; the network
     * checks receive this value.
     */
    private boolean hasData() {
        return mLoadingView != null && (mLoadingView.getVisibility() == View.GONE);
    }

    /**
     * Starts the config, markets and first item requests together, with isHead true so the item
     * result replaces the list; nothing is sent without a network.
     */
    private void loadData() {
        if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
            getPresenter().loadToolConfig();
            getPresenter().loadMarkets();
            getPresenter().loadItems(pageIndex, true);
        }
    }

    /**
     * Offline, only when at most one entry remains does it run the view-less network check, so
     * ordinary scrolling offline stays quiet.
     */
    private void loadMore(int inVisableCount) {
        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
            if (inVisableCount <= 1) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            LogUtils.d(TAG, "loadMore: ------------------");
            return;
        }
        LogUtils.d(TAG, "loadMore: onScrolled getBrandState = " + getPresenter().getItemsState());
        // Nothing is requested while the presenter reports an item request in flight, which avoids
        // duplicate page requests from rapid scroll events.
        if (getPresenter().isItemsNotLoading()) {
            if (hasMore) {
                // The loading-more flag is set before the request, so later scroll events and
                // pullRefresh skip while it is pending.
                mSwipeToLoadLayout.setLoadingMore(true);
                // When items are already shown but pageIndex is still 1, the first page counts as
                // loaded and page 2 is requested instead.
                if (mSavingToolAdapter.getItemCount() > 0 && pageIndex == 1) {
                    pageIndex = 2;
                }
                LogUtils.d(TAG, "onLoadMore: pageIndex = " + pageIndex);
                getPresenter().loadItems(pageIndex, false);
            }
        }
    }

    /**
     * Inflates the list header once and keeps references to its parts for the update callbacks;
     * operateContainer holds the shop window and search box, whose order updateSearchBox can swap.
     */
    public void addLayoutHeader(View contentView) {
        mHeader = ViewUtil.chooseInflater(getContext()).inflate(R.layout.header_saving_tool, null);
        mHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        operateContainer = (LinearLayout) mHeader.findViewById(R.id.operate_container);
        mShopWindow = (RecyclerView) mHeader.findViewById(R.id.tool_header_shop_window);
        mSearchBoxView = (SearchBoxView) mHeader.findViewById(R.id.tool_header_search_box);
        mSlogan = (LoaderImageView) mHeader.findViewById(R.id.tool_header_slogan);
        mSpace = mHeader.findViewById(R.id.space);

        mSavingToolAdapter.addHeaderView(mHeader);
    }

    /**
     * The footer starts in the loading state; updateFooter later switches it to complete, back to
     * loading, or hides it.
     */
    public void addLayoutFooter(final View contentView) {
        mFooterView = EcoListviewFooterHelper.createFooter(ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_channel);
        EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, "正在加载更多...");
        mSavingToolAdapter.addFooterView(mFooterView);
    }

    private void createHeaderView(View contentView) {
        mHeaderView = contentView.findViewById(R.id.saving_tool_refresh_header);
        mHeaderView.loadTipsDate(true);
    }

    private void pullRefresh(boolean isReset) {
        if (mSwipeToLoadLayout == null) {
            return;
        }
        // isReset skips the already-refreshing check; both listeners pass true, so only a
        // load-more in progress or the checks below can block them.
        if (!isReset && mSwipeToLoadLayout.isRefreshing()) {
            return;
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            return;
        }

        // The swipe-refresh tag throttles refreshes to one per 2000 ms; a call inside that window,
        // or while items are loading, takes the else branch and only stops the spinner.
        if (getPresenter().isItemsNotLoading() && !ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000)) {
            if (isReset) {
                mHeaderView.refreshing();
                //这里可以马上进入刷新状态
                mHeaderView.stableRefreshing();
            }
            cleanCurrentExposuredView();//清理之前view的曝光
            mSwipeToLoadLayout.setRefreshing(true);
            // pageIndex is reset before loadData so the item request asks for page 1 and replaces
            // the list.
            pageIndex = 1;
            loadData();
        } else {
            // When the full-page loading view is showing, it is refreshed with its status instead
            // of being left unchanged.
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                updateLoadding(true, false);
            }
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    private void stopLoading() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            // The header returns to its initial state 150 ms after the refreshing flag is cleared.
            mHeaderView.postDelayed(() -> mHeaderView.animateToInitialState(null), 150);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Loads a full-width background image. A value that is not an image URL clears the image and
     * the tag. A GIF whose URL matches the stored tag is not reloaded, so it keeps playing.
     */
    private void updateBackGround(LoaderImageView bgView, String bgImageUrl, ImageView.ScaleType scaleType) {
        if (!UrlUtil.isImageUrl(bgImageUrl)) {
            bgView.setImageResource(0);
            bgView.setTag(R.id.image_gif_tag, "");
            return;
        }
        if (GifUtil.isGif(bgImageUrl)) {
            Object tag = bgView.getTag(R.id.image_gif_tag);
            if (tag != null && tag instanceof String && tag.equals(bgImageUrl)) {
                return;
            }
        }

        bgView.setTag(R.id.image_gif_tag, bgImageUrl);
        int screenWidth = DeviceUtils.getDisplayWidth(getContext());
        int height = 0;
        // Height comes from the size parsed out of the URL, e.g. 750x300 on a 1080 px screen gives
        // 300*1080/750 = 432; it stays 0 when no size is found.
        int[] whs = com.oblatia.app.common.util.UrlUtil.parseImageSize(bgImageUrl);
        if (whs != null && whs.length == 2) {
            height = (whs[1] * screenWidth) / whs[0];
        }
        EcoImageLoaderUtils.loadImageWithScaleType(getContext(), bgView, bgImageUrl, scaleType, screenWidth, height);
    }

    /**
     * With isResettingUI the footer is shown, in complete state with footer_tip when hasMore is
     * false, otherwise in loading state; without it the footer is hidden.
     */
    private void updateFooter(boolean isResettingUI) {
        if (isResettingUI) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (!hasMore) {
                EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, footer_tip);
            } else {
                EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateItemList(final SavingToolItemsModel itemModel, final boolean isHead) {
        // A missing model or list sets the items state to 3; the failure screen appears only for a
        // head (first-page) load when the markets state is also 3.
        if (null == itemModel || null == itemModel.list) {
            getPresenter().setItemsState(3);
            if (isHead && getPresenter().getMarketsState() == 3) {
                loadFail(-1, getResources().getString(R.string.load_fail), isHead);
            }
            stopLoading();
            LogUtils.d(TAG, "updateCouponsItems onScrolled : 刷新失败");
            return;
        }
        LogUtils.d(TAG, "updateItemList: " + "  onScrolled: activity_list.size = " + itemModel.list.size() + " hasmore = "  + itemModel.has_more);

        // hasMore and footer_tip are stored before the list is touched so updateFooter below reads
        // the new values.
        hasMore = itemModel.has_more;
        footer_tip = itemModel.footer_tip;
        stopLoading();
        // An empty first page fails only when the markets also failed (state 3); otherwise it
        // continues and shows an empty list under the header.
        if (itemModel.list.size() == 0 && isHead) {
            getPresenter().setItemsState(3);
            if (getPresenter().getMarketsState() == 3) {
                loadFail(-1, getResources().getString(R.string.load_fail), isHead);
                stopLoading();
                return;
            }
        }

        try {
            LogUtils.d(TAG, "updateItemList:pageIndex start isRefresh = " + isHead + "  pageIndex = " + pageIndex);
            // A head load replaces the data and sets pageIndex to 1, and the increment makes it 2;
            // an appended page also increments, so a refresh followed by one load-more ends at 3.
            if (isHead) {
                mSavingToolAdapter.clearData();
                pageIndex = 1;
                mSavingToolAdapter.setNewData(itemModel.list);
            } else {
                mSavingToolAdapter.addData(itemModel.list);
            }
            pageIndex++;
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }

        updateFooter(true);
        // Hides the loading view and shows the list.
        updateLoadding(false, isHead);
    }

    /**
     * A null list becomes empty. The adapter and layout manager are created only on the first
     * call; later calls clear the adapter and pass it the new windows.
     */
    @Override
    public void updateShopWindow(LinkedList<ShopWindowModel> windows) {
        if (windows == null) {
            windows = new LinkedList<ShopWindowModel>();
        }
        if (mShopWindowAdapter == null) {
            mShopWindowAdapter = new ShopWindowAdapter(getActivity(), windows, 0, false, this);
            mShopWindowAdapter.setFromSavingTool(true);
            mShopWindow.setLayoutManager(new EcoLinearLayoutManager(getActivity()));
            mShopWindow.setNestedScrollingEnabled(false);
            mShopWindow.setAdapter(mShopWindowAdapter);
        } else {
            mShopWindowAdapter.clearData();
            mShopWindowAdapter.updateData(windows);
        }
        // The shop-window adapter's timers are started 20 ms later, after the RecyclerView has had a
        // chance to lay out the new list.
        mShopWindow.postDelayed(new Runnable() {

            @Override
            public void run() {
                mShopWindowAdapter.startTimers2();
            }
        }, 20);
        // Market data alone is enough to hide the loading view and show the content.
        updateLoadding(false, true);
    }

    @Override
    public void updateSearchBox(SavingToolConfigModel.ToolSearch search) {
        // Without search config the search box is hidden and the container order is left as it is.
        if (search == null) {
            ViewUtil.setVisible(mSearchBoxView, false);
            return;
        }
        ViewUtil.setVisible(mSearchBoxView, true);
        int shopPosition = 0;
        // market_position 1 moves the shop window to the end of operateContainer when the search
        // box is not first; any other value moves the search box to the end when it is first.
        if (search.market_position == 1) {
            shopPosition = 1;
        }
        View topView = operateContainer.getChildAt(0);
        if (shopPosition != 0) {
            if (!(topView instanceof SearchBoxView)) {
                operateContainer.removeView(mShopWindow);
                // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, i.e. full
                // width and content height.
                operateContainer.addView(mShopWindow, -1, -2);
            }
        } else {
            if ((topView instanceof SearchBoxView)) {
                operateContainer.removeView(mSearchBoxView);
                operateContainer.addView(mSearchBoxView, -1, -2);
            }
        }
        mSearchBoxView.updateData(search);

        updateLoadding(false, true);
    }

    @Override
    public void updatePageInfo(String bgColor, String title_bg, String title, boolean isWhite) {
        updateBackGround(mBgImage, bgColor, ImageView.ScaleType.FIT_START);
        updateBackGround(mBgHeader, title_bg, ImageView.ScaleType.FIT_XY);

        // An empty title falls back to a fixed default; isWhite picks the white back icon and
        // white title text, otherwise both are black.
        String pageTitle = TextUtils.isEmpty(title) ? "淘宝省钱" : title;
        mTvTitle.setText(pageTitle);
        mLvBack.setImageResource(isWhite ? R.drawable.nav_btn_back_white : R.drawable.nav_btn_back_black);
        mTvTitle.setTextColor(isWhite ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
    }

    @Override
    public void updateSlogan(String sloganUrl) {
        if (TextUtils.isEmpty(sloganUrl)) {
            ViewUtil.setVisible(mSpace, true);
            ViewUtil.setVisible(mSlogan, false);
            return;
        }
        ViewUtil.setVisible(mSpace, false);
        ViewUtil.setVisible(mSlogan, true);
        int screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        int height = getResources().getDimensionPixelOffset(R.dimen.dp_value_44);
        // A size in the URL replaces the default height, e.g. 1080 px wide with 750x100 gives
        // 1080*100/750 = 144.
        int[] whs = com.oblatia.app.common.util.UrlUtil.parseImageSize(sloganUrl);
        if (whs != null && whs.length == 2) {
            height = (int) ((float) screenWidth * whs[1] / whs[0]);
        }
        EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), mSlogan, sloganUrl, EcoImageLoaderUtils.getScaleTypeForUrl(sloganUrl), screenWidth, height, R.color.black_f);
        LinearLayout.LayoutParams sloganLayoutParams = (LinearLayout.LayoutParams) mSlogan.getLayoutParams();
        sloganLayoutParams.width = screenWidth;
        sloganLayoutParams.height = height;
        mSlogan.setLayoutParams(sloganLayoutParams);
    }

    @Override
    public void updateLoadding(boolean isShow, boolean isResettingUI) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSwipeToLoadLayout.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        LogUtils.d(TAG, "updateLoadding: isShow = " + isShow + ",isRefresh = " + isResettingUI);
        if (isShow) {
            if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                loadingNoData(mLoadingView);
            } else {
                mLoadingView.setStatus(30300001);
            }
        }
    }

    @Override
    public void loadFail(int code, String message, boolean isResettingUI) {
        stopLoading();

        if (NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            if (mSavingToolAdapter.getItemCount() <= 0) {
                updateLoadding(true, false);
            } else {
                ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.load_fail));
            }
        } else {
            getPresenter().handleNoNetwork();
        }
    }

    @Override
    public void showGuideDialog(final SavingToolConfigModel.ToolGuide guideModel) {
        String image = EcoSPHepler.getShareInstance().getString4("save_tool_guide");
        String showDialog = SHOW_GUIDE_TAG + image;
        // Both the skip path and the show path call countDown on the dialog manager, so its count
        // advances whether or not the guide appears.
        if (EcoSPHepler.getShareInstance().getBoolean2(showDialog, false) || !UrlUtil.isImageUrl(image)) {
            DialogManger.getInstance().countDown("--new guide dialog");
            return;
        }
        mDialogS1 = new SavingToolNewGuideDialog(getContext(), 0);
        mDialogS1.setOnAdClickListener(new AdNotifyOnClickListener() {
            @Override
            public void onAdShown(View view) {
                HashMap<String, Object> params = new HashMap();
                EcoGaManager.getInstance().sendClickEvent("popup", params);
            }

            @Override
            public void onAdExposure() {
                HashMap<String, Object> params = new HashMap();
                EcoGaManager.getInstance().sendExposureEvent("popup", params);
                // remember that the guide for this image has been shown
                EcoSPHepler.getShareInstance().putBoolean(showDialog, true);
            }

            @Override
            public void onAdLongClicked(View view) {
                HashMap<String, Object> params = new HashMap();
                EcoGaManager.getInstance().sendClickEvent("popup", params);
            }

            @Override
            public void onAdVisibilityChanged(boolean isAppUpdateDialog) {

            }
        });
        // The dialog is registered with the dialog manager right after showAd is called for the
        // stored image.
        mDialogS1.showAd(image, 1.0, "");
        DialogManger.getInstance().addDialog(mDialogS1, 0);
        DialogManger.getInstance().countDown("--new guide dialog");
    }


    @Override
    public int getDialogCount() {
        return 2;
    }
}
