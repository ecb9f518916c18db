package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.TopicLinkModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButtonForToolBar;
import com.velmefen.seeyou.ui.activity.community.views.SlidingTabStrip;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.velmefen.seeyou.ui.activity.community.views.VoteLayout;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class TopicDetailActivity extends PeriodBaseActivity implements
		View.OnClickListener {

	// 自动获得焦点
	@ActivityExtra("becomeFirstResponder")
	boolean becomeFirstResponder = false;

	protected static final String ownerKey = "owner";

	protected static final String imageKey = "image";

	protected static final String emptyKey = "";

	protected static final String reviewedDateKey = "reviewed_date";

	private Activity activity;

	boolean fromRightTop = false;

	private PullToRefreshListView refreshListView;
	private ListView listView;

	private BaseAdapter listAdapter;

	private TopicDetailAdapter detailAdapter;

	/**
	 * Final because the adapter keeps this same list instance.
	 */
	private final List<TopicDetailCommentModel> commentList = new ArrayList<TopicDetailCommentModel>();

	private final TopicRecommendListModel recommendList = new TopicRecommendListModel();

	private boolean isDestroyed = false;

	private TopicDetailController controller;

	private long userId;

	private TopicModel topic = new TopicModel();
	/**
	 * 1 by default. Mode 2 hides the topic content block in the header.
	 */
	private int viewMode = 1;// 浏览模式
	/**
	 * An empty string means the default order.
	 */
	private String orderBy = "";// 排序
	/**
	 * An empty string means no filter is applied.
	 */
	private String filterBy = "";// 筛选
	private boolean isBanned = false;// 用户是否被封号

	/**
	 * Gates paging in onGetView and is set to false as soon as a page load starts.
	 */
	private boolean hasMoreComments = false;// 是否有更多的评论

	private CRRequestConfig adRequestConfig;

    private VoteLayout voteLayout;

	private TextView headerTitleText;

    private LinearLayout alphaLayout;

	private UserAvatarView titleAvatarView;

	private TextView titleNameText;

	private ObjectAnimator fadeAnimator;

	private void initHeaderViews() {
		try {
			View headerTopView = ViewFactory.from(activity).getLayoutInflater()
					.inflate(R.layout.header_topic_detail_main, null);

			bottomLayout = (LinearLayout) headerTopView.findViewById(R.id.ll_topic_content_header);
			if (viewMode == 2) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			praiseButton = (PraiseButton) headerTopView.findViewById(R.id.btn_praise);
			praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
				@Override
				public boolean onClick(boolean has_praise) {
					// When onMethodEnter returns true, the handler body is skipped and
					// onIntercept's result is returned instead. Every other return path calls
					// onMethodExit first, so any new early return must do the same.
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
							this, "onClick", new Object[]{new Byte(has_praise ? (byte) 1 : (byte) 0)}, "Z")) {
						return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
								this, "onClick", new Object[]{new Byte(has_praise ? (byte) 1 : (byte) 0)}, "Z");
					}
					// Returns false on every path that skips the praise request, and true only
					// after the request has been sent.
					if (isBanned) {
						ToastUtils.showToast(CalendarUtil.context, "您已被封号，无法点赞哦");
						AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$18",
								this, "onClick", null, "Z");
						return false;
					} else {
						if (NetWorkStatusUtils.isNetworkConnected(activity)) {
							YouMentEventUtils
									.getInstance()
									.onEvent(activity.getApplicationContext(),
											"htxq-htdz",
											-334,
											null);

							if (CommunityController
									.getInstance()
									.shouldCheckNickname(activity)) {
								// The empty branch is intended: the praise goes ahead only when
								// checkCircleNickname returns true. Otherwise the click is
								// dropped.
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
							// The local state and count change before the server call, so the
							// header button and the toolbar button show the new value at once.
							// Unliking lowers praise_num by one with no floor.
							topic.has_praise = (has_praise);
							if(has_praise){
								topic.praise_num++;
							}else {
								topic.praise_num--;
							}
							toolbarPraiseButton.setPraiseCount(topic.praise_num);
                            toolbarPraiseButton.setPraiseState(true);
							// The topic and publisher ids are strings converted with
							// StringUtils.toInt before they are sent.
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

			avatarView = (UserAvatarView) headerTopView.findViewById(R.id.user_avatar_view);
			setProfileClickListener(avatarView);

			userRankView = (TopicUserRankView) headerTopView.findViewById(R.id.tv_user_rank);

			contentText = (TextView) headerTopView.findViewById(R.id.tvTime);

			collectLabelView = (TextView) headerTopView.findViewById(R.id.tvReplyCount);

			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its intrinsic minimum size first.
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
						// Only link type 0 is opened as a URI; any other type shows an update tip.
						// A null link_body throws here, and the catch only prints it.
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
			bottomLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$20",
							this, "onClick", new Object[]{v}, "V")) {
						AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$20",
								this, "onClick", new Object[]{v}, "V");
						return;
					}
					// Unlike the action row, this handler checks for null and shows the server's
					// error text in place of opening the link.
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
			coverImage = (LoaderImageView) headerTopView.findViewById(R.id.iv_pregnancy_bottom_uri);
			authorView = (TextView) headerTopView.findViewById(R.id.tv_pregnancy_bottom_uri_title);
			timeView = (TextView) headerTopView.findViewById(R.id.tv_pregnancy_bottom_uri_desc);
			activityTitleView = (TextView) headerTopView.findViewById(R.id.text_view_1);
			activityCoverView = (LoaderImageView) headerTopView.findViewById(R.id.loader_view);
			activityView = (View) headerTopView.findViewById(R.id.linearlayout_1);
			// Headers appear in the order they are added: content, then the filter/sort bar, the
			// loading row and the no-comment tip.
			listView.addHeaderView(headerTopView);

			/**筛选、排序 */
			View headerView =
					ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.header_topic_detail_filter_order_bar, null);
			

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
			headerLoadingLayout = (LinearLayout) headerLoadingView.findViewById(R.id.ll_header_loading);
			// The loading row and the no-comment tip start hidden and are shown later depending on
			// the comment state.
			headerLoadingLayout.setVisibility(View.GONE);
			listView.addHeaderView(headerLoadingView);

			/** 没有评论 **/
			View noCommentHeaderView =
					ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.header_community_no_comment_tips, null);
			emptyCommentView = (TextView) noCommentHeaderView.findViewById(R.id.tv_no_comment_tips);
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

	private void setTabClickListener(final SlidingTabStrip filterStrip) {
		filterStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
			@Override
			public boolean onClick(int position) {
				if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
						this, "onClick", new Object[]{new Integer(position)}, "Z")) {
					return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$22",
							this, "onClick", new Object[]{new Integer(position)}, "Z");
				}
				// Tapping the tab that is already selected does nothing and returns false.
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
						// The loading bars are shown before the reload starts. Tab positions map
						// as 0 all comments, 1 owner only, 2 images only; any other position only
						// shows the loading bars.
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
	
	private void showSortLoading() {
		// Both the header bar and the bottom toolbar have a progress bar, and the two are always
		// toggled together.
		commentLoadingBar.setVisibility(View.VISIBLE);
		bottomProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideSortLoading(){
		commentLoadingBar.setVisibility(View.GONE);
		bottomProgressBar.setVisibility(View.GONE);
	}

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
				// The dialog is anchored to whichever sort icon is on screen: the bottom toolbar's
				// icon when that bar is visible, otherwise the header's.
				if (bottomTabContainer.getVisibility() == View.VISIBLE) {
					anchor = bottomImageView;
				} else {
					anchor = sortIconView;
				}
				// The fourth argument is true only when no filter is applied, that is, when
				// filterBy is empty.
				new TopicDetailSortDialog(activity, anchor, orderBy, "".equals(filterBy), new TopicDetailSortDialog.OnSelectListener() {
					@Override
                    public void onSelect(String sortType) {
						// Choosing the current sort again does nothing. A null sortType keeps the
						// old orderBy but still reloads.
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

                        // Only the three known orders ("", reviewed_date and reviewed_hot) send a
                        // click event. Any other value just reloads.
                        if (reviewedDateKey.equals(orderBy)) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-zx");
                        } else if ("".equals(orderBy)) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-mr");
                        } else if ("reviewed_hot".equals(orderBy)) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-rm");
                        }

                        updateSortLabel(orderBy, false);
                        // 重置评论
                        reloadComments();
                    }
				}).show();
				AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$23",
						this, "onClick", null, "V");
			}
		});
	}
	
	/**
	 * listIsTop matters only for the default (empty) order. An unknown order falls back to the
	 * default label, and both the header and toolbar labels are updated.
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

	private void initListAdapter() {
		try {
			// Headers and footers are added before setAdapter below, as older ListView versions
			// reject addHeaderView after an adapter is set.
			initHeaderViews();
			initFooterViews();
			// The adapter is created only once. It is handed commentList itself, so the list is
			// changed in place rather than replaced.
			if (detailAdapter == null) {
				detailAdapter = new TopicDetailAdapter(this, commentList, new TopicDetailAdapter.DataObserver() {
					@Override
					public void onDataChanged() {
						// Both data-changed and data-invalidated events trigger the same refresh
						// of the empty-comment tip and the comment bar.
						TopicDetailActivity.this.onDataChanged();
					}
					@Override
					public void onDataInvalidated() {
						TopicDetailActivity.this.onDataChanged();
					}
				}, new CommunityBaseAdapter.OnGetViewCallback() {
					@Override
					public void onGetView(int position, View convertView) {
						// Non-short-circuit ORs are used, so every operand is evaluated. Nothing
						// is loaded while hasMoreComments is false, before the adapter exists, or
						// after destroy.
						if(!hasMoreComments | detailAdapter == null | isDestroyed) return;
						int unSeeNum = 8;
						
						// 滑动到倒数第几个时给加载更多
						if (position >= detailAdapter.getCount() - 1
								- unSeeNum) {
							// Cleared before loadNextPage so the rows bound next do not request
							// the same page again. Further paging waits until hasMoreComments is
							// set true again.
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
	
	private void onDataChanged() {
		updateEmptyCommentTips();
		updateCommentBar();
	}

	/**
	 * 主内容
	 */
	private TopicContentView contentView;

	private LinearLayout bottomLayout;
	private RelativeLayout bottomLayout2;
	private RelativeLayout footerContainer;
	private LoaderImageView coverImage;

	private LinearLayout itemLayout;
	private View activityView;

	private RelativeLayout actionLayout;

	/**
	 * 导引关注该话题的block
	 */
	private TextView followLabelView;
	/**
	 * 导引文字信息
	 */
	private TextView guideInfoText;

	private TextView floorView;

	private TextView nameView;
	private TextView contentText;
	private TextView babyDateText;

	/**
	 * 评论
	 */
	private TextView collectLabelView;

	private TextView authorView;
	private TextView timeView;

	private UserAvatarView avatarView;

	private TopicUserRankView userRankView;
	private TextView bottomUriNameText;

	private LoaderImageView activityCoverView;
	private TextView activityTitleView;

	// 底部工具栏
	private TextView bottomSortText;

	private RelativeLayout bottomTabContainer;
	private SlidingTabStrip bottomTabStrip;
	private ImageView bottomImageView;

	private ProgressBar bottomProgressBar;

	private RelativeLayout filterSortBar;
	private SlidingTabStrip topTabStrip;
	private ImageView sortIconView;
	private TextView currentSortView;
	private ProgressBar commentLoadingBar;

	private TextView emptyCommentView;

	private PraiseButton praiseButton;

	private PraiseButtonForToolBar toolbarPraiseButton;

	private LinearLayout headerLoadingLayout;
	private RelativeLayout headerAdLayout;

	private void bindLinkBody(TopicModel t) {
		// Both link rows are hidden first, so only one of them can ever be visible.
		if (t == null || t.link_body == null) {
			actionLayout.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.GONE);
			return;
		}
		actionLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		TopicLinkModel tlinkbody = t.link_body;
		// Type 1 uses the cover-image row and every other type uses the plain text row. This
		// differs from the action row's click handler, which opens only type 0.
		if (tlinkbody.type == 1) {
			bottomLayout2.setVisibility(View.VISIBLE);
			// The subtitle appears only when tips_style is non-zero and the tips are non-empty.
			// The title then shrinks from 20 to 17 to make room.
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
			// The cover is a 64dp square converted to pixels for the current screen.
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

	@Override
	protected void onResume() {
		super.onResume();
		// The instanceof test also rules out null, so the null check adds nothing.
		if (listAdapter != null && listAdapter instanceof FeedsAdapter) {
			((FeedsAdapter) listAdapter).changeListViewVisiable(true);
		}
		if (adRequestConfig != null) {
			// Tells the ad config that the banner is showing again when the screen resumes.
			adRequestConfig.doBannerStateChange(true);
		}
	}

}
