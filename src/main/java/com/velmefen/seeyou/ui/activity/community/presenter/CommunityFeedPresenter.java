/*
 * Drives a community feed screen by fetching feed pages in background tasks and pushing the
 * results into an ICommunityFeedView. Each ThreadUtil task does its HTTP or cache work in onExcute
 * and applies the result to the view in onFinish, grouped under taskTag for this view instance.
 * The usual start is loadCachedFeed, which shows the cached snapshot and then calls loadPage(PREV)
 * after 500 ms, or calls refreshFeed when no cache exists. loadPage(NEXT) appends further pages
 * after that. The presenter shares activityList and exposedHashCodes across these calls, and it
 * keeps at most 20 docs in a cache named feedCacheName under the key "data".
 */
package com.velmefen.seeyou.ui.activity.community.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityModuleDoorController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedWrapModel;
import com.velmefen.seeyou.ui.activity.community.model.HomeEntranceModel;
import com.velmefen.seeyou.ui.activity.community.model.HotTopicItemModel;
import com.velmefen.seeyou.ui.activity.community.model.TrendingSubject;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityFeedFragment.Direction;
import com.velmefen.seeyou.ui.activity.community.ui.ICommunityFeedView;
import com.velmefen.seeyou.ui.activity.community.util.HttpResultUtils;
import com.velmefen.seeyou.ui.activity.community.util.ListUtils;
import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.controller.FeedsReadHistoryController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommunityFeedPresenter implements IPresenter {

    private static final String TAG = "CommunityFeedPresenter";

    /**
     * Cache name used by both the instance methods and the static clearCache, so all of them read
     * and write the same cache entry.
     */
    private static final String feedCacheName = "CommunityFeedFragment";

    private final CommunityHttpManager httpManager;

    private ICommunityFeedView view;

    /**
     * Activities from the latest successful full refresh or PREV load. They are replaced on each
     * of those and reused unchanged when NEXT pages are shown.
     */
    private final List<CommunityFeedModel> activityList = new ArrayList<>();

    /**
     * Groups this presenter's background tasks for ThreadUtil. Combining the view's simple class
     * name with its hashCode gives a separate group per view instance.
     */
    private final String taskTag;

    /**
     * Hash codes of feeds already reported as exposed. Only a successful refreshFeed clears this
     * set, so items whose hashCode is unchanged are reported once between refreshes.
     */
    private final HashSet<Integer> exposedHashCodes = new HashSet<>();

    public CommunityFeedPresenter(ICommunityFeedView view) {
        this.view = view;
        this.httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
        taskTag = this.view.getClass().getSimpleName() + this.view.hashCode();
    }

    public void bindExtraCallback() {
        // The callback expects an Object[] of exactly two entries, an int count followed by a
        // boolean publishing flag. Any other length is ignored, and a failed cast is caught and
        // printed.
        CommunityExtraGetter.getInstance().setCallback(new CommomCallBack() {
            @Override
            public void onResult(Object obj) {
                try {
                    Object[] objects = (Object[]) obj;
                    if (objects != null && objects.length == 2) {
                        int operatingCount = (int) objects[0];
                        boolean isPublishing = (boolean) objects[1];
                        view.showMsgPromotion(isPublishing, operatingCount);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void refreshFeed(boolean showAd) {
        // A full refresh either shows the loading state when no data is visible yet, or scrolls to
        // the top and shows the pull indicator over the current list.
        CommunityOperateDispatcher.getInstance().handleHideHomeRedPointEvent2();

        if (!view.isDataViewVisible()) {
            view.showLoading();
        } else {
            view.scrollToTop();
            view.setRefreshing();
        }

        ThreadUtil.addTaskWithAutoCancelAfterGroup(view.getActivityInstance(), taskTag, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                CommunityFeedResultModel communityFeedResultModel = new CommunityFeedResultModel();
                CommunityFeedWrapModel communityFeedWrapModel = null;
                // Empty direction and boundary date with the first-page flag set ask for a fresh
                // first page rather than a page relative to the current list.
                HttpResult<LingganDataWrapper<CommunityFeedWrapModel>> dataWrapperHttpResult = httpManager.getFeed(new HttpHelper(), "", "",
                        true);

                if (HttpResultUtils.isDataSuccess(dataWrapperHttpResult)) {
                    communityFeedResultModel.success = true;
                    communityFeedWrapModel = dataWrapperHttpResult.getResult().data;
                    if (communityFeedWrapModel.docs != null) {
                        // Read status is marked off the UI step, before onFinish hands the docs to
                        // the view.
                        recordReadHistory(communityFeedWrapModel.docs);
                    }
                }
                communityFeedResultModel.data = communityFeedWrapModel;
                return communityFeedResultModel;
            }

            @Override
            public void onFinish(Object result) {
                view.hideLoading();
                view.showFooterHide();

                CommunityFeedResultModel communityFeedResultModel = (CommunityFeedResultModel) result;
                CommunityFeedWrapModel communityFeedWrapModel = communityFeedResultModel.data;
                // Exposures are forgotten only when the request succeeded, so a failed refresh
                // does not cause the still-visible items to be reported again.
                if (communityFeedResultModel.success) {
                    exposedHashCodes.clear();
                }
                view.setSearchHint(communityFeedWrapModel == null ? "" : communityFeedWrapModel.search_keyword_conf);

                // A failed request leaves data null and goes to the empty or offline state. A
                // successful but empty response still takes the branch below.
                if (communityFeedWrapModel == null) {
                    showEmptyState();
                } else {
                    view.setBanner(communityFeedWrapModel.top_ad_cfg);
                    view.setRefreshViewVisibility(View.VISIBLE);
                    view.updateEntrances(communityFeedWrapModel.entrances);
                    List<CommunityFeedModel> communityFeedModelList = new ArrayList<>();
                    boolean hasData = communityFeedWrapModel.docs != null && communityFeedWrapModel.docs.size() > 0;
                    if (hasData) {
                        communityFeedModelList.addAll(communityFeedWrapModel.docs);
                    }

                    Activity context = view.getActivityInstance();
                    // Example: zero docs with no network shows the network-broken text. Zero docs
                    // with the network up shows buildUpdateTips(0), the no-update tip.
                    if (!hasData && !NetWorkStatusUtils.isNetworkAvailable(context)) { // 下拉刷新无数据时，提示无网
                        view.showRefreshComplete(context.getString(R.string.network_broken));
                    } else {
                        view.showRefreshComplete(buildUpdateTips(communityFeedWrapModel.docs == null ? 0 : communityFeedWrapModel.docs.size()));
                    }
                    activityList.clear();
                    if (communityFeedWrapModel.activities != null) {
                        activityList.addAll(communityFeedWrapModel.activities);
                    }

                    saveWrapToCacheAsync(communityFeedWrapModel.entrances, communityFeedModelList, communityFeedWrapModel.top_ad_cfg);
                    // Loading more is re-enabled here whatever the page size, unlike the NEXT
                    // branch of loadPage, which needs at least 20 docs.
                    view.setLoadingMore(true);
                    view.showFeeds(communityFeedModelList, true, false, activityList, communityFeedWrapModel.trendingSubject);

                    // 加载 Ad
                    if (showAd) {
                        view.loadAd();
                    }
                }
            }
        });
    }

    /**
     * 加载缓存社区数据
     */
    public void loadCachedFeed() {
        view.showLoading();
        ThreadUtil.addTaskWithAutoCancelAfterGroup(view.getActivityInstance(), taskTag, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // Reads the cached snapshot written by saveWrapToCache. Read status is applied to
                // cached docs as well, so they show the current read marks.
                CommunityFeedWrapModel cacheWrapModel = loadCachedWrapModel();
                if (cacheWrapModel != null && cacheWrapModel.docs != null) {
                    recordReadHistory(cacheWrapModel.docs);
                }

                return cacheWrapModel;
            }

            @Override
            public void onFinish(Object result) {
                CommunityFeedWrapModel communityFeedWrapModel = (CommunityFeedWrapModel) result;
                // A cached model whose docs list is non-null but empty passes this check.
                // showCachedFeed then returns early without hiding loading, and the delayed PREV
                // load still runs.
                if (communityFeedWrapModel != null && communityFeedWrapModel.docs != null) {
                    showCachedFeed(communityFeedWrapModel);
                    // 延迟加载最新数据
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed PREV load with first-page set fetches items newer than
                            // the first cached updated_date and merges them above the cached list.
                            loadPage(Direction.PREV, true, true);
                        }
                    }, 500);
                } else {
                    // With no usable cache, a full refresh replaces the list and also loads the
                    // ad.
                    refreshFeed(true);
                }
            }
        });
    }

    /**
     * 显示加载的缓存数据
     */
    private void showCachedFeed(CommunityFeedWrapModel communityFeedWrapModel) {
        // The cached snapshot holds no activities or trending subject, so null is passed for both
        // when the cached docs are shown.
        if (communityFeedWrapModel == null || communityFeedWrapModel.docs == null || communityFeedWrapModel.docs.size() == 0) return;

        view.hideLoading();
        view.showFooterHide();
        view.setRefreshViewVisibility(View.VISIBLE);
        if (communityFeedWrapModel.entrances != null) {
            view.updateEntrances(communityFeedWrapModel.entrances);
        }

        view.setBanner(communityFeedWrapModel.top_ad_cfg);

        view.showFeeds(communityFeedWrapModel.docs, true, false, null, null);
    }

    /**
     * Builds the tip shown when a refresh completes. Example: num 0 gives the no-update text, and
     * num 5 formats 5 into the update-count text.
     */
    public String buildUpdateTips(int num) {
        Context context = QuavolixFramework.getContext();
        final String tips;
        if (num == 0) {
            tips = context.getString(R.string.no_update_topic_tips);
        } else {
            tips = String.format(context.getResources().getString(R.string.update_topic_num_tips), num);
        }
        return tips;
    }

    public void trackTrendingSubject(CommunityFeedModel feed, int position) {
        // Sends the trending-subject exposure with floor taken from trendingSubject.position, not
        // from the list position, and also fires a click-agent event tagged with the feed home
        // source.
        TrendingSubject trendingSubject = feed.mTrendingSubject;
        if (trendingSubject != null) {
            List<HotTopicItemModel> topicList = trendingSubject.text_subject;
            StringBuilder stringBuilder = new StringBuilder();

            if (trendingSubject.image_subject != null) {
                stringBuilder.append(trendingSubject.image_subject.subject_id).append(",");
            }

            if (topicList != null && topicList.size() > 0) {
                int topicCount = topicList.size();
                for (int i = 0; i < topicCount - 1; i++) {
                    HotTopicItemModel topicItem = topicList.get(i);
                    stringBuilder.append(topicItem.subject_id);
                    if (i != topicCount - 2) {
                        stringBuilder.append(",");
                    }
                }
            }

            //埋点
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("action", Action.EXPOSURE.value());
            hashMap.put("floor", trendingSubject.position);
            hashMap.put("redirect_url", trendingSubject.bi_uri);
            hashMap.put("entrance", 2);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", hashMap);
            HashMap<String, String> params = new HashMap<>();
            params.put("来源", "她她圈首页");
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "ryhtkpcx", (Map) params);
        }
    }

    public void trackExposure(CommunityFeedModel feed, int position) {
        // Deduplication is by hashCode, so two items with equal hash codes count as one exposure
        // until the next successful refresh.
        final int hashCode = feed.hashCode();
        if (exposedHashCodes.contains(hashCode)) {
            // 避免同一会话内重复上报
            return;
        }

        exposedHashCodes.add(hashCode);

        boolean hasRedirectUrl = !StringUtils.isEmpty(feed.redirect_url);
        // Topic cards (type 2, attr_type 1) with a redirect URL report the card itself as action
        // 3. Each of their topic items is then reported as action 1, with the item's index inside
        // the card as position.
        if (hasRedirectUrl && feed.type == 2 && feed.attr_type == 1) {
            trackBiEvent(feed.redirect_url, position, Action.MOCK_EXPOSURE.value());

            if (feed.topic_items != null) {
                for (int i = 0; i < feed.topic_items.size(); i++) {
                    trackBiEvent(feed.topic_items.get(i).redirect_url, i, Action.EXPOSURE.value());
                }
            }
        } else if (feed.type == 5) {
            //热门话题曝光
            trackTrendingSubject(feed, position);
        } else if (hasRedirectUrl) {
            trackBiEvent(feed.redirect_url, position, Action.EXPOSURE.value());
        }

        // 投票卡片曝光
        if (feed.isShowVote()) {
            EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "zttpcx", -334, null);
        }
    }

    private void trackBiEvent(String redirectUrl, int position, int action) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", action);
        // Example: position 0 is sent as floor 1.
        hashMap.put("floor", position + 1); // 从 1 开始计算
        hashMap.put("redirect_url", redirectUrl);
        hashMap.put("entrance", 2);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", hashMap);
    }

    /**
     * 用于在列表尾部添加一个占位项
     */
    private CommunityFeedModel createPlaceholderModel() {
        CommunityFeedModel model = new CommunityFeedModel();
        // Type -1 marks the placeholder. filterFeedList removes every type -1 item from the old
        // list on the next PREV load, so placeholders do not pile up.
        model.type = -1;
        return model;
    }

    private void recordReadHistory(List<CommunityFeedModel> feeds) {
        if (feeds == null || feeds.size() == 0) {
            return;
        }

        // Topic cards also carry nested topic_items, which are marked separately in the loop
        // below.
        FeedsReadHistoryController.getInstance().markReadStatus(feeds);
        for (CommunityFeedModel feed : feeds) {
            if (feed.type == 2 && feed.topic_items != null) {
                // 如果是话题卡
                FeedsReadHistoryController.getInstance().markReadStatus(feed.topic_items);
            }
        }
    }

    /**
     * Four cases. With no data shown, the screen shows no-data when online or no-network when
     * offline. With data already shown, a network-broken toast appears only when offline, and
     * nothing happens when online.
     */
    private void showEmptyState() {
        if (!view.isDataViewVisible()) {
            if (NetWorkStatusUtils.isNetworkAvailable(view.getActivityInstance())) {
                view.showNoData();
            } else {
                view.showNoneNetwork();
            }
        } else if (!NetWorkStatusUtils.isNetworkAvailable(view.getActivityInstance())) {
            Activity context = view.getActivityInstance();
            ToastUtils.showToast(context, context.getString(R.string.network_broken));
        }
    }

    /**
     * 获取新一页，分页加载
     */
    public void loadPage(final Direction fetchType, final boolean showAd1, final boolean isFirstPage) {
        // Returns once detachView has cleared the view.
        if (view == null) return;

        // This is the view's own list, which the PREV success path edits in place.
        final List<CommunityFeedModel> feedList = view.getFeedList();
        if (fetchType == Direction.NEXT) {
            view.showFooterLoading();
        } else if (fetchType == Direction.PREV) {
            CommunityOperateDispatcher.getInstance().handleHideHomeRedPointEvent2();

            view.scrollToTop();
            view.setRefreshing();
        }

        // When offline, both the pull indicator and the footer are finished right away and no
        // request is sent.
        if (!NetWorkStatusUtils.isNetworkAvailable(view.getActivityInstance())) {
            Activity context = view.getActivityInstance();
            view.showRefreshComplete(context.getString(R.string.network_broken));
            view.showFooterComplete();
            return;
        }

        ThreadUtil.addTaskWithAutoCancelAfterGroup(view.getActivityInstance(), taskTag, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                // The boundary date is read before the request: the first dated item for PREV and
                // the last dated item for NEXT.
                HttpResult<LingganDataWrapper<CommunityFeedWrapModel>> dataWrapperHttpResult = httpManager.getFeed(new HttpHelper(),
                        fetchType.value(), getBoundaryUpdatedDate(feedList, fetchType), isFirstPage);

                if (fetchType == Direction.PREV && (HttpResultUtils.isDataSuccess(dataWrapperHttpResult))) {
                    CommunityFeedWrapModel communityFeedWrapModel = dataWrapperHttpResult.getResult().data;
                    if (communityFeedWrapModel.docs != null) {
                        recordReadHistory(communityFeedWrapModel.docs);
                    }

                }

                return dataWrapperHttpResult;
            }

            @Override
            public void onFinish(Object result) {
                view.showFooterComplete();
                HttpResult<LingganDataWrapper<CommunityFeedWrapModel>> feedHttpResult = (HttpResult<LingganDataWrapper<CommunityFeedWrapModel>>) result;

                Activity context = view.getActivityInstance();
                boolean success = HttpResultUtils.isDataSuccess(feedHttpResult);
                if (fetchType == Direction.PREV) { // 下拉刷新
                    if (success) {
                        List<CommunityFeedModel> newFeedList;
                        CommunityFeedWrapModel communityFeedWrapModel = feedHttpResult.getResult().data;
                        newFeedList = communityFeedWrapModel.docs;
                        view.setSearchHint(communityFeedWrapModel.search_keyword_conf);
                        view.setBanner(communityFeedWrapModel.top_ad_cfg);

                        // The old list is first limited to 80 items and written back into the same
                        // list object, so the view keeps its reference while the list is trimmed.
                        List<CommunityFeedModel> feedListCopy = ListUtils.limit(feedList, 80);
                        feedList.clear();
                        feedList.addAll(feedListCopy);
                        // Removes placeholders, disabled card types, activities and trending
                        // cards, cancelled pinned topics, and any old item with the same id and
                        // type as a new one, so new items are not shown twice.
                        filterFeedList(feedList, communityFeedWrapModel.docs, communityFeedWrapModel.top_topic_cancle,
                                communityFeedWrapModel.is_show_hospital_card, communityFeedWrapModel.is_show_recommend_forum_card);

                        trimFeedList(feedList, newFeedList);
                        activityList.clear();
                        List<CommunityFeedModel> activities = communityFeedWrapModel.activities;
                        if (activities != null) {
                            activityList.addAll(activities);
                        }

                        view.showRefreshComplete(buildUpdateTips(newFeedList == null ? 0 : newFeedList.size()));

                        // The placeholder is added only to the new page, and only when both the
                        // new page and the retained old list are non-empty and the assist function
                        // is enabled.
                        if (newFeedList != null && newFeedList.size() > 0 && feedList.size() > 0 && CommunityExtraGetter.getInstance().isAssistFunctionEnabled()) {
                            // 列表底部添加一个占位项
                            newFeedList.add(createPlaceholderModel());
                        }

                        view.showFeeds(newFeedList, false, false, activityList, communityFeedWrapModel.trendingSubject);

                        // A missing entrances list becomes an empty list, so the view clears its
                        // entrances rather than keeping stale ones.
                        List<HomeEntranceModel> entranceList = communityFeedWrapModel.entrances != null ? communityFeedWrapModel.entrances
                                : new ArrayList<HomeEntranceModel>();

                        view.updateEntrances(entranceList);
                        if (showAd1) {
                            view.loadAd();
                        }

                        // The cache receives feedList, the old items left after filtering and
                        // trimming, not newFeedList.
                        saveWrapToCacheAsync(entranceList, feedList, communityFeedWrapModel.top_ad_cfg);
                    } else {
                        if (!NetWorkStatusUtils.isNetworkAvailable(view.getActivityInstance())) {
                            view.showRefreshComplete(context.getString(R.string.network_broken));
                        } else {
                            view.showRefreshComplete(buildUpdateTips(0));
                        }
                    }
                } else if (fetchType == Direction.NEXT) {
                    // Ends any pull-to-refresh indicator that may still be showing while the next
                    // page was loading.
                    view.onRefreshComplete();
                    if (success) {
                        List<CommunityFeedModel> nextFeedList;
                        CommunityFeedWrapModel communityFeedWrapModel = feedHttpResult.getResult().data;
                        nextFeedList = communityFeedWrapModel.docs;
                        // Pages are treated as full at 20 docs. Example: 19 docs disables further
                        // loading, and 20 keeps it on.
                        view.setLoadingMore(nextFeedList != null && nextFeedList.size() >= 20);

                        if (nextFeedList != null && nextFeedList.size() > 0) {
                            view.showFeeds(nextFeedList, false, true, activityList, communityFeedWrapModel.trendingSubject);
                        }
                    } else {
                        view.setLoadingMore(false);
                    }
                }
            }
        });
    }

    /**
     * Codes sent as "action" in BI events: EXPOSURE is 1 and MOCK_EXPOSURE is 3.
     */
    private enum Action {
        EXPOSURE(1),
        MOCK_EXPOSURE(3);

        private final int code;

        Action(int code) {
            this.code = code;
        }

        public int value() {
            return code;
        }
    }

    /**
     * Example: for a list of [A(d1), B(d2), placeholder with no date], PREV returns d1 from the
     * head and NEXT skips the placeholder and returns d2. An empty list, or one with no dated
     * item, gives "".
     */
    private String getBoundaryUpdatedDate(List<CommunityFeedModel> feedList, Direction direction) {
        if (feedList == null || feedList.size() == 0) {
            return "";
        }

        if (direction == Direction.PREV) {
            for (CommunityFeedModel item : feedList) {
                if (!StringUtils.isEmpty(item.updated_date)) {
                    return item.updated_date;
                }
            }
        } else if (direction == Direction.NEXT) {
            for (int index = feedList.size() - 1; index >= 0; index--) {
                // 需要从尾部向头部查找
                CommunityFeedModel item = feedList.get(index);
                if (!StringUtils.isEmpty(item.updated_date)) {
                    return item.updated_date;
                }
            }
        }

        // 未找到时返回空
        return "";
    }

    /**
     * Carries a success flag next to the data, so refreshFeed's onFinish can tell a successful
     * fetch (which clears exposures) from a failure. data is null on failure.
     */
    private static class CommunityFeedResultModel {

        boolean success;
        CommunityFeedWrapModel data;
    }

    private void trimFeedList(@NonNull List<CommunityFeedModel> feedList, @Nullable List<CommunityFeedModel> newFeedList) {
        // Trimming applies only when the feed-cache switch is on. Otherwise the retained old list
        // stays at up to 80 items.
        if (!CommunityModuleDoorController.getInstance().isCircleFeedsCacheEnabled()) return;

        if (newFeedList == null || newFeedList.size() == 0) {
            return;
        }

        List<CommunityFeedModel> feedCopy;
        // Keeps the total near 20. Example: 5 new items keep ListUtils.limit(feedList, 15), and 25
        // new items keep ListUtils.limit(feedList, 10).
        if (newFeedList.size() < 20) {
            feedCopy = ListUtils.limit(feedList, 20 - newFeedList.size());
        } else {
            feedCopy = ListUtils.limit(feedList, 10);
        }

        feedList.clear();
        feedList.addAll(feedCopy);
    }

    private void filterFeedList(@Nullable List<CommunityFeedModel> feedList, List<CommunityFeedModel> newFeedList,
            List<Integer> top_topic_cancle, boolean isShowHospitalCard, boolean isShowRecommendForumCard) {
        // An empty or null old list needs no filtering.
        if (feedList == null || feedList.size() == 0) {
            return;
        }

        Iterator<CommunityFeedModel> iterator = feedList.iterator();
        while (iterator.hasNext()) {
            CommunityFeedModel item = iterator.next();
            // Rules are checked in order, and each removal jumps to the next item with continue.
            if (item.type == -1) {
                // 总是移除旧数据占位布局
                iterator.remove();
                continue;
            }

            if (!isShowHospitalCard && item.type == 4) {
                iterator.remove();
                continue;
            }
            if (!isShowRecommendForumCard && item.type == 3) {
                iterator.remove();
                continue;
            }
            if (item.is_activity) {
                iterator.remove();
                continue;
            }
            if (item.type == 5) {
                iterator.remove();
                continue;
            }

            // The flag stops the duplicate check below from calling iterator.remove a second time
            // on the same item, which would throw IllegalStateException.
            boolean topicRemoved = false;
            if (top_topic_cancle != null && top_topic_cancle.size() > 0) {
                // 过滤掉取消的话题
                for (Integer topicId : top_topic_cancle) {
                    // Only type 1 items are matched against the cancelled topic ids.
                    if (item.type == 1 && item.id == topicId) {
                        iterator.remove();
                        topicRemoved = true;
                        break;
                    }
                }
            }

            if (!topicRemoved && newFeedList != null && newFeedList.size() > 0) {
                for (CommunityFeedModel newItem : newFeedList) {
                    // Both id and type must match, since ids of different card types are compared
                    // separately.
                    if (newItem.id == item.id && newItem.type == item.type) {
                        iterator.remove();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Returns whatever was stored under "data", or null when nothing was saved.
     */
    private CommunityFeedWrapModel loadCachedWrapModel() {
        AbstractQuavolixCache cache = QuavolixCacheLoader.getInstance().getCache(feedCacheName);
        return cache.get("data", CommunityFeedWrapModel.class);
    }

    private void saveWrapToCacheAsync(List<HomeEntranceModel> entrances, List<CommunityFeedModel> docs, CommunityFeedWrapModel.Banner banner) {
        // The write runs as a TaskManager task under a fixed name instead of in the caller.
        TaskManager.getInstance().submit("community-feed-save-data-to-cache", new HttpRunnable() {
            @Override
            public void run() {
                saveWrapToCache(entrances, docs, banner);
            }
        });
    }

    private void saveWrapToCache(List<HomeEntranceModel> entrances, List<CommunityFeedModel> docs, CommunityFeedWrapModel.Banner banner) {
        // An empty docs list saves nothing, so the previous snapshot stays in the cache.
        if (docs == null || docs.size() == 0) {
            return;
        }

        // Only entrances, at most 20 docs and the banner are stored. Activities, trending subject
        // and search hint are not kept.
        CommunityFeedWrapModel model = new CommunityFeedWrapModel();
        model.entrances = entrances;
        model.docs = ListUtils.limit(docs, 20);
        model.top_ad_cfg = banner;

        AbstractQuavolixCache cache = QuavolixCacheLoader.getInstance().getCache(feedCacheName);
        cache.put("data", model);
        // put only stages the value; save writes it to storage.
        cache.save();
    }

    /**
     * 清空缓存数据
     */
    public static void clearCache() {
        AbstractQuavolixCache cache = QuavolixCacheLoader.getInstance().getCache(feedCacheName);
        if (cache != null) {
            cache.delete();
        }
    }

    public void saveFeedToCache(final List<CommunityFeedModel> feedList) {
        // Runs updateCachedDocs as a TaskManager task, leaving the caller's thread free.
        TaskManager.getInstance().submit("community-feed-save-feed-to-cache", new HttpRunnable() {
            @Override
            public void run() {
                updateCachedDocs(feedList);
            }
        });
    }

    /**
     * 更新缓存中的docs数据
     */
    private void updateCachedDocs(List<CommunityFeedModel> docs) {
        // Only the docs of an existing snapshot are replaced, and entrances and banner are kept.
        // Without a snapshot nothing is written, and an empty list leaves the cached docs
        // unchanged because saveWrapToCache returns early.
        CommunityFeedWrapModel cachedWrapModel = loadCachedWrapModel();
        if (cachedWrapModel == null) return;

        cachedWrapModel.docs = ListUtils.limit(docs, 20);
        saveWrapToCache(cachedWrapModel.entrances, cachedWrapModel.docs, cachedWrapModel.top_ad_cfg);
    }

    @Override
    public void detachView() {
        // After this, loadPage returns at once.
        view = null;
    }
}
