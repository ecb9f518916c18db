/*
 * Shows the community home page: a pull-to-refresh list of joined and recommended circles. A
 * header above the list holds a banner ad, a hospital card and a "my circles" title, and a
 * floating title sticks to the top while scrolling. Loads are requested from CommunityController
 * by loadData, requestHome, the pull listener and several events. Results arrive in the
 * onEventMainThread methods, chiefly the GetCommunityHomeEvent handler, which replaces homeModel
 * and redraws the header, list and loading view. The adapter callbacks, the scroll listener and
 * the join, leave and sort handlers all read or edit the shared homeModel lists. Views must exist,
 * built by initViews in onActivityCreated, before any of these run.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import com.velmefen.seeyou.ui.activity.community.ui.CommunityMainFragment;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeContentEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.HospitalGuideModel;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.event.ModuleEvent;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as an ExtendOperationListener in bindListeners and unregisters in onDestroy, so
 * operation codes reach onExtendOperation only between those two calls.
 */
public class CommunityHomeFragment extends PeriodBaseFragment implements
		ExtendOperationListener {

	private String logTag = "CommunityHomeActivity";

	private PullToRefreshListView pullListView;

	private LoadingView loadingView;
	private View headerView;
	private ListView listView;

	private Activity activity;

	private ImageView wave;
	private ImageView waveFloat;
	private RelativeLayout banner;
	private CommunityHomeAdapter adapter;
	/**
	 * Starts as an empty model so the isEmpty checks in onResume trigger a first request.
	 * initViews replaces it with the model whose lists back the adapter, and each non-null
	 * GetCommunityHomeEvent model replaces it again.
	 */
	private CommunityHomeModel homeModel = new CommunityHomeModel();
	private RelativeLayout floatTop;
	private TextView myQuanFloatText;
	/**
	 * Screen position of the wave image, captured in showContent once content is bound; while its
	 * y stays 0 the scroll listener skips the pull-to-refresh completion check.
	 */
	private int[] headLocation = new int[2];
	private RelativeLayout addMoreCircles;
	private ImageView space;
	private RelativeLayout myForumsTitle;
	/**
	 * Set on the first scroll callback, so the exposure count (event 43) is sent once per fragment
	 * instance.
	 */
	boolean hasReportedExposure;
	/**
	 * Set by onExtendOperation for codes -5000 and -1239; the next onResume then scrolls back to
	 * the top and clears it.
	 */
	private boolean pendingRefreshOnResume;
	/**
	 * When true, the banner waits for a FragmentVisibleEvent naming CommunityMainFragment instead
	 * of loading at once. It is set from the arguments and by forced loads, and requestHome passes
	 * it on to loadHome.
	 */
	private boolean delayLoadAd = false;

	private RelativeLayout hospitalLayout;
	private LoaderImageView hospitalIcon;
	private TextView hospitalTitle;
	private TextView hospitalContent;

	/**
	 * Null until loadBanner runs; each scroll callback checks it before reporting scroll state to
	 * the ad SDK.
	 */
	private CRRequestConfig crConfig;
	private TextView myForumsTitleText;

	/**
	 * Reused by every onScroll call to receive getLocationInWindow output without allocating.
	 */
	int[] listLocation = new int[2];
	int[] recommendTitleLocation = new int[2];
	int[] waveLocation = new int[2];

	/**
	 * Becomes true with the first non-empty model and decides whether requestHome shows the full
	 * loading view or only the pull spinner; tapping the loading view clears it again.
	 */
	private boolean hasContent;

	/**
	 * Non-forced load; used by the hospital and refresh-content events and by operation code
	 * 78787878.
	 */
	public void refresh() {
		loadData(false);
	}

	/**
	 * Returns early when the list is not built yet or a pull refresh is already running, so loads
	 * do not overlap. It scrolls to the top and shows the loading view when there is no data, or
	 * the pull spinner otherwise. After 50 ms it calls loadHome with true as the second argument
	 * and isForce as the third.
	 */
	public void loadData(final boolean isForce) {
		try {
			if (pullListView == null || pullListView.isRefreshing()) {
				return;
			}

			resetScroll();
			if (homeModel == null || homeModel.isEmpty()) {
				loadingView.setStatus(activity, 111101);
			} else {
				pullListView.setRefreshing();
			}
			// new Handler() binds to the calling thread's Looper; on a thread without one the
			// constructor throws, and the catch below swallows it, so no load happens.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (activity != null) {
						if (isForce) {
							// 强制刷新，延迟加载广告
							delayLoadAd = true;
						}
						CommunityController.getInstance().loadHome(
								activity.getApplicationContext(), true, isForce);
					}
				}
			}, 50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the postponed banner at most once per delay: the flag is cleared right after, so later
	 * visibility events do nothing until it is set again.
	 */
	public void onEventMainThread(FragmentVisibleEvent event) {
		if (CommunityMainFragment.class.getSimpleName().equals(event.getName())
				&& delayLoadAd) {
			loadBanner();

			delayLoadAd = false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the context, toasts and resources used across the fragment; code that runs
		// before attach sees null here.
		this.activity = activity;
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_community_home;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LogUtils.debug(logTag, "onActivityCreated");

		// initViews must run first: readArguments casts the attached activity, and setupPage binds
		// listeners to views created in initViews.
		initViews();
		readArguments();
		setupPage();
	}

	/**
	 * With "delay_load_ad" true, the delay is dropped if a fragment tagged "/circles" exists and
	 * is not hidden. Example: that fragment is showing, so delayLoadAd becomes false and
	 * requestHome later passes false to loadHome. The host activity must be a FragmentActivity, or
	 * the cast throws ClassCastException.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			delayLoadAd = bundle.getBoolean("delay_load_ad", false);
			// 有延迟参数时，还须判断 "/circles" 页面是否正在显示
			if (delayLoadAd) {
				Fragment rightFragment = ((FragmentActivity) activity)
						.getSupportFragmentManager().findFragmentByTag(
								"/circles");
				if (rightFragment != null && !rightFragment.isHidden()) {
					// 该页面为显示状态，所以取消延迟加载
					delayLoadAd = false;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtils.debug(logTag, "onResume");

		// Starts page timing; onPause ends it with the same page name.
		AnalysisClickAgent.onPageStart("CommunityHomeFragment");

		if (pendingRefreshOnResume) {
			resetScroll();
			pendingRefreshOnResume = false;
		}

		// Returning to a page that still has no data retries the request, so a failed first load
		// is not left empty.
		if (homeModel == null || homeModel.isEmpty()) {
			requestHome();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end call is wrapped so an analytics failure cannot break the pause.
		try {
			AnalysisClickAgent.onPageEnd("CommunityHomeFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The list stays GONE until showContent binds data, and the floating wave stays invisible. The
	 * header is added before setAdapter, which older Android versions require for header views.
	 */
	private void initViews() {
		pullListView = (PullToRefreshListView) getRootView().findViewById(
				R.id.pulllistview);
		listView = (ListView) pullListView.getRefreshableView();
		listView.setVisibility(View.GONE);

		waveFloat = (ImageView) getRootView().findViewById(R.id.ivWaveFloat);
		waveFloat.setVisibility(View.INVISIBLE);

		floatTop = (RelativeLayout) getRootView().findViewById(R.id.llFloatTop);

		loadingView = (LoadingView) getRootView()
				.findViewById(R.id.loadingView);
		loadingView.hide();

		myQuanFloatText = (TextView) getRootView().findViewById(
				R.id.tvMyQuanFloat);

		headerView = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater()
				.inflate(R.layout.layout_community_home_head, null);
		banner = (RelativeLayout) headerView.findViewById(R.id.rlBanner);
		wave = (ImageView) headerView.findViewById(R.id.ivWave);
		addMoreCircles = (RelativeLayout) headerView
				.findViewById(R.id.rl_add_more_circles);
		space = (ImageView) headerView.findViewById(R.id.iv_space);
		myForumsTitle = (RelativeLayout) headerView
				.findViewById(R.id.rl_my_forums_title);
		myForumsTitleText = (TextView) headerView
				.findViewById(R.id.tv_my_forums_title);
		// The "我的" ("my") prefix plus the circle name gives the header title; the floating title
		// uses the same prefix.
		myForumsTitleText.setText("我的" + CommunityController.getCircleName(activity));
		hospitalLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_hospital);
		hospitalIcon = (LoaderImageView) headerView
				.findViewById(R.id.iv_hospital_icon);
		hospitalTitle = (TextView) headerView
				.findViewById(R.id.tv_hospital_title);
		hospitalContent = (TextView) headerView
				.findViewById(R.id.tv_hospital_content);
		listView.addHeaderView(headerView);

		pullListView.setPullToRefreshEnabled(true);

		
		//提供后端控制
		if("1".equals(BeanManager.getInstance().getCommunityFooterSwitch())){
			// The footer is added only when the server-controlled switch returns "1"; any other
			// value, null included, leaves the list without one.
			View footerView = ViewFactory
					.from(activity)
					.getLayoutInflater()
					.inflate(R.layout.layout_community_home_footer, null);
			listView.addFooterView(footerView);
		}


		// The adapter keeps references to this model's two lists, so in-place edits to them show
		// up after refreshBlocks.
		homeModel = new CommunityHomeModel();
		adapter = new CommunityHomeAdapter(activity, homeModel.community_forums,
				homeModel.recommend_forums);
		adapter.setListener(new CommunityHomeAdapter.OverWidthSwipeViewListener() {

			// Action 1 joins the circle and action 2 opens it. Both need a logged-in user and a
			// connection, otherwise a no-network toast is shown. Other action values are ignored.
			@Override
			public void onBlockAction(BlockModel model, int action) {
				switch (action) {
				case 1:
					if (CommunityController.getInstance().checkLogin(
							activity.getApplicationContext())) {
						if (!NetWorkStatusUtil.isConnected(activity
								.getApplicationContext())) {
							ToastUtils.show(activity, getResources()
									.getString(R.string.network_error_no_network));
							return;
						}

						CommunityController.getInstance().joinCircle(activity, model.name,
								model.id);
					}
					break;
				case 2:
					if (CommunityController.getInstance().checkLogin(
							activity.getApplicationContext())) {
						if (!NetWorkStatusUtil.isConnected(activity
								.getApplicationContext())) {
							ToastUtils.show(activity, getResources()
									.getString(R.string.network_error_no_network));
							return;
						}

						openForum(model);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onBlockTop(int position) {
				if (CommunityController.getInstance().checkLogin(
						activity.getApplicationContext())) {
					if (!NetWorkStatusUtil.isConnected(activity
							.getApplicationContext())) {
						ToastUtils.show(activity, getResources()
								.getString(R.string.network_error_no_network));
						return;
					}

					if (homeModel == null || homeModel.community_forums == null
							|| homeModel.community_forums.size() <= position) {
						return;
					}

					List<BlockModel> blocks = new ArrayList<BlockModel>();
					blocks.addAll(homeModel.community_forums);
					BlockModel topBlock = blocks.get(position);
					blocks.remove(position);
					if (BeanManager.getInstance().getUserMode(
							activity.getApplicationContext()) == 1) {
						// 放到第一个非固定圈子的位置，全部固定时放到最前
						int index = 0;
						for (int i = 0; i < blocks.size(); i++) {
							if (!blocks.get(i).is_fixed) {
								index = i;
								break;
							}
						}
						blocks.add(index, topBlock);
					} else {
						blocks.add(0, topBlock);
					}
					CommunityController.getInstance().sortCircles(activity, blocks);
				}
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * The event's position value is matched against block ids by removeJoinedCircle; the header is
	 * updated only after a successful removal.
	 */
	public void onEventMainThread(CircleRemoveEvent event) {
		try {
			if (event.result.isSuccess()) {
				removeJoinedCircle(String.valueOf(event.position));
				updateMyForumsHeader();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupPage() {
		getRootView().setBackgroundResource(0);
		// -1 is handed to the title bar unchanged; listeners are bound last, once the page is set
		// up.
		getTitleBar().setCustomTitleBar(-1);

		bindListeners();
	}

	private void bindListeners() {

		// Paired with unregister in onDestroy so the operation controller stops calling back into
		// this fragment after destruction.
		ExtendOperationController.getInstance().register(this);

		addMoreCircles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts the click twice, once under "ttq-tjqz" and once as event 44, before
				// switching tabs.
				AnalysisClickAgent.onEvent(activity.getApplicationContext(),
						"ttq-tjqz");

				// 预统计
				YouMentEventUtils.getInstance().countEvent(
						activity.getApplicationContext(),
						44);

				// 跳转到“全部圈子”
				EventBus.getDefault().post(
						new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
			}
		});

		// When offline, onRefreshComplete is called at once so the spinner does not spin forever.
		// Otherwise the GetCommunityHomeEvent handler ends it when the refreshed data arrives.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
					ToastUtils.show(activity,
							getResources().getString(
									R.string.network_error_no_network));
					pullListView.onRefreshComplete();
					return;
				}

				CommunityController.getInstance().refreshHome(activity.getApplicationContext(),
						true);
			}
		});

		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing hasContent makes requestHome show the full loading view again for the
				// retry.
				hasContent = false;
				requestHome();
			}
		});
	}

	/**
	 * Called by showContent each time content is shown; each call replaces the previous listener
	 * on the list.
	 */
	private void bindScrollListener() {
		// 滑动时更新悬浮标题，并通知广告观察
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止后，观察上报
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& crConfig != null)
					crConfig.notifyScrollState(2);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& crConfig != null)
					crConfig.notifyScrollState(1);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					listView.getLocationInWindow(listLocation);

					// 上报曝光事件
					if (!hasReportedExposure) {
						YouMentEventUtils.getInstance().countEvent(
								activity.getApplicationContext(),
								43);
						hasReportedExposure = true;
					}

					// 滑动时触发广告观察
					if (crConfig != null)
						crConfig.notifyScrollState(3);

					wave.getLocationOnScreen(waveLocation);

					// The floating-title logic runs only while the list's top edge is below the
					// window top.
					if (listLocation[1] > 0) {
						if (homeModel.recommend_forums.size() > 0) {
							LogUtils.debug(logTag, "loc[1]:" + waveLocation[1]
									+ "-->" + "location[1]:" + listLocation[1]
									+ "-->" + "locTvRecommandQuan[1]:"
									+ recommendTitleLocation[1]);
							// With the header at index 0, a firstVisibleItem greater than the
							// joined count switches the float to the recommended label. Example: 3
							// joined circles and firstVisibleItem 4.
							if (firstVisibleItem > homeModel.community_forums
									.size()) {
								myQuanFloatText.setText("推荐"
										+ CommunityController
												.getCircleName(activity));
								waveFloat.setVisibility(View.INVISIBLE);
								floatTop.setVisibility(View.VISIBLE);
								myQuanFloatText.setVisibility(View.VISIBLE);
							} else {
								// The wave has moved above the list's top edge, meaning the header
								// has scrolled off, so the float shows "my" plus the joined count,
								// or no count when that count is 0.
								if (waveLocation[1] < listLocation[1]) {
									if (homeModel.community_forums.size() > 0) {
										myQuanFloatText.setText("我的"
												+ CommunityController
														.getCircleName(activity)
												+ "("
												+ homeModel.community_forums
														.size() + ")");
									} else {
										myQuanFloatText.setText("我的"
												+ CommunityController
														.getCircleName(activity));
									}
									waveFloat.setVisibility(View.INVISIBLE);
									floatTop.setVisibility(View.VISIBLE);
									myQuanFloatText.setVisibility(View.VISIBLE);
								} else {
									myQuanFloatText.setText("我的"
											+ CommunityController.getCircleName(activity)
											+ "("
											+ homeModel.community_forums.size()
											+ ")");
									waveFloat.setVisibility(View.INVISIBLE);
									floatTop.setVisibility(View.INVISIBLE);
									myQuanFloatText
											.setVisibility(View.INVISIBLE);
								}
							}
						} else {
							// Without recommended circles only the wave-versus-list comparison
							// decides; here an equal position already shows the float.
							if (waveLocation[1] <= listLocation[1]) {
								if (homeModel.community_forums.size() > 0) {
									myQuanFloatText.setText("我的"
											+ CommunityController.getCircleName(activity)
											+ "("
											+ homeModel.community_forums.size()
											+ ")");
								} else {
									myQuanFloatText.setText("我的"
											+ CommunityController.getCircleName(activity));
								}
								waveFloat.setVisibility(View.INVISIBLE);
								floatTop.setVisibility(View.VISIBLE);
								myQuanFloatText.setVisibility(View.VISIBLE);
							} else {
								myQuanFloatText.setText("我的"
										+ CommunityController.getCircleName(activity) + "("
										+ homeModel.community_forums.size()
										+ ")");
								waveFloat.setVisibility(View.INVISIBLE);
								floatTop.setVisibility(View.INVISIBLE);
								myQuanFloatText.setVisibility(View.INVISIBLE);
							}
						}

						// Once the wave has moved 60 dp above where showContent recorded it, any
						// pull state is ended. Example: headLocation y 300 px at density 3 gives
						// 180 px, so this triggers once the wave y is 120 or less.
						if (headLocation[1] > 0) {
							int headTopLimit = DeviceUtils.dip2px(activity, 60);
							if (waveLocation[1] <= headLocation[1]
									- headTopLimit) {
								// 头部滑出一定距离后，结束PullToRefreshListView的下拉状态
								pullListView.onRefreshComplete();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A null result is ignored. Otherwise it updates the header, rebinds the scroll listener,
	 * makes the list visible and pushes both lists to the adapter, then records the wave position
	 * for the scroll check.
	 */
	private void showContent(CommunityHomeModel result) {
		if (result == null) {
			return;
		}

		try {
			updateMyForumsHeader();
			bindScrollListener();

			listView.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.refreshBlocks(result.community_forums,
						result.recommend_forums);
			}

			wave.getLocationOnScreen(headLocation);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With a null or empty result, the loading view takes one of two status codes depending on
	 * connectivity, and the list and float are hidden. With data, only the loading view is hidden.
	 */
	private void updateLoadingState(CommunityHomeModel result) {
		try {
			if (result == null || result.isEmpty()) {
				if (!NetWorkStatusUtil.isConnected(activity
						.getApplicationContext())) {
					loadingView.setStatus(activity, 30300001);
				} else {
					loadingView.setStatus(activity, 20200001);
				}
				pullListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				floatTop.setVisibility(View.INVISIBLE);
			} else {
				pullListView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetScroll() {
		try {
			floatTop.setVisibility(View.INVISIBLE);

			// getCount includes the header, so once initViews has run this is normally positive
			// and jumps to the first row.
			if (listView != null && listView.getCount() > 0) {
				listView.setSelectionFromTop(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code -4084 refreshes through runOnUiThread so refreshHome is called on the UI thread. Code
	 * 78787878 runs a non-forced reload. Codes -5000 and -1239 only mark the scroll reset for the
	 * next onResume. Other codes do nothing.
	 */
	@Override
	public void onExtendOperation(int operationCode, Object param) {
		if (operationCode == -4084) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CommunityController.getInstance().refreshHome(
							activity.getApplicationContext(), true);
				}
			});
		}

		if (operationCode == 78787878) {
			refresh();
		} else if (operationCode == -5000
				|| operationCode == -1239) {
			pendingRefreshOnResume = true;
		}
	}

	/**
	 * Enters the circle by name and id only when the user is logged in; exceptions are caught and
	 * printed.
	 */
	private void openForum(BlockModel model) {
		try {
			if (CommunityController.getInstance().checkLogin(
					activity.getApplicationContext())) {
				if (homeModel == null || homeModel.community_forums == null
						|| homeModel.community_forums.size() == 0) {
					CommunityController.getInstance().enterCircle(activity,
							model.name, model.id);
				} else {
					CommunityController
							.getInstance()
							.enterCircle(activity,
									model.name, model.id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(CircleAddEvent event) {
		// A failed result or a missing block is ignored, leaving the lists untouched.
		if (event.result.isSuccess() && event.block != null) {
			addJoinedCircle(String.valueOf(event.block.id));
			updateMyForumsHeader();
		}
	}

	/**
	 * Marks every recommended entry with the matching id as joined and moves the last match to the
	 * front of the joined list. If no match is found, the whole home is refreshed instead. A
	 * non-numeric id makes Integer.valueOf throw NumberFormatException.
	 */
	public void addJoinedCircle(String id) {
		BlockModel need = null;
		for (int i = 0; i < homeModel.recommend_forums.size(); i++) {
			if (homeModel.recommend_forums.get(i).id == Integer.valueOf(id)) {
				need = homeModel.recommend_forums.get(i);
				need.is_joined = true;
			}
		}
		if (need != null) {
			homeModel.recommend_forums.remove(need);
			homeModel.community_forums.add(0, need);

			if (adapter != null) {
				adapter.refreshBlocks(homeModel.community_forums,
						homeModel.recommend_forums);
			}

			// Example: joining the only recommended circle leaves that list empty, so a new
			// recommendation list is fetched.
			if (homeModel.recommend_forums.size() == 0) {
				// 拉取新的推荐列表
				CommunityController.getInstance().refreshHome(
						activity.getApplicationContext(), true);
			}
		} else {
			// 拉取新的圈子列表
			CommunityController.getInstance().refreshHome(activity.getApplicationContext(), true);
		}
	}

	/**
	 * Removes the last joined entry with the matching id. If no entry matches, nothing changes and
	 * no refresh is requested.
	 */
	public void removeJoinedCircle(String id) {
		int position = -1;
		for (int i = 0; i < homeModel.community_forums.size(); i++) {
			if (homeModel.community_forums.get(i).id == Integer.valueOf(id)) {
				position = i;
			}
		}
		if (position != -1) {
			homeModel.community_forums.remove(position);
			if (adapter != null) {
				adapter.refreshBlocks(homeModel.community_forums,
						homeModel.recommend_forums);
			}
		}
	}

	/**
	 * With no joined circles it shows the title, the add-more row and the spacer. Otherwise it
	 * hides them and puts the count in the float text, e.g. "我的" plus the circle name plus "(3)"
	 * for three circles.
	 */
	private void updateMyForumsHeader() {
		if (homeModel.community_forums.size() == 0) {
			myQuanFloatText.setText("我的" + CommunityController.getCircleName(activity));
			myForumsTitle.setVisibility(View.VISIBLE);
			addMoreCircles.setVisibility(View.VISIBLE);
			space.setVisibility(View.VISIBLE);
		} else {
			myQuanFloatText.setText("我的" + CommunityController.getCircleName(activity)
					+ "(" + homeModel.community_forums.size() + ")");
			myForumsTitle.setVisibility(View.GONE);
			addMoreCircles.setVisibility(View.GONE);
			space.setVisibility(View.GONE);
		}
	}

	private void loadBanner() {
		// Clears any ad held for this position and builds a new config, so repeated calls replace
		// the banner instead of stacking; auto refresh is off, so the banner changes only when
		// this runs again.
		CRController.getInstance().clearAd(CR_ID.COMUNITY_HOME.value());

		crConfig = new CRRequestConfig();
		crConfig.setAdId(CR_ID.COMUNITY_HOME);
		crConfig.setPositionId(CR_ID.COMUNITY_HOME);
		crConfig.setEnableAutoRefresh(false);
		crConfig.setHost(getActivity(), ViewFactory.from(activity).getLayoutInflater());
		crConfig.setupBanner();

		crConfig.setBannerContainer(banner, new OnCommunityHomeBannerListener() {

			@Override
			public void onBannerShow(CRModel model, int position) {

			}

			@Override
			public void onBannerClick(CRModel model, int position) {
				if (model.type == 33) {
					YouMentEventUtils.getInstance().onEvent(
							activity.getApplicationContext(),
							"gxzt",
							-323, CommunityController.getCircleName(activity) + "banner");
				}

				// Banner点击统计
				AppStatisticsController.getInstance().countClick(
						activity.getApplicationContext(), model.type,
						"001000", position - 1,
						model.id, model.attr_text, model.attr_id);

				if (model.type > 0) {
					model.bSendToServer = true;
					CommunityOperateDispatcher.getInstance()
							.handleClickAD2(activity.getApplicationContext(),
									model);
				}
			}
		});

		// The results only log here; the banner itself is filled through the container set above.
		CRController.getInstance().requestAd(crConfig, new OnCrListener() {
			@Override
			public void onSuccess(HashMap<Integer, List<CRModel>> modelListMap) {
				LogUtils.debug(logTag, "map.size(): " + modelListMap.size());
			}

			@Override
			public void onFail(String error) {
				LogUtils.debug(logTag, "获取广告报错：" + error);
			}
		});
	}

	/**
	 * 调用http请求数据
	 */
	private void requestHome() {
		// Before any content, the full loading view is shown; afterwards only the pull spinner.
		// Unlike loadData, false is passed as the second argument and delayLoadAd as the third.
		if (!hasContent) {
			loadingView.setStatus(activity, 111101);
		} else {
			pullListView.setRefreshing();
		}
		CommunityController.getInstance().loadHome(activity.getApplicationContext(), false,
				delayLoadAd);
	}

	public void onEventMainThread(final GetCommunityHomeEvent event) {
		// A null model keeps the current one, so shown data stays.
		if (event.homeModel != null) {
			homeModel = event.homeModel;
		}

		// Only the first non-empty model flips hasContent and hides the loading view; later events
		// leave the flag set.
		if (!hasContent && homeModel != null && !homeModel.isEmpty()) {
			hasContent = true;
			loadingView.hide();
		}

		// The spinner stops before the redraw, and the hospital card, list and loading state all
		// use the same, possibly kept, model; the banner loads only when the event asks for it.
		pullListView.onRefreshComplete();
		showHospital(homeModel != null ? homeModel.hospital : null);
		showContent(homeModel);
		updateLoadingState(homeModel);

		if (event.loadAd) {
			loadBanner();
		}
	}

	/**
	 * The card is hidden when the feature is disabled or there is no hospital data. Otherwise it
	 * sends the "ttq-szyy" event on each showing, loads the icon at 50 dp square and opens the
	 * hospital setting on click.
	 */
	private void showHospital(HospitalGuideModel hospital) {
		if (!CommunityController.getInstance().isHospitalGuideEnabled(activity)) {
			hospitalLayout.setVisibility(View.GONE);
		} else if (hospital == null) {
			hospitalLayout.setVisibility(View.GONE);
		} else {
			hospitalLayout.setVisibility(View.VISIBLE);

			YouMentEventUtils.getInstance().onEvent(
					activity.getApplicationContext(),
					"ttq-szyy",
					-334, null);
			ImageLoadParams params = new ImageLoadParams();
			params.width = DeviceUtils.dip2px(activity, 50);
			params.height = DeviceUtils.dip2px(activity, 50);

			ImageLoader.getInstance().displayImage(activity.getApplicationContext(),
					hospitalIcon, hospital.icon, params, null);
			hospitalTitle.setText(hospital.title);
			hospitalContent.setText(hospital.content);

			hospitalLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommunityOperateDispatcher.getInstance().jumpToSetHospital(
							activity);
				}
			});
		}
	}

	/**
	 * On success, the server's order replaces the joined list, is written to the cache and is
	 * pushed to the adapter; a failed result changes nothing and shows no toast.
	 */
	public void onEventMainThread(SortCircleEvent event) {
		if (event.result.isSuccess()) {
			Toast.makeText(activity.getApplicationContext(), "保存成功",
					Toast.LENGTH_SHORT).show();
			homeModel.community_forums = event.forums;
			CommunityCacheManager.getInstance().saveMyForums(activity.getApplicationContext(),
					homeModel.community_forums);
			adapter.refreshBlocks(homeModel.community_forums,
					homeModel.recommend_forums);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Releases the ad binding to the list and any pending ad request before unregistering,
			// all before super.onDestroy; a failure is printed so the destroy still completes.
			CRController.getInstance().releaseListView(CR_ID.COMUNITY_HOME.value(),
					listView);
			CRController.getInstance().removeRequest(CR_ID.COMUNITY_HOME.value());
			ExtendOperationController.getInstance().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Any community HTTP event triggers a home refresh, whatever its content.
	 */
	public void onEventMainThread(CommunityHttpEvent event) {
		CommunityController.getInstance().refreshHome(activity.getApplicationContext(), true);
	}

	public void onEventMainThread(ModuleEvent event) {
		// Only a module event named "SetHospitalEvent" reloads, matching the direct
		// SetHospitalEvent handler below.
		if (event.eventName.equals("SetHospitalEvent")) {
			refresh();
		}
	}

	public void onEventMainThread(SetHospitalEvent event) {
		refresh();
	}

	/**
	 * Runs a non-forced reload, so it is skipped while a pull refresh is already in progress.
	 */
	public void onEventMainThread(RefreshCommunityHomeContentEvent event) {
		refresh();
	}
}
