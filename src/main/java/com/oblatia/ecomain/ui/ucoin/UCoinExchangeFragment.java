/*
 * Shows a paged list of exchange records. onCreateView builds the list and loading view, requests
 * page 0 and installs a scroll listener that asks for the next page when the user stops at the
 * bottom. Results come back as two bus events handled on the main thread: the first-page event
 * replaces detailList and the more event appends to it, and both clear isLoading and reset the
 * footer. isLoading stops a second request from starting while one is pending. currentPage counts
 * the pages already merged, so the next request is always for currentPage + 1.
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
import com.oblatia.ucoin.ui.UCoinExchangeAdapter;
import com.oblatia.ecomain.controller.UCoinDataController;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 柚币兑换明细页面
 *
 */
public class UCoinExchangeFragment extends EcoBaseFragment {
	
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private UCoinExchangeAdapter adapter;
	private LoadingView loadingView;
	/**
	 * Backing list for the adapter: it is passed in when the adapter is created and again through
	 * setModels. A first-page result refills it with clear then addAll.
	 */
	private List<UCoinExchangeModel> detailList = new ArrayList<UCoinExchangeModel>();
	private View viewFooter;
	/**
	 * Index of the last page merged. It is 0 after a first-page result and rises by one on each
	 * non-empty more result; an empty more result leaves it as it is, so the next scroll asks for
	 * the same page again.
	 */
	private int currentPage = 0;
	/**
	 * Set before a request is sent and cleared only in the two event handlers; both load methods
	 * and the scroll listener do nothing while it is true.
	 */
	private boolean isLoading = false;
	
	private void initUI(View view) {  
		titleBarCommon.setCustomTitleBar(-1);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        // Pull-to-refresh is off; further pages come only from the scroll listener.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Tapping the loading view retries the first page.
            	loadDataFirst();
            }
        });
        // 初始化footer
        viewFooter = ViewUtilController.getInstance().inflateFooter(ViewUtil.chooseInflater(getContext()));
        // The footer is added here, before any adapter is set. The adapter is first set when a
        // non-empty result arrives, and set again here when the view is made anew.
        listView.addFooterView(viewFooter);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
	}

	/**
	 * 加载第一页数据
	 */
	private void loadDataFirst(){
		// With no network no request is sent and isLoading stays as it was; the loading view shows
		// a different status instead.
		if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
			if(!isLoading){
				isLoading = true;
				loadingView.setStatus(111101);
				UCoinDataController.getInstance().loadExchangeData(0);
			}
		}else{
			loadingView.setStatus(30300001);
		}
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadDataMore(){
		if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
			if(!isLoading){
				isLoading = true;
				UCoinDataController.getInstance().loadExchangeData(currentPage+1);
			}
		}else{
			// Without a network the footer goes back to COMPLETE, so it does not stay in the
			// LOADING state set by the scroll listener.
			ViewUtilController.getInstance().setFooterState(viewFooter, ViewUtilController.ListViewFooterState.COMPLETE, "");
		}
	}
	
	private void initLogic() { 
		loadDataFirst();
    }
	
	private void setListener(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(!isLoading){
						// getCount includes the footer, so this holds when the footer row is the
						// last one visible; e.g. with 10 records the count is 11 and the last
						// visible position must be 10.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)){
							// An empty list means no first page has loaded, so no further page is
							// requested.
							if (detailList != null && detailList.size() > 0) {
								ViewUtilController.getInstance().setFooterState(viewFooter, ViewUtilController.ListViewFooterState.LOADING, "");
								ViewUtilController.getInstance().clearViews();
								loadDataMore();
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        LayoutInflater inflatert = ViewUtil.chooseInflater(getActivity());
		View view = inflatert.inflate(R.layout.layout_ucoin_detail, null);
		initUI(view);
		initLogic();
		setListener();
        return view;
    }
    
    @SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UCoinDataController.GetUCoinExchangeEvent event) {
		// Both handlers clear the busy flag and reset the footer before checking the result, so a
		// failed or empty reply still allows the next request.
		isLoading = false;
    	loadingView.hide(); 
    	ViewUtilController.getInstance().setFooterState(viewFooter, ViewUtilController.ListViewFooterState.COMPLETE, "");
		ViewUtilController.getInstance().clearViews();
		List<UCoinExchangeModel> listDetails = event.exchangeList;
		if(listDetails != null && listDetails.size()>0){
			// A first-page result resets paging, so the next scroll asks for page 1.
			currentPage = 0;
			detailList.clear();
			detailList.addAll(listDetails);
			if(adapter == null){
				adapter = new UCoinExchangeAdapter(getActivity(), detailList);
				listView.setAdapter(adapter);
			}else{
		    	adapter.setModels(detailList);
		    	adapter.notifyDataSetChanged();
			}
		}else{
			// An empty or null first page leaves detailList and the adapter as they were and shows
			// the empty message in the loading view.
			loadingView.setContent(20200001, getString(R.string.no_ucoin_duihuan));
		}
	}
    
    @SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UCoinDataController.GetMoreUCoinExchangeEvent event) {
		isLoading = false;
    	loadingView.hide();
    	ViewUtilController.getInstance().setFooterState(viewFooter, ViewUtilController.ListViewFooterState.COMPLETE, "");
		ViewUtilController.getInstance().clearViews();
		List<UCoinExchangeModel> listDetails = event.exchangeList;
		if(listDetails != null && listDetails.size()>0){
			// Appended, not replaced; currentPage moves on only here, once the page has data.
			detailList.addAll(listDetails);
			currentPage ++;
			if(adapter == null){
				adapter = new UCoinExchangeAdapter(getActivity(), detailList);
				listView.setAdapter(adapter);
			}else{
		    	adapter.setModels(detailList);
		    	adapter.notifyDataSetChanged();
			}
		}
	}
}
