/*
 * Shows the community home feed: a pull-to-refresh list with a banner header, a four-column grid
 * of entrances, a refresh header and a loading footer, all backed by the shared in-memory
 * feedList. The fragment builds its views first, then creates the CommunityFeedPresenter, which
 * loads pages and calls back through the ICommunityFeedView methods (showFeeds, updateEntrances,
 * setBanner, setRefreshViewVisibility and others). loadAd hands the list and the feed adapter to
 * the ad SDK and replaces the adapter field with the adapter the SDK returns, so later change
 * notifications go through that wrapper. Scrolling, touch and event-bus handlers start page loads
 * or refreshes, and some of them write the edited feedList back to the presenter's cache.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.common.CommunityModuleController;
import com.velmefen.seeyou.ui.activity.community.common.ListDataViewFragment;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityMainHiddenChangedEvent;
import com.velmefen.seeyou.ui.activity.community.event.NotifyListViewDataChangedEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityFeedEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeMsgEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityMainEvent;
import com.velmefen.seeyou.ui.activity.community.event.RemoveNoLikeFeedEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedWrapModel;
import com.velmefen.seeyou.ui.activity.community.model.HomeEntranceModel;
import com.velmefen.seeyou.ui.activity.community.model.TrendingSubject;
import com.velmefen.seeyou.ui.activity.community.presenter.CommunityFeedPresenter;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicActivity;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicActivityParams;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeBlockAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.helper.MsgViewHelper;
import com.velmefen.seeyou.ui.activity.community.util.ImageLoaderUtils;
import com.velmefen.seeyou.ui.activity.community.views.PullToMiddleRefreshListView;
import com.velmefen.seeyou.ui.activity.community.views.RefreshHeaderContentView;
import com.velmefen.seeyou.ui.activity.community.views.RefreshView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.listener.OnLimitCRShowListener;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommunityFeedFragment extends ListDataViewFragment implements ICommunityFeedView {

    /**
     * When the getView callback reaches a position within this many rows of the adapter's last
     * row, the next page is requested. For example, with an adapter count of 30 the threshold is
     * 30 - 1 - 8 = 21.
     */
    private static final int PRELOAD_OFFSET = 8;
    private CommunityFeedPresenter presenter;
    private TextView msgPromotionView;
    private TextView searchView;
    private LoadingView loadingView;
    private PullToMiddleRefreshListView listView;
    private RelativeLayout adBannerLayout;
    private LoaderImageView bannerImage;
    private CommunityHomeBlockAdapter blockAdapter;

    private CommunityFeedAdapter feedAdapter;
    /**
     * The adapter whose notifications are sent. It starts as feedAdapter, and loadAd replaces it
     * with the adapter returned by the ad SDK, which can be a FeedsAdapter wrapping the original
     * feed adapter.
     */
    private BaseAdapter adapter;
    @Nullable
    private CommunityFeedWrapModel.Banner banner;
    /**
     * Filled in initHeaderViews and reused in setBanner as the target image size, so the header
     * and the loaded bitmap keep the same 640:200 ratio.
     */
    private int screenWidth;
    private int bannerHeight;
    /**
     * 广告接口
     */
    private CRRequestConfig requestConfig;

    // 广告轮次
    private int adRound;

    /**
     * Set by the presenter through setLoadingMore. The getView callback resets it to false before
     * it asks for the next page, so each true value starts at most one preload from that path.
     */
    private boolean isLoadingMore = false;
    /**
     * The same list instance is handed to CommunityFeedAdapter and returned by getFeedList. All
     * edits happen in place so the adapter sees them without being rebuilt.
     */
    private final List<CommunityFeedModel> feedList;
    private List<HomeEntranceModel> entranceList;
    private View footerView;
    /*
     * 父 fragment 是否处于隐藏状态
     */
    private boolean parentHidden = false;
    /**
     * 是否是第一次加载feeds
     * 加载第一页时被使用, 加载更多或刷新时不使用
     */
    private boolean firstLoad = true;
    /**
     * 是否为 Pomelo 模式，决定标题栏按钮的显示与位置
     */
    private boolean isPomelo;

    /**
     * The lists are created here rather than in initViews because both adapters take these exact
     * instances, and later updates only clear and refill them.
     */
    public CommunityFeedFragment() {
        super();
        feedList = new ArrayList<>();
        entranceList = new ArrayList<>();
    }

    /**
     * This method always throws. The list here is a PullToMiddleRefreshListView, not a
     * PullToRefreshBase, so any base-class path that reaches this method fails at once.
     */
    @Override
    public PullToRefreshBase getRefreshableView() {
        throw new RuntimeException("请不要使用这个方法！新写的类不继承PullToRefreshBase..故返回null(#\u2035\u2032)");
    }

    @Override
    protected View getFooterView() {
        return footerView;
    }

    @Override
    protected IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * The order matters: readArguments must run before initViews because initTitleBar reads
     * isPomelo. The views must exist before initPresenter, because that starts the first load,
     * whose callbacks touch listView and the adapters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initViews();
        notifyAdapters();
        initPresenter();
        initModules();
    }

    /**
     * With no arguments, or with no IS_POMELO key, isPomelo stays false, which gives the
     * publish-button layout.
     */
    private void readArguments() {
        if (getArguments() != null) {
            isPomelo = getArguments().getBoolean("IS_POMELO", false);
        }
    }

    /**
     * The extra callback is bound before the first load. The first load reads from the cache
     * (animate = false) rather than animating a network refresh.
     */
    private void initPresenter() {
        presenter = new CommunityFeedPresenter(this);
        presenter.bindExtraCallback();
        refreshFeeds(false);
    }

    /**
     * Clearing firstLoad here means a later PREV load from loadFeeds passes mayReload = false.
     * When animating, the presenter is told whether the parent is visible, sampled just above.
     */
    private void refreshFeeds(boolean animate) {
        parentHidden = isParentHidden();
        firstLoad = false;
        if (animate) {
            presenter.refreshFeed(!parentHidden);
        } else {
            presenter.loadCachedFeed();
        }
    }

    /**
     * 动画刷新
     *
     * @param direction 刷新方向
     */
    private void loadFeeds(Direction direction) {
        // Only a PREV (refresh) load re-reads the parent's hidden state. NEXT pages reuse whatever
        // value the last refresh recorded.
        if (direction == Direction.PREV) {
            parentHidden = isParentHidden();
        }

        // mayReload is true at most once per firstLoad cycle. After a reset event sets firstLoad
        // back to true, the next PREV load passes true and every later one passes false, while
        // NEXT loads always pass false.
        boolean mayReload;
        if (direction == Direction.NEXT) {
            mayReload = false;
        } else {
            mayReload = firstLoad;
            // 设为 false 防止下次刷新
            firstLoad = false;
        }
        // 执行刷新
        presenter.loadPage(direction, !parentHidden, mayReload);
    }

    /**
     * A fragment with no parent counts as hidden, so in that case the presenter is told the page
     * is not visible.
     */
    private boolean isParentHidden() {
        Fragment fragment = getParentFragment();
        return fragment == null || fragment.isHidden();
    }

    @Override
    public void showMsgPromotion(boolean isHasLoad, int pointCount) {
        MsgViewHelper.setMsgBadge(msgPromotionView, isHasLoad, pointCount);
    }

    /**
     * A null list is treated as empty, so the entrance grid is cleared. The list is refilled in
     * place because blockAdapter holds this same instance.
     */
    @Override
    public void updateEntrances(List<HomeEntranceModel> entrances) {
        if (entrances == null) {
            entrances = new ArrayList<>();
        }
        entranceList.clear();
        entranceList.addAll(entrances);
        blockAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty hint falls back to the default search text from resources.
     */
    @Override
    public void setSearchHint(String searchHint) {
        if (TextUtils.isEmpty(searchHint)) {
            searchView.setText(activity.getString(R.string.community_home_search_default_text));
        } else {
            searchView.setText(searchHint);
        }
    }

    @Override
    public void showFeeds(List<CommunityFeedModel> newFeeds,
                          boolean isRefresh,
                          boolean isLoadMore,
                          List<CommunityFeedModel> positionedFeed,
                          TrendingSubject trendingSubject) {
        // A null page is treated as empty, so a refresh with no data still clears the list. If
        // both isRefresh and isLoadMore are true, isRefresh wins: reported positions are cleared
        // and the list is replaced. When neither is true, the page is prepended as an earlier
        // page. The positioned feeds and the trending subject are then inserted into the whole
        // feedList, not only into the new page.
        if (newFeeds == null) {
            newFeeds = new ArrayList<>();
        }
        // 是否需要清除已上报过的位置.
        // 如果是刷新模式或者向上翻页模式, 则清除已经看过的记录;
        // 相反, 向下翻页则不清除. 因为新数据插在后面, 不会引起已有列表位置的变化
        if (isRefresh || !isLoadMore) {
            feedAdapter.clearReportedPositions();
        }

        // 加载到数据中
        if (isRefresh) {
            feedList.clear();
            feedList.addAll(newFeeds);
        } else if (isLoadMore) {
            feedList.addAll(newFeeds);
        } else {
            feedList.addAll(0, newFeeds);
        }

        // 新的feed中，插入后台指定位置的feeds
        insertPositionedFeeds(feedList, positionedFeed);

        // 插入后台指定位置的标签
        insertTrendingSubject(feedList, trendingSubject);

        // 通知同步
        notifyAdapters();
    }

    /**
     * 插入后台返回的话题模型
     */
    private void insertTrendingSubject(List<CommunityFeedModel> newFeeds, TrendingSubject trendingSubject) {
        // The subject is wrapped in a feed model of type 5. Its 1-based position becomes a list
        // index, and 0 stays 0. With 10 feeds, position 3 goes to index 2, position 11 gives index
        // 10, which equals the size and appends, and position 12 or a negative value is dropped.
        if (trendingSubject == null) {
            return;
        }
        CommunityFeedModel model = new CommunityFeedModel();
        model.mTrendingSubject = trendingSubject;
        model.type = 5;
        int position = trendingSubject.position;
        // position 从 1 开始，转换为列表下标
        int fixedSite = position > 0 ? position - 1 : position;
        // 防止越界
        if (fixedSite < 0 || fixedSite > newFeeds.size()) {
            return;
        }
        newFeeds.add(fixedSite, model);
    }

    /**
     * 插入后台返回的指定位置Feed
     *
     * @param feedList     列表数据
     * @param positionFeed 需要插入到指定位置的数据
     */
    private void insertPositionedFeeds(@Nullable List<CommunityFeedModel> feedList, @Nullable List<CommunityFeedModel> positionFeed) {
        // Each entry's 1-based site is checked against the list size as it grows. Entries that fit
        // are removed from the caller's positionFeed list and inserted, and out-of-range entries
        // stay there. For example, sites 2 and 3 into a list of 5 land at indices 1 and 2, and the
        // second check sees size 6.
        if (feedList == null || positionFeed == null) {
            return;
        }
        for (Iterator<CommunityFeedModel> iterator = positionFeed.iterator(); iterator.hasNext(); ) {
            CommunityFeedModel feed = iterator.next();
            // site 从 1 开始
            int site = feed.site - 1;
            // 防止越界
            if (site < 0 || site > feedList.size()) {
                continue;
            }
            iterator.remove();
            feedList.add(site, feed);
        }
    }

    /**
     * Does nothing when ads are disabled. Otherwise it builds a new request config each call,
     * wires the ad banner and the in-list ads to this list, and swaps the adapter field for the
     * SDK's adapter. adRound is post-incremented, so the first call sends round 0 and the next
     * sends 1, until a reset event sets it back to 0.
     */
    @Override
    public void loadAd() {
        if (CRController.getInstance().isDisableAD()) {
            return;
        }

        CRController.getInstance().addPageRefresh(CR_ID.COMUNITY_HOME.value(), 1200);

        // ad
        requestConfig = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.COMUNITY_HOME).withAd_pos(CR_ID.COMUNITY_HOME_FEED)
                .withMode(BeanManager.getInstance().getUserIdentify(activity.getApplicationContext()))
                .withLocalKucunKey(1200).withOnCRClickListener(new OnCRClickListener() {
                    @Override
                    public void onClick(CRModel crModel) {
                        // interceptJump returning true means the SDK handled the click, so the
                        // dispatcher is skipped. Any exception from either call is only printed,
                        // so a bad ad click cannot crash the list.
                        try {
                            if (!ViewUtil.interceptJump(getActivity(), crModel)) {
                                CommunityOperateDispatcher.getInstance().handleClickAD2(activity.getApplicationContext(), crModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).build());

        requestConfig.setHomeAdStyle(0, false, CommunityExtraGetter.getInstance().getHomeAdStyleParam());
        requestConfig.setNeedTopicAD(true);

        // Sends the index of the first type-3 feed (a block card, as canShowAD below treats it)
        // and the index of the first type -1 feed, each -1 when none is present.
        requestConfig.setCommunityRecommendPosition(this.findFeedTypePosition(this.feedList, 3));
        requestConfig.setRound(adRound++);
        requestConfig.setLastRecordViewPosition(this.findFeedTypePosition(this.feedList, -1));
        requestConfig.setLayoutInflater(getActivity(), ViewFactory.from(activity).getLayoutInflater());

        // onBannerShow and onBannerHide switch the fragment's own banner image so that it and the
        // ad banner do not both show. The image comes back on hide only if the presenter has set a
        // banner.
        requestConfig.setEnableCommunityHomeBanner(adBannerLayout, new OnCommunityHomeBannerListener() {
            @Override
            public void onClickAD(CRModel adModel, int position) {
                if (adModel.type == 33) {
                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "gxzt", -323, CommunityController.getCommunityName(activity) + "banner");
                }
                // The reported position is shifted down by one from the value the SDK passes in.
                AppStatisticsController.getInstance().sendStatisticsToServer(activity.getApplicationContext(), adModel.type, "001000", (position - 1), adModel.id, adModel.attr_text, adModel.attr_id);
                // Only ads with a positive type are flagged as sent and opened; others are only
                // counted by the statistics call above.
                if (adModel.type > 0) {
                    adModel.bSendToServer = true;
                    if (!ViewUtil.interceptJump(getActivity(), adModel)) {
                        CommunityOperateDispatcher.getInstance().handleClickAD2(activity.getApplicationContext(), adModel);
                    }
                }
            }

            @Override
            public void onPageSelect(CRModel adModel, int position) {
            }

            @Override
            public void onBannerShow() {
                bannerImage.setVisibility(View.GONE);
            }

            @Override
            public void onBannerHide() {
                if (banner != null) {
                    bannerImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // On a second call the adapter field already holds the SDK wrapper, so the original
        // adapter is unwrapped and passed only if it is the CommunityFeedAdapter. Otherwise the
        // current adapter is passed as is.
        if (adapter instanceof FeedsAdapter) {
            BaseAdapter baseAdapter = ((FeedsAdapter) adapter).getOrginalAdapter();
            if (baseAdapter instanceof CommunityFeedAdapter) {
                requestConfig.setListAndAdapter(listView, baseAdapter);
            }
        } else {
            requestConfig.setListAndAdapter(listView, adapter);
        }
        requestConfig.setEnableVideoAD();

        requestConfig.setEnableCommunityHomeListAD(true, new OnLimitCRShowListener() {
            @Override
            public boolean canShowAD(int brushPosition) {
                try {
                    if (brushPosition > feedList.size() - 1) {
                        return true;
                    }
                    CommunityFeedModel communityFeedModel = feedList.get(brushPosition);
                    if (communityFeedModel.type == 3) {
                        // 该位置是板块卡片时不显示广告
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // From here on, notifyAdapters and the event handlers notify the SDK's adapter instead of
        // feedAdapter.
        adapter = CRController.getInstance().requestQuavolixAD(requestConfig, null).getBaseAdapter();
    }

    @Override
    public void scrollToTop() {
        scrollListToTop(true);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.isLoadingMore = loadingMore;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_community_feed;
    }


    private void initModules() {
        // A new controller is created for this one call; nothing here keeps a reference to it.
        CommunityModuleController moduleController = new CommunityModuleController();
        moduleController.initNotEmergent();
    }


    /**
     * When the parent is shown after having been hidden while the list was already visible, the
     * flag is cleared and ads are requested again. Otherwise only the wrapped ad adapter is told
     * whether the list is visible. The list counts as visible only once the presenter has shown
     * it.
     */
    public void onEventMainThread(CommunityMainHiddenChangedEvent event) {
        if (!event.isHidden()) {
            if (parentHidden && isDataViewVisible()) {
                parentHidden = false;
                loadAd();
            } else if (adapter != null && adapter instanceof FeedsAdapter) {
                ((FeedsAdapter) adapter).changeListViewVisiable(true);
            }
        } else if (adapter != null && adapter instanceof FeedsAdapter) {
            ((FeedsAdapter) adapter).changeListViewVisiable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisClickAgent.onPageStart("CommunityFeedFragment");
        // The ad adapter is told the list is visible only when the parent fragment is showing, so
        // resuming behind a hidden parent does not mark the ads as visible.
        if (adapter != null && !isParentHidden() && adapter instanceof FeedsAdapter) {
            ((FeedsAdapter) adapter).changeListViewVisiable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception while pausing is printed and swallowed, so the page-end statistics call is
        // skipped only if the visibility call throws.
        try {
            if (adapter != null && !isParentHidden() && adapter instanceof FeedsAdapter) {
                ((FeedsAdapter) adapter).changeListViewVisiable(false);
            }
            AnalysisClickAgent.onPageEnd("CommunityFeedFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        // Clears the root view's background resource.
        getRootView().setBackgroundResource(0);
        initTitleBar();
        adjustTopButtonMargin();
        initListView();
        initLoadingView();
        initListeners();
    }


    private void initLoadingView() {
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.hide();
        // Tapping the loading view reloads from the cache, the same path as the first load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeeds(false);
            }
        });
    }

    /**
     * The list starts invisible, and isDataViewVisible depends on that. Until the presenter makes
     * it visible, refreshIfVisible takes the animated refresh path instead of a page load.
     */
    private void initListView() {
        listView = (PullToMiddleRefreshListView) getRootView().findViewById(R.id.pulllistview);
        // 初次加载时隐藏
        listView.setVisibility(View.INVISIBLE);

        // 部分机型和 4.0/4.1 系统使用软件渲染
        if (Build.MODEL.equals("Lenovo S868t") || Build.VERSION.RELEASE.contains("4.0")
                || Build.VERSION.RELEASE.contains("4.1")) {
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The headers and footer are added before setAdapter, which ListView requires on older
        // platform versions.
        initHeaderViews();
        feedAdapter = new CommunityFeedAdapter(activity, feedList, new CommunityBaseAdapter.OnGetViewCallback() {
            @Override
            public void onGetView(int position, View convertView) {
                // Every row that is bound is reported to the presenter for exposure tracking, with
                // its position.
                CommunityFeedModel model = feedList.get(position);
                presenter.trackExposure(model, position);

                // 接近列表底部时预加载下一页
                if (isLoadingMore) {
                    // Example: with an adapter count of 40, reaching position 31 or later fires
                    // one NEXT load and clears isLoadingMore. Further rows load nothing until the
                    // presenter sets the flag again.
                    if (adapter != null && position >= adapter.getCount() - 1 - PRELOAD_OFFSET) {
                        isLoadingMore = false;
                        loadFeeds(Direction.NEXT);
                    }
                }
            }
        });
        adapter = feedAdapter;
        listView.setAdapter(adapter);

    }

    private void adjustTopButtonMargin() {
        // Sets the scroll-to-top button's bottom margin to 10dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getAKeyTopView().topButton.getLayoutParams();
        layoutParams.bottomMargin = DeviceUtils.dp2px(activity, 10.0F);
        getAKeyTopView().topButton.setLayoutParams(layoutParams);
    }

    /**
     * In Pomelo mode the publish button is hidden, the back button is shown and the message entry
     * is moved to the right edge. Otherwise the publish button shows, back is hidden and messages
     * sit on the left. addRule with 0 removes the opposite alignment before the new one is added,
     * and requestLayout applies the change.
     */
    private void initTitleBar() {
        titleBarCommon.setCustomTitleBar(R.layout.title_community_feed_fragment);
        final TitleBarCommon titleBar = titleBarCommon;

        ImageView exitButton = (ImageView) titleBar.findViewById(R.id.iv_back);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        RelativeLayout msgLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_msg);
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getActivity().getApplicationContext(), "qz-qzxx");
                YouMentEventUtils.getInstance().trackClickEvent(getActivity().getApplicationContext(), "xx", -323, "孕妈圈-消息");
                YouMentEventUtils.getInstance().trackClickEvent(getActivity().getApplicationContext(), "ttq-xx", -334, null);
                // Opens the message screen after the statistics calls.
                CommunityOperateDispatcher.getInstance().jumpToMsgFragmentActivity2(getActivity().getApplicationContext(), true);
            }
        });
        msgPromotionView = (TextView) titleBar.findViewById(R.id.tv_msg_promotion);

        final LinearLayout searchLayout = (LinearLayout) titleBar.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().recordEvent(getActivity().getApplicationContext(), 40);
                AnalysisClickAgent.onEvent(getActivity().getApplicationContext(), "ttq-ss");
                // The title bar and search layout are passed along with the activity.
                CommunityOperateDispatcher.getInstance().startSearchActivity2(activity, titleBar, searchLayout);
            }
        });
        searchView = (TextView) titleBar.findViewById(R.id.tv_search);

        ImageView publishButton = (ImageView) titleBar.findViewById(R.id.iv_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-fb");
                // 发布圈子
                PublishTopicActivity.enterActivity(activity, new PublishTopicActivityParams.Builder().build());
            }
        });

        if (isPomelo) {
            publishButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);
        } else {
            publishButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
        if (isPomelo) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        msgLayout.requestLayout();
    }

    /**
     * Adds three headers in order (the banner, the entrance grid and a 10dp RefreshView used as
     * the pull-to-refresh area), then the loading footer. Because there are three headers, feed
     * rows start at list position 3.
     */
    private void initHeaderViews() {
        View bannerHeader = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_mode_community_header_banner, null);
        listView.addHeaderView(bannerHeader);
        adBannerLayout = (RelativeLayout) bannerHeader.findViewById(R.id.rl_ad_banner);
        bannerImage = (LoaderImageView) bannerHeader.findViewById(R.id.iv_banner);

        screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        // Keeps a 640:200 ratio. For example, a 1080px-wide screen gives 1080 * 200 / 640 = 337
        // after integer division.
        bannerHeight = screenWidth * 200 / 640;

        ViewUtils.setViewHeight(bannerImage, bannerHeight);
        bannerImage.setVisibility(View.GONE);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before any banner has been set are ignored.
                if (banner == null) return;
                QuavolixDilutions.getInstance().handleUrl(banner.redirect_url);
            }
        });

        View header = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_feed_head, null);
        RefreshHeaderContentView contentView = (RefreshHeaderContentView) header.findViewById(R.id.header_content_view);

        RecyclerView entrancesView = (RecyclerView) header.findViewById(R.id.rc_my_block);
        entrancesView.addItemDecoration(new CommunityHomeBlockAdapter.SpaceDecoration());
        // Both scroll directions are turned off so the four-column grid lays out at full height
        // inside the list header instead of scrolling by itself.
        entrancesView.setLayoutManager(new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        blockAdapter = new CommunityHomeBlockAdapter(activity, entranceList);
        blockAdapter.setRecommendMode(true);
        entrancesView.setAdapter(blockAdapter);
        listView.addHeaderView(header);
        RefreshView header1 = new RefreshView(activity);
        header1.setOriginalHeight(DeviceUtils.dp2px(activity, 10.0F));
        listView.addHeaderView(header1);
        footerView = ListFooterUtil.getInstance().getListFooter(ViewFactory.from(activity.getApplicationContext()).getLayoutInflater());
        listView.addFooterView(footerView);
        // The list uses the RefreshView as its pull-to-refresh view and the header's content view
        // for its header content.
        listView.setRefreshView(header1);//header1 是自定义的刷新界面
        listView.setHeaderContentView(contentView);
    }

    private void initListeners() {
        // The scroll-to-top button uses the smooth scroll, with its 200ms fallback jump.
        getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                scrollListToTop(false);
            }
        });

        listView.setOnRefreshListener(new PullToMiddleRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads the previous page, which showFeeds prepends.
                loadFeeds(Direction.PREV);
            }
        });

        // 根据手指移动方向更新回到顶部按钮
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentTouchY = event.getRawY();
                // ACTION_MASK removes the pointer index, so multi-touch down and up actions fall
                // through the switch without updating lastTouchY.
                int flag = event.getAction() & MotionEvent.ACTION_MASK;
                switch (flag) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchY = currentTouchY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A positive diff means the finger moved up. For example, lastTouchY 500
                        // and current 480 give diff 20, so the button is told the list is
                        // scrolling down. A move with no change leaves the state as it was.
                        int diff = (int) (lastTouchY - currentTouchY);
                        if (diff != 0) {
                            if (diff < 0) {
                                getAKeyTopView().setScrollingDown(false);
                            } else {
                                getAKeyTopView().setScrollingDown(true);
                            }
                        }
                        lastTouchY = currentTouchY;
                        break;
                    }
                }

                // Returning false lets the list still handle every touch itself.
                return false;
            }
        });
        OnListViewScrollListener scrollListener = new OnListViewScrollListener(getActivity().getApplicationContext(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The SDK gets status 2 when scrolling stops, 1 on touch scrolling, and 3 from
                // every onScroll call. Nothing is sent before loadAd has created a config.
                if (scrollState == SCROLL_STATE_IDLE && requestConfig != null) {
                    requestConfig.setListViewStatus(2);
                }
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && requestConfig != null) {
                    requestConfig.setListViewStatus(1);
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    getAKeyTopView().onScrollIdle(true);
                }

                if (scrollState == SCROLL_STATE_IDLE && feedList.size() > 0) {
                    // This counts the list's adapter, which includes headers and the footer. With
                    // a count of 40, stopping with the last visible position at 36 or later loads
                    // the next page. This runs alongside the getView preload, and only once the
                    // feed is non-empty.
                    if (view.getLastVisiblePosition() >= view.getAdapter().getCount() - 4) {
                        loadFeeds(Direction.NEXT);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] locations = new int[2];
                listView.getLocationInWindow(locations);
                if (requestConfig != null) {
                    requestConfig.setListViewStatus(3);
                }
                updateTopViewVisibility();
            }

        });
        // Tagged with the activity's hash code, the same value NotifyListViewDataChangedEvent is
        // matched against.
        scrollListener.setTag(activity.hashCode());
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Raw screen Y of the last DOWN or MOVE, kept between touch events to find the direction of
     * the drag.
     */
    private float lastTouchY;

    /**
     * Each onScroll posts a new check 200ms later. The button shows once the last visible position
     * passes the header count plus 4; with the three headers here, that is position 8 or later.
     */
    private void updateTopViewVisibility() {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (listView.getLastVisiblePosition() > listView.getHeaderViewsCount() + 4) {
                    getAKeyTopView().show();
                } else {
                    getAKeyTopView().hide();
                }
            }
        }, 200);
    }

    /**
     * 更新数据信息和视图显示
     */
    public void notifyAdapters() {
        // Prefers the current adapter, which may be the SDK wrapper, and falls back to feedAdapter
        // only when adapter is null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * scrollToTop jumps at once, and the top button scrolls smoothly. If after 200ms the first
     * visible row is still past position 3, the list jumps to the top. Exceptions are printed and
     * swallowed.
     */
    private void scrollListToTop(boolean immediate) {
        try {
            getAKeyTopView().hide();
            if (listView != null && listView.getCount() > 0) {
                if (immediate) {
                    listView.setSelectionFromTop(0, 0);
                } else {
                    listView.smoothScrollToPosition(0);
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            if (listView.getFirstVisiblePosition() > 3) {
                                // Still too far down after smooth scrolling, jump directly
                                listView.setSelectionFromTop(0, 0);
                            }
                        }
                    }, 200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direction of a page load passed to the presenter. Each constant carries a lowercase string
     * from value().
     */
    public enum Direction {
        PREV("prev"), NEXT("next");

        final String value;

        Direction(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Returns the index of the first feed with the given type, or -1 for a null or empty list or
     * when there is no match.
     */
    private int findFeedTypePosition(List<CommunityFeedModel> newFeeds, int type) {
        if (newFeeds == null || newFeeds.size() == 0) {
            return -1;
        }
        for (int i = 0; i < newFeeds.size(); i++) {
            CommunityFeedModel tempModel = newFeeds.get(i);
            if (tempModel.type == type) {
                return i;
            }
        }
        return -1;
    }



    /**
     * Only a successful join that matches a block in the feed triggers a redraw and a cache write,
     * so the saved cache keeps the joined state.
     */
    public void onEventMainThread(BlockAddEvent event) {
        if (event.result.isSuccess() && event.blockModel != null && markBlockJoined(event.blockModel.id)) {
            notifyAdapters();
            presenter.saveFeedToCache(feedList);
        }
    }

    /**
     * Only the first type-3 feed with a non-empty forum_items list is searched, and the outer
     * break stops after it whether or not the id matched. The first block with the id is marked
     * joined.
     */
    private boolean markBlockJoined(int blockId) {
        boolean result = false;
        for (CommunityFeedModel feedModel : feedList) {
            if (feedModel.type == 3
                    && feedModel.forum_items != null
                    && feedModel.forum_items.size() > 0) {

                List<BlockModel> blockModels = feedModel.forum_items;
                for (BlockModel blockModel : blockModels) {
                    if (blockModel.id == blockId) {
                        result = true;
                        blockModel.is_joined = true;
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }


    /**
     * 刷新feeds
     */
    public void onEventMainThread(RefreshCommunityFeedEvent event) {
        // Whether this becomes a page load or an animated refresh depends on whether the list is
        // already visible.
        refreshIfVisible();
    }

    /**
     * A reset starts the ad rounds again from 0 and makes the next PREV load pass mayReload =
     * true.
     */
    public void onEventMainThread(RefreshCommunityMainEvent event) {
        if (event.isReset()) {
            adRound = 0;
            firstLoad = true;
        }
        refreshIfVisible();
    }

    public void onEventMainThread(RefreshCommunityHomeMsgEvent event) {
        // Binds the presenter's extra callback again, the same call made when the presenter is
        // created.
        presenter.bindExtraCallback();
    }


    /**
     * Once data is showing, this loads the previous page with the pull-to-refresh path. Before
     * that, while the list is still invisible, it asks the presenter for an animated refresh.
     */
    public void refreshIfVisible() {
        if (isDataViewVisible()) {
            loadFeeds(Direction.PREV);
        } else {
            refreshFeeds(true);
        }
    }

    /**
     * 设置医院后延迟刷新
     */
    public void onEventMainThread(ModuleEvent event) {
        // Only the "SetHospitalEvent" action is handled, and it refreshes after a 2000ms delay,
        // the same as the SetHospitalEvent handler below.
        String data = event.action;
        if (data.equals("SetHospitalEvent")) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    refreshIfVisible();
                }
            }, 2000);
        }
    }

    public void onEventMainThread(SetHospitalEvent event) {
        // Refreshes 2000ms after the hospital is set.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                refreshIfVisible();
            }
        }, 2000);
    }

    /**
     * 移除不感兴趣的feed，或隐藏对应类型的首个视图
     */
    public void onEventMainThread(RemoveNoLikeFeedEvent event) {
        // In hide mode only the first feed of the event's type is marked. Otherwise the first feed
        // matching both id and type is removed. The break right after remove ends the for-each
        // loop before the iterator is used again, so there is no ConcurrentModificationException.
        // The cache is rewritten only when something changed.
        boolean shouldRemove = false;
        if (event.isHideFirstView()) {
            for (CommunityFeedModel model : feedList) {
                if (model.type == event.getFeedType()) {
                    model.shouldHideFirstView = true;
                    shouldRemove = true;
                    break;
                }
            }
        } else {
            for (CommunityFeedModel model : feedList) {
                if (model.id == event.getFeedId() && model.type == event.getFeedType()) {
                    feedList.remove(model);
                    shouldRemove = true;
                    break;
                }
            }
        }
        if (shouldRemove) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            presenter.saveFeedToCache(feedList);
        }
    }

    /**
     * 刷新adapter
     */
    public void onEventMainThread(NotifyListViewDataChangedEvent event) {
        // Events from other activities are ignored, matched by the same hash code used as the
        // scroll listener tag.
        if (event.getActivityHashCode() != activity.hashCode()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the page-refresh registration with the ad controller before the base class is
        // destroyed.
        CRController.getInstance().removePageRefresh(CR_ID.COMUNITY_HOME.value(), hashCode(), null);
        super.onDestroy();
    }

    @Override
    public void onRefreshComplete() {
        // 请求完毕回调,下拉框隐藏
        listView.refreshComplete();
    }

    /**
     * Passes the presenter's completion text to the list.
     */
    @Override
    public void showRefreshComplete(String output) {
        listView.setRefreshComplete(output);
    }


    /**
     * Returns the live list rather than a copy, so callers' changes show up in the adapter.
     */
    @Override
    public List<CommunityFeedModel> getFeedList() {
        return feedList;
    }

    /**
     * A null banner hides the image. Otherwise the image loads at screen width by bannerHeight,
     * and it is shown only while the ad banner layout has no height, so it stays hidden when an ad
     * banner is occupying the space.
     */
    @Override
    public void setBanner(@Nullable CommunityFeedWrapModel.Banner banner) {
        this.banner = banner;
        if (this.banner == null) {
            bannerImage.setVisibility(View.GONE);
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        ImageLoaderUtils.initParams(params);
        params.width = screenWidth;
        params.height = bannerHeight;
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), bannerImage, this.banner.img_url, params, null);
        if (adBannerLayout.getHeight() > 0) {
            bannerImage.setVisibility(View.GONE);
        } else {
            bannerImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {
        // Turns pull-to-refresh on or off on the list.
        this.listView.setPullToRefreshEnable(pullToRefreshEnable);
    }

    @Override
    public void setRefreshViewVisibility(int visibility) {
        // This is the visibility that isDataViewVisible reads, so making the list visible switches
        // refreshIfVisible to page loads.
        listView.setVisibility(visibility);
    }

    @Override
    public void setRefreshing() {
        // Starts the list's refreshing state from code.
        this.listView.startRefreshing();
    }

    /**
     * Reads the list's visibility: false from initListView until the presenter calls
     * setRefreshViewVisibility with VISIBLE.
     */
    @Override
    public boolean isDataViewVisible() {
        return listView.getVisibility() == View.VISIBLE;
    }
}
