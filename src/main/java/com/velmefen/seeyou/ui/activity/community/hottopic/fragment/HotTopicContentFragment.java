/*
 * Base for the two topic-list tabs. It wires a pull-to-refresh list with a refresh header and a
 * load-more footer, reads the topic id, title and entry source from the arguments, and maps each
 * LoadingState to changes on the loading view and footer. Subclasses supply refreshData,
 * loadMoreData, reloadData and onPullRefresh. requestRefresh and requestLoadMore gate the first
 * two through the shared loading flag, which subclass event handlers clear. onActivityCreated must
 * run before subclass list setup because it is where activity and listView are set.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.hottopic.adapter.HotTopicScrollAbleFragment;
import com.velmefen.seeyou.ui.activity.community.views.PullToMiddleRefreshListView;
import com.velmefen.seeyou.ui.activity.community.views.RefreshView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.sdk.core.LogUtils;

public abstract class HotTopicContentFragment extends HotTopicScrollAbleFragment {
    /**
     * How close to the end of the list a row must be before a subclass asks for the next page:
     * with 20 adapter items the trigger starts at position 20 - 1 - 5 = 14.
     */
    protected static final int loadMoreThreshold = 5;
    /**
     * Allows only one request through requestRefresh or requestLoadMore at a time. It stays true
     * until a subclass event handler sets it back to false, or the no-network state shows (no
     * request went out).
     */
    public boolean loading = false;
    /**
     * Set in onDestroy before super runs, so late list callbacks in subclasses stop asking for
     * more pages.
     */
    public boolean destroyed = false;
    protected PullToMiddleRefreshListView listView;
    protected Activity activity;
    protected View footerView;
    protected LoadingView loadingView;
    public int topicId;
    public String topicTitle;
    /**
     * Entry source read from the arguments, 0 when absent; subclasses use the values 1 and 2 to
     * pick which analytics event a click sends.
     */
    protected int enterFromFirstPage;
    public int tag;
    public RefreshView refreshView;
    public boolean refreshing;
    /**
     * Time value taken from a server result that subclasses send with later page requests.
     */
    public String enterTime;

    /**
     * Picks the tab by tag: 1 gives the hottest list, 0 the newest, and any other value falls back
     * to the hottest list. No arguments are set here, so topicId and topicTitle keep their
     * defaults unless the caller adds a Bundle.
     */
    public static HotTopicContentFragment newInstance(int tag) {
        if (tag == 1) {
            HotestFragment fragment = new HotestFragment();
            return fragment;
        }
        if (tag == 0) {
            NewestFragment fragment = new NewestFragment();
            return fragment;
        }

        return new HotestFragment();
    }

    enum LoadingState {
        LOADING_NEW_DATA, LOADING_MORE, NO_DATA, LOADING_COMPLETE,
        NO_NETWORK, FOOTER_COMPLETE, NETWORK_ERROR
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // Views are built here, so subclasses that call super first can rely on activity, listView
        // and loadingView being set.
        initViews();
    }

    /**
     * Only reached from a tap on the loading view; a call made while a request is pending is
     * dropped.
     */
    private void requestRefresh() {
        if (loading)
            return;
        loading = true;
        refreshData();
    }

    private void initViews() {
        activity = getActivity();
        listView = (PullToMiddleRefreshListView) getRootView()
                .findViewById(R.id.news_home_listview);
        footerView = ListFooterUtil.getInstance().getListViewFooter(ViewFactory.from(activity.getApplicationContext()).getLayoutInflater());
        // The load-more footer is added before any empty-space footer, so it stays the first
        // footer below the rows.
        listView.addFooterView(footerView);
        refreshView = new RefreshView(activity);
        // RefreshView is the only header added here, and the subclasses' click handlers rely on
        // that when turning a list position into a topic index.
        listView.addHeaderView(refreshView);
        listView.setRefreshView(refreshView);
        listView.setOnRefreshListener(new PullToMiddleRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("=====listView pull down");
                onPullRefresh();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // This local tag shadows the field of the same name, which is not set here; style 2
            // adds an extra empty-space footer below the load-more footer.
            int tag = bundle.getInt("style");
            topicId = bundle.getInt("id");
            topicTitle = bundle.getString("title");
            enterFromFirstPage = bundle.getInt("enterFromFirstPage", 0);
            LogUtils.debug("====style=" + tag);
            if (tag == 2) {
                View emptyView = activity.getLayoutInflater().inflate(R.layout.layout_hot_topic_fragment_empty_space, null);
                emptyView.setVisibility(View.VISIBLE);
                listView.addFooterView(emptyView);
            }
        }

        // The footer starts hidden; showLoadingState reveals it only for LOADING_MORE and
        // FOOTER_COMPLETE.
        ListFooterUtil.getInstance().hideListViewFooter(footerView);

        loadingView = (LoadingView) getRootView().findViewById(R.id.news_home_loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the loading view goes through requestRefresh, so the loading flag
                // is set on this path.
                requestRefresh();
            }
        });
    }

    /**
     * Each state touches a fixed set of widgets. LOADING_NEW_DATA shows the updating text and
     * hides the footer, LOADING_MORE clears the loading view and shows a loading footer,
     * FOOTER_COMPLETE shows the end-of-list footer, and NETWORK_ERROR only shows a toast, leaving
     * the flag and footer as they are.
     */
    protected void showLoadingState(LoadingState loadingState) {
        switch (loadingState) {

            case LOADING_NEW_DATA:
                loadingView.setContent(111101, "正在更新内容");
                ListFooterUtil.getInstance().hideListViewFooter(footerView);
                break;

            case LOADING_MORE:
                loadingView.setStatus(0);

                ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.LOADING,
                        "正在加载更多...");
                break;

            case NO_DATA:
                showEmptyView();
                ListFooterUtil.getInstance().hideListViewFooter(footerView);
                break;

            case LOADING_COMPLETE:
                loadingView.setStatus(0);
                break;

            case FOOTER_COMPLETE:
                loadingView.setStatus(0);
                ListFooterUtil.getInstance().updateListViewFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE,
                        "没有更多数据啦~");
                break;

            case NETWORK_ERROR:
                Toast.makeText(activity, "亲，这次请求数据失败了", Toast.LENGTH_SHORT).show();
                break;

            case NO_NETWORK:
                loading = false;
                loadingView.setStatus(30300001);
                ListFooterUtil.getInstance().hideListViewFooter(footerView);
                break;
        }
    }

    /**
     * Used for NO_DATA: sets the empty status and its invitation text on the loading view.
     */
    private void showEmptyView() {
        loadingView.setStatus(20200001);
        loadingView.setContent(activity, 20200001, "暂无话题，快来加入讨论吧~");
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_hot_topic_content_fragment;
    }

    /**
     * Protected so subclass scroll callbacks can call it; the flag keeps a second page request
     * from going out while one is pending.
     */
    protected void requestLoadMore() {
        if (loading)
            return;
        loading = true;
        loadMoreData();
    }

    abstract void refreshData();

    abstract void loadMoreData();

    @Override
    public View getScrollableView() {
        return listView;
    }

    public abstract void reloadData();

    public abstract void onPullRefresh();

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
