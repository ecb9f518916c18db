package com.oblatia.ecomain.ui.specialnew;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.model.SpecialMainItemModelV3;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.ecomain.ui.specialnew.adapter.SpecialMainAdapterV3;
import com.oblatia.ecomain.ui.specialnew.mvp.ISpeciaMainPresenterViewV3;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.List;
import java.util.TreeMap;

/**
 * The goods of one second-level tab of the special session page (SpecialMainFragmentV3's pager):
 * the first page on show, the next one when the list is scrolled to its end. Its arguments
 * (brand_area_id, tab_id, no_tab, sort_type, is_coupon, pid, adzone_id, tab_style) come from
 * SpecialDetailAdapter; a change of sort or coupon filter reloads the list.
 */
public class SpecialMainDetailFragment extends EcoBaseFragment implements ISpeciaMainPresenterViewV3,
        SpecialMainAdapterV3.OnSpecialItemClickListener {

    private static final int FIRST_PAGE = 1;

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private SpecialMainAdapterV3 adapter;
    private SpecialMainPresenterV3 presenter;
    private int currentPage = FIRST_PAGE;
    private boolean hasMore;
    private boolean loadingMore;
    /** next-page requests sent for a list that has since been reloaded; their pages are dropped. */
    private int staleMoreRequests;
    /** sort_type and is_coupon of the list shown; -1 before the first load. */
    private int loadedSortType = -1;
    private boolean loadedCoupon;

    public static SpecialMainDetailFragment newInstance(Bundle args) {
        SpecialMainDetailFragment fragment = new SpecialMainDetailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_special_main_detail;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // a page of the session's pager: the session page shows the title bar
        hideTitleBar();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_special_detail);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view_special_detail);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        adapter = new SpecialMainAdapterV3(getActivity(), this);
        presenter = new SpecialMainPresenterV3(this);
        adapter.setPresenter(presenter);
        adapter.setOnItemClickListener(this);
        adapter.setItemStyle(args.getInt("tab_style", 0));
        adapter.setNavigation(args.getString("tab_name", ""), args.getInt("tab_id", -1));
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // two-column cards share a row; every other row is full width
                return adapter.getItemViewType(position) == 1002 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (hasMore && !loadingMore && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadingMore = true;
                    presenter.requestMoreListData(buildParams(currentPage + 1));
                }
            }
        });
        loadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                reloadListData(false);
            }
        });
        reloadListData(false);
    }

    /**
     * Reloads when the sort or the coupon filter in the arguments differs from the list shown.
     */
    public void checkToReloadData() {
        Bundle args = getArguments();
        if (args == null || presenter == null) {
            return;
        }
        if (args.getInt("sort_type", 0) != loadedSortType || args.getBoolean("is_coupon", false) != loadedCoupon) {
            reloadListData(false);
        }
    }

    /**
     * Loads the first page again; forceToRefresh keeps the loading view hidden (pull refresh).
     */
    public void reloadListData(boolean forceToRefresh) {
        if (presenter == null) {
            return;
        }
        if (loadingMore) {
            staleMoreRequests++;
            loadingMore = false;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        loadedSortType = args.getInt("sort_type", 0);
        loadedCoupon = args.getBoolean("is_coupon", false);
        adapter.setSortType(loadedSortType);
        adapter.setCouponFlag(loadedCoupon);
        presenter.requestListData(forceToRefresh, buildParams(FIRST_PAGE));
    }

    private TreeMap<String, Object> buildParams(int page) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        params.put("brand_area_id", String.valueOf(args.getLong("brand_area_id", 0)));
        if (!args.getBoolean("no_tab", false) && args.getInt("tab_id", -1) >= 0) {
            params.put("brand_area_tab_id", String.valueOf(args.getInt("tab_id")));
        }
        params.put("sort_type", String.valueOf(args.getInt("sort_type", 0)));
        params.put("is_coupon", args.getBoolean("is_coupon", false) ? "1" : "0");
        String pid = args.getString("pid");
        if (pid != null && pid.length() > 0) {
            params.put("pid", pid);
        }
        String adzoneId = args.getString("adzone_id");
        if (adzoneId != null && adzoneId.length() > 0) {
            params.put("adzone_id", adzoneId);
        }
        return params;
    }

    @Override
    public void updateListData(SpecialMainItemModelV3 data) {
        currentPage = data.page > 0 ? data.page : FIRST_PAGE;
        hasMore = data.has_more;
        adapter.updateData(data.item_list);
    }

    @Override
    public void updateLoadMoreData(SpecialMainItemModelV3 data) {
        loadingMore = false;
        if (staleMoreRequests > 0) {
            staleMoreRequests--;
            return;
        }
        if (data.page == currentPage) {
            return;
        }
        currentPage = data.page;
        hasMore = data.has_more;
        adapter.addData(data.item_list);
    }

    @Override
    public void updateLoading(boolean isLoading, boolean isFailed) {
        loadingMore = false;
        if (!isLoading) {
            loadingView.setVisibility(View.GONE);
            loadingView.setStatus(0);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // 111101: loading; 50500001: failed, tap to retry
            loadingView.setStatus(isFailed ? 50500001 : 111101);
        }
    }

    @Override
    public void onItemClick(SpecialShopItemModel item, int position) {
        if (item != null) {
            EcoUriHelper.handleUri(getActivity(), item.redirect_url);
        }
    }

    /** The session's header and common data belong to SpecialMainFragmentV3, not to a tab page. */
    @Override
    public void updateHeaderImages(List<List<HeadPicModel>> headerPics) {
    }

    @Override
    public void updateBrandCommonData(SpecialCommonModelV3 commonDataModel) {
    }

    @Override
    public void updateMainItem(SpecialShopItemModel bean) {
    }
}
