/*
 * Shows a paged list of exchange records. onCreateView builds the views, requests page 0 through
 * UCoinDataController and installs a scroll listener that asks for the next page when the list
 * stops at its bottom. Results arrive in the two onEventMainThread methods: the first-page handler
 * replaces the shared exchangeList and resets pageIndex, while the next-page handler appends and
 * advances it. The loading flag is set before each request and cleared by either handler, so these
 * methods send no new request while one is pending.
 */
package com.oblatia.ucoin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinDataController;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.util.ViewUtilController;

import java.util.ArrayList;
import java.util.List;

public class UCoinExchangeFragment extends UCoinBaseFragment {
    /**
     * When set and PatchProxy supports a method's numbered entry, that method's body is replaced
     * by PatchProxy's dispatch.
     */
    public static ChangeQuickRedirect patchRedirect5;
    private UCoinExchangeAdapter adapter;
    /**
     * Owned here and handed to the adapter by reference, so changes show once notifyDataSetChanged
     * is called.
     */
    private List<UCoinExchangeModel> exchangeList = new ArrayList<UCoinExchangeModel>();
    private PullToRefreshListView pullListView;
    private ListView listView;
    private LoadingView loadingView;
    private View footerView;

    /**
     * Index of the last page merged into exchangeList; the next-page request asks for pageIndex +
     * 1.
     */
    private int pageIndex = 0;
    /**
     * True from sending a request until either event handler runs; while true, neither
     * loadFirstPage nor loadNextPage sends anything.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect5, false, 2079)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect5, false, 2079);
        }
        super.onCreateView(inflater, container, savedInstanceState);
		View view = ViewUtil.getSkinInflater(getActivity()).inflate(R.layout.layout_ucoin_detail, null);
        // initViews must run first: loadFirstPage uses loadingView, and initLoadMore needs
        // listView.
        initViews(view);
        initData();
        initLoadMore();
        return view;
    }

    private void initViews(View view) {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[]{view}, this, patchRedirect5, false, 2080)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, patchRedirect5, false, 2080);
            return;
        }
        titleBarCommon.setCustomTitleBar(-1);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        // Pull-to-refresh is off; the widget is used only for its inner ListView.
        pullListView.setPullToRefreshEnabled(false);
        listView = pullListView.getRefreshableView();
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        // Tapping the loading view retries the first page, e.g. after the offline status.
        loadingView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2077)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 2077);
                    return;
                }
                loadFirstPage();
            }
        });

        footerView = ViewUtilController.getInstance().inflateFooter(LayoutInflater.from(getActivity()));
        // The footer is added before any adapter is set, since older Android ListView rejects
        // addFooterView after setAdapter.
        listView.addFooterView(footerView);
        // The adapter outlives the view, so a recreated view gets the already loaded data back.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    private void initLoadMore() {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, 2081)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect5, false, 2081);
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 2078)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 2078);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // With nothing loaded there is no next page to ask for, and the footer stays
                    // as it is.
                    if (exchangeList == null || exchangeList.size() <= 0) {
                        return;
                    }
                    ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, 2082)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect5, false, 2082);
            return;
        }
        loadFirstPage();
    }

    private void loadFirstPage() {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, 2083)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect5, false, 2083);
            return;
        }
        // Offline, no request is sent and the loading view shows status 30300001; its click
        // listener lets the user try again.
        if (NetWorkStatusUtil.isNetworkConnected(getActivity())) {
            if (!loading) {
                loading = true;
                loadingView.setStatus(111101);
                // Page 0 is requested whatever pageIndex currently is.
                UCoinDataController.getInstance().loadExchangeDetail(0);
            }
        } else {
            loadingView.setStatus(30300001);
        }
    }

    public void onEventMainThread(UCoinDataController.GetUCoinExchangeEvent event) {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[]{event}, this, patchRedirect5, false, 2084)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect5, false, 2084);
            return;
        }
        // Cleared before the result is checked, so an empty or null reply still allows another
        // request.
        loading = false;
        loadingView.hide();
        ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");

        List<UCoinExchangeModel> models = event.exchangeList;
        if (models != null && models.size() > 0) {
            // A first-page result restarts paging: pageIndex returns to 0 and the list is
            // replaced, not appended to.
            pageIndex = 0;
            exchangeList.clear();
            exchangeList.addAll(models);
            if (adapter == null) {
                adapter = new UCoinExchangeAdapter(getActivity(), exchangeList);
                listView.setAdapter(adapter);
            } else {
                adapter.setModels(exchangeList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null or empty first page shows the no-records message instead of the list.
            loadingView.showStatus(20200001, getString(R.string.no_ucoin_duihuan));
        }
    }

    private void loadNextPage() {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[0], this, patchRedirect5, false, 2085)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect5, false, 2085);
            return;
        }
        // While a request is pending nothing is sent; offline, the footer the caller set to loading
        // goes back to complete.
        if (NetWorkStatusUtil.isNetworkConnected(getActivity()) && !loading) {
            loading = true;
            // After the first page, pageIndex is 0 so page 1 is requested; each non-empty reply
            // moves pageIndex up by one.
            UCoinDataController.getInstance().loadExchangeDetail(pageIndex + 1);
        } else if (!loading) {
            ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        }
    }

    public void onEventMainThread(UCoinDataController.GetMoreUCoinExchangeEvent event) {
        if (patchRedirect5 != null && PatchProxy.isSupport(new Object[]{event}, this, patchRedirect5, false, 2086)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect5, false, 2086);
            return;
        }
        loading = false;
        // Hides the loading view even here, since a first-page reply may not have arrived.
        loadingView.hide();
        ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");

        List<UCoinExchangeModel> models = event.exchangeList;
        if (models != null && models.size() > 0) {
            exchangeList.addAll(models);
            // An empty or null next page leaves pageIndex unchanged, so scrolling to the bottom
            // again asks for the same page.
            pageIndex++;
            // The adapter is still null only if no non-empty first page has arrived.
            if (adapter == null) {
                adapter = new UCoinExchangeAdapter(getActivity(), exchangeList);
                listView.setAdapter(adapter);
            } else {
                adapter.setModels(exchangeList);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
