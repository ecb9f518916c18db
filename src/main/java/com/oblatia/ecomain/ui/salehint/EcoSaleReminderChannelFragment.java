/*
 * Shows one paged list of price-drop reminder items, filtered by the query_type argument (1 for
 * recent drops, 0 for all items). Pull-to-refresh and the first load request page 1 through
 * SaleReminderPresenter. Scrolling near the end requests the next page. Results arrive in
 * updateItemList, which replaces or appends data and then advances page. The isloading and hasMore
 * fields gate the scroll-driven requests. Deleting an item calls the presenter and removes the row
 * only in the success callback. An empty or failed refresh shows a single placeholder row.
 */
package com.oblatia.ecomain.ui.salehint;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingHeadView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleReminderItemsListModel;
import com.oblatia.ecomain.ui.salehint.adapter.EcoSaleReminderChannelAdapter;
import com.oblatia.ecomain.ui.salehint.mvp.ISaleReminderView;
import com.oblatia.ecomain.ui.salehint.mvp.SaleHintDeleteListener;
import com.oblatia.ecomain.ui.salehint.mvp.SaleReminderPresenter;
import com.oblatia.ecomain.ui.subsidy.adapter.EcoSubsidyChannelAdapter;
import com.oblatia.ecomain.view.PageRecyclerView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EcoSaleReminderChannelFragment extends EcoBaseFragment implements ISaleReminderView {

    public static final String TAG = "EcoSaleReminderChannelFragment";

    public SwipeToLoadLayout mSwipeToLoadLayout;
    public PageRecyclerView mGoodRecyclerView;
    private LoadingView ladingView;

    private WrapAdapter<EcoSaleReminderChannelAdapter> mWrapAdapter;
    private EcoSaleReminderChannelAdapter reminderChannelAdapter;
    //添加底部加载更多FooterView
    private View mFooterView;
    private SaleReminderPresenter mPresenter;
    private String navigation_name;
    /**
     * Overwritten from the arguments in beforeInitView.
     */
    private int query_type = 1;//1.最近降价， 0.全部商品
    /**
     * Next page to request: reset to 1 on refresh and advanced after each non-null response.
     */
    private int page = 1;
    /**
     * Set before each presenter request and cleared in updateItemList, so scrolling cannot start a
     * second request while one is pending.
     */
    private boolean isloading = false;
    /**
     * Copied from the last response's has_more; it stays false until a response arrives, so no
     * load-more can happen before then.
     */
    private boolean hasMore;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_reminder_channel;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        Bundle args = this.getArgs();
        // The arguments must hold query_type: a missing key yields null, and unboxing it throws
        // NullPointerException.
        query_type = (Integer) args.get("query_type");
        navigation_name = args.getString("navigation_name");
        // The presenter gets this fragment as its view and reports back through updateItemList and
        // updateLoading.
        mPresenter = new SaleReminderPresenter(this);
    }

    public static EcoSaleReminderChannelFragment newInstance(Bundle bundle) {
        EcoSaleReminderChannelFragment fragment = new EcoSaleReminderChannelFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initListener() {
        super.initListener();
        //下拉刷新
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nested scrolling stays off while refreshing; stopLoading turns it back on.
                mGoodRecyclerView.setNestedScrollingEnabled(false);
                cleanCurrentExposuredView();
                handleRefresh(true);
            }
        });

        //上拉加载更多
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The layout's own load-more is switched off at once; paging is driven by
                // onScrolled below.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });

        mGoodRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onScrollToEnd(View view) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in initAdapter. Example: with 30
                // items and last visible position 22, inVisableCount is 8, which is under 10, so
                // the next page loads if hasMore is set and no request is pending.
                int lastVisibleItem = ((LinearLayoutManager) mGoodRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int inVisableCount = reminderChannelAdapter.getCount() - lastVisibleItem;
                LogUtils.i(TAG, "lastVisibleItem--->" + lastVisibleItem + "---inVisableCount--->" + inVisableCount + "---mSubsidyChannelAdapter.getCount()-->" + reminderChannelAdapter.getCount());
                if (!mSwipeToLoadLayout.isLoadingMore() && !mSwipeToLoadLayout.isRefreshing() &
                    hasMore &&
                    inVisableCount < 10 &&
                    !isloading) {
                    loadMoreData();
                }
            }
        });
        reminderChannelAdapter.setDeleteListener(new SaleHintDeleteListener() {
            @Override
            public void onDeleteItem(int position) {
                // The row is removed locally only after the presenter's callback runs, at the same
                // position.
                SaleReminderItemsListModel.SaleReminderItemModel deleteGoods = reminderChannelAdapter.getData().get(position);
                mPresenter.deleteItem(deleteGoods.item_id, new CommonCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        reminderChannelAdapter.getData().remove(position);
                        // An emptied list is replaced by the placeholder row; buildEmptyView
                        // already notifies the adapter.
                        if (reminderChannelAdapter.getData().size()==0) {
                            buildEmptyView();
                        } else {
                            mWrapAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (getTitleBar() != null) {
            ViewUtil.setVisible(getTitleBar().getTitleBar(),false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        handleRefresh(true);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ladingView = (LoadingView) view.findViewById(R.id.loading_view);
        ViewUtil.setVisible(ladingView,true);
        // 加载中
        ladingView.setStatus(111101);

        mGoodRecyclerView = (PageRecyclerView) view.findViewById(R.id.good_recyclerView);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.subsidy_refresh);
        // Swipe load-more is disabled because the scroll listener handles paging.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        //下拉刷新视图
        EcoBallLoadingHeadView headBallBottom = (EcoBallLoadingHeadView) view.findViewById(R.id.refresh_header);
        mSwipeToLoadLayout.bindBallHead(headBallBottom);

        initAdapter();
    }

    private void stopLoading() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }

        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }

        mGoodRecyclerView.setNestedScrollingEnabled(true);
    }


    private void initAdapter() {
        // The footer is added to the wrapper and hidden until loadMoreData switches it to the
        // loading state.
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_channel);
        reminderChannelAdapter = new EcoSaleReminderChannelAdapter(getActivity());
        reminderChannelAdapter.setFragment2(this);
        reminderChannelAdapter.setContext(getActivity());
        // The adapter receives the same tab type and name that this page was created with.
        reminderChannelAdapter.setChannel(query_type,navigation_name);
        // The wrapper adds the footer around the item adapter, so every change is notified through
        // mWrapAdapter.
        mWrapAdapter = new WrapAdapter<>(reminderChannelAdapter);
        mWrapAdapter.addFooterView(mFooterView);
        EcoListviewFooterHelper.hideFooter(mFooterView);
        mGoodRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodRecyclerView.setAdapter(mWrapAdapter);
    }

    private void handleRefresh(boolean isRefreshData) {
        if (isRefreshData) {
            // With true, loading restarts at page 1; with false, the current page would be
            // requested again.
            page = 1;
        }
        isloading = true;
        // updateItemList receives a matching isRefresh flag and uses it to choose between
        // replacing and appending.
        mPresenter.loadItemList(page, query_type, isRefreshData);
    }

    //加载更多数据
    private void loadMoreData() {
        isloading = true;
        EcoListviewFooterHelper.setFooterState(mFooterView,
            EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
        // page was already advanced by the previous response, so this requests the following page.
        mPresenter.loadItemList(page, query_type, false);
    }

    @Override
    public void updateItemList(SaleReminderItemsListModel itemsListModel, boolean isRefresh) {
        ViewUtil.setVisible(ladingView, false);
        if (itemsListModel == null) {
            stopLoading();
            if (isRefresh) { //加载失败显示空页面
                buildEmptyView();
                EcoListviewFooterHelper.hideFooter(mFooterView);
            }
        } else {
            hasMore = itemsListModel.has_more;
            stopLoading();
            try {
                if (isRefresh) {
                    // A refresh with no items shows the placeholder row instead of an empty list.
                    if (itemsListModel.list == null || itemsListModel.list.size() == 0) {
                        buildEmptyView();
                        mWrapAdapter.notifyDataSetChanged();
                    } else {
                        reminderChannelAdapter.replaceData(itemsListModel.list);
                        mWrapAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null list on load-more leaves the current rows unchanged.
                    if (itemsListModel.list != null) {
                        reminderChannelAdapter.addData(itemsListModel.list);
                        mWrapAdapter.notifyDataSetChanged();
                    }
                }
                EcoListviewFooterHelper.hideFooter(mFooterView);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            // Advanced even when the block above threw and was logged.
            page++;
        }
        // Cleared on every path, so scrolling can request again after success or failure.
        isloading = false;
    }

    /**
     * 创建空View
     */
    private void buildEmptyView() {
        // Replaces the data with one model marked itemViewType 2 instead of clearing the list.
        List<SaleReminderItemsListModel.SaleReminderItemModel> mListNullMaskAdaptDto = new ArrayList<>();
        SaleReminderItemsListModel.SaleReminderItemModel fullNullMaskAdaptDto1 = new SaleReminderItemsListModel.SaleReminderItemModel();
        fullNullMaskAdaptDto1.itemViewType = 2;
        mListNullMaskAdaptDto.add(fullNullMaskAdaptDto1);
        reminderChannelAdapter.replaceData(mListNullMaskAdaptDto);
        mWrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLoading(boolean isShowLoadingView, boolean hasError) {
        // Only when both flags are true does the loading view switch to its error status; any
        // other combination hides it.
        if (isShowLoadingView && hasError) {
            // 出错状态
            ladingView.setStatus(50500001);
        } else {
            ViewUtil.setVisible(ladingView, false);
        }
    }
}
