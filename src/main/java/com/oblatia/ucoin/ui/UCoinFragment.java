/*
 * Shows a two-column product grid under a header, with the user's coin count in the title bar,
 * inside a pull-to-refresh container. Loads are submitted to TaskManager, and the results come
 * back through the onEventMainThread handlers, which refill productList and layoutList and refresh
 * their adapters. The isLoading flag keeps loads from overlapping, and page records the last page
 * merged in. When the device is offline, or a new load returns no data, cached home data is read
 * on a worker thread and applied on the UI thread. The product list is padded to an even length
 * with a blank model, which clicks ignore and which is removed before the next page is appended.
 */
package com.oblatia.ucoin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.UcoinFreshEvent;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.views.ListViewEx;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinConfigController;
import com.oblatia.ucoin.app.UCoinDataController;
import com.oblatia.ucoin.app.UCoinJumpDispatcher;
import com.oblatia.ucoin.data.UCoinLayoutModel;
import com.oblatia.ucoin.data.UCoinProductModel;
import com.oblatia.ucoin.data.UseUCoinHomeModel;
import com.oblatia.ucoin.event.FreshViewEvent;
import com.oblatia.ucoin.util.EventUtils;
import com.oblatia.ucoin.util.ViewUtilController;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UCoinFragment extends UCoinBaseFragment {
	private View headerView;
	private PullToRefreshGridviewSkin pullToRefreshView;
	private GridViewWithHeaderAndFooter gridView;
	private ArrayList<UCoinProductModel> productList;
	private UCoinProductAdapter productAdapter;
	private List<UCoinLayoutModel> layoutList;
	private UCoinLayoutAdapter layoutAdapter;
	private View footerView;
	/**
	 * Set true when a home or next-page load is started and cleared by the new-data and more-data
	 * handlers, so scroll-triggered and refresh loads don't overlap.
	 */
	private boolean isLoading = false;
	/**
	 * Last page merged into productList: reset to 1 on a full load, then taken from each appended
	 * page's response.
	 */
	private int page = 1;
	private LoadingView loadingView;
	private TextView titleView;
	private ListViewEx layoutListView;
	private TextView coinNumView;
	private UseUCoinHomeModel homeModel;
	private boolean isSignMode;
	/**
	 * The blank filler cell currently at the end of productList; it is compared by identity, never
	 * by content.
	 */
	private UCoinProductModel paddingModel;

	@Override
	protected int getLayout() {
		return R.layout.layout_use_ucoin;
	}

	@Override
	protected void initView(View rootView) {
		if (getArguments() != null) {
			// Sign mode uses a different header without the layout list, so layoutListView stays
			// null and every layout update is skipped in that mode.
			isSignMode = getArguments().getBoolean("isSign");
		}
		initTitleBar();
		pullToRefreshView = (PullToRefreshGridviewSkin) rootView
				.findViewById(R.id.pullToRefreshGridView);
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
							loadData(false);
						} else {
							ToastUtils.show(getActivity(),
									R.string.no_network_toast_tip);
							pullToRefreshView.onRefreshComplete();
						}

					}
				});
		// Pull-to-refresh stays off until a load yields layout or product data; both the cache
		// path and the new-data handler switch it on.
		pullToRefreshView.setPullToRefreshEnabled(false);
		gridView = (GridViewWithHeaderAndFooter) pullToRefreshView
				.getRefreshableView();
		gridView.setVerticalSpacing(DeviceUtils.dip2px(getActivity(), 10.0F));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// each header spans both grid columns
				position = position - gridView.getHeaderViewCount() * 2;
				// Example: with one header and two columns, grid positions 0 and 1 are header
				// cells and give -2 and -1, grid position 5 maps to product 3, and footer cells
				// land at or past the list size.
				if (position < 0 || position >= productList.size()) {
					return;
				}
				UCoinProductModel model = productList.get(position);
				// The padding cell has no url, so a tap on it does nothing.
				if (model == paddingModel) {
					return;
				}
				MobclickAgent.onEvent(getActivity().getApplicationContext(),
						"ybsc-spxq");
				MobclickAgent.onEvent(getActivity().getApplicationContext(),
						"ybzc-spxq");
				EcoWebViewActivity.enterActivity(
						getActivity(),
						WebViewParams.newBuilder().withUrl(model.url)
								.withTitle("商品详情").withUseWebTitle(true)
								.withRefresh(false).withSingleBackFinish(true)
								.build());
			}
		});
		if (isSignMode) {
			headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_use_sign_header, null, false);
		} else {
			headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_use_ucoin_header, null, false);
			layoutListView = (ListViewEx) headerView.findViewById(R.id.lvLayout);
		}
		gridView.addHeaderView(headerView);
		footerView = ViewUtilController.getInstance().inflateFooter(
				getActivity().getLayoutInflater());
		ViewUtilController.getInstance().updateFooter(footerView,
				ViewUtilController.ListViewFooterState.NORMAL, "");

		gridView.addFooterView(footerView);
		pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes header and footer cells, so the check below fires once the
				// last cell is visible; with a count of 12 it fires when the last visible position
				// is 11.
				int lastVisibleItemIndex = view.getCount();
				if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !isLoading) {
						if (lastVisibleItemIndex - 1 <= view
								.getLastVisiblePosition()) {
							// An empty list means the first page hasn't arrived yet, so no next
							// page is requested.
							if (productList.size() > 0) {
								loadMoreData();
							}
						}
					}
				} else {
					// Offline, the footer is shown as complete instead of loading.
					ViewUtilController.getInstance().updateFooter(footerView,
							ViewUtilController.ListViewFooterState.COMPLETE, "");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the loading view retries a full load with the loading status shown.
				loadData(true);
			}
		});
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lists are created here, after initView has attached the click and scroll listeners
		// that read productList.
		productList = new ArrayList<>();
		layoutList = new ArrayList<>();
		loadInitialData();
	}

	private void updateProductAdapter() {
		loadingView.hide();
		// Each full load builds a fresh adapter and sets it on the grid; the more-data handler
		// then only notifies this adapter.
		productAdapter = new UCoinProductAdapter(productList, getActivity());
		gridView.setAdapter(productAdapter);
		productAdapter.notifyDataSetChanged();
	}

	private void loadInitialData() {
        loadData(true);
	}

	private void loadData(final boolean isRefresh) {
		if(NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
			// isLoading is only set once the submitted task runs, so this check doesn't block a
			// second call made before that happens.
			if (!isLoading) {
				if (isRefresh) {
					loadingView.setStatus(111101);
				}
				TaskManager.getInstance().submit("query-ucoin-home-new-data",
						new Runnable() {

							@Override
							public void run() {
								isLoading = true;
								UCoinDataController.getInstance().loadHomeData(1,
										isRefresh, true, false);
							}
						});
			}
		}else {
			// Offline, the cache is shown and no network request is made.
			loadCachedData();
		}
	}

	private void loadMoreData() {
		if (!isLoading) {
			// Unlike loadData, the flag and footer are set before the task is submitted, so a
			// second idle-scroll event is ignored right away.
			ViewUtilController.getInstance().updateFooter(footerView,
					ViewUtilController.ListViewFooterState.LOADING, null);
			isLoading = true;
			TaskManager.getInstance().submit("query-ucoin-home-more-data",
					new Runnable() {
						@Override
						public void run() {
							// page is read when the task runs, on the task's thread.
							int nextPage = page + 1;
							UCoinDataController.getInstance().loadHomeData(nextPage,
									false, false, false);
						}
					});
		}
	}

	private void loadCachedData() {
		TaskManager.getInstance().submit("query-ucoin-home-cache",
				new Runnable() {
			@Override
			public void run() {
				// The cache is read off the UI thread; if the fragment has since lost its
				// activity, the result is dropped.
				final UseUCoinHomeModel cachedModel = UCoinDataController.getInstance().getHomeData();
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pullToRefreshView.onRefreshComplete();
						if(cachedModel != null) {
							UseUCoinHomeModel model = cachedModel;
							// The coin count goes out as an event and is handled by the
							// GetUCoinNumEvent handler, rather than being set on the view here.
							EventBus.getDefault().post(new UCoinDataController.GetUCoinNumEvent(
									model.user_currency));
							if(!isSignMode) {
								if (model.layout_data.size() > 0) {
									layoutList.clear();
									layoutList.addAll(model.layout_data);
									if (layoutAdapter == null) {
										layoutAdapter = new UCoinLayoutAdapter(
												getActivity(), layoutList);
										layoutListView.setAdapter(layoutAdapter);
									} else {
										layoutAdapter.notifyDataSetChanged();
									}
								}
							}
							// An empty product list leaves the products already shown in place; a
							// non-empty one replaces them and resets page to 1.
							if (model.products.size() > 0) {
								productList.clear();
								productList.addAll(model.products);
								padProductListToEven();
								updateProductAdapter();
								ViewUtilController.getInstance().updateFooter(footerView,
										ViewUtilController.ListViewFooterState.LOADING, null);
								page = 1;
							}
							// An empty cache sets one loading-view status, a missing cache sets
							// another, and any content turns pull-to-refresh on.
							if (model.layout_data.size() == 0 &&
									model.products.size() == 0) {
								loadingView.setStatus(20200001);
							} else {
								pullToRefreshView.setPullToRefreshEnabled(true);
							}
						} else {
							loadingView.setStatus(30300001);
						}
					}
				});
			}
		});
	}

	/**
	 * titleBarCommon comes from the base class; this swaps in a custom title layout and wires the
	 * coin count and back button.
	 */
	private void initTitleBar() {
		titleBarCommon.setCustomTitleBar(R.layout.layout_usecoin_title);
		titleView = (TextView) titleBarCommon
				.findViewById(R.id.tvTitle);
		titleView.setText(R.string.my_u_coin);
		coinNumView = (TextView) titleBarCommon.findViewById(R.id.tvRight);
		coinNumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventUtils.getInstance().recordEventWithSource(getActivity(), "ybzc-wdyb", EventUtils.Type.FROM, "花柚币");
				MobclickAgent.onEvent(getActivity().getApplicationContext(),
                        "wdyb-zyb");
				// Logged-in users open MyUCoinActivity; others get a toast and are sent through
				// the exchange dispatcher.
				if (UCoinConfigController.getInstance().isLoggedIn()) {
					MyUCoinActivity.start(getActivity(), 0);
				} else {
					ToastUtils.show(getActivity(), R.string.no_login_tips);
					UCoinJumpDispatcher.getInstance().dispatchOpenExchange(getActivity());
				}
			}
		});
		ImageView leftImage = (ImageView) titleBarCommon
				.findViewById(R.id.baselayout_iv_left);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		SkinEngine.getInstance().setViewTextColor(getActivity(), titleView, R.color.top_tab_text_color_nor);
	}

	public void onEventMainThread(WebViewEvent event) {
		// Only web-view events of type 6 trigger a fresh coin-count query.
		if (event.type == 6) {
			queryCoinNum();
		}
	}

	/**
	 * Handles page-1 results for refreshes and coin queries alike, always clearing isLoading and
	 * ending any refresh animation first.
	 */
	public void onEventMainThread(UCoinDataController.GetNewHomeDataEvent event) {
		isLoading = false;
		pullToRefreshView.onRefreshComplete();
		if(event.homeData != null) {
			homeModel = event.homeData;
			if(!isSignMode){
				if (homeModel.layout_data.size() > 0) {
					layoutList.clear();
					layoutList.addAll(homeModel.layout_data);
					if (layoutAdapter == null) {
						layoutAdapter = new UCoinLayoutAdapter(getActivity(), layoutList);
						layoutListView.setAdapter(layoutAdapter);
					} else {
						layoutAdapter.notifyDataSetChanged();
					}
				}
			}
			// The coin count is set directly here, while the cache path posts it as an event.
			coinNumView.setText(String.valueOf(homeModel.user_currency));

			if (homeModel.products.size() > 0) {
				productList.clear();
				productList.addAll(homeModel.products);
				padProductListToEven();
				updateProductAdapter();
				ViewUtilController.getInstance().updateFooter(footerView,
						ViewUtilController.ListViewFooterState.LOADING, null);
				page = 1;
			}
			if (homeModel.layout_data.size() == 0 &&
					homeModel.products.size() == 0) {
				// An empty result only changes the loading view when the event is marked new;
				// likewise, a null result falls back to the cache only when new.
				if (event.isNew) {
					loadingView.setStatus(20200001);
				}
			} else {
				pullToRefreshView.setPullToRefreshEnabled(true);
				// Only data with some layout or product content is written to the cache, so an
				// empty response never overwrites it.
				UCoinDataController.getInstance().saveHomeData(homeModel);
			}
		} else {
			if (event.isNew) {
				loadCachedData();
			}
		}
	}

	/**
	 * Pages are appended, not replaced, and the padding item from the previous page is dropped
	 * first; an empty page marks the footer complete so no further loads show as pending.
	 */
	public void onEventMainThread(UCoinDataController.GetMoreHomeDataEvent event) {
		isLoading = false;
		pullToRefreshView.onRefreshComplete();
		if (event.homeData != null) {
			UseUCoinHomeModel homeData = event.homeData;
			if (homeData.products.size() > 0) {
				// Example: five products plus padding make six; a page of four drops the padding,
				// giving 5 + 4 = 9, then padding brings the list back to 10.
				if (!productList.isEmpty()
						&& productList.get(productList.size() - 1) == paddingModel) {
					productList.remove(productList.size() - 1);
				}
				productList.addAll(homeData.products);
				padProductListToEven();
				productAdapter.notifyDataSetChanged();
				ViewUtilController.getInstance().updateFooter(footerView,
						ViewUtilController.ListViewFooterState.LOADING, null);
				// page follows the response's own page number rather than being incremented
				// locally.
				page = homeData.page;
			} else {
				ViewUtilController.getInstance().updateFooter(footerView,
						ViewUtilController.ListViewFooterState.COMPLETE, null);
			}
		}
	}

	public void onEventMainThread(UCoinDataController.GetUCoinNumEvent event) {
		coinNumView.setText(String.valueOf(event.coinNum));
	}

	public void onEventMainThread(FreshViewEvent event) {
		// The event can arrive before the first full load has created an adapter.
		if (productAdapter != null) {
			productAdapter.notifyDataSetChanged();
		}
	}

	private void queryCoinNum() {
		// Offline, nothing is queried and the shown count is left as is.
		if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
			TaskManager.getInstance().submit("query-coin-num", new Runnable() {
				@Override
				public void run() {
					UCoinDataController.getInstance().loadHomeData(1, false,
							true, true);
				}
			});
		}
	}

	private void padProductListToEven() {
		// Odd sizes get one new blank model so the last row fills both columns, e.g. 7 items
		// become 8; paddingModel then points to this new instance.
		if (productList.size() % 2 != 0) {
			UCoinProductModel model = new UCoinProductModel();
			paddingModel = model;
			productList.add(model);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pullToRefreshView != null) {
			// Releases the pull-to-refresh view only if initView ever created it.
			pullToRefreshView.release();
		}
	}

	public void onEventMainThread(LoginEvent event) {
		// A login refreshes the page outside sign mode and shows the refresh animation while the
		// load runs.
		if (event.isLogin && !isSignMode) {
			pullToRefreshView.setRefreshing();
			loadData(false);
		}
	}

	public void onEventMainThread(UcoinFreshEvent event) {
		// A refresh request reloads everything; otherwise the event only carries a new coin count
		// for the title bar.
		if (event.isRefresh) {
			pullToRefreshView.setRefreshing();
			loadData(false);
		} else {
			coinNumView.setText(String.valueOf(event.coinNum));
		}
	}
}
