/*
 * Runs the circle search home screen: it loads the home data, fills the FAQ and phrase-category
 * lists, shows live suggestions while the user types, and opens
 * SearchCircleResultFragmentActivity. initData asks CommunityController for cached home data,
 * fresh home data or both, and each result comes back through
 * onEventMainThread(SearchCircleHomeEvent). Each edit to searchEdit clears associateList and
 * requests new suggestions, which arrive through onEventMainThread(SearchAssociateEvent).
 * associateList is the same list instance that instantAdapter holds, and faqAdapter is built on
 * sublists of faqKeys and faqIds, so these fields are refilled in place rather than replaced.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchCircleHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.views.ScrollViewExx;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索发现搜索主页
 */
@SuppressLint("ResourceAsColor")
public class SearchCircleActivity extends PeriodBaseActivity implements ScrollViewExx.ScrollViewListener {
    EditText searchEdit;
    TextView searchButton;
    LinearLayout clearLayout;

    private ScrollViewExx scrollView;

    /** 常见问题模块 */
    private TextView faqTitle;// 常见问题标题
    private ListView faqListView;// 常见问题列表
    ListView instantListView;// 实时搜索列表
    private LinearListView phraseListView;// 经期用语汇总分类列表
    LinearLayout informationLayout;
    private RelativeLayout leftLayout;
    private ImageView backImage;
    Context context; // 上下文
    /**
     * Read in initData before any load request, and passed to the controller and the cache manager
     * to choose which FAQ and phrase sets are used.
     */
    int searchType;

    private SearchCirclePhraseAdapter phraseAdapter;// 经期用语分类汇编适配器
    SearchCircleFaqAdapter faqAdapter;// 常见问题适配器
    SearchCircleInstantAdapter instantAdapter;// 实时搜索适配器
    private String currentKeyword; // 当前关键字

    private List<SearchCircleHomeItemBodyModel> homePhrases; // 经期用语实体

    /**
     * Backing list owned by phraseAdapter; showPhraseList clears and refills it so the adapter
     * keeps the same reference.
     */
    private List<SearchCircleHomeItemBodyModel> phraseData;// 经期用语实体类
    /**
     * faqKeys and faqIds are parallel lists: index i of one belongs to index i of the other. Both
     * are reordered together and saved to the FAQ cache.
     */
    List<String> faqKeys; // 常见问题问句文本
    List<Integer> faqIds; // 常见问题对应的问句ID
    /**
     * The same instance is handed to instantAdapter, so clearing or filling it and then notifying
     * the adapter is how the suggestion list changes. It is also sent with every search statistics
     * post.
     */
    List<SearchCircleInstantModel.AssociateModel> associateList;// 实时搜索关联问答列表反馈字段

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the keyboard are requested 250 ms after onResume returns, on each resume.
        // searchEdit is checked again inside the runnable.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (searchEdit != null) {
                    searchEdit.requestFocus();
                    DeviceUtils.showKeyboard(SearchCircleActivity.this, searchEdit);
                }
            }
        }, 250);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the superclass pause runs, so it does not stay open over
        // the next screen.
        DeviceUtils.hideKeyboard(SearchCircleActivity.this);
        super.onPause();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header);// 设置标题栏

        leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
        backImage = (ImageView) findViewById(R.id.imgBack);

        searchEdit = (EditText) findViewById(R.id.editSearch);
        Drawable drawable = getResources().getDrawable(R.drawable.apk_search_icon);
        // setCompoundDrawables draws the icon inside the drawable's own bounds, so without these
        // bounds the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // The keyboard's search key reuses the search button's click logic, and returning
                // true consumes the action. searchButton is found further down, but this listener
                // can only fire after initViews has finished.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    result = true;
                }
                return result;
            }
        });

        // 搜索按钮
        searchButton = (TextView) findViewById(R.id.btnSearch);
        clearLayout = (LinearLayout) findViewById(R.id.linearClose);

        // 主页
        scrollView = (ScrollViewExx) findViewById(R.id.ScrollView1);
        // Scroll callbacks reach onScrollChanged, which hides the keyboard.
        scrollView.setListener(this);

        // 常见问题列表
        faqTitle = (TextView) findViewById(R.id.tvFaq);
        phraseListView = (LinearListView) findViewById(R.id.llType);
        faqListView = (ListView) findViewById(R.id.lv_faq);

        // 输入框联想词列表
        instantListView = (ListView) findViewById(R.id.lv_instant);
        informationLayout = (LinearLayout) findViewById(R.id.ll_information);
        // Must run after every view used in applySkin has been found above.
        applySkin();

    }

    /**
     * 初始化要穿的数据
     */
    private void initData() {
        // Must be set before the loadHomeData calls below, which pass it on.
        searchType = BeanManager.getInstance().getSearchType(getApplicationContext());
        context = getApplicationContext();

        faqKeys = new ArrayList<String>();
        faqIds = new ArrayList<Integer>();
        phraseData = new ArrayList<SearchCircleHomeItemBodyModel>();
        associateList = new ArrayList<SearchCircleInstantModel.AssociateModel>();
        currentKeyword = "";

        // When the cache exists and is valid, only the cached load is made. In the other two
        // branches the cached load is followed by a fresh one, so the home event handler can run
        // twice.
        if (CommunityCacheManager.getInstance().hasSearchHomeCache(getApplicationContext())) {
            if (CommunityCacheManager.getInstance().isSearchHomeCacheValid(context)) {
                loadHomeData(true);
            } else {
                loadHomeData(true);
                loadHomeData(false);
            }
        } else {
            loadHomeData(true);
            loadHomeData(false);
        }

    }

    private void startIdleTask() {
        ThreadUtil.addTask(getApplicationContext(),
                false, "",
                new ThreadUtil.ITasker() {

                    @Override
                    public Object onExecute() {

                        return null;
                    }

                    @Override
                    public void onFinish(Object object) {

                    }
                });
    }

    /**
     * 主页面缓存 加速显示主页面UI 并拉取最新的主页面数据
     */
    private void loadHomeData(boolean isCache) {
        // Nothing is returned here. The result arrives later as a SearchCircleHomeEvent.
        CommunityController.getInstance().loadSearchCircleHome(getApplicationContext(), isCache, searchType);

    }

    /**
     * This can run twice, once for cached data and once for fresh data. The phrase adapter is
     * built only on the first call and only notified after that; the FAQ adapter is built again.
     */
    public void onEventMainThread(SearchCircleHomeEvent event) {
        // Any exception in the handler is only printed, and the views keep whatever state they had
        // reached.
        try {
            if (event.homeModel != null) {
                SearchCircleHomeModel homeModel = event.homeModel;
                SearchCircleHomeItemBodyModel faqConfig = CommunityCacheManager.getInstance().getFaqModel(context, homeModel,
                        searchType);
                // 主页面UI常见问题
                List<String> faqKeys = new ArrayList<String>();
                List<Integer> faqIds = new ArrayList<Integer>();

                if (faqConfig != null) {
                    faqKeys.addAll(faqConfig.keyList);
                    faqIds.addAll(faqConfig.idList);
                }
                // With one key the FAQ views are shown here, but showFaqList hides faqTitle again
                // and uses that key as the input hint instead of a list entry.
                if (faqKeys != null && faqKeys.size() > 0) {
                    faqTitle.setVisibility(View.VISIBLE);
                    faqListView.setVisibility(View.VISIBLE);
                    faqTitle.setText(faqConfig.title);
                    this.showFaqList(faqKeys, faqIds);

                } else {
                    faqTitle.setVisibility(View.GONE);
                    faqListView.setVisibility(View.GONE);
                }

                // 主页面UI经期用语等分类
                List<SearchCircleHomeItemBodyModel> phraseType = CommunityCacheManager.getInstance().getPhraseModels(context,
                        homeModel, searchType);
                // Only null hides the categories. An empty list keeps the view visible and gives
                // it an empty adapter.
                if (phraseType != null) {
                    phraseListView.setVisibility(View.VISIBLE);
                    showPhraseList(phraseType);
                } else {
                    phraseListView.setVisibility(View.GONE);
                }

                // Sends the FAQ ids in server order, before showFaqList moves the last one to the
                // front.
                this.sendSearchStats(faqIds, phraseType); // 统计数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求关联搜索
     */
    final void requestAssociate() {
        // Sends the text as it is now. Suggestions come back through the SearchAssociateEvent
        // handler.
        CommunityController.getInstance().requestSearchAssociate(searchEdit.getText().toString());

    }

    /**
     * Instant search (also known as incremental search, search-as-you-type,
     * type-ahead, auto-complete, and auto-suggest) is a user interface (UI)
     * interaction model in which the search session is flexible and
     * user-exploratory.
     * 
     * @param event
     */
    public void onEventMainThread(SearchAssociateEvent event) {
        try {
            // A response is dropped when the box is empty by the time it arrives, so suggestions
            // cannot reappear after the text has been cleared.
            if (event.result.isSuccess() && event.instantModel != null
                    && !StringUtil.isEmpty(searchEdit.getText().toString())) {
                // 有关联结果时展示关联提示列表，否则隐藏
                if (event.instantModel.associate.size() > 0) {
                    instantListView.setVisibility(View.VISIBLE);
                    showAssociateList(event.instantModel.associate);
                } else {
                    instantListView.setVisibility(View.GONE);
                }
            } else {
                instantListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScrollChanged(ScrollViewExx scrollView, int x, int y, int oldx, int oldy) {
        // Each scroll callback posts its own runnable, which hides the keyboard 100 ms later if
        // the input method is active.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) SearchCircleActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * 各种UI列表的Listener相关绑定
     */
    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button text acts as its mode: afterTextChanged sets search_bt when there is
                // text and search_cancel when the box is empty. Any text other than search_bt
                // closes the screen.
                if (getString(R.string.search_bt).equals(searchButton.getText().toString())) {
                    DeviceUtils.hideKeyboard(SearchCircleActivity.this);

                    if (searchEdit.getText().length() > 0) {// 有输入搜索
                        // When suggestions are showing, the typed text is searched, but the
                        // search_type of the first suggestion picks the result tab.
                        if (instantAdapter != null && associateList != null && associateList.size() > 0) {
                            SearchCircleInstantModel.AssociateModel item = (SearchCircleInstantModel.AssociateModel) instantAdapter
                                    .getItem(0);
                            if (item != null) {
                                SearchCircleResultFragmentActivity.startWithTab(SearchCircleActivity.this, searchEdit
                                        .getText().toString(), item.search_type, 0, 3);
                            } else {
                                SearchCircleResultFragmentActivity.start(SearchCircleActivity.this, searchEdit.getText()
                                        .toString(), 0, 3);
                            }
                        } else {
                            SearchCircleResultFragmentActivity.start(SearchCircleActivity.this, searchEdit.getText()
                                    .toString(), 0, 3);
                        }

                        // The last argument marks where the search came from: 0 for typed text, 1
                        // for the hint, and position + 2 for a tapped suggestion. For example,
                        // tapping the third suggestion (position 2) posts 4.
                        CommunityController.getInstance().postAssociateStatistics(searchEdit.getText().toString(),
                                associateList, 0); // 非常精准问句展示统计

                    } else {// 未输入搜索
                        // With an empty box the hint is searched. showFaqList sets that hint to
                        // the first FAQ key after reordering.
                        SearchCircleResultFragmentActivity.startFromFaq(SearchCircleActivity.this, searchEdit
                                .getHint().toString(), true, 0, 3);

                        CommunityController.getInstance().postAssociateStatistics(searchEdit.getHint().toString(),
                                associateList, 1); // 非常精准问句展示统计

                    }
                } else {
                    finish();
                }
            }
        });

        // 输入框
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Old suggestions are cleared at once so they never stand next to new text while
                // the next request is pending.
                associateList.clear();
                if (instantAdapter != null) {
                    instantAdapter.notifyDataSetChanged();
                }
                // An empty box restores the home information, hides the suggestions and the clear
                // control, and turns the button into cancel.
                if (StringUtil.isEmpty(searchEdit.getText().toString())) {
                    informationLayout.setVisibility(View.VISIBLE);
                    instantListView.setVisibility(View.GONE);
                    clearLayout.setVisibility(View.GONE);
                    searchButton.setText(R.string.search_cancel);
                } else {
                    requestAssociate();
                    informationLayout.setVisibility(View.GONE);
                    instantListView.setVisibility(View.VISIBLE);
                    clearLayout.setVisibility(View.VISIBLE);
                    searchButton.setText(R.string.search_bt);
                }

            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the empty-box state.
                searchEdit.setText("");

            }
        });

        // 实时搜索列表
        instantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchCircleInstantModel.AssociateModel item = (SearchCircleInstantModel.AssociateModel) instantAdapter
                        .getItem(position);
                // Searches the suggestion's title, not the typed text, but still posts the typed
                // text to statistics.
                SearchCircleResultFragmentActivity.startWithTab(SearchCircleActivity.this, item.title,
                        item.search_type, 0, 3);

                CommunityController.getInstance().postAssociateStatistics(searchEdit.getText().toString(),
                        associateList, position + 2); // 非常精准问句展示统计
            }
        });

        // 常见问题listview
        faqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local shadows the field. The FAQ adapter returns the key and id at the same
                // position, which is one past the same index in faqKeys because its sublists start
                // at 1.
                String currentKeyword = (String) faqAdapter.getItem(position);
                int searchId = faqAdapter.getQuestionId(position);
                SearchCircleResultFragmentActivity.startFromFaq(SearchCircleActivity.this, currentKeyword, true,
                        searchId, 1);
                MobclickAgent.onEvent(context, "ss-wt");

                CommunityController.getInstance().postFaqStatistics(1, searchId); // 常见问题搜索结果跳转统计
            }
        });

    }

    /**
     * 设置实时搜索列表
     * 
     * @param list
     */
    private void showAssociateList(List<SearchCircleInstantModel.AssociateModel> list) {
        // A null list is ignored. Copying into associateList keeps the adapter's list reference
        // valid.
        if (list != null) {
            associateList.clear();
            associateList.addAll(list);
            if (instantAdapter != null) {
                instantAdapter.notifyDataSetChanged();
                Helper.setListViewHeightBasedOnChildren(instantListView);
            } else {
                instantAdapter = new SearchCircleInstantAdapter(context, associateList);

                instantListView.setAdapter(instantAdapter);
                // The list height is measured when the adapter is created and again after each
                // notification.
                Helper.setListViewHeightBasedOnChildren(instantListView);

            }
        }

    }

    /**
     * UI 展示服务端拉取的常见问题
     * 
     * @param keys
     * @param ids
     */
    private void showFaqList(List<String> keys, List<Integer> ids) {
        if (keys != null) {
            int size = 1;
            // A single key only becomes the hint. No FAQ adapter is built for it.
            if (keys.size() == size) {
                searchEdit.setHint(keys.get(0));
                faqTitle.setVisibility(View.GONE);
            } else {
                faqTitle.setVisibility(View.VISIBLE);
                if (faqAdapter != null) {
                    // The adapter holds sublists of the old lists, so it is built again.
                    faqAdapter = null;
                    showFaqList(keys, ids);
                } else {
                    // Worked example: keys [A,B,C,D,E,F] become [F,A,B,C,D,E] after the move, so
                    // the hint is F and size is 5, and the list shows A–D. Keys [A,B,C] become
                    // [C,A,B], so size is 3 and the list shows A and B.
                    faqKeys.clear();
                    faqKeys.addAll(keys);
                    faqIds.clear();
                    faqIds.addAll(ids);

                    moveLastFaqToFirst();
                    searchEdit.setHint(faqKeys.get(0));
                    if (faqKeys.size() < 5) {
                        size = faqKeys.size();
                    } else {
                        size = 5;
                    }
                    // 首条作为输入框提示，列表最多展示其后四条
                    faqAdapter = new SearchCircleFaqAdapter(context, faqKeys.subList(1, size), faqIds.subList(1, size));
                    faqListView.setAdapter(faqAdapter);
                    Helper.setListViewHeightBasedOnChildren(faqListView);
                    // Caches the reordered field lists, not the order the server sent.
                    cacheSearchResults();
                }

            }
        }

    }

    /**
     * UI展示服务端获取的经期用语分类汇编
     * 
     * @param phraseType
     */
    private void showPhraseList(List<SearchCircleHomeItemBodyModel> phraseType) {
        // A null list leaves the current categories untouched.
        if (phraseType != null) {
            // An existing adapter is notified after the new phraseType values are copied into
            // phraseData.
            if (phraseAdapter != null) {
                phraseData.clear();
                phraseData.addAll(phraseType);
                phraseAdapter.notifyDataSetChanged();
            } else {
                phraseData.clear();
                phraseData.addAll(phraseType);
                phraseAdapter = new SearchCirclePhraseAdapter(SearchCircleActivity.this, phraseData);
                phraseListView.setAdapter(phraseAdapter);
            }
        }
    }

    /**
     * 把常见问题中的最后一个移到首位
     */
    private void moveLastFaqToFirst() {
        // Expects two non-empty lists of equal length, which is only called here once showFaqList
        // has two or more keys. It rotates both lists right by one position.
        String lastText = faqKeys.remove(faqKeys.size() - 1);
        faqKeys.add(0, lastText);
        int lastId = faqIds.remove(faqIds.size() - 1);
        faqIds.add(0, lastId);
    }

    /**
     * 缓存服务端拉取的数据结果
     */
    private void cacheSearchResults() {
        ThreadUtil.addTask(getApplicationContext(),
                false, "",
                new ThreadUtil.ITasker() {

                    @Override
                    public Object onExecute() {
                        // Reads faqKeys and faqIds when the task executes, so it saves whatever
                        // those fields hold at that moment.
                        CommunityCacheManager.getInstance().saveFaqCache(context, searchType, faqKeys, faqIds);
                        return null;
                    }

                    @Override
                    public void onFinish(Object object) {

                    }
                });

    }

    /**
     * 换肤
     */
    private void applySkin() {
        // Applies the current skin's backgrounds and text colours to the search header and the FAQ
        // title.
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), backImage, R.drawable.back_layout);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), searchEdit, R.drawable.apk_input_whitebg);
        SkinEngine.getInstance().setViewTextColor(getApplicationContext(), searchEdit, R.color.search_edit_white);
        SkinEngine.getInstance().setViewTextColor(getApplicationContext(), searchButton, R.color.top_tab_text_color_nor);
        SkinEngine.getInstance().setViewTextHintColor(getApplicationContext(), searchEdit,
                R.color.white_a_50_percent_transparency);
        SkinEngine.getInstance().setViewTextColor(getApplicationContext(), faqTitle, R.color.black_b);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), faqTitle, R.drawable.apk_all_white);

    }

    /**
     * 构造不同语句的统计
     * 
     * @param faqIds
     * @param phraseType
     */
    private void sendSearchStats(List<Integer> faqIds, List<SearchCircleHomeItemBodyModel> phraseType) {
        // Builds {question_ids, words_ids, func: 1}, where words_ids flattens every phrase model's
        // idList. Example: faqIds [7,9] with idLists [1,2] and [3] give question_ids [7,9] and
        // words_ids [1,2,3].
        JSONObject params = new JSONObject();
        JSONArray questions = new JSONArray();
        JSONArray words = new JSONArray();
        try {
            for (int i = 0; i < faqIds.size(); i++) {
                questions.put(faqIds.get(i));
            }
            for (int i = 0; i < phraseType.size(); i++) {
                List<Integer> ids = phraseType.get(i).idList;
                for (int idIndex : ids) {
                    words.put(idIndex);
                }
            }
            params.put("question_ids", questions);
            params.put("words_ids", words);
            params.put("func", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when building the JSON failed partway, with whatever fields were already put.
        sendRequest(params);
    }

    /**
     * 发送统计请求
     * 
     * @param params
     */
    private void sendRequest(JSONObject params) {
        CommunityController.getInstance().postSearchStatistics(params);

    }
}
