/*
 * Newest-topics tab. It starts with an empty list, pages results through loadNewestTopics, and
 * opens a topic's detail page with analytics when a row is tapped. Setup sends no request; rows
 * arrive only after reloadData, refreshData or onPullRefresh runs. Each request carries requestId,
 * and onEventMainThread drops results for other ids, sending pull-refresh results to
 * handleRefreshResult and successful page results to handleLoadMoreResult. Next-page requests are
 * keyed by the page counter, the id of the last row and the enterTime of the last page result.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.hottopic.adapter.HotestListAdapter;
import com.velmefen.seeyou.ui.activity.community.hottopic.event.EventForNewestFragment;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopic;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicHttpParams;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewestFragment extends HotTopicContentFragment {
    protected int requestId;
    HotestListAdapter adapter = null;
    /**
     * Never null: the refresh paths clear and refill this same list, which the adapter holds from
     * initList on.
     */
    private List<HotTopic> topics = new ArrayList<HotTopic>();
    private boolean hasNextPage;
    private int page = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
        // Assigned after initList; results are matched against this fragment's hashCode.
        requestId = hashCode();
    }

    private void initList() {
        adapter = new HotestListAdapter(activity, ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater(), topics, listView, false,topicId, topicTitle,enterFromFirstPage);
        adapter.setOnGetViewCallback(new HotestListAdapter.OnGetViewCallback() {
            @Override
            public void onItemViewReady(int position, View convertView) {
                if (loading || destroyed) return;
                if (adapter == null) return;
                // 接近列表末尾时预加载下一页
                if (position < adapter.getCount() - 1 - loadMoreThreshold) {
                    return;
                }
                requestLoadMore();
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the RefreshView header added in initViews: a tap on position 1
                // opens the first topic, and taps on the header or footers are ignored.
                int index = position - 1;
                if (index >= topics.size() || index < 0) return;
                HotTopic topic = topics.get(index);
                TopicDetailActivity.enterActivity(activity, topic.id);
                trackTopicClick(topic, position);
            }
        });
    }

    /**
     * Logs a click with the newest source, then /bi_information with floor, redirect_url and
     * entrance for entry sources 1 and 2, or a /bi_topical event carrying only source 3 for every
     * other source.
     */
    private void trackTopicClick(HotTopic topic,int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("来源", "最新");
        AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "ryht-ht", map);

        if (enterFromFirstPage==1||enterFromFirstPage==2){
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("action",2);
            map1.put("floor", position);
            map1.put("redirect_url",topic.redirect_url);
            map1.put("entrance", enterFromFirstPage);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information",map1);
        }else{
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("source", 3);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_topical",map1);
        }
    }


    /**
     * Clears the rows and asks for page 1 as a non-pull request, so the result goes through
     * handleLoadMoreResult; the loading flag is neither checked nor set.
     */
    @Override
    public void reloadData() {
        topics.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            showLoadingState(LoadingState.LOADING_NEW_DATA);
            HotTopicHttpParams params = new HotTopicHttpParams();
            params.page = 1;
            params.topicId = topicId;
            params.isNewTab = true;
            CommunityController.getInstance().loadNewestTopics(params, false, requestId);
        } else {
            showLoadingState(LoadingState.NO_NETWORK);
        }
    }

    /**
     * Rows stay visible until the result arrives; passing true routes the result to
     * handleRefreshResult.
     */
    @Override
    public void onPullRefresh() {
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            HotTopicHttpParams params = new HotTopicHttpParams();
            page = 1;
            params.page = 1;
            params.topicId = topicId;
            params.isNewTab = true;
            CommunityController.getInstance().loadNewestTopics(params, true, requestId);
        } else {
            showLoadingState(LoadingState.NO_NETWORK);
        }
    }

    /**
     * Same request as reloadData, reached through requestRefresh after the loading flag is set;
     * params.page reads page just after it was reset to 1.
     */
    @Override
    public void refreshData() {
        topics.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            showLoadingState(LoadingState.LOADING_NEW_DATA);
            HotTopicHttpParams params = new HotTopicHttpParams();
            params.page = page;
            params.topicId = topicId;
            params.isNewTab = true;
            CommunityController.getInstance().loadNewestTopics(params, false, requestId);
        } else {
            showLoadingState(LoadingState.NO_NETWORK);
        }
    }

    public void onEventMainThread(EventForNewestFragment event) {
        // Cleared before the checks, so any delivered event of this type ends the pending state.
        loading = false;
        if (event == null || event.data == null)
            return;
        if (requestId != event.requestId)
            return;
        // hasNextPage follows every matching result, but enterTime is taken only in
        // handleLoadMoreResult.
        hasNextPage = event.data.next_page;
        if (event.isPullRefresh) {
            handleRefreshResult(event);
        } else {
            // The pull header is closed with an empty message for every non-pull result, before
            // success is checked; a failed result leaves the rows as they are.
            listView.setRefreshComplete("");
            if (event.success) {
                handleLoadMoreResult(event);
            }
        }
    }

    /**
     * Swaps in the fresh first page and shows the success message on the pull header; enterTime is
     * not updated on this path.
     */
    private void handleRefreshResult(EventForNewestFragment event) {
        if (event.data == null || event.data.topic_list == null)
            return;
        topics.clear();
        topics.addAll(event.data.topic_list);
        adapter.notifyDataSetChanged();
        listView.setRefreshComplete("刷新成功");
    }

    private void handleLoadMoreResult(EventForNewestFragment event) {
        if (event.data == null || event.data.topic_list == null) {
            showLoadingState(LoadingState.NO_DATA);
            return;
        }
        // Stored before the rows change, for use by the next page request.
        enterTime = event.data.enter_time;
        LogUtils.debug("====enter_time=" + enterTime);
        if (!event.isAppend) { // 不是追加
            topics.clear();
            topics.addAll(event.data.topic_list);
            adapter.notifyDataSetChanged();
            if (event.data.topic_list.size() == 0)
                showLoadingState(LoadingState.NO_DATA);
            else {
                if (event.data.next_page)
                    showLoadingState(LoadingState.LOADING_COMPLETE);
                else
                    showLoadingState(LoadingState.FOOTER_COMPLETE);
            }
        } else { // 是追加
            // Appended results always show the end-of-list footer; hasNextPage still lets later
            // scrolls ask for more.
            if (event.data.topic_list.size() != 0) {
                topics.addAll(event.data.topic_list);
                adapter.notifyDataSetChanged();
            }
            showLoadingState(LoadingState.FOOTER_COMPLETE);
        }
    }

    @Override
    public void loadMoreData() {
        // Without a next page, only the end-of-list footer shows and no request is sent.
        if (topics == null || !hasNextPage) { // 列表不存在或者没有更多数据了
            showLoadingState(LoadingState.FOOTER_COMPLETE);
            return;
        }
        showLoadingState(LoadingState.LOADING_MORE);
        int len = topics.size();
        // The request names the id of the current last row as max_tid: if the last of 20 rows has
        // id 512, max_tid is 512 and page moves from 1 to 2.
        page = page + 1;
        int max_tid = topics.get(len - 1).id;

        HotTopicHttpParams params = new HotTopicHttpParams();
        params.page = page;
        params.topicId = topicId;
        params.max_tid = max_tid;
        params.enterTime = enterTime;
        params.isNewTab = true;
        CommunityController.getInstance().loadNewestTopics(params, false, requestId);
    }

    @Override
    public void onDestroy() {
        // super runs first, so destroyed is already true when the adapter's logged topics are
        // cleared.
        super.onDestroy();
        if (adapter != null)
            adapter.clearLoggedTopics();
    }

    /**
     * Compares two request ids; the event handler compares them directly without calling it.
     */
    public boolean isSame(int requestId, int eventRequestId) {
        return requestId == eventRequestId;
    }
}
