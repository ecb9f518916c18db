/*
 * Shows one brand area's goods as a paged list or grid. It starts from the tab model and arguments
 * it was given, then loads further pages through a SpecialTabCategoryPresenter. beforeInitView
 * builds the data, presenter and adapters before initView attaches them to the RecyclerView and
 * adds the footers. requestPage sends page requests, and the view-interface callbacks
 * updateListData, showLoadingView and onLoadComplete take the results. goodsList, currentPage and
 * hasMore hold the paging state that these methods share. A footer shows loading or end of list,
 * and at the end it can offer a button that opens the next brand area.
 */
package com.oblatia.ecomain.ui.special;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnRefreshCompleteListener;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SpecialListWithStyleAdapter;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabCategoryGoodModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.presenter.SpecialTabCategoryPresenter;
import com.oblatia.ecomain.presenter.view.ISpecialTabCategoryPresenterView;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 纯商品列表
 *
 */
public class SpecialOnlyGoodsListFragment extends SpecialListBaseFragment implements ScrollableHelper.ScrollableContainer,
        ISpecialTabCategoryPresenterView<SpecialTabCategoryGoodModel> {

    public static final String fragmentTag = SpecialOnlyGoodsListFragment.class.getSimpleName();
    /**
     * Pages are numbered from 1; first loads and refresh() reset currentPage to this value.
     */
    private static final int REQUEST_PAGE_FIRST = 1;
    private SwipeToLoadLayout swipeLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private SpecialListWithStyleAdapter styleAdapter;
    private WrapAdapter wrapAdapter;
    private SpecialTabCategoryPresenter presenter;
    private CouponTabModel couponTab;
    /**
     * Copied from the latest tab model's has_more. It gates load-more requests and chooses between
     * the footer's LOADING and COMPLETE states.
     */
    private boolean hasMore;
    /**
     * Last page applied to the list. A load-more request asks for currentPage + 1, and
     * updateListData compares responses against it.
     */
    private int currentPage;
    /**
     * Mirrors the items given to styleAdapter; updateListData clears and extends both together.
     */
    private List<TaeChildItemModel> goodsList;
    private View footerView;
    private Button nextBrandButton;
    private OnRefreshCompleteListener refreshCompleteListener;
    private OnKeyToTopListener keyToTopListener;
    /**
     * Set once in initListData when statistics module "002" is ahead. It decides the onDestroy
     * path and whether the next-brand click also leaves this screen.
     */
    private boolean isAheadBySource;

    /**
     * Reads the "couponTab" argument, copies its brand-area fields onto goodsModel, then seeds
     * goodsList, hasMore and currentPage from specialTabModel. The presenter and both adapters are
     * created only when null, so running this again keeps the existing instances and their data.
     */
    private void initListData() {
        Bundle bundle = getArguments();
        SpecialCouponFragmentModel couponFragmentModel = null;
        if (bundle != null) {
            couponFragmentModel = (SpecialCouponFragmentModel) bundle.getSerializable("couponTab");
            if (couponFragmentModel != null) {
                couponTab = couponFragmentModel.couponTabModel;
            }
        }
        // Called before goodsModel is written and specialTabModel is read; the other methods
        // repeat this call before they touch these models.
        initDefaultModels();
        setBrandAreaInfo(couponFragmentModel);
        // When item_list is non-null, goodsList is that same list object, not a copy. A null
        // item_list becomes an empty list, so later size checks and addAll calls work.
        goodsList = specialTabModel.item_list;
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        hasMore = specialTabModel.has_more;
        currentPage = REQUEST_PAGE_FIRST;

        if (EcoStatisticsManager.getInstance().isAhead("002")) {
            isAheadBySource = true;
        }

        if (presenter == null) {
            presenter = new SpecialTabCategoryPresenter(this);
            if (goodsModel != null) {
                presenter.getDataManager().setBrandAreaId(goodsModel.brand_area_id);
            }
        }
        if (styleAdapter == null) {
            // A list_style of 1 selects one_style and any other value selects two_style.
            // createLayoutManager makes the same choice, so the item style and the layout manager
            // match.
            int specialStyle = (goodsModel.list_style == 1 ? goodsModel.one_style : goodsModel.two_style);
            styleAdapter = new SpecialListWithStyleAdapter(getActivity(), specialStyle);
            styleAdapter.setDataManager(presenter.getDataManager());
            styleAdapter.setExposureRecordListener(this);
        }

        if (wrapAdapter == null) {
            wrapAdapter = new WrapAdapter(styleAdapter);
        }
    }

    /**
     * With a null model, goodsModel keeps its current brand-area id, next id, time fields, timer
     * flag and list_style.
     */
    private void setBrandAreaInfo(SpecialCouponFragmentModel couponFragmentModel) {
        if (couponFragmentModel != null) {
            goodsModel.brand_area_id = couponFragmentModel.brand_area_id;
            goodsModel.next_brand_area_id = couponFragmentModel.next_brand_area_id;
            goodsModel.brand_area_start_time = couponFragmentModel.brand_area_start_time;
            goodsModel.brand_area_end_time = couponFragmentModel.brand_area_end_time;
            goodsModel.now_time = couponFragmentModel.now_time;
            goodsModel.is_timer = couponFragmentModel.is_timer;
            goodsModel.list_style = couponFragmentModel.list_style;
        }
    }

    /**
     * The record file name ends with the brand area id; for example, id 42 gives
     * "child_brand_area_id42". The same id is added to the page parameters.
     */
    @Override
    public void initExposure() {
        super.initExposure();
        getExposureRecordManager().setFileName("003", "child_brand_area_id"
                + goodsModel.brand_area_id);

        TreeMap<String, String> historyValue = EcoExposureManager.getInstance().buildExposureParams("003000000");
        historyValue.put("brand_area_id", goodsModel.brand_area_id + "");
        getExposureRecordManager().setPageInfo(historyValue);
    }

    @Override
    public void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        // The adapters must exist before initView calls wrapAdapter.setRecyclerView and sets it on
        // the RecyclerView.
        initListData();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.pull_refresh_container);
        // The pull gesture is disabled; refresh() can still run through the listener set in
        // initListeners or when another class calls it.
        swipeLayout.setRefreshEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_common_special_list);
        recyclerView.setLayoutManager(createLayoutManager());
        wrapAdapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(wrapAdapter);
        // wrapAdapter is kept across view creations, so its footers are removed first to avoid
        // adding them twice.
        wrapAdapter.clearFooterViews();

        // This footer shows the load-state text and holds the next-brand button. The second footer
        // is a spacer view inflated without a parent.
        footerView = EcoListviewFooterHelper.createFooter(getActivity().getLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert);
        nextBrandButton = (Button) footerView.findViewById(R.id.show_next_brand);
        wrapAdapter.addFooterView(footerView);
        View emptySpaceView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_space, null);
        wrapAdapter.addFooterView(emptySpaceView);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);

        initListeners();
    }

    /**
     * Style 100 or 102 gives a single-column LinearLayoutManager. Any other style, for example
     * 101, gives a two-column GridLayoutManager.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        initDefaultModels();
        int layoutStyle = goodsModel.list_style == 1 ? goodsModel.one_style : goodsModel.two_style;
        if (layoutStyle == 100 || layoutStyle == 102) {
            return new LinearLayoutManager(getActivity());
        }
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        initDefaultModels();
        // When the fragment arrives with items, a copy of goodsList fills the adapter with no
        // request, so the adapter's list stays separate from goodsList. Otherwise the footer is
        // hidden and page 1 is requested, or the offline status is shown.
        if (enterWithData && goodsList.size() > 0) {
            ArrayList<TaeChildItemModel> models = new ArrayList<>(goodsList);
            styleAdapter.addData(models);
            wrapAdapter.notifyDataSetChanged();
            updateFooter(true);
        } else {
            updateFooter(false);
            updateLoadState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the "002" module is popped when it was ahead at setup. Otherwise "003" is exited
        // and, if it is still ahead, backToModel runs with isAheadBySource, which is false on this
        // branch.
        if (isAheadBySource) {
            EcoStatisticsManager.getInstance().popModelIfAhead("002");
        } else {
            EcoStatisticsManager.getInstance().exitModel("003");
            if (EcoStatisticsManager.getInstance().isAhead("003")) {
                EcoStatisticsManager.getInstance().backToModel(isAheadBySource, "003");
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_special_only_goods_list;
    }

    /**
     * Offline during load-more with items on screen, the footer shows load_fail and a toast
     * appears. Offline in any other case, the full-screen loading view shows status 30300001.
     * Online, load-more requests the next page only when hasMore is true, and a full load always
     * requests page 1.
     */
    private void updateLoadState(boolean isLoadMore) {
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if ((isLoadMore && goodsList != null && goodsList.size() > 0)) {
                if (isLoadMore) {
                    EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                            getResources().getString(R.string.load_fail));
                }
                ToastUtils.show(getActivity(), getResources().getString(R.string.network_error_no_network));
            } else {
                loadingView.setVisibility(View.VISIBLE);
                int loadingStatus = loadingView.getStatus();
                // When the view is showing status 111101, the switch to 30300001 waits 2000 ms;
                // any other status switches at once.
                if (loadingStatus == 111101) {
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView.setStatus(30300001);
                            }
                        }
                    }, 2000);
                } else {
                    loadingView.setStatus(30300001);
                }
            }
        } else {
            if (isLoadMore) {
                if (hasMore) {
                    requestPage(true);
                }
            } else {
                requestPage(false);
            }
        }
    }

    public void setRefreshCompleteListener(@NonNull OnRefreshCompleteListener listener) {
        this.refreshCompleteListener = listener;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * currentPage goes back to 1 before the request, so updateListData skips its duplicate-page
     * check for the response and replaces the list.
     */
    public void refresh() {
        currentPage = REQUEST_PAGE_FIRST;
        updateLoadState(false);
    }

    /**
     * Builds the parameters in key order: page, brand_area_id and coupon_category_id (0 when there
     * is no coupon tab), plus pid and adzone_id when they are non-empty. For example, with
     * currentPage 3, a load-more sends page "4" and a full load sends page "1". The presenter is
     * also created here if it is still null.
     */
    private void requestPage(boolean isLoadMore) {
        if (presenter == null) {
            presenter = new SpecialTabCategoryPresenter(this);
            presenter.getDataManager().setBrandAreaId(goodsModel.brand_area_id);
        }
        initDefaultModels();
        int request_page = isLoadMore ? currentPage + 1 : REQUEST_PAGE_FIRST;
        int tabId = couponTab != null ? couponTab.coupon_category_id : 0;

        TreeMap<String, String> param = new TreeMap<>();
        param.put("page", request_page + "");
        param.put("brand_area_id", goodsModel.brand_area_id + "");
        param.put("coupon_category_id", tabId + "");
        if (!TextUtils.isEmpty(pid)) {
            param.put("pid", pid);
        }
        if (!TextUtils.isEmpty(adzoneId)) {
            param.put("adzone_id", adzoneId);
        }

        presenter.loadData(false, param);
    }

    /**
     * 滚动监听
     */
    public interface OnKeyToTopListener {
        void onTopClick();

        void onTopScroll(boolean visible);
    }

    public void setOnKeyToTopListener(OnKeyToTopListener onKeyToTopListener) {
        this.keyToTopListener = onKeyToTopListener;
    }

    public OnKeyToTopListener getOnKeyToTopListener() {
        return keyToTopListener;
    }

    private void initListeners() {
        // Tapping the loading view retries a full first-page load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLoadState(false);
            }
        });
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                recyclerView.scrollToPosition(0);
                if (keyToTopListener != null) {
                    keyToTopListener.onTopClick();
                }
            }
        });
        // hasMore is checked here and again in updateLoadState after the network check, so no
        // request is sent past the last page.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(View view) {
                if (hasMore) {
                    updateLoadState(true);
                }
            }

            @Override
            public void onShowTopView() {
                mEcoKeyTopView.showBaseLayout();
                if (keyToTopListener != null) {
                    keyToTopListener.onTopScroll(true);
                }
            }

            @Override
            public void onHideTopView() {
                mEcoKeyTopView.hideBaseLayout();
                if (keyToTopListener != null) {
                    keyToTopListener.onTopScroll(false);
                }
            }
        });
        // Sends two statistics records, then opens the sale-session screen for next_brand_area_id,
        // passing an empty activity_id and title as JSON in the params query. Unless
        // isAheadBySource is true, it also backs out of the current screen.
        nextBrandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDefaultModels();
                MobclickAgent.onEvent(getActivity(), "ppzc-xygzc");

                // The invalid action model is popped before the new action is set and sent.
                EcoStatisticsManager.getInstance().popInvalidActionModel();

                Map<String, String> values = new HashMap<>();
                values.put("brand_area_id", goodsModel.next_brand_area_id + "");
                values.put("cur_brand_area_id", goodsModel.brand_area_id + "");
                EcoStatisticsManager.getInstance().setActionAndSend("003000", 0, values);
                Map<String, String> value = new HashMap<>();
                value.put("brand_area_id", goodsModel.next_brand_area_id + "");
                value.put("activity_id", "");
                value.put("title", "");
                EcoUriHelper.openUri(getActivity(), "oblatia:///sale/session?params=" + JSONUtils.toJsonString(value, true));
                if (!isAheadBySource) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * With data, the footer is made visible. It shows LOADING with the load-more text while
     * hasMore is true. Otherwise it shows COMPLETE with the no-more text, and the next-brand
     * button appears only when next_brand_area_id is non-zero. Without data, the whole footer is
     * hidden.
     */
    private void updateFooter(boolean hasData) {
        if (hasData) {
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
            initDefaultModels();
            // 没有更多了
            if (!hasMore) {
                EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                        getResources().getString(R.string.special_nomore_tips));
                if (goodsModel.next_brand_area_id != 0) {
                    nextBrandButton.setVisibility(View.VISIBLE);
                    // 显示按钮后重新布局
                    footerView.requestLayout();
                } else {
                    nextBrandButton.setVisibility(View.GONE);
                }
            } else {
                EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.LOADING,
                        getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (footerView.getVisibility() != View.GONE) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The response replaces specialTabModel. When currentPage is not 1, a response for that same
     * page is ignored as a duplicate; for example, with currentPage 2, page 2 is dropped and page
     * 3 is appended. A page of 1 or less clears goodsList and the adapter before adding, so a
     * refresh replaces the list.
     */
    @Override
    public void updateListData(SpecialTabModel tabModel) {
        specialTabModel = tabModel;
        initDefaultModels();
        if (currentPage != REQUEST_PAGE_FIRST) {
            if (specialTabModel.page == currentPage) {
                return;
            }
        }
        hasMore = specialTabModel.has_more;
        currentPage = specialTabModel.page;
        if (null != goodsList) {
            if (currentPage <= 1) {
                goodsList.clear();
                styleAdapter.clearData();
            }
            // goodsList gets a copy of the items, while the adapter is given the response's own
            // list.
            goodsList.addAll(new ArrayList<>(specialTabModel.item_list));
            styleAdapter.addData(specialTabModel.item_list);
            wrapAdapter.notifyDataSetChanged();
        }
        updateFooter(true);
    }

    @Override
    public void updateHeaderImages(List<List<HeadPicModel>> headPicModels) {
    }

    @Override
    public boolean updateEmptyListData(SpecialTabModel tabModel) {
        return false;
    }

    /**
     * Passes completion to the listener set through setRefreshCompleteListener, if any.
     */
    @Override
    public void onLoadComplete() {
        if (refreshCompleteListener != null) {
            refreshCompleteListener.onRefreshComplete();
        }
    }

    /**
     * The loading view appears only when requested and the current tab model has no items. When
     * connected, it shows 111101 for a first load and 20200001 while refreshing. When
     * disconnected, it shows 30300001 in either case.
     */
    @Override
    public void showLoadingView(boolean showLoadingView, boolean isRefreshing) {
        initDefaultModels();
        boolean hasData = specialTabModel.item_list != null && specialTabModel.item_list.size() > 0;
        boolean shouldShow = showLoadingView && !hasData;
        int visibility = shouldShow ? View.VISIBLE : View.GONE;
        loadingView.setVisibility(visibility);
        if (shouldShow) {
            if (!isRefreshing) {
                if (NetWorkStatusUtils.isConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 111101);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            } else {
                if (NetWorkStatusUtils.isConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 20200001);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            }
        }
    }

    @Override
    public void updateBrandCommonData(SpecialGoodsModel goodsModel) {

    }

    /**
     * This fragment serves as its own list fragment.
     */
    @Override
    public Fragment createListFragment() {
        return this;
    }
}
