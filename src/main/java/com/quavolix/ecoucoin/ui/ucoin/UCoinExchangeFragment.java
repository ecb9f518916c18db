/*
 * Shows the paged list of exchange records. The first page is requested as soon as the view is
 * built and again when the loading view is tapped; later pages are requested when the list comes
 * to rest with its footer visible. Requests go through the UCoinDataController singleton, and
 * results arrive as EventBus events on the main thread. A fresh result replaces the contents of
 * the shared list, and a "more" result appends to it; the adapter over that same list is then
 * notified. A single loading flag keeps a new request from starting until a result event has
 * cleared it.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.adapter.UCoinExchangeAdapter;
import com.quavolix.ecoucoin.controller.UCoinDataController;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换明细
 */
public class UCoinExchangeFragment extends EcoBaseFragment{
    /**
     * Robust patch hook read by every PatchProxy.proxy call here; when a patch handles a call, its
     * result is returned and the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LoadingView loadingView;
    private UCoinExchangeAdapter adapter;
    /**
     * Created once and handed to the adapter as the same instance, so clear and addAll here change
     * what the list shows.
     */
    private List<UCoinExchangeModel> list = new ArrayList<UCoinExchangeModel>();
    
    /**
     * Index of the last page appended; reset to 0 by a fresh result and advanced only when a next
     * page brings rows.
     */
    private int pageIndex = 0;
    /**
     * Set when either request is sent and cleared by either result handler; both request paths
     * send nothing while it is true.
     */
    private boolean loading = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 375,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        super.onCreateView(inflater, container, savedInstanceState);
        View root = ViewUtil.getLayoutInflater(getActivity()).inflate(R.layout.layout_ucoin_detail, null);
        initViews(root);
        // Called right after initViews because requestData needs loadingView and the scroll
        // listener needs listView; the first request goes out before the view is returned.
        loadInitial();
        bindScrollListener();
        return root;
    }
    
    private void initViews(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 376, new Class[]{View.class}, void.class).isSupported) {
            return;
        }

        titleBarCommon.setCustomTitleBar(-1);
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.pulllistview);
        refreshListView.setPullToRefreshEnabled(false);
        listView = refreshListView.getRefreshableView();
        loadingView = (LoadingView) root.findViewById(R.id.loadingView);
        // Tapping the loading view asks for the first page again, for example after the offline
        // status was shown.
        loadingView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onClick(View v) {
                // When AnnaReceiver.onMethodEnter returns true, the click goes to onIntercept and
                // nothing else runs; each other return path reports onMethodExit.
                if (AnnaReceiver.onMethodEnter("com.quavolix.ecoucoin.ui.ucoin.UCoinExchangeFragment$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.quavolix.ecoucoin.ui.ucoin.UCoinExchangeFragment$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 383, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.UCoinExchangeFragment$1", this, "onClick",
                            null, "V");
                    return;
                }

                requestData();
                AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.UCoinExchangeFragment$1", this, "onClick",
                        null, "V");
            }
        });
        footerView = ViewUtilController.getInstance().createListViewFooter(LayoutInflater.from(getActivity()));
        // The footer is added before any adapter is set; the adapter is normally attached when the
        // first result arrives.
        listView.addFooterView(footerView);
        // Non-null only when an earlier result already built it, as when the view is rebuilt while
        // this fragment instance lives on; it is then reattached to the new ListView.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        
    }
    
    private void bindScrollListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 377, new Class[0], void.class).isSupported) {
            return;
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 384,
                        new Class[]{AbsListView.class, int.class}, void.class).isSupported) {
                    return;
                }

                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // No header is added here, so the count is records plus the footer: with 10
                    // records getCount is 11, and the check fires once position 10 is visible. The
                    // non-empty list check keeps it quiet while no records are loaded.
                    if (!loading && view.getLastVisiblePosition() == view.getCount() - 1&&list != null&& list.size() > 0) {
                        ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                        ViewUtilController.getInstance().refreshListViewFooter();
                        // 加载下一页
                        loadNextPage();
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {            

            }
        });
    }
    
    private void loadInitial(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 378, new Class[0], void.class).isSupported) {
            return;
        }

        requestData();
    }
    
    /**
     * Always asks for page 0. Without network it only shows the offline status and leaves loading
     * false, so a later tap can try again.
     */
    private void requestData(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 379, new Class[0], void.class).isSupported) {
            return;
        }

        if(NetWorkStatusUtils.isNetworkAvailable(this.getActivity())){
            if(!loading){
                loading = true;
                loadingView.setStatus(111101);
                UCoinDataController.getInstance().fetchExchangeDetail(0);
            }
        }else {
            loadingView.setStatus(30300001);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetUCoinExchangeEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, UCoinExchangeFragment.changeQuickRedirect, false, 380,
                new Class[]{UCoinDataController.GetUCoinExchangeEvent.class}, void.class).isSupported) {
            return;
        }

        // Cleared before the payload is checked, so an empty or null result still allows further
        // requests; the footer is also reset to complete here.
        loading = false;
        loadingView.hide();
        ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        ViewUtilController.getInstance().refreshListViewFooter();
        List<UCoinExchangeModel> list2 = event.list;
        // An empty or null result keeps the current records and shows the no-exchange message over
        // them.
        if (list2 != null && list2.size() > 0) {
            // A fresh first page restarts paging, so the next scroll asks for page 1.
            pageIndex = 0;
            list.clear();
            list.addAll(list2);
            // The first result builds the adapter over the shared list; later ones pass the same
            // list to setModels and notify.
            if (adapter == null) {
                adapter = new UCoinExchangeAdapter(this.getActivity(), list);
                listView.setAdapter(adapter);
            } else {
                adapter.setModels(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            loadingView.setContent(20200001, getString(R.string.no_ucoin_duihuan));
        }
    }
    
    /**
     * Declared here but assigned in initViews, before the scroll listener or either handler reads
     * it.
     */
    private View footerView;

    private void loadNextPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 381, new Class[0], void.class).isSupported) {
            return;
        }

        // With pageIndex 1 this asks for page 2. Without network, and with nothing loading, the
        // footer that the scroll listener set to loading goes back to complete.
        if (NetWorkStatusUtils.isNetworkAvailable(this.getActivity()) && !loading) {
            loading = true;
            UCoinDataController.getInstance().fetchExchangeDetail(pageIndex + 1);
        } else if (!loading) {
            ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
            ViewUtilController.getInstance().refreshListViewFooter();
        }
    }    
        
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetMoreUCoinExchangeEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, UCoinExchangeFragment.changeQuickRedirect, false, 382,
                new Class[]{UCoinDataController.GetMoreUCoinExchangeEvent.class}, void.class).isSupported) {
            return;
        }

        loading = false;
        loadingView.hide();
        // The footer goes back to complete whether or not rows came back.
        ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        ViewUtilController.getInstance().refreshListViewFooter();
        List<UCoinExchangeModel> list2 = event.list;
        if (list2 != null && list2.size() > 0) {
            // Appends to the list the adapter holds; pageIndex grows only when rows arrive, so
            // after an empty page the next scroll asks for the same page again.
            list.addAll(list2);
            pageIndex++;
            if (adapter == null) {
                adapter = new UCoinExchangeAdapter(this.getActivity(), list);
                listView.setAdapter(adapter);
            } else {
                adapter.setModels(list);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
