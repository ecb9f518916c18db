/*
 * Hosts an in-circle search screen with a text box, a cached search history list, a hot tag grid
 * and a live suggestion list, and hands every search to SearchResultActivity. enter() stores the
 * block id and tags in static fields, then starts the screen with a shared-element transition.
 * Each text change switches between the idle view (history and tags) and the suggestion view,
 * which sends a request tagged with startTime and accepts only the event reply that carries the
 * same tag. Searches from the button, the keyboard key, a history row or a suggestion row each
 * build a SearchConfigModel, and several steps also send keyword statistics events.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllInstantAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleWithinHistoryAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleWithinTagAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈内搜索页
 * 搜索结果交给SearchResultActivity展示
 */
@SuppressLint("ResourceAsColor")
public class SearchCircleWithinActivity extends PeriodBaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so it outlives this instance: enter() sets it before the activity starts, and
     * showHotTags, afterTextChanged and onRestart read it directly rather than from the intent.
     */
    public static List<BlockMarkModel> mTagList;
    /**
     * Written twice, first by enter() and again in initViews from the "BlockId" extra, where a
     * missing extra gives -1.
     */
    public static int mBlockId = -1;// 板块ID
    ListView instantListView;
    private ImageView closeButton;
    /**
     * Tag for suggestion requests: initViews seeds it with the clock, and onEventMainThread drops
     * any reply whose requestTime differs from it.
     */
    private long startTime;
    /**
     * True while the box is empty, so suggestion replies that arrive after the text was cleared
     * are ignored.
     */
    private boolean inputEmpty;
    private ImageView backButton;// 返回

    private EditText searchEditText;
    private TextView searchButton;
    private LinearLayout historyLayout;
    private LinearLayout hotSearchLayout;// 热门搜索父布局

    /**
     * 历史布局
     */
    private ListView historyListView;
    private SearchCircleWithinHistoryAdapter historyAdapter;
    /**
     * 热门搜索
     */
    private GridView tagGridView;// 标签
    private SearchCircleWithinTagAdapter tagAdapter;
    private TextView clearHistoryButton;// 清空历史

    /**
     * 列表关键字联想
     */
    private SearchCircleOverAllInstantAdapter instantAdapter;
    /**
     * Backing list shared with instantAdapter, which is created only once; the list is cleared and
     * refilled in place so the adapter keeps seeing the same instance.
     */
    private List<SearchCircleInstantModel.AssociateModel> associateList = new ArrayList<>();

    // 共享元素过渡名称
    private static final String titleBarTransitionName = "s_title_bar";

    /**
     * Paired with the caller's views in enter(); the shared-element animation needs views in this
     * screen's layout that carry the same transition names.
     */
    private static final String contentTransitionName = "s_content_layout";


    /**
     * The static fields are written before the start because the layout setup reads mTagList from
     * here, not from the intent. The two pairs map the caller's title bar and content views onto
     * this screen's transition names.
     */
    public static void enter(Activity mActivity, int blockId, List<BlockMarkModel> tagList, View titleBarTransition, View contentLayout) {
        mBlockId = blockId;
        mTagList = tagList;

        Intent localIntent = new Intent(mActivity, SearchCircleWithinActivity.class);
        localIntent.putExtra("BlockId", blockId);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Pair<View, String>[] pairs = new Pair[]{Pair.create(titleBarTransition, titleBarTransitionName),
                Pair.create(contentLayout, contentTransitionName)};
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, pairs);
        ActivityCompat.startActivity(mActivity, localIntent, options.toBundle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_in_circle;
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the screen leaves the foreground, including when a
        // result screen opens on top.
        DeviceUtils.hideSoftInput(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and keyboard are requested 250 ms later rather than at once; the null check skips
        // the step if the field was never set.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (searchEditText != null) {
                    searchEditText.requestFocus();
                    DeviceUtils.showSoftInput(SearchCircleWithinActivity.this, searchEditText);
                }

            }
        }, 250L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bUseCustomAnimation and overridePendingTransition(0, 0) are both set before
        // super.onCreate runs, so no default window animation plays alongside the shared-element
        // transition.
        bUseCustomAnimation = true;

        // getSharedElementEnterTransition exists only from API 21, so older devices keep the
        // default duration; newer ones shorten it to 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = getWindow().getSharedElementEnterTransition();
            if (transition != null) {
                transition.setDuration(100L);
            }
        }
        overridePendingTransition(0, 0);


        super.onCreate(savedInstanceState);

        // Order matters: views are looked up first, the sections then fill them, and the
        // suggestion click binding needs instantListView from initViews.
        initViews();

        setupSections();

        bindInstantListClick();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        startTime = System.currentTimeMillis();
        titleBarCommon.setCustomTitleBar(R.layout.layout_search_in_circle_header);
        backButton = (ImageView) findViewById(R.id.imgBack);// 返回按钮

        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hot_search);
        // The title bar's search area shrinks horizontally from 1.2 to 1.0 scale over 200 ms when
        // the screen opens.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleBarCommon.findViewById(R.id.act_search_content_layout), "ScaleX", 1.2f, 1.0f);
        animator.setDuration(200);
        animator.start();
        //搜索相关
        searchEditText = (EditText) findViewById(R.id.editSearch);
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's search key calls performSearch even while searchButton is
                // disabled, so the empty-input branch there can still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        closeButton = (ImageView) findViewById(R.id.linearClose);
        closeButton.setOnClickListener(this);
        // Hidden until the box has text; afterTextChanged toggles it.
        closeButton.setVisibility(View.INVISIBLE);

        historyListView = (ListView) findViewById(R.id.search_lv_history);
        historyListView.setOnItemClickListener(this);

        tagGridView = (GridView) findViewById(R.id.gridview_tags);
        tagGridView.setOnItemClickListener(this);

        clearHistoryButton = (TextView) findViewById(R.id.clear_history);
        clearHistoryButton.setOnClickListener(this);

        // Replaces the value enter() stored with the intent extra.
        mBlockId = getIntent().getIntExtra("BlockId", -1);

        searchEditText.setHint("请输入关键字");
        instantListView = (ListView) findViewById(R.id.lv_instant);
    }

    /**
     * 搜索模块搭建
     */
    private void setupSections() {
        showSearchHistory();// 显示历史记录
        showHotTags();// 显示圈子标签
    }

    private void bindInstantListClick() {
        instantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are reported 1-based: tapping the first suggestion sends position and
                // clickPosition 1. The entrance (2) and searchBy (0) match performSearch.
                SearchCircleInstantModel.AssociateModel associateModel = (SearchCircleInstantModel.AssociateModel) instantAdapter.getItem(position);

                SearchResultActivity.enterActivity(getApplicationContext(),
                        SearchConfigModel.newBuilder()
                                .keyword(associateModel.title)
                                .searchBy(0)
                                .searchType(SearchType.SEARCH_CLICK_ASSOCIATION.value())
                                .blockId(mBlockId)
                                .position(position + 1)
                                .clickPosition(position + 1)
                                .entrance(2)
                                .build());
            }
        });
    }

    /**
     * 添加搜索历史
     */
    private void showSearchHistory() {
        //本地缓存的历史搜索记录
        String[] sHistory = CommunityCacheManager.getInstance().getSearchHistory(getApplicationContext());

        // A null array from the cache hides the section, while any non-null array, even an empty
        // one, shows it. The method is called again after clearing history and after each search
        // to refresh the view.
        if (sHistory == null) {
            historyLayout.setVisibility(View.GONE);//隐藏历史记录
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            reportHistoryKeywords(sHistory);
            // A new adapter is built on every call instead of updating the existing one.
            historyAdapter = new SearchCircleWithinHistoryAdapter(getApplicationContext(), sHistory);
            historyListView.setAdapter(historyAdapter);
            // Helper recomputes the list height only after the adapter is set, so it must follow
            // setAdapter.
            Helper.adjustListViewHeight(historyListView);
        }

    }

    /**
     * Joins the entries with commas, for example ["a","b","c"] becomes "a,b,c", and sends one
     * event with type 1, source 6 and location 5; an empty array sends nothing.
     */
    private void reportHistoryKeywords(String[] sHistory) {
        if (sHistory != null && sHistory.length > 0) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < sHistory.length; i++) {
                buffer.append(sHistory[i]);
                if (i != sHistory.length - 1) {
                    buffer.append(",");
                }
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("keyword", buffer.toString());// 搜索关键字keyword
            map.put("type", 1);// 1－搜索框出现关键字  2－点击搜索
            map.put("source", 6);
            map.put("location", 5);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_searchword", map);
        }
    }

    /**
     * 添加搜索标签
     */
    private void showHotTags() {
        if (mTagList == null || mTagList.size() == 0) {
            hotSearchLayout.setVisibility(View.GONE);//隐藏热门搜索标签布局
        } else {
            hotSearchLayout.setVisibility(View.VISIBLE);
            // The tag adapter also receives mBlockId, which is already updated from the intent at
            // this point.
            tagAdapter = new SearchCircleWithinTagAdapter(getApplicationContext(), mTagList, mBlockId);
            reportTagKeywords();
            tagGridView.setAdapter(tagAdapter);
            Helper.adjustGridViewHeight(getApplicationContext(), tagGridView);
            // submitWordStatistic is called here and again in onRestart, so the tag words are
            // submitted each time the screen returns.
            SearchStatisticsController.getInstance().submitWordStatistic(mTagList);
        }
    }

    /**
     * 统计标签
     */
    private void reportTagKeywords() {
        // Same joining as reportHistoryKeywords but over tag names; location 6 marks tags, while
        // history uses 5.
        if (mTagList == null || mTagList.size() <= 0) return;
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < mTagList.size(); i++) {
            buffer.append(mTagList.get(i).name);
            if (i != mTagList.size() - 1) {
                buffer.append(",");
            }
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", buffer.toString());// 搜索关键字keyword
        map.put("type", 1);// 1－搜索框出现关键字  2－点击搜索
        map.put("source", 6);
        map.put("location", 6);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_searchword", map);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SearchStatisticsController.getInstance().submitWordStatistic(mTagList);
    }

    /**
     * Handles clicks on the search button, clear icon, text box and clear-history label; any
     * exception is printed and the click is dropped.
     */
    public void onClick(View v) {
        try {
            int iId = v.getId();
            if (iId == R.id.btnSearch) {// 搜索按钮
                performSearch();
            } else if (iId == R.id.linearClose) {
                // Emptying the text fires afterTextChanged, which restores the history and tag
                // view.
                searchEditText.setText("");
            } else if (iId == R.id.editSearch) {
                // Tapping the box while it is empty reloads the history section.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) showSearchHistory();
            } else if (iId == R.id.clear_history) {
                CommunityCacheManager.getInstance().clearSearchHistory(getApplicationContext());// 清空历史记录
                // After clearing, the cache's reply decides whether the history section hides.
                showSearchHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void performSearch() {
        // The text is trimmed, so input made only of spaces counts as empty.
        String keyword = searchEditText.getText().toString().trim();
        //搜索内容合法--非空
        if (!TextUtils.isEmpty(keyword)) {
            DeviceUtils.hideSoftInput(this);
            CommunityCacheManager.getInstance().saveSearchHistory(getApplicationContext(), keyword);
            // History is re-read 200 ms later, after the result screen has been launched;
            // showSearchHistory then builds a new adapter anyway.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    String[] sHistory = CommunityCacheManager.getInstance().getSearchHistory(getApplicationContext());
                    if (historyAdapter != null) historyAdapter.setHistory(sHistory);
                    showSearchHistory();
                }
            }, 200L);
            SearchResultActivity.enterActivity(getApplicationContext(), SearchConfigModel.newBuilder()
                    .keyword(keyword)
                    .searchBy(0)
                    .position(0)
                    .searchType(SearchType.SEARCH_CLICK.value())
                    .blockId(mBlockId)
                    .entrance(2)
                    .build());
        }//搜索内容为空提示
        else {
            // On empty input, the screen closes if the button label reads "取消"; otherwise a toast
            // asks for a keyword.
            if (searchButton.getText().equals("取消"))
                finish();
            else
                ToastUtils.show(getApplicationContext(), "请输入关键字搜索");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void afterTextChanged(Editable s) {
        // Reads the box text instead of the passed Editable; both hold the same content here.
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            inputEmpty = true;
            showSearchHistory();
            hotSearchLayout.setVisibility(mTagList == null || mTagList.size() == 0 ? View.GONE : View.VISIBLE);
            instantListView.setVisibility(View.GONE);
            closeButton.setVisibility(View.INVISIBLE);
            // The search button is disabled in the empty state, so only the keyboard key can reach
            // the empty branch of performSearch.
            searchButton.setEnabled(false);
            associateList.clear();
            if (instantAdapter != null) instantAdapter.notifyDataSetChanged();
        } else {
            inputEmpty = false;
            instantListView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            hotSearchLayout.setVisibility(View.GONE);
            searchButton.setEnabled(true);
            historyLayout.setVisibility(View.GONE);
            // Every non-empty change sends a new suggestion request.
            requestAssociate();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.getId() == R.id.search_lv_history) {
                // Only the history list is handled; the position indexes the adapter's history
                // array. Tag grid clicks also reach this method but match no branch.
                String keyword = historyAdapter.history[position];
                searchEditText.setText(keyword);
                // Puts the cursor after the inserted keyword.
                searchEditText.setSelection(keyword.length());
                DeviceUtils.hideSoftInput(this);
                reportSearchClick(keyword);
                // setText has already fired afterTextChanged and a suggestion request; the search
                // itself runs 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        performSearch();
                    }
                }, 100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 2 marks a click search; location 5 matches the history report.
     */
    private void reportSearchClick(String keyword) {
        LogUtils.log("=====bi_searchword postBiClick info=" + keyword);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", keyword);// 搜索关键字keyword
        map.put("type", 2);// 1－搜索框出现关键字  2－点击搜索
        map.put("source", 6);
        map.put("location", 5);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_searchword", map);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void requestAssociate() {
        // Each request takes a new, increasing startTime, so only the response to the latest
        // keystroke on this screen matches the tag.
        startTime = Math.max(startTime + 1, System.currentTimeMillis());
        CommunityController.getInstance().requestSearchInstantResult(searchEditText.getText().toString(), startTime);
    }

    /**
     * Replies are ignored while the box is empty or when the tag doesn't match: if requests go out
     * at 1000 and 1005, a late reply for 1000 is dropped because startTime is now 1005. An empty
     * or failed reply hides the list.
     */
    public void onEventMainThread(SearchAssociateEvent event) {
        try {
            if (inputEmpty) return;
            if (event.requestTime != startTime) return;
            if (event.result.isSuccess() && event.data != null) {
                if (event.data.associate.size() > 0) {
                    instantListView.setVisibility(View.VISIBLE);
                    showAssociateList(event.data.associate);
                } else
                    instantListView.setVisibility(View.GONE);
            } else {
                instantListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list returns early and leaves the previous suggestions on screen.
     */
    private void showAssociateList(List<SearchCircleInstantModel.AssociateModel> list) {
        try {
            if (list == null) return;
            associateList.clear();
            associateList.addAll(list);
            if (instantAdapter != null)
                instantAdapter.notifyDataSetChanged();
            else {
                instantAdapter = new SearchCircleOverAllInstantAdapter(getApplicationContext(), associateList);
                instantListView.setAdapter(instantAdapter);
            }
            // The list height is recomputed after each refill, like the history list.
            Helper.adjustListViewHeight(instantListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close, including the back arrow and the "取消" path, replacing the default
        // exit animation with fade resources.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }
}
