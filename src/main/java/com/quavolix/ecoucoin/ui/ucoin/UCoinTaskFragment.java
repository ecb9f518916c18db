/*
 * Shows the signed-in user's coin task list: a header with avatar, name and balance, one row per
 * task, and a footer that opens the rules page. onActivityCreated fills the header and asks
 * UCoinDataController for the task list, and the result comes back on the main thread as a
 * GetUCoinTaskEvent. That handler refills the shared tasks list and creates or refreshes the
 * adapter. onResume repeats the request without the loading state once a list has been shown, and
 * tapping a row opens its url in EcoWebViewActivity.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.adapter.UCoinTaskAdapter;
import com.quavolix.ecoucoin.controller.UCoinConfigController;
import com.quavolix.ecoucoin.controller.UCoinDataController;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UCoinTaskModel;
import com.oblatia.ecobase.http.API;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class UCoinTaskFragment extends EcoBaseFragment {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private UCoinTaskAdapter adapter;
    private LoadingView loadingView;

    /**
     * The adapter is built over this same list instance, so the event handler's clear and addAll
     * followed by notifyDataSetChanged update rows in place; the item click handler also indexes
     * into it.
     */
    private List<UCoinTaskModel> tasks = new ArrayList<>();

    private RoundedImageView headImage;
    private TextView userNameText;
    private TextView balanceText;
    private TextView unitText;
    private RelativeLayout headBgLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = ViewUtil.getLayoutInflater(getActivity()).inflate(R.layout.layout_ucoin_task, null);
        initViews(rootView);
        // Must run after initViews, because listView is only assigned there.
        bindItemClick();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the header views already exist when they are
        // filled.
        loadUserInfo();
    }

    public void initViews(View view) {
        titleBarCommon.setCustomTitleBar(-1);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        // Pull-to-refresh is turned off; the wrapper only supplies the inner ListView used below.
        pullListView.setPullToRefreshEnabled(false);
        this.listView = this.pullListView.getRefreshableView();
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the request with the loading state shown.
                requestTasks(true);
            }
        });

        View userInfoHeader = ViewUtil.getLayoutInflater(getActivity()).inflate(R.layout.layout_coin_task_head, null);
        headImage = (RoundedImageView) userInfoHeader.findViewById(R.id.head_id);
        userNameText = (TextView) userInfoHeader.findViewById(R.id.user_id);
        balanceText = (TextView) userInfoHeader.findViewById(R.id.my_coin_tv_balance);
        unitText = (TextView) userInfoHeader.findViewById(R.id.my_coin_tv_unit);
        headBgLayout = (RelativeLayout) userInfoHeader.findViewById(R.id.rl_head_bg);
        // The header sits at list position 0, which shifts every task row down by one position.
        listView.addHeaderView(userInfoHeader);

        View footerView = ViewUtil.getLayoutInflater(getActivity()).inflate(R.layout.layout_coin_list_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoWebViewActivity.enterActivity(getActivity().getApplicationContext(), WebViewParams.newBuilder()
                        .withUrl(API.ubRules.getUrl()).withIgnoreNight(false)
                        .withTitle("柚币规则说明").withUseWebTitle(false)
                        .withRefresh(false)
                        .build());
            }
        });
        // The footer has its own click listener, separate from the item click handler bound in
        // bindItemClick.
        listView.addFooterView(footerView);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // A position past the end, such as 4 with 3 tasks, makes tasks.get throw; the
                    // exception is caught and printed so the tap does nothing.
                    try {
                        UCoinTaskModel task = tasks.get(position - 1);
                        if (task != null) {
                            // Unlike the footer, this passes an empty title with useWebTitle set
                            // to true.
                            EcoWebViewActivity.enterActivity(getActivity().getApplicationContext(), WebViewParams.newBuilder()
                                    .withUrl(task.url).withIgnoreNight(false)
                                    .withTitle("").withUseWebTitle(true)
                                    .withRefresh(false)
                                    .build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void loadUserInfo() {
        // R.drawable.apk_mine_photo is passed as the fallback image for the avatar.
        UCoinConfigController.getInstance().showHeadPhoto(getActivity(), headImage, R.drawable.apk_mine_photo);
        String userName = UCoinConfigController.getInstance().getUserName2();
        // An empty or missing name is replaced by a fixed placeholder prompt.
        userNameText.setText(StringUtils.isEmpty(userName) ? "还没设置昵称哦~" : userName);
        requestTasks(true);
    }


    @Override
    public void onEventMainThread(WebViewEvent event) {
        // Only web view events with type 5 lead to openMain; null events and all other types are
        // ignored.
        if (event != null && event.type == 5) {
            UCoinConfigController.getInstance().openMain(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load comes from onActivityCreated; after that, returning to the fragment
        // refreshes the balance and tasks without showing the loading state.
        if (tasks != null && tasks.size() > 0) {
            requestTasks(false);
        }
    }

    private void requestTasks(boolean showLoading) {
        // When offline, a request with showLoading sets a different loading view status, and a
        // request without it does nothing.
        if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
            if (showLoading) {
                loadingView.setStatus(111101);
            }
            // showLoading is passed on and comes back as event.refresh, where it decides whether
            // an empty result shows the no-task message.
            UCoinDataController.getInstance().fetchTaskList(showLoading);
        } else if (showLoading) {
            loadingView.setStatus(30300001);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinDataController.GetUCoinTaskEvent event) {
        // The loading view is hidden on every result, including refreshes that never showed it.
        loadingView.hide();
        boolean showLoading = event.refresh;
        if (event.taskList != null) {
            UCoinTaskListModel taskListData = event.taskList;
            // The balance is updated whenever a task list arrives, even if it has no tasks.
            balanceText.setText(taskListData.user_currency + "");
            // A null or empty task list leaves the current rows in place, because tasks is only
            // cleared when new tasks arrive.
            if (taskListData.tasks != null && taskListData.tasks.size() > 0) {
                tasks.clear();
                tasks.addAll(taskListData.tasks);
                if (adapter == null) {
                    // The adapter is created on the first non-empty result and reused after that.
                    adapter = new UCoinTaskAdapter(getActivity(), tasks);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (showLoading) {
                // The no-task message is only set for requests that showed loading, so a silent
                // refresh with no data changes nothing on screen.
                loadingView.setContent(20200001, getString(R.string.no_ucoin_task));
            }
        } else if (showLoading) {
            loadingView.setContent(20200001, getString(R.string.no_ucoin_task));
        }
    }


}
