/*
 * Shows a paged list of brand items for one activity id. It first paints a cached copy, then
 * fetches page 1 from the network and adds more pages as the user scrolls to the bottom.
 * onActivityCreated reads the id from the host intent or from the fragment arguments and builds
 * the views. It then loads the cache on a background task, and the finish of that task starts
 * requestList. Pull-to-refresh, a tap on the loading view and a refresh event each call
 * requestList again for page 1. The fields pageNo, isLoading, hasReachedEnd and items are shared
 * by all these callers. Exposure records gathered by the adapter are posted when the fragment
 * pauses or is hidden.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.HuodongListAdapter;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.model.TaeHuodongModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.app.common.event.FantasyRefreshMessage;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 今日特卖-活动详情界面
 */
public class TodaySaleHuodongFragment extends EcoBaseFragment {
    /**
     * When this is non-null, most methods below first ask PatchProxy whether it supports their
     * numeric index. If it does, the call is dispatched there and the method returns without
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * hideTitleBar is set straight on the new instance instead of going into args, and
	 * initTitleBar reads it later.
	 */
	public static TodaySaleHuodongFragment newInstance(Bundle args, boolean hideTitleBar) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{args, new Boolean(hideTitleBar)}, null, changeQuickRedirect, true, 3016)) {
            return (TodaySaleHuodongFragment) PatchProxy.accessDispatch(new Object[]{args, new Boolean(hideTitleBar)}, null, changeQuickRedirect, true, 3016);
        }
		TodaySaleHuodongFragment fragment = new TodaySaleHuodongFragment();
		fragment.setArguments(args);
		fragment.hideTitleBar = hideTitleBar;
		return fragment;
	}

	/**
	 * A page that returns fewer items than this is treated as the last page.
	 */
	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView pullListView;
	private ListView listView;
	private LoadingView loadingView;
	private View footerView;
	private LinearLayout tabLayout;
	public String title;
	private TaeHuodongModel cachedModel;
	private String cachedJson;
	private HuodongListAdapter adapter;
	private boolean hideTitleBar;
	/**
	 * One-based index of the most recently requested page. It is raised before a load-more fetch
	 * and lowered again if that fetch returns null.
	 */
	private int pageNo = 1;
    private int offset = 0;
	private int pageSize = PAGE_SIZE;
	/**
	 * The same list object is handed to the adapter in refreshList, so changes made here reach the
	 * screen through notifyDataSetChanged.
	 */
	private List<BrandItemModel> items = new ArrayList<BrandItemModel>();
	/**
	 * Passed to the network fetch and to the adapter, and reset to empty in onDestroy.
	 */
	public String source = "";
	/**
	 * Set by showListEnd and cleared only when a page-1 request starts. While it is true,
	 * scrolling does not trigger load-more.
	 */
	private boolean hasReachedEnd;
	/**
	 * True from the start of requestList until its onFinish, so at most one list fetch runs at a
	 * time.
	 */
	private boolean isLoading = false;
	/**
	 * Recomputed on every scroll callback and read when scrolling stops.
	 */
	private boolean isScrolledToBottom;
	/**
	 * Stays 0 when the intent gives no id, which makes parseIntentParams fall back to the fragment
	 * arguments.
	 */
	public int activityId;
	/**
	 * True when the id came from the fragment arguments. The back button is then hidden and the
	 * title from those arguments is kept instead of the model's name.
	 */
	private boolean isStandalone = false;
    /**
     * Stays at -1 until a model arrives. A positive code together with a non-empty errorMessage
     * makes updateViewState show that message instead of the list.
     */
    private int errorCode = -1;
    private String errorMessage = null;

	@Override
	protected int getLayout() {
		return R.layout.layout_today_sale_huodong;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3017)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3017);
            return;
        }
		super.onActivityCreated(savedInstanceState);
		EcoStatisticsManager.getInstance().onPageEnter("004000000");
		// The order matters. The params must be parsed before the title bar (which reads
		// isStandalone and title) and before requestActivityInfo (which reads activityId).
		// initViews must run before the request, which touches loadingView, pullListView and
		// tabLayout.
		parseIntentParams();
		initTitleBar();
		initViews();
		requestActivityInfo();
		bindListeners();
	}

	@Override
	public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3018)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3018);
            return;
        }
        super.onDestroy();
        EcoStatisticsManager.getInstance().onPageExit("004");
		// The footer is detached from the list before its reference is dropped below.
		listView.removeFooterView(footerView);
		if(footerView != null){
		    footerView = null;
        }
        source = "";
		if (pullListView != null){
            pullListView.destroy();
        }
	}

	private void parseIntentParams() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3019)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3019);
            return;
        }
		// Intent extras win. Arguments are read only when the extras leave activityId at 0. For
		// example, an intent carrying activity_id 42 keeps isStandalone false, while a fragment
		// that has its id only in arguments becomes standalone.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			parseArguments(intent.getExtras());
		}
		if (activityId == 0) {
			isStandalone = true;
			parseArguments(getArguments());
		}
	}

	private void parseArguments(Bundle bundle) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, 3020)) {
            PatchProxy.accessDispatchVoid(new Object[]{bundle}, this, changeQuickRedirect, false, 3020);
            return;
        }
		if (bundle != null) {
			// Bundles from the URI protocol carry the id as text, which is used only if it is
			// numeric: "128" gives 128, while "abc" leaves activityId unchanged. Plain bundles
			// give an int extra that defaults to 0, and they also overwrite source.
			if (UIInterpreterParam.isFromUriProtocol(bundle)) {
				String activityIdText = UIInterpreterParam.getValue(UIParam.ACTIVITY_ID, bundle);
				if (!StringToolUtils.isNull(activityIdText) && StringUtils.isNumber(activityIdText)) {
					activityId = Integer.valueOf(activityIdText);
				}
				// The title is only taken from URI-protocol bundles.
				title = bundle.getString("title");
			} else {
				activityId = bundle.getInt("activity_id", 0);
				source = bundle.getString("source");
			}
		}
	}

	private void initTitleBar() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3021)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3021);
            return;
        }
		// The back button finishes the host activity. The title starts empty and is filled later
		// from the model or, when standalone, from the parsed title.
		getTitleBar().setLeftButtonRes(R.drawable.back_layout)
				.setTitle("")
				.setLeftButtonListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View v) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3007)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3007);
                            return;
                        }
                        getActivity().finish();
                    }
                });
		if (isStandalone) {
			getTitleBar().getLeftButtonView().setVisibility(View.GONE);
			if (title != null) {
				getTitleBar().setTitle(title);
			}
		}
		if (hideTitleBar) {
			getTitleBar().setVisibility(View.GONE);
		}
	}

	private void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3022)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3022);
            return;
        }
		pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
		listView = (ListView) pullListView.getRefreshableView();
		loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
		// The footer is added here, before refreshList sets the adapter, because older Android
		// versions require addFooterView to come before setAdapter.
		footerView = EcoListviewFooterController.getInstance().createView(getActivity().getLayoutInflater());
		listView.addFooterView(footerView);
		tabLayout = (LinearLayout) getRootView().findViewById(R.id.ecoTabLayout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
		// Lifts the tab strip 60dp from the bottom, converted to pixels for the device's density.
		params.bottomMargin = DeviceUtils.dip2px(getActivity(), 60.0F);
		tabLayout.setLayoutParams(params);
		initEcoTab();
		setEcoTabLayout(tabLayout);
	}

	private void requestActivityInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3023)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3023);
            return;
        }
		// The list and the tab strip stay hidden behind the loading status until the cache read
		// finishes.
		loadingView.setStatus(getActivity(), 111101);
		pullListView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
		ThreadUtil.executeTask(getActivity(), true, "", new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Object onExcute() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3008)) {
                    return (Object) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3008);
                }
                // Runs off the main thread. onFinish receives its result and applies it on the UI
                // side.
                return TodaySaleController.getInstance().loadCachedHuodong(
                        getActivity(), activityId);
            }

            public void onFinish(Object data) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3009)) {
                    PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3009);
                    return;
                }
                // With no cached model this block is skipped. updateViewState then sees empty
                // items and shows status 20200001, and requestList immediately swaps it for the
                // loading status because items is still empty.
                if (data != null) {
                    TaeHuodongModel model = (TaeHuodongModel) data;
                    errorCode = model.code;
                    errorMessage = model.code_error_message;
                    if (!isStandalone) {
                        getTitleBar().setTitle(model.name);
                    }
                    // Cached items replace the whole list rather than being appended.
                    items.clear();
                    if (model.list != null) {
                        items.addAll(model.list);
                    }
                    refreshList();
                    if (isShowEcoTab(model.layer_tab)) {
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
                updateViewState();
                // The network fetch for page 1 always follows, whether or not the cache held data.
                requestList(false, false);
            }
        });
	}

	/**
	 * isRefresh only drives the pull widget and leaves pageNo alone. Otherwise isLoadMore advances
	 * pageNo, and a plain call resets it to 1 and clears hasReachedEnd.
	 */
	private void requestList(final boolean isRefresh, final boolean isLoadMore) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isRefresh), new Boolean(isLoadMore)}, this, changeQuickRedirect, false, 3024)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isRefresh), new Boolean(isLoadMore)}, this, changeQuickRedirect, false, 3024);
            return;
        }
		// A call made while a fetch is pending is dropped, not queued. isLoading is cleared only
		// in onFinish.
		if (isLoading) {
			return;
		}
		isLoading = true;
		if (isRefresh) {
            pullListView.setRefreshing();
            pullListView.setVisibility(View.VISIBLE);
        } else {
            // Items already on screen stay visible during the fetch. Only an empty list shows the
            // loading status.
            if (items.size() > 0) {
                loadingView.hide();
                pullListView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setStatus(getActivity(), 111101);
                pullListView.setVisibility(View.GONE);
            }
            if (isLoadMore) {
                EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.LOADING, "");
                // For example, pageNo goes from 2 to 3 before the fetch, and a null result brings
                // it back to 2 in onFinish.
                pageNo = pageNo + 1;
            } else {
                pageNo = 1;
                hasReachedEnd = false;
            }
        }
		ThreadUtil.executeTask(getActivity(), false, "",
                new ThreadUtil.ITasker() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public Object onExcute() {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3010)) {
                            return (Object) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3010);
                        }
                        // pageNo is read here on the background thread, at the moment the task
                        // runs.
                        TaeHuodongModel model = new TodaySaleController().fetchHuodong(getActivity(), activityId, pageNo, source);
                        // Only the first page is cached, so the cache path in requestActivityInfo
                        // can restore page 1 and nothing more.
                        if (pageNo == 1) {
                            TodaySaleController.getInstance().cacheHuodong(getActivity(), model, activityId);
                        }
                        return model;
                    }

                    public void onFinish(Object data) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3011)) {
                            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3011);
                            return;
                        }
                        // Cleared before updateViewState runs below, so that an error message may
                        // be shown.
                        isLoading = false;
                        if (data != null) {
                            TaeHuodongModel model = (TaeHuodongModel) data;
                            errorCode = model.code;
                            errorMessage = model.code_error_message;
                            if (!isStandalone) {
                                getTitleBar().setTitle(model.name);
                            }
                            if (isShowEcoTab(model.layer_tab)) {
                                tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                tabLayout.setVisibility(View.GONE);
                            }
                            // model.list is checked for null here, as in the cache path.
                            if (model.list != null && model.list.size() > 0) {
                                // Page 1 replaces items and later pages append. For example, page
                                // 1 returning 20 items gives 20 and does not end the list; page 2
                                // returning 7 gives 27, and since 7 < 20 showListEnd runs.
                                if (pageNo == 1) {
                                    items.clear();
                                }
                                items.addAll(model.list);
                                refreshList();
                                if (model.list.size() < PAGE_SIZE) {
                                    showListEnd();
                                }
                            } else {
                                // An empty or missing list also marks the end. items keeps its
                                // current contents and the footer shows complete.
                                showListEnd();
                            }
                        } else if (isLoadMore && !isRefresh) {
                            pageNo = pageNo - 1;
                        }
                        updateViewState();
                    }
                });

	}

	private void showListEnd() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3025)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3025);
            return;
        }
		// Shows the complete footer, makes sure the list is visible, and blocks further scroll
		// loads until a page-1 request clears hasReachedEnd.
		EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, "");
		loadingView.hide();
		pullListView.setVisibility(View.VISIBLE);
		hasReachedEnd = true;
	}

	private void refreshList() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3026)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3026);
            return;
        }
		loadingView.hide();
		pullListView.setVisibility(View.VISIBLE);
		// The adapter is built on the first data, capturing activityId and source as they are at
		// that moment. Later calls only notify it.
		if (adapter == null) {
			adapter = new HuodongListAdapter(items, getActivity(), activityId);
			adapter.setSource(source);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The checks run in this order: no network, then a server error, then an empty list, then
	 * content. For example, when connected with errorCode 3 and a message, the message is shown
	 * and the list is hidden even if items has data.
	 */
	private void updateViewState() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3027)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3027);
            return;
        }
		if (!NetWorkStatusUtil.isConnected(getActivity())) {
            if (items.size() == 0) {
                loadingView.setStatus(getActivity(), 30300001);
                pullListView.setVisibility(View.GONE);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
            // While a fetch is pending, the message is not written into the loading view, but the
            // list is still hidden.
            if (!isLoading) {
                loadingView.setContent(20200001, errorMessage);
            }
            pullListView.setVisibility(View.GONE);
        } else if (items.size() == 0) {
            loadingView.setStatus(getActivity(), 20200001);
            pullListView.setVisibility(View.GONE);
        } else {
            pullListView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
		// Runs on every path, so the pull-to-refresh indicator always stops.
		pullListView.onRefreshComplete();
	}

	private void bindListeners() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3028)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3028);
            return;
        }
		loadingView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3012)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3012);
                    return;
                }
                // Tapping the loading view reloads page 1.
                requestList(false, false);
            }
        });
        pullListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onRefresh() {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3013)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3013);
                            return;
                        }
                        // pageNo is reset only when no fetch is pending. If one is pending,
                        // requestList returns at once and the running fetch keeps its page.
                        if (!isLoading) {
                            pageNo = 1;
                        }
                        requestList(false, false);
                        EcoStatisticsManager.getInstance().onPageRefresh("004");
                    }
                });

        // 滚动到底部加载更多
        pullListView.setOnScrollListener(new OnListViewScrollListener(getActivity(),
                new AbsListView.OnScrollListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 3014)) {
                            PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 3014);
                            return;
                        }
                        try {
                            // Loads the next page only when scrolling comes to rest at the bottom,
                            // no fetch is pending, and the end has not been reached.
                            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                                    && !isLoading && isScrolledToBottom
                                    && !hasReachedEnd) {
                                requestList(false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 3015)) {
                            PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 3015);
                            return;
                        }
                        // totalItemCount includes the footer. For example, first 15, visible 6 and
                        // total 21 (20 items plus the footer) gives 21 >= 21, which is true. A
                        // total of 0 always gives false.
                        isScrolledToBottom = (firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount != 0);
                    }
                }));
	}

	/**
	 * Reads the bundled asset activity_list.json as UTF-8 on the first call and keeps the text in
	 * cachedJson, which later calls return. On an IOException the stack trace is printed and
	 * cachedJson stays unset, so the next call tries again.
	 */
	public String readJsonAsset(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 3029)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 3029);
        }
		if (StringUtils.isNull(cachedJson)) {
			InputStream is = null;
			try {
				is = context.getResources().getAssets()
						.open("activity_list.json");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				cachedJson = new String(buffer, "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cachedJson;
	}
	
	/**
	 * Builds a model from that JSON once and returns the same instance on later calls.
	 */
	private TaeHuodongModel getActivityModel(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 3030)) {
            return (TaeHuodongModel) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 3030);
        }
		if (cachedModel == null) {
			cachedModel = new TaeHuodongModel(readJsonAsset(context));
		}
		return cachedModel;
	}

    /**
     * Acts only when the message asks for a refresh and the fragment is visible. It scrolls to the
     * top, shows the refresh indicator and reloads page 1.
     */
    public void onEventMainThread(FantasyRefreshMessage message) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 3031)) {
            PatchProxy.accessDispatchVoid(new Object[]{message}, this, changeQuickRedirect, false, 3031);
            return;
        }
        if (message.isRefresh() && !isHidden()) {
            listView.setSelectionFromTop(0, 0);
            pullListView.setRefreshing();
            if (!isLoading) {
                pageNo = 1;
            }
            requestList(false, false);
        }
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
	    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 3032)) {
	        PatchProxy.accessDispatchVoid(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 3032);
	        return;
        }
        super.onHiddenChanged(hidden);
	    // Becoming hidden counts as leaving the page, so the exposures gathered so far are sent.
	    if (hidden){
            reportExposure();
        }
    }

    @Override
    public void onPause() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3033)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3033);
            return;
        }
        super.onPause();
        // Also sent on pause, so exposures go out whether the fragment is hidden or the screen
        // goes to the background.
        reportExposure();
    }

    /**
     * Takes the adapter's exposure records and posts them only when there is at least one. The
     * base parameters for page code 004000000 get an added activity_id. Any exception is printed
     * so that the lifecycle callbacks carry on.
     */
    public void reportExposure() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3034)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3034);
            return;
        }
        if (adapter != null){
            List<ExposureRecordDo> records = adapter.getExposureRecords();
            if (records != null && records.size() > 0) {
                TreeMap<String, String> additionals = EcoExposureManager.getInstance().getExposureParams("004000000"); // 曝光额外参数
                try {
                    additionals.put("activity_id", String.valueOf(activityId));
                    EcoExposureManager.getInstance().postExposureRecords(getContext(), additionals, records);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
