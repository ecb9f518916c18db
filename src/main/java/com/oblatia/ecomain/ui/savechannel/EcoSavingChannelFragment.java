/*
 * Shows the saving-channel page: a title bar, a header filled from base info, and a paged list of
 * goods inside a pull-to-refresh layout. SavingsChannelPresenter fetches data and calls back
 * through the ISavingsChannelView methods updateBaseInfo, updateItemList, loadFail and
 * updateLoadding. The initial load, pull-to-refresh and the loading-view retry all go through
 * loadData, which requests base info and the page held in pageIndex. Scrolling near the end calls
 * loadMore for the next page. The fields pageIndex, hasMore and footer_tip are shared between the
 * request side and the callbacks, which roll pageIndex back when a page fails. The loading view
 * and the refresh layout are shown one at a time, and whether the loading view is visible also
 * decides hasData.
 */
package com.oblatia.ecomain.ui.savechannel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingHeadView;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaveChannelBaseInfo;
import com.oblatia.ecomain.model.SaveChannelItemListModel;
import com.oblatia.ecomain.ui.savechannel.helper.SaveChannelHeaderHelper;
import com.oblatia.ecomain.ui.savechannel.mvp.ISavingsChannelView;
import com.oblatia.ecomain.ui.savechannel.mvp.SavingsChannelPresenter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 省钱频道 Fragment
 */

public class EcoSavingChannelFragment extends EcoBaseFragment implements ISavingsChannelView {
    public static final String TAG = "EcoSavingChannelFragment";

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingHeadView ecoBallLoadingHeadView;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private RelativeLayout rl_tool_bar;
    private RelativeLayout rlBack;
    private TextView toolTitle;

    private View mFooterView;
    private SavingsChannelPresenter mPresenter;
    private SavingChannelAdapter savingChannelAdapter;

    /**
     * Page number of the last page requested. loadMore raises it before the request, the failure
     * paths lower it again, and a refresh resets it to 1.
     */
    private int pageIndex = 1;//从第一页开始记录
    protected View mHeader;
    /**
     * Taken from the last successful list response; it gates loadMore and picks the footer state.
     */
    private boolean hasMore;
    private SaveChannelHeaderHelper headerHelper;
    /**
     * Bottom tip from base info. It stays empty until updateBaseInfo runs, which is why every
     * footer update falls back to the default string.
     */
    private String footer_tip = "";

    @Override
    protected int getLayout() {
        return R.layout.fragment_saving_channel;
    }

    /**
     * A null bundle leaves the fragment without arguments rather than setting null ones.
     */
    public static EcoSavingChannelFragment newInstance(Bundle argBundle) {
        EcoSavingChannelFragment fragment = new EcoSavingChannelFragment();
        if (argBundle != null) {
            fragment.setArguments(argBundle);
        }

        return fragment;
    }

    @Override
    protected void beforeInitView(View contentView) {
        super.beforeInitView(contentView);
        StatusbarUtils.setupStatusBar(getActivity());
    }

    /**
     * Header and footer are added only after the adapter is attached, because both methods
     * register their views on savingChannelAdapter.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        rl_tool_bar = (RelativeLayout) view.findViewById(R.id.rl_tool_bar);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.saving_channel_refresh);
        ecoBallLoadingHeadView = (EcoBallLoadingHeadView) view.findViewById(R.id.saving_channel_refresh_header);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_saving_channel);
        mLoadingView = (LoadingView) view.findViewById(R.id.saving_channel_loading_view);
        rlBack = (RelativeLayout) view.findViewById(R.id.layout_recommend_titlebar_left);
        toolTitle = (TextView) view.findViewById(R.id.saving_channel_tv_title);
        mSwipeToLoadLayout.bindBallHead(ecoBallLoadingHeadView);
        savingChannelAdapter = new SavingChannelAdapter(this);
        savingChannelAdapter.setContext(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(savingChannelAdapter);

        //工具栏下移状态栏的高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tool_bar.getLayoutParams();
        // Moves the custom toolbar down by the status-bar height, since setupStatusBar in
        // beforeInitView lets content draw under the status bar.
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight(getActivity());
        rl_tool_bar.setLayoutParams(layoutParams);
        addLayoutHeader(view);
        addLayoutFooter(view);

        rlBack.setOnClickListener(view1 -> finishActivity(view1));
    }


    /**
     * The loading view is made visible before the network check, so hasData() is false here and
     * the check treats the page as empty. On failure the refresh layout stays hidden and only the
     * loading view shows.
     */
    @Override
    protected void initData() {
        super.initData();

        //更加网络状态去判读是否显示 缺省页 或者加载页
        mLoadingView.setVisibility(View.VISIBLE);
        // Puts the loading view into an initial status code before any request is made.
        mLoadingView.setStatus(111101);
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
            ViewUtil.setVisible(mSwipeToLoadLayout, true);
            loadData(false);
        } else {
            ViewUtil.setVisible(mSwipeToLoadLayout, false);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (getTitleBar() != null) {
            ViewUtil.setVisible(getTitleBar().getTitleBar(), false);
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Retrying from the loading view goes through pullRefresh(true), so it gets the same
        // throttle and page reset as a swipe.
        mLoadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View view) {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    //如果网络ok，直接下拉刷新
                    pullRefresh(true);
                }
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    //如果网络ok，直接下拉刷新
                    pullRefresh(true);
                } else {
                    //如果网络未ok，不响应，并且停止刷新动画
                    stopLoading();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = 0;
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) (mRecyclerView.getLayoutManager())).findLastVisibleItemPosition();
                }
                // Counts the items after the last visible one. For example, 30 items with position
                // 22 as the last visible one gives 8, which is under 10, so the next page is
                // requested before the user reaches the end.
                int inVisableCount = savingChannelAdapter.getItemCount() - lastVisibleItemPosition;
                LogUtils.debug(TAG, "onScrolled: inVisableCount = " + inVisableCount);
                LogUtils.info(TAG, "onScrolled: isLoadingMore = " + mSwipeToLoadLayout.isLoadingMore() + ",  isRefreshing = " + mSwipeToLoadLayout.isRefreshing() + ",  hasMore = " + hasMore + ", pageIndex = " + pageIndex + "==getPageLoading" + mPresenter.isLoading());
                // mPresenter.isLoading() stops a second page request while one is in flight,
                // because scroll events keep firing during loading.
                if (hasMore &&//有更多的时候
                        inVisableCount < 10 &&//监听倒数第10个
                        !mPresenter.isLoading()) {//请求数据已经结束了
                    LogUtils.warn(TAG, "onScrolled: loadMore == " + inVisableCount);
                    loadMore(inVisableCount);
                }


            }
        });

    }

    public void addLayoutFooter(View parent) {
        // The footer starts in the loading state; updateFooter and updateFooterFirst later switch
        // it to the complete state with footer_tip once a page arrives.
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getContext()), R.layout.footer_save_channel);
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING,
                "正在加载更多...");
        savingChannelAdapter.addFooterView(mFooterView);
    }

    public void addLayoutHeader(View parent) {
        // Inflated with a null parent, so explicit MATCH_PARENT/WRAP_CONTENT params are set;
        // without them the header would get no width rule from a container.
        mHeader = ViewUtil.chooseInflater(getContext()).inflate(R.layout.header_saving_channel,
                null);
        mHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerHelper = new SaveChannelHeaderHelper(getActivity());
        headerHelper.bindViews(mHeader);
        savingChannelAdapter.addHeaderView(mHeader);
    }

    //下拉刷新：每次刷新都重新获取基础信息和第一页数据
    private void pullRefresh(boolean this_time) {
        if (mSwipeToLoadLayout == null) {
            return;
        }
        // With this_time true the isRefreshing guard is skipped, because a swipe has already put
        // the layout into the refreshing state before onRefresh runs. Every caller in this class
        // passes true.
        if (!this_time && mSwipeToLoadLayout.isRefreshing()) {
            return;
        }
        // A refresh is not started while a next-page request is running, so the two requests never
        // both change pageIndex.
        if (mSwipeToLoadLayout.isLoadingMore()) {
            return;
        }

        // Uses a 2000 ms throttle keyed on swipe_refresh_tag. When the call is throttled, the
        // refresh animation is cancelled, and the loading view is refreshed if it is already
        // showing.
        if (!ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000L)) {
            cleanCurrentExposuredView();
            mSwipeToLoadLayout.setRefreshing(true);
            // Must be reset before loadData, because loadData sends the current pageIndex to the
            // presenter.
            pageIndex = 1;  //需要在loadData之前置为1；
            loadData(this_time);
        } else {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                updateLoadding(true, false);
            }
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    private void finishActivity(View view) {
        getActivity().finish();
    }

    // 加载更多
    private void loadMore(int count) {
        // When offline, nothing is requested and pageIndex is left alone. The no-network prompt is
        // raised only when count is zero.
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (count == 0) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            LogUtils.debug(TAG, "loadMore: ------------------");

            return;
        }
        if (hasMore) {
            mSwipeToLoadLayout.setLoadingMore(true);
            // Incremented before the request; loadFail and the null branch of updateItemList
            // decrement it, so a failed page 3 goes back to 2 and the next scroll asks for page 3
            // again.
            pageIndex++;
            LogUtils.debug(TAG, "onLoadMore: pageIndex = " + pageIndex);
            getPresenter().loadItemList(pageIndex, false);
        }
    }


    /**
     * The content counts as shown only when the loading view is GONE; a null view counts as no
     * data.
     */
    private boolean hasData() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.GONE;
    }

    /**
     * Creates the presenter lazily on first use; every request path in this class goes through
     * this getter.
     */
    public SavingsChannelPresenter getPresenter() {
        if (null == mPresenter) {
            mPresenter = new SavingsChannelPresenter(this);
        }
        return mPresenter;
    }

    /**
     * Base info and the item list are separate requests, so updateBaseInfo and updateItemList may
     * arrive in either order.
     */
    private void loadData(boolean isRefresh) {
        getPresenter().loadBaseInfo();
        getPresenter().loadItemList(pageIndex, isRefresh);
    }

    @Override
    public boolean autoPostPageRender() {
        // Returning false leaves the render signal to updateItemList, which calls
        // onPageRenderFinished itself once rows are bound.
        return false;
    }

    @Override
    public void loadFail(int errorCode, String errorMessage, boolean isRefresh) {
        stopLoading();
        // A refresh never rolls back, because it always requests page 1; only a failed next page
        // is undone, and never below 1.
        if (!isRefresh && pageIndex > 1) {
            pageIndex--;
        }
        if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
            // If the network is up and the list is empty, the loading view is shown as the empty
            // state. If rows exist they stay on screen and only a toast reports the failure.
            if (savingChannelAdapter.getData().size() <= 0) {
                updateLoadding(true, false);
            } else {
                ToastUtils.showToastDefault(getContext(), getContext().getResources().getString(R.string.load_fail));
            }
        } else {
            getPresenter().handleNoNetwork();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerHelper != null) {
            headerHelper.release();
        }
    }

    @Override
    public void updateBaseInfo(SaveChannelBaseInfo base_info) {
        if (base_info == null) {
            return;
        }
        // Missing title or bottom tip falls back to default strings. footer_tip is stored so later
        // footer updates can show it.
        toolTitle.setText(StringUtils.isNotEmpty(base_info.title) ? base_info.title : getString(R.string.sc_toolbar_title_defaut));
        footer_tip = StringUtils.isNotEmpty(base_info.bottom_tip) ? base_info.bottom_tip : getString(R.string.sc_foot_hint_defaut);
        if (headerHelper != null) {
            headerHelper.updateHeader(base_info);
        }
    }

    @Override
    public void updateItemList(SaveChannelItemListModel result, boolean isRefresh) {
        // A null response on a refresh only stops the animations and leaves the current rows. On a
        // next page it undoes the page increment and marks the footer complete.
        if (result == null || result.list == null) {
            stopLoading();
            LogUtils.debug(TAG, "updateCouponsItems onScrolled : 刷新失败");

            if (!isRefresh) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                updateFooterFirst();
                updateLoadding(false, isRefresh);
            }

        } else {
            LogUtils.debug(TAG, "updateItemList:   onScrolled: activity_list.size = " + result.list.size() + " hasmore = " + result.has_more);
            // hasMore is set before updateFooter reads it, so the footer shows the right state for
            // this page.
            hasMore = result.has_more;
            stopLoading();
            // An empty first page or refresh ends here: a refresh clears the old rows, the footer
            // shows the bottom tip, and onPageRenderFinished is not called.
            if (result.list.size() == 0 && (isRefresh || pageIndex == 1)) {
                //数据为0，且是刷新或者第一页
                if (isRefresh) {
                    savingChannelAdapter.clearData();
                    savingChannelAdapter.setNewData(result.list);
                }
                updateFooterFirst();
                updateLoadding(false, isRefresh);
                return;
            }
            try {
                LogUtils.debug(TAG, "updateItemList:pageIndex start isRefresh = " + isRefresh + "  pageIndex = " + pageIndex);
                if (isRefresh) {
                    savingChannelAdapter.clearData();
                    // A refresh starts paging over from page 1 again, whatever pageIndex held
                    // before.
                    pageIndex = 1;
                    savingChannelAdapter.setNewData(result.list);
                } else {
                    savingChannelAdapter.addData(result.list);
                }
            } catch (Exception e) {
                LogUtils.error("Exception", e);

            }
            updateFooter(true);
            updateLoadding(false, isRefresh);
            onPageRenderFinished();
        }
    }


    @Override
    public void updateLoadding(boolean isShow, boolean isRefresh) {
        // The loading view and the refresh layout are always given opposite visibility, so exactly
        // one of them is on screen.
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSwipeToLoadLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        LogUtils.debug(TAG, "updateLoadding: isShow = " + isShow + ",isRefresh = " + isRefresh);

        // When shown, the loading view gets the no-data state while online and a status code of
        // its own while offline.
        if (isShow) {
            if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                loadingNoData(mLoadingView);
            } else {
                mLoadingView.setStatus(30300001);
            }
        }
    }

    private void stopLoading() {
        stopLoading("");
    }

    /**
     * Only updateItemList calls this, and always with true, after rows are bound. The footer shows
     * the bottom tip when hasMore is false and the load-more text otherwise.
     */
    private void updateFooter(boolean has_data) {
        //有数据的时候，显示加载
        if (has_data) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            if (!hasMore) {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, StringUtils.isNotEmpty(footer_tip) ? footer_tip : getString(R.string.sc_foot_hint_defaut));
            } else {
                EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            //没有数据的时候，隐藏加载
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private void updateFooterFirst() {
        //第一页的时候，项目列表为零的时候，展示没有项目的提示
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, StringUtils.isNotEmpty(footer_tip) ? footer_tip : getString(R.string.sc_foot_hint_defaut));

    }

    /**
     * A non-empty failTips keeps the refresh header up for 1250 ms so the tip can be read; an
     * empty one closes it after 300 ms. The only caller passes an empty string.
     */
    private void stopLoading(String failTips) {
        if (mSwipeToLoadLayout.isRefreshing()) {
            int delayTime = 1250;
            if (!StringUtils.isNotEmpty(failTips)) {
                delayTime = 300;
            }
            mSwipeToLoadLayout.setRefreshCompleteDelayDuration(delayTime);
            ecoBallLoadingHeadView.setRefreshTips(failTips);
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

}
