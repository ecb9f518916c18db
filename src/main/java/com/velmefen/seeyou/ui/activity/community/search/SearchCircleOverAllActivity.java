/*
 * Runs the search landing page of the community section. It shows a search box, hot keywords, hot
 * phrases and search history, and while the user types it shows a list of associate suggestions.
 * onCreate binds the views, asks CommunityController for the home data and wires the listeners.
 * The home data is drawn by the SearchCircleHomeEvent handler, which fills the hint, the FAQ grid,
 * the phrase list and the history grid. Each text change sends an associate request stamped with
 * startTime, and the SearchAssociateEvent handler shows only the reply carrying the latest stamp.
 * Every way of picking a keyword ends in either the global search result page or
 * SearchResultActivity, chosen by AppPlatformUtils.isGlobalSearchEnabled().
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchCircleHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllFaqAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllInstantAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllPhraseAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllTagFlowAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.velmefen.seeyou.ui.activity.community.views.ScrollViewExx;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 搜索圈子总览页面(搜索首页)
 */
public class SearchCircleOverAllActivity extends PeriodBaseActivity implements ScrollViewExx.ScrollViewListener{
    
    /**
     * Holds the application context, set in initData; listeners and adapters use it for toasts,
     * tracking and cache access.
     */
    private Context context;
    
    private ImageView backButton;
    private EditText searchEdit;
    /**
     * The hint the layout gives the box, read before any setHint call; the search button treats an
     * empty box showing this hint as having no keyword.
     */
    private String defaultHint;
    private TextView searchButton;
    private ImageView clearButton;
    private LinearLayout informationLayout;
    private LinearListView phraseListView;
    private ScrollViewExx scrollView;
    private LinearGrid faqGrid;
    /** 一条装载 即时 列表*/
    private ListView instantListView;
    private RelativeLayout faqLayout;
    private BaseAdapter listAdapter;

    /**
     * Set once a hot keyword has been put in the box's hint; while true, clearing the text keeps
     * the search button enabled so the hint itself can be searched.
     */
    private boolean hasKeywordHint = false;
    /**
     * Hot keywords and their ids, kept index-aligned with hintIds; index 0 is the keyword shown as
     * hint and indexes 1 to 4 feed the FAQ grid.
     */
    private List<String> hintKeywords;
    private List<Integer> hintIds;
    
    /**
     * Backing list owned by phraseAdapter; showPhrases replaces its contents rather than the list
     * itself.
     */
    private List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> phraseList;
    /**
     * Backing list of instantAdapter; showAssociateList refills it and the text watcher empties it
     * when the box is cleared.
     */
    private List<SearchCircleInstantModel.AssociateModel> associateList;

    private SearchCircleOverAllPhraseAdapter phraseAdapter;
    private SearchCircleOverAllFaqAdapter faqAdapter;
    private SearchCircleOverAllInstantAdapter instantAdapter;
    /**
     * Set to the page-open time, then reused as the stamp of the latest associate request;
     * requestAssociate only moves it forward.
     */
    private long startTime; 
    private View historyRoot;
    private LinearGrid historyTagFlow;
    private SearchCircleOverAllTagFlowAdapter tagFlowAdapter;
    protected static final String TAG = "SearchCircleOverAllActivity";
    
    private int userIdentify;
    /**
     * True while the search box is empty; associate replies arriving in that state are dropped so
     * the suggestion list stays hidden.
     */
    private boolean searchEmpty;
    private TextView faqTitle;
    
    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }
    
    @Override
    protected void onCreate(Bundle arg0) {
        // Views must exist before initData, which writes to historyRoot and schedules focus on
        // searchEdit, and before initListeners, which attaches listeners to them.
        super.onCreate(arg0);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads stored history on each resume; it does nothing until the first home event has
        // created tagFlowAdapter.
        refreshHistory();
    }
    
    @Override
    protected void onPause() {
        DeviceUtils.hideKeyboard(this);  // 关闭软键盘
        super.onPause();
    }
    
    private void initViews() {
        // The first associate request stamp is later made at least one above this value.
        startTime = System.currentTimeMillis();
        titleBarCommon.setCustomTitleBar(R.layout.layout_community_search_header);
        backButton = (ImageView) this.findViewById(R.id.imgBack);
        searchEdit = (EditText) findViewById(R.id.editSearch);
        // Must run before any showHotKeywords call replaces the hint, or a hot keyword would be
        // taken as the default.
        defaultHint = searchEdit.getHint().toString();
        // The IME search key is routed through searchButton's click listener, so keyboard and
        // button searches pass the same checks.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){    // 搜索按钮
                    // 执行搜索动作
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        searchButton = (TextView) this.findViewById(R.id.btnSearch);
        clearButton = (ImageView) this.findViewById(R.id.linearClose);
        scrollView = (ScrollViewExx) findViewById(R.id.ScrollView1);
        // Every scroll reported by this view posts a delayed keyboard hide, see onScrollChanged.
        scrollView.setListener(this);
        faqTitle = (TextView) findViewById(R.id.tvFaq);
        faqLayout = (RelativeLayout) this.findViewById(R.id.tvFaqLayout);
        phraseListView = (LinearListView) findViewById(R.id.llType);
        phraseListView.setRemoveDivider(true);
        faqGrid = (LinearGrid) findViewById(R.id.lv_faq);
        instantListView = (ListView) findViewById(R.id.lv_instant);
        informationLayout = (LinearLayout) this.findViewById(R.id.ll_information);
        historyRoot = findViewById(R.id.circle_history_root);
        historyTagFlow = (LinearGrid) findViewById(R.id.circle_history_tagflow);
    }
    
    private void initData() {
        // userIdentify is passed to every controller and cache call here, so the data loaded and
        // saved belongs to this identity.
        userIdentify = BeanManager.getInstance().getUserIdentify(getApplicationContext());
        context = getApplicationContext();
        hintKeywords = new ArrayList<String>();
        hintIds = new ArrayList<Integer>();
        phraseList = new ArrayList<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel>();
        associateList = new ArrayList<SearchCircleInstantModel.AssociateModel>();
        // 根据缓存状态加载数据
        if (CommunityCacheManager.getInstance().getSearchCircleHome(getApplicationContext()) != null && CommunityCacheManager.getInstance().isSearchCircleDataValid(context)) {
            loadCommunityData(true, true);
        }else {
            loadCommunityData(true, false);
            loadCommunityData(false, true);
        }
        
        // History starts hidden; refreshHistory shows it only when stored history is non-empty.
        historyRoot.setVisibility(View.GONE);
        
        // The runnable runs about 250 ms later on the thread that created the Handler, where focus
        // is requested and the keyboard shown.
        new Handler().postDelayed(new Runnable() { // 开启软键盘
            
            @Override
            public void run() {
                if (searchEdit != null) { // 俩时延，有可能界面都finish了
                    searchEdit.requestFocus();
                    DeviceUtils.showKeyboard(SearchCircleOverAllActivity.this, searchEdit);  // 打开软键盘
                }
            }
        }, 250);
    }

    // 调用controller，加载数据
    private void loadCommunityData(boolean isCache, boolean reconnect) {
        // The first flag is isCache and the second reconnect, passed unchanged with userIdentify;
        // no result is returned here.
        CommunityController.getInstance().loadSearchCircleHome(getApplicationContext(), isCache, userIdentify, reconnect);
    }

    public void onEventMainThread(SearchCircleHomeEvent event) { // 警告：不要修改方法
        try {
            // A null model leaves every section as it is.
            if(event.homeModel == null){return;}
            SearchCircleHomeModel homeModel = event.homeModel;
            // The keyword block comes from the cache manager for this identity; its keyList and
            // idList are copied into new lists so later edits to the model do not reach keywordL
            // or idL.
            SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel bookKeyWordModel = CommunityCacheManager.getInstance().getCircleTypeItemBody(context, homeModel, userIdentify);
            List<String> keywordL = new ArrayList<String>();
            List<Integer> idL = new ArrayList<Integer>();
            if(bookKeyWordModel != null){
                keywordL.addAll(bookKeyWordModel.keyList);
                idL.addAll(bookKeyWordModel.idList);
            }
            // Example: a keyList of five entries shows the FAQ section and calls showHotKeywords,
            // which hides it again when only one entry exists; an empty list hides title, layout
            // and grid.
            if (keywordL.size() > 0) {
                faqTitle.setVisibility(View.VISIBLE);
                faqLayout.setVisibility(View.VISIBLE);
                faqGrid.setVisibility(View.VISIBLE);
                if (bookKeyWordModel != null) {
                    faqTitle.setText(bookKeyWordModel.title);
                }
                showHotKeywords(keywordL, idL);
            } else {
                faqLayout.setVisibility(View.GONE);
                faqTitle.setVisibility(View.GONE);
                faqGrid.setVisibility(View.GONE);
            }

            // 热门短语
            List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> otherKeywordsModelList = CommunityCacheManager.getInstance().getCircleItemBodies(context, homeModel, userIdentify);
            if (otherKeywordsModelList != null) {
                phraseListView.setVisibility(View.VISIBLE);
                showPhrases(otherKeywordsModelList);
            } else {
                phraseListView.setVisibility(View.GONE);
            }
            // 统计关键词和热门短语的展示
            SearchStatisticsController.getInstance().submitQuestionStatistic(idL, otherKeywordsModelList);
            // The history adapter is rebuilt on every home event, and its existence is what lets
            // refreshHistory do anything.
            tagFlowAdapter = new SearchCircleOverAllTagFlowAdapter(historyTagFlow);
            historyTagFlow.setAdapter(tagFlowAdapter, 0);
            refreshHistory();
        } catch (Exception e) {
            // Any failure while drawing the sections is printed and the rest of the handler is
            // skipped.
            ThrowableExtension.printStackTrace(e);
        }

    }
    
    private void refreshHistory() {
        // Null until the first home event; before that, calls here do nothing.
        if (tagFlowAdapter != null) {
            YouMentEventUtils.getInstance().trackClickEvent(context, "ss-lsjl", -334, null);// 历史记录显示
            String[] searchHistoryArr = CommunityCacheManager.getInstance().getSearchHistory(this);
            // An empty history leaves historyRoot as it is; it is hidden only in onCreate and by
            // the clear button.
            if (searchHistoryArr.length > 0) {
                tagFlowAdapter.setKeywords(searchHistoryArr);
                if (historyRoot.getVisibility() == View.GONE) {
                    historyRoot.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reports the keyword ids and phrases held at the time the user returns to this page.
        SearchStatisticsController.getInstance().submitQuestionStatistic(hintIds, phraseList);  // 统计返回操作
    }
    
    // 请求即时联想词
    private void requestAssociate() {
        // Each request takes a new, increasing startTime, so only the latest keystroke's reply
        // matches it.
        startTime = Math.max(startTime + 1, System.currentTimeMillis());
        // The stamp travels with the request and is compared against event.requestTime when the
        // reply arrives.
        CommunityController.getInstance().requestSearchInstantResult(searchEdit.getText().toString() ,startTime);  // 即时接口
    }
    
    public void onEventMainThread(SearchAssociateEvent event) { // 警告：不要修改方法
        try {
            // Covers replies arriving after the box was emptied; the text watcher has already
            // hidden the list.
            if(searchEmpty){return;}
            // Drops associate results whose requestTime differs from the latest request's
            // startTime, so replies to older input or meant for another search page are ignored.
            if(event.requestTime != startTime){return;}
            // A failed result or a missing model hides the list; a successful one shows it only
            // when the associate list is non-empty.
            if(event.result.isSuccess() && event.instantModel != null){
                if(event.instantModel.associate.size() > 0){
                    instantListView.setVisibility(View.VISIBLE);
                    showAssociateList(event.instantModel.associate);
                }else {
                    instantListView.setVisibility(View.GONE);
                }
            }else {
                instantListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        
    }
    
    @Override
    public void onScrollChanged(ScrollViewExx scrollView, int x, int y, int oldx,
            int oldt) {
        // Each scroll callback posts its own runnable, so a long scroll schedules many 100 ms
        // delayed hides; hiding happens only when the input method is active.
        new Handler().postDelayed(new Runnable() { // 收起软键盘
            
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) SearchCircleOverAllActivity.this. getSystemService(Context.INPUT_METHOD_SERVICE); 
                if(imm != null) {  
                    if(imm.isActive()){  
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);  
                    } 
                } 
            }
        }, 100);
        
    }
    // ******************************************************
    private void initListeners() {
       // 左上角返回键
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the page without searching.
                finish();
            }
        });
        
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button searches only when its text equals the search_bt string; any other
                // text makes it act as cancel and close the page.
                if(getString(R.string.search_bt).equals(searchButton.getText().toString())){   // 搜索
                    SearchConfigModel.Builder builder = SearchConfigModel.newBuilder().keywordId(0).searchType(SearchType.SEARCH_CLICK.value()).fromType(0).associatePosition(0).entrance(1);
                    String keyword = "";
                    String editSearchTextStr = searchEdit.getText().toString();
                    // Typed text wins over the hint. Example: "  " has length 2, trims to empty,
                    // and shows the please-input toast without searching.
                    if(editSearchTextStr.length() > 0){  // 使用输入内容搜索
                         keyword = editSearchTextStr.trim();
                        if(StringUtils.isNullOrEmpty(keyword)){ // 全是空格
                            ToastUtils.showToast(context.getApplicationContext(), R.string.please_input_keywords);
                            return;
                        }
                        // 搜索按钮点击
                        builder.keyword(keyword);
                    }else {                           // 使用提示关键词搜索
                        // With an empty box the hint is searched only when it is a hot keyword set
                        // by showHotKeywords; the layout's own hint or an empty hint shows the
                        // toast.
                        String editSearchHintStr = searchEdit.getHint().toString();
                        if(StringUtils.isNullOrEmpty(editSearchHintStr) || editSearchHintStr.equals(defaultHint)){
                            ToastUtils.showToast(context.getApplicationContext(), R.string.please_input_keywords);
                            return;
                        }
                        keyword = editSearchHintStr;
                        builder.keyword(keyword);
                    }
                    DeviceUtils.hideKeyboard(SearchCircleOverAllActivity.this);// 关闭软键盘
                    // Global search receives only the keyword and the value 2; the builder and its
                    // type fields are used only by SearchResultActivity.
                    if (AppPlatformUtils.isGlobalSearchEnabled()) {
                        ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToGlobalSearchResultActivity(SearchCircleOverAllActivity.this, keyword, 2);
                    } else {
                        SearchResultActivity.enterActivity(getApplicationContext(), builder.build());
                    }
                }else { // 取消
                    finish();
                }
            }
        });

        // 输入框文字变化时
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the landing sections, hides suggestions and clears
                // associateList so a stale list is not shown next time.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) { // 不显示，恢复
                    searchEmpty = true;
                    informationLayout.setVisibility(View.VISIBLE);
                    instantListView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    if(!hasKeywordHint){  // 没有提示关键词
                        searchButton.setEnabled(false);
                    }
                    associateList.clear();
                    if(instantAdapter != null){instantAdapter.notifyDataSetChanged();}
                } else { // 显示
                    // Cleared before the request so the associate handler accepts its reply.
                    searchEmpty = false;
                    // 请求即时联想词
                    requestAssociate();
                    
                    informationLayout.setVisibility(View.GONE); 
                    instantListView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                    
                    
                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        
        
        instantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // Positions index into associateList through instantAdapter.
                SearchCircleInstantModel.AssociateModel model = (SearchCircleInstantModel.AssociateModel)instantAdapter.getItem(position);
                if(AppPlatformUtils.isGlobalSearchEnabled()){
                    // Example: a title "<em>ab</em>c" becomes "abc" for global search; the
                    // SearchResultActivity path passes the title with its tags.
                    String keyword = model.title.replace("<em>","").replace("</em>","");
                    ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToGlobalSearchResultActivity(SearchCircleOverAllActivity.this, keyword, 2);
                }else {
                    // Positions are sent 1-based: the first row (position 0) is sent as 1 for both
                    // associatePosition and position.
                    SearchResultActivity.enterActivity(getApplicationContext(), SearchConfigModel.newBuilder()
                                                                                               .keyword(model.title)
                                                                                               .keywordId(0)
                                                                                               .associatePosition(position+1)
                                                                                               .searchType(SearchType.SEARCH_CLICK_ASSOCIATION.value())
                                                                                               .fromType(0)
                                                                                               .position(position+1)
                                                                                               .entrance(1).build());
                }
            }
        });

        // 常见问题点击事件
        faqGrid.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
            
            @Override
            public void onItemClick(View v, int position) {
                YouMentEventUtils.getInstance().trackClickEvent(context, "ss-ss-djdjdzw", -334, null);
                YouMentEventUtils.getInstance().trackClickEvent(context, "ss-cjwt", -334, null);// 常见问题选择（选择率）
                // Keyword and id come from the same index of faqAdapter, whose lists start at
                // hintKeywords index 1.
                String question = faqAdapter.getKeyword(position);
                int identify = faqAdapter.getKeywordId(position);
                if (AppPlatformUtils.isGlobalSearchEnabled()) {
                    ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToGlobalSearchResultActivity(SearchCircleOverAllActivity.this, question, 2);
                } else {
                    SearchResultActivity.enterActivity(getApplicationContext(),SearchConfigModel.newBuilder().
                            keyword(question).
                            keywordId(identify).
                            searchType(SearchType.SEARCH_COMMON_PROBLEM.value()).
                            fromType(0).
                            associatePosition(0).
                            position(position+1).
                            entrance(1).build());
                }
            }
        });
        
        // 历史记录点击事件
        historyTagFlow.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
            
            @Override
            public void onItemClick(View v, int position) {
                YouMentEventUtils.getInstance().trackClickEvent(context, "ss-djlsjl", -334, null);// 历史记录选择（选择率）
                if(AppPlatformUtils.isGlobalSearchEnabled()){
                    ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToGlobalSearchResultActivity(SearchCircleOverAllActivity.this, tagFlowAdapter.getKeyword(position), 2);
                }else {
                    SearchConfigModel.Builder builder = SearchConfigModel.newBuilder().keywordId(0).searchType(SearchType.SEARCH_CLICK.value()).fromType(0).associatePosition(0).entrance(1);
                    builder.keyword(tagFlowAdapter.getKeyword(position));
                    SearchResultActivity.enterActivity(getApplicationContext(), builder.build());
                }
            }
        });
        
        findViewById(R.id.circle_history_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored history and hides the section; the tag adapter keeps its current
                // keywords until refreshHistory sets new ones.
                CommunityCacheManager.getInstance().clearSearchHistory(SearchCircleOverAllActivity.this);
                historyRoot.setVisibility(View.GONE);
            }
        });
        
    }

    private void showAssociateList(List<SearchCircleInstantModel.AssociateModel> mList) { // 即时
        // A null list leaves the current suggestions shown.
        if (mList == null) {
            return;
        }
        try {
            associateList.clear();
            associateList.addAll(mList);
            // The caller's list is emptied after its items are copied, so the event's associate
            // list is empty afterward.
            mList.clear();
            // The adapter is created once over associateList; later calls only refill that list
            // and notify.
            if(instantAdapter != null){
                instantAdapter.notifyDataSetChanged();
            }else {
                instantAdapter = new SearchCircleOverAllInstantAdapter(context, associateList);
                instantListView.setAdapter(instantAdapter);
            }
            Helper.adjustListViewHeight(instantListView);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }    
    }
    
    
    private void showHotKeywords(List<String> keywordList, final List<Integer> idList) {
        if (keywordList == null) {
            return;
        }
        // In this branch hintKeywords, hintIds and faqAdapter keep their previous contents and no
        // cache save is made.
        if (keywordList.size() == 1) { // 只有一个关键词时仅作为输入框提示
            searchEdit.setHint(keywordList.get(0));
            hasKeywordHint = true;
            searchButton.setEnabled(true);
            faqTitle.setVisibility(View.GONE);
            faqLayout.setVisibility(View.GONE);
            return;
        } else {
            YouMentEventUtils.getInstance().trackClickEvent(this, "ss-djdzw", -334, null);
            faqTitle.setVisibility(View.VISIBLE);
            faqLayout.setVisibility(View.VISIBLE);
        }
        // Every event applies the new keyword lists to hintKeywords and rebuilds the grid adapter.
        hintKeywords.clear();
        hintKeywords.addAll(keywordList);
        hintIds.clear();
        hintIds.addAll(idList);
        
        // Precondition: both lists non-empty; this path is reached only with two or more keywords.
        rotateKeywordsToFront();
        searchEdit.setHint(hintKeywords.get(0));
        hasKeywordHint = true;
        searchButton.setEnabled(true);
        
        // 首个关键词作为输入框提示，其后最多4个显示为常见问题
        int max = hintKeywords.size() < 5 ? hintKeywords.size() : 5;
        // These are views over hintKeywords and hintIds, so the adapter reads those lists; the
        // next event clears them and then builds a new adapter.
        List<String>  subluxKeys = hintKeywords.subList(1, max);
        List<Integer>  subluxIds = hintIds.subList(1, max);
        faqAdapter = new SearchCircleOverAllFaqAdapter(subluxKeys, subluxIds, faqGrid);
        faqGrid.setAdapter(faqAdapter,0);
        // Saves the rotated order, with the hint keyword first.
        saveCacheInBackground();
    }
    // 热门短语 适配器
    private void showPhrases(List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> mList) {
        // A null list leaves the phrase view as it is.
        if (mList == null) {
            return;
        }
        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-rmctj", -334, null);
        // This adapter is built once; later calls copy the new phrase list into it and notify.
        if (phraseAdapter != null) {
            phraseList.clear();
            phraseList.addAll(mList);
            phraseAdapter.notifyDataSetChanged();
        } else {
            phraseList.clear();
            phraseList.addAll(mList);
            phraseAdapter = new SearchCircleOverAllPhraseAdapter(this, phraseList);
            phraseListView.setAdapter(phraseAdapter);
        }
    }
    
    // 把最后一个关键词及其id移到最前
    private void rotateKeywordsToFront() {
        // Moves the last keyword and its id to index 0, keeping both lists aligned. Example: [a,
        // b, c] with ids [1, 2, 3] becomes [c, a, b] and [3, 1, 2].
        String keyword = hintKeywords.remove(hintKeywords.size()-1);
        hintKeywords.add(0, keyword);
        int id = hintIds.remove(hintIds.size()-1);
        hintIds.add(0, id);
    }
    
    private void saveCacheInBackground() {
        // Copies are taken so the background task does not see the next clear and refill of
        // hintKeywords and hintIds.
        final List<String> keywords = new ArrayList<String>(hintKeywords);
        final List<Integer> ids = new ArrayList<Integer>(hintIds);
        // The task's result is ignored; onFinish has nothing to do.
        ThreadUtil.addTask(getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public void onFinish(Object result) {
            }
            
            @Override
            public Object onExcute() {
                // Stores the keywords and ids for this userIdentify.
                CommunityCacheManager.getInstance().saveCircleItemLists(context, userIdentify, keywords, ids);
                return null;
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
