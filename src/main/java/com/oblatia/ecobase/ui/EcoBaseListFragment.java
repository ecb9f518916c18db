package com.oblatia.ecobase.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.adapter.EcoBaseListAdapter;
import com.oblatia.ecobase.presenter.BaseListPresenter;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.IBaseListView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the paged list screens: a pull-to-refresh RecyclerView of T rows whose pages come as
 * T1 answers. The subclass gives the presenter, the adapter, the requests (fetchData for the first
 * page, fetchMoreData for page pageIndex) and the rows of an answer; this class shows them, asks for
 * the next page when the last row is bound, and keeps the loading view, the footer and the pull
 * header in step. Its layout (eco_base_list_fragment, or the subclass's own with setCustomLayout)
 * holds recycler_view, loading_view, pull_refresh_container and pull_refresh_header.
 */
public abstract class EcoBaseListFragment<T, T1> extends EcoBaseFragment implements IBaseListView<T1>, OnRefreshListener {
    private static final int STATUS_LOADING = 111101;
    private static final int STATUS_RETRY = 50500001;

    protected EcoBaseListAdapter<T> mAdapter;
    protected BaseListPresenter mPresenter;
    protected RecyclerView mRecyclerView;
    protected LoadingView mLoadingView;
    protected WrapAdapter mWrapAdapter;
    protected SwipeToLoadLayout mSwipeToLoadLayout;
    protected RefreshHeader mRefreshHeader;
    protected View mFooterView;
    /** The page fetchMoreData asks for: 2 after the first page, one more after each further page. */
    protected int pageIndex = 1;
    /** True until the screen has been resumed once. */
    protected boolean isFirst = true;
    /** False once a page came back empty. */
    protected boolean hasMore = true;
    protected boolean isLoadingMore;
    protected boolean isRefreshing;

    protected abstract BaseListPresenter getPresenter();

    protected abstract EcoBaseListAdapter<T> getRecyclerViewAdapter(FragmentActivity activityContext);

    /** The rows of the first page's answer. */
    protected abstract List<T> getFirstResultData(T1 data);

    /** The rows of a further page's answer. */
    protected abstract List<T> getMoreResultData(T1 data);

    /** Asks for the first page; isRefresh when the user pulled to refresh. */
    protected abstract void fetchData(boolean isRefresh);

    /** Asks for page pageIndex. */
    protected abstract void fetchMoreData();

    /** The first page came (data) or failed (null): the title may follow it. */
    protected void updateTitle(T1 data) {
    }

    /** The list stopped scrolling (true) or the screen went away (false): videos in rows follow. */
    protected void checkVideoPlay(boolean isPlay) {
    }

    @Override
    protected int getLayout() {
        return R.layout.eco_base_list_fragment;
    }

    @Override
    protected void initTitleBar() {
        // With a custom layout the frame's title bar is not there: the layout's own one is used.
        if (titleBarCommon == null && getRootView() != null) {
            View bar = getRootView().findViewById(R.id.head_layout);
            if (bar instanceof TitleBarCommon) {
                titleBarCommon = (TitleBarCommon) bar;
            }
        }
        super.initTitleBar();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.pull_refresh_container);
        mRefreshHeader = (RefreshHeader) view.findViewById(R.id.pull_refresh_header);
        mPresenter = getPresenter();
        mAdapter = getRecyclerViewAdapter(getActivity());
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mWrapAdapter = new WrapAdapter(mAdapter);
        mFooterView = EcoListviewFooterHelper.createLoadMoreFooter(ViewUtil.chooseInflater(getActivity()));
        mFooterView.setVisibility(View.GONE);
        mWrapAdapter.addFooterView(mFooterView);
        mWrapAdapter.attachRecyclerView(mRecyclerView);
        // Asked while the last row is bound: the request starts after this layout pass.
        mWrapAdapter.setOnLoadMoreListener(() -> mRecyclerView.post(this::loadMore));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linear = (LinearLayoutManager) manager;
                    int headers = mWrapAdapter.getHeaderCount();
                    mAdapter.onVisibleRangeChanged(linear.findFirstVisibleItemPosition() - headers,
                            linear.findLastVisibleItemPosition() - headers, linear);
                }
                checkVideoPlay(true);
            }
        });
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setOnRefreshListener(this);
        }
        if (mLoadingView != null) {
            mLoadingView.setOnClickListener(v -> {
                // A tap on the retry or no-network tip asks for the first page again.
                if (mLoadingView.getStatus() != STATUS_LOADING) {
                    mLoadingView.setStatus(STATUS_LOADING);
                    fetchData(false);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (mLoadingView != null && !hasData()) {
            mLoadingView.setStatus(STATUS_LOADING);
        }
        fetchData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVideoPlay(false);
    }

    @Override
    public void onRefresh() {
        if (isRefreshing || isLoadingMore) {
            finishRefresh();
            return;
        }
        isRefreshing = true;
        if (mRefreshHeader != null) {
            mRefreshHeader.refreshHeadder();
        }
        fetchData(true);
    }

    private void loadMore() {
        if (!hasMore || isLoadingMore || isRefreshing || !hasData()) {
            return;
        }
        isLoadingMore = true;
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING,
                getString(R.string.eco_load_more));
        fetchMoreData();
    }

    /** Whether the list holds rows. */
    protected boolean hasData() {
        return mAdapter != null && mAdapter.getItemCount() > 0;
    }

    @Override
    public void loadFirstDataSuccess(T1 data) {
        finishRefresh();
        if (mAdapter == null) {
            return;
        }
        List<T> list = getFirstResultData(data);
        if (list == null) {
            list = new ArrayList<>();
        }
        pageIndex = 2;
        hasMore = !list.isEmpty();
        mAdapter.refreshData(list);
        mWrapAdapter.notifyDataSetChanged();
        updateTitle(data);
        if (hasData()) {
            mLoadingView.setStatus(0);
        } else {
            loadingNoData(mLoadingView);
        }
        updateFooter();
    }

    @Override
    public void loadMoreDataSuccess(T1 data) {
        isLoadingMore = false;
        List<T> list = getMoreResultData(data);
        if (list == null || list.isEmpty()) {
            hasMore = false;
        } else {
            pageIndex++;
            mAdapter.setData(list);
        }
        updateFooter();
    }

    @Override
    public void loadFirstDataFailed() {
        finishRefresh();
        // Rows already shown stay; an empty list shows the retry tip.
        if (!hasData()) {
            updateTitle(null);
            if (mLoadingView != null) {
                mLoadingView.setStatus(STATUS_RETRY);
            }
        }
    }

    @Override
    public void loadMoreDataFailed() {
        isLoadingMore = false;
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                getString(R.string.load_fail));
    }

    private void finishRefresh() {
        isRefreshing = false;
        if (mSwipeToLoadLayout != null && mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.reset();
        }
    }

    /** The footer shows under rows while more pages may come, and is gone otherwise. */
    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        boolean show = hasData() && hasMore;
        mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.NORMAL,
                    getString(R.string.eco_load_more));
        }
    }
}
