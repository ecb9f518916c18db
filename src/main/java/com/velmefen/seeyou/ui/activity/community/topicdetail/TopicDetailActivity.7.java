package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityShareController;
import com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog;
import com.velmefen.seeyou.ui.activity.community.dialog.TopicJumpDialog;
import com.velmefen.seeyou.ui.activity.community.event.CancelCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.views.CollectButton;
import com.velmefen.seeyou.ui.activity.community.views.EmoticonRainView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.controller.FirstFavoriteController;
import com.oblatia.period.base.widget.CommonVideoPlayer;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子详情
 *
 */
public class TopicDetailActivity extends PeriodBaseActivity implements
		View.OnClickListener {

	/**
	 * An empty string means no filter or the default order. Non-empty values select a specific
	 * filter or sort.
	 */
	protected static final String FILTER_ALL = "";
	protected static final String FILTER_OWNER = "owner";
	protected static final String FILTER_IMAGE = "image";
	protected static final String ORDER_DEFAULT = "";
	protected static final String ORDER_REVIEWED_DATE = "reviewed_date";

	private RelativeLayout bottomBar;
	private PullToRefreshListView refreshListView; // 下拉刷新控件
	private ListView listView; // 评论列表
	private BaseAdapter listAdapter;

	private LoaderImageView coverImage;
	private LinearLayout bottomLayout;
	private CollectButton collectButton;// 收藏按钮

	// 点赞相关
	private PraiseButton praiseButton;
	private TextView floorView;
	private UserAvatarView avatarView;
	private TextView authorView;
	private TextView timeView;
	private RelativeLayout actionLayout;
	private ProgressBar loadingProgress;

	// 底部推荐
	private View recommendContainer;// 推荐文章容器
	private LinearListView recommendListView;// 推荐文章LIST
	private TextView commentCountView;
	@ActivityProtocolExtra(value = "topicID")
	private int topicId; // 帖子 ID
	@ActivityExtra(value = "becomeFirstResponder")
	boolean becomeFirstResponder = false;

	@ActivityProtocolExtra(value = "entrance")
	private int entrance = 0;

	boolean fromRightTop = false;

	private BlockModel block; // 所属版块信息
	private long userId;
	private long expectedId; // 期望的请求 ID
	private boolean isLoading = false;
	private boolean isDestroyed = false;

	private TopicDetailController controller;
	private CommonVideoPlayer videoPlayer;

	private TopicDetailAdapter detailAdapter; // 评论列表适配器
	private TopicRecommendAdapter recommendAdapter;// 推荐适配器

	private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();// 评论数据
	private final TopicRecommendListModel recommendList = new TopicRecommendListModel();

	private Activity activity;

	// ===== 帖子数据 =====
	private TopicModel topic = new TopicModel();

	private RelativeLayout headerAdLayout;
	private int topOffset;

	private int viewMode = 1;
	private String orderBy = "";
	private String filterBy = "";
	private boolean hasMoreComments = false;

	private LinearLayout headerLoadingLayout;// 首次打开加载动画
	private EmoticonRainView emoticonRainView;

	private RelativeLayout bottomLayout2;
	private TextView bottomUriNameText;

	/**
	 * 显示表情雨
	 */
	private void showEmoticonRain(String content) {
		controller.startEmoticonRain(emoticonRainView, content);
	}

	private boolean toggleCollect() {
		// Checks run in order: network, login, then topic data. Each failure leaves is_favorite
		// untouched.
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
		// The flag is flipped before the server answers. The collect and cancel event handlers
		// restore it on failure. The method returns true only when a request was actually sent, so
		// callers sync the button only then.
		topic.is_favorite = !topic.is_favorite;
		return true;
	}

	public void onEventMainThread(CollectTopicEvent event) {
		try {
			// Events for other topics are ignored. The string id is parsed and compared with this
			// page's int topicId.
			if (StringUtils.isEmpty(event.topicId)
					|| StringUtils.parseInt(event.topicId) != topicId) {
				return;
			}
			// On failure the favorite state and button revert to not collected. A generic toast is
			// shown only when the result carries no error message of its own.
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
			if (!FirstFavoriteController.getInstance().handleFirstFavorite(activity)) {
				ToastUtils.show(this, "收藏成功");
			}
			topic.is_favorite = true;
			videoPlayer.setIsCollected(true);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void onEventMainThread(CancelCollectTopicEvent event) {
		try {
			if (StringUtils.isEmpty(event.topicId)
					|| StringUtils.parseInt(event.topicId) != topicId) {
				return;
			}
			// On failure the favorite state and button revert to collected. The generic toast is
			// shown only when the result has no error message.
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

	private void showShareDialog(final boolean fromTopRight) {
		try {
			if (topic.isEmpty()) {
				return;
			}
			TopicDetailActionParams params = null;
			// model is the same object as topic, so appending app_id below changes topic.share_url
			// itself. The contains check keeps repeated dialogs from appending it twice.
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
				boolean isSorted = TopicDetailController.isSorted(orderBy);
				boolean isDefaultView = TopicDetailController.getFilterType(filterBy) == TopicDetailController.defaultType
						&& !TopicDetailController.isOrderChanged(orderBy);
				boolean hasDelete = false;
				boolean hasRevert = false;
				if (CommunityExtraGetter.getInstance().canManageTopic(this)) {
					// Management options depend on deleted_status. A value of 1 shows neither
					// option. Values 2 and 4 show delete and revert. A value of 3 shows delete
					// only. Any other value shows neither.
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
				// Follow is hidden when is_followup is 2. A value of 1 means the topic is already
				// followed.
				boolean hasFollow = CommunityExtraGetter.getInstance()
						.canFollowTopic(this)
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
								YouMentEventUtils.getInstance().onEvent(
										activity,
										pointId,
										-323,
										fromTopRight ? "右上角分享"
												: "右下角分享");
								YouMentEventUtils.getInstance().onEvent(
										activity,
										"qzxq-fx",
										-323,
										fromTopRight ? "右上角分享"
												: "右下角分享");
							}
							return baseShareInfo;
						}
					}, new TopicDetailShareDialog.TopicActionChooseListener() {
						@Override
						public void onActionChosen(TopicDetailAction action) {
							if (!StringUtils.isEmpty(action
									.getTraceString())) {
								YouMentEventUtils
										.getInstance()
										.onEvent(activity,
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
							// Both collect actions just toggle the current state. The button is
							// updated only if a request was sent.
							case COLLECT:
								if (toggleCollect()) {
									collectButton
											.setCollectState(topic.is_favorite);
								}
								YouMentEventUtils.getInstance()
										.onEvent(activity, "qzxq-sc",
												-323,
												"右上角收藏");
								return;
							case NOT_COLLECT:
								if (toggleCollect()) {
									collectButton
											.setCollectState(topic.is_favorite);
								}
								YouMentEventUtils.getInstance()
										.onEvent(activity, "qzxq-sc",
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

	private void openDeleteTopicPage() {
		if(!CommunityController.getInstance().ensureLoggedIn(getApplicationContext())){
			return;
		}
		int i_isFeeds = topic.is_feeds?1:0;
		int i_isElite = topic.is_elite?1:0;
		String url="";
		// A deleted_status of 2 is passed through unchanged. Every other status is sent as 4. The
		// recommend and elite flags are encoded as 1 or 0.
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

	private CRRequestConfig adRequestConfig;

	/**
	 * 请求广告
	 *
	 * @param hideAd
	 * @param commentId
	 *            需要定位到此评论的位置
	 */
	private void loadAd(boolean hideAd, final int commentId) {
		if (CRController.getInstance().isDisableAD()){
			return;
		}
		// Registered under this activity's hashCode, the same key used as the local inventory key
		// below.
		CRController.getInstance().addPageRefresh(CR_ID.TOPIC_DETAIL.value(),
				hashCode());
		try {
			// Ads from an earlier request are cleared before the wrapper adapter is rebuilt.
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
			// In-list ads are enabled only in the default filter, not in owner-only or image-only
			// views.
			boolean enableItemAD = TopicDetailController
					.getFilterType(filterBy) == TopicDetailController.defaultType;
			adRequestConfig.setEnableTopicDetailItemAD(enableItemAD);
			adRequestConfig.setEnableVideoAD();
			// From here on, listAdapter is the ad-wrapping adapter rather than detailAdapter.
			listAdapter = CRController.getInstance()
					.requestQuavolixAD(adRequestConfig, new OnCrListener() {
						@Override
						public void onComplete(
								HashMap<Integer, List<CRModel>> data) {
							// Ads inserted into the list shift comment rows, so the scroll to the
							// target comment is repeated once ads arrive. The scroll below runs
							// immediately with the raw position.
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

	public void onEventMainThread(GetTopicCommentEvent event) {
		try {
			// Replies for another user, or arriving after destroy, are dropped before any loading
			// state is touched.
			if (event.userId != userId || isDestroyed) {
				// Ignore.
				return;
			}
			// Only the reply to the most recent request is applied. An older reply arriving late
			// would otherwise append or replace comments out of order.
			if (expectedId != event.getRequestId()) {
				return;
			}
			isLoading = false;
			headerLoadingLayout.setVisibility(View.GONE);
			refreshListView.i();
			setLoadMoreState(0);
			hideSortLoading();
			if (!event.success && !NetWorkStatusUtils.isNetworkAvailable(this)) {
				ToastUtils.showRes(this, R.string.network_broken);
			}
			// A full page of 20 comments means more may follow. A short or failed page ends
			// paging.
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
				if (event.floorNo > 0) {
					if (event.success) {
						// A successful jump that returns no comments means the target comment is
						// gone, so the normal mode is restored.
						viewMode = 2;
						if (null == event.comments || event.comments.size() == 0) {
							// 该评论已经被删除了
							ToastUtils
									.showRes(getApplicationContext(), R.string.topic_comment_has_been_deleted);
							viewMode = 1;
						} else {
							// Jumping to a floor replaces the whole list and switches to viewMode
							// 2, which hides the bottom layout. If fewer than 20 comments come
							// back, the tail is fully loaded, so the view returns to mode 1 and
							// ads are shown again.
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
							// The data index is mapped through the ad config to a ListView row,
							// because inserted ads shift rows. Header views are then added on top.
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
						setLoadMoreState(2);
					} else {
						setLoadMoreState(0);
					}
					if (!event.hasMore) {
						refreshRecommend();
					}
				} else if (event.success) {
					refreshListView.setPullToRefreshEnabled(true);
					if (null != event.comments && event.comments.size() > 0) {
						// Earlier comments are prepended, so the list is then scrolled to the last
						// inserted item. This keeps the comment that was on top in place. For
						// example, 20 prepended rows select index 19 plus the header count.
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
			// Totals are taken only from successful replies, so a failed request keeps the last
			// known counts.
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
	 * This has no effect unless the current adapter is the ad-wrapping FeedsAdapter.
	 */
	private void setNeedHideAd2(boolean hideAd) {
		BaseAdapter a = getCurrentAdapter();
		if (null != a && a instanceof FeedsAdapter) {
			FeedsAdapter adapter = (FeedsAdapter) a;
			adapter.setNeedHideAd(hideAd);
		}
	}

	private void refreshRecommend() {
		// The recommendation area is shown, and its data loaded, only when there are
		// recommendations.
		if (recommendList.list.size() == 0) {
			recommendContainer.setVisibility(View.GONE);
		} else {
			recommendContainer.setVisibility(View.VISIBLE);
			loadRecommendations();
		}
	}

	private void bindRecommendList() {
		if (null == recommendAdapter) {
			recommendAdapter = new TopicRecommendAdapter(this, recommendList.list,entrance);
			recommendListView.setAdapter(recommendAdapter);
		} else {
			recommendAdapter.notifyDataSetChanged();
		}
	}

	private void updateCommentFooter() {
		// viewMode 2 is the floor-jump view and hides the bottom layout. Mode 1 shows it. Other
		// values leave the layout unchanged.
		if (viewMode == 2) {
			bottomLayout.setVisibility(View.GONE);
		} else if (viewMode == 1) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	// 查找给定theFloorNo在此数组中的序列号
	private int findFloorPosition(final List<TopicDetailCommentModel> data,
			int theFloorNo, boolean shouldEquals) {
		// Finds the index of the comment whose floor_no equals theFloorNo. If there is no exact
		// match and shouldEquals is false, it falls back to the first comment with a higher floor,
		// and otherwise to a lower floor found by scanning back from the end. For example, floors
		// [3, 5, 8] with target 6 give index 2 (floor 8). An empty list gives -1.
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
			// This pass assumes the list is in ascending floor order, so the first higher floor is
			// the nearest one after the missing floor.
			if (!(data.get(i).floor_no > theFloorNo)) {
				continue;
			}
			found = true;
			oriPosition = i;
			break;
		}
		if (!found) {
			for (int i = len - 1; i > 0; i--) {
				if (!(data.get(i).floor_no < theFloorNo)) {
					continue;
				}
				oriPosition = i;
				break;
			}
		}
		return oriPosition;
	}

	private BaseAdapter getCurrentAdapter() {
		// The ad wrapper is used once loadAd has installed it. Otherwise the plain comment adapter
		// is used.
		return null == listAdapter ? detailAdapter : listAdapter;
	}

	private void refreshCommentAdapter() {
		try {
			TopicDetailAdapter detailAdapter;
			if (getCurrentAdapter() instanceof FeedsAdapter) {
				// The TopicDetailAdapter is unwrapped to receive the topic. The notify call goes
				// to the outer adapter so ad positions are recomputed too.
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

}
