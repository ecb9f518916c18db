/*
 * Declares the view that a community feed presenter drives. The default methods turn one set of
 * calls into the abstract ones the implementing fragment supplies. Banner, entrance and feed calls
 * pass straight through, while tip and error text both end in showRefreshComplete. Load-more and
 * header-state calls are mapped onto footer and visibility calls, and clearFeed empties the list
 * getFeedList returns.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.support.annotation.Nullable;

import com.velmefen.seeyou.ui.activity.community.common.IListDataView;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedWrapModel;
import com.velmefen.seeyou.ui.activity.community.model.HomeEntranceModel;
import com.velmefen.seeyou.ui.activity.community.model.TrendingSubject;

import java.util.List;

public interface ICommunityFeedView extends IListDataView {

    default void showBanner(@Nullable CommunityFeedWrapModel.Banner banner) {
        setBanner(banner);
    }

    default void showTip(String tip) {
        showRefreshComplete(tip);
    }

    default void showEntrances(List<HomeEntranceModel> entrances) {
        updateEntrances(entrances);
    }

    /**
     * Arguments are passed by position, so isNeedPinnedDatas arrives as isRefresh and hasMore as
     * isLoadMore.
     */
    default void showFeedData(List<CommunityFeedModel> feedDatas, boolean isNeedPinnedDatas, boolean hasMore, List<CommunityFeedModel> pinnedFeedDatas, TrendingSubject trendingSubject) {
        showFeeds(feedDatas, isNeedPinnedDatas, hasMore, pinnedFeedDatas, trendingSubject);
    }

    /**
     * Enabling is a no-op here; only disabling acts, by hiding the footer.
     */
    default void setLoadMoreEnabled(boolean enabled) {
        if (!enabled) {
            showFooterHide();
        }
    }

    /**
     * Visibility follows show alone: true gives VISIBLE and false gives GONE.
     */
    default void showHeaderState(boolean show, int state) {
        setRefreshViewVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    default void showError(String message) {
        showRefreshComplete(message);
    }

    void hideLoading();

    /**
     * Clears the list in place, so getFeedList must return a modifiable list or clear throws
     * UnsupportedOperationException.
     */
    default void clearFeed() {
        getFeedList().clear();
    }

    List<CommunityFeedModel> getFeedList();

    // The forms the presenter calls and CommunityFeedFragment implements; the ones above hand on
    // to them.

    void setBanner(@Nullable CommunityFeedWrapModel.Banner banner);

    void setSearchHint(String searchHint);

    void updateEntrances(List<HomeEntranceModel> entrances);

    void showFeeds(List<CommunityFeedModel> feeds, boolean isRefresh, boolean isLoadMore, List<CommunityFeedModel> pinnedFeeds, TrendingSubject trendingSubject);

    void showRefreshComplete(String output);

    void showMsgPromotion(boolean isHasLoad, int pointCount);

    void setLoadingMore(boolean loadingMore);

    void setRefreshing();

    void setRefreshViewVisibility(int visibility);

    void setPullToRefreshEnable(boolean pullToRefreshEnable);

    void scrollToTop();

    void loadAd();
}
