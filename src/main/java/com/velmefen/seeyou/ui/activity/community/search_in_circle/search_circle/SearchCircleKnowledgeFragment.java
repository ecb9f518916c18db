/*
 * Shows in-circle search results for one tab as a paged list. It reads the keyword, id and type
 * from the hosting activity's intent and asks CommunityController to search with search type 3.
 * The list is filled when a SearchResultEvent of that type arrives on the main thread. The loading
 * flag, set in loadData and cleared in onEventMainThread, keeps at most one request in flight. The
 * page field records which page that request asked for, so the event handler knows whether to
 * replace or append. Scrolling to the end requests the next page, while pull-to-refresh and
 * tapping the loading view start again from page 1.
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

/**
 * 圈内搜索的知识结果页
 */
public class SearchCircleKnowledgeFragment extends PeriodBaseFragment {
    /** 启动参数 **/
    private int id;
    private int type;
    private String keyword;

    /* 视图 **/
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private LoadingView loadingView;
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView loadMoreText;
    /** 提示 **/
    private TextView tipsText;

    SearchCircleKnowledgeAdapter adapter;

    /** 显示的数据 **/
    private List<SearchResultItemModel> items;
    /**
     * Ids of every received result item, appended in the same order as items. This list is handed
     * to the adapter when it is first created.
     */
    private List<Integer> idList = new ArrayList<>();
    private Context context;
    /**
     * One-based page number of the latest request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    int page = 1;
    /**
     * Loading is true from sending a request until an event of search type 3 arrives. While it is
     * true, loadData does nothing.
     */
    boolean loading;
    /**
     * Updated on every scroll and compared with the adapter count once scrolling stops.
     */
    int lastVisiblePosition;

    /**
     * The arguments bundle stays empty; the launch parameters are read from the activity intent in
     * onCreate.
     */
    public static SearchCircleKnowledgeFragment newInstance() {
        SearchCircleKnowledgeFragment fragment = new SearchCircleKnowledgeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_circle_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used later by the adapter, the skin calls and the network
        // check.
        context = getActivity().getApplicationContext();
        items = new ArrayList<>();

        // If an extra is missing, keyword is null and id and type fall back to 0.
        keyword = getActivity().getIntent().getStringExtra("keyword");
        id = getActivity().getIntent().getIntExtra("id",0);
        type = getActivity().getIntent().getIntExtra("type",0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because showInitialLoading and setListeners both use the views
        // it looks up.
        initViews();
        showInitialLoading();
        setListeners();
    }

    private void initViews() {
        getTitleBar().setCustomTitleBar(-1);
        pullToRefreshListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        initFooter();
        // The footer is added before any adapter is set, which older Android versions require for
        // addFooterView.
        listView.addFooterView(footerView);

        tipsText = (TextView) getRootView().findViewById(R.id.tips);
        tipsText.setText("没有满意答案？\n去" + StringUtil.getCircleName() + "发布【求助】标签话题~");
        applySkin();
    }

    private void initFooter() {
        footerView = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
    }

    /**
     * Every state makes the footer and its text visible. An empty text falls back to that state's
     * default message, NORMAL clears the text, and any exception is caught and printed.
     */
    private void updateFooter(ViewUtilController.ListViewFooterState state, String text){
        try {
            footerView.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);
            if (state == ViewUtilController.ListViewFooterState.NORMAL) {
                loadMoreText.setText("");
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (state == ViewUtilController.ListViewFooterState.LOADING) {
                if(StringUtil.isEmpty(text))
                    loadMoreText.setText("正在加载更多...");
                else
                    loadMoreText.setText(text);
                footerProgress.setVisibility(View.VISIBLE);
            } else if (state == ViewUtilController.ListViewFooterState.COMPLETE) {
                if(StringUtil.isEmpty(text))
                    loadMoreText.setText("没有更多结果啦~");
                else
                    loadMoreText.setText(text);
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (state == ViewUtilController.ListViewFooterState.ERROR) {
                if(StringUtil.isEmpty(text))
                    loadMoreText.setText("加载失败！");
                else
                    loadMoreText.setText(text);
                footerProgress.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 显示初始化的数据 */
    private void showInitialLoading(){
        loadingView.setStatus(getActivity(), 111101);
        pullToRefreshListView.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        loadData(false, false);
    }

    /**
     * When fromPull is true, page and the footer are left as they are. Otherwise, the list is
     * shown only if items already holds data; if not, the loading view is shown instead.
     */
    private void loadData(boolean fromPull, boolean loadmore){
        if(!loading){
            loading = true;
            if(fromPull){
                pullToRefreshListView.i();
                pullToRefreshListView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            }else{
                if(items.size()>0){
                    loadingView.hide();
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                }else{
                    loadingView.setStatus(getActivity(), 111101);
                    pullToRefreshListView.setVisibility(View.INVISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                }
                // A load more from page 2 sends page 3. Any other non-pull load resets page to 1.
                if(loadmore){
                    updateFooter(ViewUtilController.ListViewFooterState.LOADING,"");
                    page++;
                } else {
                    page = 1;
                }
            }
            // The search type argument 3 is the same value that onEventMainThread checks for.
            CommunityController.getInstance().search(getActivity().getApplicationContext(), keyword, 3, page,id,type);
        }
    }

    public void onEventMainThread(SearchResultEvent event) {
        try {
            // Events of any other search type are ignored and leave the loading flag set.
            if (event.searchType == 3){
                loading = false;
                if (event.result != null) {
                    SearchResultModel resultModel = event.result;
                    List<SearchResultItemModel> resultItems = resultModel.docs;
                    // Page 1 replaces the old items and later pages append to them. For example, a
                    // page 2 result with 10 docs grows items by 10.
                    if(page == 1){
                        items.clear();
                    }
                    items.addAll(resultItems);

                    for(SearchResultItemModel i : resultItems){
                        idList.add(i.id);
                    }

                    showResults(resultModel.cust, resultModel.search_key);
                } else if (page > 1) {
                    page--;
                    updateFooter(ViewUtilController.ListViewFooterState.ERROR, "");
                }
                // Runs after both success and failure, so the visible state always matches the
                // current item count.
                updateEmptyState();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 显示结果 **/
    private void showResults(String specialCust, String specialSearchKey){
        // Every successful page sets the footer to COMPLETE with its default text.
        updateFooter(ViewUtilController.ListViewFooterState.COMPLETE,"");
        loadingView.hide();
        pullToRefreshListView.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        // The adapter is built once, on the first result, over the shared items list. Later
        // results change that list and only notify.
        if (adapter == null) {
            adapter = new SearchCircleKnowledgeAdapter(context, items, keyword,idList,specialCust,specialSearchKey);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /** 更新空状态 **/
    private void updateEmptyState(){
        // Four cases apply. Offline with no items shows status 30300001, and online with no items
        // shows a message status. With any items, whatever the network state, the list is shown
        // and the loading view is hidden.
        if(!NetWorkStatusUtil.isNetworkAvailable(context)){
            if (items.size() == 0) {
                loadingView.setStatus(getActivity(), 30300001);
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }else {
            if (items.size() == 0) {
                loadingView.setStatusWithMessage(getActivity(), 20200001, "未找到相关内容\n换个关键词或到" + StringUtil.getCircleName() + "发表话题求助一下吧~");
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }
        pullToRefreshListView.g();
    }

    private void setListeners(){
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false, false);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    page = 1;
                }
                loadData(false, false);
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with lastVisiblePosition equal to
                // the item count. For example, with 20 items, a first visible row of 14 and 7
                // visible rows gives 14 - 1 + 7 = 20, so it loads.
                int mTotalItemCount = adapter.getCount();
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePosition == mTotalItemCount){
                    if (!loading) {
                        loadData(false, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Index of the last visible row, counting every row the list shows.
                lastVisiblePosition = firstVisibleItem - 1 + visibleItemCount;
            }
        });

        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tips text only records an analytics event.
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"ss-zytw");
            }
        });
    }

    private void applySkin(){
        SkinEngine.getInstance().setViewBackground(context, (View) tipsText, R.drawable.apk_all_spreadkuang_tow);
        SkinEngine.getInstance().setTextColor(context, tipsText, R.color.black_b);

    }
}
