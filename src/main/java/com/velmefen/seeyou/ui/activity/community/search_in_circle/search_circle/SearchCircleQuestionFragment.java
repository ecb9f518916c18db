/*
 * Shows the question results of a keyword search inside a community, read from the hosting
 * activity's intent, with paging and pull-to-refresh. requestData sends a search through
 * CommunityController, and results arrive as SearchResultEvent in onEventMainThread. There they
 * are merged into the results and resultIds lists that the adapter shares, then the loading view,
 * list and footer are updated. A loading flag allows only one request at a time, and page tracks
 * which page the pending or last response belongs to. Views must be set up in initViews before
 * showInitialState and bindListeners, since both use those fields.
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
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchCircleQuestionFragment extends PeriodBaseFragment {
    private Context appContext;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView loadMoreText;
    private LoadingView loadingView;
    SearchCircleQuestionAdapter adapter;
    /**
     * The same instance is passed to the adapter, so it is cleared and appended in place, never
     * replaced.
     */
    private List<SearchResultItemModel> results; //返回的数据

    /**
     * True from when a request is sent until a type-1 result event arrives. While it is set, new
     * requests are dropped.
     */
    boolean loading;
    private TextView tipsView;

    private String keyword;
    /**
     * Read from the intent extra "id", defaulting to 0, and passed to each search request.
     */
    private int topicId;
    private int searchType;

    /**
     * IDs parsed from each result, kept in step with results and shared with the adapter for click
     * reports.
     */
    private List<Integer> resultIds = new ArrayList<>();

    /**
     * One-based page number. It is raised before a load-more request and rolled back if that
     * request returns no result.
     */
    int page = 1;
    /**
     * Index of the last visible list row, updated on each scroll callback and compared with the
     * item count to detect that the footer has been reached.
     */
    int lastVisibleIndex;

    public static SearchCircleQuestionFragment newInstance() {
        SearchCircleQuestionFragment fragment = new SearchCircleQuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SearchCircleQuestionFragment() {
        super();
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_search_circle_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept so that the adapter and skin calls do not hold the
        // activity.
        appContext = getActivity().getApplicationContext();
        results = new ArrayList<>();
        keyword = getActivity().getIntent().getStringExtra("keyword");
        topicId = getActivity().getIntent().getIntExtra("id", 0);
        searchType = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        showInitialState();
        bindListeners();
    }

    private void initViews() {
        getTitleBar().setCustomTitleBar(-1);

        refreshListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        listView = refreshListView.getRefreshableView();

        initFooter();
        // The footer is added before any adapter is set, so it sits at row index
        // adapter.getCount() once data loads.
        listView.addFooterView(footerView);

        tipsView = (TextView) getRootView().findViewById(R.id.tips);
        tipsView.setText("没有满意答案？\n去" + StringUtil.getCommunityName() + "发布【求助】标签话题~");

        applySkin();
    }

    private void initFooter() {
        footerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
    }

    /**
     * Shows the footer in one of four states. An empty loadMoreStr picks the default text for
     * LOADING, COMPLETE and ERROR, while NORMAL always blanks the text. Exceptions are printed and
     * ignored.
     */
    private void updateFooter(ViewUtilController.ListViewFooterState state, String loadMoreStr) {
        try {
            footerView.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);
            if (state == ViewUtilController.ListViewFooterState.NORMAL) {
                loadMoreText.setText("");
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (state == ViewUtilController.ListViewFooterState.LOADING) {
                if (StringUtil.isEmpty(loadMoreStr)) {
                    loadMoreText.setText("正在加载更多...");
                } else {
                    loadMoreText.setText(loadMoreStr);
                }
                footerProgress.setVisibility(View.VISIBLE);
            } else if (state == ViewUtilController.ListViewFooterState.COMPLETE) {
                if (StringUtil.isEmpty(loadMoreStr)) {
                    loadMoreText.setText("没有更多结果啦~");
                } else {
                    loadMoreText.setText(loadMoreStr);
                }
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (state == ViewUtilController.ListViewFooterState.ERROR) {
                if (StringUtil.isEmpty(loadMoreStr)) {
                    loadMoreText.setText("加载失败！");
                } else {
                    loadMoreText.setText(loadMoreStr);
                }
                footerProgress.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading status with the list hidden, then requests page 1.
     */
    private void showInitialState() {
        loadingView.setStatus(getActivity(), 111101);

        refreshListView.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.VISIBLE);

        requestData(false, false);
    }

    /**
     * @param pullToRefresh 下拉刷新
     * @param loadMore      上拉加载更多
     */
    private void requestData(boolean pullToRefresh, boolean loadMore) {
        // Dropping calls while a request is pending prevents duplicate requests and double page
        // increments.
        if (loading) {
            return;
        }
        loading = true;

        // The pull-to-refresh branch leaves page and the footer unchanged.
        if (pullToRefresh) {
            refreshListView.setRefreshing();
            refreshListView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            // When results already exist they stay on screen during the request. Otherwise the
            // full loading status covers the hidden list.
            if (results.size() > 0) {
                loadingView.hide();
                refreshListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setStatus(getActivity(), 111101);
                refreshListView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            }
            // Load-more moves to the next page before sending. Any other request restarts from
            // page 1, which makes the next response clear the old lists.
            if (loadMore) {
                updateFooter(ViewUtilController.ListViewFooterState.LOADING, "");
                page += 1;
            } else {
                page = 1;
            }
        }
        // The second argument, 1, matches the event type that onEventMainThread accepts.
        CommunityController.getInstance().requestSearch(getActivity().getApplicationContext(), keyword, 1, page, topicId, searchType);
    }

    public void onEventMainThread(SearchResultEvent event) {
        try {
            // Only type-1 events are handled. Other search event types are ignored here.
            if (event.type == 1) {
                // loading is cleared before parsing, so a parse exception below still allows the
                // next request.
                loading = false;
                if (event.result != null) {
                    SearchResultModel resultModel = event.result;
                    List<SearchResultItemModel> items = resultModel.docs;

                    // A page-1 response replaces the lists. Later pages append to them.
                    if (page == 1) {
                        results.clear();
                        resultIds.clear();
                    }
                    results.addAll(items);

                    for (SearchResultItemModel model : items) {
                        // Integer.valueOf throws on a non-numeric id. The outer catch then
                        // swallows the error, after the results from this page were already added.
                        resultIds.add(Integer.valueOf(model.id));
                    }

                    bindAdapter(resultModel.cust, resultModel.search_key);
                } else if (page > 1) {
                    page--;
                    updateFooter(ViewUtilController.ListViewFooterState.ERROR, "");
                }

                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * cust and searchKey reach the adapter only when it is first created. Later calls just refresh
     * it, because the adapter holds the same lists.
     */
    private void bindAdapter(String cust, String searchKey) {
        loadingView.hide();
        refreshListView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        // The footer is set to COMPLETE after every successful response.
        updateFooter(ViewUtilController.ListViewFooterState.COMPLETE, "");

        if (adapter == null) {
            adapter = new SearchCircleQuestionAdapter(appContext, results, keyword, resultIds, cust, searchKey);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the screen from network availability and whether results is empty: the no-network
     * status or the "nothing found" message when empty, and the list otherwise. It always ends the
     * pull-to-refresh indicator.
     */
    private void updateEmptyState() {
        if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {
            if (results.size() == 0) {
                loadingView.setStatus(getActivity(), 30300001);
                refreshListView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                refreshListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (results.size() == 0) {
                loadingView.setStatusWithText(getActivity(), 20200001, "未找到相关内容\n换个关键词或到" + StringUtil.getCommunityName() + "发表话题求助一下吧~");
                refreshListView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                refreshListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }
        refreshListView.onRefreshComplete();
    }


    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestData(false, false);
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                // If a request is in flight, page is left alone so that the pending response is
                // still merged against the page it asked for. requestData then returns early.
                if (!loading) {
                    page = 1;
                }
                requestData(false, false);
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Because the footer follows the last item, its row index equals
                // adapter.getCount().
                int itemsLastIndex = adapter.getCount(); //数据集最后一项的索引
                // Loads more only when scrolling stops with the footer visible as the last row.
                // For example, with 20 items, first visible row 12 and 9 visible rows, 12 - 1 + 9
                // = 20, which equals the count.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex) {
                    if (!loading) {
                        requestData(false, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first visible index plus the visible count minus one gives the index of the
                // bottom visible row, counting the footer.
                lastVisibleIndex = firstVisibleItem - 1 + visibleItemCount; //当前可见区域最后一个item的索引
            }
        });

        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tips view only logs an analytics event.
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "ss-zytw");
            }
        });
    }

    private void applySkin() {
        SkinEngine.getInstance().setBackground(appContext, tipsView, R.drawable.apk_all_spreadkuang_tow);
        SkinEngine.getInstance().setTextColor(appContext, tipsView, R.color.black_b);
    }

}
