/*
 * Shows a paged list of coin detail records. The first page is requested through
 * UCoinDataController.loadDetailList(0) when the activity is created or the loading view is
 * tapped. The next page is requested when the list comes to rest with its last row visible.
 * Results come back as EventBus events on the main thread: GetNewUCoinDetailListEvent replaces the
 * rows and resets the page, and GetMoreUCoinDetailListEvent appends rows and advances it.
 * isLoading keeps at most one request outstanding at a time.
 */
package com.oblatia.ecomain.ui.ucoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.UCoinDetailAdapter;
import com.oblatia.ecomain.controller.UCoinDataController;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UCoinDetailFragment extends EcoBaseFragment {

    private LayoutInflater mLayoutInflater;
    private View viewFooter;
    private ListView listView;
    private LoadingView loadingView;
    private PullToRefreshListView pullToRefreshListView;
    private UCoinDetailAdapter adapter;
    /**
     * The same list object is handed to the adapter, so the handlers change its contents in place.
     */
    private List<UCoinDetailModel> detailList = new ArrayList<>();
    /**
     * Index of the last page loaded; the next request asks for this value plus one.
     */
    private int currentPage = 0;
    /**
     * Set before each request and cleared only in the two event handlers.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        View view = mLayoutInflater.inflate(R.layout.layout_ucoin_detail, null);
        initUI(view);
        return view;
    }

    private void initLogic() {
        loadDataFirst();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLogic();
        setListener();
    }

    private void initUI(View view) {
        titleBarCommon.setCustomTitleBar(-1);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        // Pull-to-refresh is off; the first page is reloaded by tapping the loading view.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDataFirst();
            }
        });
        View headerView = mLayoutInflater.inflate(R.layout.layout_coin_detail_header, null);
        // The header and footer are added before any adapter is set, which older ListView versions
        // require.
        listView.addHeaderView(headerView);
        viewFooter = ViewUtilController.getInstance().inflateFooter(mLayoutInflater);
        ViewUtilController.getInstance().setFooterState(viewFooter, ViewUtilController.ListViewFooterState.COMPLETE, "");
        ViewUtilController.getInstance().clearViews();
        listView.addFooterView(viewFooter);
        // Reuses an adapter kept from an earlier view of this fragment instance.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * 重新加载时调用
     */
    private void loadDataFirst() {
        if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
            // A tap while a request is running is ignored. Without a network only the loading view
            // status changes and nothing is requested.
            if (!isLoading) {
                isLoading = true;
                loadingView.setStatus(111101);
                UCoinDataController.getInstance().loadDetailList(0);
            }
        } else {
            loadingView.setStatus(30300001);
        }
    }

    /**
     * 加载更多
     */
    private void loadDataMore() {
        if (EcoNetWorkStatusUtils.isNetworkAvailable() && !isLoading) {
            isLoading = true;
            // After the first page currentPage is 0, so this asks for page 1. A successful reply
            // raises currentPage to 1, and the next scroll asks for page 2.
            UCoinDataController.getInstance().loadDetailList(currentPage + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetNewUCoinDetailListEvent event) {
        isLoading = false;
        loadingView.hide();
        List<UCoinDetailModel> list = event.list;
        // A non-empty first page replaces all rows and resets currentPage. An empty or null one
        // leaves the rows as they were and shows the no-detail message.
        if (list != null && list.size() > 0) {
            detailList.clear();
            detailList.addAll(list);
            currentPage = 0;
            if (adapter == null) {
                adapter = new UCoinDetailAdapter(getActivity(), detailList);
                listView.setAdapter(adapter);
            }else{
                adapter.setDetails(detailList);
                adapter.notifyDataSetChanged();
            }
        } else {
            loadingView.setContent(20200001, getString(R.string.no_ucoin_detail));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetMoreUCoinDetailListEvent event) {
        isLoading = false;
        loadingView.hide();
        // The footer goes back to COMPLETE whatever the reply. An empty reply leaves currentPage
        // unchanged, so the next scroll asks for the same page again.
        ViewUtilController.getInstance().setFooterState(viewFooter, ViewUtilController.ListViewFooterState.COMPLETE, "");
        ViewUtilController.getInstance().clearViews();
        List<UCoinDetailModel> list = event.list;
        if (list != null && list.size() > 0) {
            detailList.addAll(list);
            currentPage++;
            if (adapter == null) {
                adapter = new UCoinDetailAdapter(getActivity(), detailList);
                listView.setAdapter(adapter);
            }else{
                adapter.setDetails(detailList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !isLoading) {
                    // getCount includes the header and footer, so this fires when the footer row
                    // is visible. For example, 1 header, 20 rows and 1 footer give a count of 22,
                    // and the trigger is position 21.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Paging starts only after some rows exist, and the footer shows LOADING
                        // before the request is sent.
                        if (detailList != null && detailList.size() > 0 && EcoNetWorkStatusUtils.isNetworkAvailable()) {
                            ViewUtilController.getInstance()
                                    .setFooterState(viewFooter, ViewUtilController.ListViewFooterState.LOADING, "");
                            ViewUtilController.getInstance().clearViews();
                            loadDataMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

}
