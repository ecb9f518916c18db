/*
 * Shows a brand-area sale list in a vertically scrolling RecyclerView with pull-to-refresh, paged
 * load-more and inline videos that play automatically on Wi-Fi. Setup runs as beforeInitView
 * (reads intent values, creates adapter, presenter and request params), initView (binds views),
 * initData (first request), then initListener. The presenter answers through updateItemList and
 * updateLoading, which fill the adapter, track the server's page and has_more flag, and drive the
 * footer and loading view. Videos are looked up in the shared SpecialPlayerManager by the key
 * video_url + id, and are paused, released or played as the list scrolls, refreshes, pauses or is
 * destroyed. Visible time between onResume and page quit is reported in seconds.
 */
package com.oblatia.ecomain.ui.specialfalls;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.SpecialPlayerManager;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoSpecialVideoView;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialFallsItemModel;
import com.oblatia.ecomain.model.SpecialFallsModel;
import com.oblatia.ecomain.ui.specialfalls.adaper.SpecialFallsAdapter;
import com.oblatia.ecomain.ui.specialfalls.mvp.ISpecalView;
import com.oblatia.ecomain.ui.specialfalls.mvp.SpecialFallsPresenter;
import com.oblatia.ecomain.ui.specialfalls.mvp.SpecialRequestParams;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 特卖专场，瀑布流
 */
public class SpecialFallsFragment extends EcoBaseFragment implements ISpecalView, View.OnClickListener {
    private static final String SPECIAL_PAGE_NAME = "mall";
    public static final String TAG = SpecialFallsFragment.class.getSimpleName();
    /**
     * Read from the hosting activity's intent in initVariables; stays null when there is no
     * activity or intent.
     */
    private String mBrandAreaId;
    private String pid;
    /**
     * Sorted key/value pairs parsed from the intent's "uri-call-all" JSON; copied into every
     * request and into the share payload.
     */
    private Map<String, String> paramsMap;
    private SwipeToLoadLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private RefreshHeader mRefreshHeader;
    private SpecialFallsAdapter mDataAdapter;
    /**
     * Page number taken from the last non-empty server response, not from the request;
     * loadMoreData asks for this value plus one.
     */
    private int mCurrentPage;
    /**
     * Server's has_more flag from the last non-empty response, reset to false on an empty list;
     * load-more only fetches while it is true.
     */
    private boolean mHasMore;
    private SpecialFallsPresenter mPresenter;
    private SpecialRequestParams requestParams;
    private LoadingView mLoadingView;
    private ImageView imgBack;
    private ImageView imgShare;
    private ImageView imgSearch;

    // 已经到底了
    private String bottomStr;
    private static final int FIRST_PAGE = 1;
    /**
     * Zero means no visit is being timed, so quitPage returns without reporting.
     */
    private long enterDetailTime;
    private long quitDetailTime;
    private View mFooterView;
    boolean isScrollUp;

    /**
     * Only sets the bundle as arguments; initVariables reads the activity's intent, not these
     * arguments.
     */
    public static SpecialFallsFragment newInstance(Bundle bundle) {
        SpecialFallsFragment fragment = new SpecialFallsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        // Must run first so mBrandAreaId, pid and paramsMap are set before they are copied into
        // the request params and adapter below.
        initVariables();
        // The adapter, presenter and params are created only when null, so a recreated view keeps
        // the same instances and existing data.
        if (mDataAdapter == null) {
            mDataAdapter = new SpecialFallsAdapter(this);
        }
        if (mPresenter == null) {
            mPresenter = new SpecialFallsPresenter(this);
        }
        if (requestParams == null) {
            requestParams = new SpecialRequestParams();
        }
        // Every view setup restarts at the first page; updateItemList treats page 1 as a replace
        // rather than an append.
        requestParams.page = FIRST_PAGE;
        requestParams.params = paramsMap;
        mDataAdapter.setMallId(mBrandAreaId, pid);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_special_falls;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_falls);
        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.pull_refresh_container);
        mRefreshHeader = (RefreshHeader) view.findViewById(R.id.pull_refresh_header);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgShare = (ImageView) view.findViewById(R.id.img_share);
        imgSearch = (ImageView) view.findViewById(R.id.img_search);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mRefreshHeader.setRefreshText(getResources().getString(R.string.pull_to_refresh_pull_label));
        mRefreshHeader.setRootViewHeight(300);
        mRefreshHeader.setRootViewBackground(R.color.black);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mDataAdapter);
        // Needs the button views bound above, and the footer needs the adapter created in
        // beforeInitView.
        initTopButton();
        initFooterView(view);
    }

    /**
     * Called from onResume; each resume overwrites the start time, so only the most recent visible
     * stretch is measured.
     */
    public void enterPage() {
        enterDetailTime = System.currentTimeMillis();
    }

    /**
     * 动态控制搜索和分享是否显示 默认分享显示，搜索隐藏
     */
    private void initTopButton() {
        // Both flags come from shared preferences; if they are absent, search defaults to hidden
        // and share to shown.
        boolean isSearchShow = EcoSPHepler.getInstance().getBoolean("nav_search_show", false);
        boolean isShareShow = EcoSPHepler.getInstance().getBoolean("nav_share_show", true);
        imgShare.setVisibility(isShareShow ? View.VISIBLE : View.GONE);
        imgSearch.setVisibility(isSearchShow ? View.VISIBLE : View.GONE);
        // An exposure event is sent for each visible button every time the view is initialised,
        // not once per page visit.
        if (isShareShow) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("mall_id", mBrandAreaId);
            EcoGaManager.getInstance().sendExposureEvent("share", params);
        }
        if (isSearchShow) {
            HashMap<String, Object> params = new HashMap<>();
            EcoGaManager.getInstance().sendExposureEvent("search", params);
        }
    }

    private void initFooterView(View view) {
        // The footer starts hidden; updateFooter shows it only after the first successful list
        // response.
        mFooterView = EcoListviewFooterHelper.createFooterView(getActivity().getLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert);
        mDataAdapter.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mPresenter != null) {
            mPresenter.loadData(requestParams);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setCustomTitleBar(-1);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                forceToRefresh(true);
            }
        });
        mDataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter can still request more after has_more becomes false; this check
                // stops a request in that case.
                if (mHasMore) {
                    loadMoreData();
                }
            }
        }, mRecyclerView);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, children are scanned top to bottom and the first whose
                // card is fully on screen gets the video focus.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滑动
                    if (recyclerView == null) return;
                    int childCount = recyclerView.getChildCount();
                    L.a("ChildCount:" + childCount);
                    for (int j = 0; j < childCount; j++) {
                        // 遍历screen所有item, 判断这些item是否itemView view完全出现在screen里
                        View itemView = recyclerView.getChildAt(j);
                        if (itemView != null) {
                            // Relies on the item view's tag holding its BaseViewHolder; views
                            // without one, or with no adapter position, are skipped.
                            BaseViewHolder holder = (BaseViewHolder) itemView.getTag();
                            if (holder != null && holder.getAdapterPosition() >= 0) {
                                // 判断该item是不是完全显示
                                Rect maxRect = new Rect();
                                holder.getView(R.id.cardView).getLocalVisibleRect(maxRect);
                                int totalHeight = holder.getView(R.id.cardView).getHeight();
                                // Full visibility means the local visible rect spans the whole
                                // card: a 600 px card showing rows 0 to 600 qualifies, while one
                                // clipped at the top (top 120) does not.
                                if (maxRect.top == 0 && maxRect.bottom == totalHeight) {
                                    // Off Wi-Fi nothing plays, yet the return below still ends the
                                    // scan, so at most one card is examined as fully visible.
                                    if (NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
                                        // Every player is paused first so that only the chosen
                                        // item's video keeps running.
                                        SpecialPlayerManager.getInstance().pauseAll();
                                        SpecialFallsItemModel fallsModel = mDataAdapter.getData().get(holder.getAdapterPosition());
                                        playCurrentVideo(fallsModel.video_url + fallsModel.id);
                                    }
                                    return;
                                }

                            }
                        }


                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollUp = (dy > 0);
            }

            @Override
            public void onLoadMore(View view) {
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // 当前的item自己的视频，判断item像是否滑出屏幕
                BaseViewHolder holder = (BaseViewHolder) view.getTag();
                // Pauses a playing video as soon as its row leaves the screen; hasPlayer is
                // checked first so only an existing player for the key video_url + id is fetched.
                if (holder != null && holder.getAdapterPosition() >= 0) {
                    SpecialFallsItemModel fallsModel = mDataAdapter.getData().get(holder.getAdapterPosition());
                    if (!StringUtils.isNull(fallsModel.video_url) && SpecialPlayerManager.getInstance().hasPlayer(fallsModel.video_url + fallsModel.id)) {
                        VideoView player = SpecialPlayerManager.getInstance().getPlayer(fallsModel.video_url + fallsModel.id);
                        if (player.isPlaying()) {
                            player.pause();
                        }
                    }
                }


            }
        });

        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the view already shows status 111101, which this handler
                // sets itself, so repeated taps do not start duplicate requests.
                if (mLoadingView.getStatus() != 111101) {
                    mLoadingView.setStatus(111101);
                    forceToRefresh(false);
                }
            }
        });

        imgBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
    }


    /**
     * Shared by pull-to-refresh (header shown) and loading-view retry (no header); both restart at
     * page 1.
     */
    private void forceToRefresh(boolean isShowRefreshHeader) {
        if (isShowRefreshHeader) {
            mSwipeLayout.setRefreshing(true);
            mRefreshHeader.refreshHeadder();
        }
        // Players and the adapter's played-video record are cleared before the list is replaced,
        // so old players do not carry over into the new data.
        SpecialPlayerManager.getInstance().releaseAll();
        if (mDataAdapter != null) {
            mDataAdapter.clearPlayedVideos();
        }
        requestParams.page = FIRST_PAGE;
        requestData(isShowRefreshHeader);
    }

    /**
     * Empty keys are ignored; the play call is posted to the player's view queue, so it runs on a
     * later pass of the UI thread.
     */
    private void playCurrentVideo(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final EcoSpecialVideoView player = SpecialPlayerManager.getInstance().getPlayer(key);
        player.post(new Runnable() {
            @Override
            public void run() {
                // A finished video is replayed from the start rather than left at its end; the
                // manager's volume setting is applied after either call.
                if (player.isVideoCompleted()) {
                    player.replay(true);
                } else {
                    player.play();
                }
                SpecialPlayerManager.getInstance().applyVolume();
            }
        });
    }

    /**
     * Called only for page-1 results, so the first item of a fresh list autoplays on Wi-Fi without
     * waiting for a scroll.
     */
    private void handFirstVideo(SpecialFallsItemModel fallsModel) {
        if (fallsModel == null) return;
        if (NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
            playCurrentVideo(fallsModel.video_url + fallsModel.id);
        }
    }

    private void requestData(boolean isShowRefreshHeader) {
        if (mPresenter == null) {
            mPresenter = new SpecialFallsPresenter(this);
        }
        // Offline handling depends on the caller: pull-to-refresh just stops the header and shows
        // a toast, while a retry shows the loading view.
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            if (isShowRefreshHeader) {
                resetPullRefreshing();
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                // If the retry tap has just set status 111101, the switch to 30300001 waits 2
                // seconds; otherwise it happens at once.
                if (mLoadingView.getStatus() == 111101) {
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(30300001);
                            }
                        }
                    }, 2 * 1000);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            // Online, the current paramsMap is copied in again before the presenter loads the page
            // already set in requestParams.
            resetVariables();
            requestParams.params = paramsMap;
            mPresenter.loadData(requestParams);
        }
    }

    private void resetVariables() {

    }

    /**
     * Offline, the footer shows a load-failure text and the page number is not advanced, so the
     * next load-more tries the same page again.
     */
    private void loadMoreData() {
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getResources().getString(R.string.load_fail));
            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
        } else {
            // Load-more is turned off while the request is running so the adapter does not fire
            // again for the same page; updateItemList turns it back on when has_more is true.
            mDataAdapter.setEnableLoadMore(false);
            requestParams.page = mCurrentPage + 1;
            requestParams.params = paramsMap;
            mPresenter.loadData(requestParams);
        }
    }

    private void resetPullRefreshing() {
        // The refresh state stops at once, and the header is reset 350 ms later; the null check
        // guards the delayed run.
        mSwipeLayout.setRefreshing(false);
        mRefreshHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshHeader != null) {
                    mRefreshHeader.reset();
                }
            }
        }, 350);
    }

    /**
     * Called with true after each list response; with mHasMore false the adapter's
     * loadMoreEnd(true) is used, the footer is hidden and its text set to the end-of-list message.
     */
    private void updateFooter(boolean hasNetWork) {
        if (hasNetWork) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (!mHasMore) {
                mDataAdapter.loadMoreEnd(true);
                mFooterView.setVisibility(View.GONE);
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, StringUtils.isNull(bottomStr) ? getResources().getString(R.string.special_nomore_tips) : bottomStr);
            } else {
                // With more pages, the footer stays visible in its loading state until the next
                // page arrives.
                mDataAdapter.loadMoreComplete();
                mFooterView.setVisibility(View.VISIBLE);
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private void initVariables() {
        // Without an activity or intent, every field stays null, so requests carry null params.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }

        Bundle bundle = getActivity().getIntent().getExtras();
        mBrandAreaId = EcoStringUtils.getUriCallParamString("brand_area_id", bundle);
        pid = EcoStringUtils.getUriCallParamString("pid", bundle);
        // The full uri-call JSON becomes the sorted params map used for loading and sharing.
        paramsMap = EcoStringUtils.paramsJsonToSortedStrings(getActivity().getIntent().getStringExtra("uri-call-all"));

    }

    @Override
    public void onClick(View v) {
        // Back sends a cancel action before finishing the hosting activity; nothing happens if the
        // fragment is detached.
        if (v.getId() == R.id.img_back) {
            if (getActivity() != null) {
                NodeEvent.sendAction("cancel");
                getActivity().finish();
            }

        } else if (v.getId() == R.id.img_share) {
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("mallid", mBrandAreaId);
            NodeEvent.sendActionWithParams("share", params);
            HashMap<String, Object> params2 = new HashMap<>();
            params2.put("mall_id", mBrandAreaId);
            EcoGaManager.getInstance().sendClickEvent("share", params2);
            // The share link is the fixed scheme prefix followed by JSON of type "flow_brand_area"
            // plus all request params; the same keys in params overwrite the type entry.
            Map<String, String> shareParams = new HashMap<>();
            shareParams.put("type", "flow_brand_area");
            shareParams.putAll(requestParams.params);
            String url = "meiyouecoshare:///" + JSONUtils.toJson(shareParams, false);
            EcoTaeItemShareDialog dialog = new EcoTaeItemShareDialog(getActivity(), url);
            dialog.show();
            // The channel listener is attached right after show; channel selection reports through
            // shareAction.
            shareAction(dialog);

        } else if (v.getId() == R.id.img_search) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("mallid", mBrandAreaId);
            EcoGaManager.getInstance().trackClick("search", map, "oblatia:///sale/search");
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("mallid", mBrandAreaId);
            NodeEvent.sendActionWithParams("search", params);
            HashMap<String, Object> searchParams = new HashMap<>();
            // The search report uses func 1 and the position id mapped from 30 before the search
            // uri is opened.
            searchParams.put("func", 1);
            searchParams.put("pos_id", EcoGaSearchManager.getInstance().mapPosId(30));
            EcoGaSearchManager.getInstance().reportSearchStatic(searchParams);
            EcoUriHelper.handleUri(getActivity(), "oblatia:///sale/search");
        }
    }

    @Override
    public void updateLoading(int loadingStatus, String errorMsg) {
        // Any loading update first ends the pull-to-refresh state.
        resetPullRefreshing();
        // For status 20200001 the network is checked again: online shows that status with an
        // optional message, offline shows the no_internet text under 30300001 instead.
        if (loadingStatus == 20200001) {
            if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                mLoadingView.setStatus(20200001);
                if (!TextUtils.isEmpty(errorMsg)) {
                    mLoadingView.setContent(20200001, errorMsg);
                }
            } else {
                mLoadingView.setContent(30300001, getResources().getString(com.oblatia.ecobase.R.string.no_internet));
            }
        } else if (StringUtils.isEmpty(errorMsg)) {
            mLoadingView.setStatus(loadingStatus);
        } else {
            mLoadingView.setContent(loadingStatus, errorMsg);
        }
    }

    @Override
    public void updateItemList(SpecialFallsModel data) {
        // A null response is dropped completely, so the refresh header is not reset on this path.
        if (data == null) {
            return;
        }
        bottomStr = data.bottom_str;
        resetPullRefreshing();
        mSwipeLayout.setRefreshing(false);

        if (data.list != null && data.list.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            // Paging state is updated only when the list has items; an empty response leaves
            // mCurrentPage at its previous value.
            mCurrentPage = data.page;
            mHasMore = data.has_more;

            if (mHasMore) {
                mDataAdapter.setEnableLoadMore(true);
            } else {
                mDataAdapter.setEnableLoadMore(false);
            }
            // Decided by the page that was requested: after loadMoreData sets page 4, the items
            // are appended; after a refresh sets page 1, the data is replaced and the first item
            // may autoplay.
            if (requestParams.page > FIRST_PAGE) {
                mDataAdapter.addData(data.list);
                mDataAdapter.loadMoreComplete();
            } else {
                mDataAdapter.setNewData(data.list);
                handFirstVideo(data.list.get(0));
            }
        } else {
            // An empty list ends paging but leaves the shown data as it is, then the footer below
            // shows the end-of-list text.
            mHasMore = false;
            mDataAdapter.setEnableLoadMore(false);
        }
        updateFooter(true);
    }


    /**
     * Reports how long the page was visible in whole seconds by integer division: entering at 1000
     * ms and leaving at 96400 ms gives 95.
     */
    public void quitPage() {
        if (enterDetailTime == 0) {
            return;
        }
        quitDetailTime = System.currentTimeMillis();
        long reviewTime = (quitDetailTime - enterDetailTime) / 1000;
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("mallid", mBrandAreaId);
            params.put("time_enter", enterDetailTime);
            params.put("time_quit", quitDetailTime);
            params.put("review_time", reviewTime);
            // Send failures are logged, not thrown, and the start time is cleared afterwards
            // either way.
            EcoExposeManager.getInstance().sendPageGa("mall_review_time", params);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        // Clearing the start time means a second quit without a new resume sends nothing.
        enterDetailTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        enterPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every player is paused when the fragment leaves the foreground; resuming does not
        // restart them, only the next scroll stop or refresh does.
        SpecialPlayerManager.getInstance().pauseAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Players are released and the played-video record cleared, as on a refresh, so no video
        // keeps playing after the fragment is gone.
        SpecialPlayerManager.getInstance().releaseAll();
        SpecialPlayerManager.getInstance().releaseAll();
        if (mDataAdapter != null) {
            mDataAdapter.clearPlayedVideos();
        }
    }

    @Override
    protected void onPageQuit() {
        super.onPageQuit();
        quitPage();
    }

    @Override
    protected void onInitEnter() {
        try {
            // Tags page events with the mall id and the page name "mall"; failures are logged and
            // page entry continues.
            NodeEvent.getInstance().addParam("mallid", mBrandAreaId);
            NodeEvent.getInstance().setPage(getPageName());
        } catch (Exception e) {
            LogUtils.logError(getClass().getSimpleName(), e);
        }
    }

    @Override
    public String getPageName() {
        return SPECIAL_PAGE_NAME;
    }

    /**
     * Maps the chosen channel's share type to an operate code for the node event and a share_path
     * code for the analytics event.
     */
    private void shareAction(EcoTaeItemShareDialog dialog) {
        dialog.setShareChannelListener(new EcoTaeItemShareDialog.OnShareChannelListener() {
            @Override
            public void onChannelSelected(ShareType shareType) {
                Map<String, Object> params = NodeEvent.getInstance().newParams();
                int target = 0;
                int operate = 0;
                // A null share type is treated as 0; types with no case, 0 and 6 among them, leave
                // both codes at 0, while for example type 4 gives operate 4 and share_path 5.
                switch (shareType == null ? 0 : shareType.getShareType()) {
                    case 1:
                        operate = 6;
                        target = 4;
                        break;
                    case 2:
                        operate = 1;
                        target = 1;
                        break;
                    case 3:
                        operate = 2;
                        target = 2;
                        break;
                    case 4:
                        operate = 4;
                        target = 5;
                        break;
                    case 5:
                        operate = 3;
                        target = 3;
                        break;
                    case 7:
                        operate = 7;
                        target = 6;
                        break;
                }
                params.put("operate", operate);
                NodeEvent.sendActionWithParams("share_suspend", params);
                HashMap<String, Object> shareParams = new HashMap<>();
                shareParams.put("mall_id", mBrandAreaId);
                shareParams.put("share_path", target);
                EcoGaManager.getInstance().sendClickEvent("share_popup", shareParams);
            }
        });
    }
}
