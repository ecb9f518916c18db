/*
 * Shows one sale channel's brand items in a two-column staggered grid, loaded page by page through
 * EcoSignChannelPresenter, which reports back through updateItemList or loadFail. Building the
 * views and the first request wait until the fragment is visible. initView or setUserVisibleHint
 * call lazyInitView, which builds the loading view and grid and sets isPrepared, then lazyLoad
 * requests page 1 once under the isLazyLoaded guard. onDestroyView resets both flags, so a
 * recreated view repeats this sequence. Reaching the end of the list calls loadMore through the
 * wrapping adapter, and after loads, scroll stops and video events, checkStaggeredVideoPlay starts
 * at most one fully visible video muted, and only on Wi-Fi.
 */
package com.oblatia.ecomain.ui.sign;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.presenter.view.IFooter;
import com.oblatia.ecomain.ui.sign.adapter.SignChannelAdapter;
import com.oblatia.ecomain.ui.sign.event.SignVideoCompleteEvent;
import com.oblatia.ecomain.ui.sign.presenter.EcoSignChannelPresenter;
import com.oblatia.ecomain.ui.sign.presenter.IEcoSignChannelView;
import com.oblatia.ecomain.ui.sign.presenter.IEcoSignView;
import com.oblatia.ecomain.ui.sign.view.IChannelCallBack;
import com.oblatia.ecomain.view.video.EcoStaggeredVideoView;
import com.oblatia.ecomain.view.video.StaggeredVideoPlayManager;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签约专场 ---> 品牌Tab
 */
public class EcoSignChannelFragment extends EcoBaseFragment implements IChannelCallBack, IEcoSignChannelView, IFooter {
    private View mRootView;
    private LoadingView mLoadingView;
    /**
     * Assigned in initView before any lazy setup; setUserVisibleHint requires it to be non-null,
     * so a visibility hint that arrives before initView does nothing.
     */
    public RecyclerView mRecyclerView;
    private SignChannelAdapter mAdapter;

    /**
     * Passed to SignChannelAdapter's constructor; first loads and refreshes clear it, load-more
     * appends to it, and the notify calls on mWrapAdapter follow those changes.
     */
    private List<ChannelBrandItemBean> mDatas = new ArrayList<>();
    private WrapAdapter<SignChannelAdapter> mWrapAdapter;

    private SaleChannelTypeDo mSaleChannelTypeDo;

    private EcoSignChannelPresenter mEcoSignChannelPresenter;
    protected boolean isVisibleToUser = false;
    private boolean isLazyLoaded = false; // 懒加载是否被加载的判断条件
    private boolean isPrepared = false; // isPrepared 控件是否准备完成。此处判断RecyclerView
    /**
     * Set when a next-page request is sent and cleared when that load-more request succeeds or
     * fails, so further scroll-end callbacks cannot send duplicate page requests meanwhile.
     */
    private boolean isLoadMoreing = false;
    private boolean hasMore = true;
    /**
     * Starts at 1; loadData resets it, loadMore increments it before requesting, and a failed
     * load-more decrements it: after page 1, loadMore sends 2, a failure returns it to 1, and the
     * next loadMore sends 2 again.
     */
    private int pageIndex = 1; // 当前页码
    private View mFooterView;
    /**
     * Host view registered by newInstance; used only to stop the refresh indicator, and every use
     * checks it for null.
     */
    private IEcoSignView mIEcoSignView;

    /**
     * initView reads the "SaleChannelTypeDo" entry from these arguments, so callers pass a bundle
     * that holds it.
     */
    public static EcoSignChannelFragment newInstance(Bundle bundle, IEcoSignView mEcoMainView) {
        EcoSignChannelFragment fragment = new EcoSignChannelFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        fragment.registerOnChannelCallBackListener(mEcoMainView);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_layout_sign_channel;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRootView = view;
        initArgumentsData();
        // 初始化 title
        titleBarCommon.setCustomTitleBar(-1);
        // Found here so that setUserVisibleHint's non-null check can pass before the grid is
        // built; initRecyclerView looks it up again.
        mRecyclerView = mRootView.findViewById(R.id.recyclerView);
        // 初始化 Presenter
        initPresenter();
        // If the fragment is already visible, views are built and page 1 is requested now;
        // otherwise setUserVisibleHint does it later.
        if (getUserVisibleHint()) {
            lazyInitAndLoad();
        }
    }

    /**
     * 获取上一个的数据
     */
    private void initArgumentsData() {
        // If the entry is absent, mSaleChannelTypeDo stays null and loadData sends no request.
        mSaleChannelTypeDo = (SaleChannelTypeDo) getArguments().getSerializable("SaleChannelTypeDo");
    }

    private void initLoadingView() {
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mLoadingView.setStatus(111101);
        // A click retries: without network it only shows a toast; otherwise it restores the status
        // set at creation and reloads page 1 as a non-refresh load, so the result takes
        // updateItemList's first-load branch.
        mLoadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                    ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.not_network);
                } else {
                    mLoadingView.setStatus(111101);
                    loadData(false);
                }
            }
        });
    }


    private void initPresenter() {
        mEcoSignChannelPresenter = new EcoSignChannelPresenter(this);
    }

    private void initRecyclerView() {
        // Spacing is converted from dp to pixels once: 7dp between columns and edges, 8dp above
        // each item.
        final int horizontalSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7.0F);
        final int verticalSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8.0F);
        // 初始化 RecyclerView
        mRecyclerView = mRootView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = layoutParams.getSpanIndex();
                // The even span gets the full gap on its outer edge and half toward the middle,
                // and the odd span the reverse. At 14px: left item 14/7, right item 7/14, giving
                // 14px between columns, the same as the outer margins.
                if (spanIndex % 2 == 0) {
                    outRect.left = horizontalSpacing;
                    outRect.right = horizontalSpacing / 2;
                } else {
                    outRect.left = horizontalSpacing / 2;
                    outRect.right = horizontalSpacing;

                }
                // Only a top offset is set, so the last row has no extra bottom spacing from this
                // decoration.
                outRect.top = verticalSpacing;

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The video check runs only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /**
                     * 滚动停止时 检查可见范围内的视频是否需要自动播放
                     */
                    checkStaggeredVideoPlay();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter = new SignChannelAdapter(getActivity(), mDatas);
        mAdapter.setFragment(this);
        if (mSaleChannelTypeDo != null) {
            mAdapter.setSaleChannel(mSaleChannelTypeDo);
            // Session info is set only when a channel was passed in.
            mAdapter.setSessionInfo(mSaleChannelTypeDo.id, mSaleChannelTypeDo.name);
        }
        mAdapter.setChannelCallBack(this);
        mWrapAdapter = new WrapAdapter<>(mAdapter);
        // The wrapper invokes the listener at the list end; loadMore's own guards decide whether a
        // request is actually sent.
        mWrapAdapter.setLoadMoreEnabled(true);
        mWrapAdapter.setOnLoadMoreListener(new WrapAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//加载下页数据
                loadMore();
            }
        });
        mRecyclerView.setAdapter(mWrapAdapter);
        // Must run after mWrapAdapter is created, because addLayoutFooter adds the footer to it.
        addLayoutFooter(mRootView);

    }

    @Override
    public void addLayoutFooter(View mRootView) {
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(
                ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_channel);
        // The footer starts hidden; setFooterState changes it as pages load.
        EcoListviewFooterHelper.hideFooter(mFooterView);
        // In the host app an extra empty view in the footer is shown and given the height stored
        // in preferences, 0 if nothing was stored.
        if (App.isHostApp()) {
            View viewEmpty = mFooterView.findViewById(R.id.view_empty);
            ViewUtil.setVisible(viewEmpty, true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewEmpty.getLayoutParams();
            layoutParams.height = EcoSPHepler.getShareInstance().getInt("QuavoLixBottomHeight", 0);
            viewEmpty.setLayoutParams(layoutParams);
        }
        // Full-span parameters stretch the footer across both columns instead of placing it in
        // one.
        mFooterView.setLayoutParams(getStaggeredGridParams());
        mWrapAdapter.addFooterView(mFooterView);
    }

    protected RecyclerView.LayoutParams getStaggeredGridParams() {
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        return layoutParams;
    }


    private void lazyInitAndLoad() {
        lazyInitView();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Acts only when the fragment becomes visible before preparation, after initView has run
        // and while attached to an activity; later hints do nothing here.
        if (isVisibleToUser && !isPrepared && mRecyclerView != null && getActivity() != null) {
            lazyInitAndLoadAndHandleGa(isVisibleToUser);
        }
    }

    private void lazyInitView() {
        // Checks the hint again, so calls made while the fragment is hidden build nothing.
        if (getUserVisibleHint()) {
            initLoadingView();
            // 初始化 RecyclerView
            initRecyclerView();
            isPrepared = true;
        }
    }

    /**
     * 可见时懒加载初始化 View 并加载数据
     */
    private void lazyInitAndLoadAndHandleGa(boolean isVisibleToUser) {
        // 懒加载初始化 View
        if (isVisibleToUser && !isPrepared && mRecyclerView != null && getActivity() != null) {
            lazyInitView();
        }
        // Checked after lazyInitView may have set isPrepared, so one call can both build the views
        // and start the first load.
        if (isVisibleToUser && isPrepared && !isLazyLoaded) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            // Set before the request so another trigger cannot send a second first load; doRefresh
            // and the retry click call loadData directly and skip this guard.
            isLazyLoaded = true;
            loadData(false);
        }
    }

    private void loadData(boolean isRefresh) {
        if (mSaleChannelTypeDo != null) {
            // Every non-paging load, whether first load, retry or refresh, restarts at page 1.
            this.pageIndex = 1;
            mEcoSignChannelPresenter.loadBrandList(isRefresh, pageIndex, mSaleChannelTypeDo.id);
        }
    }

    private void loadMore() {
        if (isLoadMoreing) {
            return;
        }
        // With no network it returns before touching pageIndex or the in-flight flag, so nothing
        // needs rolling back.
        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
            EcoNetWorkStatusUtils.checkNetworkWithoutView();
            LogUtils.info(TAG, "loadMore: ------------------");
            return;
        }
        // Requires at least one loaded item, so an empty first page never starts paging.
        if (hasMore && mDatas.size() > 0) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            pageIndex++;
            LogUtils.info(TAG, "onLoadMore: pageIndex = " + pageIndex);
            LogUtils.debug("ZZZZZ", "开始请求网络了--->");
            isLoadMoreing = true;
            mEcoSignChannelPresenter.loadBrandList(false, pageIndex, mSaleChannelTypeDo.id);
        }
    }

    @Override
    public void doRefresh() {
        // Exposure records for this channel, keyed "sign_" plus its name, are cleared so the
        // reloaded items count as new; the result arrives with isRefresh true.
        cleanCurrentExposuredView();
        if (mSaleChannelTypeDo != null) {
            EcoGaManager.getInstance().clearExposure("sign_" + mSaleChannelTypeDo.name);
        }
        loadData(true);
    }

    @Override
    public void checkScrollToTop() {
        // Stopping a fling first keeps it from carrying the list away from the top after the jump.
        mRecyclerView.stopScroll();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void loadFail(int status_code, String message, boolean isRefresh, boolean isLoadMore) {
        // Only a failed first load or retry shows the error status; a failed refresh keeps the
        // current list and only stops the indicator.
        if (!isRefresh && !isLoadMore) {
            mLoadingView.setStatus(50500001);
        }
        if (isRefresh) {
            if (mIEcoSignView != null) {
                mIEcoSignView.finishRefresh();
            }
        }
        // Rolls back the page and the in-flight flag so the next loadMore retries the same page;
        // the footer shows its error state.
        if (isLoadMore) {
            isLoadMoreing = false;
            pageIndex--;
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.ERROR, "");
        }
    }


    /**
     * 处理空加载的页面问题
     */
    private void hideOrShowEmptyView() {
        // For an empty list, the status is chosen by network availability at that moment;
        // otherwise the loading view is hidden.
        if (mDatas.size() <= 0) { //处理无数据的情况
            if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {//网络异常
                mLoadingView.setStatus(30300001);
            } else { //空数据
                mLoadingView.setStatus(20200001);
            }
        } else {
            mLoadingView.hide();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both lets the next visible view rebuild the grid and request page 1 again.
        isLazyLoaded = false;
        isPrepared = false;
    }

    @Override
    public void updateItemList(ChannelBrandListBean channelBrandListBean, boolean isRefresh, boolean isLoadMore) {
        // A failed load (null) has already been shown by loadFail; only a refresh's spinner stops.
        if (channelBrandListBean == null) {
            if (isRefresh && mIEcoSignView != null) {
                mIEcoSignView.finishRefresh();
            }
            return;
        }
        // Only a first load or retry hides the loading view and reports that the page has
        // rendered.
        if (!isRefresh && !isLoadMore) {
            mLoadingView.hide();
            onPageRenderFinished();
        }
        if (isRefresh) {
            if (mIEcoSignView != null) {
                mIEcoSignView.finishRefresh();
            }
        }
        // Non-paging results replace the list; a load-more result appends and clears the in-flight
        // flag.
        if (!isLoadMore) {
            mDatas.clear();
        } else {
            isLoadMoreing = false;
        }
        // Read after any clear, so for load-more it is where the new items start: 20 existing plus
        // 10 new gives notifyItemRangeInserted(20, 10).
        int oldCount = mDatas.size();
        int newCount = 0;

        if (channelBrandListBean.brand_area_list != null && channelBrandListBean.brand_area_list.size() > 0) {
            newCount = channelBrandListBean.brand_area_list.size();
            mDatas.addAll(channelBrandListBean.brand_area_list);
        }
        hasMore = channelBrandListBean.has_more;
        // With no more pages the footer shows the server's footer_tip; with more pages only a
        // load-more result sets the fixed completion text, and a first load leaves the footer as
        // it is.
        if (!hasMore) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, channelBrandListBean.footer_tip);
        } else {
            if (isLoadMore) {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, "加载完成");
            }
        }
        if (isLoadMore) {
            mWrapAdapter.notifyItemRangeInserted(oldCount, newCount);
        } else {
            mWrapAdapter.notifyDataSetChanged();
        }
        hideOrShowEmptyView();
        if (!isLoadMore && mDatas.size() > 0) {
            // The 200ms delay lets the grid lay out the new items before visible positions are
            // read; it runs only for non-paging loads with data.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkStaggeredVideoPlay();
                }
            }, 200);
        }
    }

    @Override
    public boolean isActive() {
        // True while the fragment is added and not detached.
        return isAdded() && !isDetached();
    }

    public void registerOnChannelCallBackListener(IEcoSignView mIEcoSignView) {
        this.mIEcoSignView = mIEcoSignView;
    }

    /**
     * The check runs again on the main thread for each SignVideoCompleteEvent received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignVideoCompleteEvent event) {
        if (event != null) {
            checkStaggeredVideoPlay();
        }
    }

    /**
     * 判断 staggeredGridLayoutManger 的可见范围内
     */
    private void checkStaggeredVideoPlay() {
        // Any exception during the check is logged and otherwise ignored.
        try {
            if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (!NetWorkStatusUtils.isWifi(getActivity()))
                    return;
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
                // Each span reports its own first and last visible positions; after sorting, the
                // smallest first and largest last give the whole range. Example: firsts [4,3] and
                // lasts [9,10] give 3 to 10, so i runs from 0 to 7.
                int[] firstVisiblePositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                Arrays.sort(firstVisiblePositions);
                int vis_firstItem = firstVisiblePositions[0];
                Arrays.sort(lastVisiblePositions);
                int vis_lastVisibleItem = lastVisiblePositions[layoutManager.getSpanCount() - 1];
                LogUtils.debug("Ccm", "===Eco Sign Channel Fragment ==vis_firstItem" + vis_firstItem + "==vis_lastVisibleItem==" + vis_lastVisibleItem);
                for (int i = 0; i <= vis_lastVisibleItem - vis_firstItem; i++) {
                    // Child i is paired with adapter position vis_firstItem + i.
                    View video_view = mRecyclerView.getChildAt(i).findViewById(R.id.stragged_content);//获取子item
                    if (video_view != null) {
                        Rect rect = new Rect();
                        video_view.getLocalVisibleRect(rect);
                        int videoheight = video_view.getHeight();
                        // A top of 0 and a bottom equal to the view's height mean the video area
                        // is not clipped at either edge, that is, fully visible.
                        if (rect.top == 0 && rect.bottom == videoheight) {
                            // Subtracting the wrapper's header count maps a wrapper position to an
                            // adapter position: first 3, i = 2 and 0 headers give item 5.
                            int currentPosition = vis_firstItem + i - mWrapAdapter.getHeadersCount();
                            mAdapter.getItemViewType(currentPosition);
                            ChannelBrandItemBean item = mAdapter.getItem(currentPosition);
                            String video_url = item.video_url;
                            // Items without a video URL are skipped.
                            if (!StringUtils.isNotEmpty(video_url))
                                continue;
                            LogUtils.debug("Ccm", "===222222===video_url==" + video_url);
                            EcoStaggeredVideoView videoView = (EcoStaggeredVideoView) video_view.findViewById(R.id.eco_video);
                            // A video already playing in its view, or marked playing for the same
                            // URL by StaggeredVideoPlayManager, is skipped; otherwise playback
                            // starts muted from 0 and the method returns, so each check starts at
                            // most one video.
                            if (videoView != null && !videoView.isPlaying() && !StaggeredVideoPlayManager.getInstance().isVideoPlaying(video_url)) {
                                videoView.getQuavolixPlayer().setVolume(0f, 0f);
                                videoView.startPlay(0L);
                                LogUtils.debug("Ccm", "===3333333===");
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }


}
