package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.CloseTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReviewEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.OpenTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.SyncTopicDetailCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicCommentDeleteEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicExaminingEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IMessageFunction;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityFeedFragment;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButtonForToolBar;
import com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.velmefen.seeyou.ui.activity.community.views.VoteLayout;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.video.JCFullScreenActivity;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.widget.CommonVideoPlayer;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 社区: 问题详情
 */
public class TopicDetailActivity extends PeriodBaseActivity implements View.OnClickListener {

    protected static final String DEFAULT_FILTER = "";
    private static final String EXTRA_FROM_MSG = "from_msg";
    protected static final String ownerKey = "owner";
    protected static final String imageKey = "image";
    protected static final String emptyKey = "";
    private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();
    private final TopicRecommendListModel recommendList = new TopicRecommendListModel();
    private final List<PhotoModel> photos = new ArrayList<>();
    @ActivityProtocolExtra("topicID")
    private int topicId;
    @ActivityExtra("becomeFirstResponder")
    boolean becomeFirstResponder = false;
    boolean fromRightTop = false;
    private Activity activity;
    private boolean isDestroyed = false;
    private TopicModel topic = new TopicModel();
    private TopicContentView contentView;
    private TopicDetailWatchLayout watchLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TopicUserRankView userRankView;
    private UserAvatarView avatarView2;
    private TextView contentText;
    private LinearLayout itemLayout;
    private TextView babyDateText;
    private TopicRecommendAdapter recommendAdapter;
    private VoteLayout voteLayout;
    private PraiseButton praiseButton;
    private PraiseButtonForToolBar toolbarPraiseButton;
    private RelativeLayout footerContainer;
    private int currentIndex;

    private TextView babyInfoAndKgItemView;
    private LoadingView loadingView;
    private ImageView shareIcon;
    private RelativeLayout bottomBar;
    private RelativeLayout bottomLayout2;
    private RelativeLayout filterSortBar;
    private CommonVideoPlayer videoPlayer;
    private VideoPlayStatus videoPlayStatus;
    private VideoViewInfo videoViewInfo;
    private RelativeLayout bottomTabContainer;
    private SlidingTabStrip topTabStrip;
    private ImageView moreIcon;

    private TopicDetailController controller;
    private TextView headerTitleText;
    private long userId;
    private BlockModel block;
    @ActivityProtocolExtra("from_source")
    private String fromSource = "";
    private TextView noAnswerText;

    private boolean isNoticeOn = false;
    private TextView bottomUriNameText;

    /**
     * 点击回调
     */
    private void bindClickCallbacks(TopicDetailAdapter adapter) {
        adapter.setClickCallback(new TopicDetailAdapter.IClickCallback() {

            @Override
            public void onCommentClick(TopicDetailCommentModel comment, int position, boolean focus) {
                // When onMethodEnter returns true, onIntercept runs and the body is skipped, and
                // onMethodExit is not called on that path.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                        this, "onItemClick", new Object[]{comment, new Integer(position), new Byte(focus ? (byte) 1 : (byte) 0)},
                        "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                            this, "onItemClick", new Object[]{comment, new Integer(position), new Byte(focus ? (byte) 1 : (byte) 0)},
                            "V");
                    return;
                }
                // A comment without a publisher opens nothing. The topic is filled into the
                // comment before the detail model is built from it.
                if (comment != null && comment.publisher != null) {
                    try {
                        AnalysisClickAgent.onEvent(TopicDetailActivity.this.activity.getApplicationContext(), "qzxq-plxq");
                        comment.fillTopicData(topic);
                        TopicCommentDetailModel detailModel = new TopicCommentDetailModel(comment, comment.references);
                        TopicCommentDetailActivity.enterActivity(TopicDetailActivity.this.activity, detailModel,
                                position, focus);
                    } catch (Exception e) {
                        // Exceptions from opening the comment detail end here and do not reach the
                        // adapter.
                        ThrowableExtension.b(e);
                    }
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                        this, "onItemClick", null, "V");
            }

            @Override
            public void onCommentLongClick(TopicDetailCommentModel comment) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                        this, "onItemLongClick", new Object[]{comment}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                            this, "onItemLongClick", new Object[]{comment}, "V");
                    return;
                }
                try {
                    // The menu gets the current userId, which the controller is given to decide
                    // the comment actions.
                    controller.showCommentMenu(TopicDetailActivity.this.activity, comment, userId);
                } catch (Exception e) {
                    ThrowableExtension.b(e);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                        this, "onItemLongClick", null, "V");
            }
        });
    }

    private void loadNoticeState() {
        try {
            ThreadUtil.executeTask(TopicDetailActivity.this.getApplicationContext(), false, "",
                    new ThreadUtil.ITasker() {

                        @Override
                        public Object onExcute() {
                            return CommunityCacheManager.getInstance().isTopicBlocked(
                                    TopicDetailActivity.this.getApplicationContext(),
                                    TopicDetailActivity.this.topicId);
                        }

                        @Override
                        public void onFinish(Object object) {
                            // The cast unboxes, so onExcute must return a non-null Boolean.
                            // isNoticeOn is true when the cache reports the topic as blocked,
                            // meaning push is off, and the header then offers "重新通知" to turn it
                            // back on.
                            boolean isNotice = (Boolean) object;
                            if (isNotice) {
                                isNoticeOn = true;
                                moreIcon.setVisibility(View.GONE);
                                headerTitleText.setVisibility(View.VISIBLE);
                                headerTitleText.setText("重新通知");
                            } else {
                                isNoticeOn = false;
                                moreIcon.setVisibility(View.GONE);
                                headerTitleText.setVisibility(View.VISIBLE);
                                headerTitleText.setText("取消通知");
                            }

                        }
                    });
        } catch (Exception e) {
            ThrowableExtension.b(e);
        }
    }

    /**
     * 话题通知开关
     */
    private void toggleNotice() {
        if (!CommunityController.getInstance().ensureLoggedIn(getApplicationContext())) {
            return;
        }
        if (isNoticeOn) {
            CommunityController.getInstance().openTopicPush(this, topicId);
        } else {
            // isNoticeOn true means push is currently closed, so this branch reopens it. Otherwise
            // push is closed under the current block id, which is 0 while no block is loaded.
            CommunityController.getInstance().closeTopicPush(this, getBlockId(), topicId);
        }
    }


    /**
     * 重新打开话题通知
     *
     * @param openTopicPushEvent
     */
    public void onEventMainThread(OpenTopicPushEvent openTopicPushEvent) {
        try {
            if (openTopicPushEvent.topicId == topicId) {
                if (openTopicPushEvent.result.isSuccess()) {
                    ToastUtils.showToast(this, "重新开启通知成功");
                    // Reopening succeeded, so the flag goes back to false and the header offers
                    // "取消通知" again. This keeps the flag matching what loadNoticeState would read.
                    isNoticeOn = false;
                    moreIcon.setVisibility(View.GONE);
                    headerTitleText.setVisibility(View.VISIBLE);
                    headerTitleText.setText("取消通知");
                } else {
                    // A failure that carries a non-empty error message shows no toast here. Only
                    // an empty message falls back to the generic text.
                    if (StringUtils.isNull(openTopicPushEvent.result.getErrorMsg())) {
                        ToastUtils.showToast(this, "重新开启通知失败");
                    }
                }
            }

        } catch (Exception e) {
            ThrowableExtension.b(e);
        }
    }

    /**
     * 话题被删除
     *
     * @param event
     */
    public void onEventMainThread(TopicDeletedEvent event) {
        if (recommendList.list != null && recommendList.list.size() > 0 && recommendAdapter != null) {
            for (TopicRecommendModel model : recommendList.list) {
                // The recommendation id is a string, so the int topic id is compared in string
                // form. The loop breaks right after removing, so the list is not iterated again
                // after the change. The recommendation views are rebuilt even when nothing
                // matched.
                if (String.valueOf(event.topicId).equals(model.id)) {
                    recommendList.list.remove(model);
                    break;
                }
            }
            updateRecommendList(recommendList.list, recommendList.num);
            updateRecommendViews();
            updateAdapter();
        }
        if (topicId == event.topicId) {
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setContent(this, 20200001, activity.getString(R.string.topic_has_been_deleted));
            // Finishing is delayed 500 ms so the deleted message is seen first. The activity may
            // already be destroyed by then, so the flag is checked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    finish();
                }
            }, 500);
        }
    }

    /**
     * 关闭话题通知
     *
     * @param closeTopicPushEvent
     */
    public void onEventMainThread(CloseTopicPushEvent closeTopicPushEvent) {
        try {
            if (closeTopicPushEvent.topicId == topicId) {
                if (closeTopicPushEvent.result.isSuccess()) {
                    ToastUtils.showToast(this, "取消通知成功");
                    // Closing succeeded, so the flag turns true, and the next toggleNotice call
                    // reopens push.
                    isNoticeOn = true;
                    moreIcon.setVisibility(View.GONE);
                    headerTitleText.setVisibility(View.VISIBLE);
                    headerTitleText.setText("重新通知");
                } else {
                    if (StringUtils.isNull(closeTopicPushEvent.result.getErrorMsg())) {
                        ToastUtils.showToast(this, "取消通知失败");
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.b(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Open panels take the back press first, and the activity is left only when none was
        // showing.
        boolean value = closePanelsIfShowing();
        if (value) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 滑动超过一定位置后显示回到顶部按钮
     */
    private void updateBackToTopButton() {
        boolean showBackToTop = false;
        // The button appears once the last visible row is more than four rows past the headers.
        // With 2 headers, that is position 7 or later. It stays hidden while the watch layout is
        // open or the message box is showing.
        if (listView.getLastVisiblePosition() > listView.getHeaderViewsCount() + 4) {
            if (!watchLayout.isOpened() && getmMsgBoxRelativeLayout().getVisibility() != View.VISIBLE) {
                showBackToTop = true;
            }
        }

        if (showBackToTop) {
            getAKeyTopView().show();
        } else {
            getAKeyTopView().hide();
        }
    }

    /**
     * 根据滑动位置更新悬浮栏的显示
     */
    private void updateStickyHeader() {
        if (isDestroyed || listView == null || listView.getChildCount() == 0) {
            return;
        }
        // Mode 2 always shows the filter bar and hides the bottom bar, whatever the scroll
        // position.
        if (viewMode == 2) {
            bottomBar.setVisibility(View.GONE);
            filterSortBar.setVisibility(View.VISIBLE);
            return;
        }

        if (bottomTabContainer.getVisibility() == View.VISIBLE) {
            if (listView.getFirstVisiblePosition() >= 1) {
                filterSortBar.setVisibility(View.VISIBLE);
                // A zero height means the tab strip was measured while hidden. Requesting layout
                // makes it get a real size now that the filter bar is visible.
                if (topTabStrip.getHeight() == 0) {
                    topTabStrip.requestLayout();
                }
                bottomBar.setVisibility(View.GONE);
            } else {
                View topView = listView.getChildAt(0);
                filterSortBar.setVisibility(View.GONE);
                if (footerContainer.getVisibility() != View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    // The top item has scrolled up past the footer's height, so the bar gets a
                    // negative top margin and slides up with it. For example, a top view bottom of
                    // 120 and a footer height of 200 give topMargin -80.
                    if (topView.getBottom() < footerContainer.getHeight()) {
                        ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                        final int footerHeight = footerContainer.getHeight();
                        int marginTop = topView.getBottom() - footerHeight;
                        topParams.topMargin = marginTop;
                        bottomBar.requestLayout();

                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        listView.getLocationOnScreen(listLocation);
                        footerContainer.getLocationOnScreen(avatarLocation);
                        // The footer's top on screen is above the list's top, so the footer has
                        // scrolled out of view and the bar is pinned at margin 0 in its place.
                        if (avatarLocation[1] < listLocation[1]) {
                            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                            topParams.topMargin = 0;
                            bottomBar.requestLayout();
                            bottomBar.setVisibility(View.VISIBLE);
                        } else {
                            bottomBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            if (footerContainer.getVisibility() != View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            } else if (listView.getFirstVisiblePosition() >= 1) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                listView.getLocationOnScreen(listLocation);
                footerContainer.getLocationOnScreen(avatarLocation);
                if (avatarLocation[1] < listLocation[1]) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }

    private void scrollToTop() {
        if (listView.getCount() > 0) {
            listView.smoothScrollToPositionFromTop(0, 0);

            // After 200 ms the list is set to position 0 directly, so it ends at the top even if
            // the smooth scroll has not arrived yet.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    listView.setSelectionFromTop(0, 0);
                }
            }, 200);
        }
    }

    /**
     * 用户被圈子限制
     *
     * @param event
     */
    public void onEventMainThread(BlockCloseEvent event) {
        // Finishes only when a block is loaded and its id matches the event's. A null block, such
        // as right after login, ignores the event.
        if (block != null && block.id == event.blockId) {
            finish();
        }
    }


    /**
     * 删除话题
     *
     * @param event
     */
    public void onEventMainThread(DeleteTopicsEvent event) {

        // Matches on the loaded topic's id, not on topicId from the extras. topicId must be
        // positive for anything to happen.
        if (topicId > 0 && event.topicIds.contains(topic.id)) {
            //话题删除 重新reload
            scrollListToTop();
            loadWithFlags(true, false);
        }
    }

    /**
     * 删除回答
     *
     * @param event
     */
    public void onEventMainThread(DeleteReviewEvent event) {
        if (event.reviewId > 0 && commentList.size() > 0) {
            Iterator<TopicDetailCommentModel> iterator = commentList.iterator();
            while (iterator.hasNext()) {
                TopicDetailCommentModel mCommentModel = iterator.next();
                if (mCommentModel.id == event.reviewId) {
                    // Only the first comment with this id is removed. The loop breaks at once, so
                    // the iterator is not advanced after the list changes.
                    commentList.remove(mCommentModel);
                    if (getCurrentAdapter() != null) {
                        getCurrentAdapter().notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * @param event
     */
    public void onEventMainThread(FollowupTopicEvent event) {
        // The event lists topic ids as strings, so topicId is compared in string form. Failed
        // follow changes leave the model untouched.
        if (event.topicIds != null && event.topicIds.contains(String.valueOf(topicId))) {
            if (event.success) {
                topic.is_followup = event.isFollow ? 1 : 0;

                // 更新关注状态
                updateFollowup(event.isFollow, !event.isFollow);
            }
        }
    }

    private void updateFollowup(final boolean isFollow, boolean isLast) {
        if (!CommunityExtraGetter.getInstance().isLoggedIn(this)) {
            return;
        }
        if (topic == null) {
            return;
        }
        // The update goes ahead when the topic is followed, or when unfollowing with isLast set.
        // The FollowupTopicEvent handler sets is_followup before calling this and passes isLast as
        // !isFollow. So from that caller, a logged-in user always reaches updateFollowState.
        if (topic.is_followup != 1) {
            if (!isFollow && isLast) {
            } else {
                return;
            }
        }
        if (isFollow) {
            controller.updateFollowState(this, true, topicId);
        } else {
            controller.updateFollowState(this, false, topicId);
        }
    }

    /**
     * 登录
     *
     * @param loginEvent
     */
    @Override
    public void onEventMainThread(LoginEvent loginEvent) {
        super.onEventMainThread(loginEvent);
        // Cleared so getBlockId returns 0 and BlockCloseEvent matches nothing until the reload
        // sets the block again.
        block = null;
        loadWithFlags(false, true);
    }

    /**
     * 0 stands for "no block loaded".
     */
    private int getBlockId() {
        if (block == null) {
            return 0;
        }
        return block.id;
    }

    /**
     * Returns the index of the comment with this id. If the id is missing, it returns the first
     * index whose id is larger, or size - 1 when none is larger. This relies on the list being in
     * ascending id order. With ids [3, 5, 9], id 6 gives 1 and id 12 gives 2. An empty list gives
     * -1.
     */
    public int findPositionByCommentId(List<TopicDetailCommentModel> list, int thisCommendId) {
        int size = list.size();
        //如果在集合中找到返回下标
        for (int i = 0; i < size; i++) {
            if (thisCommendId == list.get(i).id) {
                return i;
            }
        }
        // Only the first missing id in the life of this activity sends the delete notices and
        // shows the toast. Later misses just fall through to the nearest-position search.
        if (!mIsShowdeletedComment) {
            // 评论被删除时，通知所有界面删除对应id的评论
            EventBus.getDefault().post(new TopicCommentDeleteEvent(thisCommendId));
            ProtocolInterpreter.getDefault().create(IMessageFunction.class)
                    .postTopicCommentDeleteEvent(thisCommendId); // 发送私信评论被删除通知
            ToastUtils.showToastRes(activity, R.string.topic_comment_has_been_deleted);
            mIsShowdeletedComment = true;
        }
        //如果commondId在集合中没有匹配到，返回第一个id比它大的位置
        for (int i = 0; i < size; i++) {
            if (list.get(i).id > thisCommendId) {
                return i;
            }
        }
        return size - 1;
    }

    /**
     * 增加评论数量
     */
    public void onEventMainThread(PostTopicCommentEvent event) {
        if (event.getTopicId() != topicId || topic == null) {
            return;
        }
        if (event.getComment() != null && event.isSuccess()) {
            // 回复评论成功，toolbar总评论数加1
            setCommentCount(StringUtils.toInt(topic.total_review) + 1);
            topic.total_review = String.valueOf(StringUtils.toInt(topic.total_review) + 1);
        }
    }

    private boolean mIsShowdeletedComment;

    /**
     * 评论数据变化后同步到列表
     */
    public void onEventMainThread(SyncTopicDetailCommentEvent event) {
        if (event.getTopicId() != topicId || event.getCommentModel() == null) {
            return;
        }
        for (int i = 0; i < commentList.size(); i++) {
            TopicDetailCommentModel model = commentList.get(i);
            if (model.id == event.getCommentId()) {
                // Replaces the first comment with the same id by the model carried in the event.
                // Ids not in the list are ignored.
                commentList.set(i, event.getCommentModel());
                if (getCurrentAdapter() != null) {
                    getCurrentAdapter().notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * 话题审核中，活动回退
     */
    public void onEventMainThread(TopicExaminingEvent event) {
        if (event.getTopicId() == topicId) {
            // Finish is delayed 300 ms and skipped if the activity is already destroyed by then.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    finish();
                }
            }, 300);
        }
    }

    /**
     * 统计列表开头连续的网络图片数量
     */
    private int countLoadedPhotos() {
        // Counts only the leading run of web URLs and stops at the first entry that is not one.
        // For example, [http, http, local, http] gives 2.
        int index = 0;
        for (PhotoModel p : photos) {
            if (isHttpUrl(p.Url)) {
                index++;
            } else {
                break;
            }
        }

        return index;
    }


    private boolean isHttpUrl(String url) {
        // The "http" prefix also matches "https" URLs. Null or empty URLs count as not web.
        return !StringUtils.isNull(url) && url.startsWith("http");
    }

    /**
     * 进入全屏 播放视频前
     */
    private void openFullScreenVideo() {
        // The playback position is sent out before the player is stopped and released. The status
        // is switched before release, and the jump-to-full flag is set before the full-screen
        // screen opens.
        EventBus.getDefault().post(new JumpToFullEvent(videoPlayer.getPosition(), videoPlayStatus.uniqueVideoListId));
        videoPlayStatus.changeVideoPlayStatus(false, true, false, false);
        videoPlayer.stopAndRelease(false, false, false);
        videoPlayer.changeJumpToFull(true);
        videoViewInfo.title = topic.title;
        // The controller's click handler opens the share dialog from inside the full-screen
        // player.
        JCFullScreenActivity.toJCFullScreenActivity(context, videoPlayer.getPosition(), videoPlayStatus, videoViewInfo, new TopicFullScreenController(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$55",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$55",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                showShareDialog(true);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$55",
                        this, "onClick", null, "V");
            }
        }));
    }

    private class VideoViewListener implements ViewListener {
        @Override
        public void onProgressStatusCallback(VideoProgressStatus status) {
        }

        @Override
        public void onClickVideoView() {
        }

        @Override
        public void onClickPlayOver() {
        }

        @Override
        public void onClickPauseOver() {
        }

        @Override
        public void onClickReplayOver() {
        }

        @Override
        public void onClickComplte() {
        }

        @Override
        public void onClickBack() {
        }

        @Override
        public void onClickFullScreen() {
            openFullScreenVideo();
        }

        @Override
        public void onSeekTouchUp(boolean bu) {
        }

        @Override
        public void onSeekTouchDown(boolean bu) {
        }
    }

    private int viewMode = 1;
    /**
     * These arrays are reused for every on-screen position check in updateStickyHeader.
     */
    private int[] listLocation = new int[2];
    private int[] avatarLocation = new int[2];


    /**
     * 点赞话题
     */
    public void onEventMainThread(PraiseTopicEvent event) {
        if (event.getUserId() != userId || isDestroyed || topic == null) {
            return;
        }
        if (!event.isHandled()) {
            // Applies only when the current state matches the state before the praise. An event
            // repeating an already applied change therefore does not flip the state or the count
            // twice.
            if (topic.has_praise != event.isPraiseBefore()) {
                return;
            }
            if (topic.has_praise) {
                topic.has_praise = false;
                topic.praise_num--;
            } else {
                topic.has_praise = true;
                topic.praise_num++;
            }
            praiseButton.setPraiseState(topic.has_praise);
            praiseButton.setPraiseCount(topic.praise_num);
            // The toolbar shows the count only while praised. When not praised it shows 0,
            // whatever the real count is.
            if (topic.has_praise) {
                // 赞过变为亮显
                toolbarPraiseButton.setPraiseCount(topic.praise_num);
                toolbarPraiseButton.setPraiseState(true);
            } else {
                // 未赞过灰显
                toolbarPraiseButton.setPraiseCount(0);
                toolbarPraiseButton.setPraiseState(false);
            }
        }
    }

    /**
     * 点赞评论
     *
     * @param event
     */
    public void onEventMainThread(PraiseCommentEvent event) {
        if (event.getUserId() != userId) {
            return;
        }
        if (!event.isHandled()) {
            for (TopicDetailCommentModel item : commentList) {
                if (item.id == event.getCommentId()) {
                    // A state mismatch leaves the item unchanged, but the adapter is still
                    // refreshed. Only the first comment with a matching id is handled.
                    if (item.has_praise == event.isPraiseBefore()) {
                        if (item.has_praise) {
                            item.has_praise = false;
                            item.praise_num--;
                        } else {
                            item.has_praise = true;
                            item.praise_num++;
                        }
                    }

                    if (getCurrentAdapter() != null) {
                        getCurrentAdapter().notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    public interface OnActivityFinishListener {
        void onActivityFinish();
    }

    /**
     * 统计参数
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> localHashMap = super.buildGaExtra();
        localHashMap.put("dataId", String.valueOf(topicId));
        localHashMap.put("dataType", "1");
        // isTTQ is added only when the source matches the simple class name of
        // CommunityFeedFragment. The empty default never matches.
        if (CommunityFeedFragment.class.getSimpleName().equals(fromSource)) {
            localHashMap.put("isTTQ", "1");
        }
        return localHashMap;
    }
}
