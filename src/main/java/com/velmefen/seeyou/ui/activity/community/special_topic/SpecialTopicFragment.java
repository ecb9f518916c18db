/*
 * Shows the posts of one special topic and category in a pull-to-refresh list, with a loading view
 * for the first load and for empty results. Requests go through CommunityController, and results
 * come back as SpecialTopicsEvent through onEventMainThread. Both the first-page request and the
 * next-page request share the loading flag, which only that handler clears. The fragment reads
 * specialId and catId from its arguments before the first request, and matches incoming events
 * against them. It also removes deleted posts when a TopicDeletedEvent arrives.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SpecialTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.SpecialTopicListAdapter;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 专题主页面，只有帖子列表
 */
public class SpecialTopicFragment extends PeriodBaseFragment {

    private PullToRefreshListView listView;
    private LoadingView loadingView;

    private SpecialTopicListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, so it must be followed by
     * notifyDataSetChanged.
     */
    public List<TopicModel> topics = new ArrayList<TopicModel>();

    private int specialId;// 专题id
    private int catId;// 栏目id
    /**
     * Saved in onAttach and used as the context for the adapter, footer inflation, analytics and
     * starting the detail screen.
     */
    private Activity activity;

    // list footer 部分
    private View footerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    /**
     * True from the moment a request is issued until a matching SpecialTopicsEvent arrives; while
     * true, both requestData and loadNextPage do nothing.
     */
    private boolean loading;

    public SpecialTopicFragment() {
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_special_topic_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are built before loadFirstPage because the request path uses loadingView and the
        // ids read from the arguments.
        initViews();
        loadFirstPage();
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        getRootView().setBackgroundResource(0);
        titleBarCommon.setCustomTitleBar(-1);

        initListView();

        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries the first page with the loading status shown.
                requestData(true);
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments both ids stay 0, and events are matched against those zeros.
            specialId = bundle.getInt("specialId");
            catId = bundle.getInt("catId");
        }
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listView = (PullToRefreshListView) getRootView().findViewById(R.id.pull_list_view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes the first page without showing the full-screen loading status.
                requestData(false);
            }
        });
        // Pull-to-refresh stays off until a non-empty page has arrived.
        listView.setPullToRefreshEnabled(false);
        ListView lv = listView.getRefreshableView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row is part of the list, so its position is past the topics; with 10
                // topics, the footer is at position 10, and 10 > 9 returns.
                if (position > topics.size() - 1) {
                    return;
                }
                TopicModel topic = topics.get(position);
                openTopic(topic);
                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "ckzt", -323, "\u4e13\u9898");
                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "ztlb-ht", -334, "");
            }
        });

        OnListViewScrollListener onScrollListener = new OnListViewScrollListener(activity.getApplicationContext(), new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With no topics there is no cursor to page from, so scrolling never triggers
                // loading.
                if (topics.size() == 0) {
                    return;
                }
                int lastPosition = adapter.getCount() - 1;
                // Loads more only once scrolling stops at the last adapter row or the footer, and
                // only if no request is pending; with 20 items, lastPosition is 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !loading && view.getLastVisiblePosition() >= lastPosition) {
                    ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                    // The paging cursor, an ordinal plus a published date, is derived by
                    // CommunityController from the topics already loaded.
                    int lastOrdinal = CommunityController.getInstance().getFirstOrdinal(topics);
                    String lastPublishedDate = CommunityController.getInstance().getFirstPublishedDate(topics);
                    loadNextPage(lastOrdinal, lastPublishedDate);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }


        }
        );
        onScrollListener.setTag((Object) activity.hashCode());
        lv.setOnScrollListener(onScrollListener);
        footerView = ViewUtilController.getInstance().getListViewFooter(ViewFactory.from(activity).getLayoutInflater());

        ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        lv.addFooterView(footerView);

        adapter = new SpecialTopicListAdapter(activity, topics);
        lv.setAdapter(adapter);
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        requestData(true);
    }

    /**
     * Sets loading before the 300 ms delay, so repeated taps or pulls during the delay are
     * dropped; ordinal 0 and an empty date ask for the first page.
     */
    private void requestData(boolean isShowLoading) {
        if (!loading) {
            loading = true;
            if (isShowLoading) {
                loadingView.setStatus(111101);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommunityController.getInstance().loadSpecialTopicData(specialId, catId, 0, "");
                }
            }, 300);
        }
    }

    public void onEventMainThread(SpecialTopicsEvent event) {
        // Every fragment on the pager receives each event, so results for another topic or
        // category are ignored, and that fragment's loading flag stays untouched.
        if (event.specialId != specialId || event.catId != catId) {
            return;
        }
        loading = false;
        loadingView.hide();
        listView.onRefreshComplete();
        ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        // A failed or empty response keeps the current list; only updateEmptyState reacts when it
        // is empty.
        if (event.result.isSuccess()) {
            if (event.data != null && event.data.list != null && event.data.list.size() > 0) {
                listView.setPullToRefreshEnabled(true);
                // An ordinal of 0 or less means a first-page response, so the list is replaced and
                // the image mode is reset; view_style 1 turns images off. Later pages are
                // appended.
                if (event.ordinal <= 0) {
                    topics.clear();
                    adapter.setShowImages(event.data.view_style == 1 ? false : true);
                }
                topics.addAll(event.data.list);
                adapter.notifyDataSetChanged();
            }
        }
        updateEmptyState();
    }

    /**
     * 更新空数据状态
     */
    private void updateEmptyState() {
        // Only an empty list changes the state: refresh is disabled, the loading view gets one of
        // two statuses depending on network availability, and the footer goes back to NORMAL.
        if (topics.size() == 0) {
            listView.setPullToRefreshEnabled(false);
            if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
            ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage(int page, String lastTime) {
        if (!loading) {
            loading = true;
            CommunityController.getInstance().loadSpecialTopicData(specialId, catId, page, lastTime);
        }
    }


    /**
     * 打开帖子
     */
    private void openTopic(final TopicModel topic) {
        // Any exception from opening the detail screen is printed rather than thrown back into the
        // click handler.
        try {
            enterTopicDetail(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到帖子页
     */
    private void enterTopicDetail(TopicModel model) {
        // The string id is converted with StringUtils.getInt before it is passed on.
        TopicDetailActivity.enterActivity(activity.getApplicationContext(), StringUtils.getInt(model.id));
    }

    /**
     * 帖子被删除时从列表中移除
     */
    public void onEventMainThread(TopicDeletedEvent event) {
        // Removes every post whose string id equals the event's topicId, comparing the two as
        // text.
        boolean isRemove = false;
        Iterator<TopicModel> it = topics.iterator();
        while (it.hasNext()) {
            TopicModel model = it.next();
            if (String.valueOf(event.topicId).equals(model.id)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                it.remove();
                isRemove = true;
            }
        }
        // The adapter can still be null if the event arrives before initListView has run.
        if(isRemove && adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
