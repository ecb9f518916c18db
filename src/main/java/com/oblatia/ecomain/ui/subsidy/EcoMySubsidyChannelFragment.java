/*
 * Shows the order list for one subsidy status in a pull-to-refresh RecyclerView, and fetches the
 * list page by page through SubsidyPresenter. A refresh, which is either the first load or a
 * pull-down, asks for page 1 and replaces the adapter data. Scrolling near the end asks for the
 * next page and appends it. Every page response arrives in updateItemList, which decides whether
 * to fetch recommendations and which built rows (empty, header, recommended, footer) to place
 * around the real items. The flags isloading, loadMorePending and dropLoadMore gate scroll loads
 * and discard a load-more page that comes back after a refresh has started.
 */
package com.oblatia.ecomain.ui.subsidy;

import com.oblatia.ecobase.listener.CommonCallback;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.oblatia.ecomain.model.SubsidyCommonModel;
import com.oblatia.ecomain.model.SubsidyItemsListModel;
import com.oblatia.ecomain.ui.subsidy.adapter.EcoSubsidyChannelAdapter;
import com.oblatia.ecomain.ui.subsidy.mvp.ISubsidyView;
import com.oblatia.ecomain.ui.subsidy.mvp.SubsidyPresenter;
import com.oblatia.ecomain.view.PageRecyclerView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 补贴tab--订单列表fragment
 */

public class EcoMySubsidyChannelFragment extends EcoBaseFragment implements ISubsidyView {


    public static final String TAG = EcoMySubsidyChannelFragment.class.getSimpleName();

    public PageRecyclerView mGoodRecyclerView;
    private WrapAdapter<EcoSubsidyChannelAdapter> mWrapAdapter;
    /**
     * 订单补贴状态
     */
    private int subStatus = 1;
    /**
     * Page number the next request uses. A refresh resets it to 1, and it is advanced after each
     * handled non-null response.
     */
    private int page = 1;
    /**
     * Footer text from the latest non-null response, copied into each footer row that buildFooter
     * creates.
     */
    private String footerTip;
    /**
     * Tip from the latest non-empty recommendation response. The append methods set it before
     * calling buildHeader, which reads it.
     */
    private String topTipStr;
    /**
     * Set when a request is sent and cleared when its response is handled; while it is true,
     * onScrolled sends no further request.
     */
    private boolean isloading = false;
    /**
     * True while a scroll-triggered page request is outstanding.
     */
    private boolean loadMorePending;
    /**
     * Set by a refresh that starts while a load-more request is outstanding, so that the stale
     * page is thrown away instead of being appended to the refreshed list.
     */
    private boolean dropLoadMore;
    public SwipeToLoadLayout mSwipeToLoadLayout;
    private View mFooterView;
    private EcoSubsidyChannelAdapter mSubsidyChannelAdapter;
    /**
     * has_more from the last response; false stops scroll-triggered loads.
     */
    private boolean hasMore;
    private SubsidyPresenter mPresenter;
    private String navigation_name;


    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        getTitleBar().setCustomTitleBar(-1);
        Bundle bundleAll = getArgs();
        // Unboxes the Object stored in the bundle, so the arguments must hold an Integer under
        // sub_status. The status is sent with every page request and is passed to the adapter.
        subStatus = (int) bundleAll.get("sub_status");
        navigation_name = bundleAll.getString("navigation_name");
        LogUtils.debug(TAG, "获取到status-->" + subStatus);
        // Created here so that it exists before initData calls handleRefresh.
        mPresenter = new SubsidyPresenter(this);
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_my_subsidy_channel;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load goes through the refresh path so that page 1 replaces the adapter data.
        handleRefresh(true);
    }

    public static EcoMySubsidyChannelFragment newInstance(Bundle bundleAll) {
        EcoMySubsidyChannelFragment fragment = new EcoMySubsidyChannelFragment();
        fragment.setArguments(bundleAll);
        return fragment;
    }

    @Override
    protected void initListener() {
        super.initListener();

        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nested scrolling is switched off during a refresh; stopLoading switches it back
                // on when the response is handled.
                mGoodRecyclerView.setNestedScrollingEnabled(false);
                cleanCurrentExposuredView();
                handleRefresh(true);
            }
        });

        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Swipe-layout load-more is disabled in initView and paging is driven by
                // onScrolled, so this only clears the indicator.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });

        mGoodRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast depends on the LinearLayoutManager set in initAdapter.
                int lastVisibleItem = ((LinearLayoutManager) mGoodRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int inVisableCount = mSubsidyChannelAdapter.getCount() - lastVisibleItem;
                LogUtils.i(TAG, "lastVisibleItem--->" + lastVisibleItem + "---inVisableCount--->" + inVisableCount + "---mSubsidyChannelAdapter.getCount()-->"+mSubsidyChannelAdapter.getCount());
                // Loads when fewer than 10 inner-adapter rows lie past the last visible position,
                // and only if no refresh or load is running and the last response reported more.
                // For example, 30 rows with position 22 visible leaves 8, which triggers a load.
                if (!mSwipeToLoadLayout.isLoadingMore() && !mSwipeToLoadLayout.isRefreshing() & hasMore && inVisableCount < 10 && !isloading) {
                    loadMoreData();
                }
            }


            // Empty; paging is handled in onScrolled.
            @Override
            public void onLoadNextPage(View view) {
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mGoodRecyclerView = (PageRecyclerView) view.findViewById(R.id.good_recyclerView);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.subsidy_refresh);//下拉刷新控件
        // Turns off swipe-up loading so that the scroll listener is the only source of page
        // requests.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        EcoBallLoadingHeadView headView = (EcoBallLoadingHeadView) view.findViewById(R.id.brand_my_balance_refresh_header);
        mSwipeToLoadLayout.bindBallHead(headView);
        initAdapter();
    }

    private void initAdapter() {
        // The footer view sits in the WrapAdapter outside the item adapter. It starts hidden,
        // loadMoreData shows it as loading, and updateItemList hides it again.
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_channel);
        mSubsidyChannelAdapter = new EcoSubsidyChannelAdapter(getActivity());
        mSubsidyChannelAdapter.setFragment2(this);
        // Uses subStatus read in beforeInitView, so it relies on that method having run first.
        mSubsidyChannelAdapter.setChannelInfo(subStatus, navigation_name);
        mWrapAdapter = new WrapAdapter<EcoSubsidyChannelAdapter>(mSubsidyChannelAdapter);
        mWrapAdapter.addFooterView(mFooterView);
        EcoListviewFooterHelper.hideFooter(mFooterView);
        mGoodRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodRecyclerView.setAdapter(mWrapAdapter);

    }


    @Override
    public void updatePageCommon(SubsidyCommonModel data) {

    }

    @Override
    public void updateItemList(SubsidyItemsListModel data, boolean isRefresh) {
        // A load-more response clears the pending flag. If a refresh began while it was in flight,
        // the response is dropped, and isloading is left for the refresh's own response to clear.
        if (!isRefresh) {
            loadMorePending = false;
            if (dropLoadMore) {
                dropLoadMore = false;
                return;
            }
        }
        // A null page appends nothing on load-more. On a refresh it replaces the list with a
        // single full-empty row.
        if (data == null) {
            stopLoading();
            // 如果下拉刷新出现空页面
            if (isRefresh) {
                //上拉加载不显示空页面，下拉刷新才显示空页面
                List<SubsidyItemsListModel.SubsidyItemModel> list = new ArrayList<>();
                list.add(buildFullEmpty());
                mSubsidyChannelAdapter.setNewData(list);
                mWrapAdapter.notifyDataSetChanged();
                EcoListviewFooterHelper.hideFooter(mFooterView);
            }

        } else {
            // Stored before rows are built, because buildFooter and later scroll checks read these
            // values.
            hasMore = data.has_more;
            footerTip = data.footer_tip;

            stopLoading();
            try {
                //刷新逻辑的处理
                if (isRefresh) {
                    // A first page with no rows and nothing more to load shows recommendations
                    // instead. The list is filled asynchronously in setFirstPageItems.
                    if (data.list == null || (data.list.size() == 0 && !hasMore)) {//第一次加载到的列表就是空的
                        //获取推荐列表
                        final List<SubsidyItemsListModel.SubsidyItemModel> list = new ArrayList<>();
                        mPresenter.loadRecommend(new CommonCallback<SubsidyItemsListModel>() {
                            @Override
                            public void onResult(SubsidyItemsListModel data) {
                                setFirstPageItems(list, data);
                            }
                        });
                    } else if (!hasMore) {
                        final List<SubsidyItemsListModel.SubsidyItemModel> list = new ArrayList<>();
                        // data.list is non-null here because the first branch handled null. A
                        // final first page of five rows or fewer (for example 3) gets
                        // recommendations appended; a longer one gets only the footer row.
                        if (data.list.size() <= 5) {//不多于5条时加载推荐商品
                            //立即获取推荐列表，显示推荐列表
                            mPresenter.loadRecommend(new CommonCallback<SubsidyItemsListModel>() {
                                @Override
                                public void onResult(SubsidyItemsListModel model) {
                                    appendItemsWithRecommend(list, data, model);

                                }
                            });
                        } else {
                            list.addAll(data.list);
                            list.add(buildFooter());
                            mSubsidyChannelAdapter.setNewData(list);
                            mWrapAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // More pages remain, so the page rows replace the data without a footer
                        // row.
                        mSubsidyChannelAdapter.setNewData(data.list);
                        mWrapAdapter.notifyDataSetChanged();
                    }
                } else {//上拉加载更多的时候的逻辑判断
                    if (!hasMore) {//如果没有更多了就获取推荐列表，一起拼接到列表上
                        final List<SubsidyItemsListModel.SubsidyItemModel> list = new ArrayList<>();

                        // This threshold counts rows already in the adapter, not the rows of the
                        // new page.
                        if (mSubsidyChannelAdapter.getData().size() <= 5) {//如果不多于5条
                            //立即获取推荐列表，显示推荐列表
                            mPresenter.loadRecommend(new CommonCallback<SubsidyItemsListModel>() {
                                @Override
                                public void onResult(SubsidyItemsListModel model) {
                                    appendItemsWithOptionalList(list, data, model);

                                }
                            });
                        } else {
                            if(data.list != null && data.list.size() > 0){
                                list.addAll(data.list);
                            }
                            list.add(buildFooter());
                            mSubsidyChannelAdapter.addData(list);
                            mWrapAdapter.notifyDataSetChanged();
                        }


                    } else {
                        if(data.list != null && data.list.size() > 0){
                            mSubsidyChannelAdapter.addData(data.list);
                            mWrapAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs straight after the synchronous branches. Recommendation callbacks finish
                // later and add their rows at that time.
                EcoListviewFooterHelper.hideFooter(mFooterView);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            // Every handled non-null response advances page, even when building rows threw. After a
            // refresh sets page to 1, the next scroll load asks for page 2.
            page++;

        }
        // Cleared on every handled response, which lets onScrolled request again.
        isloading = false;
    }

    /**
     * Replaces the adapter data with the page rows followed by a header, the recommended rows and
     * a footer. With no recommendations it uses only the page rows and a footer.
     */
    private void appendItemsWithRecommend(List<SubsidyItemsListModel.SubsidyItemModel> list, SubsidyItemsListModel data, SubsidyItemsListModel model) {
        if (model == null || model.list == null || model.list.size() == 0) {
            list.addAll(data.list);
            list.add(buildFooter());
            mSubsidyChannelAdapter.setNewData(list);
            mWrapAdapter.notifyDataSetChanged();
            return;
        }
        topTipStr = model.top_tip_str;
        list.addAll(data.list);
        list.add(buildHeader());
        list.addAll(buildRecommendList(model.list));
        list.add(buildFooter());
        mSubsidyChannelAdapter.setNewData(list);
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * On load-more with recommendations, appends the new page rows (if any), a header, the
     * recommended rows and a footer to the existing data. With no recommendations, only a footer
     * row is appended.
     */
    private void appendItemsWithOptionalList(List<SubsidyItemsListModel.SubsidyItemModel> list, SubsidyItemsListModel data, SubsidyItemsListModel model) {
        if (model == null || model.list == null || model.list.size() == 0) {
            list.add(buildFooter());
            mSubsidyChannelAdapter.addData(list);
            mWrapAdapter.notifyDataSetChanged();
            return;
        }
        topTipStr = model.top_tip_str;
        if(data.list != null && data.list.size() > 0){
            list.addAll(data.list);
        }
        list.add(buildHeader());
        list.addAll(buildRecommendList(model.list));
        list.add(buildFooter());
        mSubsidyChannelAdapter.addData(list);
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * Shows an item-empty row, a header, the recommended rows and a footer. If no recommendations
     * came back, it shows a single full-empty row instead.
     */
    private void setFirstPageItems(List<SubsidyItemsListModel.SubsidyItemModel> list, SubsidyItemsListModel model) {
        if (model == null || model.list == null || model.list.size() == 0) {
            list.add(buildFullEmpty());
            mSubsidyChannelAdapter.setNewData(list);
            mWrapAdapter.notifyDataSetChanged();
            return;
        }
        topTipStr = model.top_tip_str;
        list.add(buildItemEmpty());
        list.add(buildHeader());
        list.addAll(buildRecommendList(model.list));
        list.add(buildFooter());
        mSubsidyChannelAdapter.setNewData(list);
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * Marks each recommended item in place with view type 5 and returns the same list, so the
     * objects from the recommendation response are changed directly.
     */
    private List<SubsidyItemsListModel.SubsidyItemModel> buildRecommendList(List<SubsidyItemsListModel.SubsidyItemModel> list) {
        for (SubsidyItemsListModel.SubsidyItemModel t : list) {
            t.itemViewType = 5;
        }
        return list;
    }

    /**
     * View type 2 with the footerTip value current at build time.
     */
    private SubsidyItemsListModel.SubsidyItemModel buildFooter() {
        SubsidyItemsListModel.SubsidyItemModel footModel = new SubsidyItemsListModel.SubsidyItemModel();
        footModel.itemViewType = 2;
        footModel.footer_tip = footerTip;
        return footModel;
    }

    /**
     * View type 4 carrying topTipStr; callers set that field just before this call.
     */
    private SubsidyItemsListModel.SubsidyItemModel buildHeader() {
        SubsidyItemsListModel.SubsidyItemModel headModel = new SubsidyItemsListModel.SubsidyItemModel();
        headModel.itemViewType = 4;
        headModel.top_tip_str = topTipStr;
        return headModel;
    }

    /**
     * View type 3, placed above the recommendations when the order list itself is empty.
     */
    private SubsidyItemsListModel.SubsidyItemModel buildItemEmpty() {
        SubsidyItemsListModel.SubsidyItemModel itemEmpty = new SubsidyItemsListModel.SubsidyItemModel();
        itemEmpty.itemViewType = 3;
        return itemEmpty;
    }

    /**
     * View type 6, used alone when there are neither orders nor recommendations.
     */
    private SubsidyItemsListModel.SubsidyItemModel buildFullEmpty() {
        SubsidyItemsListModel.SubsidyItemModel fullItemEmpty = new SubsidyItemsListModel.SubsidyItemModel();
        fullItemEmpty.itemViewType = 6;
        return fullItemEmpty;
    }

    @Override
    public void updatePageRecommend(SubsidyItemsListModel data) {

    }

    @Override
    public void updateLoadding(boolean showLoading, boolean isRefresh) {

    }

    /**
     * Requests the current page as a non-refresh. The previous response already advanced page, so
     * this is the next page.
     */
    private void loadMoreData() {
        isloading = true;
        loadMorePending = true;
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
        mPresenter.loadItemList(page, subStatus, false);
    }

    //下拉刷新的处理逻辑
    private void handleRefresh(boolean isCurrent) {
        // The initial 0 is always overwritten by page before use.
        int currPage = 0;
        if (isCurrent) {
            page = 1;
            // Records whether a load-more is still outstanding so that its response is discarded
            // in updateItemList.
            dropLoadMore = loadMorePending;
        }
        isloading = true;
        currPage = page;
        mPresenter.loadItemList(currPage, subStatus, isCurrent);
    }


    /**
     * Resets the refresh and load-more indicators and restores the nested scrolling that onRefresh
     * disabled.
     */
    private void stopLoading() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
        mGoodRecyclerView.setNestedScrollingEnabled(true);
    }

}
