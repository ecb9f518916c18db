/*
 * Shows one category's items in a pull-to-refresh grid, first from a cached copy and then from the
 * network, and loads further pages as the user scrolls to the bottom. onActivityCreated runs the
 * steps in order: read the id and source, set up the title bar, build the grid and tab layout,
 * show the cached category, then bind the reload, refresh and scroll listeners. loadData is the
 * single path for network pages and shares the page, loading and noMoreData fields with those
 * listeners. updateEmptyState then chooses between the grid and a loading-view status.
 */
package com.quavolix.eco.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.TaeCategoryListAdapter;
import com.quavolix.eco.model.TaeCategoryListModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.app.common.event.FantasyRefreshMessage;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页
 */
public class CategoryFragment extends EcoBaseFragment {
    private View headerView;
    private int categoryId;
    private String title;
    private boolean isRootPage = false;  // 判断时候为一级分类页面

	/**
	 * A page with fewer items than this is treated as the last one.
	 */
	private static final int PAGE_SIZE = 20;
	
	private GridViewWithHeaderAndFooter gridView;

	private View footerView;
	private LoadingView loadingView;
	private PullToRefreshGridviewSkin pullToRefreshView;
	/**
	 * The same list instance is handed to the adapter, so clearing or appending here changes what
	 * the grid shows once renderList runs.
	 */
	private List<TaeChildItemModel> items = new ArrayList<TaeChildItemModel>();
	private TaeCategoryListAdapter listAdapter;
	
	private String source = "";
	
	/**
	 * 1-based page number. loadData resets it to 1 for a fresh load and increments it before each
	 * appended page.
	 */
	private int page = 1;
	/**
	 * Set while a network load is in flight. loadData returns early while it is true, so
	 * overlapping refresh, reload and scroll requests are dropped rather than queued.
	 */
	private boolean loading = false;
	/**
	 * Set by showLoadComplete and cleared only by a non-append loadData. While it is set,
	 * scrolling to the bottom loads nothing more.
	 */
	private boolean noMoreData;
	private boolean scrolledToBottom;
    private LinearLayout tabLayout;


    @Override
    protected int getLayout() {
        return R.layout.layout_today_sale_category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initTitleBar();
        initListView();
        loadCategoryInfo();
        bindListeners();
    }

    /**
     * 读取 传参 数据
     */
    private void readArguments(){
        // Activity extras are tried first. If the id is still 0, the page is marked top-level
        // before the fragment arguments are parsed, so isRootPage stays true even if the arguments
        // then supply a non-zero id.
        parseArguments(getActivity().getIntent().getExtras());
        if (categoryId == 0) {
            isRootPage = true;
            // 兼容 uri 跳转, 参数保存在 getArguments() 里面
            parseArguments(getArguments());
        }
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            /** 兼容传参方式 */
            if(UIInterpreterParam.hasUriParams(bundle)){
                // Integer.valueOf throws NumberFormatException if the URI category id is missing
                // or not numeric. Only this branch sets title; the extras branch sets source
                // instead, which becomes null when that key is absent.
                categoryId = Integer.valueOf(UIInterpreterParam.getParam(UIParam.CATEGORY_ID, bundle));
                title = bundle.getString("title");
            }else{
                categoryId = bundle.getInt("category_id", 0);
                source = bundle.getString("source");
            }
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		gridView.removeFooterView(footerView);
		source = "";
		if(footerView!=null){
			footerView = null;
		}
		gridView = null;
		pullToRefreshView = null;
		loadingView = null;
	}
	
    private void initTitleBar(){
        getTitleBar().setLeftButtonRes(R.drawable.back_layout).setTitle("").setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // A top-level page hides the back button and uses the URI title if one was given. Other
        // pages take their title from the loaded category name.
        if(isRootPage) {
            getTitleBar().getLeftButtonView().setVisibility(View.GONE);
            if (title != null) {
                getTitleBar().setTitle(title);
            }
        }
    }

    private void initListView(){
		pullToRefreshView = (PullToRefreshGridviewSkin) baseLayout.findViewById(R.id.mPullToRefreshGridView);
		gridView = (GridViewWithHeaderAndFooter) pullToRefreshView.getRefreshableView();
        headerView = View.inflate(getActivity(), R.layout.category_header, null);
		gridView.addHeaderView(headerView);
		
		footerView = EcoListviewFooterController.getInstance().createView(getActivity().getLayoutInflater());
		gridView.addFooterView(footerView);
		
		
		loadingView = (LoadingView) baseLayout.findViewById(R.id.loadingView);

        applySkin();

        tabLayout = (LinearLayout)baseLayout.findViewById(R.id.ecoTabLayout);
        RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();;
        // Lifts the tab layout 60dp above the bottom edge, converted to pixels for the screen
        // density.
        tabLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity(), 60.0F);
        tabLayout.setLayoutParams(tabLayoutParams);

        prepareTabs();
        initTabLayout(tabLayout);
    }

    /**
     * 第一屏加载整个界面
     */
    private void loadCategoryInfo(){
        loadingView.showStatus(getActivity(), 111101);
        pullToRefreshView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        ThreadUtil.addTaskIoMsg(getActivity(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return TodaySaleController.getInstance().getCachedCategory(getActivity(), categoryId);
            }

            @Override
            public void onFinish(Object result) {
                if(result != null) {
                    TaeCategoryListModel categoryInfo = (TaeCategoryListModel) result;
                    if(!isRootPage) {
                        getTitleBar().setTitle(categoryInfo.category_name);
                    }
                    if(shouldShowTabLayout(categoryInfo.layer_tab)){
                        tabLayout.setVisibility(View.VISIBLE);
                    }else{
                        tabLayout.setVisibility(View.GONE);
                    }
                    items.clear();
                    if(categoryInfo.items != null) {
                        items.addAll(categoryInfo.items);
                    }
                    // Pads an odd count with an empty model so the last two-column row is filled;
                    // for example, 7 cached items become 8. Unlike loadData, this pads whatever
                    // the list style.
                    if(items.size() % 2 == 1){
                        items.add(new TaeChildItemModel());
                    }
                    renderList(categoryInfo.list_style);
                }
                // Runs whether or not a cache entry was found, so a network load of page 1 always
                // follows and replaces the cached items if it returns any.
                updateEmptyState();
                loadData(false);
            }
        });
    }

    /**
     * 加载列表数据, append 为 true 时加载下一页
     */
	private void loadData(final boolean append) {
		if (loading) {
			return;
		}
		loading = true;
		// Existing items stay visible during the load. With none, the loading status covers the
		// screen.
		if (items.size() > 0) {
			loadingView.hide();
			contentLayout.setVisibility(View.VISIBLE);
			pullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			loadingView.showStatus(getActivity(), 111101);
			pullToRefreshView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
		}
		// An append moves to the next page and shows the footer's loading state. A fresh load goes
		// back to page 1 and allows paging again.
		if (append) {
			EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.LOADING, "");
			page++;
		} else {
			page = 1;
			noMoreData = false;
		}
		// Captured so the background request and the page-1 checks use this call's page even if
		// the field changes meanwhile.
		final int requestPage = page;
		ThreadUtil.addTaskIoMsg(getActivity(), false, "", new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
                // The request uses a new controller while the cache is written through the shared
                // instance. Only page 1 is cached, and that is the entry loadCategoryInfo reads.
                TaeCategoryListModel categoryInfo = new TodaySaleController().loadCategory(getActivity(), categoryId, requestPage, source);
                if(requestPage ==1) {
                    TodaySaleController.getInstance().cacheCategory(getActivity(), categoryInfo, categoryId);
                }
                return categoryInfo;
			}
			@Override
			public void onFinish(Object result) {
				// Cleared first so a later refresh or scroll can start a new load even when this
				// result is null.
				loading = false;
				if(result!=null){
					TaeCategoryListModel categoryInfo = (TaeCategoryListModel) result;
					if(!isRootPage) {
						getTitleBar().setTitle(categoryInfo.category_name);
					}
                    if(shouldShowTabLayout(categoryInfo.layer_tab)){
                        tabLayout.setVisibility(View.VISIBLE);
                    }else{
                        tabLayout.setVisibility(View.GONE);
                    }
					if (categoryInfo.items != null && categoryInfo.items.size() > 0) {
						// Page 1 replaces the list and later pages append to it. An empty page
						// leaves the list unchanged and ends paging.
						if (requestPage == 1) {
							items.clear();
						}
						items.addAll(categoryInfo.items);
                        // Only style 2 gets the padding item; for example, 20 items plus a page of
                        // 13 gives 33, padded to 34.
                        if(categoryInfo.list_style == 2 && items.size()  % 2 == 1){
                            items.add(new TaeChildItemModel());
                        }
						renderList(categoryInfo.list_style);
						// A short page ends paging; for example, 13 items against PAGE_SIZE 20
						// marks the footer complete and sets noMoreData.
						if (categoryInfo.items.size() < PAGE_SIZE) {
							showLoadComplete();
						}
                    } else {
                        showLoadComplete();
                    }
                }
				// Also runs for a null result, so a failed request still ends the refresh
				// indicator and shows the status for an empty list.
				updateEmptyState();
			}
		});
	}

	/**
	 * Also shows the grid, since this is reached without renderList when a page comes back empty.
	 */
	private void showLoadComplete() {
		EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, "");
		loadingView.hide();
		pullToRefreshView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		noMoreData = true;
	}

	private void renderList(int listStyle){
			loadingView.hide();
			pullToRefreshView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);

        // Style 1 is a single column; any other style uses two.
        if(listStyle == 1){
            gridView.setNumColumns(1);
        }else{
            gridView.setNumColumns(2);
        }

		// The adapter is built once with the first render's style, and later calls pass only the
		// items. A later style change therefore alters the column count but not the adapter's
		// style argument.
		if(listAdapter==null){
            listAdapter = new TaeCategoryListAdapter(items, getActivity(), listStyle, false);
			listAdapter.setParams(source, "");
			gridView.setAdapter(listAdapter);
		}else{
            listAdapter.setItems(items);
		}
	}
	
	private void updateEmptyState() {
		
		// With no items, status 30300001 is shown when offline and 20200001 when online. Otherwise
		// the grid is shown in both cases.
		if (!NetWorkStatusUtil.isConnected(getActivity())) {
			if (items.size() == 0) {
				loadingView.showStatus(getActivity(), 30300001);
				pullToRefreshView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
			} else {
				pullToRefreshView.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		} else {
			if (items.size() == 0) {
				loadingView.showStatus(getActivity(), 20200001);
				pullToRefreshView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
			} else {
				pullToRefreshView.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
		pullToRefreshView.onRefreshComplete();
	}
	
	private void bindListeners() {
		// 点击时重新加载
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the loading view retries from page 1.
				loadData(false);
			}
		});
		
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// page is reset only when no load is running. loadData(false) resets it anyway and
				// returns early while loading.
				if (!loading) {
					page = 1;
				}
				loadData(false);
			}
		});
		
		pullToRefreshView.setOnScrollListener(new OnListViewScrollListener(getActivity(), new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				try {
					// Appends the next page only once scrolling stops at the bottom, with no load
					// in flight and more data expected. Exceptions are printed and otherwise
					// ignored.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && scrolledToBottom && !noMoreData) {
						loadData(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible position reaches the end of a non-empty list. For
				// example, first 30 with 12 visible is true at 42 total and false at 43; a total
				// of 0 is always false.
				scrolledToBottom = firstVisibleItem + visibleItemCount < totalItemCount || totalItemCount == 0 ? false
						: true;
			}
		}));
	}

    @SuppressLint("ResourceAsColor")
    private void applySkin() {
        // Skin failures are caught and printed, so initListView goes on to set up the tab layout.
        try {
            updateSkin();
            SkinEngine.getInstance().setViewImageDrawable(getActivity(), (ImageView) getTitleBar().getLeftButtonView(), R.drawable.back_layout);
            SkinEngine.getInstance().setViewTextColor(getActivity(), getTitleBar().getTitle(), R.color.white_a);
            SkinEngine.getInstance().setViewTextColor(getActivity(), getTitleBar().getRightTextView(), R.color.white_a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新 事件
     */
    public void onEventMainThread(FantasyRefreshMessage message) {
        // Only a visible fragment reacts: it scrolls the grid to the top, shows the refresh
        // indicator and reloads page 1. If a load is already running, loadData returns early.
        if (message.isRefresh() && !isHidden()) {
            gridView.scrollTo(0, 0);
            pullToRefreshView.setRefreshing();
            page = 1;
            loadData(false);
        }
    }
}
