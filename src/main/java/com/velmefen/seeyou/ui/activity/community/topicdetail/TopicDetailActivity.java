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
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.AbsListView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.period.base.controller.FirstFavoriteController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.quavolix.adsdk.util.EventsUtils;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCFullScreenActivity;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.video.view.VideoViewSetInfo;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityShareController;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog;
import com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CancelCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CloseTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReviewEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailLocateInfoEvent;
import com.velmefen.seeyou.ui.activity.community.event.OpenTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostVoteResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.SyncTopicDetailCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicCommentDeleteEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicExaminingEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicLinkModel;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyResult;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicVideoModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityPregnancyStub;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IMessageFunction;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityFeedFragment;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.velmefen.seeyou.ui.activity.community.views.CommunityCutOffTextWatcher;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Also serves as the click listener for the title-bar icons, the floating guide bar and the header
 * content row; onClick dispatches on the view id.
 */
public class TopicDetailActivity extends PeriodBaseActivity implements
		View.OnClickListener {

	/**
	 * Callback run once from finish(). It is held statically in sOnActivityFinishListener and
	 * cleared after it fires.
	 */
	public interface OnActivityFinishListener {
		void onActivityFinish();
	}

	/**
	 * Filter and order values sent with every detail and comment request. The empty string means
	 * all comments and the default order. The same strings appear again as ownerKey, imageKey,
	 * emptyKey and reviewedDateKey, and as literals in the sort code.
	 */
	protected static final String DEFAULT_FILTER = "";
	protected static final String FILTER_OWNER = "owner";
	protected static final String FILTER_IMAGE = "image";
	protected static final String DEFAULT_ORDER = "";
	protected static final String ORDER_REVIEWED_DATE = "reviewed_date";
	protected static final String ORDER_REVIEWED_HOT = "reviewed_hot";

	private static final int DEFAULT_LENGTH_LIMIT = 160;
	/**
	 * Divides the screen into photo cells: photoItemWidth = (screen width - 36dp) / 4. On a 1080px
	 * screen at 3x density that is (1080 - 108) / 4 = 243px per cell.
	 */
	private static final int COLUMN_COUNT = 4;
	/**
	 * Key used both for plain intent extras and for protocol parameters. readIntentExtras reads it
	 * either way and parses the protocol value with StringUtils.toInt.
	 */
	private static final String EXTRA_TOPIC_ID = "topicID";
	/** 跳转到评论id */
	private static final String EXTRA_GOTO_ID = "gotoID";
	/** 是否来自于消息 */
	private static final String EXTRA_FROM_MSG = "from_msg";
	private static final String EXTRA_FROM_SOURCE = "from_source";

	private static final int DEFAULT_PAGE_SIZE = 8;
	/**
	 * Static, so it outlives this instance, and a later call to the String overload of
	 * enterActivity replaces it. finish() invokes it and sets it back to null.
	 */
	public static OnActivityFinishListener sOnActivityFinishListener;

	private ImageView titleBackIcon;
	private ImageView titleMoreIcon;
	private TextView titleText;
	private LinearLayout alphaLayout;
	private UserAvatarView titleAvatarView;
	private TextView titleNameView;
	/**
	 * The running title fade. animateAlpha cancels it before starting a new one, so two fades
	 * never compete for alphaLayout's alpha.
	 */
	private ObjectAnimator fadeAnimator;
	/**
	 * Last target passed to animateAlpha; true once the title avatar and name have been faded in.
	 * setProfileClickListener also reads it to ignore taps on the title row while the row is
	 * hidden.
	 */
	private boolean alphaShown;
	private TopicDetailWatchLayout watchLayout;
	// 下拉刷新控件
	private PullToRefreshListView refreshListView;
	// 评论列表
	private ListView listView;
	// 适配器
	private BaseAdapter listAdapter;
	// 评论列表适配器
	private TopicDetailAdapter detailAdapter;
	/**
	 * Ad configuration built by loadAd. It stays null until the first successful detail load and
	 * whenever ads are disabled, which is why the scroll listener, the lifecycle methods and the
	 * position conversions all check it for null.
	 */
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
	// 推荐文章LIST
	private LinearListView recommendListView;
	// 推荐适配器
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
	private RelativeLayout bottomBar;
	// 收藏按钮
	private CollectButton collectButton;
	private PraiseButtonForToolBar toolbarPraiseButton;
	private TextView commentCountText;
	private TopicDetailReplyGridView replyGridView;
	private PublishPhotoAdapter photoAdapter;
	/**
	 * Width of one photo cell, computed in onCreate from COLUMN_COUNT before initReplyGrid uses it
	 * for the grid height and the adapter.
	 */
	private int photoItemWidth;
	private LoadingView loadingView;
	private AddScoreToast addScoreToast;
	/** 控制器 */
	private TopicDetailController controller;
	private RelativeLayout headerLayout;
	private LinearLayout headerContentLayout;
	private LinearLayout headerInfoLayout;
	private RelativeLayout guideBar;
	/**
	 * 44dp in pixels. It is passed as the top offset whenever the list jumps to a comment, so that
	 * row lands below the title bar instead of under it.
	 */
	private int topOffset;
	/**
	 * 导引文字信息
	 */
	private TextView guideInfoText;
	/**
	 * 导引关注该话题的block
	 */
	private TextView followLabelView;
	/**
	 * 评论
	 */
	private TextView collectLabelView;
	private TextView topicTitleView;
	// 点赞相关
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
	/**
	 * 主内容
	 */
	private TopicContentView contentView;
	private UserAvatarView avatarView;
	private VoteLayout voteLayout;
	private TextView emptyCommentView;
	// 底部推荐
	// 推荐文章容器
	private View recommendContainer;
	private EmoticonRainView emoticonRainView;
	private TextView floatTipText;
	private LoaderImageView floatTipImage;
	private View floatTipView;
	/**
	 * Not an account id: readIntentExtras sets it to the current time in milliseconds. It tags
	 * every request and the video play status. Handlers compare it with the event's user id or
	 * request time to ignore replies meant for another instance of this page.
	 */
	private long userId;
	@ActivityProtocolExtra(EXTRA_TOPIC_ID)
	/** 话题id－－从protocol过来的参数 */
	/**
	 * 话题ID
	 */
	// 帖子 ID
	private int topicId;
	/**
	 * When greater than zero, loadTopicDetail loads comments around this review instead of
	 * restoring the saved read position.
	 */
	@ActivityProtocolExtra(EXTRA_GOTO_ID)
	// 跳转到的楼层ID
	private int gotoId;
	/**
	 * Raw Y of the previous touch event; the touch listener subtracts the current Y from it to
	 * tell the scroll direction.
	 */
	private float lastTouchY;
	private long lastClickTime;
	private RelativeLayout videoContainer;
	private CommonVideoPlayer videoPlayer;
	/** video 播放状态 */
	private VideoPlayStatus videoPlayStatus;
	/** 视频高度 */
	private int videoHeight;
	/** video view info */
	private VideoViewInfo videoViewInfo;
	private boolean isVideoFullScreen;
	/**
	 * Pixels left for the author line after the avatar and paddings, set by computeContentWidth.
	 * updateUserRank subtracts the name width from it to size the rank badges.
	 */
	private float contentWidth;
	/** activity 上下文 */
	private Activity activity;
	/** 标签模型 */
	// 所属版块信息
	private BlockModel block;
	@ActivityExtra("becomeFirstResponder")
	/**
	 * Filled from the launching intent's "becomeFirstResponder" extra; stays false when the extra
	 * is absent.
	 */
	// 自动获得焦点
	// activity 跳转参数
	// 是否已获取焦点
	/**
	 * 跳转到回复框
	 */
	boolean becomeFirstResponder = false; // 开启评论
	//从右上角跳转
	boolean fromRightTop = false; // 进入后是否已自动打开过评论

	/** 评论列表 */
	// 评论数据
	private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();
	/** 推荐话题 */
	/**
	 * 话题页面推荐话题列表
	 */
	private final TopicRecommendListModel recommendList = new TopicRecommendListModel();
	/**
	 * Paths of the reply pictures, kept index-aligned with photos. A deletion in the preview
	 * removes the same index from both lists. The compress-path callback rebuilds this list as the
	 * already uploaded prefix followed by the new compressed paths.
	 */
	private final List<String> imagePaths = new ArrayList<String>();
	private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
	/** 是否已经销毁 */
	/**
	 * Posted runnables read this flag so they skip view work after the page is gone.
	 */
	// activity是否被销毁
	private boolean isDestroyed = false;
	/**
	 * topic starts as an empty model, so handlers that read it before loading see defaults instead
	 * of null.
	 */
	// 帖子详情参数
	/** 话题实体 */
	// ===== 帖子数据 =====
	private TopicModel topic = new TopicModel();
	// 评论回复
	// 标记是否正在回复，防止短期内出发多次评论
	private boolean isReplying = false;
	/**
	 * Read by toggleNotice: when true it reopens topic push, when false it closes it.
	 * loadNoticeState and the two push events set it.
	 */
	private boolean isNoticeOn = false;
	/**
	 * True while a detail or comment request is outstanding. loadNextPage and loadPreviousPage
	 * return at once while it is set, and the matching event handlers clear it.
	 */
	private boolean isLoading = false;
	@ActivityProtocolExtra("from_source")
	private String fromSource = "";
	@ActivityProtocolExtra("entrance")
	// 进入帖子详情的入口
	private int entrance = 0;
	private boolean fromMessage = false;
	/**
	 * 1 by default. Mode 2 hides the topic content block in the header.
	 */
	// 浏览模式
	/** 视图模式 */
	private int viewMode = 1;
	/** 排序方式 */
	private String orderBy = DEFAULT_ORDER;
	/**
	 * An empty string means no filter is applied.
	 */
	// 筛选
	/** 内容过滤 */
	private String filterBy = DEFAULT_FILTER;
	/**
	 * Limit passed to the cut-off text watcher and checked again in sendComment2, where
	 * Helper.getTextCount counts the trimmed text.
	 */
	private int maxCommentLength = 1000;
	/**
	 * Reused buffers for getLocationOnScreen, so the scroll callbacks allocate nothing.
	 * avatarLocation also receives the header guide bar's location in updateStickyHeader.
	 */
	private int[] listLocation = new int[2];
	private int[] avatarLocation = new int[2];
	/**
	 * Gates paging in onGetView and is set to false as soon as a page load starts.
	 */
	// 是否有更多的评论
	/** 是否有更多帖子 */
	private boolean hasMoreComments = false;
	private boolean isSwitchingTab = false;
	private boolean deleteToastShown = false;
	/** 是否已经发送过广告监测 */
	private boolean adMonitorSent = false;
	/**
	 * Set to true after loadRecommendations has reported the recommended items once. While it is
	 * true that method returns at once, so the report goes out a single time per page.
	 */
	private boolean isEditing = false;
	/**
	 * Makes bindFilterTabs build the tab titles only for the first bound topic; later reloads keep
	 * the existing tabs.
	 */
	private boolean filterTabsReady = false;
	/**
	 * Registered in onCreate and removed in onDestroy. Operation keys -701 and -5000 make the page
	 * re-check its message box.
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
	 * FLAG_ACTIVITY_NEW_TASK lets callers start the page from a non-activity context such as the
	 * application context.
	 */
	public static void enterActivity(Context context, int topicID) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TOPIC_ID, topicID);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the comment editor once after the topic is bound, when the launching intent asked for
	 * it. fromRightTop records that this already happened, so later reloads do not reopen it.
	 * Called from the detail and cache handlers.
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
	 * Stores the listener statically before starting. A topic id that is not a number becomes
	 * whatever StringUtils.toInt returns for it.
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

	/**
	 * reviewedID is the review the page should scroll to; it travels as the gotoID extra built by
	 * getJumpIntent.
	 */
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
		// from_msg is read only for plain intents. Protocol launches leave fromMessage false, so
		// loadNoticeState never runs for them.
		intent.putExtra(EXTRA_FROM_MSG, fromMsg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, TopicDetailActivity.class);
		return intent;
	}

	/**
	 * Same extras as the int overload of enterActivity, but the intent is returned instead of
	 * started.
	 */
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
			// Set before any request is made: every controller call passes this value, and the
			// event handlers compare against it.
			userId = System.currentTimeMillis();
			Intent intent = getIntent();
			// Protocol launches carry string parameters, so both ids are parsed. Plain launches
			// use typed extras, with 0 and false as defaults.
			if (!ProtocolUtil.isFromProtocol(getIntent())) {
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
			// On failure the fields keep their defaults, so topicId stays 0 and loadTopicDetail
			// skips the read record.
			e.printStackTrace();
		}
	}

	/**
	 * Passes the new intent to SocialService so share flows can finish; the topic itself is not
	 * reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SocialService.getInstance().onNewIntent(intent);
	}

	/**
	 * Closes the editor panels and sends the first visible floor through reportFloorPosition. It
	 * then runs the static finish listener once and clears it, so it cannot fire for another page.
	 */
	@Override
	public void finish() {
		super.finish();
		closePanelsIfShowing();
		reportFloorPosition();
		if (sOnActivityFinishListener != null) {
			sOnActivityFinishListener.onActivityFinish();
			sOnActivityFinishListener = null;
		}
	}
	
	/**
	 * Only the unfiltered list reports a floor; any other filter returns early. The first visible
	 * list position minus the header count goes through CRController.convertToDataPosition and is
	 * used as a commentList index. Positions inside the headers report floor 0. Example with 4
	 * headers and first visible position 7: offset 3; if that maps to index 3, the floor_no of
	 * commentList.get(3) is sent with topic.total_floor.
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
		if (this.listView == null) {
			return 0;
		}
		int position = this.listView.getFirstVisiblePosition();
		int compareLayoutBottom = 0;
		if (titleBar.getVisibility() == View.VISIBLE
				|| topTabStrip.getVisibility() == View.VISIBLE) {
			// position minus getFirstVisiblePosition is always 0 here, so this is the first child
			// view.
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
				// Both covers are visible and the strip sits below the title bar, so the covered
				// height is the title bar's top margin plus both heights.
				int titleBarTotalHeight = ((ViewGroup.MarginLayoutParams) titleBar
						.getLayoutParams()).topMargin + titleBar.getHeight();
				compareLayoutBottom = titleBarTotalHeight
						+ topTabStrip.getHeight();
			}
			if (vItem.getBottom() > compareLayoutBottom) {
				return position;
			}
			int nextPos = position;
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

	/**
	 * Saving on stop records the position whenever the page leaves the screen, including when
	 * another activity covers it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		saveReadHistory();
	}

	/**
	 * isDestroyed is set first, so posted runnables and late event handlers already see it. The
	 * followup call sends a false status only when topic.is_followup is 1 (see updateFollowup).
	 * The ad page refresh is removed with the same page id and hashCode that loadAd registered.
	 */
	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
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
			ExtendOperationController.getInstance().removeListener(extendOperationListener);

			if (addScoreToast != null && addScoreToast.isShowing()) {
				addScoreToast.dismiss();
			}

			// The emoji layout holds the activity and a show listener. Both are cleared and the
			// field nulled, so it keeps no reference to the finished page.
			refreshListView.release();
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
			if (topic == null || topic.is_ask || topic.is_vote
					|| topic.hasAvailableVoteData() || block == null
					|| "image".equals(filterBy)) {
				return;
			}
			View firstChild = listView.getChildAt(0);
			// Top of the first child in pixels, zero or negative once scrolled; applyCachedTopic
			// feeds it back to setSelectionFromTop.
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
			if (topic != null && !"0".equals(topic.id)) {
				controller.saveTopicToCache(topic);
				controller.saveCommentsToCache(commentList, topicId);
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
	 * Acts only in the unfiltered view, where it hides the header sort bar when there are no
	 * comments.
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

	/**
	 * Order matters. The controller database is opened before any load, and contentWidth and
	 * photoItemWidth exist before views use them. Extras are read before views and requests. Views
	 * are built before loadTopicDetail touches refreshListView and loadingView. Listeners are
	 * attached after the load starts; its results arrive later through events.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		topOffset = DeviceUtils.dp2px(activity, 44);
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
		ExtendOperationController.getInstance().addListener(extendOperationListener);
		handleMessageBox();
	}

	/**
	 * 准备分享服务；来自消息的跳转且通知开启时加载提醒状态
	 */
	private void initSocialService() {
		// Prepares sharing. The notice state is loaded only for pages opened from a message while
		// BeanManager reports notifications open.
		try {
			SocialService.getInstance().prepare(this);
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
		// initWatchLayout runs first because the video player, bars, panels and grid all register
		// with watchLayout. initEditBar comes before initEmojiPanel, which hands commentEdit to
		// the emoji layout. initFilterSortBar stores the activity-level bar in the bottom* fields
		// before initListView adds the header copies and repoints the top fields at them.
		try {
			initStatusBar();
			initWatchLayout();
			initVideoPlayer();
			adjustBottomMargin();
			initTopicTitleBar();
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

	/**
	 * Attaches the touch helper once creation has finished.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initInterceptTouch();
	}

	/**
	 * While the emoji panel or the photo grid is open, the helper's callback reports interception
	 * as enabled, and onIntercepted closes the panels. The three ids are the composer views handed
	 * to the helper.
	 */
	private void initInterceptTouch() {
		int[] ids = new int[] { R.id.rl_edit_bar, R.id.ll_emoji_panel,
				R.id.gv_photo };
		InterceptTouchHelper interceptTouchHelper = new InterceptTouchHelper(
				ids, new InterceptTouchHelper.InterceptCallback() {
					@Override
					public boolean isInterceptEnabled() {
						return watchLayout.isShowEmojiPanel() || watchLayout.isShowPhotoView();
					}

					@Override
					public void onIntercepted() {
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

	/**
	 * The container stays hidden until bindVideo finds a video topic. The height is 16:9 of the
	 * screen width, with the integer division done first: a 1080px screen gives 1080 / 16 = 67,
	 * times 9 = 603px. The play status is keyed by userId.
	 */
	private void initVideoPlayer() {
		videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
		videoContainer.setVisibility(View.GONE);
		videoPlayer = (CommonVideoPlayer) findViewById(R.id.video_view);
		videoPlayer
				.setCollectClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A collect tap on the player toggles the favorite. When the request was
						// sent, it mirrors the new state on the bottom collect button.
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
		videoHeight = DeviceUtils.getScreenWidth(activity) / 16 * 9;
		videoPlayer.getLayoutParams().height = videoHeight;
		videoPlayer.requestLayout();
		videoPlayStatus = new VideoPlayStatus(activity.getApplicationContext(),
				String.valueOf(userId));
	}

	/**
	 * Hidden at start; loadTopicDetail gives it a status before the first request.
	 */
	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.hide();
	}

	/**
	 * initListAdapter adds the headers and footers and sets the adapter. The list stays invisible
	 * until a topic is bound, and scrolling stays enabled while the pull-to-refresh spinner runs.
	 */
	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
		listView = refreshListView.getRefreshableView();
		refreshListView.setDisableScrollingWhileRefreshing(false);
		initListAdapter();
		refreshListView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化过滤条和排序条
	 */
	private void initFilterSortBar() {
		// 过滤排序条
		filterSortBar = (RelativeLayout) findViewById(R.id.rl_filter_sort);
		// These views in the activity layout become the bottom* aliases. initHeaderViews later
		// points filterSortBar, topTabStrip, sortIconView, currentSortView and commentLoadingBar
		// at a second copy inside the list header. From then on, tab selection, sort label and
		// loading bar updates always write both sets.
		bottomTabContainer = filterSortBar;
		filterSortBar.setVisibility(View.GONE);
		// 过滤条
		topTabStrip = (SlidingTabStrip) findViewById(R.id.filter_sort_strip);
		bottomTabStrip = topTabStrip;
		setTabClickListener(topTabStrip);
		// 排序
		LinearLayout sortLayout = (LinearLayout) findViewById(R.id.ll_sort);
		sortIconView = (ImageView) findViewById(R.id.iv_sort_icon);
		bottomImageView = sortIconView;
		setSortClickListener(sortLayout);

		currentSortView = (TextView) findViewById(R.id.tv_current_sort);
		bottomSortText = currentSortView;

		commentLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_comment);
		bottomProgressBar = commentLoadingBar;
	}

	/**
	 * Grid height is 9dp plus two and a half cell heights: with 243px cells at 3x density, 27 +
	 * 607 = 634px. The adapter starts with a limit of 3, which updateBlockState replaces with the
	 * block's reply image limit. Tapping the cell at index photos.size() opens the picker (see
	 * previewImage).
	 */
	private void initReplyGrid() {
		replyGridView = (TopicDetailReplyGridView) findViewById(R.id.gv_photo);
		replyGridView.setWatchLayout(watchLayout);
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

    /**
     * Same strings as FILTER_OWNER and FILTER_IMAGE; selectFilterTab maps them to tabs 1 and 2.
     */
    protected static final String ownerKey = "owner";
    protected static final String imageKey = "image";

    private TextView headerTitleText;
    private TextView commentCountView;
    private TextView topicCountView;
    private ProgressBar bottomProgressBar;
    /**
     * The photo button (iv_photo). Its visibility also decides whether the photo count badge may
     * show.
     */
    private ImageView highlightImage;
    private TopicDetailBottomBar bottomBar2;
    private ImageView shareIcon;
    private ImageView moreIcon;
	// 用户是否被封号
	/** 当前帖子是否禁言 */
    private boolean isBanned = false;

    /**
     * Keyboard changes drive the composer icons. When the keyboard closes, the word count on the
     * fake comment box is refreshed and the open panel's button shows a keyboard icon; the count
     * badge may show only while the emoji panel is the open one. When the keyboard opens, both
     * buttons return to their panel icons. The message box is re-checked either way.
     */
    private void initWatchLayout() {
        watchLayout = (TopicDetailWatchLayout) findViewById(R.id.rl_watch_layout);
        watchLayout.setSwipeBackLayout(getSwipeBackLayout());
        watchLayout.setOnKeyboardStatusChangeListener(new TopicDetailWatchLayout.OnKeyboardStatusChangeListener() {
            @Override
            public void onKeyboardStatusChanged(boolean isOpen) {
                if (isOpen == false) {
                    updateWordCount();
                    if (watchLayout.isShowEmojiPanel()) {
                        SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_keyboard);
                        updatePhotoCount(true);
                    } else if (watchLayout.isShowPhotoView()) {
                        SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_keyboard);
                        updatePhotoCount(false);
                    }
                } else {
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_emoji);
                    SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_photo);

                    updatePhotoCount(true);
                }
                handleMessageBox();
            }
        });
    }

    /**
     * Needs commentEdit from initEditBar, since emoji picks are written into it. The edit text's
     * own click listener is cleared.
     */
    private void initEmojiPanel() {
        emojiPanel = (TopicDetailEmojiPanel) findViewById(R.id.ll_emoji_panel);
        emojiPanel.setWatchLayout(watchLayout);

        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        emojiLayout.setEtContent(commentEdit);
        commentEdit.setOnClickListener(null);
        emojiLayout.setActivity(activity);
        emojiLayout.init();
    }

    private void initEditBar() {
        editBar = (TopicDetailEditBar) findViewById(R.id.rl_edit_bar);
        editBar.setWatchLayout(watchLayout);
        commentEdit = (EditText) findViewById(R.id.et_write_comment);
        // The watcher keeps the text within maxCommentLength. It switches the send button between
        // the grey unclickable look and the red clickable look whenever the text becomes empty or
        // non-empty.
        commentEdit.addTextChangedListener(new CommunityCutOffTextWatcher(commentEdit, maxCommentLength, true, new CommunityCutOffTextWatcher.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendButton.setClickable(false);
                    sendButton.setBackgroundResource((R.drawable.btn_gray_not_clickable));
                } else {
                    sendButton.setClickable(true);
                    sendButton.setBackgroundResource(R.drawable.btn_red_selector);
                }
            }
        }));
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onMethodEnter returns true, the hook's onIntercept handles the click and
                // the body below is skipped. Otherwise the body runs and onMethodExit is called
                // before leaving. The same pattern wraps the other click handlers on this page.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$9",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$9",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // With the keyboard down no keyboard callback will arrive, so the icons and the
                // count badge are switched here.
                if (watchLayout.isShowKeyboard() == false) {
                    SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_photo);
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_keyboard);
                    updatePhotoCount(true);
                }

                // Showing the emoji panel hides the photo grid and the keyboard; hiding it brings
                // the keyboard back. Layout is requested only when the keyboard is not showing.
                if (watchLayout.isShowEmojiPanel() == false) { // 出现表情面板
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "hf-bq");
                    setEmojiPanelVisible(true, watchLayout.isShowKeyboard() == false);
                    DeviceUtils.hideSoftKeyboard(activity);

                } else { // 隐藏表情面板
                    setEmojiPanelVisible(false, watchLayout.isShowKeyboard() == false);
                    DeviceUtils.showSoftKeyboard(activity, commentEdit);

                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$9",
                        this, "onClick", null, "V");
            }
        });

        highlightImage = (ImageView) findViewById(R.id.iv_photo);
        highlightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$10",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$10",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (watchLayout.isShowKeyboard() == false) {
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_emoji);
                    SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_keyboard);
                    updatePhotoCount(false);
                }
                // Works like the emoji button, but opening the photo grid while no photos are
                // picked also launches the picker straight away.
                if (watchLayout.isShowPhotoView() == false) { // 出现相册面板
                    setPhotoPanelVisible(true, watchLayout.isShowKeyboard() == false);
                    DeviceUtils.hideSoftKeyboard(activity);
                    if (photos.size() == 0) {
                        selectPhotos();
                    }
                } else { // 隐藏相册面板
                    setPhotoPanelVisible(false, watchLayout.isShowKeyboard() == false);
                    DeviceUtils.showSoftKeyboard(activity, commentEdit);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$10",
                        this, "onClick", null, "V");
            }
        });

        // 图片选择数量
        selectPhotoCountView = (TextView) findViewById(R.id.tv_select_photo_count);
        selectPhotoCountView.setVisibility(View.GONE);

        // Starts grey and unclickable; the text watcher enables it once text is typed.
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$11",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$11",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                sendComment2();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$11",
                        this, "onClick", null, "V");
            }
        });
        sendButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
        sendButton.setClickable(false);
    }

    /**
     * The badge needs the photo button visible, at least one photo, and isEmojiState true.
     * Example: 2 photos with the emoji panel open shows "2"; with the photo grid open the badge
     * hides.
     */
    private void updatePhotoCount(boolean isEmojiState) {
        if (highlightImage.getVisibility() == View.GONE) {
            selectPhotoCountView.setVisibility(View.GONE);
            return;
        }
        if (photos.size() != 0 && isEmojiState == true) {
            selectPhotoCountView.setVisibility(View.VISIBLE);
            selectPhotoCountView.setText(String.valueOf(photos.size()));
        } else {
            selectPhotoCountView.setVisibility(View.GONE);
        }
    }

    /**
     * The network is checked first. The reply permission check answers through a callback, and
     * only then is the text validated. Whitespace-only text, and text whose trimmed count exceeds
     * maxCommentLength, are refused with a toast; otherwise sendComment posts the untrimmed text.
     */
    private void sendComment2() {
        if (NetWorkStatusUtils.isConnected(activity) == false) {
            ToastUtils.showToastRes(activity, R.string.network_broken);
            return;
        }
        controller.checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean allow) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qzxq-hf");
                if (allow) {
                    try {
                        String comment = commentEdit.getText().toString();
                        if (TextUtils.isEmpty(comment.trim())) {
                            ToastUtils.showToastRes(activity, R.string.comment_is_empty_please_input);
                        } else if (Helper.getTextCount(comment.trim()) > maxCommentLength) {
                            ToastUtils.showToast(activity, "最多回复" + maxCommentLength + "字哦~");
                        } else {
                            sendComment();
                        }
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }
            }
        });

    }

    private void initBottomBar() {
        bottomBar2 = (TopicDetailBottomBar) findViewById(R.id.ll_bottom_bar);
        bottomBar2.setWatchLayout(watchLayout);

        collectButton = (CollectButton) findViewById(R.id.iv_star);
        collectButton.setOnCollectButtonClickListener(new CollectButton.OnCollectButtonClickListener() {
            @Override
            public boolean onClick(boolean isCollected) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$13",
                        this, "onClick", new Object[]{new Byte(isCollected ? (byte) 1 : (byte) 0)}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$13",
                            this, "onClick", new Object[]{new Byte(isCollected ? (byte) 1 : (byte) 0)}, "Z");
                }
                YouMentEventUtils.getInstance().trackClickEvent(activity, "qzxq-sc", -323, "右下角收藏");
                // Returns toggleCollect's result to the button: false when offline, logged out or
                // the topic is empty; true once the request is sent.
                boolean bool = toggleCollect();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$13",
                        this, "onClick", null, "Z");
                return bool;
            }
        });

        toolbarPraiseButton = (PraiseButtonForToolBar) findViewById(R.id.praise_btn);
        TextView tvPromotion = (TextView) findViewById(R.id.tvMsgPromotionHome);
        toolbarPraiseButton.setTvPromotion(tvPromotion);
        toolbarPraiseButton.setOnPraiseButtonListener(new PraiseButtonForToolBar.OnPraiseButtonClickListener() {
            @Override
            public boolean onClick(boolean isPraised) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                        this, "onClick", new Object[]{new Byte(isPraised ? (byte) 1 : (byte) 0)}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", new Object[]{new Byte(isPraised ? (byte) 1 : (byte) 0)}, "Z");
                }
                // Praise is applied optimistically. Banned users get a toast. Offline taps, and
                // logged-in users without a nickname, get false. Otherwise has_praise and
                // praise_num change locally, the header praise button is synced and the request
                // goes out. Logged-out users skip the nickname check.
                if (isBanned) {
                    ToastUtils.showToast(CalendarUtil.context, "您已被封号，无法点赞哦");
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", null, "Z");
                    return false;
                }

                if (NetWorkStatusUtils.isConnected(activity) == false) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", null, "Z");
                    return false;
                }
                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "htxq-htdz", -334, null);
                CommunityController.getInstance();
                if (CommunityController.isLoggedIn(activity) && !CommunityController.getInstance().checkCircleNickname(activity, "请先设置你的昵称哦~")) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", null, "Z");
                    return false;
                }
                // Example: praise_num 5 and a new praise gives 6 on the topic, the header button
                // and the toolbar count before praiseTopic is called. PraiseTopicEvent may adjust
                // it later.
                topic.has_praise = isPraised ? 1 : 0;
                if (isPraised == true) {
                    topic.praise_num++;
                } else {
                    topic.praise_num--;
                }
                praiseButton.setPraiseState(isPraised);
                praiseButton.setPraiseCount(topic.praise_num);
                toolbarPraiseButton.setPraiseCount(topic.praise_num);
                // 请求
                controller.praiseTopic(StringUtils.toInt(topic.id), getBlockId(), StringUtils.toInt(topic.publisher.id), isPraised, topic.is_ask, userId);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                        this, "onClick", null, "Z");
                return true;
            }
        });

        ImageView shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$15",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$15",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // The bottom share passes fromTopRight false, so showShareDialog builds no action
                // parameters and gives buildActions null.
                showShareDialog(false);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$15",
                        this, "onClick", null, "V");
            }
        });

        // 点击出现评论框
        commentCountText = (TextView) findViewById(R.id.tv_fake_write_comment);
        // Also stored as replyTextView; a tap on the header content row performs a click on it to
        // open the editor.
        replyTextView = commentCountText;
        commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$16",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$16",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                showCommentDialog();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$16",
                        this, "onClick", null, "V");
            }
        });

    }

    /**
     * Once the asynchronous permission check allows replying, the bottom bar is swapped for the
     * edit bar without requesting layout, and the keyboard opens.
     */
    private void showCommentDialog() {
        TopicDetailController.getInstance().checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean allow) {
                if (allow) {
                    setBottomBarVisible(false, false);
                    setEditBarVisible(true, false);
                    DeviceUtils.showSoftKeyboard(activity, commentEdit);
                }
            }
        });
    }

    /**
     * bottomBar is the floating guide bar in the activity layout, separate from bottomBar2. Its
     * clicks reach onClick, which opens the block. updateStickyHeader and updateBottomBar decide
     * its visibility, and bindTopicInfo fills its texts.
     */
    private void initGuideBar() {
        bottomBar = (RelativeLayout) findViewById(R.id.rl_topic_detail_guide_bar);
        bottomBar.setOnClickListener(this);
        bottomBar.setVisibility(View.GONE);

        blockNameView = (TextView) bottomBar.findViewById(R.id.tv_from_block_name);
        commentCountView = (TextView) bottomBar.findViewById(R.id.tv_guide_info);
    }

    /**
     * ivLeft, stored as shareIcon, goes back through onClick. ivRight opens the share dialog, and
     * the tvRight text button toggles notices. alphaLayout holds the small title avatar and name
     * that fade in on scroll.
     */
    private void initTopicTitleBar() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_topic_detail_header);
        titleBar = (RelativeLayout) titleBarCommon.getTitleBar();
        SkinManager.getInstance().setDrawableBackground(titleBarCommon, R.color.white_an);
        shareIcon = (ImageView) findViewById(R.id.ivLeft);
        moreIcon = (ImageView) findViewById(R.id.ivRight);

        headerTitleText = (TextView) findViewById(R.id.tvRight);
        headerTitleText.setOnClickListener(this);

        alphaLayout = (LinearLayout) titleBarCommon.findViewById(R.id.ll_title);
        alphaLayout.setVisibility(View.VISIBLE);
        setProfileClickListener((View) alphaLayout);
        avatarView = (UserAvatarView) titleBarCommon.findViewById(R.id.user_avatar_view);

        authorNameView = (TextView) titleBarCommon.findViewById(R.id.tv_top_user_name);
    }

    /**
     * Lifts the message box 60dp from the bottom edge of its parent.
     */
    private void adjustBottomMargin() {
        RelativeLayout layout = getmMsgBoxRelativeLayout();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.bottomMargin = DeviceUtils.dipToPx(this, 60.0f);
        layout.setLayoutParams(params);
    }

    /**
     * Returns true when the edit bar was open, so onBackPressed can consume the back press. It
     * swaps the edit bar back to the bottom bar and closes both panels. With the keyboard up it
     * only hides the keyboard, whose callback then re-checks the message box. With the keyboard
     * down it requests the layouts and checks the message box directly.
     */
    private boolean closePanelsIfShowing() {
        if (watchLayout.isShowEditBar()) {
            boolean isShowKeyBoard = watchLayout.isShowKeyboard();
            setEditBarVisible(false, isShowKeyBoard == false);
            setBottomBarVisible(true, isShowKeyBoard == false);
            setEmojiPanelVisible(false, isShowKeyBoard == false);
            setPhotoPanelVisible(false, isShowKeyBoard == false);
            if (isShowKeyBoard) {
                DeviceUtils.hideSoftKeyboard(activity);
            } else {
                handleMessageBox();
            }
            return true;
        }
        return false;
    }

    private void setBottomBarVisible(boolean visible, boolean needRequestLayout) {
        watchLayout.setShowBottomBar(visible);
        if (needRequestLayout) {
            bottomBar2.requestLayout();
        }
    }

    private void setEditBarVisible(boolean visible, boolean needRequestLayout) {
        watchLayout.setShowEditBar(visible);
        if (needRequestLayout) {
            editBar.requestLayout();
        }
    }

    /**
     * The emoji panel and the photo grid are exclusive: showing one clears the other's flag first.
     * Both views are re-laid out when requested.
     */
    private void setEmojiPanelVisible(boolean visible, boolean needRequestLayout) {
        if (visible) watchLayout.setShowPhotoView(false);
        watchLayout.setShowEmojiPanel(visible);
        if (needRequestLayout) {
            emojiPanel.requestLayout();
            replyGridView.requestLayout();
        }
    }

    private void setPhotoPanelVisible(boolean visible, boolean needRequestLayout) {
        if (visible) watchLayout.setShowEmojiPanel(false);
        watchLayout.setShowPhotoView(visible);
        if (needRequestLayout) {
            emojiPanel.requestLayout();
            replyGridView.requestLayout();
        }
    }


	protected static final String emptyKey = "";

	protected static final String reviewedDateKey = "reviewed_date";

	private TextView titleNameText;

	/**
	 * Adds four list headers in order: the topic content header, the filter/sort bar, the loading
	 * row for previous pages, and the no-comment tip. Every position calculation subtracts
	 * getHeaderViewsCount, so adding or removing a header shifts them all. Headers are added
	 * before setAdapter in initListAdapter, as older platform versions require.
	 */
	private void initHeaderViews() {
		try {
			View headerTopView = ViewFactory.from(activity).getLayoutInflater()
					.inflate(R.layout.header_topic_detail_main, null);

			bottomLayout = (LinearLayout) headerTopView.findViewById(R.id.ll_topic_content_header);
			// At creation viewMode still has its default of 1, so the block starts visible;
			// updateCommentFooter toggles it once data arrives.
			if (viewMode == 2) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			praiseButton = (PraiseButton) headerTopView.findViewById(R.id.btn_praise);
			// The same optimistic praise as the toolbar button, except that offline is detected
			// with isNetworkConnected and the toolbar button is the one synced, including its
			// praised state.
			praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
				@Override
				public boolean onClick(boolean has_praise) {
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
							this, "onClick", new Object[]{new Byte(has_praise ? (byte) 1 : (byte) 0)}, "Z")) {
						return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
								this, "onClick", new Object[]{new Byte(has_praise ? (byte) 1 : (byte) 0)}, "Z");
					}
					if (isBanned) {
						ToastUtils.showToast(CalendarUtil.context, "您已被封号，无法点赞哦");
						AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
								this, "onClick", null, "Z");
						return false;
					} else {
						if (NetWorkStatusUtils.isNetworkConnected(activity)) {
							YouMentEventUtils
									.getInstance()
									.trackClickEvent(activity.getApplicationContext(),
											"htxq-htdz",
											-334,
											null);

							if (CommunityController
									.getInstance()
									.isLoggedIn(activity)) {
								if (CommunityController.getInstance()
										.checkCircleNickname(
												(Context) activity,
												"请先设置你的昵称哦~")) {
								} else {
									AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
											this, "onClick", null, "Z");
									return false;
								}
							}
							topic.has_praise = has_praise ? 1 : 0;
							if(has_praise){
								topic.praise_num++;
							}else {
								topic.praise_num--;
							}
							toolbarPraiseButton.setPraiseCount(topic.praise_num);
                            toolbarPraiseButton.setPraiseState(has_praise);
							controller.praiseTopic(StringUtils
									.toInt(topic.id), getBlockId(), StringUtils
									.toInt(topic.publisher.id), has_praise, topic.is_ask, userId);
							AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
									this, "onClick", null, "Z");
							return true;
						} else {
							AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
									this, "onClick", null, "Z");
							return false;
						}
					}
				}
			});

			// The guide bar inside the header, sharing its id with the floating bottomBar.
			// updateBottomBar shows or hides both, and updateStickyHeader pins the floating one
			// when this copy scrolls off.
			footerContainer = (RelativeLayout) bottomLayout.findViewById(R.id.rl_topic_detail_guide_bar);
			footerContainer.setOnClickListener(this);
			footerContainer.setVisibility(View.GONE);

			// 引导用户关注标签
			followLabelView = (TextView) headerTopView.findViewById(R.id.tv_from_block_name);
			guideInfoText = (TextView) headerTopView.findViewById(R.id.tv_guide_info);

			itemLayout = (LinearLayout) headerTopView.findViewById(R.id.linearItem);

            floorView = (TextView) headerTopView.findViewById(R.id.tvTopicTitle);

			nameView = (TextView) headerTopView.findViewById(R.id.tvUserName);
			setProfileClickListener(nameView);

			avatarView2 = (UserAvatarView) headerTopView.findViewById(R.id.user_avatar_view);
			setProfileClickListener(avatarView2);

			userRankView = (TopicUserRankView) headerTopView.findViewById(R.id.tv_user_rank);

			contentText = (TextView) headerTopView.findViewById(R.id.tvTime);

			collectLabelView = (TextView) headerTopView.findViewById(R.id.tvReplyCount);

			// setCompoundDrawables draws nothing without bounds, so the bounds are first set to
			// the drawable's minimum size.
			Drawable commentDrawable = activity.getResources().getDrawable(R.drawable.tata_icon_commentthick);
			commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(),
					commentDrawable.getMinimumHeight());
			collectLabelView.setCompoundDrawables(commentDrawable, null, null,
					null);

			headerAdLayout = (RelativeLayout) headerTopView.findViewById(R.id.rl_header_ad);
			contentView = (TopicContentView) headerTopView
					.findViewById(R.id.text_url_view);
            voteLayout = (VoteLayout) headerTopView.findViewById(R.id.vote_layout);
			babyDateText = (TextView) headerTopView.findViewById(R.id.tvBabyDate);
			actionLayout = (RelativeLayout) headerTopView.findViewById(R.id.rl_bottom_uri);
			// A link body whose type is not 0 asks for an app update; type 0 opens its uri. A
			// missing link_body throws inside the try and is only printed.
			actionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$19",
							this, "onClick", new Object[]{v}, "V")) {
						AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$19",
								this, "onClick", new Object[]{v}, "V");
						return;
					}
					try {
						if (topic.link_body.type != 0) {
							ToastUtils.showToastById(activity, R.string.should_update_app_toast_tips);
						} else {
							QuavolixDilutions.getInstance().handleUri(topic.link_body.uri);
						}
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$19",
							this, "onClick", null, "V");
				}
			});
			bottomUriNameText = (TextView) headerTopView.findViewById(R.id.tv_bottom_uri_name);

			bottomLayout2 = (RelativeLayout) headerTopView.findViewById(R.id.rl_pregnancy_bottom_uri);
			// The card form of the link. A non-empty error string is shown as a toast instead of
			// opening the uri; an empty uri does nothing.
			bottomLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$20",
							this, "onClick", new Object[]{v}, "V")) {
						AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$20",
								this, "onClick", new Object[]{v}, "V");
						return;
					}
					if (topic != null && topic.link_body != null) {
						if (!StringUtils.isEmpty(topic.link_body.error)) {
							ToastUtils.showToast(activity, topic.link_body.error);
						} else {
							if (!StringUtils.isEmpty(topic.link_body.uri)) {
								QuavolixDilutions.getInstance().handleUri(topic.link_body.uri);
							}
						}
					}
					AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$20",
							this, "onClick", null, "V");
				}
			});
			// Fields of the link card that bindLinkBody fills: the cover icon, the title
			// (authorView) and the tips line (timeView).
			coverImage = (LoaderImageView) headerTopView.findViewById(R.id.iv_pregnancy_bottom_uri);
			authorView = (TextView) headerTopView.findViewById(R.id.tv_pregnancy_bottom_uri_title);
			timeView = (TextView) headerTopView.findViewById(R.id.tv_pregnancy_bottom_uri_desc);
			activityTitleView = (TextView) headerTopView.findViewById(R.id.text_view_1);
			activityCoverView = (LoaderImageView) headerTopView.findViewById(R.id.loader_view);
			activityView = headerTopView.findViewById(R.id.linearlayout_1);
			listView.addHeaderView(headerTopView);

			/**筛选、排序 */
			View headerView =
					ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.header_topic_detail_filter_order_bar, null);
			

			// From here on, filterSortBar and the related fields point at this header copy. The
			// activity-level copy stays reachable through the bottom* fields.
			filterSortBar = (RelativeLayout) headerView.findViewById(R.id.rl_filter_sort);
			topTabStrip = (SlidingTabStrip) filterSortBar.findViewById(R.id.filter_sort_strip);
			setTabClickListener(topTabStrip);

			// 排序
			LinearLayout llSort = (LinearLayout) filterSortBar.findViewById(R.id.ll_sort);
			sortIconView = (ImageView) filterSortBar.findViewById(R.id.iv_sort_icon);
			setSortClickListener(llSort);
			currentSortView = (TextView) filterSortBar.findViewById(R.id.tv_current_sort);
			commentLoadingBar = (ProgressBar) filterSortBar.findViewById(R.id.pb_loading_comment);

			listView.addHeaderView(headerView);

			/**加载时的header**/
			View headerLoadingView =
					ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.header_topic_detail_loading, null);
			// Shown by loadPreviousPage and hidden again by the detail and comment handlers.
			headerLoadingLayout = (LinearLayout) headerLoadingView.findViewById(R.id.ll_header_loading);
			headerLoadingLayout.setVisibility(View.GONE);
			listView.addHeaderView(headerLoadingView);

			/** 没有评论 **/
			View noCommentHeaderView =
					ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.header_community_no_comment_tips, null);
			emptyCommentView = (TextView) noCommentHeaderView.findViewById(R.id.tv_no_comment_tips);
			// Tapping the no-comment tip opens the editor through the same permission check as the
			// fake comment box.
			emptyCommentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$21",
							this, "onClick", new Object[]{v}, "V")) {
						AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$21",
								this, "onClick", new Object[]{v}, "V");
						return;
					}
					showCommentDialog();
					AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$21",
							this, "onClick", null, "V");
				}
			});
			emptyCommentView.setVisibility(View.GONE);
			listView.addHeaderView(noCommentHeaderView);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Used for both strips. Re-tapping the current tab, or tapping while offline, returns false to
	 * refuse the switch. Otherwise the other strip moves to the same tab without firing its
	 * listener and the loading bars show. Tab 0 reloads all comments, tab 1 owner-only, tab 2
	 * image-only.
	 */
	private void setTabClickListener(final SlidingTabStrip filterStrip) {
		filterStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
			@Override
			public boolean onTabClick(int position) {
				if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
						this, "onClick", new Object[]{new Integer(position)}, "Z")) {
					return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
							this, "onClick", new Object[]{new Integer(position)}, "Z");
				}
				// After initHeaderViews, topTabStrip is the header strip. The two strips are kept
				// on the same tab, so either strip's position serves.
				if (topTabStrip.getCurrentPosition() == position) {// 与当前item相同
					AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
							this, "onClick", null, "Z");
					return false;
				} else {
					// 检查网络状态
					if (!NetWorkStatusUtils.isNetworkConnected(activity)) {
						ToastUtils.showToastById(activity, R.string.network_broken);
						AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
								this, "onClick", null, "Z");
						return false;
					}else {
						// 同步两个标签的位置
						if (filterStrip == topTabStrip) {
							bottomTabStrip.setCurrentTab(position, false);
						} else if (filterStrip == bottomTabStrip) {
							topTabStrip.setCurrentTab(position, false);
						}
						showSortLoading();
						switch (position) {
						case 0://全部评论
							showAllComments();
							break;
						case 1:// 只看楼主
							showOwnerOnly();
							break;
						case 2://只看图片
							showImageOnly();
							break;
						default:
							break;
						}
						AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
								this, "onClick", null, "Z");
						return true;
					}
				}
			}
		});
	}
	
	/**
	 * Both loading bars are shown and hidden together, since either copy of the filter bar may be
	 * on screen.
	 */
	private void showSortLoading() {
		commentLoadingBar.setVisibility(View.VISIBLE);
		bottomProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideSortLoading(){
		commentLoadingBar.setVisibility(View.GONE);
		bottomProgressBar.setVisibility(View.GONE);
	}

	/**
	 * The dialog anchors to whichever sort icon copy is visible and is told whether no filter is
	 * active. Picking the current order does nothing, and offline shows a toast. A new order shows
	 * the loading bars, updates both labels and reloads from the top with the pull-to-refresh
	 * spinner.
	 */
	private void setSortClickListener(LinearLayout llSort) {
		llSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$23",
						this, "onClick", new Object[]{v}, "V")) {
					AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$23",
							this, "onClick", new Object[]{v}, "V");
					return;
				}
				AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-px");
				ImageView anchor = null;
				if (bottomTabContainer.getVisibility() == View.VISIBLE) {
					anchor = bottomImageView;
				} else {
					anchor = sortIconView;
				}
				new TopicDetailSortDialog(activity, anchor, orderBy, "".equals(filterBy), new TopicDetailSortDialog.OnSelectListener() {
					@Override
                    public void onSelect(String sortType) {
						if (orderBy != null && orderBy.equals(sortType)) {
                            return;
                        }
                        // 检查网络状态
                        if (!NetWorkStatusUtils.isNetworkConnected(activity)) {
                            ToastUtils.showToastById(activity, R.string.network_broken);
                            return;
                        }
                        //新排序
                        commentLoadingBar.setVisibility(View.VISIBLE);
                        bottomProgressBar.setVisibility(View.VISIBLE);
                        if (sortType != null) {
                            orderBy = sortType;
                        }

                        if (reviewedDateKey.equals(orderBy)) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-zx");
                        } else if ("".equals(orderBy)) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-mr");
                        } else if ("reviewed_hot".equals(orderBy)) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-rm");
                        }

                        updateSortLabel(orderBy, false);
                        // 重置评论
                        loadWithFlags(true, false);
                    }
				}).show();
				AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$23",
						this, "onClick", null, "V");
			}
		});
	}
	
	/**
	 * The default order reads as one label while the list is at the top (bindFilterTabs passes
	 * true) and as another after the user picked it (the sort and filter code pass false). Unknown
	 * values keep the default label. Both label copies are written.
	 */
	private void updateSortLabel(String order, boolean listIsTop) {
		int orderRid = R.string.topic_detail_default_order;
		if ("".equals(order)) {
			orderRid = listIsTop ? R.string.topic_detail_order : R.string.topic_detail_default_order;
		} else if ("reviewed_hot".equals(order)) {
			orderRid = R.string.topic_detail_hot_order;
		} else if (reviewedDateKey.equals(order)) {
			orderRid = R.string.topic_detail_newest_order;
		}
		String label = activity.getString(orderRid);
		
		currentSortView.setText(label);
		bottomSortText.setText(label);
	}

	/**
	 * Headers and footers must exist before setAdapter. The adapter is created once. Its data
	 * observer refreshes the empty tip and the footer, and its getView callback drives paging.
	 */
	private void initListAdapter() {
		try {
			initHeaderViews();
			initFooterViews();
			if (detailAdapter == null) {
				detailAdapter = new TopicDetailAdapter(this, commentList, new TopicDetailAdapter.DataObserver() {
					@Override
					public void onDataChanged() {
						TopicDetailActivity.this.onDataChanged();
					}
					@Override
					public void onDataInvalidated() {
						TopicDetailActivity.this.onDataChanged();
					}
				}, new CommunityBaseAdapter.OnGetViewCallback() {
					@Override
					public void onGetView(int position, View convertView) {
						// Fires when rows within 9 of the adapter end are built: with 30 rows,
						// position 21 and later triggers it. hasMoreComments is cleared before
						// loadNextPage, so the rows that follow do not request again; the next
						// comment event sets it from the page size.
						if(!hasMoreComments | detailAdapter == null | isDestroyed) return;
						int unSeeNum = 8;
						
						// 滑动到倒数第几个时给加载更多
						if (position >= detailAdapter.getCount() - 1
								- unSeeNum) {
							hasMoreComments = false;
							loadNextPage();
						}
					}
				}, userId);
				listView.setAdapter(detailAdapter);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Both data-changed and invalidated notifications land here.
	 */
	private void onDataChanged() {
		updateEmptyCommentTips();
		updateCommentFooter();
	}

	private LinearLayout bottomLayout;
	private RelativeLayout bottomLayout2;
	private RelativeLayout footerContainer;
	private LoaderImageView coverImage;

	private LinearLayout itemLayout;
	private View activityView;

	private RelativeLayout actionLayout;

	private TextView nameView;
	private TextView contentText;
	private TextView babyDateText;

	private TextView authorView;
	private TextView bottomUriNameText;

	private LoaderImageView activityCoverView;
	private TextView activityTitleView;

	// 底部工具栏
	private TextView bottomSortText;

	private RelativeLayout bottomTabContainer;
	private SlidingTabStrip bottomTabStrip;
	private ImageView bottomImageView;

	// 首次打开加载动画
	private LinearLayout headerLoadingLayout;
	private RelativeLayout headerAdLayout;

	/**
	 * Both link views start hidden. Type 1 shows the card with a 64dp icon: with a tips style and
	 * tips text the title shrinks to 17sp and the tips line shows; otherwise the title is 20sp
	 * alone. Any other type shows the plain text row.
	 */
	private void bindLinkBody(TopicModel t) {
		if (t == null || t.link_body == null) {
			actionLayout.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.GONE);
			return;
		}
		actionLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		TopicLinkModel tlinkbody = t.link_body;
		if (tlinkbody.type == 1) {
			bottomLayout2.setVisibility(View.VISIBLE);
			if (tlinkbody.tips_style != 0
					&& !StringUtils.isEmpty(tlinkbody.tips)) {
				authorView.setTextSize(17.0F);
				timeView.setText(tlinkbody.tips);
				timeView.setVisibility(View.VISIBLE);
			} else {
				authorView.setTextSize(20.0F);
				timeView.setVisibility(View.GONE);
			}
			authorView.setText(tlinkbody.text);
			ImageLoadParams params = new ImageLoadParams();
			params.width = DeviceUtils.dp2px(activity, 64.0F);
			params.height = DeviceUtils.dp2px(activity, 64.0F);
			params.tag = activity.hashCode();
			params.placeholder = R.color.black_f;
			ImageLoader.getInstance().displayImage(activity.getApplicationContext(),
					coverImage, t.link_body.icon, params, null);
		} else {
			actionLayout.setVisibility(View.VISIBLE);
			bottomUriNameText.setText(t.link_body.text);
		}

	}

	/**
	 * Tells the ad list adapter and the banner config that the page is visible again; onPause
	 * reverses both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (listAdapter != null && listAdapter instanceof FeedsAdapter) {
			((FeedsAdapter) listAdapter).changeListViewVisiable(true);
		}
		if (adRequestConfig != null) {
			adRequestConfig.doBannerStateChange(true);
		}
	}

    private UserAvatarView avatarView2;

    @Override
    protected void onPause() {
        super.onPause();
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
            // Records the topic as read when it has an id and shows the loading view. Then it
            // picks a path: online with a goto id loads around that review, online without one
            // asks for the saved read position first, and offline loads the cache. Each path
            // answers through its own event.
            if (topicId > 0) {
                ICommunityModuleOperateStub operateStub = ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class);
                operateStub.addReadCommunity(String.valueOf(topicId));
            }
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);// 加载中
            if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                if (gotoId > 0) {
                    loadAroundReview(gotoId);
                } else {
                    loadTopicById(topicId);
                }
            } else {
                controller.loadTopicCache(this, topicId, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 计算内容区域宽度
     */
    private void computeContentWidth() {
        // Screen width minus 16dp twice, the community side space twice and 12dp twice. Example at
        // 3x density on a 1080px screen with a 15dp side space: 96 + 90 + 72 = 258, leaving 822px.
        int imageWidth = DeviceUtils.dip2px(activity, 16 * 2);
        int leftPadding = activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space) * 2;
        int rightPadding = DeviceUtils.dip2px(activity, 12 * 2);
        contentWidth = DeviceUtils.getScreenWidth(activity) - (imageWidth + leftPadding + rightPadding);
    }

    /**
     * 加载单个贴子
     */
    private void loadTopicById(int topicId) {
        // Asks the controller for the saved read position first; GetTopicDetailLocateInfoEvent
        // then chooses the actual load.
        refreshListView.setVisibility(View.INVISIBLE);
        loadingView.setStatus(111101);// 加载中
        controller.loadTopicLocateInfo(QuavolixFramework.getContext(), topicId, userId);
    }

    /**
     * A saved history restores its filter and order and loads around its review. Without one, the
     * topic loads from the first page with the list hidden.
     */
    public void onEventMainThread(GetTopicDetailLocateInfoEvent event) {
        if (event.getRequestTime() != userId) {
            return;
        }
        final TopicDetailReadHistoryModel info = event.getReadHistory();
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
        // Adds two footers, each wrapped in its own LinearLayout: the recommendation section, then
        // the load-more row. The wrappers stay in the list while the inner views switch between
        // GONE, INVISIBLE and VISIBLE. These two footers are the last two adapter positions, which
        // loadRecommendations relies on.
        LinearLayout recommendLayout;
        LinearLayout loadMoreLayout;
        LinearLayout.LayoutParams layoutParams;
        recommendContainer = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_topic_detail_footer_recommend, null);
        recommendListView = (LinearListView) recommendContainer.findViewById(R.id.lv_rec_topic);
        recommendListView.setRemoveDivider(true);
        recommendLayout = new LinearLayout(TopicDetailActivity.this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DeviceUtils.dip2px(this, 10);
        recommendLayout.addView(recommendContainer, layoutParams);
        loadMoreFooter = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) loadMoreFooter.findViewById(R.id.load_more);
        footerProgress.setVisibility(View.GONE);
        loadMoreFooter.setVisibility(View.INVISIBLE);
        loadMoreLayout = new LinearLayout(TopicDetailActivity.this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadMoreLayout.addView(loadMoreFooter, layoutParams);
        listView.addFooterView(recommendLayout);
        listView.addFooterView(loadMoreLayout);
        recommendContainer.setVisibility(View.GONE);
    }

    private void initListeners() {
        try {
            moreIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            itemLayout.setOnClickListener(this);

            // Taps are ignored while the view still shows the status code set when loading
            // started; otherwise the page reloads with the list hidden.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingView.getStatus() == 111101) {// 加载中
                        return;
                    }
                    TopicDetailActivity.this.loadWithFlags(false, true);
                }
            });
            // Offline refreshes end the spinner at once; online ones reload from the top.
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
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
                        if (isDestroyed) {
                            return;
                        }
                        // The ad config is given 1 on touch scrolling, 2 on idle and 3 from
                        // onScroll.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && adRequestConfig != null) {
                            adRequestConfig.setListViewStatus(1);
                        }
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (adRequestConfig != null) {
                                adRequestConfig.setListViewStatus(2);
                            }
                            if (listView.getChildCount() > 0) {
                                getAKeyTopView().setScrollIdle(true);
                            }
                        }
                        // The ListView's adapter count includes headers and footers, so lastIndex
                        // is the last footer row. Reaching it while idle loads the next page. In
                        // mode 2, reaching position 0 loads the previous page.
                        int lastIndex = listView.getAdapter().getCount() - 1;
                        if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == lastIndex) {
                            TopicDetailActivity.this.loadNextPage();
                        }
                        if (scrollState == SCROLL_STATE_IDLE && listView.getFirstVisiblePosition() == 0 && viewMode == 2) {
                            TopicDetailActivity.this.loadPreviousPage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs on every scroll step. It refreshes the back-to-top button, the pinned bars
                // and the title fade, then checks whether the recommendation report is due.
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
                    // A long press on the topic content needs a login; logged-out users are sent
                    // to login with a toast.
                    if (!CommunityController.getInstance().isLoggedIn(activity)) {
                        CommunityOperateDispatcher.getInstance().jumpToLogin2(getApplicationContext(), false);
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
                    YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "qzxq-hddb", -334, "");
                    scrollToTop();
                }
            });

            // deltaY is the previous minus the current raw Y, so a finger moving up gives a
            // positive value and setScrollingDown(true). Returns false so the list still handles
            // the touch.
            listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float currentY = event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchY = currentY;
                            break;
                        case MotionEvent.ACTION_MOVE:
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
        // Fades the title avatar in once the header avatar's bottom edge reaches the list top;
        // that edge is raised by the floating guide bar's height while the bar shows. Once the
        // list is past the first row, or the content block is hidden, the title is always shown.
        if (titleBarCommon.getVisibility() != View.VISIBLE) {
            return;
        }

        if (listView.getChildCount() == 0) {
            return;
        }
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
            animateAlpha(true);
        }
    }

    /**
     * 以动画改变标题栏透明
     */
    private void animateAlpha(boolean show) {
        // Animates from the current alpha, so reversing mid-fade continues from where it stopped.
        // The duration scales with the distance: from 0.4 to 1 takes 0.6 × 200 = 120ms. Repeated
        // calls with the same target return early.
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
        int duration = (int) (Math.abs(toAlpha - fromAlpha) / 1 * 200);
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
    }

    /**
     * 更新写评论字数
     */
    private void updateWordCount() {
        // Shows the draft's word count on the fake comment box, or the edit text's hint when the
        // draft is empty.
        if (commentEdit == null || commentEdit.getText() == null) {
            return;
        }
        int wordcount = Helper.countWords(commentEdit.getText()
                .toString());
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
        // Runs only when there are recommendations, the list and the recommendation section are
        // visible, and nothing has been reported yet. The last visible position reaching count − 2
        // means one of the two footers is on screen. Then each recommended item is reported with
        // its index and entrance, and isEditing blocks repeats.
        if (isEditing || isDestroyed || listView == null || recommendList.list.size() == 0 || refreshListView.getVisibility() != View.VISIBLE
                || recommendContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 2) {
            YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "htxq-tjt", -334, null);
            TopicRecommendModel item;
            for (int i = 0; i < recommendList.list.size(); i++) {
                item = recommendList.list.get(i);
                controller.reportFloorViewStat(item.redirect_url, i, entrance);
            }
            isEditing = true;
        }
    }

    // 圈子成功
    public void onEventMainThread(BlockAddEvent event) {
        // Only join results for this topic's block count. A successful join marks the block joined
        // and refreshes the bottom bar and the photo options.
        final String id = event.blockId;
        if (StringUtils.isEmpty(id)) {
            return;
        }
        final int blockId = StringUtils.toInt(id);
        if (blockId != getBlockId()) {
            return;
        }
        HttpResult httpResult = event.result;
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
        if (event.result != null && event.result.isSuccess() && block != null) {
            block.is_joined = false;
            updateBlockState(block);
        }
    }

    /**
     * Five fixed reasons. The chosen index is passed straight to reportTopic as the reason, so
     * their order must stay in step with what reportTopic expects. Logged-out users get no menu.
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
                public void onItemSelected(int i, String text) {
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
        // Report and copy are always items 0 and 1. Delete is added as item 2 only with delete
        // permission and a deleted_status of 2 or 4.
        List<BottomMenuModel> list = new ArrayList<BottomMenuModel>();
        BottomMenuModel model = new BottomMenuModel();
        model.title = "举报";
        list.add(model);
        model = new BottomMenuModel();
        model.title = "复制";
        list.add(model);
        if (CommunityExtraGetter.getInstance().canDelTopic(this)) {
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
            public void onItemSelected(int i, String text) {
                switch (i) {
                    case 0:
                        // The same five report reasons as showReportMenu, reported with the index
                        // of the chosen item.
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
                            public void onItemSelected(int i, String text) {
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
                        String appendix = CommunityExtraGetter.getInstance().getCopyRightTail2(activity.getApplicationContext());
                        StringBuilder content = new StringBuilder(topicModel.content);
                        if (!StringUtils.isEmpty(appendix)) {
                            content.append(appendix);
                        }

                        if (StringUtils.copyToClipboard(TopicDetailActivity.this, content.toString())) {
                            ToastUtils.show(TopicDetailActivity.this, "复制成功");
                        } else {
                            ToastUtils.show(TopicDetailActivity.this, "复制失败");
                        }
                        break;
                    case 2:
                        YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "ht-st", -334, null);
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
        // Clears the draft (pictures, paths, grid and text), then resets the fake box label.
        try {
            imagePaths.clear();
            photos.clear();
            photoAdapter.notifyDataSetChanged();
            commentEdit.setText("");
            updateWordCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty topic keeps the list hidden and shows one of two statuses, depending on network
     * availability. Otherwise the list shows and the loading view hides.
     */
    private void updateEmptyState() {
        try {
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
        // Without a block the bottom bar hides. With one, the grid limit becomes
        // limit_reply_images, and the photo button shows only when the block allows reply images
        // and the limit is above 0.
        try {
            if (block == null) {
                setBottomBarVisible(false, true);
                return;
            }
            photoAdapter.setMaxCount(block.limit_reply_images);// 设置图片最大可选择数
            setBottomBarVisible(true, true);
            boolean isVisible = block.reply_image && block.limit_reply_images > 0;
            setHighlightVisible(isVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ProgressBar bottomSortProgress;

    private ImageView bottomSortArrow;

    private RelativeLayout topTabContainer;

    private TextView topSortText;

    private ProgressBar topSortProgress;

    private ImageView topSortArrow;

    private LoaderImageView linkImageView;

    private TextView linkTitleView;

    private TextView linkContentView;

    private ImageView menuImageView;

    /** 视频布局是否正在显示 */
    private boolean videoFullScreen = false;

    /** 当前请求期望的数据ID */
	// 期望的请求 ID
    private long expectedId;

    private static final int TOOLBAR_FADE_DISTANCE = 160;

    /**
     * Only the full-screen button does anything: it hands playback to the full-screen activity.
     */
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
        // Cache answer for the offline path. A history with a cached topic and comments is
        // restored in place, with a network toast while still offline. A history without them
        // loads around its review. No history falls back to a first-page load. The block always
        // comes from the event.
        if (userId != event.requestTime) {
            return;
        }
        // 缓存的数据
        TopicDetailReadHistoryModel h = event.history;
        TopicModel t = event.topic;
        List<TopicDetailCommentModel> l = event.comments;
        List<TopicDetailRecommendDO> r = event.recommends;

        block = event.getBlock();
        if (h != null) {
            if (t != null && l != null) {
                if (!NetWorkStatusUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.network_broken));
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

    /**
     * Restores the view mode, recommendation count, filter and order from the history, binds the
     * topic and comments, and trims and shows the cached recommendations as the history says. It
     * then restores the scroll: without a review id the list goes to position 0 offset by
     * scrolledY; otherwise to the saved comment's row offset by topOffset plus scrolledY. The
     * report runnable 1.5s later relies on loadRecommendations checking isDestroyed itself.
     */
    private void applyCachedTopic(TopicModel t, List<TopicDetailCommentModel> l, List<TopicDetailRecommendDO> r, TopicDetailReadHistoryModel h) {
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
                ViewUtils.setSelectionFromTop(listView, 0, h.getScrolledY());
            } else { //刷新列表定位到相应评论对应的位置
                int position = controller.findCommentIndex(commentList, h.getReview_id());
                if (position >= 0 && position <= commentList.size() - 1) {
                    ViewUtils.setSelectionFromTop(listView, position + listView.getHeaderViewsCount(), topOffset + h.getScrolledY());
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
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

    /**
     * The vote block shows only when the topic has usable vote data. A vote is submitted with the
     * topic id and the vote id.
     */
    private void bindVoteLayout() {
        if (topic != null && topic.hasAvailableVoteData()) {
            voteLayout.setVisibility(View.VISIBLE);
            voteLayout.bindVoteModel(topic.vote, topic.isFloorHost());
            voteLayout.setOnVoteBtnClickListener(new VoteLayout.OnVoteBtnClickListener() {

                @Override
                public void onVote(List<VoteOptionModel> l) {
                    YouMentEventUtils.getInstance().trackClickEvent(TopicDetailActivity.this.activity.getApplicationContext(), "htxq-tp", -334, null);
                    VoteController.getInstance().submitVote(activity, topicId, topic.vote.id, l);
                }
            });
        } else {
            voteLayout.setVisibility(View.GONE);
        }
    }

    /** 投票结果回调 */
    public void onEventMainThread(PostVoteResultEvent event) {
        // Only successful results with items change the vote. Result 1 marks it voted and result 2
        // sets over_time to 0; then the items and counts are replaced and the layout redrawn.
        if (event.topicId == topicId) {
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

    /**
     * clear scrolls to the top and shows the refresh spinner. hideView hides the list behind the
     * loading view. With neither flag, the views stay as they are.
     */
    private void loadWithFlags(boolean clear, boolean hideView) {
        requestTopicDetail(clear, hideView, -1, false, false);
    }

    /**
     * Loads the page that contains reviewId and leaves the views as they are.
     */
    private void loadAroundReview(int reviewId) {
        requestTopicDetail(false, false, reviewId, true, false);
    }

    /**
     * Reloads with the current filter and order and no target review, also asking for the H5 css.
     */
    private void requestTopicRefresh() {
        requestTopicDetail(false, false, -1, true, true);
    }

    /**
     * Every request gets a fresh expectedId timestamp, and handlers apply only the reply whose
     * request time matches, so an older reply arriving after a newer request is dropped. block ==
     * null tells the controller whether block data is still needed.
     */
    private void requestTopicDetail(boolean clear, boolean hideView, int reviewId, boolean aroundReview, boolean requestH5Css) {
        if (clear) {
            ViewUtils.setSelectionFromTop(listView, 0, 0);
            refreshListView.setVisibility(View.VISIBLE);
            refreshListView.setRefreshing();
            loadingView.hide();
        } else if (hideView) {
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);
        }
        expectedId = System.currentTimeMillis();
        isLoading = true;
        controller.loadTopicDetail(this, getBlockId(), topicId, userId, orderBy, filterBy, reviewId, block == null, aroundReview, requestH5Css, expectedId);
    }

    /**
     * Three guards: the page is alive, the reply carries this page's userId, and it answers the
     * latest request. Then all loading indicators are reset.
     */
    public void onEventMainThread(GetTopicDetailEvent event) {
        try {
            if (isDestroyed) {
                return;
            }
            if (event.userId != userId) {
                return;
            }
            if (expectedId != event.getRequestTime()) {
                return;
            }
            isLoading = false;
            refreshListView.onRefreshComplete();
            headerLoadingLayout.setVisibility(View.GONE);
            setLoadMoreState(0);
            hideSortLoading();
            // The block is taken from the reply only when none is known; LoginEvent clears it to
            // force a fresh one.
            if (block == null) {
                block = event.getBlock();
            }
            // A full page is 20 reviews; fewer means the end was reached.
            hasMoreComments = event.success && event.data != null && event.data.reviews != null && event.data.reviews.size() >= 20;
            // A reply without a topic, or with no block known, counts as a failure. The success
            // path binds in this order: ban state, block options, topic and video, header info,
            // comments, scroll target and view mode, ads, recommendations, vote, footer, empty
            // state, load-more text, ad monitor, auto-opened editor, link body.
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

                // Loading around a review: a full page of 20 switches to mode 2, where previous
                // pages load at the top and the content header is hidden; fewer reviews keep mode
                // 1. Example: 20 reviews gives mode 2, 12 gives mode 1.
                if (event.reviewId > 0) {
                    if (event.data.reviews.size() < 20) {
                        viewMode = 1;
                    } else {
                        viewMode = 2;
                    }
                    int topReviewPosition = findPositionByCommentId(commentList, event.reviewId);
                    if (topReviewPosition >= 0) {
                        ViewUtils.setSelectionFromTop(listView, topReviewPosition + listView.getHeaderViewsCount(), topOffset);
                    }
                } else {
                    viewMode = 1;
                    if (event.needScrollToTop() && listView.getFirstVisiblePosition() > 0) { // 若需要滚动到首屏
                        // Jumps to list position 1 with no offset, so the first header is scrolled
                        // past.
                        ViewUtils.setSelectionFromTop(listView, 1, 0);
                    }
                }
                // Ads are requested after the comments are bound. In mode 2 they are hidden, and
                // the review id lets loadAd scroll again once the ad rows are inserted.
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

                bindLinkBody(event.data.topic);
            } else {
                // A failed reply clears the comments only when the event asks for it; the empty
                // state then decides between the list and the loading view.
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

    /**
     * Sends the topic's ad monitor urls once per page; later reloads do not send them again.
     */
    private void reportAdMonitorUrls(List<String> urls) {
        if (adMonitorSent || urls == null || urls.size() == 0) {
            return;
        }
        adMonitorSent = true;
        controller.postAdUrlStatistic(urls);
    }


    /**
     * Only the first video is used. An empty url hides the player. A video layout that is already
     * showing is left untouched, so reloads do not restart playback. On mobile data, unless the
     * player was told to ignore the network, a hint replaces autoplay. Otherwise playback starts
     * 300ms later from the saved progress, unless it is already playing.
     */
    private void bindVideo(TopicModel topic) {
        if (topic != null && topic.isVideoTopic()) {
            TopicVideoModel videos = topic.videos.get(0);
            if (StringUtils.isEmpty(videos.video_url)) {
                hideVideoLayout();
                return;
            }
            if (isVideoFullScreen()) {
                return;
            }
            // 显示video layout，隐藏title bar
            showVideoLayout();
            String videoUrl = URLEncoderUtils.encodeChineseChars(videos.video_url, "UTF-8");
            videoViewInfo = new VideoViewInfo(videos.thum_pic, videoUrl, videos.time, "", "", videos.size);
            VideoViewSetInfo videoViewSetInfo = new VideoViewSetInfo(true, false, true, true, false, DeviceUtils.getDisplayWidth(activity), videoHeight);
            videoPlayer.setUpVideoInfo(0, videoPlayStatus, videoViewInfo, videoViewSetInfo, new VideoViewListener(), null);
            videoPlayer.initPlayStatues();
            videoPlayer.setShareClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    showShareDialog(true);
                }
            });

            // 非强制播放 并且网络可用 并且不在wifi下 显示流量提醒，不进行播放操作
            if (!JCMediaManager.isIgnoreNetwork && NetWorkStatusUtils.isNetworkAvailable(this) && !NetWorkStatusUtils.isWifi(this)) {
                videoPlayer.showNetChangeHint();
                return;
            }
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

    /**
     * Returns videoFullScreen, which showVideoLayout sets to true, so it is true whenever the
     * video layout is showing.
     */
    private boolean isVideoFullScreen() {
        return videoFullScreen;
    }

    /**
     * The video layout and the title bar swap places.
     */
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

    /**
     * Stores and trims the recommendations. The section stays hidden when the page was loaded
     * around a review or already holds 20 comments; refreshRecommend shows it once paging reports
     * no more.
     */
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
        if (event.reviewId > 0 || commentList.size() >= 20) {
            recommendContainer.setVisibility(View.GONE);
            return;
        }
        refreshRecommend();
    }

    /**
     * Built once per page: "all" and "floor host" tabs always, and an "image" tab only when the
     * topic supports it. The restored filter is selected on both strips and the sort label is set.
     */
    private void bindFilterTabs(TopicModel topic) {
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

    /**
     * Keeps the first allowNum items; an allowNum of 0 or less empties the list, and a null list
     * does nothing. The copy is taken before clearing because l is usually recommendList.list
     * itself. Example: 5 items with allowNum 3 keeps the first 3.
     */
    private void limitRecommendList(List<TopicRecommendModel> l, int allowNum) {
        if(l != null){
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

   
    /**
     * Requests the page after the last loaded comment's id (0 when empty) and shows the footer
     * spinner; the answer is a GetTopicCommentEvent.
     */
    private void loadNextPage() {
        if(isLoading){
            return;
        }
        isLoading = true;
        setLoadMoreState(1);
        int reviewAfter = commentList.size() == 0 ? 0 : commentList.get(commentList.size() - 1).id;
        expectedId = System.currentTimeMillis();
        controller.loadMoreComments(viewMode, true, topicId, userId, filterBy, orderBy, reviewAfter, expectedId);
    }

    /**
     * Requests the page before the first loaded comment, so commentList must not be empty; only
     * mode 2 calls it, and mode 2 is set only after a page of comments has arrived.
     * Pull-to-refresh is disabled until the answer arrives.
     */
    private void loadPreviousPage() {
        if(isLoading){
            return;
        }
        isLoading = true;
        refreshListView.setPullToRefreshEnabled(false);
        headerLoadingLayout.setVisibility(View.VISIBLE);
        expectedId = System.currentTimeMillis();
        controller.loadMoreComments(viewMode, false, topicId, userId, filterBy, orderBy, commentList.get(0).id, expectedId);
    }

    /**
     * The argument is a floor number from the jump dialog. A floor that is already loaded is
     * scrolled to, converting the position through the ad adapter when one wraps the list.
     * Otherwise the page around the floor is fetched, the feed ads are cleared, and the
     * GetTopicCommentEvent carrying floorNo does the scroll.
     */
    private void scrollToCommentPosition(int commentId) {
        try {
            int position = findFloorPosition(commentList, commentId, true);
            if (position >= 0) {
                BaseAdapter adapter = getCurrentAdapter();
                if(adapter != null && adapter instanceof FeedsAdapter){
                	listView.setSelectionFromTop(((FeedsAdapter)adapter).getRealPosition(position) + listView.getHeaderViewsCount(), topOffset);
                }else{
                	listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), topOffset);
                }
            } else {
                isLoading = true;
                expectedId = System.currentTimeMillis();
                controller.fetchJumpFloorComments(topicId, userId, commentId, orderBy, expectedId);
                CRController.getInstance().clearFeedsAD(adRequestConfig);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void showAllComments() {
        try {
            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qzxq-qb");
            filterBy = "";
            requestTopicRefresh();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * "" selects tab 0, owner tab 1 and image tab 2; any other value falls back to tab 0.
     */
    private void selectFilterTab(String filter) {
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

    /**
     * Hot order is not offered with the owner filter, so it resets to the default. When the
     * unfiltered list is scrolled more than two rows past the headers, the page tries to keep the
     * reader's place by loading around the owner's last comment at or above the last visible row.
     * Otherwise it reloads from the top.
     */
    private void showOwnerOnly() {
        try {
            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qzxq-zklz");
            if ("reviewed_hot".equals(orderBy)) {
                orderBy = "";
                updateSortLabel(orderBy, false);
            }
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

    /**
     * The same hot-order reset as owner-only, then a reload with the image filter.
     */
    private void showImageOnly() {
        try {
            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qzxq-zktp");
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

    /**
     * Ads are hidden whenever a filter other than the default is active.
     */
    private void updateLoadMoreState() {
        setNeedHideAd2(TopicDetailController.getTypeByName(filterBy) != TopicDetailController.defaultType);
    }

    /** 通过listview索引查找楼主评论 */
    private int findLastAuthorCommentId() {
        // Walks backward from the last visible row's data index and returns the first comment by
        // the topic publisher that is not marked is_appoint. Example: rows with indexes 4..9
        // visible and owner comments at 2 and 7 returns the id at 7. No match, or no comments,
        // gives -1.
        if (commentList.size() == 0) {
            return -1;
        }
        int pos = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        pos =  CRController.getInstance().convertToDataPosition(adRequestConfig, pos);
        while (pos >= 0) {
            if (pos < commentList.size()) {
                TopicDetailCommentModel comment = commentList.get(pos);
                if (!StringUtils.isEmpty(topic.publisher.id) && topic.publisher.id.equals(comment.publisher.id) && !comment.is_appoint) {
                    return comment.id;
                }
            }
            pos--;
        }
        return -1;
    }

    /**
     * Adds one placeholder character per tag, then sets span i on character i. At most one of the
     * ad, top and elite tags is used, then vote, then an empty-space spacer span. Example with
     * elite only: " " + " " + title, with the elite span on char 0 and the spacer on char 1.
     */
    private void bindTopicTitle(TopicModel topic) {
        List<Object> spanList = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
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
        for (int i = 0; i <= spanList.size() - 1; i++) {
            spannedText.setSpan(spanList.get(i), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        floorView.setText(spannedText);
    }

    /**
     * Content rendering has its own try, so a rendering failure still lets the rest of the header
     * bind.
     */
    private void bindTopicInfo(TopicModel topic) {
        try {
            bindFilterTabs(topic);

            // 显示精，顶，投标签
            bindTopicTitle(topic);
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
            

            if (!StringUtils.isEmpty(topic.guide_info)) {
                guideInfoText.setVisibility(View.VISIBLE);
                guideInfoText.setText(topic.guide_info);
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(topic.guide_info);
            } else {
                guideInfoText.setVisibility(View.GONE);
                commentCountView.setVisibility(View.GONE);
            }

            // total_review is a string; StringUtils.toInt turns it into the count the toolbar
            // shows.
            int totalComment = StringUtils.toInt(topic.total_review);
            setCommentCount(totalComment);
            nameView.setText(topic.publisher.screen_name);
            authorNameView.setText(topic.publisher.screen_name);
            if (StringUtils.isEmpty(topic.publisher.baby_info)) {
                babyDateText.setVisibility(View.GONE);
            } else {
                babyDateText.setVisibility(View.VISIBLE);
                babyDateText.setText(topic.publisher.baby_info);
            }
            updateBottomBar();
            updateUserRank(topic.publisher);
            updateAvatar(topic.publisher);
            String date = CalendarUtil.formatTopicTime(topic.published_date);
            contentText.setText(date);

            // 点赞状态、点赞数
            updatePraise(topic.has_praise == 1, topic.praise_num);
            
            bindLinkBody(topic);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }


    }

    private TextView replyTextView;

    /**
     * 话题活动
     * @param topicModel
     */
    private void showTopicActivity(TopicDetailModel topicModel) {
        // The activity row shows only when the detail has a topic_activity: a label span plus the
        // title, a 75×50dp cover, and a click that opens redirect_uri when it is not empty.
        final boolean isShow = topicModel.topic_activity != null;
        if(isShow) {
            final String title = topicModel.topic_activity.title;
            final String cover = topicModel.topic_activity.cover;
            String label = topicModel.topic_activity.label;
            final String redirectUri = topicModel.topic_activity.redirect_uri;
            IconTextSpan icon =
                    new IconTextSpan(FrameworkApplication.getContext(),R.color.tag_zhiding, label);
            icon.setTextSize(8);
            SpannableString spannableString = new SpannableString(" "+title);
            spannableString.setSpan(icon,0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activityTitleView.setText(spannableString);
            ImageLoadParams params = new ImageLoadParams();
            params.needCompress = false;// 图片缓存是否需要压缩
            params.defaultHolder = R.color.black_a;
            params.width = DeviceUtils.dip2px(this.getApplicationContext(), 75);
            params.height = DeviceUtils.dip2px(this.getApplicationContext(), 50);

            if(!TextUtils.isEmpty(cover)) {
                ImageLoader.getInstance().displayImage(this.getApplicationContext(),activityCoverView, URLEncoderUtils.encodeChineseChars(cover,"UTF-8"), params, null);
            }

            activityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(redirectUri)) {
                        QuavolixDilutions.getInstance().handleUri(redirectUri);
                        EventsUtils.getInstance().trackEvent(TopicDetailActivity.this.getApplicationContext(), "htxq-hd",-334, null);
                    }
                }
            });
            activityView.setVisibility(View.VISIBLE);
        }else {
            activityView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the header avatar at its default size and the title-bar avatar at 24dp.
     */
    private void updateAvatar(TopicUserModel user){
        if(user == null){
            return;
        }
    	UserAvatarView.Params params = new UserAvatarView.Params.Builder()
    		.setUrl(user.getUserAvatar())
    		.setVip(user.isvip == 1)
    		.build();
    	avatarView2.bind(params);

        params = new UserAvatarView.Params.Builder()
    		.setUrl(user.getUserAvatar())
    		.setVip(user.isvip == 1)
            .setSize(DeviceUtils.dip2px(activity, 24))
    		.build();
    	avatarView.bind(params);
    }

    /**
     * Taps before the topic is loaded are ignored, and so are taps on the title row while it is
     * faded out.
     */
    private void setProfileClickListener(final View target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic == null || topic.publisher == null) return;
                // alphaLayout 未显示时不响应点击
                if (target == alphaLayout && !alphaShown) {
                    return;
                }
                AnalysisClickAgent.onEvent(getApplicationContext(), "htxq-grzl");
                TopicDetailController.getInstance().showPublisherStatus(
                        StringUtils.toInt(topic.publisher.id), topic.publisher.error);
            }
        });
    }

    /**
     * Badge width is contentWidth minus the rendered name width, so a longer name leaves less room
     * for badges.
     */
    private void updateUserRank(TopicUserModel user) {
        if( user == null || StringUtils.isEmpty(user.screen_name)){
            userRankView.setVisibility(View.GONE);
        }else {
            userRankView.setVisibility(View.VISIBLE);
            int nameWidth = (int) ViewUtils.getTextWidth(nameView);
            float width = contentWidth - nameWidth;

            TopicRankContent rankContent = new TopicRankContent.Builder()
                    .isAdmin(!StringUtils.isEmpty(user.admin_icon))
                    .isBlockManager(!StringUtils.isEmpty(user.master_icon))
                    .learnMasterIcon(user.learn_master_icon)
                    .isFloorHost(true)
                    .medalModels(user.medal_list)
                    .expertName(user.expert_name)
                    .build();
            userRankView.bindContent(rankContent, width);
        }
    }

    /**
     * Counts of 10000 and up are shown in 万 using integer division: 12345 becomes "1万". Zero or a
     * negative count shows the default text.
     */
    private void setCommentCount(int count) {
        if (count <= 0) {
            commentCountText.setText(R.string.community_no_comment_default_text);
        } else if (count >= 10000) {
            commentCountText.setText(count / 10000 + "万");
        } else {
            commentCountText.setText(String.valueOf(count));
        }
    }

    private void updatePraise(boolean isPraised, int count) {
        praiseButton.setPraiseState(isPraised);
        praiseButton.setPraiseCount(count);

        toolbarPraiseButton.setPraiseCount(count);
        toolbarPraiseButton.setPraiseState(isPraised);
    }

    /**
     * Both guide bar copies always share one visibility.
     */
    private void updateBottomBar() {
        // 区块 160 或属于 tab 的区块不显示底部栏
        if (getBlockId() == 160
                || CommunityController.getInstance().containsTabId(getBlockId())) {
            footerContainer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            footerContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 设置加载更多状态
     * 0 正常状态
     * 1 正在加载
     * 2 没有更多
     * -1 加载失败
     */
    private void setLoadMoreState(int state) {
        // State -1 keeps the footer invisible while setting the failure text.
        try {
            switch (state) {
                case 0:
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText("正在加载更多...");
                    break;
                case 2:
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.INVISIBLE);
                    footerText.setText("没有更多回复啦~");
                    break;
                case -1:
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerText.setText("加载失败！");
                    break;
            }
        } catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional data
     * from it. The <var>resultCode</var> will be {@link #RESULT_CANCELED} if
     * the activity explicitly returned that, didn't return any result, or
     * crashed during its operation.
     * <p/>
     * <p/>
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     * <p/>
     * <p/>
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result is passed on to SocialService after the base class has seen it.
            SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void enterBlock() {
        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qzxq-qz");
        CommunityBlockActivity.enterActivity(this, getBlockId());
    }

    /**
     * Does nothing when no comments are loaded.
     */
    private void scrollListToTop() {
        try {
            if (commentList.size() > 0) {
            	ViewUtils.setSelectionFromTop(this.listView, 0, 0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 预览图片
     *
     * @param index
     */
    private void previewImage(int index) {
        // index == photos.size() is the trailing add cell. Other cells open the preview; a
        // deletion there removes the same index from photos and imagePaths.
        if (index == photos.size()) {
            //点击添加图片按钮
            selectPhotos();
        } else {
            List<PreviewImageModel> list = new ArrayList<PreviewImageModel>();
            for (int i = 0; i < photos.size(); i++) {
                PhotoModel model = photos.get(i);
                PreviewImageModel pModel = new PreviewImageModel();
                pModel.isLocal = false;
                pModel.url = model.Url;
                list.add(pModel);
            }
            PreviewImageActivity.enterActivity(activity, true, false, 0, list, index, new PreviewImageActivity.OnOperationListener() {
                @Override
                public void onDelete(final int index) {
                    try {
                        photos.remove(index);
                        imagePaths.remove(index);
                        photoAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

        }
    }

    /**
     * 上传图片
     */
    private void selectPhotos() {
    	// The picker may choose up to limit_reply_images minus the already uploaded prefix counted
    	// by countLoadedPhotos. Example: a limit of 9 with 2 http photos allows 7 more. Without a
    	// block nothing happens.
    	if(block == null){
    		return;
    	}
    	int count = block.limit_reply_images - countLoadedPhotos();
    	
    	PhotoConfig config = new PhotoConfig();
    	config.userId = BeanManager.getInstance().getUserId(getApplicationContext());
    	config.maxCount = count;
    	config.source = "forumReply";	// 表示从论坛选择图片
        config.setTitle("回复");


        /**
         * 满足条件时提供从待产包选择
         */
        if(photos.size() == 0 && AppPlatformUtils.isPregnancyApp() && block.open_pregnancy_album){
            // The expectant-package option is offered only before any photo is picked, in the
            // pregnancy app, for blocks that enable it. Its callback appends text to the draft and
            // adds one picture.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Callback cb = new Callback(){
                        @Override
                        public Object call(Object... args) {

                            if(args != null && args.length > 0){
                                if(!StringUtils.isEmpty(args[0].toString())){
                                    commentEdit.append(args[0].toString());
                                }
                                if(args.length > 1){
                                    if(!StringUtils.isEmpty(args[1].toString())){
                                        imagePaths.add(args[1].toString());
                                        PhotoModel photoModel = new PhotoModel();
                                        photoModel.Url = args[1].toString();
                                        photoModel.UrlThumbnail = args[1].toString();
                                        photos.add(photoModel);
                                        photoAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            return null;
                        }
                    };

                    AnalysisClickAgent.onEvent(TopicDetailActivity.this, "hf-dcb");
                    ProtocolInterpreter.getDefault().create(ICommunityPregnancyStub.class).jumpToMyExpectantPackage(TopicDetailActivity.this, cb);
                }
            };
            config.extraText = "从我的待产包选择";
            config.extraClickListener = clickListener;
        }

    	OnSelectPhotoListener selectPhotoListener = new OnSelectPhotoListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onResultSelect(List<PhotoModel> arg0) {
                // Keeps the uploaded prefix and appends the new picks in place of any earlier
                // local picks, then scrolls the grid to its end after the next layout pass.
                List<PhotoModel> temp = new ArrayList<PhotoModel>();
                int count = countLoadedPhotos();
                if (count > 0){
                    temp.addAll(photos.subList(0,count));
                }
                photos.clear();
                photos.addAll(temp);

                if (arg0 != null){
                    photos.addAll(arg0);
                }
                photoAdapter.notifyDataSetChanged();
                replyGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed == true) {
                            return;
                        }
                        replyGridView.setSelection(photoAdapter.getCount());
                    }
                });
            }

            @Override
            public void onResultSelectCompressPath(List<String> arg0) {
                // Compressed paths line up with the new picks after the prefix: with 2 uploaded
                // photos and 3 paths, paths 0..2 go to photos 2..4. imagePaths becomes the prefix
                // plus these paths.
                if (arg0 == null || arg0.size() == 0){
                    return;
                }
                int count = countLoadedPhotos();
                for(int i = 0; i < arg0.size(); i++){
                    String path = arg0.get(i);
                    PhotoModel photoModel = photos.get(i + count);
                    photoModel.UrlThumbnail = path;
                    photoModel.compressPath = path;
                }
                List<String> temp = new ArrayList<String>();
                if (count > 0){
                    temp.addAll(imagePaths.subList(0,count));
                }
                imagePaths.clear();
                imagePaths.addAll(temp);

                imagePaths.addAll(arg0);

            }
        };
        PhotoActivity.enterActivity(getApplicationContext(), photos, config, selectPhotoListener);
    }

    /**
     * A visible message box is hidden instead. Otherwise the message count is fetched and shown,
     * and the back-to-top button is re-checked because its rule depends on the box. The callback
     * expects an Object[2] whose first element is the count.
     */
    private void handleMessageBox() {
        try {
            if (getmMsgBoxRelativeLayout().getVisibility() == View.VISIBLE) {
                hideMessageBox();
                getAKeyTopView().refresh();
                return;
            }

            CommunityExtraGetter.getInstance().getMessageCount(new CommomCallBack(){
                @Override
                public void onResult(Object o) {
                    try {
                        Object[] ob = (Object[])o;
                        if(ob != null && ob.length == 2) {
                            int number = (Integer)ob[0];
                            showMessageBox(number);
                            updateBackToTopButton();
                        }
                    } catch(Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * ivRight shares. tvRight toggles notices for logged-in users on pages opened from a message.
     * The guide bar opens the block. The content row opens the editor after the permission check.
     * ivLeft goes back.
     */
    @Override
    public void onClick(View v) {
        try {
        	if (v.getId() == R.id.ivRight) {
                showShareDialog(true);
            } else if (v.getId() == R.id.tvRight){
                if(CommunityController.checkLogin(this.getApplicationContext(), true)) {
                    if(fromMessage && BeanManager.getInstance().isQuavolixNotifyOpen(getApplicationContext())) {
                        //关注
                        toggleNotice();
                    }
                }
            }else if(v.getId() == R.id.rl_topic_detail_guide_bar) {
                enterBlock();
                return;
            }else if(v.getId() == R.id.linearItem){
                try {
                    controller.checkReplyPermission(activity, block, new OnReplyListener() {
                        @Override
                        public void onResult(boolean isPermission) {
                            if (isPermission) {
                                replyTextView.performClick();
                            }
                        }
                    });
                } catch(Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return;
            }
            else if(v.getId() == R.id.ivLeft){
                onBackPressed();
            }
        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Follows when is_followup is not 1 and unfollows when it is; FollowupTopicEvent reports the
     * result.
     */
    private void toggleFollow() {
        if(!CommunityController.checkLogin(this.getApplicationContext(), true)){
            return;
        }

        controller.followupTopic(this, topicId, topic.is_followup != 1);
    }

    /**
     * isReplying blocks a second send until the callback. parentId is the last loaded comment's
     * id, or 1 when none is loaded. After a result the counts are updated, and a score toast
     * delays clearing the draft until it is dismissed. 200ms later the list refreshes, and hot
     * reviews from the result are appended unless the order is by date.
     */
    private void sendComment(){
        if(isReplying){
            ToastUtils.showToast(this, "正在回复中，请稍候");
            return;
        }

        int parentId = 1;
        int size = commentList.size();
        if(size > 0) {
            parentId = commentList.get(size - 1).id;
        }
        String content = commentEdit.getText().toString();
        isReplying = true;
        controller.submitReply(this, topicId, getBlockId(), -1, content, imagePaths,
                parentId, TopicDetailController.isDefaultTypeAndEmpty(this.filterBy, this.orderBy),
                new TopicDetailController.OnReplyListener() {
                    @Override
                    public void onReplyResult(final TopicReplyResult result) {
                        try {
                            closePanelsIfShowing();
                            if(result == null){
                                isReplying = false;
                                return;
                            }

                            topic.total_review = result.totalReview;
                            setCommentCount(StringUtils.toInt(topic.total_review));
                            topic.total_floor = result.totalFloor;
                            final String comment = commentEdit.getText().toString();

                            if(result.score > 0) {
                                addScoreToast = new AddScoreToast(TopicDetailActivity.this, result.score, new Handler(), 1000);
                                addScoreToast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        resetComposer();
                                    }
                                });
                                addScoreToast.show();
                            }else {
                                resetComposer();
                                ToastUtils.showToastRes(getApplicationContext(), R.string.post_topic_comment_success);
                            }

                            // 延迟刷新评论列表
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isDestroyed)
                                        return;
                                    refreshCommentAdapter();
                                    List<TopicDetailCommentModel> comments = result.hotReviews;
                                    if (comments != null && comments.size() > 0 && !TopicDetailController.isReviewedDate(orderBy)) {
                                        commentList.addAll(comments);
                                        refreshCommentAdapter();
                                    }
                                }
                            }, 200);

                            isReplying = false;
                        } catch(Exception e){
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onReplyError(String message, int type) {
                        isReplying = false;
                    }
                });
    }


	protected static final String FILTER_ALL = "";
	protected static final String ORDER_DEFAULT = "";
	private ProgressBar loadingProgress;

	/**
	 * 显示表情雨
	 */
	private void showEmoticonRain(String content) {
		controller.startEmoticonRain(emoticonRainView, content);
	}

	/**
	 * Offline, logged out or an empty topic returns false. Otherwise the request is sent and
	 * is_favorite flips at once; the collect events revert it on failure. Returns true so callers
	 * update their buttons.
	 */
	private boolean toggleCollect() {
		if (!NetWorkStatusUtils.isNetworkAvailable(activity)) {
			ToastUtils.showRes(activity, R.string.network_broken);
			return false;
		}
		if(!CommunityController.getInstance().ensureLoggedIn(getApplicationContext())){
			return false;
		}
		if (topic.isEmpty()) {
			ToastUtils.show(this, "帖子出错了，无法收藏哦~~");
			return false;
		}
		if (!topic.is_favorite) {
			String favoriteId = topic.id;
			controller.collectTopic(favoriteId);
		} else {
			String favoriteId = topic.id;
			controller.cancelCollectTopic(favoriteId);
		}
		topic.is_favorite = !topic.is_favorite;
		return true;
	}

	/**
	 * Ignores results for other topics. On failure a toast shows only when the result has no error
	 * message, and the favorite state reverts to not collected. On success, a first-favorite tip
	 * replaces the toast when the tip is shown.
	 */
	public void onEventMainThread(CollectTopicEvent event) {
		try {
			if (StringUtils.isEmpty(event.topicId)
					|| StringUtils.parseInt(event.topicId) != topicId) {
				return;
			}
			if (event.result == null || !event.result.isSuccess()) {
				if (event.result != null
						&& StringUtils.isEmpty(event.result
								.getErrorMsg())) {
					ToastUtils.show(this, "收藏失败");
				}
				// 如果失败
				topic.is_favorite = false;
				collectButton.setCollectState(false);
				return;
			}
			if (!FirstFavoriteController.getInstance().showTip(activity)) {
				ToastUtils.show(this, "收藏成功");
			}
			topic.is_favorite = true;
			videoPlayer.setIsCollected(true);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Mirror of the collect handler: a failure restores the collected state on the button, and a
	 * success clears it on the player too.
	 */
	public void onEventMainThread(CancelCollectTopicEvent event) {
		try {
			if (StringUtils.isEmpty(event.topicId)
					|| StringUtils.parseInt(event.topicId) != topicId) {
				return;
			}
			if (event.result == null || !event.result.isSuccess()) {
				if (event.result != null
						&& StringUtils.isEmpty(event.result
								.getErrorMsg())) {
					ToastUtils.show(this, "取消收藏失败");
				}
				// 如果失败
				topic.is_favorite = true;
				collectButton.setCollectState(true);
			} else {
				ToastUtils.show(this, "取消收藏成功");
				topic.is_favorite = false;
				videoPlayer.setIsCollected(false);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * app_id is appended to share_url at most once: only when the platform id is set and is
	 * neither "0" nor "1", and the url does not already contain it. From the top right, the dialog
	 * also gets topic actions. Delete and revert depend on deleted_status (1 none, 2 and 4 both, 3
	 * delete only) when permitted. Follow shows unless is_followup is 2.
	 */
	private void showShareDialog(final boolean fromTopRight) {
		try {
			if (topic.isEmpty()) {
				return;
			}
			TopicDetailActionParams params = null;
			final TopicModel model = topic;
			if (!TextUtils.isEmpty(BeanManager
					.getInstance().getPlatFormAppId())
					&& !BeanManager
							.getInstance().getPlatFormAppId()
							.equals("0")
					&& !BeanManager
							.getInstance().getPlatFormAppId()
							.equals("1")
					&& !StringUtils
							.isEmpty(model.share_url)
					&& !model.share_url
							.contains("&app_id=")) {
				model.share_url += "&app_id="
						+ BeanManager
								.getInstance().getPlatFormAppId();
			}
			if (fromTopRight) {
				boolean isSorted = TopicDetailController.isReviewedDate(orderBy);
				boolean isDefaultView = TopicDetailController.getTypeByName(filterBy) == TopicDetailController.defaultType
						&& !(TopicDetailController.isReviewedDate(orderBy) || TopicDetailController.isReviewedHot(orderBy));
				boolean hasDelete = false;
				boolean hasRevert = false;
				if (CommunityExtraGetter.getInstance().canDelTopic(this)) {
					if (model.deleted_status == 1) {
						// nothing, no need delete/revert the topic
					} else if (model.deleted_status == 2) {
						hasDelete = true;
						hasRevert = true;
					} else if (model.deleted_status == 3) {
						hasDelete = true;
						hasRevert = false;
					} else if (model.deleted_status == 4) {
						hasDelete = true;
						hasRevert = true;
					}
				}
				boolean hasFollow = CommunityExtraGetter.getInstance()
						.canFollowupTopic(this)
						&& model.is_followup != 2;
				params = new TopicDetailActionParams.Builder()
						.setShowFollow(hasFollow)
						.setFollowed(model.is_followup == 1)
						.setDefaultView(isDefaultView)
						.setFavorite(model.is_favorite)
						.setShowDelete(hasDelete)
						.setShowRevert(hasRevert)
						.setSorted(isSorted)
						.build();
			}
			List<TopicDetailAction> actions = CommunityShareController
					.getInstance().buildActions(params);
			BaseShareInfo shareInfo2 = new BaseShareInfo();
			// The dialog starts with an empty share info. onChoose builds the real one for the
			// chosen channel and tracks both the channel point and the general share point.
			new TopicDetailShareDialog(
					activity,
					actions,
					shareInfo2,
					new ShareTypeChoseListener() {
						@Override
						public BaseShareInfo onChoose(ShareType shareType,
								BaseShareInfo shareInfo) {
							BaseShareInfo baseShareInfo = CommunityShareController
									.getInstance().buildShareInfo(model,
											shareType);
							baseShareInfo.setLocation("003");
							String pointId = "";
							switch (shareType) {
							case WX_CIRCLES:
								pointId = "qzxq-wxpyq";
								break;
							case WX_FRIENDS:
								pointId = "qzxq-wxhy";
								break;
							case QQ_FRIENDS:
								pointId = "qzxq-qqhy";
								break;
							case QQ_ZONE:
								pointId = "qzxq-qqkj";
								break;
							case SINA:
								pointId = "qzxq-xlwb";
								break;
							// Sharing inside the community needs login and a nickname, and goes
							// through shareTopic2 with the block icon.
							case SHARE_TALK:
								pointId = "qzxq-myq";
								if (CommunityController.getInstance()
										.checkLoginAndNicknameDefault()) {
									String icon = block != null ? block.icon2
											: "";
									CommunityOperateDispatcher.getInstance()
											.shareTopic2(
													TopicDetailActivity.this,
													topic, icon, 2);
								}
								break;
							default:
								break;
							}
							if (!StringUtils.isEmpty(pointId)) {
								YouMentEventUtils.getInstance().trackClickEvent(
										activity,
										pointId,
										-323,
										fromTopRight ? "右上角分享"
												: "右下角分享");
								YouMentEventUtils.getInstance().trackClickEvent(
										activity,
										"qzxq-fx",
										-323,
										fromTopRight ? "右上角分享"
												: "右下角分享");
							}
							return baseShareInfo;
						}
					}, new TopicDetailShareDialog.TopicActionChooseListener() {
						// Follow entries toggle following, and collect entries toggle the favorite
						// and sync the bottom button. Jump opens the floor dialog and scrolls via
						// scrollToCommentPosition. Report opens the reason menu, delete opens the
						// web page, and copy url copies share_url.
						@Override
						public void onActionChosen(TopicDetailAction action) {
							if (!StringUtils.isEmpty(action
									.getTraceString())) {
								YouMentEventUtils
										.getInstance()
										.trackClickEvent(activity,
												action.getTraceString(),
												-334,
												null);
							}
							switch (action) {
							case FOLLOW:
								toggleFollow();
								return;
							case NOT_FOLLOW:
								toggleFollow();
								return;
							case COLLECT:
								if (toggleCollect()) {
									collectButton
											.setCollectState(topic.is_favorite);
								}
								YouMentEventUtils.getInstance()
										.trackClickEvent(activity, "qzxq-sc",
												-323,
												"右上角收藏");
								return;
							case NOT_COLLECT:
								if (toggleCollect()) {
									collectButton
											.setCollectState(topic.is_favorite);
								}
								YouMentEventUtils.getInstance()
										.trackClickEvent(activity, "qzxq-sc",
												-323,
												"右上角收藏");
								return;
							case JUMP:
								final TopicJumpDialog dialog = new TopicJumpDialog(
										TopicDetailActivity.this);
								dialog.setTotalFloor(topic.total_floor);
								dialog.setJumpListener(new TopicJumpDialog.OnClickListener() {
									@Override
									public void onFloorSelected(int floor) {
										scrollToCommentPosition(floor);
										dialog.dismiss();
									}
								});
								dialog.show();
								return;
							case REPORT:
								// 举报
								showReportMenu();
								return;
							case DELETE_TOPIC:
								openDeleteTopicPage();
								return;
							case COPY_TOPIC_URL:
								if (TopicDetailActivity.this.topic != null)
									controller.copyText(TopicDetailActivity.this.activity,
											TopicDetailActivity.this.topic.share_url);
							default:
								return;
							}
						}
					}).show();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * deleted_status 2 opens the page for status 2; every other status opens it for status 4. The
	 * recommend and elite flags are passed as 1 or 0.
	 */
	private void openDeleteTopicPage() {
		if(!CommunityController.getInstance().ensureLoggedIn(getApplicationContext())){
			return;
		}
		int i_isFeeds = topic.is_feeds?1:0;
		int i_isElite = topic.is_elite?1:0;
		String url="";
		if (topic.deleted_status == 2) {
			url="https://view.community.example/topictop/del?topic_id="+topic.id+"&deleted_status=2&recommend="+i_isFeeds+"&elite="+i_isElite;
		} else {
			url="https://view.community.example/topictop/del?topic_id="+topic.id+"&deleted_status=4&recommend="+i_isFeeds+"&elite="+i_isElite;
		}
		LogUtils.debug("====url="+url);
		WebViewActivity.enterActivity(context.getApplicationContext(),
				WebViewParams.newBuilder().withUrl(url)
						.withTitle("")
						.withUseWebTitle(true).withIgnoreNight(false)
						.withRefresh(false).build());


	}

	/**
	 * 请求广告
	 *
	 * @param hideAd
	 * @param commentId
	 *            需要定位到此评论的位置
	 */
	private void loadAd(boolean hideAd, final int commentId) {
		// When ads are enabled, this registers the page refresh, drops the ads from the previous
		// adapter and builds a new config for this forum and topic. Item ads are allowed only in
		// the unfiltered view. The wrapping adapter becomes listAdapter, which getCurrentAdapter
		// prefers from then on. With a target comment the list scrolls twice: now by data index,
		// and again when the ads arrive, by the list position that includes ad rows.
		if (CRController.getInstance().isDisableAD()){
			return;
		}
		CRController.getInstance().addPageRefresh(CR_ID.TOPIC_DETAIL.value(),
				hashCode());
		try {
			if (null != listAdapter && listAdapter instanceof FeedsAdapter) {
				((FeedsAdapter) listAdapter).clearAD();
			}
			adRequestConfig = new CRRequestConfig(CRBaseReqInfo.newBuilder()
					.withCr_id(CR_ID.TOPIC_DETAIL)
					.withAd_pos(CR_ID.TOPIC_DETAIL_ITEM)
					.withMode(BeanManager.getInstance().getUserIdentify(
							activity.getApplicationContext()))
					.withForum_id(StringUtils.parseInt(topic.forum_id))
					.withTopic_id(topicId)
					.withLocalKucunKey(hashCode())
					.withOnCRClickListener(new OnCRClickListener() {
						@Override
						public void onClick(CRModel ad) {
							if (!ViewUtil.interceptJump(TopicDetailActivity.this, ad)) {
								CommunityOperateDispatcher
										.getInstance()
										.handleClickAD2(
												getApplicationContext(), ad);
							}

						}
					}).build());
			adRequestConfig.setLayoutInflater(this,
					ViewFactory.from(this).getLayoutInflater());
			adRequestConfig.setListAndAdapter(listView, detailAdapter);
			adRequestConfig.setIsNeedHideAd(hideAd);
			if (null != topic) {
				adRequestConfig.setIsVideoTopic(topic.isVideoTopic());
			}
			adRequestConfig
					.setEnableBesideAD((RelativeLayout) findViewById(R.id.rl_beside_ad));
			adRequestConfig.setEnableTopicDetailHeaderAD(headerAdLayout);
			boolean enableItemAD = TopicDetailController
					.getTypeByName(filterBy) == TopicDetailController.defaultType;
			adRequestConfig.setEnableTopicDetailItemAD(enableItemAD);
			adRequestConfig.setEnableVideoAD();
			listAdapter = CRController.getInstance()
					.requestQuavolixAD(adRequestConfig, new OnCrListener() {
						@Override
						public void onComplete(
								HashMap<Integer, List<CRModel>> data) {
							if (commentId > 0) {
								// 滑到指定位置
								int oriPosition = CRController.getInstance()
										.convertToListViewPosition(
												adRequestConfig,
												findPositionByCommentId(
														commentList, commentId));
								if (oriPosition >= 0) {
									listView.setSelectionFromTop(oriPosition
											+ listView.getHeaderViewsCount(),
											topOffset);
								}
							}
						}

						@Override
						public void onFail(String msg) {
						}
					}).getBaseAdapter();
			if (commentId > 0) {
				int listPosition = findPositionByCommentId(commentList,
						commentId);
				// 滑到指定位置
				if (listPosition >= 0) {
					listView.setSelectionFromTop(listPosition
							+ listView.getHeaderViewsCount(), topOffset);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Answers to paging and floor jumps. It checks the page, userId and expectedId, then resets
	 * the loading UI. Type 1 appends a next page. Type 2 with a floorNo replaces the list around
	 * that floor; with loadMore it appends; otherwise it prepends a previous page. Totals update
	 * on success.
	 */
	public void onEventMainThread(GetTopicCommentEvent event) {
		try {
			if (event.userId != userId || isDestroyed) {
				// Ignore.
				return;
			}
			if (expectedId != event.getRequestId()) {
				return;
			}
			isLoading = false;
			headerLoadingLayout.setVisibility(View.GONE);
			refreshListView.setPullToRefreshEnabled(true);
			refreshListView.onRefreshComplete();
			setLoadMoreState(0);
			hideSortLoading();
			if (!event.success && !NetWorkStatusUtils.isNetworkAvailable(this)) {
				ToastUtils.showRes(this, R.string.network_broken);
			}
			hasMoreComments = event.success
					&& null != event.comments
					&& event.comments.size() >= 20;
			switch (event.type) {
			case 1:
				if (null != event.comments && event.comments.size() > 0) {
					// Load next page.
					commentList.addAll(event.comments);
					refreshCommentAdapter();
					setLoadMoreState(0);
				} else {
					// No more to load.
					setLoadMoreState(2);
				}

				if (!event.hasMore) {
					refreshRecommend();
				}
				break;
			case 2:
				// A jump keeps mode 2 unless the floor was deleted or fewer than 20 comments came
				// back. The nearest floor is found with findFloorPosition, and the recommendations
				// are hidden.
				if (event.floorNo > 0) {
					if (event.success) {
						viewMode = 2;
						if (null == event.comments || event.comments.size() == 0) {
							// 该评论已经被删除了
							ToastUtils
									.showRes(getApplicationContext(), R.string.topic_comment_has_been_deleted);
							viewMode = 1;
						} else {
							commentList.clear();
							commentList.addAll(event.comments);
							refreshCommentAdapter();
							if (event.comments.size() < 20) {
								viewMode = 1;
								setNeedHideAd2(false);
							} else {
								setNeedHideAd2(true);
							}
							int commentId = event.floorNo;
							int oriPosition = CRController.getInstance()
									.convertToListViewPosition(adRequestConfig,
											findFloorPosition(event.comments, commentId, false));
							if (oriPosition >= 0) {
								listView.setSelectionFromTop(oriPosition
										+ listView.getHeaderViewsCount(),
										topOffset);
							}
						}
						// 隐藏推荐区
						recommendContainer.setVisibility(View.GONE);
					}
				} else if (event.loadMore) {
					if (null != event.comments && event.comments.size() > 0) {
						commentList.addAll(event.comments);
						refreshCommentAdapter();
						setLoadMoreState(0);
					} else {
						setLoadMoreState(2);
					}
					if (!event.hasMore) {
						refreshRecommend();
					}
				} else if (event.success) {
					refreshListView.setPullToRefreshEnabled(true);
					if (null != event.comments && event.comments.size() > 0) {
						// Prepended comments push the old first comment down; scrolling to the
						// last prepended item keeps the reader near the old first comment.
						// Example: 20 prepended comments scroll to the list row for data index 19.
						commentList.addAll(0, event.comments);
						refreshCommentAdapter();
					}
					if (!event.hasMore) {
						viewMode = 1;
						setNeedHideAd2(false);
					} else {
						setNeedHideAd2(true);
					}
					if (event.comments != null && event.comments.size() > 0) {
						int listPosition = event.comments.size() - 1;
						// 滑到指定位置
						int oriPosition = CRController.getInstance()
								.convertToListViewPosition(adRequestConfig,
										listPosition);
						if (oriPosition >= 0) {
							listView.setSelectionFromTop(oriPosition
									+ listView.getHeaderViewsCount(), topOffset);
						}
					}
				}
				break;
			default:
				break;
			}
			if (event.success) {
				int totalCount = event.totalReview;
				topic.total_review = String.valueOf(totalCount);
				setCommentCount(totalCount);
				topic.total_floor = event.totalFloor;
			}
			updateCommentFooter();
			updateEmptyState();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Only the ad adapter has a hide-ads setting; a plain detail adapter is left alone.
	 */
	private void setNeedHideAd2(boolean hideAd) {
		BaseAdapter a = getCurrentAdapter();
		if (null != a && a instanceof FeedsAdapter) {
			FeedsAdapter adapter = (FeedsAdapter) a;
			adapter.setNeedHideAd(hideAd);
		}
	}

	/**
	 * Shows the section only when items exist, then runs the one-time report check.
	 */
	private void refreshRecommend() {
		if (recommendList.list.size() == 0) {
			recommendContainer.setVisibility(View.GONE);
		} else {
			recommendContainer.setVisibility(View.VISIBLE);
			loadRecommendations();
		}
	}

	/**
	 * Creates the adapter once over recommendList.list; later calls only notify it.
	 */
	private void bindRecommendList() {
		if (null == recommendAdapter) {
			recommendAdapter = new TopicRecommendAdapter(this, recommendList.list,entrance);
			recommendListView.setAdapter(recommendAdapter);
		} else {
			recommendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mode 2 hides the topic content header and mode 1 shows it; any other value leaves it
	 * unchanged.
	 */
	private void updateCommentFooter() {
		if (viewMode == 2) {
			bottomLayout.setVisibility(View.GONE);
		} else if (viewMode == 1) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	// 查找给定theFloorNo在此数组中的序列号
	private int findFloorPosition(final List<TopicDetailCommentModel> data,
			int theFloorNo, boolean shouldEquals) {
		// An exact floor gives its index; with shouldEquals, a miss gives -1. Otherwise the first
		// greater floor is returned, or else the last smaller one. Example floors [5, 8, 12]: 8
		// gives 1, 9 gives 2, 20 gives 2. An empty list gives -1.
		final int len = data.size();
		int oriPosition = -1;
		boolean found = false;
		// 先找找看equals的回复
		for (int i = 0; i < len; i++) {
			if (theFloorNo == data.get(i).floor_no) {
				return i; // 精确匹配到了
			}
		}
		if (shouldEquals) {
			return -1;
		}
		// 若不能精确匹配，则返回相邻位置
		for (int i = 0; i < len; i++) {
			if (!(data.get(i).floor_no > theFloorNo)) {
				continue;
			}
			found = true;
			oriPosition = i;
			break;
		}
		if (!found) {
			for (int i = len - 1; i >= 0; i--) {
				if (!(data.get(i).floor_no < theFloorNo)) {
					continue;
				}
				oriPosition = i;
				break;
			}
		}
		return oriPosition;
	}

	/**
	 * The ad wrapper once loadAd has produced one, else the plain detail adapter.
	 */
	private BaseAdapter getCurrentAdapter() {
		return null == listAdapter ? detailAdapter : listAdapter;
	}

	/**
	 * Reaches the detail adapter through the ad wrapper when one is present, hands it the current
	 * topic, notifies the outer adapter and binds the click callbacks again.
	 */
	private void refreshCommentAdapter() {
		try {
			TopicDetailAdapter detailAdapter;
			if (getCurrentAdapter() instanceof FeedsAdapter) {
				detailAdapter = (TopicDetailAdapter) ((FeedsAdapter) listAdapter)
						.getOrginalAdapter();
			} else {
				detailAdapter = (TopicDetailAdapter) getCurrentAdapter();
			}
			detailAdapter.setTopic(topic);
			this.getCurrentAdapter().notifyDataSetChanged();
			bindClickCallbacks(detailAdapter);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

    private int currentIndex;

    private TextView babyInfoAndKgItemView;
    private TextView noAnswerText;

    /**
     * 点击回调
     */
    private void bindClickCallbacks(TopicDetailAdapter adapter) {
        // A comment tap copies the topic data into the comment and opens its detail page; a long
        // tap opens the comment menu.
        adapter.setClickCallback(new TopicDetailAdapter.IClickCallback() {

            @Override
            public void onCommentClick(TopicDetailCommentModel comment, int position, boolean focus) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                        this, "onItemClick", new Object[]{comment, new Integer(position), new Byte(focus ? (byte) 1 : (byte) 0)},
                        "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                            this, "onItemClick", new Object[]{comment, new Integer(position), new Byte(focus ? (byte) 1 : (byte) 0)},
                            "V");
                    return;
                }
                if (comment != null && comment.publisher != null) {
                    try {
                        AnalysisClickAgent.onEvent(TopicDetailActivity.this.activity.getApplicationContext(), "qzxq-plxq");
                        comment.fillTopicData(topic);
                        TopicCommentDetailModel detailModel = new TopicCommentDetailModel(comment, comment.references);
                        TopicCommentDetailActivity.enterActivity(TopicDetailActivity.this.activity, detailModel,
                                position, focus);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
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
                    controller.showCommentMenu(TopicDetailActivity.this.activity, comment, userId);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$50",
                        this, "onItemLongClick", null, "V");
            }
        });
    }

    /**
     * Reads the blocked flag on a worker task and sets the text button when it finishes: blocked
     * shows 重新通知 with isNoticeOn true, otherwise 取消通知 with false. The more icon hides either way.
     */
    private void loadNoticeState() {
        try {
            ThreadUtil.executeTask(TopicDetailActivity.this.getApplicationContext(), "",
                    new ThreadUtil.ITasker() {

                        @Override
                        public Object onExcute() {
                            return CommunityCacheManager.getInstance().isTopicBlocked(
                                    TopicDetailActivity.this.getApplicationContext(),
                                    TopicDetailActivity.this.topicId);
                        }

                        @Override
                        public void onFinish(Object object) {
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
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 话题通知开关
     */
    private void toggleNotice() {
        // Does nothing for logged-out users. When isNoticeOn is true push is reopened; otherwise
        // it is closed for this topic and block.
        if (!CommunityController.getInstance().ensureLoggedIn(getApplicationContext())) {
            return;
        }
        if (isNoticeOn) {
            CommunityController.getInstance().openTopicPush(this, topicId);
        } else {
            CommunityController.getInstance().closeTopicPush(this, getBlockId(), topicId);
        }
    }


    /**
     * 重新打开话题通知
     *
     * @param openTopicPushEvent
     */
    public void onEventMainThread(OpenTopicPushEvent openTopicPushEvent) {
        // A success switches the button to 取消通知 and sets isNoticeOn false. A failure toasts only
        // when no error message came back.
        try {
            if (openTopicPushEvent.userId == topicId) { // openTopicPush posts the topic id it was given
                if (openTopicPushEvent.result.isSuccess()) {
                    ToastUtils.showToast(this, "重新开启通知成功");
                    isNoticeOn = false;
                    moreIcon.setVisibility(View.GONE);
                    headerTitleText.setVisibility(View.VISIBLE);
                    headerTitleText.setText("取消通知");
                } else {
                    if (StringUtils.isNull(openTopicPushEvent.result.getErrorMsg())) {
                        ToastUtils.showToast(this, "重新开启通知失败");
                    }
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 话题被删除
     *
     * @param event
     */
    public void onEventMainThread(TopicDeletedEvent event) {
        // The first recommended topic with that id is removed and the list is trimmed again. If
        // the deleted topic is this page's, a deleted message shows and the page finishes 500ms
        // later unless it is already destroyed.
        if (recommendList.list != null && recommendList.list.size() > 0 && recommendAdapter != null) {
            for (TopicRecommendModel model : recommendList.list) {
                if (String.valueOf(event.topicId).equals(model.id)) {
                    recommendList.list.remove(model);
                    break;
                }
            }
            limitRecommendList(recommendList.list, recommendList.num);
            bindRecommendList();
            refreshCommentAdapter();
        }
        if (topicId == event.topicId) {
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setContent(this, 20200001, activity.getString(R.string.topic_has_been_deleted));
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
        // A success switches the button to 重新通知 and sets isNoticeOn true; a failure toasts only
        // when no error message came back.
        try {
            if (closeTopicPushEvent.userId == topicId) { // closeTopicPush posts the topic id it was given
                if (closeTopicPushEvent.result.isSuccess()) {
                    ToastUtils.showToast(this, "取消通知成功");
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
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Back first closes the editor panels; the page goes back only when none was open.
     */
    @Override
    public void onBackPressed() {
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
        // Shown once the last visible row is more than four rows past the headers, and only while
        // neither the edit bar nor the message box is showing.
        boolean showBackToTop = false;
        if (listView.getLastVisiblePosition() > listView.getHeaderViewsCount() + 4) {
            if (!watchLayout.isShowEditBar() && getmMsgBoxRelativeLayout().getVisibility() != View.VISIBLE) {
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
        // Mode 2 always pins the filter bar and hides the guide bar. Otherwise, with the bottom
        // tab container visible, the pinned filter bar appears once the list is past the first
        // row. At the top, the floating guide bar follows the header copy with margin = header
        // bottom − guide height; for example 30 − 48 = −18 moves it partly out of view.
        if (isDestroyed || listView == null || listView.getChildCount() == 0) {
            return;
        }
        if (viewMode == 2) {
            bottomBar.setVisibility(View.GONE);
            filterSortBar.setVisibility(View.VISIBLE);
            return;
        }

        if (bottomTabContainer.getVisibility() == View.VISIBLE) {
            if (listView.getFirstVisiblePosition() >= 1) {
                filterSortBar.setVisibility(View.VISIBLE);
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
            // Without the bottom tab container, the floating guide bar shows once the list is past
            // the first row, or once the header copy's top has scrolled above the list top.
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

    /**
     * A smooth scroll, then an exact jump 200ms later that settles on row 0.
     */
    private void scrollToTop() {
        if (listView.getCount() > 0) {
            listView.smoothScrollToPositionFromTop(0, 0);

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
        // Finishes only when the closed block is this topic's block.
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

        // Reloads from the top when this topic is among the deleted ids; topicIds holds string ids
        // compared with topic.id.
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
        // Removes the first comment with that id; the loop ends right after the removal.
        if (event.reviewId > 0 && commentList.size() > 0) {
            Iterator<TopicDetailCommentModel> iterator = commentList.iterator();
            while (iterator.hasNext()) {
                TopicDetailCommentModel mCommentModel = iterator.next();
                if (mCommentModel.id == event.reviewId) {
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
        if (event.topicIds != null && event.topicIds.contains(String.valueOf(topicId))) {
            // TopicDetailController posts the follow state second (isCancel) and the success third
            // (isFollowupAction).
            if (event.isFollowupAction) {
                topic.is_followup = event.isCancel ? 1 : 0;

                // 更新关注状态
                updateFollowup(event.isCancel, !event.isCancel);
            }
        }
    }

    /**
     * Does nothing when logged out or without a topic. When is_followup is not 1, it continues
     * only for (false, true). Traces: FollowupTopicEvent with isCancel true sets is_followup to 1
     * and calls (true, false), which sends status true. isCancel false sets 0 and calls (false,
     * true), which sends false. onDestroy's (false, false) sends false only for followed topics.
     */
    private void updateFollowup(final boolean isFollow, boolean isLast) {
        if (!CommunityController.isLoggedIn(this)) {
            return;
        }
        if (topic == null) {
            return;
        }
        if (topic.is_followup != 1) {
            if (!isFollow && isLast) {
            } else {
                return;
            }
        }
        if (isFollow) {
            controller.sendTopicStatus(this, true, topicId);
        } else {
            controller.sendTopicStatus(this, false, topicId);
        }
    }

    /**
     * 登录
     *
     * @param loginEvent
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        // Clearing the block makes the reload fetch block data again after the login.
        block = null;
        loadWithFlags(false, true);
    }

    /**
     * Returns 0 while no block is known.
     */
    private int getBlockId() {
        if (block == null) {
            return 0;
        }
        return block.id;
    }

    /**
     * An exact id gives its index. A miss means the comment is gone: the first miss per page posts
     * the delete event, notifies messages and shows a toast. Then the first larger id is returned,
     * else size − 1. Example ids [10, 15, 30]: 20 gives 2, 40 gives 2. An empty list gives −1.
     */
    public int findPositionByCommentId(List<TopicDetailCommentModel> list, int thisCommendId) {
        int size = list.size();
        //如果在集合中找到返回下标
        for (int i = 0; i < size; i++) {
            if (thisCommendId == list.get(i).id) {
                return i;
            }
        }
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
        // A successful reply made elsewhere adds one to the topic total and to the toolbar count.
        if (event.getTopicId() != topicId || topic == null) {
            return;
        }
        if (event.getReplyModel() != null && event.isSuccess()) {
            // 回复评论成功，toolbar总评论数加1
            setCommentCount(StringUtils.toInt(topic.total_review) + 1);
            topic.total_review = String.valueOf(StringUtils.toInt(topic.total_review) + 1);
        }
    }

    /**
     * Set once the deleted-comment notice has been sent, so findPositionByCommentId sends it at
     * most once per page.
     */
    private boolean mIsShowdeletedComment;

    /**
     * 评论数据变化后同步到列表
     */
    public void onEventMainThread(SyncTopicDetailCommentEvent event) {
        // Replaces the first comment with the matching id with the updated model.
        if (event.getTopicId() != topicId || event.getCommentModel() == null) {
            return;
        }
        for (int i = 0; i < commentList.size(); i++) {
            TopicDetailCommentModel model = commentList.get(i);
            if (model.id == event.getCommentId()) {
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
        // Finishes the page 300ms later unless it is already destroyed.
        if (event.getTopicId() == topicId) {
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
        // Counts only the leading entries with http urls; these are the pictures treated as
        // uploaded. Example: [http, http, local, http] gives 2.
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


    /**
     * Matches both http and https urls.
     */
    private boolean isHttpUrl(String url) {
        return !StringUtils.isNull(url) && url.startsWith("http");
    }

    /**
     * 进入全屏 播放视频前
     */
    private void openFullScreenVideo() {
        // Records the inline player's position, then stops and releases it. The full-screen
        // activity continues from that position with the topic title, and its share button opens
        // the top-right share dialog.
        EventBus.getDefault().post(new JumpToFullEvent(videoPlayer.getPosition(), videoPlayStatus.uniqueVideoListId));
        videoPlayStatus.changeVideoPlayStatus(false, true, false, false);
        videoPlayer.stopAndRelease(false, false, false);
        videoPlayer.changeJumpToFull(true);
        videoViewInfo.title = topic.title;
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


    /**
     * 点赞话题
     */
    public void onEventMainThread(PraiseTopicEvent event) {
        // Handles praise changes made elsewhere. It acts only on unhandled events for this page,
        // and only when the local state still equals the event's state before the change; then the
        // state and count flip. An unpraised toolbar button shows a count of 0.
        if (event.getUserId() != userId || isDestroyed || topic == null) {
            return;
        }
        if (!event.isHandled()) {
            if ((topic.has_praise == 1) != event.isPraiseBefore()) {
                return;
            }
            if (topic.has_praise == 1) {
                topic.has_praise = 0;
                topic.praise_num--;
            } else {
                topic.has_praise = 1;
                topic.praise_num++;
            }
            praiseButton.setPraiseState(topic.has_praise == 1);
            praiseButton.setPraiseCount(topic.praise_num);
            if (topic.has_praise == 1) {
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
        // Flips the matching comment's praise only when its state equals the before state. The
        // adapter is notified either way, and the loop stops at the first match.
        if (event.getUserId() != userId) {
            return;
        }
        if (!event.isHandled()) {
            for (TopicDetailCommentModel item : commentList) {
                if (item.id == event.getCommentId()) {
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

    /**
     * 统计参数
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        // Adds the topic id and a fixed data type; isTTQ marks pages opened from
        // CommunityFeedFragment.
        HashMap<String, Object> localHashMap = super.buildGaExtra();
        localHashMap.put("dataId", String.valueOf(topicId));
        localHashMap.put("dataType", "1");
        if (CommunityFeedFragment.class.getSimpleName().equals(fromSource)) {
            localHashMap.put("isTTQ", "1");
        }
        return localHashMap;
    }
}
