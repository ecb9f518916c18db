/*
 * Hottest-topics tab. It starts from the topic list returned by CommunityController, pages further
 * results through loadHotestTopics, and opens a topic's detail page with analytics when a row is
 * tapped. Requests go out from refreshData, reloadData, onPullRefresh and loadMoreData, each
 * tagged with requestId. Results come back through onEventMainThread, which drops events for other
 * ids and sends pull-refresh results and page results to separate handlers. The page counter,
 * hasNextPage and enterTime carry the paging state from one result to the next page request.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.hottopic.adapter.HotestListAdapter;
import com.velmefen.seeyou.ui.activity.community.hottopic.event.EventForHotFragment;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopic;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicHttpParams;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.List;

public class HotestFragment extends HotTopicContentFragment {
    /**
     * Set to this fragment's hashCode after initList, so results for another instance of the tab
     * are ignored.
     */
    protected int requestId;
    HotestListAdapter adapter = null;
    private List<HotTopic> topics = null;
    private boolean hasNextPage;
    /**
     * Last page requested; reset to 1 by each refresh path and raised just before a next-page
     * request.
     */
    private int page = 1;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
        requestId = hashCode();
    }

    private void initList() {
        // The returned list object becomes the adapter's backing list, so clear and addAll below
        // change that same object. When it is null or empty, the NO_DATA view shows and no request
        // is made here.
        topics = CommunityController.getInstance().getHotTopics();
        if (topics != null && topics.size() > 0) {//有预缓存
            enterTime = CommunityController.getInstance().getEnterTime();
            hasNextPage = CommunityController.getInstance().hasNextPage();
            LogUtils.debug("====enter=" + enterTime);
            // LOADING_COMPLETE leaves the footer hidden, while FOOTER_COMPLETE shows the
            // end-of-list footer right away.
            if (hasNextPage)
                showLoadingState(LoadingState.LOADING_COMPLETE);
            else
                showLoadingState(LoadingState.FOOTER_COMPLETE);
        } else {
            showLoadingState(LoadingState.NO_DATA);
        }
        adapter = new HotestListAdapter(activity, ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater(), topics, listView, true, topicId, topicTitle,enterFromFirstPage);
        adapter.setOnGetViewCallback(new HotestListAdapter.OnGetViewCallback() {
            @Override
            public void onItemViewReady(int position, View convertView) {
                // Skips while a page request is pending or after onDestroy.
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
                // List positions count the refresh header, so with one header a tap on position 3
                // opens topics.get(2); taps on the header and footers fall outside 0..size-1 and
                // are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= topics.size() || index < 0) return;
                HotTopic topic = topics.get(index);
                TopicDetailActivity.enterActivity(activity, topic.id);
                trackTopicClick(topic, position);
            }
        });
    }

    /**
     * Sends a click event with the hottest source, then one of two BI events. Entry sources 1 and
     * 2 log /bi_information with the raw list position (header included) as floor and the topic's
     * redirect_url. Every other source logs /bi_topical with this page's topicId and the clicked
     * topic's id.
     */
    private void trackTopicClick(HotTopic topic,int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("来源", "最热");
        AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "ryht-ht", map);

        if (enterFromFirstPage==1||enterFromFirstPage==2){
            LogUtils.debug("====from first page");
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("action",2);
            map1.put("floor", position);
            map1.put("redirect_url",topic.redirect_url);
            map1.put("entrance", enterFromFirstPage);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", map1);
        }else{
            LogUtils.debug("====from other page");
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("card_id", null);
            map1.put("source", 3);
            map1.put("topical_id",topicId);
            map1.put("topic_id", topic.id);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_topical", map1);
        }
    }

    /**
     * Clears the rows at once, then asks for page 1 with the pull-refresh flag false, so the
     * result goes through handleLoadMoreResult. Reached through requestRefresh, which has set
     * loading; without a network, NO_NETWORK clears it again.
     */
    @Override
    public void refreshData() {
        topics.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            showLoadingState(LoadingState.LOADING_NEW_DATA);
            HotTopicHttpParams params = new HotTopicHttpParams();
            params.page = 1;
            params.topicId = topicId;
            params.isNewTab = false;
            CommunityController.getInstance().loadHotestTopics(params, false, requestId);
        } else {
            showLoadingState(LoadingState.NO_NETWORK);
        }
    }

    /**
     * Same steps as refreshData, but called directly, so the loading flag is neither checked nor
     * set.
     */
    @Override
    public void reloadData() {
        topics.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            showLoadingState(LoadingState.LOADING_NEW_DATA);
            HotTopicHttpParams params = new HotTopicHttpParams();
            params.page = 1;
            params.topicId = topicId;
            params.isNewTab = false;
            CommunityController.getInstance().loadHotestTopics(params, false, requestId);
        } else {
            showLoadingState(LoadingState.NO_NETWORK);
        }
    }

    /**
     * Keeps the current rows on screen until the result arrives and passes true as the
     * pull-refresh flag, so handleRefreshResult handles the result; no loading state is shown
     * meanwhile.
     */
    @Override
    public void onPullRefresh() {
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            HotTopicHttpParams params = new HotTopicHttpParams();
            params.page = 1;
            params.topicId = topicId;
            params.isNewTab = false;
            page = 1;
            CommunityController.getInstance().loadHotestTopics(params, true, requestId);
        } else {
            showLoadingState(LoadingState.NO_NETWORK);
        }
    }

    public void onEventMainThread(EventForHotFragment event) {
        // Cleared before any check, so every delivered event of this type ends the pending state,
        // including one for another requestId or one with no data.
        loading = false;
        if (event == null || event.data == null) return;
        if (requestId != event.requestId) return;
        // enterTime and hasNextPage are taken from every matching result, pull refresh included,
        // and feed the next loadMoreData call.
        enterTime = event.data.enter_time;
        hasNextPage = event.data.next_page;
        if (event.isPullRefresh) {
            handleRefreshResult(event);
            return;
        }

        // A failed page result changes nothing on screen here.
        if (event.success) {
            listView.setRefreshComplete("");
            handleLoadMoreResult(event);
        }
    }

    private void handleRefreshResult(EventForHotFragment event) {
        // Replaces all rows with the fresh first page and closes the pull header with a success
        // message; page was already reset to 1 when the request went out.
        if (event.data == null || event.data.topic_list == null) return;
        topics.clear();
        topics.addAll(event.data.topic_list);
        adapter.notifyDataSetChanged();
        listView.setRefreshComplete("刷新成功");
    }

    private void handleLoadMoreResult(EventForHotFragment event) {
        if (event.data == null || event.data.topic_list == null) {
            showLoadingState(LoadingState.NO_DATA);
            return;
        }
        // A non-append result is a first page: it replaces the rows, and an empty one shows the
        // empty view.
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
            // Appended pages always end with the end-of-list footer, whatever next_page says;
            // hasNextPage still decides whether loadMoreData sends another request.
            if (event.data.topic_list.size() != 0) {
                topics.addAll(event.data.topic_list);
                adapter.notifyDataSetChanged();
            }
            showLoadingState(LoadingState.FOOTER_COMPLETE);
        }
    }

    @Override
    public void loadMoreData() {
        // With no list or no further page, only the end-of-list footer shows and no request is
        // sent.
        if (topics == null || !hasNextPage) { // 列表不存在或者没有更多数据了
            showLoadingState(LoadingState.FOOTER_COMPLETE);
            return;
        }
        showLoadingState(LoadingState.LOADING_MORE);
        int len = topics.size();
        // The page goes up before the request, so from page 1 this asks for page 2 with the
        // enterTime from the last result.
        page = page + 1;
        HotTopicHttpParams params = new HotTopicHttpParams();
        params.page = page;
        params.topicId = topicId;
        params.enterTime = enterTime;
        params.isNewTab = false;
        CommunityController.getInstance().loadHotestTopics(params, false, requestId);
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
     * Compares two request ids; onEventMainThread compares directly without calling it.
     */
    public boolean isSame(int requestId, int eventRequestId) {
        return requestId == eventRequestId;
    }
}
