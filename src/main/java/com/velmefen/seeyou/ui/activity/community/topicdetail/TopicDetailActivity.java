package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishPhotoAdapter;
import com.velmefen.seeyou.ui.activity.community.util.InterceptTouchHelper;
import com.velmefen.seeyou.ui.activity.community.views.CollectButton;
import com.velmefen.seeyou.ui.activity.community.views.EmoticonRainView;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButtonForToolBar;
import com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.velmefen.seeyou.ui.activity.community.views.VoteLayout;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.period.base.widget.CommonVideoPlayer;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic detail screen: header with the topic, a comment list that can be filtered and sorted, and
 * a bottom bar with an edit bar, emoji panel and photo grid for replying.
 */
public class TopicDetailActivity extends PeriodBaseActivity implements
		View.OnClickListener {

	public interface OnActivityFinishListener {
		void onActivityFinish();
	}

	protected static final String DEFAULT_FILTER = "";
	protected static final String FILTER_OWNER = "owner";
	protected static final String FILTER_IMAGE = "image";
	protected static final String DEFAULT_ORDER = "";
	protected static final String ORDER_REVIEWED_DATE = "reviewed_date";
	protected static final String ORDER_REVIEWED_HOT = "reviewed_hot";

	private static final int DEFAULT_LENGTH_LIMIT = 160;
	private static final int COLUMN_COUNT = 4;
	private static final String EXTRA_TOPIC_ID = "topicID";
	private static final String EXTRA_GOTO_ID = "gotoID";
	private static final String EXTRA_FROM_MSG = "from_msg";
	private static final String EXTRA_FROM_SOURCE = "from_source";

	private static final int DEFAULT_PAGE_SIZE = 8;
	public static OnActivityFinishListener sOnActivityFinishListener;

	private ImageView titleBackIcon;
	private ImageView titleMoreIcon;
	private TextView titleText;
	private LinearLayout alphaLayout;
	private UserAvatarView titleAvatarView;
	private TextView titleNameView;
	private ObjectAnimator fadeAnimator;
	private boolean alphaShown;
	private TopicDetailWatchLayout watchLayout;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private BaseAdapter listAdapter;
	private TopicDetailAdapter detailAdapter;
	private CRRequestConfig adRequestConfig;
	private RelativeLayout titleBar;
	private TextView titleBlockText;
	private TextView titleCountText;
	private RelativeLayout filterSortBar;
	private SlidingTabStrip topTabStrip;
	private TextView currentSortView;
	private ProgressBar commentLoadingBar;
	private ImageView sortIconView;
	private RelativeLayout headerFilterSortBar;
	private SlidingTabStrip headerTabStrip;
	private TextView headerCurrentSortView;
	private ProgressBar headerCommentLoadingBar;
	private ImageView headerSortIconView;
	private LinearListView recommendListView;
	private TopicRecommendAdapter recommendAdapter;
	private View loadMoreFooter;
	private ProgressBar footerProgress;
	private TextView footerText;
	private TopicDetailEditBar editBar;
	private EditText commentEdit;
	private ImageView emojiButton;
	private ImageView photoButton;
	private TextView selectPhotoCountView;
	private Button sendButton;
	private TopicDetailEmojiPanel emojiPanel;
	private EmojiLayout emojiLayout;
	private TopicDetailBottomBar bottomBar;
	private CollectButton collectButton;
	private PraiseButtonForToolBar toolbarPraiseButton;
	private TextView commentCountText;
	private TopicDetailReplyGridView replyGridView;
	private PublishPhotoAdapter photoAdapter;
	private int photoItemWidth;
	private LoadingView loadingView;
	private AddScoreToast addScoreToast;
	private TopicDetailController controller;
	private RelativeLayout headerLayout;
	private LinearLayout headerContentLayout;
	private LinearLayout headerInfoLayout;
	private RelativeLayout guideBar;
	private int topOffset;
	private TextView guideInfoText;
	private TextView followLabelView;
	private TextView collectLabelView;
	private TextView topicTitleView;
	private PraiseButton praiseButton;
	private RelativeLayout praiseLayout;
	private TextView praiseCountView;
	private RelativeLayout blockLayout;
	private LoaderImageView blockIconView;
	private TextView blockNameView;
	private TextView blockInfoView;
	private LinearLayout authorLayout;
	private TextView authorNameView;
	private TextView timeView;
	private TextView floorView;
	private TopicUserRankView userRankView;
	private TopicContentView contentView;
	private UserAvatarView avatarView;
	private VoteLayout voteLayout;
	private TextView emptyCommentView;
	private View recommendContainer;
	private EmoticonRainView emoticonRainView;
	private TextView floatTipText;
	private LoaderImageView floatTipImage;
	private View floatTipView;
	private long userId;
	@ActivityProtocolExtra(EXTRA_TOPIC_ID)
	private int topicId;
	@ActivityProtocolExtra(EXTRA_GOTO_ID)
	private int gotoId;
	private float lastTouchY;
	private long lastClickTime;
	private RelativeLayout videoContainer;
	private CommonVideoPlayer videoPlayer;
	private VideoPlayStatus videoPlayStatus;
	private int videoHeight;
	private VideoViewInfo videoViewInfo;
	private boolean isVideoFullScreen;
	private float contentWidth;
	private Activity activity;
	private BlockModel block;
	@ActivityExtra("becomeFirstResponder")
	boolean becomeFirstResponder = false; // 开启评论
	boolean fromRightTop = false; // 进入后是否已自动打开过评论

	private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();
	private final TopicRecommendListModel recommendList = new TopicRecommendListModel();
	private final List<String> imagePaths = new ArrayList<String>();
	private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private boolean isDestroyed = false;
	private TopicModel topic = new TopicModel();
	private boolean isReplying = false;
	private boolean isNoticeOn = false;
	private boolean isLoading = false;
	@ActivityProtocolExtra("from_source")
	private String fromSource = "";
	@ActivityProtocolExtra("entrance")
	private int entrance = 0;
	private boolean fromMessage = false;
	private int viewMode = 1;
	private String orderBy = DEFAULT_ORDER;
	private String filterBy = DEFAULT_FILTER;
	private int maxCommentLength = 1000;
	private int[] listLocation = new int[2];
	private int[] avatarLocation = new int[2];
	private boolean hasMoreComments = false;
	private boolean isSwitchingTab = false;
	private boolean deleteToastShown = false;
	private boolean adMonitorSent = false;
	private boolean isEditing = false;
	private boolean filterTabsReady = false;
	/**
	 * Only operation keys -701 and -5000 refresh the message box; every other key is ignored.
	 */
	private ExtendOperationListener extendOperationListener = new ExtendOperationListener() {
		@Override
		public void excuteExtendOperation(int operationKey, Object data) {
			if (operationKey == -701 || operationKey == -5000) {
				handleMessageBox();
			}
		}
	};

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
	 * context.
	 */
	public static void enterActivity(Context context, int topicID) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TOPIC_ID, topicID);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the comment dialog at most once per screen instance, and only when the
	 * becomeFirstResponder extra asked for it; fromRightTop records that it was done.
	 */
	private void tryStartWatch() {
		if (becomeFirstResponder) {
			if (!fromRightTop) {
				showCommentDialog();
				fromRightTop = true;
			}
		}
	}

	/**
	 * Only this overload sets the static finish listener, and a second call before finish replaces
	 * the first listener. A non-numeric topicID is converted by StringUtils.toInt.
	 */
	public static void enterActivity(Context context, String topicID,
			OnActivityFinishListener onUpdateCommunityFloorCallback) {
		sOnActivityFinishListener = onUpdateCommunityFloorCallback;
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TOPIC_ID, StringUtils.toInt(topicID));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailActivity.class);
		context.startActivity(intent);
	}

	public static void enterActivity(Context context, int topicID,
			int reviewedID, boolean fromMsg) {
		context.startActivity(getJumpIntent(context, topicID, reviewedID,
				fromMsg));
	}

	/**
	 * 获取话题详情跳转的Intent
	 */
	public static Intent getJumpIntent(Context context, int topicID,
			int reviewedID, boolean fromMsg) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TOPIC_ID, topicID);
		intent.putExtra(EXTRA_GOTO_ID, reviewedID);
		intent.putExtra(EXTRA_FROM_MSG, fromMsg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailActivity.class);
		return intent;
	}

	public static Intent getNotifyIntent(Context context, int topicId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailActivity.class);
		return intent;
	}

	/**
	 * 获得传入的参数
	 */
	private void readIntentExtras() {
		try {
			// userId is filled from the clock here and must be set before initViews, because
			// initVideoPlayer passes it to VideoPlayStatus.
			userId = System.currentTimeMillis();
			Intent intent = getIntent();
			if (!ProtocolUtil.isProtocolIntent(getIntent())) {
				topicId = intent.getIntExtra(EXTRA_TOPIC_ID, 0);
				gotoId = intent.getIntExtra(EXTRA_GOTO_ID, 0);
				fromMessage = intent.getBooleanExtra(EXTRA_FROM_MSG, false);
			} else {
				topicId = StringUtils.toInt(ProtocolUtil.getParam(
						EXTRA_TOPIC_ID, getIntent().getExtras()));
				gotoId = StringUtils.toInt(ProtocolUtil.getParam(
						EXTRA_GOTO_ID, getIntent().getExtras()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SocialService.getInstance().onNewIntent(intent);
	}

	@Override
	public void finish() {
		// The static listener is cleared after it fires, so it runs at most once and is not held
		// after this screen is gone.
		super.finish();
		closePanelsIfShowing();
		reportFloorPosition();
		if (sOnActivityFinishListener != null) {
			sOnActivityFinishListener.onActivityFinish();
			sOnActivityFinishListener = null;
		}
	}
	
	/**
	 * Reports the floor of the first visible comment, only when no filter is applied. Ad rows are
	 * removed by convertToDataPosition. For example, with 2 headers and position 6, index 4 is
	 * passed in before the ad conversion.
	 */
	private void reportFloorPosition() {
		if (topicId > 0 && topic != null && listView != null) {
			if (TopicDetailController
					.getTypeByName(filterBy) != TopicDetailController.defaultType) {
				return;
			}
			int position = getFirstVisibleFloor();

			int floor_no = 0;
			if (position - listView.getHeaderViewsCount() >= 0) {
				int commentPosition = CRController.getInstance()
						.convertToDataPosition(
								adRequestConfig,
								position - listView.getHeaderViewsCount());
				if (commentPosition >= 0 && commentList.size() != 0) {
					// 超出评论列表时取最后一条评论的楼层
					commentPosition = commentPosition < commentList.size() ? commentPosition:commentList.size() - 1;
					floor_no = commentList.get(commentPosition).floor_no;
				}
			}
			controller.reportReviewView(topicId, floor_no, topic.total_floor);
		}
	}

	/**
	 * 获取首个完全可见冒泡楼层（楼层号非列表当前位置下标）
	 */
	private int getFirstVisibleFloor() {
		// Returns a list position, not a floor number; callers still subtract the header count and
		// remove ads.
		if (this.listView == null) {
			return 0;
		}
		int position = this.listView.getFirstVisiblePosition();
		int compareLayoutBottom = 0;
		// When the title bar or the top tab strip is shown, it covers the top of the list, so the
		// first visible row may be hidden behind it.
		if (titleBar.getVisibility() == View.VISIBLE
				|| topTabStrip.getVisibility() == View.VISIBLE) {
			// This is always child 0, since position equals the first visible position.
			View vItem = this.listView.getChildAt(position
					- this.listView.getFirstVisiblePosition());
			if (vItem == null) {
				return 0;
			}
			if (titleBar.getVisibility() == View.VISIBLE
					&& topTabStrip.getVisibility() != View.VISIBLE) {
				compareLayoutBottom = titleBar.getHeight();
			} else if (titleBar.getVisibility() != View.VISIBLE
					&& topTabStrip.getVisibility() == View.VISIBLE) {
				compareLayoutBottom = topTabStrip.getHeight();
			} else {
				// With both bars visible, the covered height also counts the title bar's top
				// margin.
				int titleBarTotalHeight = ((ViewGroup.MarginLayoutParams) titleBar
						.getLayoutParams()).topMargin + titleBar.getHeight();
				compareLayoutBottom = titleBarTotalHeight
						+ topTabStrip.getHeight();
			}
			// The row counts as visible only if its bottom reaches below the covered area;
			// otherwise the next row is used.
			if (vItem.getBottom() > compareLayoutBottom) {
				return position;
			}
			int nextPos = position;
			// If the next row would still be a header, jump straight to the first non-header row.
			if (position > 0
					&& nextPos + 1 <= this.listView.getHeaderViewsCount() - 1) {
				nextPos = this.listView.getHeaderViewsCount();
			} else {
				nextPos++;
			}
			return nextPos;
		}
		return position;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved on every stop, so the reading position survives going to the background as well as
		// closing.
		saveReadHistory();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so anything called back during teardown already sees the
		// screen as destroyed.
		isDestroyed = true;
		super.onDestroy();
		// Each step depends on views made in initViews; if one throws, the steps after it are
		// skipped.
		try {
			commentEdit.setEnabled(false);
			updateFollowup(false, false);
			controller.dismissReply(true);

			if (adRequestConfig != null) {
				adRequestConfig.setIsDestoryed(true);
			}
			// 自动刷新广告
			CRController.getInstance().removePageRefresh(
					CR_ID.TOPIC_DETAIL.value(), this.hashCode(), listView);
			ExtendOperationController.getInstance().unregister(extendOperationListener);

			if (addScoreToast != null && addScoreToast.isShowing()) {
				addScoreToast.dismiss();
			}

			refreshListView.release();
			// Clearing these references stops the emoji layout from keeping this activity.
			emojiLayout.setOnEmojiViewShowListener(null);
			emojiLayout.setActivity(null);
			emojiLayout = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存阅读记录
	 */
	private void saveReadHistory() {
		try {
			// Ask topics, vote topics and the image filter never save a reading position; neither
			// does a topic with no block.
			if (topic == null || topic.is_ask || topic.is_vote
					|| topic.hasAvailableVoteData() || block == null
					|| "image".equals(filterBy)) {
				return;
			}
			View firstChild = listView.getChildAt(0);
			// The first child's top is 0 or negative; with no child, 0 is saved.
			int scrolledY = firstChild != null ? firstChild.getTop() : 0;
			TopicDetailReadHistoryModel model = new TopicDetailReadHistoryModel();
			model.setScrolledY(scrolledY);
			int position = getFirstVisibleFloor();
			if (position >= listView.getHeaderViewsCount()) {
				int commentPosition = CRController.getInstance()
						.convertToDataPosition(
								adRequestConfig,
								position - listView.getHeaderViewsCount());
				if (commentList.size() > 0) {
					if (commentPosition >= 0
							&& commentPosition <= commentList.size() - 1) {
						model.setReview_id(commentList.get(commentPosition).id);
					} else if (commentPosition == commentList.size()) {
						model.setReview_id(commentList.get(commentList.size() - 1).id);
					}
				}
			}
			model.setFilterBy(filterBy);
			model.setOrderBy(orderBy);
			model.setSaveTime(System.currentTimeMillis());
			model.setTopicId(StringUtils.toInt(topic.id));
			model.setRecTopicNum(recommendList.num);
			model.setShowRecommendTopics(recommendContainer.getVisibility() == View.VISIBLE);
			model.userId = BeanManager.getInstance().getUserId(this);
			model.setMode(viewMode);
			controller.saveReadHistory(model);
			// Topic and comments are cached only when the topic id is not "0".
			if (topic != null && !"0".equals(topic.id)) {
				controller.saveTopic(topic);
				controller.saveComments(commentList, topicId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 无评论时显示对应的提示
	 */
	private void updateEmptyCommentTips() {
		if (commentList.size() > 0) {
			emptyCommentView.setVisibility(View.GONE);
		} else {
			emptyCommentView.setVisibility(View.VISIBLE);
			if (TopicDetailController.getTypeByName(filterBy) == TopicDetailController.imageType) {
				emptyCommentView.setText(R.string.community_topic_no_image_comment_tips);
			} else if (TopicDetailController.getTypeByName(filterBy) == TopicDetailController.ownerType) {
				emptyCommentView.setText(R.string.community_topic_no_host_comment_tips);
			} else {
				emptyCommentView.setText(R.string.community_topic_no_comment_tips);
			}
		}
	}

	/**
	 * Only the unfiltered view hides this bar when there are no comments; in the filtered views it
	 * keeps its current state.
	 */
	private void updateHeaderFilterSortBar() {
		if (TopicDetailController.getTypeByName(filterBy) != TopicDetailController.defaultType) {
			return;
		}
		if (commentList.size() == 0) {
			headerFilterSortBar.setVisibility(View.GONE);
		} else {
			headerFilterSortBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_topic_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The order here matters. photoItemWidth must exist before initReplyGrid, and
		// readIntentExtras must run before initViews and loadTopicDetail.
		topOffset = DeviceUtils.dp2px(activity, 44);
		// Four columns after 36dp of gaps. For example, at 1080px wide and 3x density, (1080 -
		// 108) / 4 = 243px.
		photoItemWidth = (DeviceUtils.getScreenWidth(activity) - DeviceUtils
				.dp2px(activity, 12 * 3)) / COLUMN_COUNT;
		controller = TopicDetailController.getInstance();
		controller.initDatabase();
		computeContentWidth();
		readIntentExtras();
		initViews();
		initSocialService();
		loadTopicDetail();
		initListeners();
		// Registered after the views exist, because the listener calls handleMessageBox.
		ExtendOperationController.getInstance().register(extendOperationListener);
		handleMessageBox();
	}

	/**
	 * 准备分享服务；来自消息的跳转且通知开启时加载提醒状态
	 */
	private void initSocialService() {
		try {
			SocialService.getInstance().prepare(this);
			// The notice state is loaded only for screens opened from a message while
			// notifications are on.
			if (fromMessage && BeanManager.getInstance()
					.isQuavolixNotifyOpen(this.getApplicationContext())) {
				loadNoticeState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初期化View
	 */
	private void initViews() {
		try {
			initStatusBar();
			// initWatchLayout must run before initReplyGrid, which hands watchLayout to the grid.
			initWatchLayout();
			initVideoPlayer();
			adjustBottomMargin();
			initTitleBar();
			initBottomBar();
			initEditBar();
			initEmojiPanel();
			initReplyGrid();
			initLoadingView();
			initGuideBar();
			initFilterSortBar();
			initListView();
			initEmoticonRain();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate so the edit bar, emoji panel and photo grid already exist. While a
		// panel is showing, an intercepted touch closes the panels.
		initInterceptTouch();
	}

	private void initInterceptTouch() {
		int[] ids = new int[] { R.id.rl_edit_bar, R.id.ll_emoji_panel,
				R.id.gv_photo };
		InterceptTouchHelper interceptTouchHelper = new InterceptTouchHelper(
				ids, new InterceptTouchHelper.InterceptCallback() {
					@Override
					public boolean shouldIntercept() {
						return watchLayout.isPanelShowing();
					}

					@Override
					public void onIntercept() {
						closePanelsIfShowing();
					}
				});
		interceptTouchHelper.attach(this);
	}

	/**
	 * 初始化状态栏
	 */
	private void initStatusBar() {
		ViewUtils.setStatusBarColor(this, R.color.black_f);
	}

	/**
	 * 初始化表情雨
	 */
	private void initEmoticonRain() {
		emoticonRainView = (EmoticonRainView) findViewById(R.id.emoticon_rain_view);
	}

	private void initVideoPlayer() {
		videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
		videoContainer.setVisibility(View.GONE);
		videoPlayer = (CommonVideoPlayer) findViewById(R.id.video_view);
		videoPlayer
				.setCollectClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The collect button is updated only when toggleCollect reports success.
						if (toggleCollect())
							collectButton
									.setCollectState(topic.is_favorite);
					}
				});
		ImageView iv_video_back = (ImageView) findViewById(R.id.iv_video_back);
		iv_video_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		ImageView iv_video_more = (ImageView) findViewById(R.id.iv_video_more);
		iv_video_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareDialog(true);
			}
		});
		// The width is divided by 16 before multiplying, so the height rounds down. For example,
		// 1080 / 16 = 67, and 67 * 9 = 603 instead of 607.5.
		videoHeight = DeviceUtils.getScreenWidth(activity) / 16 * 9;
		videoPlayer.getLayoutParams().height = videoHeight;
		videoPlayer.requestLayout();
		videoPlayStatus = new VideoPlayStatus(activity.getApplicationContext(),
				String.valueOf(userId));
	}

	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.hide();
	}

	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
		listView = (ListView) refreshListView.getRefreshableView();
		refreshListView.setDisableScrollingWhileRefreshing(false);
		initListAdapter();
		// INVISIBLE rather than GONE, so the list still takes part in layout while it is hidden.
		refreshListView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化过滤条和排序条
	 */
	private void initFilterSortBar() {
		// 过滤排序条
		filterSortBar = (RelativeLayout) findViewById(R.id.rl_filter_sort);
		// Hidden until there are comments to filter or sort.
		filterSortBar.setVisibility(View.GONE);
		// 过滤条
		topTabStrip = (SlidingTabStrip) findViewById(R.id.filter_sort_strip);
		setTabClickListener(topTabStrip);
		// 排序
		LinearLayout sortLayout = (LinearLayout) findViewById(R.id.ll_sort);
		sortIconView = (ImageView) findViewById(R.id.iv_sort_icon);
		setSortClickListener(sortLayout);

		currentSortView = (TextView) findViewById(R.id.tv_current_sort);

		commentLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_comment);
	}

	private void initReplyGrid() {
		replyGridView = (TopicDetailReplyGridView) findViewById(R.id.gv_photo);
		replyGridView.setWatchLayout(watchLayout);
		// The height fits two and a half rows plus 9dp. For example, 243 * 2.5 = 607, plus 27px at
		// 3x density, is 634px.
		replyGridView.getLayoutParams().height = DeviceUtils.dp2px(
				activity, 9)
				+ ((int) (photoItemWidth * 2.5f));
		replyGridView.requestLayout();
		photoAdapter = new PublishPhotoAdapter(activity, photos, 3,
				photoItemWidth);
		replyGridView.setAdapter(photoAdapter);
		replyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				previewImage(position);
			}
		});
	}

}
