/*
 * Shows a paged list of rewards under a header that holds the total coin count.
 * MyRewardListPresenter does the fetching and reports back through onRewardListLoaded.
 * loadInitialData creates the presenter and asks for page 1. Scrolling to the end asks for the
 * next page through loadData and requestRewardList, and hasMore and isLoadingMore stop needless or
 * overlapping requests. Each reply updates page, hasMore and the coin total, then either adds its
 * entries to rewardList and the adapter or switches to the empty view. bindViews attaches the
 * WrapAdapter built in beforeInitView, so beforeInitView has to run first.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.adapter.MyRewardListAdapter;
import com.quavolix.ecoucoin.model.RewardListModel;
import com.quavolix.ecoucoin.presenter.IMyRewardListView;
import com.quavolix.ecoucoin.presenter.MyRewardListPresenter;
import com.oblatia.ecobase.listener.OnRefreshCompleteListener;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Implements IMyRewardListView so the presenter can call onRewardListLoaded, setLoadMoreState and
 * hideLoading on this fragment.
 */
public class MyRewardListFragment extends EcoBaseFragment implements IMyRewardListView<RewardListModel>{

    public static final String TAG = MyRewardListFragment.class.getSimpleName();

    private SwipeToLoadLayout swipeToLoadLayout;

    private View tv_empty;

    private RecyclerView recyclerView;

    private MyRewardListAdapter adapter;

    private WrapAdapter wrapAdapter;

    private View footerView;

    private MyRewardListPresenter presenter;

    /**
     * Collects the entries of every page bound so far and is cleared when a page 1 reply binds.
     * Its size decides whether a failed or empty load-more keeps the list on screen.
     */
    private List<RewardListModel.RewardListBean> rewardList;

    /**
     * Copied from has_more of the last non-null reply; it gates load-more requests and footer
     * visibility.
     */
    private boolean hasMore;

    /**
     * Set in requestRewardList only for load-more and cleared at the start of onRewardListLoaded,
     * so a second load-more cannot start while one is pending.
     */
    private boolean isLoadingMore;

    private OnRefreshCompleteListener refreshCompleteListener;

    /**
     * A null bundle leaves the fragment's arguments unset.
     */
    public static MyRewardListFragment newInstance(Bundle bundle) {
        MyRewardListFragment fragment = new MyRewardListFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fg_my_reward_list;
    }

    @Override
    public void beforeInitView(View view) {
        super.beforeInitView(view);

        // Runs on every view build, so a recreated view starts again from page 1 with an empty
        // rewardList and no pending load-more.
        resetState();

        // The list adapter is kept across view recreation and only built the first time; the wrap
        // adapter is built with each view so its header and footer are added once.
        if (adapter == null) {
            adapter = new MyRewardListAdapter(getActivity());
        }

        wrapAdapter = new WrapAdapter(adapter);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        initTitleBar();

        bindViews(view);

        initListeners();
    }

    private void bindViews(View view) {

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.pull_refresh_container);

        tv_empty = view.findViewById(R.id.tv_empty);
        // Stays hidden until a reply decides between content and the empty view.
        tv_empty.setVisibility(View.GONE);

        // Pull-to-refresh is off; loads start only from the loading view click, the initial load
        // and scrolling to the end.
        swipeToLoadLayout.setRefreshEnabled(false);


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());

        wrapAdapter.attachRecyclerView(recyclerView);
        // Inflated with no parent and hidden until setContentVisible(true); headerCountText inside
        // it later shows the coin total.
        headerView = ViewUtil.getInflater(getActivity()).inflate(R.layout.header_my_reward_page, null);

        headerCountText = (TextView) headerView.findViewById(R.id.tv_header_ucoin_counts);
        headerView.setVisibility(View.GONE);

        wrapAdapter.addHeaderView(headerView);

        wrapAdapter.notifyHeaderAdded();

        // The footer stays hidden until a reply shows it because more pages exist.
        footerView = EcoListviewFooterHelper.createFooterView(getActivity().getLayoutInflater(), R.layout.footer_my_reward_list);
        footerView.setVisibility(View.GONE);
        wrapAdapter.addFooterView(footerView);

        recyclerView.setAdapter(wrapAdapter);

        // initListeners uses loadingView, and initView calls bindViews before it, so this lookup
        // is already done by then.
        loadingView = (LoadingView) view.findViewById(R.id.loading_View);
    }


    private void initTitleBar() {
        titleBarCommon.setRightButtonRes(-1).setLeftButtonRes(R.drawable.nav_btn_back).setTitle("我的奖励");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initListeners() {
        // loadingview 点击刷新事件
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 111101: loading status
                if (loadingView.getStatus() != 111101) {
                    loadingView.setStatus(111101);
                    loadData(false);
                }
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore(View view) {
                // loadData checks hasMore again together with isLoadingMore.
                if (hasMore) {
                    loadData(true);
                }
            }

            @Override
            public void onShowAKeyTop() {
                aKeyTopView.show();
            }

            @Override
            public void onHideAKeyTop() {
                aKeyTopView.hide();
            }
        });

        aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {

            @Override
            public void onAKeyTopClick() {
                // Position 0 is the header added to the WrapAdapter.
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void loadData(boolean isLoadMore) {

        // When offline during a load-more with entries shown, the list stays, the footer shows
        // load_fail and a toast appears. In every other offline case the full-screen loading view
        // switches to its no-network status.
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity().getApplicationContext())) {

            if (isLoadMore && rewardList != null && rewardList.size() > 0) {
                if (isLoadMore) {
                    EcoListviewFooterHelper
                            .updateFooterState(footerView,
                                    EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                                    getResources().getString(R.string.load_fail));
                }
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_error_no_network));
                return;
            } else {
                loadingView.setVisibility(View.VISIBLE);
                // 111101: loading status, 30300001: no network status
                if (loadingView.getStatus() == 111101) {
                    // If the view is in the loading status, it keeps that status for 2000 ms
                    // before switching to no-network.
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView
                                        .setStatus(30300001);
                            }
                        }
                    }, 2000);
                } else {
                    loadingView.setStatus(30300001);
                }
                return;
            }
        }

        // Load-more is dropped once the last reply said there are no more pages, or while an
        // earlier load-more is still pending.
        if (isLoadMore && (!hasMore || isLoadingMore)) {
            return;
        }

        if (!isLoadMore) {
            // For a first-page load, setLoadMoreState(true, false) shows the loading view with the
            // loading or no-network status, depending on the network.
            setLoadMoreState(true, false);
        }
        requestRewardList(isLoadMore);
    }

    private void requestRewardList(boolean isLoadMore) {
        int temp_page;
        if (isLoadMore) {
            // The next page is computed from the page of the last reply, so after a page 2 reply
            // the request sends "3".
            temp_page = page + 1;
            isLoadingMore = true;
        } else {
            temp_page = 1;
        }

        // Only the "page" key is sent; the TreeMap keeps keys in sorted order.
        TreeMap<String, String> urlParams = new TreeMap<String, String>();
        urlParams.put("page", temp_page + "");
        boolean showLoading = false;
        // The presenter shows its own loading only for a first-page request while no entries are
        // held.
        if (isLoadMore || rewardList.size() > 0) {
            showLoading = false;
        } else {
            showLoading = true;
        }

        presenter.loadRewardList(urlParams, showLoading);
    }


    private RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    private void resetState() {
        rewardList = new ArrayList<>();
        page = 1;
        hasMore = false;
        isLoadingMore = false;
    }

    @Override
    public void loadInitialData() {
        super.loadInitialData();

        if (presenter == null) {
            presenter = new MyRewardListPresenter(this);
        }
        loadData(false);
    }

    @Override
    public void setLoadMoreState(boolean isLoadMore, boolean canLoadMore) {
        // With isLoadMore false the loading view is hidden. With true and canLoadMore false it
        // shows a loading or no-network status. With both true it hides the loading view and
        // switches to the empty view.
        int visibility = isLoadMore ? View.VISIBLE : View.GONE;

        loadingView.setVisibility(visibility);

        if (isLoadMore) {
            if (!canLoadMore) {
                // 111101: loading status, 30300001: no network status
                if (NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                    loadingView.setStatus(getActivity(), 111101);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                setContentVisible(false);
            }
        }
    }




    /**
     * Text view in the header that receives the coloured coin total.
     */
    private TextView headerCountText;

    private LoadingView loadingView;
    /**
     * The last non-null reply and its total coin_amount.
     */
    private RewardListModel rewardListModel;
    private int coinAmount;

    /**
     * Page number of the last reply; resetState puts it back to 1.
     */
    private int page;


    @Override
    public void onRewardListLoaded(RewardListModel rewardListModel) {
        // Read before clearing so the reply knows whether it answers a load-more.
        boolean wasLoadMore = isLoadingMore;
        isLoadingMore = false;
        // True only for a load-more reply that arrives while entries are already shown.
        boolean keepShownList = wasLoadMore && rewardList.size() > 0;
        if (rewardListModel != null) {
            this.rewardListModel = rewardListModel;
            coinAmount = rewardListModel.coin_amount;
            hasMore = rewardListModel.has_more;
            // Taken from the reply rather than counted locally, so the next load-more asks for
            // this page plus one.
            page = rewardListModel.page;
            boolean totalIsZero = coinAmount == 0;
            boolean listInvalid = !hasValidReward(rewardListModel.reward_list);
            // The page counts as empty when the total is zero or no entry has a positive
            // coin_amount, so a list of only zero-value or null rewards shows tv_empty instead of
            // the list; a load-more reply of that kind keeps the list already shown.
            boolean isEmpty = totalIsZero || listInvalid;
            // An empty load-more reply leaves the list as it is and only refreshes the footer from
            // hasMore.
            if (isEmpty && keepShownList) {
                setFooterVisible(hasMore);
                return;
            }
            setContentVisible(!isEmpty);
            if (!isEmpty) {
                bindRewardList(rewardListModel);
            }
        }else if (keepShownList) {
            EcoListviewFooterHelper
                    .updateFooterState(footerView,
                            EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                            getResources().getString(R.string.load_fail));
        }else{
            // A null reply to a first-page load shows the empty view.
            setContentVisible(false);
        }
    }

    private void setContentVisible(boolean visible) {
        if (visible) {
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
        } else {
            swipeToLoadLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False for a null list, an empty list or a list with no positive coin_amount. For example,
     * [null, 0] gives false, while [0, 5] gives true.
     */
    private boolean hasValidReward(List<RewardListModel.RewardListBean> reward_list) {
        return !(reward_list == null || reward_list.size() <= 0 ||
                (reward_list.size() > 0 && !hasReward(reward_list)));
    }

    private boolean hasReward(List<RewardListModel.RewardListBean> reward_list) {
        // Null entries are passed over; the first entry with a coin_amount above zero ends the
        // scan with true.
        for (RewardListModel.RewardListBean bean : reward_list) {
            if (bean == null) {
                // skip null entries
            } else if (bean.coin_amount > 0) {
                return true;
            }
        }
        return false;
    }

    private void bindRewardList(RewardListModel rewardListModel) {
        String ucoinText = getResources().getString(R.string.order_bonus_ucoin_counts,
               rewardListModel. coin_amount);

        SpannableStringBuilder style = new SpannableStringBuilder(ucoinText);
        // Colours the characters from index 5 up to two before the end of the formatted string
        // with ali_tae_title_bg.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ali_tae_title_bg)), 5, ucoinText.length() - 2
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerCountText.setText(style);

        List<RewardListModel.RewardListBean> list = rewardListModel.reward_list;

        // A page of 1 or less starts a fresh list, so the entries already collected are dropped
        // before the new ones are added.
        if(page <= 1){
            rewardList.clear();
        }

        if(list != null){
            rewardList.addAll(list);

            // The second argument tells the adapter whether this page follows earlier ones (page
            // above 1).
            adapter.updateList(list, page > 1);

            // WrapAdapter is notified, not the inner adapter, because the RecyclerView is attached
            // to the wrapper.
            wrapAdapter.notifyDataSetChanged();

        }

        // The footer shows only when more pages exist and at least one entry is held.
        boolean showFooter = !(!hasMore || rewardList.size() <= 0);
        setFooterVisible(showFooter);
    }




    private View headerView;


    /**
     * Changes visibility only when it differs. When visible, the footer shows either the no-more
     * text in the COMPLETE state or the load-more text in the LOADING state, depending on hasMore.
     */
    private void setFooterVisible(boolean visible) {
        if(visible){
            if(footerView.getVisibility() != View.VISIBLE){
                footerView.setVisibility(View.VISIBLE);
            }
            if(!hasMore){
                EcoListviewFooterHelper.updateFooterState(footerView,
                        EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                        getResources().getString(R.string.special_nomore_tips));
            }else{
                EcoListviewFooterHelper.updateFooterState(footerView,
                        EcoListviewFooterHelper.ListViewFooterState.LOADING,
                        getResources().getString(R.string.eco_load_more));
            }
        }else{
            if(footerView.getVisibility() != View.GONE){
                footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void hideLoading() {

    }


}
