/*
 * Shows a paged list of experience search results for the keyword, id and type taken from the
 * hosting activity's intent. load sends a search request through CommunityController and sets a
 * loading flag; the answer arrives as a SearchResultEvent in onEventMainThread, which appends the
 * results, clears the flag and refreshes adapter, footer and empty state. Pull-to-refresh and the
 * loading view restart at page 1, while scrolling to the end of the list asks for the next page.
 * The models and ids lists are shared with the adapter, so they are changed in place and never
 * replaced.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultItemModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.ViewUtilController.ListViewFooterState;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchCircleExperienceFragment extends PeriodBaseFragment{

    /**
     * Parsed result ids, kept in the same order as models and handed to the adapter for click
     * reports.
     */
    private List<Integer> ids = new ArrayList<Integer>();

    private LoadingView loadingView;
    private PullToRefreshListView pullListView;
    private TextView tipsText;
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView loadMoreText;

    private Context appContext;
    private ListView listView;
    SearchCircleExperienceAdapter adapter;
    /**
     * Set when a request is sent and cleared only when a type-2 result event arrives; while it is
     * set, load does nothing.
     */
    boolean loading;
    /**
     * Index of the last visible list row, updated in onScroll and compared with the adapter count
     * when scrolling stops.
     */
    int lastVisible;
    /**
     * 1-based page number of the most recent request.
     */
    int page = 1;

    private String keyword;
    private int searchId;
    private int searchType;
    private List<SearchResultItemModel> models;

    public static SearchCircleExperienceFragment newInstance() {
        SearchCircleExperienceFragment fragment = new SearchCircleExperienceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_circle_question;
    }

    @Override
    public void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);

        appContext = getActivity().getApplicationContext();
        models = new ArrayList<SearchResultItemModel>();

        // Search inputs come from the activity's intent; a missing id or type defaults to 0.
        keyword = getActivity().getIntent().getStringExtra("keyword");
        searchId = getActivity().getIntent().getIntExtra("id", 0);
        searchType = getActivity().getIntent().getIntExtra("type", 0);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before showLoading uses loadingView and pullListView; showLoading
        // also sends the first request, before the listeners are bound.
        initViews();
        showLoading();
        bindListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        getTitleBar().setCustomTitleBar(-1);
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        listView = (ListView) pullListView.getRefreshableView();

        initFooter();
        // The footer is added here, before any adapter is set on the list.
        listView.addFooterView(footerView);
        tipsText = (TextView) getRootView().findViewById(R.id.tips);
        tipsText.setText("没有满意答案？\n去" + StringUtil.getCommunityName() + "发布【求助】标签话题~");

        applySkins();
    }

    private void initFooter() {
        footerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
    }

    private void setFooterState(
            ListViewFooterState state, String s) {
        // Every state makes the footer and its text visible; when StringUtil.isEmpty reports s as
        // empty, each state falls back to its own default message.
        try {
            footerView.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);
            if (state == ListViewFooterState.NORMAL) {
                loadMoreText.setText("");
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (state == ListViewFooterState.LOADING) {
                if (StringUtil.isEmpty(s)) {
                    loadMoreText.setText("正在加载更多...");
                } else {
                    loadMoreText.setText(s);
                }
                footerProgress.setVisibility(View.VISIBLE);
            } else if (state == ListViewFooterState.COMPLETE) {
                if (StringUtil.isEmpty(s)) {
                    loadMoreText.setText("没有更多结果啦~");
                } else {
                    loadMoreText.setText(s);
                }
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (state == ListViewFooterState.ERROR) {
                if (StringUtil.isEmpty(s)) {
                    loadMoreText.setText("加载失败！");
                } else {
                    loadMoreText.setText(s);
                }
                footerProgress.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示正在加载
     */
    private void showLoading() {
        loadingView.showStatus(getActivity(), 111101);
        pullListView.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        load(false, false);

    }

    private void load(boolean isFirst, boolean isLoadMore) {
        // Only one request runs at a time: a call made while loading returns without touching page
        // or the views.
        if (loading) {
            return;
        } else {
            loading = true;
        }
        // isFirst skips the page change entirely; every call in this class passes false.
        if (isFirst) {
            pullListView.i();
            pullListView.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            // If results are already shown, the list stays visible during the request; with none,
            // the loading status takes its place.
            if (models.size() > 0) {
                loadingView.hide();
                pullListView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                loadingView.showStatus(getActivity(), 111101);
                pullListView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            }

            // Load-more moves page forward; any other call restarts from page 1.
            if (isLoadMore) {
                setFooterState(ListViewFooterState.LOADING, "");
                page++;
            } else {
                page = 1;
            }
        }

        // Requests type 2, the same value onEventMainThread filters on; the results come back
        // through the event rather than as a return value.
        CommunityController.getInstance().requestSearch(getActivity().getApplicationContext(), keyword, 2, page, searchId, searchType);
    }


    public void onEventMainThread(SearchResultEvent event) {
        try {
            int entityType = event.type;

            // Events of any other type are ignored here.
            if (entityType == 2) {
                loading = false;
                if (event.result != null) {
                    SearchResultModel systemModel = event.result;
                    List<SearchResultItemModel> items = systemModel.docs;
                    // A page-1 result replaces both lists and later pages append to them, so ids
                    // stays aligned with models.
                    if (page == 1) {
                        models.clear();
                        ids.clear();
                    }

                    models.addAll(items);

                    for (int i = 0; i < items.size(); ++i) {
                        ids.add(Integer.valueOf(items.get(i).id));
                    }

                    showResult(systemModel.cust, systemModel.search_key);
                } else if (page > 1) {
                    page--;
                    setFooterState(ListViewFooterState.ERROR, "");
                }
                // Runs after both success and failure to choose between the list, the offline
                // status and the no-results status.
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResult(String cust, String search_key) {
        setFooterState(ListViewFooterState.COMPLETE, "");
        loadingView.hide();
        pullListView.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);

        // The adapter is made on the first result, with that result's cust and search_key; later
        // results only notify it, and it sees the new rows because it holds the same lists.
        if (adapter == null) {
            adapter = new SearchCircleExperienceAdapter(appContext, models, keyword, ids, cust, search_key);

            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新空视图
     */
    private void updateEmptyState() {
        //网络不通
        if (!NetWorkStatusUtil.isNetworkConnected(appContext)) {
            // With no network, an empty list shows the offline status, while a non-empty list
            // keeps showing the earlier results.
            if (models.size() == 0) {
                loadingView.showStatus(getActivity(), 30300001);
                pullListView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                loadingView.hide();
            }

        } else {
            //无数据
            if (models.size() == 0) {
                loadingView.showStatusWithText(getActivity(), 20200001, "未找到相关内容\n换个关键词或到" + StringUtil.getCommunityName() + "发表话题求助一下吧~");
                pullListView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                loadingView.hide();
            }

        }
        pullListView.g();
    }

    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load(false, false);
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is reset here only when no request is running; load also resets page to 1
                // when idle and returns early otherwise.
                if (!loading) {
                    page = 1;
                }
                load(false, false);
            }
        });

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemCount = adapter.getCount();
                // With 20 results in rows 0 to 19 and the footer at row 20, showing the footer
                // makes lastVisible 20, which matches the count and loads the next page once
                // scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE && lastVisible == itemCount && !loading) {
                    load(false, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // First visible row 12 with 9 rows visible gives 20, the index of the last visible
                // row.
                lastVisible = firstVisibleItem - 1 + visibleItemCount;
            }
        });

        tipsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap on the tips text only records an analytics event.
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "ss-zytw");
            }
        });

    }

    private void applySkins() {
        SkinEngine.getInstance().setBackgroundDrawable(appContext, (View) tipsText, R.drawable.apk_all_spreadkuang_tow);
        SkinEngine.getInstance().setTextColor(appContext, tipsText, R.color.black_b);
    }

}
