/*
 * Lists overall search results for a keyword, showing forums and optionally topics in a
 * HeaderListView that loads more rows on demand. onCreate reads keyword, blockid and forum_only,
 * sets up the views, then creates the lists and starts the first load. loadResults runs the
 * first-page task, which builds the adapter. The adapter's load-more hook calls loadMore, which
 * runs the next-page task. loadingMore and noMoreData are shared with these tasks and gate further
 * requests.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.SearchStickHeader.HeaderListView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceAsColor"})
public class SearchOverAllActivity extends PeriodBaseActivity {
    String keyword;
    HeaderListView resultList;
    // Is -1 when the intent has no blockid, as with buildKeywordIntent.
    int blockId;
    List<SearchResultModelForum> forumList;
    List<SearchResultModelTopic> topicList;
    SearchOverAllAdapter adapter;
    LoadingView loadingView;
    View footerView;
    boolean loadingMore = false;
    int offset = 0;
    // Set when a next-page response holds no forums and no topics; the load-more hook then stops
    // calling loadMore.
    boolean noMoreData = false;
    // When true, the first-page task skips the topic array.
    boolean forumOnly = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_overall;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        keyword = this.getIntent().getStringExtra("keyword");
        blockId = this.getIntent().getIntExtra("blockid", -1);
        forumOnly = this.getIntent().getBooleanExtra("forum_only", false);
        // initViews must run first, because loadResults and bindRetryClick use loadingView and
        // resultList.
        initViews();

        initLists();
        bindRetryClick();
    }

    protected void onDestroy() {
        super.onDestroy();

        try {
            if (footerView != null) {
                footerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        resultList = (HeaderListView) findViewById(R.id.hlv_result);
        footerView = ViewUtilController.getInstance().createFooterView(getLayoutInflater());
        resultList.getListView().addFooterView(footerView);
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        resultList.scrollTo(0, 0);
        this.initData();
    }

    private void initData() {
        try {
            // Exceptions from initBase are printed, and onCreate carries on.
            initBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLists() {
        this.forumList = new ArrayList();
        this.topicList = new ArrayList();
        this.getTitleBar().setTitle(String.valueOf(keyword));
        this.loadResults(true);
    }

    final void loadResults(boolean showLoading) {
        // The list stays hidden behind the loading status until the first-page task decides what
        // to show.
        if (showLoading) {
            this.loadingView.setStatus(this, 111101);
            this.resultList.setVisibility(View.GONE);
        }

        // showLoading becomes the task's refresh flag, which makes it hide the loading view after
        // a successful parse.
        ThreadUtil.runTask(this, false, "", new SearchOverAllActivity$1(this, showLoading));
    }

    // Offline with no rows shows one status, online with no rows shows another, and any rows make
    // the list visible and hide the loading view, whatever the network state.
    final void updateEmptyState() {
        if (!NetWorkStatusUtil.isNetworkConnected(this.getApplicationContext())) {
            if (this.forumList.size() + this.topicList.size() == 0) {
                this.loadingView.setStatus(this, 30300001);
                this.resultList.setVisibility(View.GONE);
            } else {
                this.resultList.setVisibility(View.VISIBLE);
                this.loadingView.hide();
            }
        } else if (this.forumList.size() + this.topicList.size() == 0) {
            this.loadingView.setStatus(this, 20200001);
            this.resultList.setVisibility(View.GONE);
        } else {
            this.resultList.setVisibility(View.VISIBLE);
            this.loadingView.hide();
        }

    }

    final void loadMore() {
        // The footer is set to LOADING before the busy check, so a call made during a load leaves
        // it LOADING.
        ViewUtilController.getInstance().setFooterState(this.footerView, ViewUtilController.ListViewFooterState.LOADING, "");
        // Counts the rows already held, e.g. 20 forums and 15 topics give offset 35.
        this.offset = this.forumList.size() + this.topicList.size();
        // Keeps two next-page tasks from running at once; the task clears the flag in onFinish.
        if (!this.loadingMore) {
            this.loadingMore = true;
            ThreadUtil.runTask(this, false, "", new SearchOverAllActivity$2(this));
        }
    }

    public static Intent buildIntent(Context context, String keyword, int blockId, boolean forumOnly) {
        Intent intent = new Intent(context, SearchOverAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("blockid", blockId);
        intent.putExtra("forum_only", forumOnly);
        intent.addFlags(268435456);
        return intent;
    }

    public static void start(Context context, String keyword, int blockId, boolean forumOnly) {
        Intent intent = new Intent(context, SearchOverAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("blockid", blockId);
        intent.putExtra("forum_only", forumOnly);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    // Only keyword is set, so onCreate reads blockId as -1 and forumOnly as false.
    public static Intent buildKeywordIntent(Context context, String keyword) {
        Intent intent = new Intent(context, SearchOverAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.addFlags(268435456);
        return intent;
    }

    private void bindRetryClick() {
        // Tapping the loading view, e.g. on an empty or error status, reloads with the loading
        // status.
        loadingView.setOnClickListener(new SearchOverAllActivity$3(this));
    }
}
