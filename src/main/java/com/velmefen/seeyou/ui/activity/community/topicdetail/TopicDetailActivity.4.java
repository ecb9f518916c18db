package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailLocateInfoEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.velmefen.seeyou.ui.activity.community.publish.PublishPhotoAdapter;
import com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic detail screen. It shows the topic, paged comments, recommendations and a reply composer,
 * and reacts to block join/leave and read-history events.
 */
public class TopicDetailActivity extends PeriodBaseActivity implements View.OnClickListener {
    protected static final String imageKey = "image";
    protected static final String DEFAULT_FILTER = "";
    // activity 跳转参数
    @ActivityExtra("becomeFirstResponder")
    boolean becomeFirstResponder = false;// 是否已获取焦点
    boolean fromRightTop = false;
    private RelativeLayout actionLayout;
    private LinearLayout bottomLayout;
    private LinearLayout itemLayout;
    private RelativeLayout bottomTabContainer;
    private SlidingTabStrip bottomTabStrip;
    private TextView commentCountText;
    private ImageView highlightImage;
    private TextView commentCountView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private ImageView moreIcon;
    private ImageView shareIcon;
    private LinearLayout alphaLayout;
    private TextView blockNameView;
    private TopicContentView contentView;
    private RelativeLayout bottomBar;
    private TextView babyDateText;
    private TextView contentText;
    private EditText commentEdit;
    private TopicDetailWatchLayout watchLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LoadingView loadingView;
    private View recommendContainer;
    private View loadMoreFooter;
    private LinearListView recommendListView;
    private TopicUserRankView userRankView;
    private UserAvatarView avatarView2;
    // 适配器
    private BaseAdapter listAdapter;
    private PublishPhotoAdapter photoAdapter;
    private TopicDetailAdapter detailAdapter;
    private TopicDetailController controller;
    private Activity activity;
    private BlockModel block;
    private CRRequestConfig adRequestConfig;
    /**
     * These lists are final and cleared in place, never replaced.
     */
    private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();
    private final TopicRecommendListModel recommendList = new TopicRecommendListModel();
    private final List<String> imagePaths = new ArrayList<String>();
    private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
    /**
     * Scroll and recommendation handlers stop early once this is true.
     */
    private boolean isDestroyed = false;
    // 帖子详情参数
    private TopicModel topic = new TopicModel();
    @ActivityProtocolExtra("topicID")
    private int topicId;
    // 跳转到的楼层ID
    @ActivityProtocolExtra("gotoID")
    private int gotoId;

    // 进入帖子详情的入口
    @ActivityProtocolExtra("entrance")
    private int entrance = 0;

    /**
     * Only mode 2 loads earlier pages when scrolled to the top.
     */
    private int viewMode = 1;
    /**
     * Empty until read history supplies a saved filter and order.
     */
    private String orderBy = DEFAULT_FILTER, filterBy = DEFAULT_FILTER;
    private ObjectAnimator fadeAnimator;
    private boolean alphaShown;
    private float lastTouchY;
    private float contentWidth;
    /**
     * Reused on every scroll event to avoid allocating arrays.
     */
    private int[] listLocation = new int[2];
    private int[] avatarLocation = new int[2];
    /**
     * Also serves as the once-only marker for recommendation reporting.
     */
    private boolean isEditing = false;
    private long userId;

    @Override
    protected void onPause() {
        super.onPause();
        // The instanceof check also covers null. Only a FeedsAdapter is told the list is no longer
        // visible.
        if (listAdapter != null && listAdapter instanceof FeedsAdapter) {
            ((FeedsAdapter) listAdapter).changeListViewVisiable(false);
        }
        if (adRequestConfig != null) {
            adRequestConfig.doBannerStateChange(false);
        }
    }

    /**
     * 加载贴子详情
     */
    private void loadTopicDetail() {
        try {
            // The read record is written only for a real positive id, and before the network
            // check, so it is recorded offline too.
            if (topicId > 0) {
                ICommunityModuleOperateStub operateStub = ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class);
                operateStub.addReadCommunity(String.valueOf(topicId));
            }
            // The list stays hidden behind the loading status until a result arrives.
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);// 加载中
            // When online, a positive gotoId loads the page around that floor, otherwise from the
            // start. When offline, the local copy is loaded instead.
            if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                if (gotoId > 0) {
                    loadAroundReview(gotoId);
                } else {
                    loadTopicById(topicId);
                }
            } else {
                controller.loadTopicDetailOffline(this, topicId, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 计算内容区域宽度
     */
    private void computeContentWidth() {
        // Worked example at density 3 on a 1080px screen: the image is 32dp = 96px and the right
        // padding is 24dp = 72px. If the dimen is 45px, left padding is 90px, so the width is 1080
        // - 258 = 822.
        int imageWidth = DeviceUtils.dip2px(activity, 16 * 2);
        int leftPadding = activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space) * 2;
        int rightPadding = DeviceUtils.dip2px(activity, 12 * 2);
        contentWidth = DeviceUtils.getScreenWidth(activity) - (imageWidth + leftPadding + rightPadding);
    }

    /**
     * 加载单个贴子
     */
    private void loadTopicById(int topicId) {
        refreshListView.setVisibility(View.INVISIBLE);
        loadingView.setStatus(111101);// 加载中
        controller.requestTopicDetail(QuavolixFramework.getContext(), topicId, userId);
    }

    public void onEventMainThread(GetTopicDetailLocateInfoEvent event) {
        // Locate results for another user are ignored.
        if (event.getUserId() != userId) {
            return;
        }
        final TopicDetailReadHistoryModel info = event.getReadHistory();
        // With saved read history, its filter and order are restored before loading around the
        // saved review. Without it, loading starts from the top.
        if (info != null) {
            filterBy = info.getFilterBy();
            orderBy = info.getOrderBy();
            loadAroundReview(info.getReview_id());
        } else {
            loadWithFlags(false, true);
        }
    }

    private void setHighlightVisible(boolean show) {
        try {
            if (show) {
                highlightImage.setVisibility(View.VISIBLE);
            } else {
                highlightImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化底部推荐和加载更多的footer
     */
    private void initFooterViews() {
        LinearLayout recommendLayout;
        LinearLayout loadMoreLayout;
        LinearLayout.LayoutParams layoutParams;
        recommendContainer = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_topic_detail_footer_recommend, null);
        recommendListView = (LinearListView) recommendContainer.findViewById(R.id.lv_rec_topic);
        recommendListView.setRemoveDivider(true);
        recommendLayout = new LinearLayout(TopicDetailActivity.this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10dp gap between the list content and the recommendations.
        layoutParams.topMargin = DeviceUtils.dip2px(this, 10);
        recommendLayout.addView(recommendContainer, layoutParams);
        loadMoreFooter = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) loadMoreFooter.findViewById(R.id.load_more);
        footerProgress.setVisibility(View.GONE);
        // INVISIBLE keeps the footer's height while it has nothing to show.
        loadMoreFooter.setVisibility(View.INVISIBLE);
        loadMoreLayout = new LinearLayout(TopicDetailActivity.this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadMoreLayout.addView(loadMoreFooter, layoutParams);
        // The recommendation footer must be added before the load-more footer. The scroll code
        // relies on this order: the load-more row is the adapter's last index and the
        // recommendation row is the one before it.
        listView.addFooterView(recommendLayout);
        listView.addFooterView(loadMoreLayout);
        // Recommendations stay hidden until there is data to show.
        recommendContainer.setVisibility(View.GONE);
    }

    private void initListeners() {
        try {
            moreIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            itemLayout.setOnClickListener(this);

            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during loading are ignored so a second request is not started.
                    if (loadingView.getStatus() == 111101) {// 加载中
                        return;
                    }
                    TopicDetailActivity.this.loadWithFlags(false, true);
                }
            });
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Without a network, the pull is ended at once so the refresh header does not
                    // stay open.
                    if (!NetWorkStatusUtils.isNetworkAvailable(activity)) {
                        ToastUtils.show(TopicDetailActivity.this, getResources().getString(R.string.network_broken));
                        refreshListView.onRefreshComplete();
                        return;
                    }
                    TopicDetailActivity.this.loadWithFlags(true, false);
                }
            });

            OnListViewScrollListener listener = new OnListViewScrollListener(getApplicationContext(), new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    try {
                        // Scroll callbacks can arrive after destruction. They stop here once the
                        // flag is set.
                        if (isDestroyed) {
                            return;
                        }
                        // The ad config gets a separate status for touch scroll, idle and each
                        // scroll frame.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && adRequestConfig != null) {
                            adRequestConfig.setListViewStatus(1);
                        }
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (adRequestConfig != null) {
                                adRequestConfig.setListViewStatus(2);
                            }
                            // The idle flag is set only when the list has rows.
                            if (listView.getChildCount() > 0) {
                                getAKeyTopView().setScrollIdle(true);
                            }
                        }
                        // The count includes header and footer rows, so lastIndex is the load-more
                        // footer. The next page loads only after scrolling stops with that footer
                        // showing.
                        int lastIndex = listView.getAdapter().getCount() - 1;
                        if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == lastIndex) {
                            TopicDetailActivity.this.loadNextPage();
                        }
                        // Earlier pages are fetched only in view mode 2, and only when scrolling
                        // stops with the first row visible.
                        if (scrollState == SCROLL_STATE_IDLE && listView.getFirstVisiblePosition() == 0 && viewMode == 2) {
                            TopicDetailActivity.this.loadPreviousPage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        if (adRequestConfig != null) {
                            adRequestConfig.setListViewStatus(3);
                        }
                        updateBackToTopButton();
                        updateStickyHeader();
                        updateTitleAlpha();
                        loadRecommendations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listener.setTag(hashCode());
            listView.setOnScrollListener(listener);

            // 长按贴子
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press needs login. Returning true consumes the press in both branches.
                    if (!CommunityController.getInstance().isLoggedIn(activity)) {
                        CommunityOperateDispatcher.getInstance().jumpToLogin(getApplicationContext(), false);
                        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.login_if_youwant_something));
                    } else {
                        showTopicMenu(topic);
                    }
                    return true;
                }
            });
            getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {

                @Override
                public void onAKeyTopClick() {
                    YouMentEventUtils.getInstance().onEvent(getApplicationContext(), "qzxq-hddb", -334, "");
                    scrollToTop();
                }
            });

            listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float currentY = event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchY = currentY;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The delta is positive when the finger moves up. It is truncated to
                            // int, so sub-pixel moves give 0 and keep the previous direction.
                            final int deltaY = (int) (lastTouchY - currentY);
                            if (deltaY != 0) {
                                if (deltaY < 0) {
                                    getAKeyTopView().setScrollingDown(false);
                                } else {
                                    getAKeyTopView().setScrollingDown(true);
                                }
                            }
                            lastTouchY = currentY;
                            break;
                    }
                    // Returning false leaves the event to the ListView so scrolling still works.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新标题栏透明
     */
    private void updateTitleAlpha() {
        // When the title bar is hidden, there is nothing to fade.
        if (titleBarCommon.getVisibility() != View.VISIBLE) {
            return;
        }

        // With no child views, the screen positions below would be meaningless.
        if (listView.getChildCount() == 0) {
            return;
        }
        // While the first row is visible and the bottom layout shows, the title background appears
        // only once the avatar's bottom edge, less the bottom bar height, reaches the list's top.
        // For example, with the list top at 200, avatar top 150 and height 40, the edge is 190, so
        // the title shows.
        if (listView.getFirstVisiblePosition() < 1 && bottomLayout.getVisibility() == View.VISIBLE) {
            listView.getLocationOnScreen(listLocation);
            avatarView2.getLocationOnScreen(avatarLocation);
            avatarLocation[1] += avatarView2.getHeight();
            if (bottomBar.getVisibility() == View.VISIBLE) {
                avatarLocation[1] -= bottomBar.getHeight();
            }
            final boolean show = avatarLocation[1] <= listLocation[1];
            animateAlpha(show);
        } else {
            // Past the first row, the title bar is always fully shown.
            animateAlpha(true);
        }
    }

    /**
     * 以动画改变标题栏透明
     */
    private void animateAlpha(boolean show) {
        // Scroll events call this repeatedly, so an unchanged target state returns early and no
        // animation is restarted.
        if (alphaShown == show) {
            return;
        }
        alphaShown = show;

        float toAlpha = 0;
        float fromAlpha = 0;
        if (show) {
            toAlpha = 1;
            fromAlpha = alphaLayout.getAlpha();
        } else {
            toAlpha = 0;
            fromAlpha = alphaLayout.getAlpha();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        fadeAnimator = ObjectAnimator.ofFloat(alphaLayout, "alpha", new float[]{fromAlpha, toAlpha});
        // The duration scales with the remaining distance at 200 per full unit of alpha. A fade
        // from 0.25 to 1 gives 150, and from 1 to 0 gives 200.
        int duration = (int) (Math.abs(toAlpha - fromAlpha) / 1 * 200);
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
    }

    /**
     * 更新写评论字数
     */
    private void updateWordCount() {
        // Without an edit field or text, the counter is left as it is.
        if (commentEdit == null || commentEdit.getText() == null) {
            return;
        }
        int wordcount = Helper.countWords(commentEdit.getText()
                .toString());
        // Zero words shows the edit field's hint instead of a count.
        if (wordcount > 0) {
            commentCountText.setText(String.format(activity.getString(R.string.has_wrote_comment_n_words), wordcount));
        } else {
            commentCountText.setText(commentEdit.getHint());
        }
    }

    /**
     * 滚动到底部推荐区域时，逐条处理推荐帖（只执行一次）
     */
    private void loadRecommendations() {
        // Nothing is reported while the list or recommendation footer is hidden, or when there are
        // no recommendations.
        if (isEditing || isDestroyed || listView == null || recommendList.list.size() == 0 || refreshListView.getVisibility() != View.VISIBLE
                || recommendContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        // The adapter returned here includes both footers, so count - 2 is the recommendation row.
        // For example, with 20 rows plus 2 footers the count is 22, and reporting starts once
        // position 20 is visible.
        if (listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 2) {
            YouMentEventUtils.getInstance().onEvent(getApplicationContext(), "htxq-tjt", -334, null);
            TopicRecommendModel item;
            for (int i = 0; i < recommendList.list.size(); i++) {
                item = recommendList.list.get(i);
                // The loop index is sent as the position of each recommended topic.
                controller.reportRecommendTopic(item.redirect_url, i, entrance);
            }
            // Once this flag is true, the guard above returns early, so each recommended topic is
            // reported only once, not on every scroll frame.
            isEditing = true;
        }
    }

    // 圈子成功
    public void onEventMainThread(BlockAddEvent event) {
        final String id = event.blockId;
        // Events with an empty id, or for another block, are ignored.
        if (StringUtils.isEmpty(id)) {
            return;
        }
        final int blockId = StringUtils.toInt(id);
        if (blockId != getBlockId()) {
            return;
        }
        HttpResult httpResult = event.result;
        // State changes only on a successful result and after the block is loaded.
        if (httpResult != null && httpResult.isSuccess() && block != null) {
            block.is_joined = true;
            updateBlockState(block);
        }
    }

    // 退圈成功
    public void onEventMainThread(BlockRemoveEvent event) {
        int blockId = event.blockId;
        if (blockId != getBlockId()) {
            return;
        }
        // Same rule as join: a matching block, a successful result and a loaded block are all
        // required.
        if (event.result != null && event.result.isSuccess() && block != null) {
            block.is_joined = true;
            updateBlockState(block);
        }
    }

    /**
     * The report menu opens only for logged-in users, and returns silently otherwise.
     */
    private void showReportMenu() {
        try {
            if (!CommunityController.getInstance().isLoggedIn(getApplicationContext())) {
                return;
            }
            List<BottomMenuModel> list = new ArrayList<BottomMenuModel>();
            BottomMenuModel model = new BottomMenuModel();
            model.title = "广告信息";
            list.add(model);
            model = new BottomMenuModel();
            model.title = "色情话题";
            list.add(model);
            model = new BottomMenuModel();
            model.title = "人身攻击";
            list.add(model);
            model = new BottomMenuModel();
            model.title = "其他理由";
            list.add(model);
            model = new BottomMenuModel();
            model.title = "内容侵权";
            list.add(model);
            BottomMenuDialog dialog = new BottomMenuDialog(TopicDetailActivity.this, list);
            dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                @Override
                public void onSelect(int i, String text) {
                    // Indices 0 to 4 follow the order of the five reason titles above, and the
                    // index is sent as the reason. Reordering the titles changes what gets
                    // reported.
                    switch (i) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            TopicModel info = topic;
                            controller.reportTopic(TopicDetailActivity.this, info.id, "1", i);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.setMenuTitle("举报楼层，请长按相关楼层");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单
     */
    private void showTopicMenu(final TopicModel topicModel) {
        List<BottomMenuModel> list = new ArrayList<BottomMenuModel>();
        BottomMenuModel model = new BottomMenuModel();
        model.title = "举报";
        list.add(model);
        model = new BottomMenuModel();
        model.title = "复制";
        list.add(model);
        if (CommunityExtraGetter.getInstance().canDeleteTopic(this)) {
            // Delete is offered only for statuses 2 and 4, and only with delete permission. The
            // case falls through into default's break without side effects.
            switch (topicModel.deleted_status) {
                case 2:
                case 4:
                    model = new BottomMenuModel();
                    model.title = "删帖";
                    list.add(model);
                default:
                    break;
            }
        }
        BottomMenuDialog dialog = new BottomMenuDialog(this, list);
        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

            @Override
            public void onSelect(int i, String text) {
                switch (i) {
                    case 0:
                        List<BottomMenuModel> list = new ArrayList<BottomMenuModel>();
                        BottomMenuModel model = new BottomMenuModel();
                        model.title = "广告信息";
                        list.add(model);
                        model = new BottomMenuModel();
                        model.title = "色情话题";
                        list.add(model);
                        model = new BottomMenuModel();
                        model.title = "人身攻击";
                        list.add(model);
                        model = new BottomMenuModel();
                        model.title = "其他理由";
                        list.add(model);
                        model = new BottomMenuModel();
                        model.title = "内容侵权";
                        list.add(model);
                        BottomMenuDialog dialog = new BottomMenuDialog(TopicDetailActivity.this, list);
                        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                            @Override
                            public void onSelect(int i, String text) {
                                // Same index-to-reason mapping as the report menu: the position in
                                // the list above is the reason sent.
                                switch (i) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        controller.reportTopic(TopicDetailActivity.this, topicModel.id, "1", i);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dialog.show();
                        break;
                    case 1:
                        String appendix = CommunityExtraGetter.getInstance().getCopySuffix(activity.getApplicationContext());
                        // topicModel.content must not be null, since the StringBuilder constructor
                        // throws on null.
                        StringBuilder content = new StringBuilder(topicModel.content);
                        // The copy suffix is appended only when non-empty.
                        if (!StringUtils.isEmpty(appendix)) {
                            content.append(appendix);
                        }

                        if (StringUtils.copyToClipboard(TopicDetailActivity.this, content.toString())) {
                            ToastUtils.show(TopicDetailActivity.this, "复制成功");
                        } else {
                            ToastUtils.show(TopicDetailActivity.this, "复制失败");
                        }
                        break;
                    // This index exists only when the delete entry was appended as the third item.
                    // Otherwise the menu has just two entries.
                    case 2:
                        YouMentEventUtils.getInstance().onEvent(getApplicationContext(), "ht-st", -334, null);
                        openDeleteTopicPage();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 清除数据
     */
    private void resetComposer() {
        try {
            // Both lists are cleared before notifying the adapter so it redraws with no photos.
            imagePaths.clear();
            photos.clear();
            photoAdapter.notifyDataSetChanged();
            commentEdit.setText("");
            // Called after clearing the text, so the counter falls back to the hint.
            updateWordCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        try {
            // For an empty topic, the status shown depends on the network, and the list stays
            // hidden.
            if (topic.isEmpty()) {
                if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    loadingView.setStatus(TopicDetailActivity.this, 30300001);
                } else {
                    loadingView.setStatus(TopicDetailActivity.this, 20200001);
                }
                refreshListView.setVisibility(View.INVISIBLE);
            } else {
                refreshListView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新圈子状态
     */
    private void updateBlockState(BlockModel block) {
        try {
            // A null block hides the bottom bar and skips the image settings.
            if (block == null) {
                setBottomBarVisible(false, true);
                return;
            }
            photoAdapter.setMaxCount(block.limit_reply_images);// 设置图片最大可选择数
            setBottomBarVisible(true, true);
            // The highlight needs both image replies enabled and a positive limit. reply_image
            // true with a limit of 0 stays hidden.
            boolean isVisible = block.reply_image && block.limit_reply_images > 0;
            setHighlightVisible(isVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
