/*
 * Shows keyword search results in a grid with sticky headers, loading pages from a search request
 * and, when a stored switch is on, continuing with or falling back to related-item pages. loadPage
 * and loadRelatedItems each run a request through ThreadUtil, keep the response in shared fields,
 * and decide in onFinish whether to show items, ask for related items or show an error. showItems
 * picks which lists go to renderAdapter and whether they replace or append. The scroll listener
 * calls loadMore when the last row is reached while idle, and the footer state it reads stops this
 * after an end or error. Search requests start only while the fragment is marked visible, and
 * renderAdapter, column changes, hiding and pausing post the adapter's exposure records.
 */
package com.oblatia.ecomain.ui.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.base.EcoSchemeParser;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SearchDefaultAdapter;
import com.oblatia.ecomain.constant.EcoScheme;
import com.oblatia.ecobase.constants.EnumStickyState;
import com.oblatia.ecomain.http.MainHttpHelp;
import com.quavolix.eco.proxy.OnPriceSortChangeListener;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.model.SearchResultModel;
import com.quavolix.eco.model.SearchResultTBModel;
import com.oblatia.ecomain.stickygridheaders.StickyGridHeadersGridView;
import com.oblatia.ecomain.view.EcoPullToRefreshGridview;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchDefaultFragment extends EcoBaseFragment {
    /**
     * When a patch redirect is assigned and reports support for a method's index, each guarded
     * method hands its arguments to it and skips its own body; while this is null every method
     * runs its body. Each anonymous class below has its own static field of the same kind.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Item count last reported by onScroll; the idle handler compares lastVisiblePosition with
     * totalItemCount - 1 to detect the bottom.
     */
    private int totalItemCount;
    private EcoPullToRefreshGridview pullToRefreshGrid;
    private StickyGridHeadersGridView gridView;
    private SearchDefaultAdapter adapter;
    /**
     * Must be true for loadPage to start a request; set by setUserVisibleHint or setVisibleToUser.
     */
    private boolean visibleToUser;
    private LoadingView loadingView;
    /**
     * Page numbers of the last shown search and related pages, copied from the response models in
     * showItems; loadMore asks for the page after them.
     */
    private int itemPage = 1;
    private int relatedPage = 1;
    /**
     * Written by the scroll listener. setColumnCount uses firstVisiblePosition to keep about the
     * same item in view; lastVisiblePosition is only updated once the first row has left the top.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Category filter text; while it is empty a search response replaces the category list,
     * otherwise the list from before is kept.
     */
    private String query = "";
    public String keyword = "";

    /**
     * Latest raw responses, written by the request tasks and read by later callbacks and by new
     * adapters; reset clears them.
     */
    private BaseModel<SearchResultModel> searchResult;
    private BaseModel<SearchResultTBModel> tbResult;
    /**
     * Data of the latest search response, stored even when its items are not shown.
     */
    private SearchResultModel searchModel;
    private SearchResultTBModel itemData;//商品
    private SearchResultTBModel tbItemData;//推荐商品
    /**
     * Related items of the last related response; loadRelatedItems replaces the whole list, it
     * does not add to it.
     */
    public List<SearchResultItemModel> items = new ArrayList<SearchResultItemModel>();

    /**
     * requesting blocks a second loadPage; both flags block scroll-triggered loading while a
     * request is running.
     */
    private boolean requesting;
    private boolean tbRequesting;

    /**
     * 0 when a search returns no items, -1 when it fails, otherwise the response's total; passed
     * to the adapter.
     */
    private int total;
    private OnPriceSortChangeListener priceSortListener;
    /**
     * Static, so every instance of this fragment shares one category id.
     */
    private static int categoryId;
    private List<SearchResultModel.CategoryModel> categories = new ArrayList<SearchResultModel.CategoryModel>();
    private boolean scrolledToTop;

    /**
     * Column count wanted by setColumnCount; renderAdapter rebuilds the adapter when the adapter's
     * own count differs.
     */
    private int numColumns = 1;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    private Button footerButton;
    private String loadMoreText;
    private String loadErrorText;
    private String loadEndText;
    /**
     * Last value passed to updateFooterState; 2 and -1 stop the scroll listener from loading more.
     */
    private int footerStatus;
    /**
     * Set from outside; onResume consumes it once and refreshes.
     */
    private boolean refreshNeeded;

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_default;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // bindListeners dereferences loadingView and gridView, which initView assigns, so initView
        // must have run before this point.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 244)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 244);
        } else {
            super.onActivityCreated(savedInstanceState);
            getTitleBar().setCustomTitleBar(-1);
            bindListeners();
        }
    }

    @Override
    public void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 245)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 245);
        } else {
            super.onResume();
            // The flag is cleared before refreshing, so a later resume reloads only if it is set
            // again.
            if (isRefreshNeeded()) {
                setRefreshNeeded(false);
                refresh();
            }
        }
    }

    @Override
    protected void initView(View contentView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{contentView}, this, changeQuickRedirect, false, 246)) {
            PatchProxy.accessDispatchVoid(new Object[]{contentView}, this, changeQuickRedirect, false, 246);
        } else {
            super.initView(contentView);
            // Requires the fragment's arguments to be set; getString gives null when the key is
            // absent.
            keyword = getArguments().getString("keyword");
            loadingView = (LoadingView) contentView.findViewById(R.id.search_result_loadingView);
            gridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.gridview_searchResult);
            // Sticky headers are switched on here, which is what lets getStickyState report the
            // grid's own state.
            gridView.setAreHeadersSticky(true);

            // Loads page 1 only if already visible; otherwise loadPage would return at once, and a
            // later call has to start the first load.
            if (visibleToUser) {
                loadPage(false, 1);
            }
            // updateFooterState ignores calls while footerView is still null.
            initFooter();
        }

    }

    private void initFooter() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 247)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 247);
        } else {
            loadMoreText = getActivity().getResources().getString(R.string.eco_load_more);
            loadErrorText = getActivity().getResources().getString(R.string.eco_load_err);
            loadEndText = getActivity().getResources().getString(R.string.eco_search_load_end);

            // Inflated without a parent, then wrapped below in a LinearLayout with match-parent
            // width and centered gravity.
            footerView = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.eco_gridfooter_more, null);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
            footerText = (TextView) footerView.findViewById(R.id.load_more);
            footerButton = (Button) footerView.findViewById(R.id.btn_back_home);
            footerButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 235)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 235);
                    } else {
                        // Logs an analytics event, then opens the home scheme.
                        MobclickAgent.onEvent(SearchDefaultFragment.this.getContext(), "ssspjg-fhsy");
                        EcoSchemeParser.parse(SearchDefaultFragment.this.getActivity(), EcoScheme.homeWithParamsScheme);
                    }
                }
            });
            // Starts invisible with spinner and button gone; updateFooterState reveals parts of it
            // later.
            footerButton.setVisibility(View.GONE);
            footerProgress.setVisibility(View.GONE);
            footerView.setVisibility(View.INVISIBLE);

            LinearLayout footerLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pp.gravity = Gravity.CENTER;
            footerLayout.addView(footerView, pp);
            // Only adds a footer when the grid has none, so running initFooter again does not add
            // a second one.
            if (gridView.getFooterViewCount() == 0) {
                gridView.addFooterView(footerLayout);
            }
        }
    }

    //更新列表底部footerview的状态：0隐藏，1加载中，2加载完，-1加载失败
    private void updateFooterState(int state) {
        // footerStatus is recorded before the switch, even for values outside the four cases,
        // which change no views; the scroll listener reads it to decide whether loading more is
        // allowed. Exceptions from the view calls are printed and dropped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 248)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 248);
        } else if (footerView != null) {
            try {
                footerStatus = state;
                switch (state) {
                    case 0:
                        footerView.setVisibility(View.GONE);
                        break;
                    case 1:
                        footerView.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);
                        footerText.setText(loadMoreText);
                        footerButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        footerView.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.INVISIBLE);
                        footerText.setText(loadEndText);
                        footerButton.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        footerView.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerText.setText(loadErrorText);
                        footerButton.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isVisibleToUser)}, this, changeQuickRedirect, false, 249)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isVisibleToUser)}, this, changeQuickRedirect, false, 249);
        } else {
            super.setUserVisibleHint(isVisibleToUser);
            // Mirrors the hint into visibleToUser, the flag loadPage checks.
            if (isVisibleToUser) {
                visibleToUser = true;
            } else {
                visibleToUser = false;
            }
        }
    }

    public void refresh() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 250)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 250);
        } else {
            // Scrolls to the top and resets the footer to 0, so an earlier end or error state no
            // longer blocks scroll loading, then reloads page 1.
            if (gridView != null) {
                gridView.setSelection(0);
            }
            updateFooterState(0);
            loadPage(false, 1);
        }
    }

    /**
     * Fetches one search page. Calls made while a request is running or the fragment is not
     * visible are dropped, not queued. With bLoadMore false the grid is hidden behind the loading
     * view until renderAdapter shows it again.
     */
    public void loadPage(final boolean bLoadMore, final int page) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(bLoadMore), new Integer(page)}, this, changeQuickRedirect, false, 251)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(bLoadMore), new Integer(page)}, this, changeQuickRedirect, false, 251);
        } else if (!requesting && visibleToUser) {
            requesting = true;
            if (!bLoadMore) {
                gridView.setVisibility(View.INVISIBLE);
                loadingView.setStatus(111101);
            }
            ThreadUtil.runTaskWithLoading(getActivity(), false, null, new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object onExcute() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 236)) {
                        return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 236);
                    } else {
                        // The flag is already set before the task is posted, so a second loadPage
                        // call cannot pass the !requesting check meanwhile.
                        requesting = true;
                        // Reads query, the static categoryId and keyword as they are when the task
                        // runs, not as they were when loadPage was called.
                        searchResult = MainHttpHelp.searchItems(getActivity(), page, query, categoryId, keyword);
                        return searchResult;
                    }
                }

                @Override
                public void onFinish(Object o) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 237)) {
                        PatchProxy.accessDispatchVoid(new Object[]{o}, this, changeQuickRedirect, false, 237);
                    } else {
                        // Cleared first so that every outcome below, including the early return,
                        // allows the next request. The branches read the searchResult field that
                        // onExcute wrote.
                        requesting = false;
                        if (searchResult != null) {
                            searchModel = searchResult.data;
                            if (searchResult.status) {
                                if (searchResult.data != null) {
                                    SearchResultTBModel sModel = searchResult.data.item_data;
                                    // A missing or empty item list counts as no result: total
                                    // becomes 0, the adapter gets the response, and the category
                                    // list is cleared.
                                    if (sModel == null || sModel.data == null || sModel.data.size() == 0) {
                                        total = 0;
                                        // 搜索结果为空，可以尝试关联商品进行搜索
                                        if (adapter != null) {
                                            adapter.setTotalCount(total);
                                            adapter.setResult(searchResult);
                                        }
                                        if (categories != null) {
                                            categories.clear();
                                        }
                                        // With the stored switch on, related items from page 1
                                        // stand in for the empty result; otherwise the loading
                                        // view shows the response message.
                                        if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false))//开启搜索关联开关才走关联商品
                                        {
                                            loadRelatedItems(1);
                                        } else {
                                            loadingView.setStatusWithText(20200001, searchResult.msg);
                                        }
                                        return;
                                    }
                                    // 避免上一次的请求数据返回的比较晚
                                    if (itemData == null || itemData != null
                                            && itemData.page < sModel.page || sModel.page == 1) {
                                        itemData = searchModel.item_data;
                                        total = itemData.total;

                                        // 如果之前选了某个类目,再接着搜索的话,不清空
                                        if (searchModel.category_data != null && StringUtil.isEmpty(query)) {
                                            categories.clear();
                                            categories.addAll(searchModel.category_data);
                                        }
                                        //总数更新
                                        if (adapter != null) {
                                            adapter.setTotalCount(total);
                                        }

                                        // With more pages the items are shown and the footer
                                        // hidden for scroll loading; the last page goes to
                                        // showNoMoreOrEmpty, which may continue with related
                                        // items.
                                        if (itemData.has_more) {
                                            showItems(false);
                                            loadingView.setStatus(0);
                                            updateFooterState(0);
                                        } else {
                                            showNoMoreOrEmpty();
                                        }
                                    }
                                }
                            } else {
                                // A failed status sets total to -1 and gives the failed response
                                // to the adapter before any related fallback.
                                total = -1;
                                if (adapter != null) {
                                    adapter.setTotalCount(total);
                                    adapter.setResult(searchResult);
                                }
                                // 搜索失败，可以尝试关联商品进行搜索
                                if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false))//开启搜索关联开关才走关联商品
                                {
                                    loadRelatedItems(1);
                                } else {
                                    loadingView.setStatus(0);
                                    showLoadError(searchResult.msg);
                                }
                            }
                        } else {
                            // No response object at all: related fallback when switched on,
                            // otherwise the error status without a message.
                            if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false))//开启搜索关联开关才走关联商品
                            {
                                loadRelatedItems(1);
                            } else {
                                loadingView.setStatus(20200001);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches one page of related items for keyword only; query and category are not sent. Skipped
     * while a related request is running.
     */
    private void loadRelatedItems(final int page) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 252)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 252);
        } else if (!tbRequesting) {
            ThreadUtil.runTaskWithLoading(getActivity(), false, null, new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object onExcute() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 238)) {
                        return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 238);
                    } else {
                        // tbRequesting stays true until onFinish; the scroll listener checks it
                        // before loading more.
                        tbRequesting = true;
                        tbResult = MainHttpHelp.searchRelatedItems(getActivity(), page, keyword);
                        return tbResult;
                    }
                }

                @Override
                public void onFinish(Object o) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 239)) {
                        PatchProxy.accessDispatchVoid(new Object[]{o}, this, changeQuickRedirect, false, 239);
                    } else {
                        tbRequesting = false;
                        if (tbResult != null && tbResult.status && tbResult.data != null
                                && tbResult.data.data != null) {
                            // items is replaced by the response's list, not appended to.
                            tbItemData = tbResult.data;
                            items = tbItemData.data;
                            if (items == null || items.size() == 0) {
                                // Empty related page: when searchResult is null nothing on screen
                                // changes and the method returns.
                                if (searchResult != null) {
                                    // Search items from earlier are shown with the footer in end
                                    // state, since neither source has more to give.
                                    if (searchModel != null && itemData != null && itemData.data != null
                                            && itemData.data.size() != 0)//展示搜索商品数据
                                    {
                                        loadingView.setStatus(0);
                                        showItems(false);
                                        updateFooterState(2);
                                    } else
                                    //搜索接口和关联接口都返回数据为空
                                    {
                                        // page is the requested related page, so 1 here means
                                        // nothing related has been shown yet. A full error
                                        // is shown on the first page; on later pages only the
                                        // footer shows the error.
                                        if (page == 1) {
                                            showLoadError(searchResult.msg);
                                        } else {
                                            updateFooterState(-1);
                                        }
                                    }
                                }
                                return;
                            }
                            // Both branches show related items; has_more only decides whether the
                            // footer stays hidden for further scroll loading or shows the end
                            // state.
                            if (tbItemData.has_more) {
                                showItems(true);
                                updateFooterState(0);
                            } else {
                                showItems(true);
                                updateFooterState(2);
                            }
                            loadingView.setStatus(0);
                        } else if (searchModel != null && itemData != null && itemData == searchModel.item_data
                                && itemData.data != null && itemData.data.size() != 0) {
                            // 关联接口失败时展示搜索商品数据
                            loadingView.setStatus(0);
                            showItems(false);
                            updateFooterState(-1);
                        } else {
                            // 刷新的时候失败action
                            if (getAdapterCount() == 0) {
                                if (relatedPage == 1) {
                                    showLoadError("");
                                } else {
                                    updateFooterState(-1);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses the lists and the append mode for renderAdapter from the held models, then tells the
     * price-sort listener the current category.
     */
    public void showItems(boolean showtbItems) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(showtbItems)}, this, changeQuickRedirect, false, 253)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(showtbItems)}, this, changeQuickRedirect, false, 253);
        } else {
            if (showtbItems && tbItemData != null) {
                // relatedPage follows the response, so loadMore asks for the page after it.
                setRelatedPage(tbItemData.page);
                if (itemData == null) {
                    // 只有关联商品时，第一页不追加
                    renderAdapter(relatedPage != 1, null, tbItemData.data);
                } else {
                    // When search items exist, page 1 replaces the grid with both lists; later
                    // pages append both lists.
                    if (itemData.page == 1) {
                        renderAdapter(false, itemData.data, tbItemData.data);
                    } else {
                        // 加载更多的时候显示搜索商品
                        renderAdapter(true, itemData.data, tbItemData.data);
                    }
                }
            } else if (itemData != null) {
                // Example: itemData.page 1 replaces the grid; page 3 appends, and the next
                // loadMore requests page 4.
                setItemPage(itemData.page);
                renderAdapter(itemPage != 1, itemData.data, null);
            }
            // Called even when neither branch rendered anything.
            if (priceSortListener != null) {
                priceSortListener.onSortChange(categoryId);
            }
        }
    }

    public void showLoadError(String err) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{err}, this, changeQuickRedirect, false, 254)) {
            PatchProxy.accessDispatchVoid(new Object[]{err}, this, changeQuickRedirect, false, 254);
        } else {
            // Lost network takes precedence over the message; an empty message gives the error
            // status without text.
            if (!NetWorkStatusUtil.isConnected(getActivity()))//没有网络时
            {
                loadingView.setStatus(30300001);
            } else if (StringUtil.isEmpty(err)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatusWithText(20200001, err);
            }
        }
    }

    public void loadMore() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 255)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 255);
        } else {
            loadingView.setStatus(0);
            EcoStatisticsManager.getInstance().setCurrentPage("024");
            // Continues the search only while itemData is held and reports more pages; the null
            // test inside the brackets cannot be true once the first test has passed.
            if (itemData != null && (itemData == null || itemData.has_more)) {
                loadPage(true, itemPage + 1);
            } else if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false))//开启搜索关联开关才走关联商品
            {
                // itemData is dropped right after the related request is posted. When that request
                // finishes, showItems then takes the related-only branch and appends unless on
                // page 1, and later loadMore calls go straight to related pages.
                loadRelatedItems(relatedPage + 1);
                itemData = null;
            }
        }
    }

    private void bindListeners() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 256)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 256);
        } else {
            // Tapping the loading view retries page 1; it still does nothing while a request runs
            // or the fragment is not visible.
            loadingView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 240)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 240);
                    } else {
                        loadPage(false, 1);
                    }
                }
            });

            // The top button acts only when the grid has items: it opens the activity's drag
            // layout, jumps to the first row and resets lastVisiblePosition to 0, which
            // renderAdapter checks before jumping to the top.
            mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAKeyTopClick() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 241)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 241);
                    } else {
                        if (gridView != null) {
                            if (gridView.getCount() > 0) {
                                ((SearchResultActivity) getActivity()).openDragLayout();
                                gridView.setSelection(0);
                                lastVisiblePosition = 0;
                                scrolledToTop = true;
                            }
                        }
                    }
                }
            });
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 242)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 242);
                    } else {
                        // 当不滚动时
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // Example: with 40 rows reported the bottom is reached when
                            // lastVisiblePosition is 39.
                            int lastIndex = totalItemCount - 1;
                            // 判断是否滚动到底部
                            if (!requesting && !tbRequesting && lastVisiblePosition == lastIndex) {
                                //加载更多功能的代码
                                if (footerStatus != 2
                                        && footerStatus != -1) {
                                    // The end (2) and error (-1) footer states block this; the
                                    // footer is set to loading before loadMore is called.
                                    updateFooterState(1);
                                    loadMore();
                                }
                            }
                            // The key-top layout is shown once the last visible position passes
                            // 12.
                            mEcoKeyTopView.updateState();
                            if (lastVisiblePosition > 12) {
                                mEcoKeyTopView.showBaseLayout();
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 243)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 243);
                    } else {
                        // Passes the first visible position to the host activity only when it is a
                        // SearchResultActivity.
                        if (getActivity() instanceof SearchResultActivity) {
                            ((SearchResultActivity) getActivity()).setDragHeight(firstVisibleItem);
                        }

                        // While the first row is at the top lastVisiblePosition keeps its previous
                        // value; only the key-top click resets it to 0.
                        if (firstVisibleItem > 0) {
                            SearchDefaultFragment.this.lastVisiblePosition =
                                    firstVisibleItem + visibleItemCount - 1;
                        }
                        // Hides the key-top layout while one of the first 13 rows (index 0 to 12)
                        // is first on screen; the idle handler may show it again.
                        if (firstVisibleItem <= 12) {
                            mEcoKeyTopView.hideBaseLayout();
                        }
                        SearchDefaultFragment.this.totalItemCount = totalItemCount;
                        SearchDefaultFragment.this.firstVisiblePosition = firstVisibleItem;
                    }
                }
            });
        }
    }

    /**
     * 当没有更多和为空时执行
     */
    public void showNoMoreOrEmpty() {
        // Last search page reached: with the switch on, related items follow from page 1;
        // otherwise the search items are shown with the end footer.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 257)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 257);
        } else if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false))//开启搜索关联开关才走关联商品
        {
            loadRelatedItems(1);//搜索没有更多结果时，继续搜索相关的推荐商品
        } else {
            loadingView.setStatus(0);
            updateFooterState(2);
            showItems(false);
        }
    }

    private void setItemPage(int page) {
        this.itemPage = page;
    }

    private void setRelatedPage(int page) {
        this.relatedPage = page;
    }


    /**
     * Creates the adapter on first use, or when numColumns differs from its column count, starting
     * from an empty list and the current searchResult, then loads the given lists into it,
     * appending when isLoadMore.
     */
    protected void renderAdapter(boolean isLoadMore, List<SearchResultItemModel> itemData,
                                 List<SearchResultItemModel> recommendItems) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isLoadMore), itemData, recommendItems}, this, changeQuickRedirect, false, 258)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isLoadMore), itemData, recommendItems}, this, changeQuickRedirect, false, 258);
        } else {
            if (adapter == null || getColumnCount() != numColumns) {
                adapter = new SearchDefaultAdapter(getActivity(), new ArrayList<SearchResultItemModel>(),
                        searchResult);
                adapter.setKeyword(keyword);
                gridView.setNumColumns(numColumns);
                adapter.setColumnCount(numColumns);
                gridView.setAdapter(adapter);
            }
            //上报商品曝光统计
            reportExposure();
            // Exposures for the items shown so far are posted before the list changes.
            adapter.updateItemsFromTwoLists(isLoadMore, itemData, recommendItems);
            // Any scroll beyond the top snaps back to the first row when fresh data replaces the
            // list; load-more keeps the scroll position.
            if (!isLoadMore && lastVisiblePosition != 0) {
                gridView.setSelection(0);
            }
            // Undoes the hiding done by loadPage for a fresh load.
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 without an adapter; loadRelatedItems uses it to detect an empty grid.
     */
    public int getAdapterCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 259)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 259);
        } else if (adapter != null) {
            return adapter.getCount();
        } else {
            return 0;
        }
    }

    public void setColumnCount(int numColumn) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(numColumn)}, this, changeQuickRedirect, false, 260)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(numColumn)}, this, changeQuickRedirect, false, 260);
        } else {
            //切换列数时调整当前第一个商品在新列表中的位置
            int curItem = 0;
            // Example: with first visible 4, switching to 2 columns selects 5 and switching to any
            // other count selects 3. With no change curItem stays 0, so the grid jumps to the top.
            if (numColumns != numColumn) {
                if (numColumn == 2) {
                    curItem = firstVisiblePosition + 1;
                } else {
                    curItem = firstVisiblePosition - 1;
                }
                numColumns = numColumn;
            }

            //上报商品曝光统计
            reportExposure();
            // The adapter is rebuilt even when the count is unchanged, keeping its items and the
            // current searchResult; without an adapter only numColumns is stored.
            if (adapter != null) {
                adapter = new SearchDefaultAdapter(getActivity(), adapter.getItems(), searchResult);
                adapter.setKeyword(keyword);
                gridView.setNumColumns(numColumn);
                adapter.setColumnCount(numColumn);
                gridView.setAdapter(adapter);
                gridView.setSelection(curItem);
            }
        }
    }

    public void setPriceSortListener(OnPriceSortChangeListener priceSortListener) {
        this.priceSortListener = priceSortListener;
    }

    /**
     * 1 without an adapter, matching the initial numColumns.
     */
    public int getColumnCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 261)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 261);
        } else if (adapter != null) {
            return adapter.getColumnCount();
        } else {
            return 1;
        }
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Writes the static field, so the category changes for every instance.
     */
    public void setCategoryId(int categoryid) {
        SearchDefaultFragment.categoryId = categoryid;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }


    /**
     * Clears the held responses and the shown items; page counters, request flags, footer state
     * and categories are left as they are.
     */
    public void reset() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 262)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 262);
        } else {
            itemData = null;
            searchResult = null;
            tbResult = null;
            searchModel = null;
            tbItemData = null;
            items.clear();
            if (adapter != null) {
                adapter.clearItems();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 263)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 263);
        } else {
            super.onDestroy();
        }
    }

    public List<SearchResultModel.CategoryModel> getCategories() {
        return categories;
    }


    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public int getStickyState() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 264)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 264);
        } else if (gridView != null && gridView.areHeadersSticky()) {
            return gridView.getStickyState();
        } else {
            return EnumStickyState.GONE.getCode();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 265)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 265);
        } else {
            super.onHiddenChanged(hidden);
            // Posts exposures when the fragment is hidden, as onPause does.
            if (hidden) {
                //上报商品曝光统计
                reportExposure();
            }
        }
    }

    @Override
    public void onPause() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 266)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 266);
        } else {
            super.onPause();
            //上报商品曝光统计
            reportExposure();
        }
    }

    /**
     * 上报数据统计
     */
    public void reportExposure() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 267)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 267);
        } else if (adapter != null) {
            // Nothing is posted without an adapter or when it returns no records.
            List<ExposureRecordDo> exposureList = adapter.takeExposureRecords();
            if (exposureList != null && exposureList.size() > 0) {
                TreeMap prames = EcoExposureManager.getInstance().buildExposureParams("026000000");
                try {
                    if (adapter != null) {
                        // "" + keyword turns a null keyword into the text null.
                        prames.put("keyword", "" + keyword);
                    }
                    // Exceptions while adding params or posting are printed and dropped.
                    EcoExposureManager.getInstance().postExposureRecords(getContext(), prames, exposureList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
