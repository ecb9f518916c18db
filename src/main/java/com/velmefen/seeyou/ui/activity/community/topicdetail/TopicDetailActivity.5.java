package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostVoteResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicVideoModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.views.CollectButton;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.velmefen.seeyou.ui.activity.community.views.VoteLayout;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.core.JCMediaManager;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.period.base.widget.CommonVideoPlayer;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：话题详情界面
 */
public class TopicDetailActivity extends PeriodBaseActivity implements View.OnClickListener {

    /** 跳转到评论id */
    private final static String EXTRA_GOTO_ID = "gotoID";

    /** 是否来自于消息 */
    private final static String EXTRA_FROM_MSG = "from_msg";

    /** 话题id－－从protocol过来的参数 */
    @ActivityProtocolExtra("topicID")
    private int topicId;

    @ActivityExtra("becomeFirstResponder")
    boolean becomeFirstResponder = false;

    boolean fromRightTop = false;

    /** 评论列表 */
    private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();

    /** 推荐话题 */
    private final TopicRecommendListModel recommendList = new TopicRecommendListModel();

    /** 是否已经销毁 */
    private boolean isDestroyed = false;

    /** 控制器 */
    private TopicDetailController controller;

    /** activity 上下文 */
    private Activity activity;

    /** 话题实体 */
    private TopicModel topic = new TopicModel();

    /** 标签模型 */
    private BlockModel block;

    private boolean isLoading = false;

    /** 视图模式 */
    private int viewMode = 1;

    /** 排序方式 */
    private String orderBy = "";

    /** 内容过滤 */
    private String filterBy = "";

    private boolean filterTabsReady = false;

    private ListView listView;

    private TopicDetailAdapter detailAdapter;

    private PullToRefreshListView refreshListView;

    private LoadingView loadingView;

    private RelativeLayout headerAdLayout;

    private LinearLayout headerLoadingLayout;

    private RelativeLayout bottomLayout2;

    private LinearLayout bottomLayout;

    private SlidingTabStrip bottomTabStrip;

    private RelativeLayout bottomTabContainer;

    private TextView bottomSortText;

    private ProgressBar bottomSortProgress;

    private ImageView bottomSortArrow;

    private SlidingTabStrip topTabStrip;

    private RelativeLayout topTabContainer;

    private TextView topSortText;

    private ProgressBar topSortProgress;

    private ImageView topSortArrow;

    private TopicContentView contentView;

    private TextView bottomUriNameText;

    private View recommendContainer;

    private VoteLayout voteLayout;

    private UserAvatarView avatarView;

    private TextView authorNameView;

    private TextView blockNameView;

    private TextView commentCountView;

    private CollectButton collectButton;

    private TextView followLabelView;

    private TextView guideInfoText;

    private TextView floorView;

    private LoaderImageView linkImageView;

    private TextView linkTitleView;

    private TextView linkContentView;

    private TextView nameView;

    private TextView timeView;

    private TextView babyDateText;

    private ImageView menuImageView;

    private int topOffset;

    private long userId;

    /** video 播放状态 */
    private VideoPlayStatus videoPlayStatus;

    /** 视频高度 */
    private int videoHeight;

    private RelativeLayout videoContainer;

    private CommonVideoPlayer videoPlayer;

    /** video view info */
    private VideoViewInfo videoViewInfo;

    /** 是否已经发送过广告监测 */
    private boolean adMonitorSent;

    /** 视频布局是否正在显示 */
    private boolean videoFullScreen = false;

    /** 当前请求期望的数据ID */
    private long expectedId;

    /** 当前帖子是否禁言 */
    private boolean isBanned = false;

    /** 是否有更多帖子 */
    private boolean hasMoreComments = false;

    private static final int TOOLBAR_FADE_DISTANCE = 160;

    private CRRequestConfig adRequestConfig;

    private class VideoViewListener implements ViewListener {

        @Override
        public void onSeekTouchDown(boolean touched) {

        }

        @Override
        public void onSeekTouchUp(boolean touched) {

        }

        @Override
        public void onProgressStatusCallback(VideoProgressStatus progressStatus) {
        }

        @Override
        public void onClickVideoView() {
        }

        @Override
        public void onClickReplayOver() {

        }

        @Override
        public void onClickFullScreen() {
            openFullScreenVideo();
        }

        @Override
        public void onClickBack() {

        }

        @Override
        public void onClickPlayOver() {

        }

        @Override
        public void onClickPauseOver() {

        }

        @Override
        public void onClickComplte() {

        }
    }

    /**
     * 获取话题详情缓存
     * 
     * @param event
     */
    public void onEventMainThread(GetTopicDetailCacheEvent event) {
        // Cache events meant for another user are ignored.
        if (userId != event.userId) {
            return;
        }
        // 缓存的数据
        TopicDetailReadHistoryModel h = event.history;
        TopicModel t = event.topic;
        List<TopicDetailCommentModel> l = event.comments;
        List<TopicDetailRecommendDO> r = event.recommends;

        block = event.getBlock();
        // There are three cases. A full cache is shown at once. A history without cached data
        // reloads around the saved review. No history at all does a full load with the list
        // hidden.
        if (h != null) {
            if (t != null && l != null) {
                if (!NetWorkStatusUtils.r(activity)) {
                    ToastUtils.a(this, getResources().getString(R.string.network_broken));
                }
                // 刷新Block信息
                updateBlockState(block);
                applyCachedTopic(t, l, r, h);
                tryStartWatch();
            } else {
                loadAroundReview(h.getReview_id());
            }
        } else {
            loadWithFlags(false, true);
        }
    }

    private void applyCachedTopic(TopicModel t, List<TopicDetailCommentModel> l, List<TopicDetailRecommendDO> r, TopicDetailReadHistoryModel h) {
        // Mode, recommend count, filter and order come back from the history before binding, so
        // the tabs and sort label show the cached state.
        viewMode = h.getMode();
        recommendList.num = h.getRecTopicNum();
        filterBy = h.getFilterBy();
        orderBy = h.getOrderBy();
        topic = t;
        commentList.clear();
        commentList.addAll(l);
        updateFollowup(true, false);
        bindVideo(topic);
        loadingView.hide();
        refreshListView.setVisibility(View.VISIBLE);
        bindTopicInfo(topic);
        refreshCommentAdapter();
        // 缓存有推荐话题时，重新绑定视图
        if (r != null && r.size() > 0) {
            recommendList.list.clear();
            for (TopicDetailRecommendDO tdrdo : r) {
                recommendList.list.add(tdrdo.getTopicRecommendModel());
            }
            limitRecommendList(recommendList.list, h.getRecTopicNum());
            bindRecommendList();
            if (h.isShowRecommendTopics()) {
                refreshRecommend();
            } else {
                recommendContainer.setVisibility(View.GONE);
            }
        }
        try {
            if (h.getReview_id() <= 0) { // 未产生有效的评论id
                ViewUtils.a(listView, 0, h.getScrolledY());
            } else { //刷新列表定位到相应评论对应的位置
                int position = controller.findCommentPosition(commentList, h.getReview_id());
                // The index is checked against the list, since a review missing from the cache
                // leaves the list where it is.
                if (position >= 0 && position <= commentList.size() - 1) {
                    // ListView positions include header views, so the header count is added to the
                    // data index.
                    ViewUtils.a(listView, position + listView.getHeaderViewsCount(), topOffset + h.getScrolledY());
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        // The handler is created here on the main thread, so the recommendations load on the main
        // thread 1.5 seconds after the cached view is shown.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadRecommendations();
            }
        }, 1500);
        updateCommentFooter();
        updateEmptyState();
    }

    private void bindVoteLayout() {
        if (topic != null && topic.hasAvailableVoteData()) {
            voteLayout.setVisibility(View.VISIBLE);
            voteLayout.bindVoteModel(topic.vote, topic.isFloorHost());
            voteLayout.setOnVoteBtnClickListener(new VoteLayout.OnVoteBtnClickListener() {

                @Override
                public void onVote(List<VoteOptionModel> l) {
                    YouMentEventUtils.a().a(TopicDetailActivity.this.activity.getApplicationContext(), "htxq-tp", -334, null);
                    VoteController.getInstance().submitVote(activity, topicId, topic.vote.id, l);
                }
            });
        } else {
            voteLayout.setVisibility(View.GONE);
        }
    }

    /** 投票结果回调 */
    public void onEventMainThread(PostVoteResultEvent event) {
        if (event.topicId == topicId) {
            // The vote only changes when the call succeeded and returned at least one item. Result
            // 1 marks the topic voted, result 2 sets over_time to 0, and any other result still
            // replaces the items and counts.
            if (event.success && event.result != null && event.result.items != null && event.result.items.size() > 0) { // 成功
                if (event.result.vote_result == 1) {
                    topic.vote.is_voted = true;
                } else if (event.result.vote_result == 2) {
                    topic.vote.over_time = 0;
                }
                topic.vote.items = event.result.items;
                topic.vote.vote_times = event.result.vote_times;
                voteLayout.refreshVote(topic.vote, topic.isFloorHost());
            }
        }
    }

    private void loadWithFlags(boolean clear, boolean hideView) {
        // A review id of -1 means the load is not anchored on any comment.
        requestTopicDetail(clear, hideView, -1, false, false);
    }

    private void loadAroundReview(int reviewId) {
        requestTopicDetail(false, false, reviewId, true, false);
    }

    private void requestTopicRefresh() {
        requestTopicDetail(false, false, -1, true, true);
    }

    private void requestTopicDetail(boolean clear, boolean hideView, int reviewId, boolean aroundReview, boolean requestH5Css) {
        if (clear) {
            ViewUtils.a(listView, 0, 0);
            refreshListView.setVisibility(View.VISIBLE);
            refreshListView.k();
            loadingView.hide();
        } else if (hideView) {
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);
        }
        expectedId = System.currentTimeMillis();
        isLoading = true;
        // block == null is passed as true until a block is known from a cache or detail event.
        controller.loadTopicDetail(this, getBlockId(), topicId, userId, orderBy, filterBy, reviewId, block == null, aroundReview, requestH5Css, expectedId);
    }

    public void onEventMainThread(GetTopicDetailEvent event) {
        try {
            if (isDestroyed) {
                return;
            }
            if (event.userId != userId) {
                return;
            }
            // Every request overwrites expectedId with its own timestamp, so only the response to
            // the most recent request gets past here; replies to older requests are dropped, even
            // if they arrive later.
            if (expectedId != event.getRequestTime()) {
                return;
            }
            isLoading = false;
            refreshListView.i();
            headerLoadingLayout.setVisibility(View.GONE);
            setLoadMoreState(0);
            hideSortLoading();
            // The first block received is kept, and later responses do not replace it.
            if (block == null) {
                block = event.getBlock();
            }
            // A page of 20 or more reviews means more may follow. A page of 19 or fewer, or a
            // failed reply, ends paging.
            hasMoreComments = event.success && event.data != null && event.data.reviews != null && event.data.reviews.size() >= 20;
            // Success needs data, a topic and a block. If no block ever arrived, even a successful
            // reply takes the failure branch.
            if (!(event.data == null || !event.success || event.data.topic == null || block == null)) {
                isBanned = event.data.isNoTalking();
                detailAdapter.setBanned(isBanned);
                // 刷新Block信息
                updateBlockState(block);

                topic = event.data.topic;

                updateFollowup(true, false);
                bindVideo(topic);
                loadingView.hide();
                refreshListView.setVisibility(View.VISIBLE);
                // 刷新话题基本信息
                bindTopicInfo(topic);
                updateLoadMoreState();

                // 刷新评论列表
                commentList.clear();
                commentList.addAll(event.data.reviews);
                refreshCommentAdapter();

                // Only a load anchored on a review gets view mode 2, and only when its page is
                // full. Every other load goes back to mode 1, and the ad request below depends on
                // this mode.
                if (event.reviewId > 0) {
                    if (event.data.reviews.size() < 20) {
                        viewMode = 1;
                    } else {
                        viewMode = 2;
                    }
                    int topReviewPosition = findPositionByCommentId(commentList, event.reviewId);
                    if (topReviewPosition >= 0) {
                        ViewUtils.a(listView, topReviewPosition + listView.getHeaderViewsCount(), topOffset);
                    }
                } else {
                    viewMode = 1;
                    // Only a load that asks for it is scrolled back, and only when the list has
                    // moved past its first row.
                    if (event.needScrollToTop() && listView.getFirstVisiblePosition() > 0) { // 若需要滚动到首屏
                        ViewUtils.a(listView, 1, 0);
                    }
                }
                loadAd(viewMode == 2, event.reviewId);


                // 刷新推荐话题
                bindRecommendTopics(event);

                // 刷新投票
                bindVoteLayout();

                // 刷新底部信息
                updateCommentFooter();

                // 设置空视图
                updateEmptyState();

                setLoadMoreState(2);

                // 广告监测
                reportAdMonitorUrls(topic.ad_monitor_url);

                tryStartWatch();

                bindLinkBody(event.data);
            } else {
                // On failure the current comments stay on screen unless the event asks for them to
                // be cleared.
                if (event.needClearOnFail()) {
                    commentList.clear();
                    getCurrentAdapter().notifyDataSetChanged();
                }
                updateEmptyState();
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void reportAdMonitorUrls(List<String> urls) {
        // Ad monitoring URLs are posted at most once per activity instance, and empty or null
        // lists do not use up that single send.
        if (adMonitorSent || urls == null || urls.size() == 0) {
            return;
        }
        adMonitorSent = true;
        controller.postAdUrlStatistic(urls);
    }


    private void bindVideo(TopicModel topic) {
        if (topic != null && topic.isVideoTopic()) {
            // Only the first video of the topic is bound. An empty video URL hides the player.
            TopicVideoModel videos = topic.videos.get(0);
            if (StringUtils.j(videos.video_url)) {
                hideVideoLayout();
                return;
            }
            // The flag is set by showVideoLayout, so a refresh that binds the same topic again
            // returns here and leaves the running player alone.
            if (isVideoFullScreen()) {
                return;
            }
            // 显示video layout，隐藏title bar
            showVideoLayout();
            String videoUrl = URLEncoderUtils.a(videos.video_url, "UTF-8");
            videoViewInfo = new VideoViewInfo(videos.thum_pic, videoUrl, videoUrl, "", "", "");
            videoViewInfo.totalSizeStr = videos.size;
            videoViewInfo.totalTimeStr = videos.time;
            videoViewInfo.title = "";
            VideoViewSetInfo videoViewSetInfo = new VideoViewSetInfo(true, false, true, true, false, DeviceUtils.k(activity), videoHeight);
            videoPlayer.setUpVideoInfo(0, videoPlayStatus, videoViewInfo, videoViewSetInfo, new VideoViewListener(), null);
            videoPlayer.initPlayStatues();
            videoPlayer.setShareClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    showShareDialog(true);
                }
            });

            // 非强制播放 并且网络可用 并且不在wifi下 显示流量提醒，不进行播放操作
            if (!JCMediaManager.isIgnoreNetwork && NetWorkStatusUtils.r(this) && !NetWorkStatusUtils.n(this)) {
                videoPlayer.showNetChangeHint();
                return;
            }
            // Playback starts after a short delay and is skipped if the activity has been
            // destroyed or the player has no usable data. It only starts when nothing is already
            // playing, resuming from the saved progress.
            videoPlayer.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    if (!videoPlayer.checkDataNormal()) {
                        return;
                    }
                    if (!videoPlayStatus.isPlaying && videoPlayer.startPlay(videoPlayStatus.progress)) {
                        videoPlayStatus.changeVideoPlayStatus(true, true, false, false);
                    }
                }
            }, 300);
        } else {
            hideVideoLayout();
        }
    }

    private boolean isVideoFullScreen() {
        return videoFullScreen;
    }

    private void hideVideoLayout() {
        videoFullScreen = false;
        videoContainer.setVisibility(View.GONE);
        titleBarCommon.setVisibility(View.VISIBLE);
    }

    private void showVideoLayout() {
        videoFullScreen = true;
        titleBarCommon.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
    }

    private void bindRecommendTopics(GetTopicDetailEvent event) {
        if (event.data == null || event.data.recommend_topic == null || event.data.recommend_topic.list == null) {
            recommendContainer.setVisibility(View.GONE);
            return;
        }
        recommendList.num = event.data.recommend_topic.num;
        recommendList.list.clear();
        recommendList.list.addAll(event.data.recommend_topic.list);
        limitRecommendList(recommendList.list, event.data.recommend_topic.num);
        bindRecommendList();
        // Recommendations are still bound but stay hidden when the load is anchored on a review or
        // 20 or more comments are shown.
        if (event.reviewId > 0 || commentList.size() >= 20) {
            recommendContainer.setVisibility(View.GONE);
            return;
        }
        refreshRecommend();
    }

    private void bindFilterTabs(TopicModel topic) {
        // The tabs are built only once per activity. Their order (all, owner, image) has to match
        // the indices used in selectFilterTab, and the image tab exists only when the topic
        // supports it.
        if (topic != null && !filterTabsReady) {
            filterTabsReady = true;
            List<String> tabs = new ArrayList<String>();
            tabs.add(activity.getString(R.string.topic_detail_all_filter));
            tabs.add(activity.getString(R.string.topic_detail_floor_host_filter));
            if (topic.have_only_image_model) {
                tabs.add(activity.getString(R.string.topic_detail_image_filter));
            }
            bottomTabStrip.setTabs(tabs);
            topTabStrip.setTabs(tabs);
            selectFilterTab(filterBy);
            updateSortLabel(orderBy, true);
        }
    }

    private void limitRecommendList(List<TopicRecommendModel> l, int allowNum) {
        if(l != null){
            // The items are copied into a new list before recommendList.list is cleared, because
            // the caller passes recommendList.list itself and clearing first would empty the
            // source. For example, 5 items with allowNum 3 keep the first 3, and allowNum 0 or
            // less leaves the list empty.
            List<TopicRecommendModel> list = new ArrayList<TopicRecommendModel>();
            if (allowNum > 0) {
                if (allowNum >= l.size()) {
                    list.addAll(l);
                } else {
                    list.addAll(l.subList(0, allowNum));
                }
            }
            recommendList.list.clear();
            recommendList.list.addAll(list);
        }
    }

   
    private void loadNextPage() {
        // The isLoading guard keeps two page loads from running at the same time.
        if(isLoading){
            return;
        }
        isLoading = true;
        setLoadMoreState(1);
        // Paging forward continues after the id of the last loaded comment, or from 0 when the
        // list is empty.
        int reviewAfter = commentList.size() == 0 ? 0 : commentList.get(commentList.size() - 1).id;
        expectedId = System.currentTimeMillis();
        controller.loadMoreComments(viewMode, true, topicId, userId, filterBy, orderBy, reviewAfter, expectedId);
    }

    private void loadPreviousPage() {
        if(isLoading){
            return;
        }
        isLoading = true;
        // Pull to refresh is turned off while an earlier page loads, so the two cannot overlap.
        refreshListView.setPullToRefreshEnabled(false);
        headerLoadingLayout.setVisibility(View.VISIBLE);
        expectedId = System.currentTimeMillis();
        controller.loadMoreComments(viewMode, false, topicId, userId, filterBy, orderBy, commentList.get(0).id, expectedId);
    }

    private void scrollToCommentPosition(int commentId) {
        try {
            // A comment already in memory is only scrolled to. Otherwise the floor is fetched from
            // the server, and feed ads are cleared because the list will be replaced.
            int position = findFloorPosition(commentList, commentId, true);
            if (position >= 0) {
                BaseAdapter adapter = getCurrentAdapter();
                // FeedsAdapter maps a data position to a row position that counts the ad rows it
                // inserts, so the raw index is used only for other adapters.
                if(adapter != null && adapter instanceof FeedsAdapter){
                	listView.setSelectionFromTop(((FeedsAdapter)adapter).getRealPosition(position) + listView.getHeaderViewsCount(), topOffset);
                }else{
                	listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), topOffset);
                }
            } else {
                isLoading = true;
                expectedId = System.currentTimeMillis();
                controller.fetchJumpFloorComments(topicId, userId, commentId, orderBy, expectedId);
                // The feed ads are cleared because the fetched floor will replace the current
                // comment list.
                CRController.getInstance().clearFeedsAD(adRequestConfig);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void showAllComments() {
        try {
            AnalysisClickAgent.a(activity.getApplicationContext(), "qzxq-qb");
            filterBy = "";
            requestTopicRefresh();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void selectFilterTab(String filter) {
        // An empty or unknown filter selects the first tab.
        int selected = 0;
        if (!"".equals(filter)) {
            if (ownerKey.equals(filter)) {
                selected = 1;
            } else if (imageKey.equals(filter)) {
                selected = 2;
            }
        }
        bottomTabStrip.setCurrentTab(selected, false);
        topTabStrip.setCurrentTab(selected, false);
    }

    private void showOwnerOnly() {
        try {
            AnalysisClickAgent.a(activity.getApplicationContext(), "qzxq-zklz");
            // Hot ordering is reset to the default order whenever the owner-only or image-only
            // filter is chosen.
            if ("reviewed_hot".equals(orderBy)) {
                orderBy = "";
                updateSortLabel(orderBy, false);
            }
            // A reader on the default filter who has scrolled more than two rows past the headers
            // keeps their place. The owner-only view is anchored at the author's last comment
            // above the viewport, and otherwise it reloads from the start.
            if (TopicDetailController.getTypeByName(filterBy) == TopicDetailController.defaultType
                    && listView.getFirstVisiblePosition() >= listView.getHeaderViewsCount() + 2) {
                filterBy = ownerKey;
                int reviewId = findLastAuthorCommentId();
                if (reviewId > 0) {
                    loadAroundReview(reviewId);
                } else {
                    requestTopicRefresh();
                }
            } else {
                filterBy = ownerKey;
                requestTopicRefresh();
            }

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void showImageOnly() {
        try {
            AnalysisClickAgent.a(activity.getApplicationContext(), "qzxq-zktp");
            if ("reviewed_hot".equals(orderBy)) {
                orderBy = "";
                updateSortLabel(orderBy, false);
            }
            filterBy = imageKey;
            requestTopicRefresh();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void updateLoadMoreState() {
        // The second ad is hidden whenever a filter other than the default is active.
        setNeedHideAd2(TopicDetailController.getTypeByName(filterBy) != TopicDetailController.defaultType);
    }

    /** 通过listview索引查找楼主评论 */
    private int findLastAuthorCommentId() {
        if (commentList.size() == 0) {
            return -1;
        }
        int pos = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        // The last visible row is mapped back to a data index that skips ad rows. The walk then
        // goes upward to the nearest comment by the topic author that is not flagged is_appoint.
        // It returns -1 if there is none or the publisher id is empty.
        pos =  CRController.getInstance().convertToDataPosition(adRequestConfig, pos);
        while (pos >= 0) {
            if (pos < commentList.size()) {
                TopicDetailCommentModel comment = commentList.get(pos);
                if (!StringUtils.j(topic.publisher.id) && topic.publisher.id.equals(comment.publisher.id) && !comment.is_appoint) {
                    return comment.id;
                }
            }
            pos--;
        }
        return -1;
    }

    private void bindTopicTitle(TopicModel topic) {
        List<Object> spanList = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
        // Only one of the ad, pinned and elite badges is shown, in that priority, while the vote
        // badge can be added to any of them.
        if (topic.is_ad) {
            sb.append(" ");
            spanList.add(new IconTextSpan(getApplicationContext(), R.color.tag_ad, "广告"));
        } else if (topic.is_ontop) {
            sb.append(" ");
            spanList.add(new IconTextSpan(getApplicationContext(), R.color.tag_zhiding, "置顶"));
        } else if (topic.is_elite) {
            sb.append(" ");
            spanList.add(new IconTextSpan(getApplicationContext(), R.color.tag_elite, "精"));
        }
        if (topic.is_vote) {
            sb.append("　 ");
            spanList.add(new IconTextSpan(getApplicationContext(), R.color.tag_vote, "投"));
        }
        if (spanList.size() > 0) {
            sb.append(" ");
            spanList.add(new EmptySpaceSpan(getApplicationContext(), 3));
        }
        sb.append(topic.title);
        SpannableString spannedText = new SpannableString(sb);
        // Span i is set on character i of the prefix, so the placeholder characters appended above
        // must number at least as many as the spans. The title starts after them.
        for (int i = 0; i <= spanList.size() - 1; i++) {
            spannedText.setSpan(spanList.get(i), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        floorView.setText(spannedText);
    }

    private void bindTopicInfo(TopicModel topic) {
        try {
            bindFilterTabs(topic);

            // 显示精，顶，投标签
            bindTopicTitle(topic);
            // Content rendering has its own try, so a failure there still lets the rest of the
            // header bind.
            try {
                contentView.setVisibility(View.VISIBLE);
                contentView.setBlockId(getBlockId());
                contentView.renderContent(topic.content, topic.privilege == 1, true, 18);
                if (topic.subject != null && !TextUtils.isEmpty(topic.subject.name)) {
                    contentView.addTopicText(topic.subject.name, topic.subject.redirect_url, 18);
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
            followLabelView.setText(topic.forum_name + " ");
            blockNameView.setText(topic.forum_name + " ");

            collectButton.setCollectState(topic.is_favorite);
            videoPlayer.setIsCollected(topic.is_favorite);
            

            if (!StringUtils.j(topic.guide_info)) {
                guideInfoText.setVisibility(View.VISIBLE);
                guideInfoText.setText(topic.guide_info);
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(topic.guide_info);
            } else {
                guideInfoText.setVisibility(View.GONE);
                commentCountView.setVisibility(View.GONE);
            }

            int totalComment = StringUtils.Y(topic.total_review);
            setCommentCount(totalComment);
            nameView.setText(topic.publisher.screen_name);
            authorNameView.setText(topic.publisher.screen_name);
            if (StringUtils.j(topic.publisher.baby_info)) {
                babyDateText.setVisibility(View.GONE);
            } else {
                babyDateText.setVisibility(View.VISIBLE);
                babyDateText.setText(topic.publisher.baby_info);
            }
            updateBottomBar();
            updateUserRank(topic.publisher);
            updateAvatar(topic.publisher);
            String date = CalendarUtil.i(topic.published_date);
            timeView.setText(date);

            // 点赞状态、点赞数
            updatePraise(topic.has_praise, topic.praise_num);
            
            bindLinkBody(topic);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }


    }

    /**
     * These filter keys are sent to the controller and checked by getTypeByName. The empty string
     * means no filter.
     */
    protected static final String ownerKey = "owner";

    protected static final String imageKey = "image";

    protected static final String DEFAULT_FILTER = "";

    protected static final String emptyKey = "";

}
