/*
 * Shows the user's avatar, nickname and balance in a list header, the task rows, and a footer that
 * opens the rules page. onCreateView builds the list with its header and footer and sets the row
 * click handler. onActivityCreated then fills the user info and starts the first task load.
 * loadTasks asks UCoinDataController for data, and the answer comes back through the
 * GetUCoinTaskEvent handler. The isRefresh flag passes through that round trip and decides whether
 * the loading view shows its status. The tasks list is shared with the adapter, so it is refilled
 * in place.
 */
package com.oblatia.ucoin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinConfigController;
import com.oblatia.ucoin.app.UCoinDataController;
import com.oblatia.ucoin.app.UCoinJumpDispatcher;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UCoinTaskModel;
import com.oblatia.ucoin.http.API;

import java.util.ArrayList;
import java.util.List;

/**
 * 柚币任务列表页
 */
public class UCoinTaskFragment extends UCoinBaseFragment {
    /** 任务列表 */
    private PullToRefreshListView pullListView;
    /**
     * The inner ListView of pullListView; header, footer, adapter and click handling are all
     * attached here.
     */
    private ListView listView;
    private LoadingView loadingView;

    /** 头像 */
    private RoundedImageView headImage;
    /** 昵称 */
    private TextView nickname;
    /** 余额 */
    private TextView balance;
    /** 单位 */
    private TextView unit;
    /** 背景 */
    private RelativeLayout headBackground;
    /** 适配器 */
    private UCoinTaskAdapter adapter;
    /** 所有可操作的任务 */
    private List<UCoinTaskModel> tasks = new ArrayList<UCoinTaskModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_ucoin_task,
                null);
        initViews(view);
        setItemClickListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUserInfo();
    }

    public void initViews(View root) {
        titleBarCommon.setCustomTitleBar(-1);
        pullListView = (PullToRefreshListView) root.findViewById(R.id.pulllistview);
        pullListView.setPullToRefreshEnabled(false); // 不允许下拉刷新
        listView = pullListView.getRefreshableView();

        loadingView = (LoadingView) root.findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the loading view retries with a visible refresh.
                loadTasks(true);
            }
        });

        // Header
        View headView = getActivity().getLayoutInflater().inflate(R.layout.layout_coin_task_head,
                null);
        headImage = (RoundedImageView) headView.findViewById(R.id.head_id);
        nickname = (TextView) headView.findViewById(R.id.user_id);
        balance = (TextView) headView.findViewById(R.id.my_coin_tv_balance);
        unit = (TextView) headView.findViewById(R.id.my_coin_tv_unit);
        headBackground = (RelativeLayout) headView.findViewById(R.id.rl_head_bg);
        // The header takes list position 0, which the click handler offsets for. It is added
        // before any adapter is set, because the adapter is only created later in the task event
        // handler.
        listView.addHeaderView(headView);

        // Footer(规则说明)
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_coin_list_footer,
                null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the application context with the rule page URL and a fixed title.
                EcoWebViewActivity .enterActivity(getActivity().getApplicationContext(), API.URL_UCOIN_RULE.getUrl(), "柚币规则说明", false, false, false);
            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * 「任务列表」给列表加点击跳转任务详情
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                //0位head
                if (position > 0) {
                    try {
                        // Subtracting 1 undoes the header offset. For example, with 3 tasks,
                        // position 4 gives index 3, which throws and is caught below.
                        UCoinTaskModel model = tasks.get(position - 1);

                        if (null != model) {
                            // Opens the task's own URL with an empty title.
                            EcoWebViewActivity.enterActivity(getActivity().getApplicationContext(), model.url, "", true, false, false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载用户基本信息
     */
    private void loadUserInfo() {
        /**
         * 「基本头像昵称信息」
         */
        ImageLoadParams params = new ImageLoadParams();
        // Requests the avatar at 64dp for both width and height.
        params.height = params.width = DeviceUtils.dp2px(activity, 64.0F);
        UCoinJumpDispatcher.getInstance().dispatchShowImage(getActivity(), headImage, params);
        String nicknameStr = UCoinConfigController.getInstance().getAccountManager().getScreenName();
        // An empty nickname shows a placeholder prompt instead.
        nickname.setText(StringUtils.isEmpty(nicknameStr) ? "还没设置昵称哦~" : nicknameStr);

        // The first load is a visible refresh, so the loading view shows its progress status.
        loadTasks(true);
    }

    /**
     * 「WebView页面相关回调接收」
     */
    public void onEventMainThread(WebViewEvent event) {
        // Only events of type 5 open the detail page; all other events are ignored.
        if (null != event && event.type == 5) {
            UCoinJumpDispatcher.getInstance().dispatchOpenDetail(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只对于已经有任务的时候，重新加载
        if (null != tasks && tasks.size() > 0) {
            loadTasks(false);
        }
    }

    /**
     * 获取任务列表
     * @param isRefresh 是否更新View UI，true 数据加载成功之后更新View UI；false：只拉接口更新数据，但是不重新加载UI
     */
    private void loadTasks(boolean isRefresh) {
        //1.判断网络状态
        boolean isNetConnect = NetWorkStatusUtil.isConnected(getActivity());

        // With no network, a silent reload does nothing and keeps the current data.
        if (isNetConnect) {
            if (isRefresh) {
                loadingView.setStatus(111101);
            }
            // The isRefresh flag is sent with the request and returns as event.isRefresh.
            UCoinDataController.getInstance().loadTaskList(isRefresh);
        } else {
            if (isRefresh) {
                loadingView.setStatus(30300001);
            }
        }
    }

    /**
     * 回调：获取「柚币任务列表」
     */
    public void onEventMainThread(UCoinDataController.GetUCoinTaskEvent event) {
        // Hidden first, so a later showStatus call decides what the loading view finally shows.
        loadingView.hide();
        boolean isRefresh = event.isRefresh;
        // A null taskList means the load failed; on a silent reload the existing rows stay.
        if (event.taskList == null) {
            // 加载网络数据失败
            if (isRefresh) {
                // 给用户一个空任务的统一视图，任务列表为空
                loadingView.showStatus(20200001, getString(R.string.no_ucoin_task));
            }
        } else {
            UCoinTaskListModel taskListModel = event.taskList;
            //1. 余额 和 任务列表
            balance.setText("" + taskListModel.user_currency);
            if (taskListModel.tasks != null && taskListModel.tasks.size() > 0) {
                // The list is refilled in place because the adapter holds this same object;
                // assigning a new list would leave the adapter showing the old one.
                tasks.clear();
                tasks.addAll(taskListModel.tasks);

                // The adapter is created on the first non-empty result and only notified after
                // that.
                if (null == adapter) {
                    adapter = new UCoinTaskAdapter(getActivity(), tasks);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty result on a silent reload leaves the previous tasks shown, because
                // tasks is not cleared on this path.
                if (isRefresh) {
                    loadingView.showStatus(20200001, getString(R.string.no_ucoin_task));
                }
            }
        }
    }
}
