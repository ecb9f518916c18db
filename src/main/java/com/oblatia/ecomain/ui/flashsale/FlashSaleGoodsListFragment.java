/*
 * Shows the goods list for one flash-sale time slot and pages through it. onCreate reads the slot
 * index and date bean from the arguments or saved state, and initView binds the views and
 * listeners. onActivityCreated then builds the presenter and adapters and asks for page 1. The
 * presenter answers through the IFlashSalePresenterView callbacks, and appendData feeds
 * handleListData, which fills the adapter, sets the footer and sets the loading view. hasMore and
 * currentPage, taken from each response, decide whether and which next page is requested. The
 * footer can post an EventBus event that moves the user to the next time slot.
 */
package com.oblatia.ecomain.ui.flashsale;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.FlashSaleGoodsAdapter;
import com.oblatia.ecomain.event.SwitchFlashSaleTimePageEvent;
import com.oblatia.ecomain.manager.FlashSaleDataManager;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.presenter.FlashSalePresenter;
import com.oblatia.ecomain.presenter.view.IFlashSalePresenterView;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FlashSaleGoodsListFragment extends EcoBaseFragment implements ScrollableHelper.ScrollableContainer, IFlashSalePresenterView {

    /**
     * Used both as the argument key and as the saved-state key for pageIndex.
     */
    public static final String PAGE_INDEX_KEY = "flash_sale_current_page_index";

    private static final String DATE_MODEL_KEY = "flash_sale_date_model";
    private static final String HAS_NEXT_KEY = "flash_sale_has_next_time";
    /**
     * Delay before an offline first load switches the loading view away from status 111101.
     */
    private static final int POST_DELAY_MS = 2000;

    private SwipeToLoadLayout refreshLayout;
    private RefreshHeader refreshHeader;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private View footerView;

    private WrapAdapter wrapAdapter;
    private FlashSaleGoodsAdapter goodsAdapter;
    private FlashSaleDataManager dataManager;
    private FlashSalePresenter presenter;

    private FlashSaleListDataModel listDataModel;
    private FlashSaleCommonDataModel.DateListBean dateModel;
    private int dateId;
    private int dateStatus;
    /**
     * Once true it stays true, because showFooter ORs the new check into the old value.
     */
    private boolean hasNextTime;

    /**
     * Copied from each list response; when false, no next-page request is sent.
     */
    private boolean hasMore;
    private int pageIndex;//时间段页面索引
    /**
     * Reset to 0 by initList and set from the page field of each response; the next page request
     * uses currentPage + 1.
     */
    private int currentPage;//时间段下的列表页面索引
    /**
     * Updated on every scroll to the first visible item position.
     */
    private int lastVisiblePosition;
    private IListDataFetchCompleted fetchCompletedListener;

    @Override
    public int getLayout() {
        return R.layout.fragment_flash_sale_goods_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundles(savedInstanceState);
    }

    @Override
    public void beforeInitView(View view) {
        super.beforeInitView(view);
    }

    /**
     * Arguments are read first, and saved state then overrides pageIndex. The saved date bean is
     * used only if the data manager gave none. hasNextTime comes only from saved state.
     */
    private void initBundles(Bundle savedInstanceState) {
        Bundle buns = getArguments();
        if (buns != null) {
            pageIndex = buns.getInt(PAGE_INDEX_KEY, 0);
            // dataManager is non-null here only if setDataManager was called before onCreate;
            // otherwise dateModel stays null for now.
            dateModel = dataManager != null ? dataManager.getDateBean(pageIndex) : null;
        }
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt(PAGE_INDEX_KEY, 0);
            if (dateModel == null) {
                dateModel = (FlashSaleCommonDataModel.DateListBean) savedInstanceState.getSerializable(DATE_MODEL_KEY);
            }
            hasNextTime = savedInstanceState.getBoolean(HAS_NEXT_KEY);
        }
        // Must run before the next two lines: init falls back to an empty DateListBean, so
        // dateModel is never null when status and id are read.
        init();
        dateStatus = dateModel.status;
        dateId = dateModel.id;
        LogUtils.log("FlashSaleMainFragment", "init variables, date id:  " + dateId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(PAGE_INDEX_KEY, pageIndex);
            outState.putSerializable(DATE_MODEL_KEY, dateModel);
            outState.putBoolean(HAS_NEXT_KEY, hasNextTime);
        }
    }

    public void setDataManager(FlashSaleDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Idempotent lazy setup. isListEmpty and handleListData also call it, so a null response model
     * is replaced by an empty one.
     */
    private void init() {
        if (dataManager == null) {
            dataManager = new FlashSaleDataManager(getActivity());
        }
        if (dateModel == null) {
            dateModel = new FlashSaleCommonDataModel.DateListBean();
        }
        if (listDataModel == null) {
            listDataModel = new FlashSaleListDataModel();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        titleBarCommon.setVisibility(View.GONE);
        bindViews(view);
        bindListeners();
    }

    /**
     * The exposure record carries the slot's id, status and start time, with "[]" passed as the
     * item payload.
     */
    @Override
    protected void onPageEnter() {
        super.onPageEnter();
        EcoStatisticsManager.getInstance().enterModel("044");
        TreeMap<String, String> exposureParams = EcoExposureManager.getInstance().buildExposureParams("044000000");
        exposureParams.put("flashsale_id", String.valueOf(dateModel.id));
        exposureParams.put("status", String.valueOf(dateModel.status));
        exposureParams.put("start_time", String.valueOf(dateModel.start_time));
        EcoExposureManager.getInstance().postExposure(getActivity(), exposureParams, "[]");
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.flash_sale_refresh);
        // Pull-to-refresh is off; refreshData starts the spinner itself.
        refreshLayout.setRefreshEnabled(false);
        refreshHeader = (RefreshHeader) view.findViewById(R.id.pull_refresh_header);
        refreshHeader.setRefreshText(getResources().getString(R.string.pull_to_refresh_pull_label));
        recyclerView = (RecyclerView) view.findViewById(R.id.list_goods);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        // The footer is created once and re-attached to the adapter by initList.
        footerView = EcoListviewFooterHelper.createFooterView(getActivity().getLayoutInflater(), R.layout.footer_layout_flash_sale_list);
        footerView.setVisibility(View.GONE);
    }

    /**
     * The presenter and adapters are reused if they already exist. Footers are cleared before
     * adding so the footer is never attached twice. Then currentPage is reset and page 1 is
     * requested.
     */
    private void initList() {
        if (presenter == null) {
            presenter = new FlashSalePresenter(this);
        }
        dataManager.setPresenter(presenter);
        if (goodsAdapter == null) {
            goodsAdapter = new FlashSaleGoodsAdapter(getActivity());
            // The adapter gets the slot's status, index and id once, when it is created.
            goodsAdapter.setTimeParams(dateStatus, pageIndex, dateId);
            goodsAdapter.setDataManager(dataManager);
            goodsAdapter.setExposureRecordListener(this);
        }
        if (wrapAdapter == null) {
            wrapAdapter = new WrapAdapter<>(goodsAdapter);
        }
        wrapAdapter.clearFooterViews();
        wrapAdapter.addFooterView(footerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(wrapAdapter);
        currentPage = 0;
        requestData(false, false);
    }

    /**
     * hasNextTime becomes true when pageIndex is not the last slot. With 3 slots, index 1 gives 1
     * < 2, true; index 2 gives false unless it was already true. With more pages the footer shows
     * loading; with no pages and no next slot it shows the no-more text; otherwise its state is
     * left as is.
     */
    private void showFooter(boolean show) {
        if (show) {
            footerView.setVisibility(View.VISIBLE);
            hasNextTime = pageIndex < dataManager.getDateCount() - 1 || hasNextTime;
            if (hasMore) {// 还有下一页
                EcoListviewFooterHelper.updateFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            } else if (!hasNextTime) {
                EcoListviewFooterHelper.updateFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getResources().getString(R.string.special_nomore_tips));
            }
            updateFooterViews(hasMore, hasNextTime);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * linearTop shows while more pages exist or no next slot exists. INVISIBLE keeps its space.
     * tv_footer, the jump to the next slot, shows only when the list is done and a next slot
     * exists.
     */
    private void updateFooterViews(boolean hasMore, boolean hasNextTime) {
        View linearTop = footerView.findViewById(R.id.linearTop);
        if (linearTop != null) {
            linearTop.setVisibility(hasMore || !hasNextTime ? View.VISIBLE : View.INVISIBLE);
        }
        View tvFooter = footerView.findViewById(R.id.tv_footer);
        if (tvFooter != null) {
            tvFooter.setVisibility(hasMore || !hasNextTime ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Offline, a refresh only stops the spinner and a next-page load marks the footer as failed;
     * both show a toast. A first load instead shows the loading view. Online, a next page is
     * requested only while hasMore is true.
     */
    public void requestData(final boolean refresh, final boolean nextPage) {
        if (!NetWorkStatusUtils.hasNetwork(getActivity().getApplicationContext())) {
            if (nextPage || refresh) {
                if (refresh) {
                    stopRefreshing();
                } else if (nextPage) {
                    EcoListviewFooterHelper.updateFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getResources().getString(R.string.load_fail));
                }
                ToastUtils.show(getActivity(), getResources().getString(R.string.network_error_no_network));
            } else {
                loadingView.setVisibility(View.VISIBLE);
                // 111101 is the status the retry click sets. In that case the switch to 30300001
                // waits POST_DELAY_MS, and the runnable rechecks the view.
                if (loadingView.getStatus() == 111101) {
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView.setStatus(30300001);
                            }
                        }
                    }, POST_DELAY_MS);
                } else {
                    loadingView.setStatus(30300001);
                }
            }
        } else {
            if (!nextPage || hasMore) {
                requestPage(refresh, nextPage);
            }
        }
    }

    /**
     * Checks the last received response model, not the adapter. A null or zero-size item list
     * counts as empty.
     */
    private boolean isListEmpty() {
        init();
        return listDataModel.item_list == null || listDataModel.item_list.size() <= 0;
    }

    private void requestPage(boolean refresh, boolean nextPage) {
        // Page 1 for first loads and refreshes; otherwise the page after the last one received,
        // e.g. currentPage 2 requests page 3.
        int page = 1;
        if (nextPage) {
            page += currentPage;
        }
        boolean isEmpty = isListEmpty();
        presenter.loadFlashSaleData(isEmpty, dateId, page, false, true);
    }

    private void scrollToTop() {
        if(recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    //恢复到滑动之前的位置
    public void restoreScrollPosition(){
        if(recyclerView != null){
            recyclerView.scrollToPosition(lastVisiblePosition);
        }
    }

    /**
     * Posted after a one-key-top click; it carries no data.
     */
    public class ScrollToPageTopEvent {

        public ScrollToPageTopEvent() {}
    }

    private void bindListeners() {
        View tvFooter = footerView.findViewById(R.id.tv_footer);
        if (tvFooter != null) {
            tvFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 3 slots, index 1 posts a switch to slot 2; index 2 does nothing.
                    boolean canNextTime = pageIndex < dataManager.getDateCount() - 1;
                    if (canNextTime) {
                        EcoStatisticsManager.getInstance().enterModel("044");
                        Map ecoExtraParams = EcoStatisticsManager.getInstance().getExtraParams();
                        if (dateModel != null) {
                            // start_time is added to the shared extra params only when a date bean
                            // is present.
                            ecoExtraParams.put("start_time", "" + dateModel.start_time);
                        }
                        EcoStatisticsManager.getInstance().setActionAndSend("003000", 0, ecoExtraParams);
                        EventBus.getDefault().post(new SwitchFlashSaleTimePageEvent(pageIndex + 1));
                    }
                }
            });
        }

        //a-key top
        if (mEcoKeyTopView != null) mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener(){

            @Override
            public void onAKeyTopClick() {
                scrollToTop();
                // The list is scrolled here and the event is also posted for other subscribers.
                EventBus.getDefault().post(new FlashSaleGoodsListFragment.ScrollToPageTopEvent());

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
               refreshData(true,false);

            }
        });

        //错误重试
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the status is already 111101, so repeated taps don't send
                // duplicate requests.
                if (loadingView.getStatus() != 111101) {
                    loadingView.setStatus(111101);
                    requestData(false, false);
                }
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // Read on every scroll for restoreScrollPosition.
                    lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                }

            }

            @Override
            public void onLoadMore(View view) {
                // requestData checks hasMore again before requesting.
                if (hasMore) {
                    requestData(false, true);
                }
            }

            @Override
            public void onShowAKeyTop() {
                if (mEcoKeyTopView != null) mEcoKeyTopView.showBaseLayout();
            }

            @Override
            public void onHideAKeyTop() {
                if (mEcoKeyTopView != null) mEcoKeyTopView.hideBaseLayout();
            }
        });
    }

    public interface IListDataFetchCompleted {
        public void onFetchCompleted();
    }

    /** The slot's tab was selected: a list that shows nothing yet is loaded. */
    public void onSelected() {
        // A null presenter means initList has not run yet, so nothing loads before
        // onActivityCreated.
        if (presenter != null && isListEmpty()) {
            requestData(false, false);
        }
    }

    public void setListDataFetchCompleted(IListDataFetchCompleted listener) {
        // Null and the same listener are ignored, so a listener cannot be cleared this way.
        if (listener != null && fetchCompletedListener != listener) {
            fetchCompletedListener = listener;
        }
    }

    /**
     * Whatever the arguments, this always requests as a refresh, which online fetches page 1. The
     * spinner is started only when refresh is true and nextPage is false.
     */
    public void refreshData(boolean refresh, boolean nextPage) {
        if (refresh && !nextPage) {
            refreshLayout.setRefreshing(true);
            refreshHeader.onUIRefreshBegin(null);
        }
        requestData(true, false);
    }

    /**
     * Called for offline refreshes and from showEmpty.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshHeader.onUIRefreshComplete(null);
    }

    /**
     * initList uses the views from bindViews, so they must already exist here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * args are expected to carry PAGE_INDEX_KEY; without it the slot index defaults to 0.
     */
    public static FlashSaleGoodsListFragment newInstance(@NonNull Bundle args) {
        FlashSaleGoodsListFragment fragment = new FlashSaleGoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view shows only when empty. Not error and online gives 111101; error and online gives
     * 20200001; offline gives 30300001 either way. handleListData passes noData for both flags, so
     * an empty list while online gets 20200001.
     */
    @Override
    public void setLoadingState(boolean isEmpty, boolean isError) {
        loadingView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            if (!isError) {
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    loadingView.setStatus(getActivity(), 111101);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    loadingView.setStatus(getActivity(), 20200001);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            }
        }
    }

    /**
     * Hands the list to ScrollableHelper as the scroll target.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * A response with page 1 replaces the adapter data, and page 2 or higher appends to it. Items
     * are copied into a new list. A null item_list leaves the adapter unchanged, but hasMore and
     * currentPage are still updated.
     */
    public void handleListData(FlashSaleListDataModel flashSaleListDataModel) {
        this.listDataModel = flashSaleListDataModel;
        init();
        hasMore = listDataModel.has_more;
        currentPage = listDataModel.page;
        boolean hasContent = listDataModel.item_list != null;

        if (hasContent) {
            boolean isNextPage = currentPage > 1;
            if (isNextPage) {
                goodsAdapter.addData(new ArrayList(listDataModel.item_list));
            } else {
                goodsAdapter.updateData(new ArrayList(listDataModel.item_list));
            }
            wrapAdapter.notifyDataSetChanged();
        }
        // Counts goodsAdapter, not wrapAdapter, so the footer itself does not count as data.
        boolean noData = goodsAdapter.getItemCount() <= 0;
        showFooter(!noData);
        setLoadingState(noData, noData);
    }

    /**
     * Ends the refresh spinner; the fetch-completed listener is notified only from here.
     */
    @Override
    public void showEmpty() {
        stopRefreshing();
        if (fetchCompletedListener != null) {
            fetchCompletedListener.onFetchCompleted();
        }
    }

    private void noOp() {}

    public void handleCommonData(FlashSaleCommonDataModel flashSaleCommonDataModel) {

    }

    @Override
    public void showData(Object obj) {
        handleCommonData((FlashSaleCommonDataModel) obj);
    }

    public void handleCommonDataRefresh(FlashSaleCommonDataModel flashSaleCommonDataModel) {

    }

    @Override
    public void appendData(Object obj) {
        handleListData((FlashSaleListDataModel) obj);
    }

    @Override
    public void showFailure(Object obj) {
        handleCommonDataRefresh((FlashSaleCommonDataModel) obj);
    }
}
