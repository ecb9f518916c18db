package com.velmefen.seeyou.ui.activity.community.ui;

import android.support.annotation.Nullable;

import com.velmefen.seeyou.ui.activity.community.common.IListDataView;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedWrapModel;
import com.velmefen.seeyou.ui.activity.community.model.HomeEntranceModel;
import com.velmefen.seeyou.ui.activity.community.model.TrendingSubject;

import java.util.List;

/**
 * This is the view contract for the community feed screen.
 */
public interface ICommunityFeedView extends IListDataView {

    /**
     * banner may be null, as the annotation allows.
     */
    void showBanner(@Nullable CommunityFeedWrapModel.Banner banner);

    void showTip(String tip);

    void showEntrances(List<HomeEntranceModel> entrances);

    /**
     * The pinned list and trending subject are passed with the main list; hasMore controls whether
     * loading more is still offered.
     */
    void showFeedData(List<CommunityFeedModel> feedDatas, boolean isNeedPinnedDatas, boolean hasMore, List<CommunityFeedModel> pinnedFeedDatas, TrendingSubject trendingSubject);

    void setLoadMoreEnabled(boolean enabled);

    void showHeaderState(boolean show, int state);

    void showError(String message);

    void hideLoading();

    void clearFeed();

    List<CommunityFeedModel> getFeedList();
}
