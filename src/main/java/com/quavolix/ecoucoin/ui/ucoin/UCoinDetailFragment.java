/*
 * Shows the paged list of points-detail entries. The first page is requested once the activity
 * exists and again when the loading view is tapped; later pages are requested when the list comes
 * to rest with its last row visible. Requests go through the UCoinDataController singleton, and
 * results come back as EventBus events on the main thread. A fresh result replaces the contents of
 * the shared details list, and a "more" result appends to it; the adapter wrapping that same list
 * is then notified. The loading flag lets a new request start only after a result event has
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
import com.quavolix.ecoucoin.controller.UCoinDataController;
import com.oblatia.ucoin.data.UCoinDetailModel;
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
 * 积分明细
 */
public class UCoinDetailFragment extends EcoBaseFragment{
    /**
     * Robust patch hook read by every PatchProxy.proxy call here; a method whose call a patch
     * handles returns the patch's result and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LoadingView loadingView;
    
    private LayoutInflater inflater;
    private UCoinDetailAdapter adapter;
    /**
     * Created once and never replaced; the adapter holds this same instance, so clear and addAll
     * here change what the list shows.
     */
    private List<UCoinDetailModel> details = new ArrayList<UCoinDetailModel>();
    
    /**
     * Index of the last page appended. A fresh result resets it to 0, and it advances only when a
     * next page brings rows, so after an empty next page the following scroll asks for the same
     * page again.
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
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 364,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        super.onCreateView(inflater,container, savedInstanceState);
        this.inflater = ViewUtil.getLayoutInflater(this.getActivity());
        View root = this.inflater.inflate(R.layout.layout_ucoin_detail, null);
        initViews(root);
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 365, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }

        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initViews has already set the loadingView and listView that
        // requestData and bindScrollListener use.
        loadInitial();
        bindScrollListener();
    }
    
    private void initViews(View root){
        if (PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 366, new Class[]{View.class}, void.class).isSupported) {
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
                if (AnnaReceiver.onMethodEnter("com.quavolix.ecoucoin.ui.ucoin.UCoinDetailFragment$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.quavolix.ecoucoin.ui.ucoin.UCoinDetailFragment$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 373, new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.UCoinDetailFragment$1", this, "onClick",
                            null, "V");
                    return;
                }

                requestData();
                AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.UCoinDetailFragment$1", this, "onClick", null,
                        "V");
            }
        });
        View header = inflater.inflate(R.layout.layout_coin_detail_header, null);
        // Header and footer are added before any adapter is set; the adapter is usually attached
        // later, when the first result arrives.
        listView.addHeaderView(header);
        footerView = ViewUtilController.getInstance().createListViewFooter(inflater);
        ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        ViewUtilController.getInstance().refreshListViewFooter();
        listView.addFooterView(footerView);
        // Non-null only when an earlier result has already built it, as when the view is rebuilt
        // while this fragment instance lives on; it is then reattached to the new ListView.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        
    }

    private void bindScrollListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 367, new Class[0], void.class).isSupported) {
            return;
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 374,
                        new Class[]{AbsListView.class, int.class}, void.class).isSupported) {
                    return;
                }

                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // The ListView count includes the header and footer: with 10 entries getCount
                    // is 12, so the check fires once position 11, the footer, is visible. The
                    // non-empty details check keeps it from firing while no entries are loaded.
                    if (!loading && view.getLastVisiblePosition() == view.getCount() - 1 && details != null
                            && details.size() > 0) {
                        // The footer is switched to loading before the request; loadNextPage
                        // switches it back to complete when there is no network.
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 368, new Class[0], void.class).isSupported) {
            return;
        }

        requestData();
    }
    
    /**
     * Always asks for page 0. Without network it only shows the offline status and leaves loading
     * false, so a later tap can try again.
     */
    private void requestData(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 369, new Class[0], void.class).isSupported) {
            return;
        }

        if(NetWorkStatusUtils.isNetworkAvailable(this.getActivity())){
            if(!loading){
                loading = true;
                loadingView.setStatus(111101);
                UCoinDataController.getInstance().fetchDetailList(0);
            }
        }else {
            loadingView.setStatus(30300001);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetNewUCoinDetailListEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, UCoinDetailFragment.changeQuickRedirect, false, 370,
                new Class[]{UCoinDataController.GetNewUCoinDetailListEvent.class}, void.class).isSupported) {
            return;
        }

        // Cleared before the payload is checked, so an empty or null result still allows further
        // requests.
        loading = false;
        loadingView.hide();
        List<UCoinDetailModel> list = event.list;
        // An empty or null result keeps the current entries and shows the no-detail message over
        // them.
        if (list != null && list.size() > 0) {
            details.clear();
            details.addAll(list);
            // A fresh first page restarts paging, so the next scroll asks for page 1.
            pageIndex = 0;
            // The first result builds the adapter over the shared details list; later ones only
            // notify it.
            if (adapter == null) {
                adapter = new UCoinDetailAdapter(this.getActivity(), details);
                listView.setAdapter(adapter);
            } else {
                adapter.setDetails(details);
                adapter.notifyDataSetChanged();
            }
        } else {
            loadingView.setContent(20200001, getString(R.string.no_ucoin_detail));
        }
    }
    
    /**
     * Declared here but assigned in initViews, before the scroll listener or either handler reads
     * it.
     */
    private View footerView;

    private void loadNextPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 371, new Class[0], void.class).isSupported) {
            return;
        }

        // With pageIndex 1 this asks for page 2. Without network, and with nothing loading, the
        // footer goes back to complete; if a request is already out, nothing changes.
        if (NetWorkStatusUtils.isNetworkAvailable(this.getActivity()) && !loading) {
            loading = true;
            UCoinDataController.getInstance().fetchDetailList(pageIndex + 1);
        } else if (!loading) {
            ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
            ViewUtilController.getInstance().refreshListViewFooter();
        }
    }    
        
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetMoreUCoinDetailListEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, UCoinDetailFragment.changeQuickRedirect, false, 372,
                new Class[]{UCoinDataController.GetMoreUCoinDetailListEvent.class}, void.class).isSupported) {
            return;
        }

        loading = false;
        loadingView.hide();
        // The footer goes back to complete whether or not rows came back.
        ViewUtilController.getInstance().setListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        ViewUtilController.getInstance().refreshListViewFooter();
        List<UCoinDetailModel> list = event.list;
        if (list != null && list.size() > 0) {
            // Appends to the list the adapter holds, and pageIndex grows only when rows arrive, so
            // the next request continues after the last appended page.
            details.addAll(list);
            pageIndex++;
            if (adapter == null) {
                adapter = new UCoinDetailAdapter(this.getActivity(), details);
                listView.setAdapter(adapter);
            } else {
                adapter.setDetails(details);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
