/*
 * Drives a community home screen: a pull-to-refresh feed list whose header holds a hospital entry,
 * a sized "my forums" sub-list with an expand/collapse toggle, and section titles. Each request
 * goes through CommunityController with a timestamp taken from feedList and a Direction, and
 * isLoading is set first so only one request runs at a time. Replies come back as EventBus events
 * on the main thread: GetNewModeCommunityHomeEvent replaces forumList and prepends topics to
 * feedList, and GetMoreModeCommunityHomeEvent appends topics. Long presses on forums post
 * AddCancleUpTopEvent, which this fragment routes to add, remove or move-to-top requests. Circle
 * add/remove/sort results then update forumList and the header's height state machine. loadAd
 * swaps feedsAdapter for a FeedsAdapter wrapper, and tab visibility, resume and pause then toggle
 * that wrapper through b(...).
 */
package com.velmefen.seeyou.ui.activity.community.main;

import com.velmefen.seeyou.ui.activity.community.ui.CommunityMainFragment;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.common.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.event.AddCancleUpTopEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetMoreModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetNewModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.ModeCommunityLocateRefreshEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeContentEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityForumConfig;
import com.velmefen.seeyou.ui.activity.community.model.FeedsReadingHistoryDO;
import com.velmefen.seeyou.ui.activity.community.model.HospitalGuideModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.RecForumConfig;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.listener.OnLimitCRShowListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.event.ModuleEvent;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModeCommunityFeedsFragment extends PeriodBaseFragment implements
		ExtendOperationListener {

	/**
	 * Milliseconds shared by the height ValueAnimator and the arrow RotateAnimation in
	 * animateForumsExpand, so both finish at the same moment.
	 */
	private static final int ANIMATION_DURATION = 300;
	/**
	 * Height of one "my forums" row in dp; onActivityCreated converts it to itemHeightPx, which
	 * every forum-list height is built from (row count times itemHeightPx).
	 */
	private static final int ITEM_HEIGHT_DP = 62;
	private String tag = "ModeCommunityFeedsFragment";

	private Activity activity;
	private PullToRefreshListView pullListView;
	private ListView feedListView;
	private LoadingView loadingView;
	private View footerView;
	private RelativeLayout updateNumLayout;
	private TextView updateNumText;
	private LinearLayout feedsTitleLayout;
	private TextView myForumsTitleView;
	private TextView recommendTitleView;
	private RelativeLayout addMoreCirclesLayout;
	private LinearLayout floatTitleLayout;
	private TextView floatTitleText;
	private boolean isFirstLoad = true;
	private View headerView;
	private View myForumsFooterView;
	private RelativeLayout hospitalLayout;
	private LoaderImageView hospitalIcon;
	private TextView hospitalTitle;
	private TextView hospitalContent;
	private RelativeLayout showMoreLayout;
	private TextView showMoreText;
	private ImageView showMoreIcon;
	private RelativeLayout bannerLayout;

	private BaseAdapter feedsAdapter;
	private Timer updateTimer;
	private ListView myForumsListView;
	private ModeCommunityMyForumsAdapter myForumsAdapter;

	private List<ModeCommunityFeedModel> feedList = new ArrayList<ModeCommunityFeedModel>();
	private List<BlockModel> forumList = new ArrayList<BlockModel>();
	private CommunityForumConfig forumConfig;
	private RecForumConfig recForumConfig;
	/**
	 * Set to true right before each CommunityController request and cleared only in the GetNew and
	 * GetMore event handlers, so a second refresh or load-more is refused while a reply is
	 * pending.
	 */
	private boolean isLoading;
	/**
	 * Pixel sizes computed once in onActivityCreated; parentTopPx starts at 0 and is filled lazily
	 * by updateHeaderTitle the first time it is still 0 or less.
	 */
	private int itemHeightPx;
	private int toolbarHeightPx;
	private int parentTopPx;
	/**
	 * Extra height (76dp) added for EXPANDED and ATMOST forum lists in setMyForumsHeight and
	 * animateForumsExpand, on top of the row heights.
	 */
	private int footerOffsetPx;
	/**
	 * True while the FragmentVisibleEvent reports another tab, so onResume and onPause leave the
	 * ad wrapper's b(...) alone then.
	 */
	private boolean isHiddenByTab;
	/**
	 * Set by the ExtendOperationListener callback a(int, Object); the next onResume scrolls to the
	 * top and clears it.
	 */
	private boolean needRefreshOnResume;
	/**
	 * When true, loading ads waits for the home tab's FragmentVisibleEvent instead of running
	 * right away; initArguments and requestFeeds can set it.
	 */
	private boolean delayLoadAd = false;

	/**
	 * Null until the first GetNew reply runs computeForumsHeight, so the "show more" click does
	 * nothing before then.
	 */
	private MyListViewState myListState;
	/**
	 * Raw Y of the previous touch event on the feed list, used to tell upward from downward finger
	 * moves.
	 */
	private float lastTouchY;

	/**
	 * Paging direction sent with each request: PREV ("prev") with the newest non-recommend
	 * timestamp on refresh, NEXT ("next") with the oldest one on load-more.
	 */
	public enum Direction {
		PREV("prev"), NEXT("next");

		String text;

		Direction(String text) {
			this.text = text;
		}

		public String value() {
			return text;
		}
	}

	/**
	 * EXPANDED shows every forum row, SHRINKED clips the list to forumConfig.show_forum_num rows
	 * behind a "show more" toggle, and ATMOST means all rows fit, so the toggle is hidden.
	 */
	private enum MyListViewState {
		EXPANDED, SHRINKED, ATMOST
	}

	/**
	 * Null until loadAd runs; the scroll listener checks for null before passing scroll states to
	 * it.
	 */
	private CRRequestConfig crRequestConfig;

	public void refresh() {
		requestFeeds(false);
	}

	/**
	 * Scrolls to the top, shows either the full loading view (first load) or the pull header's k()
	 * state, then issues the PREV request 50 ms later on the calling thread's Handler.
	 */
	public void requestFeeds(final boolean delayAd) {
		try {
			// Returns early if views are not built yet, if pullListView.h() is true, or if a
			// request is already in flight.
			if (pullListView == null || pullListView.h() || isLoading) {
				return;
			}
			scrollToTop(true);
			if (!isFirstLoad) {
				pullListView.k();
			} else {
				loadingView.a(activity, 111101);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The fragment can detach during the 50 ms delay; without this check the
					// request would use a null activity.
					if (activity != null) {
						LogUtils.d("cs", "updateFragment");
						isLoading = true;
						// Remembers the delay so the next home-tab FragmentVisibleEvent runs
						// loadAd instead of the reply handler doing it.
						if (delayAd) {
							delayLoadAd = true;
						}
						CommunityController.getInstance().a(
								activity.getApplicationContext(), true,
								getLastUpdatedDate(false),
								Direction.PREV.value(),
								delayAd);
					}
				}
			}, 50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs when the event's a() value equals CommunityMainFragment's simple name; any other value
	 * counts as leaving the tab. Arriving on the tab either runs a deferred loadAd once or passes
	 * true to the wrapper's b(...); leaving passes false.
	 */
	public void onEventMainThread(FragmentVisibleEvent event) {
		// 这里广告的曝光由tab的切换触发
		// 首页
		if (CommunityMainFragment.class.getSimpleName().equals(event.a())) {
			isHiddenByTab = false;
			if (delayLoadAd) {
				loadAd();
				delayLoadAd = false;
			} else {
				if (feedsAdapter != null && feedsAdapter instanceof FeedsAdapter) {
					((FeedsAdapter) feedsAdapter).b(true);
				}
			}
		} else {
			isHiddenByTab = true;
			if (feedsAdapter != null && feedsAdapter instanceof FeedsAdapter) {
				((FeedsAdapter) feedsAdapter).b(false);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_mode_community_home;
	}

	/**
	 * Order matters: initViews must find every view before initArguments and bindListeners use
	 * them, and refreshFeedAdapter then attaches an adapter over the still-empty feedList so later
	 * notifyDataSetChanged calls have a target.
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Toolbar 50dp and footer offset 76dp; on a density-2 screen itemHeightPx becomes 124,
		// toolbarHeightPx 100 and footerOffsetPx 152.
		toolbarHeightPx = DeviceUtils.dpToPx(activity, 50);
		itemHeightPx = DeviceUtils.dpToPx(activity, ITEM_HEIGHT_DP);
		footerOffsetPx = DeviceUtils.dpToPx(activity, 76);
		initViews();
		initArguments();
		initTitleBar();
		refreshFeedAdapter();
	}

	/**
	 * Reads "delay_load_ad" from the arguments, defaulting to false when the key or the Bundle is
	 * missing.
	 */
	private void initArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			delayLoadAd = bundle.getBoolean("delay_load_ad", false);
			// 圈子页已经显示时不再延迟加载广告
			if (delayLoadAd) {
				// A fragment tagged "/circles" that exists and is not hidden cancels the deferral,
				// so ads load with the first reply.
				Fragment f = ((FragmentActivity)activity).getSupportFragmentManager().findFragmentByTag("/circles");
				if (f != null && !f.isHidden()) {
					delayLoadAd = false;
				}
			}
		}
	}

	/**
	 * onResume applies a pending scroll-to-top and, until the first non-empty reply clears
	 * isFirstLoad, keeps retrying loadFromCache.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AnalysisClickAgent.onEvent("ModeCommunityFeedsFragment");
		if (needRefreshOnResume) {
			scrollToTop(true);
			needRefreshOnResume = false;
		}
		if (isFirstLoad) {
			loadFromCache();
		}
		// The instanceof check also covers the case where loadAd has not yet replaced the plain
		// adapter; only the wrapper gets b(true).
		if (feedsAdapter != null && !isHiddenByTab && feedsAdapter instanceof FeedsAdapter) {
			((FeedsAdapter) feedsAdapter).b(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Mirrors onResume: b(false) is sent only when this tab was visible, so a tab switch
			// and a pause do not both toggle it.
			if (feedsAdapter != null && !isHiddenByTab && feedsAdapter instanceof FeedsAdapter) {
				((FeedsAdapter) feedsAdapter).b(false);
			}
			AnalysisClickAgent.b("ModeCommunityFeedsFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化各个View
	 */
	private void initViews() {
		updateNumLayout = (RelativeLayout) getRootView().findViewById(
				R.id.rl_num_update);
		updateNumText = (TextView) getRootView()
				.findViewById(R.id.tv_num_update);

		floatTitleLayout = (LinearLayout) getRootView().findViewById(
				R.id.ll_float);
		floatTitleText = (TextView) getRootView().findViewById(R.id.tv_float);

		// When the float status is not "1", o().b gets a 15dp bottom margin; when it is "1", an
		// extra footer is added to the feed list in the block below.
		if (!"1".equals(BeanManager.getInstance()
				.getFloatStatus())) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) o().b.getLayoutParams();
			params.bottomMargin = DeviceUtils.dpToPx(activity, 15);
			o().b.setLayoutParams(
					params);
		}

		// pulllistview
		pullListView = (PullToRefreshListView) getRootView().findViewById(
				R.id.pulllistview);
		pullListView.setPullToRefreshEnabled(true);
		feedListView = pullListView.getRefreshableView();
		// Switches pullListView to a software layer for one device model and for any release
		// string containing "4.0" or "4.1".
		if (Build.MODEL.equals("Lenovo S868t")
				|| Build.VERSION.RELEASE.contains("4.0")
				|| Build.VERSION.RELEASE.contains("4.1")) {
			pullListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The feed list stays hidden behind the loading view until showFeeds, or stays hidden
		// after a failed first load in showLoadError.
		feedListView.setVisibility(View.GONE);
		loadingView = (LoadingView) getRootView()
				.findViewById(R.id.loadingView);
		loadingView.a();

		headerView = ViewFactory.a(getActivity().getApplicationContext()).a()
				.inflate(R.layout.layout_mode_community_home_head, null);
		hospitalLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_hospital);
		hospitalIcon = (LoaderImageView) headerView
				.findViewById(R.id.iv_hospital_icon);
		hospitalTitle = (TextView) headerView
				.findViewById(R.id.tv_hospital_title);
		hospitalContent = (TextView) headerView
				.findViewById(R.id.tv_hospital_content);
		feedsTitleLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_feeds_title);
		myForumsTitleView = (TextView) headerView.findViewById(R.id.tvMyQuan);
		myForumsTitleView.setText("我的" + CommunityController.getCommunityName(activity));
		recommendTitleView = (TextView) headerView
				.findViewById(R.id.tv_recommand_topic);
		recommendTitleView.setText(CommunityController.getCommunityName(activity) + "精选");

		bannerLayout = (RelativeLayout) headerView.findViewById(R.id.rlBanner);
		myForumsListView = (ListView) headerView
				.findViewById(R.id.lv_my_circles);

		myForumsFooterView = ViewFactory.from(activity).getLayoutInflater().inflate(
				R.layout.layout_mode_community_my_forums_footer, null);
		// The footer holds the "add more circles" row; because it is a list footer, its adapter
		// position comes after every forumList index.
		myForumsListView.addFooterView(myForumsFooterView);

		addMoreCirclesLayout = (RelativeLayout) myForumsFooterView
				.findViewById(R.id.rl_add_more_circles);
		showMoreLayout = (RelativeLayout) headerView
				.findViewById(R.id.ll_show_more_my_circles);
		showMoreIcon = (ImageView) headerView
				.findViewById(R.id.iv_show_more_icon);
		showMoreText = (TextView) headerView
				.findViewById(R.id.tv_show_or_hide_more);

		// header和footer
		feedListView.addHeaderView(headerView);
		// footerView is the load-more footer whose state (LOADING, NORMAL, COMPLETE) is set
		// through ViewUtilController as pages load.
		footerView = ViewUtilController.a().a(
				ViewFactory.from(activity.getApplicationContext()).getLayoutInflater());
		feedListView.addFooterView(footerView);
		if ("1".equals(BeanManager.getInstance()
				.getFloatStatus())) {
			View CRFooterView = ViewFactory
					.from(activity.getApplicationContext()).getLayoutInflater()
					.inflate(R.layout.layout_community_home_footer, null);
			feedListView.addFooterView(CRFooterView);
		}
	}

	/**
	 * 初始化titlebar
	 */
	private void initTitleBar() {
		getRootView().setBackgroundResource(0);
		q().setCustomTitleBar(-1);
		bindListeners();
	}

	/**
	 * 为每个控件设置监听
	 */
	private void bindListeners() {
		o().a(new AKeyTopView.OnAKeyTopClickListener() {
			@Override
			public void a() {
				scrollToTop(false);
			}
		});

		// 监听扩展操作
		ExtendOperationController.a().a(this);

		// 添加更多圈子
		addMoreCirclesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouMentEventUtils.a().a(
						activity.getApplicationContext(), "ttq-tjqz",
						-334, null);
				EventBus.getDefault().post(
						new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
			}
		});
		// 点击显示更多我的圈子
		showMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouMentEventUtils.a().a(
						activity.getApplicationContext(), "ttq-zkzd",
						-334, null);
				// Toggles only between EXPANDED and SHRINKED; an ATMOST list has its toggle
				// hidden, and a null state before any data does nothing.
				if (myListState == MyListViewState.EXPANDED) {
					animateForumsExpand(false);
				} else if (myListState == MyListViewState.SHRINKED) {
					animateForumsExpand(true);
				}
			}
		});
		// Consumes ACTION_MOVE so the inner forum list never scrolls on its own; its height is set
		// to fit its rows, and clicks and long presses still get through.
		myForumsListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		myForumsListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The menu is offered only when CommunityController's b(...) returns true
						// and the row index is inside forumList.
						if (position < forumList.size() && CommunityController.getInstance().b(
								activity.getApplicationContext())) {
							// The footer row's position is past forumList's last index, so a
							// long press on it is left out above.
							final BlockModel block = forumList.get(position);
							// is_unable_quit == true 的圈子无法退出
							if (!block.is_unable_quit
									&& BeanManager.getInstance()
											.k(
													activity.getApplicationContext()) > 0) {
								List<BottomMenuModel> menuItemList = new ArrayList<BottomMenuModel>();
								// Row 0 is already first, so it gets only the quit item; every
								// other row gets "置顶" at index 0 and "退出" at index 1.
								if (position > 0) {
									BottomMenuModel model = new BottomMenuModel();
									model.a = "置顶";
									menuItemList.add(model);
								}
								BottomMenuModel model2 = new BottomMenuModel();
								model2.a = "退出";
								menuItemList.add(model2);
								BottomMenuDialog dialog = new BottomMenuDialog(
										activity, menuItemList);
								dialog
										.a(new BottomMenuDialog.OnMenuSelectListener() {
											@Override
											public void a(
													int index,
													String text) {
												// Index 0 means "move to top" only when position >
												// 0, because the menu for row 0 has only "退出" at
												// index 0. Example: long-pressing row 2 and picking
												// index 0 posts AddCancleUpTopEvent(3, 2, null).
												if (index == 0) { // 点击第一项
													if (position > 0) { // 置顶
														YouMentEventUtils
																.a()
																.a(
																		activity.getApplicationContext(),
																		"ttq-zd",
																		-334,
																		null);
														EventBus
																.getDefault()
																.post(
																		new AddCancleUpTopEvent(
																				3,
																				position,
																				null));
													} else { // 退出
														YouMentEventUtils
																.a()
																.a(
																		activity.getApplicationContext(),
																		"ttq-tc",
																		-334,
																		null);
														EventBus
																.getDefault()
																.post(
																		new AddCancleUpTopEvent(
																				2,
																				-1,
																				block));
													}
												} else if (index == 1) { // 点击退出
													YouMentEventUtils
															.a()
															.a(
																	activity.getApplicationContext(),
																	"ttq-tc",
																	-334,
																	null);
													EventBus
															.getDefault()
															.post(
																	new AddCancleUpTopEvent(
																			2,
																			-1,
																			block));
												}
											}
										});
								dialog.show();
							}
						}
						return true;
					}
				});
		// 点击进入圈子详情
		myForumsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the footer row gives a position equal to forumList.size(), which get()
				// does not accept.
				CommunityBlockActivity.a(activity, forumList.get(position));
			}
		});
		// 滑动刷新
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull without network or while another request runs calls i() on the
						// pull list straight away instead of leaving the refresh pending.
						if (!NetWorkStatusUtil
								.isNetworkAvailable(activity.getApplicationContext())) {
							ToastUtils.show(
									activity,
									getResources().getString(
											R.string.network_error_no_network));
							pullListView.i();
						} else if (!isLoading) {
							isLoading = true;
							LogUtils.d("cs", "setOnRefreshListener");
							CommunityController
									.a()
									.a(activity.getApplicationContext(),
											true,
											getLastUpdatedDate(false),
											Direction.PREV.value(),
											false);
						} else {
							pullListView.i();
						}
					}
				});
		// 刷新
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view is clickable for retrying after a failed first load;
				// loadFromCache itself skips the request while isLoading is true.
				loadFromCache();
			}
		});
		// 点击标题跳转到详情
		feedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Maps a list position to feedList by removing header rows. With one header and
				// three feeds, positions 1..3 map to indices 0..2, while 0 (header) and 4+
				// (footers) are ignored.
				if (position != 0 && position <= feedList.size() + feedListView.getHeaderViewsCount() - 1) {
					ModeCommunityFeedModel feedModel = feedList.get(position - feedListView.getHeaderViewsCount());
					openFeed(feedModel);
				}
			}
		});
		feedListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares each move with the previous raw Y: a negative offset (finger moved
				// down) passes false to o().b, a positive one passes true. It returns false so the
				// list still gets every touch.
				float newY = event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = newY;
					break;
				case MotionEvent.ACTION_MOVE:
					int offset = (int) (lastTouchY - newY);
					if (offset != 0) {
						if (offset < 0) {
							LogUtils.d(tag, "向下");
							o().b(false);
						} else {
							LogUtils.d(tag, "向上");
							o().b(true);
						}
					}
					lastTouchY = newY;
					break;
				}
				return false;
			}
		});
		OnListViewScrollListener scrollListener = new OnListViewScrollListener(
				getActivity().getApplicationContext(),
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Passes 2 to the ad config when scrolling stops and 1 when a touch scroll
						// starts; onScroll passes 3 on every scroll callback.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& crRequestConfig != null) {
							crRequestConfig
									.a(2);
						}
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
								&& crRequestConfig != null) {
							crRequestConfig
									.a(1);
						}
						// AKeyTop显隐
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							o().c(true);
						}
						// 滑至底部加载下一页
						if (view.getLastVisiblePosition() >= view.getCount()
								- feedListView.getFooterViewsCount() - 3
								&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& !isLoading && feedList.size() > 0) {
							// Load-more starts when scrolling stops within three rows of the
							// footers. Example: with 25 rows of which 2 are footers, it fires once
							// getLastVisiblePosition() reaches 20, but only if feedList is
							// non-empty and no request is running.
							ViewUtilController.a().a(
									footerView,
									ViewUtilController.ListViewFooterState.LOADING,
									"");
							isLoading = true;
							CommunityController
									.a()
									.a(activity,
											true,
											getLastUpdatedDate(true),
											Direction.NEXT.value(),
											false);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						int[] location = new int[2];
						feedListView.getLocationInWindow(location);
						// 广告
						if (crRequestConfig != null) {
							crRequestConfig
									.a(3);
						}
						// Both run on every scroll frame: scheduleAKeyUpdate posts a check 200 ms
						// later, and updateHeaderTitle updates the floating section title.
						scheduleAKeyUpdate();
						updateHeaderTitle();
					}
				});
		// Keys the scroll wrapper to this activity instance.
		scrollListener.setKey(activity.hashCode());
		feedListView.setOnScrollListener(scrollListener);
	}

	/**
	 * Returns null for an empty feedList. Otherwise it returns the updated_date of the first
	 * non-recommend feed when refreshing, or of the last one when loading more. Example: with
	 * [rec, A, B, rec], refresh gives A's date and load-more gives B's; if every item is a
	 * recommend item, it returns null.
	 */
	private String getLastUpdatedDate(boolean next) {
		String last = null;
		if (feedList == null || feedList.size() == 0) {
			return null;
		}
		if (next) {
			// 加载更多时取最后一条非推荐话题的时间
			for (int i = feedList.size() - 1; i >= 0; i--) {
				ModeCommunityFeedModel model = feedList.get(i);
				if (!model.isRecommendInfo) {
					last = model.updated_date;
					break;
				}
			}
		} else {
			// 刷新时取第一条非推荐话题的时间
			for (ModeCommunityFeedModel model : feedList) {
				if (!model.isRecommendInfo) {
					last = model.updated_date;
					break;
				}
			}
		}
		return last;
	}

	/**
	 * Shows the floating title once the "my forums" title scrolls above the toolbar line. The
	 * float says "my forums" while the recommend title is still below that line and a header row
	 * is the first visible row; otherwise it says the recommend label.
	 */
	private void updateHeaderTitle() {
		// The parent view's screen top is read once and cached; it is read again only while it is
		// still 0 or less.
		if (parentTopPx <= 0) {
			int top[] = new int[2];
			((VelmefenActivity) activity).getParentView().getLocationOnScreen(
					top);
			parentTopPx = top[1];
		}
		int myTitleLocation[] = new int[2];
		myForumsTitleView.getLocationOnScreen(myTitleLocation);
		int myTop = myTitleLocation[1];
		// A reported top of 0 leaves the float as it is.
		if (myTop != 0) {
			int recTitleLocation[] = new int[2];
			recommendTitleView.getLocationOnScreen(recTitleLocation);
			int recTop = recTitleLocation[1];
			// Example: parentTopPx 50, toolbar 100px and 3dp = 6px give a threshold of 144, so the
			// float appears once the "my forums" title's top is at 143 or above.
			if (myTop < parentTopPx + toolbarHeightPx
					- DeviceUtils.dpToPx(activity, 3)) {
				floatTitleLayout.setVisibility(View.VISIBLE);
				if (recTop > parentTopPx + toolbarHeightPx
						&& feedListView.getFirstVisiblePosition() < feedListView
								.getHeaderViewsCount()) {
					if (forumList.size() == 0) {
						floatTitleText.setText("我的"
								+ CommunityController.getCommunityName(activity));
					} else {
						floatTitleText.setText("我的"
								+ CommunityController.getCommunityName(activity) + "("
								+ forumList.size() + ")");
					}
				} else {
					floatTitleText.setText(CommunityController
							.a(activity) + "精选");
				}
			} else {
				floatTitleLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新AKeyTop
	 */
	private void scheduleAKeyUpdate() {
		// Posts a new delayed check on each call; 200 ms later it calls o().c() when the last
		// visible position is past 4, and o().d() otherwise.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 屏幕上显示item超过4个时显示aKeyTop
				if (feedListView.getLastVisiblePosition() > 4) {
					o().c();
				} else {
					o().d();
				}
			}
		}, 200);
	}

	/**
	 * 显示列表数据
	 */
	private void showFeeds() {
		// The "feeds" title row is hidden when there are no feeds, and the list is made visible
		// whether or not feedList is empty.
		if (feedList.size() == 0) {
			feedsTitleLayout.setVisibility(View.GONE);
		} else {
			feedsTitleLayout.setVisibility(View.VISIBLE);
		}
		feedListView.setVisibility(View.VISIBLE);
		refreshFeedAdapter();
	}

	/**
	 * 刷新数据
	 */
	private void refreshFeedAdapter() {
		// Reuses whichever adapter is current, plain or ad wrapper; it builds the plain
		// ModeCommunityFeedsAdapter only once, over the shared feedList.
		if (feedsAdapter != null) {
			feedsAdapter.notifyDataSetChanged();
		} else {
			feedsAdapter = new ModeCommunityFeedsAdapter(ViewFactory.from(
					activity).getLayoutInflater(), activity, feedList);
			feedListView.setAdapter(feedsAdapter);
		}
	}

	/**
	 * 显示加载错误信息
	 */
	private void showLoadError() {
		// 如果无数据时请求更新失败，则将loadingview替换为加载失败
		if (isFirstLoad) {
			// 根据网络状态设置不同的内容
			if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
				loadingView.setStatus(30300001);
			} else {
				loadingView.setStatus(20200001);
			}
			pullListView.setVisibility(View.VISIBLE);
			feedListView.setVisibility(View.GONE);
		}

		// 如果网络没有连接但之前加载过数据，显示toast
		if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())
				&& loadingView.getVisibility() == View.GONE) {
			ToastUtils.show(activity,
					getResources().getString(R.string.network_broken));
		}
		// The full-screen status applies only while nothing has loaded; after that, only the
		// offline toast shows (when the loading view is gone). The load-more footer is always set
		// to COMPLETE here.
		ViewUtilController.a().a(footerView,
				ViewUtilController.ListViewFooterState.COMPLETE, "");
	}

	/**
	 * 滑动到最顶端
	 *
	 * @param instant
	 */
	private void scrollToTop(boolean instant) {
		try {
			o().d();
			if (feedListView != null && feedListView.getCount() > 0) {
				if (instant) {
					feedListView.setSelectionFromTop(0, 0);
				} else {
					feedListView.smoothScrollToPosition(0);
					// Smooth scrolling may not reach the top within 200 ms; if the list is still
					// past position 3 by then, it jumps there.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (feedListView.getFirstVisiblePosition() > 3) {
								feedListView.setSelectionFromTop(0, 0);
							}
						}
					}, 200);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置圈子已添加
	 */
	public void markForumAdded(BlockModel forum) {
		// For recommend feeds, the first recommended BlockModel with this id moves to the front of
		// forumList and leaves recommendForums. For ordinary feeds of this forum, hasAddedCircle
		// is set to true.
		boolean forumInTop = false;
		for (ModeCommunityFeedModel feed : feedList) {
			// recommend feed
			if (feed.isRecommendInfo) {
				for (BlockModel m : feed.recommendForums) {
					if (m.id == forum.id) {
						forumInTop = true;
						// The break right after remove stops iterating recommendForums once it has
						// changed, so the inner loop never continues over the modified list.
						forumList.add(0, m);
						feed.recommendForums.remove(m);
						break;
					}
				}
			} else if (feed.forum_id == forum.id) {
				feed.hasAddedCircle = true;
			}
		}
		// 如果推荐找不到此圈子，有可能在列表当中，需要加载webservice
		if (!forumInTop) {
			// If no recommend feed held the forum, it sends a PREV request (the four-argument
			// overload), but only when nothing else is loading.
			if (!isLoading) {
				isLoading = true;
				CommunityController.getInstance().a(
						activity.getApplicationContext(), true,
						getLastUpdatedDate(false), Direction.PREV.value());
			}
		}
	}

	/**
	 * 设置圈子已删除
	 */
	public void markForumRemoved(String forumId) {
		// 设置列表中关联此圈子的功能都删除加入按钮
		for (ModeCommunityFeedModel feed : feedList) {
			if (!feed.isRecommendInfo
					&& feed.forum_id == StringUtils.toInt(forumId)) {
				feed.hasAddedCircle = false;
			}
		}
		// The loop keeps the last matching index, so only one forumList entry is removed even if
		// the id repeats. A non-numeric forumId makes Integer.valueOf throw, which the
		// CircleRemoveEvent handler catches.
		int removePos = -1;
		int count = forumList.size();
		for (int i = 0; i < count; i++) {
			if (forumList.get(i).id == Integer.valueOf(forumId)) {
				removePos = i;
			}
		}
		if (removePos != -1) {
			forumList.remove(removePos);
		}
	}

	/**
	 * 加载广告
	 */
	private void loadAd() {
		// Builds a CRRequestConfig for the COMUNITY_HOME slot, using feedList and recForumConfig,
		// the banner layout and the feed ListView. It then makes the returned FeedsAdapter the new
		// feedsAdapter.
		LogUtils.d(tag, "加载广告");
		CRController.getInstance().a(CR_ID.COMUNITY_HOME.value());
		crRequestConfig = new CRRequestConfig();
		crRequestConfig.a(CR_ID.COMUNITY_HOME);// 置入广告位ID
		crRequestConfig.b(CR_ID.COMUNITY_HOME_FEED);
		crRequestConfig.e(true);
		crRequestConfig.d(CommunityController.getInstance().a(feedList,
				recForumConfig));
		crRequestConfig.a(getActivity(),
				ViewFactory.from(activity).getLayoutInflater());
		crRequestConfig.i(BeanManager.getInstance()
				.getMode(activity.getApplicationContext()));
		crRequestConfig.j(BeanManager.getInstance()
				.getMode(activity.getApplicationContext()));
		crRequestConfig.a(getActivity(),
				ViewFactory.from(activity).getLayoutInflater()); // 设置布局加载器
		crRequestConfig.T();
		crRequestConfig.H();
		crRequestConfig.S();
		crRequestConfig
				.a(bannerLayout,
						new OnCommunityHomeBannerListener() {
							@Override
							public void a(CRModel model, int position) {
							}

							@Override
							public void b(CRModel model, int position) {
								if (model.type == 33) {
									YouMentEventUtils
											.a()
											.a(activity
													.getApplicationContext(),
													"gxzt",
													-323,
													CommunityController
															.a(activity)
															+ "banner");
								}
								AppStatisticsController.a().a(
										activity.getApplicationContext(),
										model.type,
										"001000",
										position - 1, model.id,
										model.attr_text, model.attr_id);
								if (model.type > 0) {
									model.bSendToServer = true;
									CommunityOperateDispatcher.getInstance().handleClickAD2(
											activity
													.getApplicationContext(),
											model);
								}
							}
						});
		// On a repeat call feedsAdapter is already the wrapper, so the inner adapter returned by
		// c() is used, and only if it is a ModeCommunityFeedsAdapter.
		if (feedsAdapter instanceof FeedsAdapter) {
			BaseAdapter adapter = ((FeedsAdapter) feedsAdapter).c();
			if (adapter instanceof ModeCommunityFeedsAdapter) {
				crRequestConfig.a(feedListView, adapter);
				crRequestConfig.O();
				crRequestConfig.W();
			}
		} else {
			crRequestConfig.a(feedListView, feedsAdapter);// 设置Listview和原始Adapter
			crRequestConfig.O();
			crRequestConfig.W();
		}
		crRequestConfig.ay();
		crRequestConfig.a(true, new OnCRClickListener() {

			@Override
			public void a(CRModel model) {
				try {
					CommunityOperateDispatcher.getInstance().handleClickAD2(activity.getApplicationContext(), model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new OnLimitCRShowListener() {

			@Override
			public boolean a(int position) {
				try {
					// Returns false for positions that map to recommend feeds and true for any
					// other position, for positions outside feedList, or when an exception is
					// caught.
					if (feedList != null
							&& position <= feedList.size() - 1
							&& feedList.get(position).isRecommendInfo) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		// From here on feedsAdapter is the wrapper; refreshFeedAdapter and recordFeedRead then
		// notify the wrapper instead of the plain adapter.
		feedsAdapter = CRController.getInstance().a(crRequestConfig, null).a();
		((FeedsAdapter) feedsAdapter).a(
				new OnItemClickListener() {

					@Override
					public void a(int index) {
						// The wrapper reports an index one lower than a ListView position, so it
						// is shifted up and then mapped like the plain item click. Example: with
						// one header, index 0 becomes 1 and opens feedList[0].
						index++;
						if (index != 0) {
							try {
								if (index <= feedList.size()
										+ feedListView.getHeaderViewsCount()
										- 1) {
									ModeCommunityFeedModel feedModel = feedList
											.get(index
													- feedListView
															.getHeaderViewsCount());
									openFeed(feedModel);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 打开话题详情页
	 */
	private void openFeed(ModeCommunityFeedModel feedModel) {
		// Recommend rows are ignored. Other feeds are marked read first and then open through
		// redirect_url when it is non-empty, or TopicDetailActivity by id otherwise.
		if (!feedModel.isRecommendInfo) {
			recordFeedRead(feedModel);
			YouMentEventUtils.a().a(
					activity.getApplicationContext(), "ttq-ht", -334,
					null);
			YouMentEventUtils.a().a(
					activity.getApplicationContext(), "ckzt", -323,
					CommunityController.getCommunityName(activity) + "-话题");
			// 跳转到话题详情页(优先根据redirect_url跳，没有的时候再根据id跳)
			if (!StringUtils.isEmpty(feedModel.redirect_url)) {
				if (CommunityController.isSpecialTopicUrl(feedModel.redirect_url)) {
					// 专题类型
					AnalysisClickAgent.onEvent(activity, "ttq-zt");
				}
				WebViewParser.getInstance(activity).jump(
						feedModel.redirect_url);
			} else {
				TopicDetailActivity.a(activity, feedModel.id);
			}
		}
	}

	/**
	 * 从内存/数据库中标记阅读了此话题
	 *
	 * @param feedModel
	 */
	private void recordFeedRead(ModeCommunityFeedModel feedModel) {
		// Uses SPECAIL_TOPIC for redirect URLs that pass isSpecialTopicUrl and TOPIC for
		// everything else. It then sets hasRead in memory and redraws the current adapter.
		if (feedModel != null) {
			FeedsReadingHistoryDO.HistoryType type = FeedsReadingHistoryDO.HistoryType.TOPIC;
			if (!StringUtils.isEmpty(feedModel.redirect_url)) {
				if (CommunityController.isSpecialTopicUrl(feedModel.redirect_url)) {
					// 专题类型
					type = FeedsReadingHistoryDO.HistoryType.SPECAIL_TOPIC;
				}
			}
			CommunityHomeController.getInstance().a(feedModel.id,
					type.value());
			feedModel.hasRead = true;
			feedsAdapter.notifyDataSetChanged();
		}
	}

	private void loadFromCache() {
		// Same UI setup as requestFeeds, but without scrolling or delay; it passes false as the
		// second argument where refreshes pass true, and forwards delayLoadAd.
		if (isFirstLoad) {
			loadingView.a(activity, 111101);
		} else {
			pullListView.k();
		}
		LogUtils.d("cs", "getDataFromCache");
		if (!isLoading) {
			isLoading = true;
			CommunityController
					.a()
					.a(activity.getApplicationContext(),
							false,
							getLastUpdatedDate(false),
							Direction.PREV.value(),
							delayLoadAd);
		}
	}

	/*////////////////////////// event handler ////////////////////////////*/

	/**
	 * 更新webservice返回后回调
	 */
	public void onEventMainThread(GetNewModeCommunityHomeEvent event) {
		// Always clears the loading state, the full-screen loader and the pull-refresh header
		// first, so a failed reply does not leave the spinner running.
		isLoading = false;
		loadingView.a();
		pullListView.i();
		// Null or empty data counts as failure and goes to showLoadError; only non-empty data
		// clears isFirstLoad, so onResume keeps retrying loadFromCache until then.
		if (event.data != null && !event.data.isEmpty()) {
			isFirstLoad = false;
			forumConfig = event.data.community_forum_config;
			recForumConfig = event.data.rec_forum_config;
			// 医院入口
			bindHospital(event.data.hospital);
			// forum 数据
			forumList.clear();
			// forumList is replaced, not merged, so the sub-list and its counts match the latest
			// reply.
			forumList.addAll(event.data.community_forums);
			refreshMyForums();
			if (forumList.size() == 0) {
				myForumsTitleView.setText("我的"
						+ CommunityController.getCommunityName(activity));
			} else {
				myForumsTitleView.setText("我的"
						+ CommunityController.getCommunityName(activity) + "("
						+ event.data.community_forums.size() + ")");
			}
			recommendTitleView.setText(CommunityController.getCommunityName(activity)
					+ "精选");

			// The tip counts event.data.topics and shows only when event.result is non-null.
			if (event.result != null) {
				showUpdateTip(event.data.topics.size());
			}

			updateHeaderTitle();
			// These controller calls work on feedList before the new topics are prepended, so they
			// see only the older items.
			CommunityController.getInstance().a(event.data.topics,
					forumList);
			if (event.result != null) {
				CommunityController.getInstance().c(feedList, event.data.topics);
			}
			CommunityController.getInstance().b(feedList,
					event.data.top_topic_cancle);
			// New topics go to the front, keeping feedList newest-first; that order is what
			// getLastUpdatedDate relies on.
			feedList.addAll(0, event.data.topics);
			// 展示推荐圈子
			CommunityController.getInstance().a(feedList,
					event.data.recommend_forums,
					event.data.rec_forum_config);
			showFeeds();
			ViewUtilController.a().a(footerView,
					ViewUtilController.ListViewFooterState.COMPLETE, "");
			if (event.result != null && event.result.isSuccess()) {
				CommunityController.getInstance().a(activity,
						event.data, forumList, feedList);
			}
		} else {
			showLoadError();
		}
		// Ads load whenever the event asks for it, even after a failed reply.
		if (event.loadAd) {
			loadAd();
		}
	}

	/**
	 * 弹出更新数提示
	 *
	 * @param updateNum
	 *            更新数
	 */
	private void showUpdateTip(int updateNum) {
		// A previous timer is cancelled so a fast second refresh keeps the tip up for a full 2000
		// ms. The TimerTask runs off the main thread, so the hide goes through runOnUiThread.
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		updateNumLayout.setVisibility(View.VISIBLE);
		if (updateNum == 0) {
			updateNumText.setText(R.string.no_update_topic_tips);
		} else {
			updateNumText.setText(String.format(activity.getResources()
					.getString(R.string.update_topic_num_tips), updateNum));
		}
		updateTimer = new Timer();
		updateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateNumLayout.setVisibility(View.GONE);
					}
				});
			}
		}, 2000);
	}

	/**
	 * The hospital entry shows only when CommunityController's c(activity) is true and the reply
	 * has hospital data; in every other case the row is hidden.
	 */
	private void bindHospital(HospitalGuideModel hospital) {
		// 1.判断是否显示医院入口
		if (!CommunityController.getInstance().c(activity)) {
			hospitalLayout.setVisibility(View.GONE);
		} else {
			// 2.判断hospital数据是否为空
			if (hospital == null) {
				hospitalLayout.setVisibility(View.GONE);
			} else {
				hospitalLayout.setVisibility(View.VISIBLE);
				YouMentEventUtils.a().a(
						activity.getApplicationContext(), "ttq-szyy",
						-334, null);
				// Icon at 50x50 dp; the same drawable fills fields a and b of the load params.
				ImageLoadParams params = new ImageLoadParams();
				params.f = DeviceUtils.dpToPx(activity, 50);
				params.g = DeviceUtils.dpToPx(activity, 50);
				params.a = R.drawable.apk_quavolix_three;
				params.b = R.drawable.apk_quavolix_three;
				ImageLoader.getInstance().displayImage(
						activity.getApplicationContext(),
						hospitalIcon, hospital.icon, params, null);
				hospitalTitle.setText(hospital.title);
				hospitalContent.setText(hospital.content);
				hospitalLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommunityOperateDispatcher.getInstance().jumpToSetHospital2(activity);
					}
				});
			}
		}
	}

	/**
	 * A null result only closes the footer (with a toast if offline). A result with topics appends
	 * them after the existing feeds and resets the footer to NORMAL. An empty page marks the
	 * footer COMPLETE, which ends paging.
	 */
	public void onEventMainThread(GetMoreModeCommunityHomeEvent event) {
		isLoading = false;
		if (event.result == null) {
			if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
				ToastUtils.show(activity,
						getResources().getString(R.string.network_broken));
			}
			ViewUtilController
					.a()
					.a(footerView,
							ViewUtilController.ListViewFooterState.COMPLETE,
							"");
		} else {
			CommunityController
					.a()
					.a(event.result.topics,
							event.result.community_forums);
			if (event.result.topics != null && event.result.topics.size() > 0) {
				feedList.addAll(event.result.topics);
				refreshFeedAdapter();
				ViewUtilController.a().a(footerView,
						ViewUtilController.ListViewFooterState.NORMAL, "");
			} else {
				ViewUtilController
						.a()
						.a(footerView,
								ViewUtilController.ListViewFooterState.COMPLETE,
								"");
			}
		}
	}

	/**
	 * 刷新我的圈子区域
	 */
	private void refreshMyForums() {
		// The adapter wraps forumList, so later clears and adds on that list show after
		// notifyDataSetChanged. Sizing is recomputed on every reply.
		if (myForumsAdapter == null) {
			myForumsAdapter = new ModeCommunityMyForumsAdapter(
					ViewFactory.from(activity).getLayoutInflater(), activity,
					forumList);
			myForumsListView.setAdapter(myForumsAdapter);
		} else {
			myForumsAdapter.notifyDataSetChanged();
		}
		refreshMyForumsLayout();
	}

	private void refreshMyForumsLayout() {
		// 控制列表展示高度
		computeForumsHeight();
		updateShowMoreButton();
	}

	/**
	 * 计算我的圈子高度(expanded, shrinked or atmost)
	 */
	private void computeForumsHeight() {
		// Example with itemHeightPx 124 and show_forum_num 3: five forums give SHRINKED at 371px;
		// two forums give ATMOST at 248px, to which setMyForumsHeight then adds footerOffsetPx.
		int height = 0;
		boolean needMoreTag = forumList.size() > forumConfig.show_forum_num;
		if (needMoreTag) {
			height = ((itemHeightPx * forumConfig.show_forum_num) - 1);
			myListState = MyListViewState.SHRINKED;
		} else {
			height = itemHeightPx * forumList.size();
			myListState = MyListViewState.ATMOST;
		}
		setMyForumsHeight(height);
	}

	/**
	 * 更新显示更多按钮
	 */
	private void updateShowMoreButton() {
		// The 0-to-0, zero-length rotation with fillAfter resets the arrow icon to its unrotated
		// pose after a reload.
		if (forumList.size() > forumConfig.show_forum_num) {
			showMoreText.setText(R.string.expand_down);
			showMoreLayout.setVisibility(View.VISIBLE);
			RotateAnimation animation = new RotateAnimation(0, 0,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(0);
			animation.setFillAfter(true);
			showMoreIcon.startAnimation(animation);
		} else {
			showMoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 展开或收起我的圈子
	 *
	 * @param expand
	 */
	public void animateForumsExpand(final boolean expand) {
		// The state changes immediately, not when the animation ends, so a second tap during the
		// 300 ms animation already runs the opposite direction.
		int startHeight;
		int endHeight;
		int startDegree;
		int endDegree;
		if (expand) {
			startHeight = itemHeightPx * forumConfig.show_forum_num;
			// Example: itemHeightPx 124, show_forum_num 3, five forums and footerOffsetPx 152
			// animate from 372 to 772 when expanding, and from 772 back to 371 when collapsing.
			endHeight = (itemHeightPx * forumList.size()) + footerOffsetPx;
			startDegree = 0;
			endDegree = 180;
		} else {
			startHeight = (itemHeightPx * forumList.size()) + footerOffsetPx;
			endHeight = (itemHeightPx * forumConfig.show_forum_num) - 1;
			startDegree = 180;
			endDegree = 360;
		}
		ValueAnimator va = ValueAnimator.ofInt(new int[] { startHeight, endHeight });
		va.setDuration(ANIMATION_DURATION);
		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After a collapse the feed list jumps back to the top.
				if (!expand) {
					scrollToTop(true);
				}
				if (expand) {
					showMoreText.setText(R.string.pull_up);
				} else {
					showMoreText.setText(R.string.expand_down);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}
		});
		// Writes each animated value straight into the list's height; the cast assumes the list
		// sits in a LinearLayout.
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myForumsListView
						.getLayoutParams();
				params.height = (Integer) animation.getAnimatedValue();
				myForumsListView.setLayoutParams(params);
			}
		});
		va.start();
		RotateAnimation animation = new RotateAnimation(startDegree, endDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(ANIMATION_DURATION);
		animation.setFillAfter(true);
		showMoreIcon.startAnimation(animation);
		if (expand) {
			myListState = MyListViewState.EXPANDED;
		} else {
			myListState = MyListViewState.SHRINKED;
		}
	}

	/**
	 * 针对可能退出的操作刷新界面
	 */
	@Override
	public void a(int id, Object o) {
		// For ids -5000 and -1239, flags a scroll-to-top for the next onResume; other ids are
		// ignored.
		if (id == -5000
				|| id == -1239) {
			needRefreshOnResume = true;
		}
	}

	/*////////////////////////// event handler ////////////////////////////*/

	public void onEventMainThread(CircleAddEvent event) {
		// Only a successful result changes anything. It marks the forum added, updates titles and
		// counts, re-runs the height state machine, then redraws both lists.
		if (event.result.isSuccess()) {
			markForumAdded(event.block);
			if (forumList.size() == 0) {
				myForumsTitleView.setText("我的"
						+ CommunityController.getCommunityName(activity));
			} else {
				myForumsTitleView.setText("我的"
						+ CommunityController.getCommunityName(activity) + "("
						+ forumList.size() + ")");
			}
			updateHeaderTitle();
			updateMyForumsState();
			if (myForumsAdapter != null) {
				myForumsAdapter.notifyDataSetChanged();
			}
			refreshFeedAdapter();
		}
	}

	public void onEventMainThread(CircleRemoveEvent event) {
		try {
			if (event.result.isSuccess()) {
				// event.position, converted to a string, is used as the forum id here; the try
				// block catches a parse failure or a null result.
				markForumRemoved(String.valueOf(event.position));
				if (forumList.size() == 0) {
					myForumsTitleView.setText("我的"
							+ CommunityController.getCommunityName(activity));
				} else {
					myForumsTitleView.setText("我的"
							+ CommunityController.getCommunityName(activity) + "("
							+ forumList.size() + ")");
				}
				updateHeaderTitle();
				updateMyForumsState();
				if (myForumsAdapter != null) {
					myForumsAdapter.notifyDataSetChanged();
				}
				refreshFeedAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新展开收缩状态
	 */
	private void updateMyForumsState() {
		// Recomputes height after forumList changes. EXPANDED stays expanded while over the limit
		// and otherwise drops to ATMOST; SHRINKED becomes ATMOST once under the limit; ATMOST
		// becomes SHRINKED once over it. Example: ATMOST with 3 forums, limit 3, plus one add
		// gives SHRINKED at 3*itemHeightPx-1.
		boolean isReachingLimit = forumList.size() > forumConfig.show_forum_num;
		if (myListState == MyListViewState.EXPANDED) {
			if (isReachingLimit) {
				int height = itemHeightPx * forumList.size();
				setMyForumsHeight(height);
			} else {
				myListState = MyListViewState.ATMOST;
				int height = itemHeightPx * forumList.size();
				setMyForumsHeight(height);
			}
		} else if (myListState == MyListViewState.SHRINKED) {
			if (!isReachingLimit) {
				myListState = MyListViewState.ATMOST;
				int height = itemHeightPx * forumList.size();
				setMyForumsHeight(height);
			}
		} else if (myListState == MyListViewState.ATMOST) {
			if (isReachingLimit) {
				myListState = MyListViewState.SHRINKED;
				int height = ((itemHeightPx * forumConfig.show_forum_num) - 1);
				setMyForumsHeight(height);
			} else {
				myListState = MyListViewState.ATMOST;
				int height = itemHeightPx * forumList.size();
				setMyForumsHeight(height);
			}
		}
		if (isReachingLimit) {
			showMoreLayout.setVisibility(View.VISIBLE);
		} else {
			showMoreLayout.setVisibility(View.GONE);
		}
		// Clearing the icon animation when SHRINKED removes any leftover 180-degree rotation from
		// an earlier expand.
		if (myListState == MyListViewState.EXPANDED) {
			showMoreText.setText(R.string.pull_up);
		} else if (myListState == MyListViewState.SHRINKED) {
			showMoreText.setText(R.string.expand_down);
			showMoreIcon.clearAnimation();
		}
	}

	/**
	 * Negative heights are clamped to 0. EXPANDED and ATMOST get footerOffsetPx added, while
	 * SHRINKED gets no extra space past its rows, so its state must be set before this call.
	 */
	public void setMyForumsHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myForumsListView
				.getLayoutParams();
		if (height < 0) {
			height = 0;
		}
		params.height = myListState == MyListViewState.EXPANDED
				|| myListState == MyListViewState.ATMOST ? height
				+ footerOffsetPx : height;
		myForumsListView.setLayoutParams(params);
	}

	/**
	 * 拖动排序结束时回调
	 */
	public void onEventMainThread(SortCircleEvent event) {
		// On success, forumList takes the order carried by the event and the adapter redraws; the
		// forums are then passed to CommunityCacheManager. myForumsAdapter must exist by now.
		if (event.result.isSuccess()) {
			ToastUtils.show(activity.getApplicationContext(), "保存成功");
			forumList.clear();
			forumList.addAll(event.forums);
			myForumsAdapter.notifyDataSetChanged();
			CommunityCacheManager.getInstance().a(
					activity.getApplicationContext(), event.forums);
		}
	}

	public void onEventMainThread(CommunityHttpEvent event) {
		LogUtils.d("cs", "CommunityHttpEvent");
		// Sends the same PREV refresh as pull-to-refresh, but skips it silently while another
		// request runs.
		if (!isLoading) {
			isLoading = true;
			CommunityController.getInstance().a(activity.getApplicationContext(),
					true, getLastUpdatedDate(false), Direction.PREV.value(), false);
		}
	}

	public void onEventMainThread(RefreshCommunityHomeContentEvent event) {
		refresh();
	}

	public void onEventMainThread(AddCancleUpTopEvent event) {
		if (event != null) {
			// Type 1 goes to addForum with the block, type 2 to removeForum with the block, and
			// type 3 to moveForumToTop with the position; other types are ignored.
			switch (event.type) {
			case 1: // 加入
				YouMentEventUtils.a().a(
						activity.getApplicationContext(), "jrqz", -323,
						"她她圈首页");
				addForum(event.block);
				break;
			case 2: // 退出
				removeForum(event.block);
				break;
			case 3: // 置顶
				moveForumToTop(event.position);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Like addForum and moveForumToTop, it acts only when CommunityController's b(...) returns
	 * true, and it shows a no-network toast instead of calling out when offline.
	 */
	public void removeForum(final BlockModel block) {
		if (CommunityController.getInstance().b(
				activity.getApplicationContext())) {
			if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
				ToastUtils.show(activity, getResources().getString(
						R.string.network_error_no_network));
			} else {
				CommunityController.getInstance()
						.a(activity, block.name,
								block.id);
			}
		}
	}

	public void addForum(final BlockModel block) {
		if (CommunityController.getInstance().b(
				activity.getApplicationContext())) {
			if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
				ToastUtils.show(activity, getResources().getString(
						R.string.network_error_no_network));
			} else {
				CommunityController.getInstance()
						.b(activity, block.name, block.id);
			}
		}
	}

	/**
	 * 置顶圈子到最前面
	 *
	 * @param position
	 */
	public void moveForumToTop(int position) {
		if (CommunityController.getInstance().b(
				activity.getApplicationContext())) {
			if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
				ToastUtils.show(activity, getResources().getString(
						R.string.network_error_no_network));
			} else if (forumList != null && forumList.size() > position) {
				// Works on a copy, so forumList itself does not change here. An index outside
				// forumList is ignored.
				List<BlockModel> localCopy = new ArrayList<BlockModel>();
				localCopy.addAll(forumList);
				BlockModel blockModel = localCopy.get(position); // 选中的圈子
				localCopy.remove(position); // 先从原来列表删除
				// In mode 1 the forum goes before the first non-fixed forum. Example: [F1 fixed,
				// F2 fixed, A, B] moving B gives [F1, F2, B, A]; if every remaining forum is
				// fixed, it goes to index 0. Other modes always insert at 0.
				if (BeanManager.getInstance().getMode(
						activity.getApplicationContext()) == 1) {
					// 插到第一个非固定圈子之前
					boolean addToTop = true;
					for (int i = 0; i < localCopy.size(); i++) {
						BlockModel block = localCopy.get(i);
						if (!block.is_fixed) {
							localCopy.add(i, blockModel);
							addToTop = false;
							break;
						}
					}
					if (addToTop) {
						localCopy.add(0, blockModel);
					}
				} else {
					localCopy.add(0, blockModel);
				}
				CommunityController.getInstance().a(activity, localCopy);
			}
		}
	}

	/**
	 * 模块事件回调，设置医院时刷新
	 */
	public void onEventMainThread(ModuleEvent event) {
		// Only a ModuleEvent whose d equals "SetHospitalEvent" triggers a refresh.
		if (event.d.equals("SetHospitalEvent")) {
			refresh();
		}
	}

	/**
	 * 修改医院成功之后回调
	 */
	public void onEventMainThread(SetHospitalEvent event) {
		refresh();
	}

	/**
	 * 定位刷新时回调
	 */
	public void onEventMainThread(ModeCommunityLocateRefreshEvent event) {
		// Offline shows a toast; a running request only closes the pull header. Otherwise it sends
		// a PREV refresh and scrolls to the first feed row.
		if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
			ToastUtils.show(activity, getResources().getString(
					R.string.network_error_no_network));
		} else if (!isLoading) {
			isLoading = true;

			// Posted to the list's queue, so it runs after the current handling. The first feed
			// row is placed just below where the float title sits, and then the float is hidden.
			feedListView.post(new Runnable() {
				@Override
				public void run() {
					feedListView.setSelectionFromTop(
							feedListView.getHeaderViewsCount(), floatTitleLayout
									.getHeight());
					floatTitleLayout.setVisibility(View.GONE);
				}
			});

			CommunityController
					.a()
					.a(activity.getApplicationContext(),
							true,
							getLastUpdatedDate(false),
							Direction.PREV.value(),
							false);
		} else {
			pullListView.i();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the COMUNITY_HOME slot with a null ListView and undoes the
		// ExtendOperationController registration from bindListeners. The tip timer is cancelled so
		// its task cannot touch views after destruction.
		CRController.getInstance().a(CR_ID.COMUNITY_HOME.value(), (ListView) null);
		ExtendOperationController.a().b(this);
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		super.onDestroy();
	}
}
