/*
 * Runs a keyword search and shows the results in a pull-to-refresh grid with sticky headers,
 * paging further results in as the user scrolls. loadItems runs the main item search as a
 * background task. When the "taobao_related_item_search_switch" pref is on, loadTbItems runs a
 * second tb search as a fallback, or after the main results run out. Both store their responses in
 * shared fields (searchResult, itemResult, tbItemResult), and showItems and updateAdapter merge
 * them into one adapter. When scrolling stops on the last row, loadMore fetches the next page, and
 * footerState decides whether that may happen. Nothing loads until visibleToUser is true, so
 * visibility must be set before initView or before a later refresh.
 */
package com.quavolix.eco.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.ecobase.constants.EcoScheme;
import com.quavolix.eco.R;
import com.quavolix.eco.adapter.SearchDefaultAdapter;
import com.quavolix.eco.base.EcoSchemeParser;
import com.oblatia.ecobase.model.BaseModel;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.model.SearchResultModel;
import com.quavolix.eco.model.SearchResultTBModel;
import com.quavolix.eco.proxy.OnPriceSortChangeListener;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.stickygridheaders.StickyGridHeadersGridView;
import com.quavolix.eco.ui.EcoBaseFragment;
import com.quavolix.eco.ui.TodaySaleController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.quavolix.eco.view.EcoPullToRefreshGridview;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchDefaultFragment extends EcoBaseFragment {
    /**
     * Guards the main search: set before the task is posted and cleared in onFinish. The scroll
     * listener also checks it, together with tbLoading, before loading more.
     */
    boolean isLoading;
    /**
     * Set inside onExcute of the tb task and cleared in its onFinish. loadTbItems returns early
     * while it is true.
     */
    boolean tbLoading;
    /**
     * Page of main results last shown, copied from itemResult.page in showItems; loadMore requests
     * itemPage + 1.
     */
    private int itemPage = 1;
    /**
     * Page of tb results last shown. Besides paging, loadTbItems uses it to choose between a
     * full-screen error (still 1) and a footer error.
     */
    int tbPage = 1;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private Button backHomeButton;
    /**
     * 0 when the search succeeded but returned no items, -1 when it failed, otherwise
     * itemResult.total; passed to the adapter.
     */
    int totalCount;
    private String loadMoreText;
    private String loadErrorText;
    private String loadEndText;
    /**
     * Updated in onScroll only while firstVisibleItem > 0, and reset to 0 by the back-to-top
     * button. It is compared with totalItemCount - 1 to detect the end of the list.
     */
    int lastVisibleItem;
    int firstVisibleItem;
    /**
     * One-shot flag: the back-to-top click sets it, and the next onScroll consumes it to show the
     * mask.
     */
    boolean scrollToTop;
    /**
     * Mirrors the last value given to setFooterState. States 2 (end) and -1 (error) stop
     * scroll-triggered loading.
     */
    int footerState;
    int totalItemCount;
    SearchDefaultAdapter adapter;
    private OnPriceSortChangeListener priceSortListener;
    public List<SearchResultItemModel> items = new ArrayList<>();
    List<SearchResultModel.CategoryModel> categories = new ArrayList<>();
    /**
     * Raw response of the latest main request, written inside the background task and read in
     * onFinish.
     */
    BaseModel<SearchResultModel> searchResult;
    BaseModel<SearchResultTBModel> tbSearchResult;
    /**
     * Data of the latest main response, kept even when that response reports failure.
     */
    SearchResultModel lastSearchResult;
    /**
     * The page of main items currently shown. It is replaced only by a later page or by page 1,
     * and set to null by loadMore once tb paging begins.
     */
    SearchResultTBModel itemResult;
    /**
     * Latest successful tb page.
     */
    SearchResultTBModel tbItemResult;
    /**
     * Sent with every main search. While it is non-empty, categories are not refreshed from
     * responses.
     */
    String extraKeyword = "";
    /**
     * Static, so it is shared by every instance of this fragment. It goes into each main search
     * and is reported to priceSortListener after showItems.
     */
    static int priceSortType;
    private EcoPullToRefreshGridview pullRefreshGridView;
    StickyGridHeadersGridView gridView;
    LoadingView loadingView;
    private boolean visibleToUser;
    public String keyword = "";
    /**
     * Set by callers; onResume consumes it and triggers a refresh.
     */
    private boolean needReload;
    /**
     * Requested column count. updateAdapter rebuilds the adapter whenever the adapter's layout
     * mode differs from this.
     */
    private int columnCount = 1;

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_default;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // setListeners dereferences loadingView and pullRefreshGridView, so initView must already
        // have assigned them.
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedReload()) {
            // The flag is cleared before refreshing, so a later resume does not reload again.
            setNeedReload(false);
            refresh();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Requires an arguments bundle. A missing "keyword" entry makes getString return null,
        // replacing the "" default.
        keyword = getArguments().getString("keyword");
        pullRefreshGridView = (EcoPullToRefreshGridview) view.findViewById(R.id.pullGradView_SearchResult);
        loadingView = (LoadingView) view.findViewById(R.id.search_result_loadingView);
        gridView = (StickyGridHeadersGridView) pullRefreshGridView.getRefreshableView();
        gridView.setAreHeadersSticky(true);
        // setUserVisibleHint only records visibility and never loads. If the page is not visible
        // yet, the first load must come from refresh, a loadingView click or loadMore.
        if (visibleToUser) {
            loadItems(false, 1);
        }
        // setFooterState does nothing until footerView is assigned here.
        initFooter();
    }

    private void initFooter() {
        loadMoreText = getActivity().getResources().getString(R.string.eco_load_more);
        loadErrorText = getActivity().getResources().getString(R.string.eco_load_err);
        loadEndText = getActivity().getResources().getString(R.string.eco_search_load_end);
        // Inflated without a parent and then wrapped in a LinearLayout, so the CENTER gravity in
        // reParams takes effect.
        footerView = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.eco_gridfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) footerView.findViewById(R.id.load_more);
        backHomeButton = (Button) footerView.findViewById(R.id.btn_back_home);
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "ssspjg-fhsy");
                EcoSchemeParser.dispatchScheme(getActivity(), EcoScheme.homeScheme);
            }
        });
        backHomeButton.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        // INVISIBLE keeps the footer's space without showing it until the first setFooterState
        // call.
        footerView.setVisibility(View.INVISIBLE);
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams reParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reParams.gravity = Gravity.CENTER;
        layout.addView(footerView, reParams);
        // Adds the wrapper only when the grid has no footer yet, so repeated initialisation on the
        // same grid does not stack footers.
        if (gridView.getFooterViewCount() == 0) {
            gridView.addFooterView(layout);
        }
    }

    /**
     * -1 shows the error text with the back-home button, 0 hides the footer, 1 shows the spinner
     * with the load-more text, and 2 shows the end text with the back-home button. Any other value
     * is stored but changes nothing. While footerView is null even footerState is left unchanged.
     */
    private void setFooterState(int state) {
        if (footerView != null) {
            try {
                footerState = state;
                switch (state) {
                    case -1://加载失败
                        footerView.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerText.setText(loadErrorText);
                        backHomeButton.setVisibility(View.VISIBLE);
                        break;
                    case 0://隐藏底部
                        footerView.setVisibility(View.GONE);
                        break;
                    case 1://加载中
                        footerView.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);
                        footerText.setText(loadMoreText);
                        backHomeButton.setVisibility(View.GONE);
                        break;
                    case 2://加载结束
                        footerView.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the spinner's space in the row.
                        footerProgress.setVisibility(View.INVISIBLE);
                        footerText.setText(loadEndText);
                        backHomeButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //onCreate完成后，view初始化完成后再调用加载
        if (isVisibleToUser) {
            this.visibleToUser = true;
        } else {
            this.visibleToUser = false;
        }
    }

    /**
     * Scrolls to the top, hides the footer and reloads page 1 as a replacement. Like any loadItems
     * call, it is ignored while a load runs or the page is not visible.
     */
    public void refresh() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
        setFooterState(0);
        loadItems(false, 1);
    }

    /**
     * isAppend only decides whether the grid is hidden behind the loading view. Whether results
     * replace or extend the list is decided later in showItems from the returned page number.
     */
    public void loadItems(final boolean isAppend, final int page) {
        if (isLoading || !visibleToUser) return;
        isLoading = true;
        if (!isAppend) {
            gridView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);
        }
        // onExcute stores the response in searchResult, and onFinish reads that field rather than
        // its data argument.
        ThreadUtil.addTaskIoMsg(getActivity(), false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The flag is already set before the task is posted, so a second call cannot
                // pass the guard above meanwhile.
                isLoading = true;
                searchResult = new TodaySaleController().searchItems(getActivity(), page, extraKeyword, priceSortType, keyword);
                return searchResult;
            }

            @Override
            public void onFinish(Object data) {
                isLoading = false;
                // A null response means no result at all: fall back to tb page 1 if the switch is
                // on, otherwise show the default error status.
                if (searchResult != null) {
                    lastSearchResult = searchResult.data;
                    if (searchResult.status) {//成功
                        if (searchResult.data != null) {
                            SearchResultTBModel item_data = searchResult.data.item_data;
                            // A successful but empty page clears the categories and reports a
                            // total of 0. With the switch on, tb page 1 may still fill the list.
                            if (item_data == null || item_data.data == null || item_data.data.size() == 0) {//无数据
                                totalCount = 0;
                                if (adapter != null) {
                                    adapter.setTotalCount(totalCount);
                                    adapter.setResponse(searchResult);
                                }
                                if (categories != null) {
                                    categories.clear();
                                }
                                if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false)) {
                                    loadTbItems(1);//看看淘宝有没有数据可加载
                                } else {
                                    loadingView.setStatusWithMessage(20200001, searchResult.msg);
                                }
                            } else {
                                // A response is adopted only when nothing is shown yet, when it is
                                // a later page than the one shown, or when it is page 1 (a fresh
                                // search). Example: itemResult.page is 3 and a late page 2
                                // arrives; it fails all three tests and is dropped.
                                if (itemResult == null || (itemResult != null && itemResult.page < item_data.page) || (item_data.page == 1)) {//只显示最新一页的结果
                                    itemResult = lastSearchResult.item_data;
                                    totalCount = itemResult.total;
                                    if (lastSearchResult.category_data != null) {
                                        //仅在没有附加关键词时更新分类
                                        if (StringUtil.isEmpty(extraKeyword)) {
                                            categories.clear();
                                            categories.addAll(lastSearchResult.category_data);
                                        }
                                    }
                                    if (adapter != null) {
                                        adapter.setTotalCount(totalCount);
                                    }
                                    //has_more为true时直接显示商品，否则先加载淘宝关联数据
                                    if (itemResult.has_more) {
                                        showItems(false);
                                        loadingView.setStatus(0);
                                        setFooterState(0);
                                    } else {
                                        // loadRelatedItems either shows these items with the end
                                        // footer, or requests tb page 1, whose onFinish shows the
                                        // main and tb items together.
                                        loadRelatedItems();
                                    }
                                }
                            }

                        }
                    } else {
                        // -1 tells the adapter the request failed, as opposed to 0 for an empty
                        // result.
                        totalCount = -1;
                        if (adapter != null) {
                            adapter.setTotalCount(totalCount);
                            adapter.setResponse(searchResult);
                        }
                        if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false)) {
                            loadTbItems(1);
                        } else {
                            loadingView.setStatus(0);
                            showLoadError(searchResult.msg);
                        }
                    }
                } else {
                    if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false)) {
                        loadTbItems(1);
                    } else {
                        loadingView.setStatus(20200001);
                    }
                }
            }
        });
    }

    /**
     * Requests the given tb page by keyword alone; extraKeyword and priceSortType are not sent.
     * The response lands in tbSearchResult.
     */
    private void loadTbItems(final int page) {
        if (tbLoading) return;
        ThreadUtil.addTaskIoMsg(getActivity(), false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                tbLoading = true;
                tbSearchResult = new TodaySaleController().searchTbItems(getActivity(), page, keyword);
                return tbSearchResult;
            }

            @Override
            public void onFinish(Object data) {
                tbLoading = false;
                if (tbSearchResult != null && tbSearchResult.status && tbSearchResult.data != null && tbSearchResult.data.data != null) {
                    tbItemResult = tbSearchResult.data;
                    // The public items field now refers to the latest tb page's list, not an
                    // accumulation of pages.
                    items = tbItemResult.data;
                    // An empty tb page keeps any main items on screen with the end footer. With
                    // nothing to show, page 1 gives a full error and later pages a footer error.
                    if (items == null || items.size() == 0) {
                        if (searchResult != null) {
                            if (lastSearchResult != null && itemResult != null && itemResult.data != null && itemResult.data.size() != 0) {
                                loadingView.setStatus(0);
                                showItems(false);//显示有商品的结果
                                setFooterState(2);
                            } else if (page == 1) {//都无结果
                                showLoadError(searchResult.msg);
                            } else {
                                setFooterState(-1);
                            }
                        }
                        return;
                    }
                    // Both branches merge the tb page in. With has_more the footer is hidden so
                    // scrolling can trigger loadMore again; otherwise state 2 stops further loads.
                    if (tbItemResult.has_more) {
                        showItems(true);
                        setFooterState(0);
                    } else {//已经都加载完成
                        showItems(true);
                        setFooterState(2);
                    }
                    loadingView.setStatus(0);
                } else if (lastSearchResult != null && itemResult != null && itemResult == lastSearchResult.item_data
                        && itemResult.data != null && itemResult.data.size() != 0) {
                    // 淘宝接口失败时展示商品结果
                    loadingView.setStatus(0);
                    // The tb request failed but main items are present: show them and set the
                    // footer to -1, which stops scroll-triggered loading.
                    showItems(false);
                    setFooterState(-1);
                } else {
                    // Nothing in the adapter at all. Note that this tests the tbPage field, not
                    // the page argument.
                    if (getItemCount() == 0) {//说明没有商品，也没有关联商品
                        if (tbPage == 1) {
                            showLoadError("");
                        } else {
                            setFooterState(-1);
                        }

                    }
                }
            }
        });
    }

    /**
     * With isTbResult, main and tb lists go to the adapter together. The list is replaced when the
     * main page is 1, or when there are no main items and tbPage is 1; otherwise it is extended.
     * Example: itemResult null and tb page 2 → updateAdapter(true, null, tb items).
     */
    public void showItems(boolean isTbResult) {
        if (isTbResult && tbItemResult != null) {
            setTbPage(tbItemResult.page);
            if (itemResult == null) {//没有商品结果
                updateAdapter(tbPage != 1, null, tbItemResult.data);
            } else {
                if (itemResult.page == 1) {//商品为第一页时替换列表
                    updateAdapter(false, itemResult.data, tbItemResult.data);
                } else {
                    updateAdapter(true, itemResult.data, tbItemResult.data);
                }
            }
        } else {
            if (itemResult != null) {
                setItemPage(itemResult.page);
                updateAdapter(itemPage != 1, itemResult.data, null);
            }
        }
        if (priceSortListener != null) {
            priceSortListener.onSortChange(priceSortType);
        }
    }

    /**
     * A missing network takes precedence over any message; an empty message falls back to the
     * plain status.
     */
    public void showLoadError(String txt) {
        if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            loadingView.setStatus(30300001);
        } else {
            if (StringUtil.isEmpty(txt))
                loadingView.setStatus(20200001);
            else
                loadingView.setStatusWithMessage(20200001, txt);
        }
    }

    /**
     * Keeps paging the main search while itemResult.has_more holds; otherwise, with the switch on,
     * requests the next tb page. Example: itemResult.has_more false and tbPage 1 → loadTbItems(2)
     * and itemResult becomes null. When page 2 arrives, showItems sets tbPage to 2 and appends
     * only tb items.
     */
    public void loadMore() {
        loadingView.setStatus(0);
        EcoStatisticsUtil.onEvent("024");
        if (itemResult != null && (itemResult == null || itemResult.has_more)) {//还有更多商品时继续加载商品
            loadItems(true, itemPage + 1);
        } else {
            if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false)) {
                loadTbItems(tbPage + 1);
                // With itemResult null, later loadMore calls keep taking the tb branch, and
                // showItems(true) stops re-adding main items.
                itemResult = null;
            }
        }
    }

    private void setListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries page 1 as a replacement.
                loadItems(false, 1);
            }
        });
        getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                // Acts only when the grid has rows. Resetting lastVisibleItem keeps the
                // end-of-list and >12 checks from using a stale position.
                if (gridView != null && gridView.getCount() > 0) {
                    gridView.setSelection(0);
                    lastVisibleItem = 0;
                    scrollToTop = true;
                }
            }
        });

        pullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Index of the last position reported by onScroll. Example: with 40 positions,
                    // lastVisibleItem 39 counts as the end.
                    int rview_totalCount = totalItemCount - 1;
                    // State 1 passes this test, but the loading flags block a second request.
                    if (!(isLoading || tbLoading) && lastVisibleItem == rview_totalCount && footerState != 2 && footerState != -1) {
                        setFooterState(1);
                        loadMore();
                    }
                    getAKeyTopView().setScrollIdle(true);
                    // The top button appears once the last visible row passes position 12;
                    // onScroll hides it again when the first visible row is 12 or less.
                    if (lastVisibleItem > 12) {
                        getAKeyTopView().show();
                    }

                    // The casts require the host activity to be a SearchResultActivity.
                    if (gridView.hasScrollDirection()) {
                        if (gridView.isScrollingUp()) {//向上滑动时蒙板不出现
                            ((SearchResultActivity) getActivity()).hideMask();
                        } else {//向下滑动时蒙板显示
                            ((SearchResultActivity) getActivity()).showMask();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollToTop) {//滚动回顶部位置后，强制设置蒙板位置
                    ((SearchResultActivity) getActivity()).showMask();
                    scrollToTop = false;
                }
                // While the first row is at position 0, lastVisibleItem keeps its earlier value (0
                // after back-to-top).
                if (firstVisibleItem > 0) {
                    lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                }
                if (firstVisibleItem <= 12) {
                    getAKeyTopView().hide();
                }
                // Qualified with the class name because the parameters shadow these fields.
                SearchDefaultFragment.this.totalItemCount = totalItemCount;
                SearchDefaultFragment.this.firstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Called when the main search has no more pages.
     */
    public void loadRelatedItems() {
        if (Pref.getBoolean(getActivity(), "taobao_related_item_search_switch", false)) {
            loadTbItems(1);//至少加载一次淘宝数据
        } else {
            loadingView.setStatus(0);
            setFooterState(2);
            showItems(false);
        }
    }

    private void setItemPage(int page) {
        this.itemPage = page;
    }

    private void setTbPage(int page) {
        this.tbPage = page;
    }

    protected void updateAdapter(boolean isAppend, List<SearchResultItemModel> results, List<SearchResultItemModel> tbResults) {
        // getColumnCount reads the adapter's layout mode, so a pending setColumnCount change
        // forces a rebuild. The new adapter starts empty and is filled by the next line.
        if (adapter == null || getColumnCount() != columnCount) {
            adapter = new SearchDefaultAdapter(getActivity(), new ArrayList<SearchResultItemModel>(), searchResult);
            adapter.setKeyword(keyword);
            gridView.setNumColumns(columnCount);
            adapter.setLayoutMode(columnCount);
            gridView.setAdapter(adapter);
        }
        adapter.updateItemsWithExtra(isAppend, results, tbResults);
        // After a scroll the list jumps to the top when new data replaces it; appends keep the
        // scroll position.
        if (!isAppend && lastVisibleItem != 0) {
            gridView.setSelection(0);
        }
        // Makes the grid visible again after loadItems hid it for a replacing load.
        gridView.setVisibility(View.VISIBLE);
    }

    public int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * The parameter is the column count. Changing it shifts the selection by one to stay near the
     * same rows; leaving it unchanged selects position 0. Example: firstVisibleItem 10 with a
     * switch to 2 columns → currentSelection 11.
     */
    public void setColumnCount(int sortType) {
        int currentSelection = 0;
        if (columnCount != sortType) {
            currentSelection = sortType == 2 ? firstVisibleItem + 1 : firstVisibleItem - 1;
            columnCount = sortType;
        }
        if (adapter != null) {
            // The rebuilt adapter is given the current adapter's items, so no reload is needed.
            adapter = new SearchDefaultAdapter(getActivity(), adapter.getItems(), searchResult);
            adapter.setKeyword(keyword);
            gridView.setNumColumns(sortType);
            adapter.setLayoutMode(sortType);
            gridView.setAdapter(adapter);
            gridView.setSelection(currentSelection);
        }
    }

    public void setPriceSortListener(OnPriceSortChangeListener listener) {
        priceSortListener = listener;
    }

    public int getColumnCount() {
        // Returns 1 before any adapter exists. Example: setColumnCount(2) before results →
        // columnCount is 2 but this returns 1, so the first updateAdapter builds a 2-column
        // adapter.
        return adapter != null ? adapter.getLayoutMode() : 1;
    }

    public String getExtraKeyword() {
        return extraKeyword;
    }

    public void setExtraKeyword(String extraKeyword) {
        this.extraKeyword = extraKeyword;
    }

    public void setPriceSort(int priceSortType) {
        // Writes the static field, affecting every instance from its next main search on.
        SearchDefaultFragment.priceSortType = priceSortType;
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
     * Drops the cached responses and adapter items. Page counters, totalCount, categories and the
     * footer are left as they are. With itemResult null, the next response passes the page check
     * in loadItems.
     */
    public void reset() {
        itemResult = null;
        searchResult = null;
        tbSearchResult = null;
        lastSearchResult = null;
        tbItemResult = null;
        items.clear();
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public List<SearchResultModel.CategoryModel> getCategories() {
        // Returns the live list that loadItems clears and refills in place.
        return categories;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }
}
