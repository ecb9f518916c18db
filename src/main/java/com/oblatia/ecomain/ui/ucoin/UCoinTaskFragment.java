/*
 * Shows the user's task list under a header with the avatar, nickname and currency balance, and a
 * footer that opens the rules page in a web view. The first load runs in onActivityCreated with
 * bMustLoad true, which drives the loading view; once tasks exist, onResume reloads quietly with
 * false. The GetUCoinTaskEvent handler sets the balance and refills listTask in place. Item clicks
 * map list positions back into listTask by skipping the header row. A WebViewEvent of type 5 opens
 * a scheme URI through EcoActivityCtrl.
 */
package com.oblatia.ecomain.ui.ucoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.http.API;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ucoin.ui.UCoinTaskAdapter;
import com.oblatia.ecomain.controller.UCoinDataController;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UCoinTaskModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 柚币任务页面
 *
 */
public class UCoinTaskFragment extends EcoBaseFragment{
	
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private UCoinTaskAdapter adapter;
	private LoadingView loadingView;
	private TextView my_coin_tv_unit;
	private TextView my_coin_tv_balance;
	private RelativeLayout rl_head_bg;
    private RoundedImageView head_id;// 用户头像
    private TextView user_id;// 用户昵称
    /**
     * Refilled in place by the task event; the adapter receives this same list object, so later
     * refreshes only call notifyDataSetChanged.
     */
    private List<UCoinTaskModel> listTask = new ArrayList<UCoinTaskModel>();
	
	public void initUI(View view) {  
		titleBarCommon.setCustomTitleBar(-1);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        pullToRefreshListView.setPullToRefreshEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadData(true);
            }
        });
        // 初始化header
        LayoutInflater inflater = ViewUtil.chooseInflater(getActivity());
		View head = inflater.inflate(R.layout.layout_coin_task_head, null);
		head_id = (RoundedImageView) head.findViewById(R.id.head_id);// 用户头像
		user_id = (TextView) head.findViewById(R.id.user_id);// 用户昵称
		my_coin_tv_balance = (TextView) head.findViewById(R.id.my_coin_tv_balance);
		my_coin_tv_unit = (TextView) head.findViewById(R.id.my_coin_tv_unit);
		rl_head_bg = (RelativeLayout) head.findViewById(R.id.rl_head_bg);
		// The header takes list position 0, which the item click listener subtracts.
		listView.addHeaderView(head);
		// 说明tab
		LayoutInflater inflaterFoot = ViewUtil.chooseInflater(getActivity());
		View viewFooter = inflaterFoot.inflate(R.layout.layout_coin_list_footer, null);
		// Tapping the footer opens the rules URL from API.ubRules with a fixed title in place of
		// the page title.
		viewFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EcoWebViewActivity.enterActivity(getActivity().getApplicationContext(), WebViewParams.newBuilder().withUrl(API.ubRules.getUrl()).withIgnoreNight(false).withTitle("柚币规则说明").withUseWebTitle(false).withRefresh(false).build());

			}
		});
        listView.addFooterView(viewFooter);
	}
	
	private void initLogic() { 
		// Runs from onActivityCreated, after initUI has found head_id and user_id.
		EcoUserManager.getInstance().showHeadPhoto(getActivity(), head_id, R.drawable.apk_mine_photo);	
        String strNickName = EcoUserManager.getInstance().getNickName();
        // A null or empty nickname shows a placeholder prompt.
        user_id.setText(StringUtils.isNullOrEmpty(strNickName)?"还没设置昵称哦~":strNickName);
		loadData(true);
    }
	
	/**
	 * When bMustLoad is true the load is visible: the loading view shows progress, or an error
	 * status when there is no network. When it is false the request is sent and the screen is left
	 * as it is, and nothing happens without a network.
	 */
	private void loadData(boolean bMustLoad){
		if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
			if(bMustLoad)
				loadingView.setStatus(111101);
			// The flag is passed on; the handler reads event.isRefresh to decide whether an empty
			// result may show the empty message.
			UCoinDataController.getInstance().loadTaskData(bMustLoad);
		}else{
			if(bMustLoad)
				loadingView.setStatus(30300001);
		}
	}
	
	private void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// 减去header占用的位置
					if (position > 0) {
						UCoinTaskModel task = listTask.get(position - 1);
						if (task != null) {
							EcoWebViewActivity.enterActivity(getActivity().getApplicationContext(), WebViewParams.newBuilder().withUrl(task.url).withIgnoreNight(false).withTitle("").withUseWebTitle(true).withRefresh(false).build());

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        LayoutInflater inflatert = ViewUtil.chooseInflater(getActivity());
		View view = inflatert.inflate(R.layout.layout_ucoin_task, null);
		initUI(view);
		setListener();
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLogic();
    }
    
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {
    	if (event != null) {
            switch (event.type) {
                // Only type 5 is handled; other types are ignored.
                case 5:
					EcoActivityCtrl.getInstance().openSchemeUri(QuavolixFramework.getContext());
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// The reload runs only when tasks are already shown. On the first resume listTask is still
		// empty, so no request is sent beside the one from initLogic.
		if(listTask != null && listTask.size()>0){
			loadData(false);
		}
	}
    
    @SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UCoinDataController.GetUCoinTaskEvent event) {
    	// The loading view is hidden before any check, so a quiet refresh with an empty result
    	// leaves the current list on screen with no message.
    	loadingView.hide(); 
    	boolean bMustLoad = event.isRefresh;
    	UCoinTaskListModel taskList = event.taskList;
    	if(taskList != null){
    		// The balance updates whenever taskList is non-null, even if its task list is empty.
    		my_coin_tv_balance.setText(""+taskList.user_currency);
    		List<UCoinTaskModel> listDetails = taskList.tasks;
    		if(listDetails != null && listDetails.size()>0){
    			listTask.clear();
    			listTask.addAll(taskList.tasks);
    			if(adapter == null){
    				adapter = new UCoinTaskAdapter(getActivity(), listTask);
    				listView.setAdapter(adapter);
    			}else{
    				adapter.notifyDataSetChanged();
    			}
    		}else{
    			// An empty result shows the empty message only for a must-load request; listTask
    			// keeps its old tasks either way.
    			if(bMustLoad)
    				loadingView.setContent(20200001, getString(R.string.no_ucoin_task));
    		}
    	}else{
    		if(bMustLoad)
    			loadingView.setContent(20200001, getString(R.string.no_ucoin_task));
    	}
	}
}
