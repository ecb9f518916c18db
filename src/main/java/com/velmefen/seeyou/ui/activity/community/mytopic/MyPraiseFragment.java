/*
 * Shows the user's likes as a pull-to-refresh list with automatic paging and a loading or empty
 * state. Every request goes through the community controller's loadMyPraiseData, with an empty id
 * for the first page and the last loaded item's id for the next page. Results come back as
 * GetMyPraiseDataEvent to onEventMainThread, which merges them into praiseList, the same list the
 * adapter renders. When the screen is destroyed, it posts a summary of the first listed like as a
 * PraiseMsgEvent.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.GetMyPraiseDataEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseMsgEvent;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的点赞界面
 */
public class MyPraiseFragment extends PeriodBaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MyPraiseAdapter adapter;
    private LoadingView loadingView;
    private View footerView;
    /**
     * Set while a next-page request is pending and cleared by every result event, success or
     * failure, so repeated scrolls to the end send one request.
     */
    private boolean isLoadingMore = false;
    /**
     * Shared by reference with the adapter; rows change only after this list is modified and
     * notifyDataSetChanged is called.
     */
    private List<MyPraiseModel> praiseList = new ArrayList<MyPraiseModel>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadData();
    }

    @Override
    public void onDestroy() {
        // The summary uses praiseList.get(0); with an empty list, a fixed hint and the current
        // time are sent instead. For example, a first item from user "X" posts "X 赞了你哦！" with that
        // item's created_at.
        PraiseMsgEvent event = new PraiseMsgEvent();

        String lastMsg = "你的回复被点赞后这里有提醒哟";
        String time = CalendarUtil.formatCalendar(Calendar.getInstance());
        if (praiseList.size() > 0) {
            MyPraiseModel model = praiseList.get(0);
            lastMsg = model.user_screen_name + " 赞了你哦！";
            time = model.created_at;
        }
        event.msg = lastMsg;
        event.time = time;
        EventBus.getDefault().post(event);
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitleBar();
        refreshListView = (PullToRefreshListView) getRootView().findViewById(R.id.lv_pull_to_refresh);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh keeps the list visible and re-requests only the first page; the
                // loading view is shown only for full reloads.
                requestData(false);
            }
        });
        listView = refreshListView.getRefreshableView();
        OnListViewScrollListener gestureDetectorListener = new OnListViewScrollListener(getActivity().getApplicationContext(), new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 到底自动加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
                    // The adapter seen by the listener includes the footer row, so the check
                    // passes exactly when the footer is on screen. For example, 10 items plus the
                    // footer give a count of 11, and loading triggers at last visible position 10.
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
        gestureDetectorListener.setTag(getActivity().hashCode());
        listView.setOnScrollListener(gestureDetectorListener);
        // 底部加载更多
        footerView = ListFooterUtil.getInstance().createFooter(ViewFactory.from(getActivity()).getLayoutInflater());
        // The footer is added before setAdapter, so the ListView wraps the adapter with the footer
        // row counted.
        listView.addFooterView(footerView);
        ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");

        adapter = new MyPraiseAdapter(getActivity(), praiseList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$3",
                        this, "onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$3", this,
                            "onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V");
                    return;
                }
                // ListView positions count header rows, so they are subtracted. The range check
                // also drops footer taps, whose position maps to praiseList.size(); with 5 items
                // and no headers, a footer tap gives 5, outside 0..4.
                int real_position = position - listView.getHeaderViewsCount();
                if (real_position >= 0 && real_position <= praiseList.size() - 1) {
                    MyPraiseModel model = praiseList.get(real_position);
                    // Each item carries its own uri, and the tap goes wherever that uri points.
                    QuavolixDilutions.getInstance().navigate(model.uri);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$3", this,
                        "onItemClick", null, "V");
            }
        });
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$4",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$4", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                // Tapping the loading view restarts a full reload with the list hidden.
                reloadData();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$4", this,
                        "onClick", null, "V");
            }
        });
    }

    private void initTitleBar() {
        titleBarCommon.setTitle("赞");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$5",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$5", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                getActivity().finish();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseFragment$5", this,
                        "onClick", null, "V");
            }
        });
    }

    private void reloadData() {
        requestData(true);
    }

    /**
     * A full reload and a pull refresh both request the first page with an empty id; isClear only
     * decides whether the list is hidden behind the loading view meanwhile.
     */
    private void requestData(boolean isClear) {
        if (isClear) {
            refreshListView.setVisibility(View.GONE);
            loadingView.setStatus(111101);
        }
        CommunityController.getInstance().loadMyPraiseData("");
    }

    private void loadMore() {
        // An empty list has no last id to page from, so paging waits until a first page has
        // arrived.
        if (praiseList.size() > 0 && !isLoadingMore) {
            isLoadingMore = true;
            ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.LOADING, "");
            MyPraiseModel model = praiseList.get(praiseList.size() - 1);
            // The last loaded item's _id is sent as the point to continue from.
            CommunityController.getInstance().loadMyPraiseData(model._id);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_my_praise;
    }

    /**
     * Runs for every result, success or failure, so all progress indicators are reset first: the
     * paging flag, the pull refresh spinner, the loading view and the footer.
     */
    public void onEventMainThread(GetMyPraiseDataEvent event) {
        isLoadingMore = false;
        refreshListView.onRefreshComplete();
        loadingView.hide();
        ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "");

        if (event.isSuccess && event.list != null) {
            // A result not flagged as load-more replaces the list; a load-more result is appended
            // after the existing items.
            if (!event.isLoadMore) {
                praiseList.clear();
            }
            praiseList.addAll(event.list);
            adapter.notifyDataSetChanged();
        } else if (praiseList.size() > 0) {
            if (!NetWorkStatusUtils.isConnected(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.network_broken);
            }
        }

        // After any result, an empty list hides the list view and shows either an offline status
        // or the no-likes message, based on connectivity at this moment.
        if (praiseList.size() == 0) {
            refreshListView.setVisibility(View.GONE);
            if (!NetWorkStatusUtils.isConnected(getActivity())) {
                loadingView.setStatus(30300001);
            } else {
                loadingView.setContent(20200001, getString(R.string.no_my_praise_list));
            }
        } else {
            refreshListView.setVisibility(View.VISIBLE);
        }
    }
}
