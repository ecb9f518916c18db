/*
 * Shows the user's coin detail history as a paged list. loadFirstPage asks UCoinDataController for
 * page 0 and loadNextPage asks for pageIndex + 1. The answers come back through the base class's
 * EventBus subscription: GetNewUCoinDetailListEvent replaces the rows and
 * GetMoreUCoinDetailListEvent appends to them. The loading flag is shared by both paths, so only
 * one request is in flight at a time, and the adapter shares the details list, so changing details
 * changes what the list shows. Paging starts when a scroll stops with the last row in view.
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
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinDataController;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.oblatia.ucoin.util.ViewUtilController;

import java.util.ArrayList;
import java.util.List;

public class UCoinDetailFragment extends UCoinBaseFragment {

    /**
     * Robust hook for the methods of this class only. The inherited methods use the base class's
     * patchRedirect.
     */
    public static ChangeQuickRedirect patchRedirect4;

    private ListView listView;
    private PullToRefreshListView pullToRefreshList;
    private LoadingView loadingView;
    private UCoinDetailAdapter adapter;
    private View footerView;

    /**
     * One list shared with the adapter. The event handlers clear or append to it in place, so its
     * reference never changes.
     */
    private List<UCoinDetailModel> details = new ArrayList<>();
    /**
     * Index of the last page loaded. A first-page result resets it to 0, and each non-empty next
     * page raises it by one.
     */
    private int pageIndex = 0;

    /**
     * Set when a request is sent and cleared only in the two list event handlers. Each request
     * must therefore be answered by one of them before another can start.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{inflater,container,savedInstanceState},this,patchRedirect4,false,2061)){
           return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect4, false, 2061);
        }else {
            // The parent's view is discarded; this fragment inflates and returns its own layout.
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.layout_ucoin_detail, null);
            initViews(view);
            return view;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{savedInstanceState},this,patchRedirect4,false,2062)){
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect4, false, 2062);
        }else {
            super.onActivityCreated(savedInstanceState);
            // Both calls use the views built in onCreateView, which runs before onActivityCreated.
            initData();
            setupScrollListener();
        }

    }

    private void initViews(View view) {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{view},this,patchRedirect4,false,2063)){
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, patchRedirect4, false, 2063);
        }else {
            titleBarCommon.setCustomTitleBar(-1);

            pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
            // Pull-to-refresh is turned off. The wrapped ListView is used directly, and paging
            // comes only from the scroll listener.
            pullToRefreshList.setPullToRefreshEnabled(false);
            listView = pullToRefreshList.getRefreshableView();

            loadingView = (LoadingView) view.findViewById(R.id.loadingView);
            // A tap on the loading view retries the first page, for example after the no-network
            // or no-data status.
            loadingView.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{v},this,patchRedirect,false,2059)){
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 2059);
                    }else {
                        loadFirstPage();
                    }

                }
            });

            // On platform levels before API 19, addHeaderView must come before setAdapter, so the
            // header and footer are added first and the adapter last.
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_coin_detail_header, null);
            listView.addHeaderView(header);

            footerView = ViewUtilController.getInstance().inflateFooter(LayoutInflater.from(getActivity()));
            // The footer starts in COMPLETE and shows LOADING only while a next page is being
            // requested.
            ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
            listView.addFooterView(footerView);
            // The adapter is created only by the list events. It is non-null here only when the
            // view is rebuilt for a fragment that already has data, and it is then attached to the
            // new ListView.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }

    }

    private void setupScrollListener() {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{},this,patchRedirect4,false,2064)){
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect4, false, 2064);
        }else {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{view,new Integer(scrollState)},this,patchRedirect,false,2060)){
                        PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 2060);
                    }else {
                        // Fires once scrolling stops with the last position, the footer, in view.
                        // With one header, 20 rows and the footer, getCount() is 22, so position
                        // 21 must be visible. The details check stops paging before the first page
                        // has any rows.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && !loading
                                && view.getLastVisiblePosition() == (view.getCount() - 1)
                                && null != details && details.size() > 0) {
                            // The footer shows LOADING before the checks in loadNextPage. With no
                            // network it is reset to COMPLETE at once; if loading is already set,
                            // it waits for the pending event.
                            ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                            loadNextPage();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

            });
        }
    }

    private void initData() {
       if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{},this,patchRedirect4,false,2065)){
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect4, false, 2065);
        }else {
           loadFirstPage();
       }
    }

    private void loadFirstPage() {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{},this,patchRedirect4,false,2066)){
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect4, false, 2066);
        }else {
            // With no network a status is shown and no request is sent. loading stays false, so a
            // later tap can retry.
            if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                // no network status
                loadingView.setStatus(30300001);
                return;
            }
            // Drops the call while any request, first page or next page, is pending.
            if (!loading) {
                loading = true;
                // loading status
                loadingView.setStatus(111101);
                // Always page 0. The answer arrives as GetNewUCoinDetailListEvent.
                UCoinDataController.getInstance().loadDetailList(0);
            }
        }

    }

    /**
     * Handles the answer to the page-0 request on the main thread.
     */
    public void onEventMainThread(UCoinDataController.GetNewUCoinDetailListEvent event) {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{event},this,patchRedirect4,false,2067)){
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect4, false, 2067);
        }else {
            // Cleared first, so even an empty result lets the next load start.
            loading = false;
            loadingView.hide();

            List<UCoinDetailModel> list = event.detailList;

            // A non-empty result refills the shared list and restarts paging at 0. A result of 15
            // rows leaves details at 15, and the next scroll asks for page 1. An empty or null
            // result keeps the old rows and shows the no-detail status.
            if (null != list && list.size() > 0) {
                details.clear();
                details.addAll(list);
                pageIndex = 0;

                if (null == adapter) {
                    adapter = new UCoinDetailAdapter(getActivity(), details);
                    listView.setAdapter(adapter);
                } else {
                    // details is already the adapter's list, so setItems passes the same reference
                    // back, and notifyDataSetChanged does the redraw.
                    adapter.setItems(details);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // no data status
                loadingView.showStatus(20200001, getString(R.string.no_ucoin_detail));
            }
        }
    }

    private void loadNextPage() {
       if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{},this,patchRedirect4,false,2068)){
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect4, false, 2068);
        }else {
           // With no network the footer goes back to COMPLETE and pageIndex is unchanged, so the
           // next scroll to the end asks for the same page.
           if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
               ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
               return;
           }
           if (!loading) {
               loading = true;
               // Asks for the page after the last one loaded. pageIndex itself moves only when the
               // answer arrives, so with pageIndex 2 this asks for page 3.
               UCoinDataController.getInstance().loadDetailList(pageIndex + 1);
           }
       }
    }

    public void onEventMainThread(UCoinDataController.GetMoreUCoinDetailListEvent event) {
        if(patchRedirect4!=null&& PatchProxy.isSupport(new Object[]{event},this,patchRedirect4,false,2069)){
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect4, false, 2069);
        }else {
        // Runs for every next-page answer, empty or not, so the footer always returns to COMPLETE.
        loading = false;
        loadingView.hide();
        ViewUtilController.getInstance().updateFooter(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");

        List<UCoinDetailModel> list = event.detailList;

        // An empty page appends nothing and leaves pageIndex unchanged, so reaching the end again
        // asks for the same page.
        if (null != list && list.size() > 0) {
            details.addAll(list);
            // Raised only after rows arrive. Page 3 with 10 rows makes details 10 rows longer and
            // sets pageIndex to 3.
            pageIndex++;

            // Same creation path as in the first-page handler, for a next page that arrives before
            // any adapter exists.
            if (null == adapter) {
                adapter = new UCoinDetailAdapter(getActivity(), details);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(details);
                adapter.notifyDataSetChanged();
            }
        }
    }
    }
}
