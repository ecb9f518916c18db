/*
 * Drives the mall search entry screen. It parses the launch arguments into keyword, tab and
 * tracking fields, then builds the title bar, tab strip, history, hot-word, guess-like and market
 * sections, and hands all loading to TabSearchPresenter, which answers through the ITabSearchView
 * update methods. Typing goes through onTextChange to the suggestion list, which hides the idle
 * sections via resetLayoutVisible; they return when the input empties. Every path that starts a
 * search ends in enterSearchResultActivity, which packs the current tab, stay flag, position
 * source and protocol extras into a results URI. Market images and players are cached in maps
 * keyed by URL, tab value and list index, and video watch time is reported in increments measured
 * from each player's previous position.
 */
package com.quavolix.eco.search.ui.tabsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.adapter.HistoryFlowAdapter;
import com.quavolix.eco.search.adapter.HotSearchKeyFlowAdapter;
import com.quavolix.eco.search.adapter.SearchGoodListAdapter;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchGuessItemModel;
import com.quavolix.eco.search.bean.SearchHistoryDo;
import com.quavolix.eco.search.bean.SearchItemModel;
import com.quavolix.eco.search.bean.SearchKeyWordModel;
import com.quavolix.eco.search.event.CloseSearchEvent;
import com.quavolix.eco.search.helper.NewSearchTabLayoutHelper;
import com.quavolix.eco.search.widget.GuideWordsLayout;
import com.quavolix.eco.search.widget.SearchFlowLayout;
import com.quavolix.eco.search.widget.SearchTitleBar;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.quavolix.wukong.analytics.controller.BIController;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoTabSearchVideoView;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ListUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.component.OnVideoStateListener;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ObservableScrollView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabSearchFragment extends EcoBaseFragment implements ITabSearchView, NewSearchTabLayoutHelper.TabValueChangeListener, SearchTitleBar.SearchTitleBarListener {

    /**
     * Checked before a new market player is created. The test is size > 4, so creation is still
     * allowed when the cache holds four entries, and the cache can reach five players.
     */
    private static final int MAX_VIDEO_COUNT = 4;

    private NewSearchTabLayoutHelper mTabLayoutHelper;

    /**
     * Current mall tab value. It can come from the launch arguments (default 3), from mall_type in
     * onNewIntent, from a one-tab response in updateMallTab, or from a tab click. It feeds every
     * statistic, the market cache keys, and the mall entry of the results URI.
     */
    private int mCurrentTabValue;

    /**
     * Created and attached in onCreate. requestSuggestList rebuilds it if it is null; most other
     * callers assume it exists.
     */
    private TabSearchPresenter mSearchPresenter;

    /**
     * 输入关键字
     */
    private String edit_keyword;

    /**
     * Boxed flag forwarded as stay to the results page. It is read from the arguments, where a
     * missing protocol param becomes false via Boolean.valueOf, or from the stay extra of a new
     * intent.
     */
    private Boolean search_stay;

    /**
     * Forwarded as position_source to the results page. getDataFromIntent turns a 0 into 1, and
     * both parsing paths default to 1 when the value is absent or not numeric.
     */
    public int position_source = 1;

    /**
     * 是否是猜你想搜的关键词
     */
    private Boolean isGuessKeyword;

    /**
     * Weak handle on the suggestion list, built in initSuggestList and passed to the presenter
     * with every suggestion request.
     */
    private WeakReference<ListView> listWeakReference;
    private SearchTitleBar mSearchTitleBar;
    /**
     * Backs the suggestion adapter. It is cleared and refilled in place so that the adapter, which
     * is built once with this same list, sees new words after notifyDataSetChanged. Item clicks
     * index into it by row.
     */
    private ArrayList<String> mItemList;
    /**
     * 搜索联想列表
     */
    private ListView mListView;
    private SearchGoodListAdapter mListAdapter;
    /**
     * 系统给出的关键字
     */
    private String mSystemHintKeyword;

    /**
     * 显示关键词
     */
    private String mDisplayWord;
    /**
     * 第一次进来时候 显示关键字
     */
    private String firstDisplayWord;
    /**
     * 第一次进入时候设置的关键字
     */
    private String mFirstKeyWord;

    //历史搜索
    private RelativeLayout mRlHistory;
    private RelativeLayout mRlClearHistory;
    private SearchFlowLayout mFlowLayoutHistory;
    /**
     * History entries shown in the flow layout. updateHistoryFlowLayout may replace it with a view
     * of its first ten entries, and the history click listener reads it by item position.
     */
    private List<SearchHistoryDo> mSearchHistoryDos;

    //热门搜索关键字
    private LinearLayout mLlHotSearchKeyLayout;
    /**
     * Hot-word groups. Each group is rendered as a title plus its own flow layout in
     * updateHotFlowLayoutAdapter.
     */
    private ArrayList<SearchKeyWordModel.HotWordModel> mHotWordModels;

    //猜你想搜的关键词
    private RelativeLayout rlGuessLike;
    private TextView tvGuessStr;
    private RecyclerView rvGuess;
    private TabSearchGuessAdapter searchGuessAdapter;

    private LayoutInflater mLayoutInflater;

    /**
     * Set only when hot words arrived. resetLayoutVisible uses it to decide whether the hot
     * section may be toggled at all.
     */
    private boolean mShowHotLayout;
    /**
     * Set only when history arrived. It gates the history toggle in resetLayoutVisible in the same
     * way that mShowHotLayout gates the hot section.
     */
    private boolean mShowHistoryLayout;

    /**
     * 是否显示猜你想搜
     */
    private boolean guessLikeShow;

    /**
     * Taken from from_result on a new intent. When true, the title bar keyword is overwritten with
     * edit_keyword after the refresh.
     */
    private boolean isFromResult;
    private LinearLayout mGuideContainer;
    private GuideWordsLayout mGuideWordsLayout;
    private View mDivider;

    //底部市场，是否有图片，视频
    private LinearLayout llGuideVideoContent;

    //底部市场，图片
    private Map<String, LoaderImageView> mEcoAliImageViewMap;

    //底部市场，视频
    private Map<String, EcoTabSearchVideoView> mEcoAliVideoViewMap;
    /**
     * Player whose play button was pressed last. switchCurrentVideoView updates it. Tab changes,
     * page quit and play state 5 send its end event.
     */
    private EcoTabSearchVideoView mCurrentVideoView;

    //tablayout的data数据
    private List<MallTabResponse.MallTabBean> tabData;

    /**
     * Extra keys merged first into every results URI. Only datasource is put here, and only when
     * the arguments carry it.
     */
    private Map<String, String> mProtocolExtraMap = new HashMap<>(16);
    /**
     * Maps each hot-word flow layout to its keyword list. It is rebuilt on every hot render so
     * that supplementGa can report the groups again.
     */
    private Map<View, List<SearchKeyWordModel.KeyHotWords>> hotWordMap = new HashMap<>();

    /**
     * findViews must run first, because the title, tab, suggestion and listener setup all use the
     * views it looks up. The hint keyword is read before initTitle so that the title bar gets it
     * at construction. It is the keyword value inside the stored search_default_keyword string.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        mSystemHintKeyword = EcoStringUtils.getValueByKey(EcoSPHepler.getShareInstance().getString4("search_default_keyword"), "keyword");
        findViews(rootView);
        initStatusBarColor();
        initTitle();
        initTabLayout(rootView);
        initSuggestList();
        initListeners();
    }

    @Override
    protected void initData() {
        // Without a network the method shows a toast and returns. In that case neither the
        // guess-like list nor the tabs are requested, and those sections keep their initial layout
        // state.
        super.initData();
        if (!NetWorkStatusUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_error_no_network));
            return;
        }
        //获取热词
        mSearchPresenter.loadGuessLike();
        //获取历史搜索关键词，如果没有则不显示
        mSearchPresenter.loadMallTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attaches the presenter and then parses the arguments. This fills edit_keyword,
        // mDisplayWord and mCurrentTabValue, which initTitle and initTabLayout read later.
        super.onCreate(savedInstanceState);
        mSearchPresenter = new TabSearchPresenter();
        mSearchPresenter.attachView(this);
        getDataFromIntent(getArguments());
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and releases every cached market player. onPageQuit only pauses
        // them and resets their baselines; the release happens here.
        super.onDestroy();
        if (mSearchPresenter != null) {
            mSearchPresenter.detachView();
        }
        if (mEcoAliVideoViewMap != null) {
            for (Map.Entry<String, EcoTabSearchVideoView> entry : mEcoAliVideoViewMap.entrySet()) {
                if (entry != null) {
                    EcoTabSearchVideoView videoView = entry.getValue();
                    if (videoView != null) {
                        videoView.release();
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Re-reads keyword, display word, from_result, stay and position_source from the new
        // intent, reselects the tab, refreshes the title bar, hides the suggestions, restores the
        // idle sections and asks the presenter for fresh data. Unlike getDataFromIntent, it leaves
        // isGuessKeyword, mFirstKeyWord and the protocol extras untouched.
        super.onNewIntent(intent);
        if (intent != null) {
            // The extras are read in order inside one try. If one read throws, the exception is
            // logged, fields read before it keep their new values, and the rest of the refresh
            // still runs.
            try {
                edit_keyword = intent.getStringExtra("keyword");
                mDisplayWord = intent.getStringExtra("display_keyword");
                isFromResult = intent.getBooleanExtra("from_result", false);
                search_stay=intent.getBooleanExtra("stay", false);
                position_source=intent.getIntExtra("position_source",1);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            // Falls back to tab 3 when mall_type is missing or not numeric, and pushes the result
            // to the tab helper in either case.
            setCurrentTabValue(intent);
            if (mSearchTitleBar != null) {
                mSearchTitleBar.reflushData(mDisplayWord, edit_keyword);
                if (isFromResult) {
                    mSearchTitleBar.setKeyword(edit_keyword);
                }
            }
            ViewUtil.setVisible(mListView, false);
            resetLayoutVisible(true);
            if (mSearchPresenter != null) {
                mSearchPresenter.loadInitialData();
            }
        }
    }

    @Override
    protected void onPageQuit() {
        super.onPageQuit();
        // Dropping queued messages cancels a pending delayed focus request, so the title bar is
        // not focused after the page has left.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (mEcoAliImageViewMap != null) {
            // Only the cache map is cleared here. Image views already added stay in
            // llGuideVideoContent until the next updateMarketLayout removes them, and fresh views
            // are built for them then.
            mEcoAliImageViewMap.clear();
        }
        // The final report for the current video is sent first, measured from its last reported
        // position. Every cached player's baseline is reset to 0 afterwards.
        sendVideoEndEvent(mCurrentVideoView, 4);
        if (mEcoAliVideoViewMap != null) {
            for (Map.Entry<String, EcoTabSearchVideoView> entry : mEcoAliVideoViewMap.entrySet()) {
                if (entry != null) {
                    EcoTabSearchVideoView videoView = entry.getValue();
                    if (videoView != null) {
                        videoView.setPreviousPosition(0L);
                        videoView.pageQuit();
                    }
                }
            }
        }
    }

    /**
     * EventBus handler delivered on the main thread. Any non-null CloseSearchEvent finishes the
     * host activity, provided the fragment is still attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSearch(CloseSearchEvent event) {
        if (event != null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public String getPageName() {
        return "searching";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab_search;
    }

    /**
     * With a null bundle no arguments are set. getDataFromIntent then skips all parsing, and the
     * field initialisers stay in effect: tab value 0 and position_source 1.
     */
    public static TabSearchFragment newInstance(Bundle bundle) {
        TabSearchFragment fragment = new TabSearchFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 搜索按钮点击，跳转到 搜索结果页
     */
    @Override
    public void onSearchBtnClicked(String edit_keyword, String typeId) {
        // typeId "7" searches with the keyword captured at first entry and its first display word,
        // and carries the protocol extras. typeId "1" searches the typed text, uses it as both
        // display word and keyword, and sends no extras. Any other id only stores the keyword. The
        // two branches pass different booleans to presenter.search.
        this.edit_keyword = edit_keyword;
        //跳转搜索结果页的时候，向搜索结果页回传用户输入的关键词。
        if (StringUtil.equalsSafe(typeId, "7")) {
            // The action is "guide" when the page was opened with a guess keyword and "search"
            // otherwise. If mFirstKeyWord is empty, enterSearchResultActivity opens nothing, but
            // the statistic and the presenter search still run.
            addSearchResultStatistic(isGuessKeyword ? "guide" : "search", mFirstKeyWord);
            enterSearchResultActivity(getActivity(), firstDisplayWord, mFirstKeyWord, mProtocolExtraMap, typeId);
            mSearchPresenter.search(mFirstKeyWord, false);
        } else if (StringUtil.equalsSafe(typeId, "1")) {
            addSearchResultStatistic("search", edit_keyword);
            // 跳转到结果列表页
            enterSearchResultActivity(getContext(), edit_keyword, edit_keyword, null, typeId);
            mSearchPresenter.search(edit_keyword, true);
        }
    }

    private void addSearchResultStatistic(String action, String keyword) {
        // The keyword entry is left out when the keyword is empty. The position is always reported
        // as 0 for the search button.
        Map<String, Object> params = new HashMap<>();
        if (!StringUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }
        params.put("type", mCurrentTabValue);
        params.put("position", 0);
        NodeEvent.sendActionWithParams(action,params);
    }

    /**
     * 按Back 退出搜索页面
     */
    @Override
    public void onBackClicked() {
        // Runs only while attached. It sends cancel and hides the keyboard before delegating to
        // the activity's back handling.
        if (getActivity() != null) {
            NodeEvent.sendAction("cancel");
            hideKeyboard();
            getActivity().onBackPressed();
        }
    }

    /**
     * 每次输入字符的时候，自动联想
     */
    @Override
    public void onTextChange(String keyword) {
        // The text is stored before branching, so that a suggestion response arriving later
        // compares against the latest input. Clearing the box hides the list and brings the idle
        // sections back without any request.
        edit_keyword = keyword;
        if (StringUtil.isEmptyString(edit_keyword)) {
            mListView.setVisibility(View.GONE);
            // 恢复界面初始状态：显示历史、热搜和引导界面
            resetLayoutVisible(true);
        } else {
            requestSuggestList(keyword);
        }
    }

    /**
     * 页面恢复时弹出软键盘
     */
    @Override
    public void onResume() {
        super.onResume();
        showKeyBoradOnResume();
    }

    public void showKeyBoradOnResume() {
        // Only the first resume focuses the input. The focus is posted 500 ms later through
        // uiHandler, which onPageQuit can cancel, and isFirst then stays false for the life of the
        // fragment.
        if (isFirst) {
            uiHandler.sendEmptyMessageDelayed(MSG_FOCUS_EDITVIEW, 500);
            isFirst = false;
        }
    }

    /**
     * Starts true and is flipped by the first call to showKeyBoradOnResume.
     */
    boolean isFirst = true;

    /**
     * 返回热词列表
     */
    @Override
    public void updateHotWordList(SearchKeyWordModel model) {
        // A null model is ignored and the previous groups stay on screen. Otherwise the list is
        // replaced wholesale and all hot views are rebuilt.
        if (model != null) {
            if (mHotWordModels == null) {
                mHotWordModels = new ArrayList<>();
            } else {
                mHotWordModels.clear();
            }
            mHotWordModels.addAll(model.hot_keyword_group);
            updateHotFlowLayoutAdapter();
        }
    }

    /**
     * 返回 猜你可能想搜的
     */
    @Override
    public void updateGuessLike(SearchGuessItemModel model) {
        // Shown only when the model has at least one item. guessLikeShow is set here and read by
        // initSearchWordStyle and updateHotFlowLayoutAdapter on their next run. Layouts that are
        // already rendered keep their line limits until they are rebuilt.
        if (model != null && model.item_list != null && model.item_list.size() != 0) {
            guessLikeShow = true;
            ViewUtil.setVisible(rlGuessLike, true);
            //猜你可能想搜的副标题
            if (StringUtils.isNotEmpty(model.top_tip_str)) {
                ViewUtil.setVisible(tvGuessStr, true);
                tvGuessStr.setText(model.top_tip_str);
            } else {
                ViewUtil.setVisible(tvGuessStr, false);
            }
            searchGuessAdapter.setNewData(model.item_list);
        } else {
            guessLikeShow = false;
            ViewUtil.setVisible(rlGuessLike, false);
        }
    }

    /**
     * 搜索历史
     */
    @Override
    public void updateHistoryWord(List<SearchHistoryDo> historyList) {
        //历史搜索数据源需要在这里设置,为了判断是否显示"搜索历史"四个字
        if (historyList != null && historyList.size() > 0) {
            // An empty or null list hides the section and clears mShowHistoryLayout, so that later
            // resets will not show an empty history block.
            mRlHistory.setVisibility(View.VISIBLE);
            mShowHistoryLayout = true;
            //更新最近搜索
            if (mSearchHistoryDos == null) {
                mSearchHistoryDos = new ArrayList<>();
            } else {
                mSearchHistoryDos.clear();
            }
            mSearchHistoryDos.addAll(historyList);
            updateHistoryFlowLayout();
        } else {
            mRlHistory.setVisibility(View.GONE);
            mShowHistoryLayout = false;
        }
    }

    /**
     * 联想搜索返回值
     */
    @Override
    public void updateSuggestItemList(SearchItemModel model) {
        //判断联想列表各种情况
        if (model != null && model.associate_keyword_list != null && model.associate_keyword_list.size() > 0) {
            // The list object is reused rather than replaced, because the adapter created below
            // keeps a reference to it.
            if (mItemList == null) {
                mItemList = new ArrayList<>();
            } else {
                mItemList.clear();
            }
            mItemList.addAll(model.associate_keyword_list);
            //如果输入框为空，展示历史搜索，热词，引导界面
            if (!StringUtils.isEmpty(edit_keyword)) {
                //优先展示联想界面
                mListView.setVisibility(View.VISIBLE);
                // The idle sections are hidden only while there is typed text. A response that
                // arrives after the box has been cleared leaves the list hidden and the idle
                // sections shown.
                resetLayoutVisible(false);
            } else {
                mListView.setVisibility(View.GONE);
                resetLayoutVisible(true);
            }
            // The adapter is built on the first non-empty response. Later responses only update
            // the highlight keyword and notify the adapter, relying on the refilled mItemList.
            if (mListAdapter == null) {
                mListAdapter = new SearchGoodListAdapter(getContext(), mItemList, true);
                mListAdapter.setKeyword(edit_keyword);
                mListView.setAdapter(mListAdapter);
            } else {
                mListAdapter.setKeyword(edit_keyword);
                mListAdapter.notifyDataSetChanged();
            }
            //搜索联想曝光
            HashMap<String, Object> gaMap = new HashMap<>();
            // Exposure report for the suggestion words now shown, tagged with the typed key and
            // the nav id of the current tab.
            gaMap.put("func", 22);
            gaMap.put("nav_id", getNav_id(mCurrentTabValue));
            gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
            gaMap.put("key", edit_keyword);
            gaMap.put("words", model.associate_keyword_list);
            gaMap.put("words_type", 3);
            EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
        } else {
            // An empty or null response behaves like an empty input box.
            mListView.setVisibility(View.GONE);
            resetLayoutVisible(true);
        }
    }

    /**
     * 无联想搜索
     */
    @Override
    public void updateNoListData() {
        //隐藏联想列表
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载状态变化：加载中隐藏热词，加载结束且联想列表隐藏时显示热词
     */
    @Override
    public void updateLoading(boolean isLoading, boolean isSearch) {
        // isSearch does not affect the result. The hot section comes back only when the suggestion
        // list is gone, so it never overlays visible suggestions; a null list view also leaves it
        // hidden.
        if (isLoading) {
            mLlHotSearchKeyLayout.setVisibility(View.GONE);
        } else {
            if (mListView != null && mListView.getVisibility() == View.GONE) {
                mLlHotSearchKeyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateMallTab(List<MallTabResponse.MallTabBean> data) {
        // Without the tab helper the response is dropped, and tabData stays at its previous value.
        if (mTabLayoutHelper == null) {
            return;
        }
        if (data != null && data.size() > 0) {
            tabData = data;
            // With exactly one tab, that tab's value replaces the launch value. For example,
            // mall_type 3 with a single tab of value 1 makes 1 current.
            if (data.size() == 1 && data.get(0) != null) {
                mCurrentTabValue = data.get(0).value;
            }
            // The first bean that matches the current value sets the presenter keyword to the tab
            // name and renders its market list. If none matches, the market area keeps its earlier
            // content.
            for (MallTabResponse.MallTabBean bean : data) {
                if (bean == null || bean.value != mCurrentTabValue) {
                    continue;
                }
                if (mSearchPresenter != null) {
                    mSearchPresenter.setKeyword(bean.name);
                    updateMarketLayout(bean.search_market_list);
                    break;
                }
            }
            // The helper receives the full list and refreshes even when no bean matched the
            // current value.
            mTabLayoutHelper.setTabVisible(true);
            mTabLayoutHelper.setTabData(data);
            mTabLayoutHelper.refresh();
        } else {
            mTabLayoutHelper.setTabVisible(false);
        }
    }

    @Override
    public void onTabValueChanged(int newTabValue) {
        // The value is stored before the null check, so a click before any tab data has arrived
        // still changes the tab used in statistics and URIs.
        mCurrentTabValue = newTabValue;
        // A playing or preparing video is paused, and its end event is sent with type 2, before
        // the market area is replaced.
        if (mCurrentVideoView != null && (mCurrentVideoView.isPlaying() || mCurrentVideoView.isPreparing())) {
            mCurrentVideoView.pause();
            sendVideoEndEvent(mCurrentVideoView, 2);
        }
        if (null == tabData) {
            return;
        }
        // Only the first matching bean is handled. It sends the tab click statistic, sets the
        // presenter keyword and rebuilds the market list, then returns.
        for (MallTabResponse.MallTabBean bean : tabData) {
            if (bean != null && newTabValue == bean.value) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", 2);
                params.put("event", "searching_tab");
                params.put("bar_name", bean.name);
                EcoExposeManager.getInstance().sendClickGa(params);
                if (mSearchPresenter != null) {
                    mSearchPresenter.setKeyword(bean.name);
                }
                updateMarketLayout(bean.search_market_list);
                return;
            }
        }
    }

    private void setCurrentTabValue(Intent intent) {
        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric extra; the
            // catch turns this into tab 3.
            mCurrentTabValue = Integer.parseInt(intent.getStringExtra("mall_type"));
        } catch (Exception e) {
            mCurrentTabValue = 3;
            LogUtils.logException("Exception", e);
        } finally {
            // The finally block syncs the helper with whatever value resulted, including the
            // fallback.
            if (mTabLayoutHelper != null) {
                mTabLayoutHelper.setCurrentTab(mCurrentTabValue);
            }
        }
    }

    private void initStatusBarColor() {
        EcoStatusBarController.applyStatusBarStyle(getActivity());
    }

    private void getDataFromIntent(Bundle bundle) {
        // Two argument formats are handled. A protocol bundle carries string params that are
        // parsed here, while a plain bundle carries typed values. A null bundle leaves every field
        // at its initial value.
        if (bundle != null) {
            String datasource = null;
            if (ProtocolUtil.isProtocolBundle(bundle)) {
                edit_keyword = ProtocolUtil.getParam("keyword", bundle);
                search_stay = Boolean.valueOf(EcoStringUtils.getParamFromBundle("stay", bundle));
                position_source = parseIntParam(EcoStringUtils.getParamFromBundle("position_source", bundle), 1);
                mDisplayWord = EcoStringUtils.getParamFromBundle("display_keyword", bundle);
                mCurrentTabValue = parseIntParam(EcoStringUtils.getParamFromBundle("mall_type", bundle), 3);
                isGuessKeyword = Boolean.valueOf(EcoStringUtils.getParamFromBundle("is_guess_keyword", bundle));
                datasource = EcoStringUtils.getParamFromBundle("datasource", bundle);
            }else {
                edit_keyword = bundle.getString("keyword");
                mDisplayWord = bundle.getString("display_keyword");
                mCurrentTabValue = bundle.getInt("mall_type", 3);
                isGuessKeyword = bundle.getBoolean("is_guess_keyword");
                search_stay = bundle.getBoolean("stay");
                position_source = bundle.getInt("position_source",1);
                if (bundle.containsKey("datasource") ) {
                    datasource = bundle.getString("datasource");
                }
            }
            // 0 from either format is normalised to 1 before it is forwarded to the results page.
            if (position_source == 0) {
                position_source = 1;
            }
            if (datasource != null) {
                mProtocolExtraMap.put("datasource", datasource);
            }
            // 有显示关键词时，记录第一次进入的关键字
            firstDisplayWord = mDisplayWord;
            if (!StringUtils.isEmpty(firstDisplayWord)) {
                mFirstKeyWord = edit_keyword;
            }
        }
    }

    /**
     * Returns the default for null or non-numeric input. For example, "abc" for mall_type gives 3,
     * and a missing position_source gives 1.
     */
    private static int parseIntParam(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The title bar is built from the already parsed display word and keyword, with this
        // fragment as its listener. It is then installed as the custom bar of the common title
        // container.
        mSearchTitleBar = new SearchTitleBar(getContext());
        mSearchTitleBar.setSystemHintKeyword(mSystemHintKeyword);
        mSearchTitleBar.reflushData(mDisplayWord, edit_keyword);
        mSearchTitleBar.setSearchTitleBarListener(this);
        titleBarCommon.setCustomTitleBar(mSearchTitleBar);
        mSearchTitleBar.setRootView(titleBarCommon);
    }

    private void findViews(View view) {
        mGuideContainer = (LinearLayout) view.findViewById(R.id.guide_container);
        mGuideWordsLayout = (GuideWordsLayout) view.findViewById(R.id.gw_layout);
        mListView = (ListView) view.findViewById(R.id.lv_search_result);
        mRlHistory = (RelativeLayout) view.findViewById(R.id.rl_history);
        mRlClearHistory = (RelativeLayout) view.findViewById(R.id.rl_clear_history);
        mFlowLayoutHistory = (SearchFlowLayout) view.findViewById(R.id.history_flowlayout);
        // The history layout starts at one line with a show-more control. initSearchWordStyle may
        // raise the limit to two lines when no guess-like list is shown.
        mFlowLayoutHistory.setPaddingHorizontal(DensityUtil.dip2px(10));
        mFlowLayoutHistory.setPaddingVertical(DensityUtil.dip2px(10));
        mFlowLayoutHistory.setShowMore(true);
        mFlowLayoutHistory.setShowMoreViewMaxLine(1);
        mLlHotSearchKeyLayout = (LinearLayout) view.findViewById(R.id.ll_hot_search);
        llGuideVideoContent = (LinearLayout) view.findViewById(R.id.ll_guide_video_content);
        rlGuessLike = (RelativeLayout) view.findViewById(R.id.rl_guess_like);
        tvGuessStr = (TextView) view.findViewById(R.id.tv_guess_str);
        rvGuess = (RecyclerView) view.findViewById(R.id.rv_guess);
        searchGuessAdapter = new TabSearchGuessAdapter(this);
        mDivider = view.findViewById(R.id.view_divider_tablayout);

        // Vertical scrolling is disabled on the guess list, so its rows scroll with the
        // surrounding scroll view.
        rvGuess.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvGuess.setAdapter(searchGuessAdapter);
        ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.search_scrollview);
        scrollView.setScrollViewListener(new IScrollerListener() {
            @Override
            public void onScrollChanged(View view, int l, int y, int oldl, int oldy) {
                // The tab divider shows only once the page has scrolled away from the top (y > 0).
                ViewUtil.setVisible(mDivider, y > 0);
            }
        });
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Refreshes exposure tracking after every layout change of the scroll view, for
                // example when sections appear, hide or resize.
                BIController.getInstance().refreshExposure();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        UIUtil.hideKeyboard(getActivity());
    }

    private void initTabLayout(View rootView) {
        mTabLayoutHelper = new NewSearchTabLayoutHelper(getActivity(), rootView, mCurrentTabValue, this);
    }

    private void initSuggestList() {
        // The presenter gets only this weak handle to the list, never a strong one.
        listWeakReference = new WeakReference<>(mListView);
        // Only the main app variant gets the 6 dp top margin and the rounded white top background.
        if (App.isMainApp()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            params.topMargin = DeviceUtils.dip2px(getActivity(), 6f);
            mListView.setLayoutParams(params);
            mListView.setBackground(getActivity().getResources().getDrawable(R.drawable.white_round_13_top));
        }
    }

    private void initListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mItemList, which is the same list the adapter displays.
                String item = mItemList.get(position);

                //联想事件的统计,点击统计
                Map<String, Object> params = new HashMap<>();
                params.put("keyword", item);
                params.put("inputword", edit_keyword);
                // The position is made 1-based before padding and the GA report. For example, the
                // third row is reported as 3.
                position += 1;
                params.put("position", NodeEvent.padTo3Digits(position));
                params.put("type", mCurrentTabValue);

                NodeEvent.sendActionWithParams("associational", params);

                // The suggestion word serves as both display word and keyword, with words_type
                // "2". History uses "3" and hot words use "4".
                enterSearchResultActivity(getContext(), item, item, null, "2");
                HashMap<String, Object> gaMap = new HashMap<>();
                gaMap.put("func", 23);
                gaMap.put("nav_id", getNav_id(mCurrentTabValue));
                gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                gaMap.put("key", item);
                gaMap.put("words_type", 3);
                gaMap.put("location_index", position);
                EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
            }
        });
        mFlowLayoutHistory.setOnItemClickedListener(new SearchFlowLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                try {
                    // The history click is wrapped in one try, so an out-of-range position or null
                    // entry is logged. In that case nothing is reported and no page opens.
                    String keyword = mSearchHistoryDos.get(position).searchWord;
                    //商城列表页需要搜索keyword,显示在搜索框中的是displayword.
                    String displayword = mSearchHistoryDos.get(position).displayWord;

                    //历史搜索事件的统计,点击统计
                    Map<String, Object> params = new HashMap<>();
                    if (!TextUtils.isEmpty(keyword)) {
                        params.put("keyword", keyword);
                    }
                    position += 1;
                    params.put("position", NodeEvent.padTo3Digits(position));
                    params.put("type", mCurrentTabValue);

                    NodeEvent.sendActionWithParams("history", params);
                    HashMap<String, Object> gaMap = new HashMap<>();
                    gaMap.put("func", 23);
                    gaMap.put("nav_id", getNav_id(mCurrentTabValue));
                    gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                    gaMap.put("location", "历史搜索");
                    gaMap.put("key", keyword);
                    gaMap.put("words_type", 2);
                    gaMap.put("location_index", position);
                    EcoGaSearchManager.getInstance().setLocation("历史搜索");
                    EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);

                    // The history entry's display word goes to the search box, while its search
                    // word is what gets searched.
                    enterSearchResultActivity(getContext(), displayword, keyword, null, "3");
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
        mRlClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //"清空历史"标签的统计
                NodeEvent.sendAction("empty");
                //清除历史前 ga上报
                HashMap<String, Object> gaMap = new HashMap<>();
                gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                gaMap.put("func", 24);
                gaMap.put("result_action", 19);
                gaMap.put("location", "历史搜索");
                EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
                //清空历史数据
                if (mSearchPresenter != null) {
                    // After the refresh request the section is hidden, but mShowHistoryLayout
                    // stays true. A later resetLayoutVisible(true) can therefore show it again
                    // until updateHistoryWord reports an empty list.
                    mSearchPresenter.refresh();
                    ViewUtil.setVisible(mRlHistory, false);
                }
            }
        });
    }

    private void enterSearchResultActivity(Context context, String displayword, String keyword, Object obj, String typeId) {
        // An empty or null keyword opens nothing. Every search entry point relies on this check.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        HashMap<String, Object> extra = new HashMap<>();
        if (mProtocolExtraMap != null) {
            // Protocol extras are copied first. The fixed keys that follow overwrite any extra of
            // the same name, so datasource survives but a stray keyword would not.
            extra.putAll(mProtocolExtraMap);
        }
        extra.put("keyword", keyword);
        extra.put("mall", mCurrentTabValue);
        extra.put("display_keyword", displayword);
        extra.put("words_type", typeId);
        extra.put("stay", search_stay);
        extra.put("position_source", position_source);
        // All values travel as one JSON object in the params query of the results URI, and the URI
        // is handled with the application context.
        String protocol = "oblatia:///sale/searchResults?params=" + JSONUtils.toJson(extra, true);
        EcoUriHelper.handleUri(getApplicationContext(), protocol);
    }

    /**
     * 展示历史的衔接方法
     */
    private void updateHistoryFlowLayout() {
        if (mFlowLayoutHistory == null) {
            return;
        }
        // A null or empty list leaves the layout untouched. updateHistoryWord hides the section in
        // that case.
        if (mSearchHistoryDos != null && mSearchHistoryDos.size() > 0) {
            int size = mSearchHistoryDos.size();
            try {
                initSearchWordStyle();
                // The list is trimmed to its first ten entries as a subList view. For example, 14
                // entries give 10 rendered and 10 reported words, and clicks index into the same
                // trimmed list.
                if (size > 10) {
                    mSearchHistoryDos = mSearchHistoryDos.subList(0, 10);
                }
                HistoryFlowAdapter adapter = new HistoryFlowAdapter(mSearchHistoryDos);
                // setFlowAdapter's result decides both the section's visibility and whether the
                // exposure report is sent.
                boolean change = mFlowLayoutHistory.setFlowAdapter(adapter);
                ViewUtil.setVisible(mRlHistory, change);
                if (change) {
                    HashMap<String, Object> gaMap = new HashMap<>();
                    gaMap.put("func", 22);
                    gaMap.put("nav_id", getNav_id(mCurrentTabValue));
                    gaMap.put("location", "历史搜索");
                    gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                    gaMap.put("words_type", 2);
                    gaMap.put("words", ListUtils.map(mSearchHistoryDos, new ListUtils.Converter<SearchHistoryDo, String>() {
                        @Override
                        public String convert(SearchHistoryDo shd) {
                            // Null entries or missing words are reported as empty strings, so the
                            // words list keeps one slot per shown item.
                            if (shd != null && shd.searchWord != null) {
                                return shd.searchWord;
                            }
                            return "";
                        }
                    }));
                    EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    private void initSearchWordStyle() {
        mFlowLayoutHistory.setShowMore(true);
        // The history layout gets one line when the guess-like list is shown and two lines
        // otherwise, sharing the screen with that list.
        mFlowLayoutHistory.setShowMoreViewMaxLine(guessLikeShow ? 1 : 2);
    }

    /**
     * 展示热门搜索
     */
    private void updateHotFlowLayoutAdapter() {
        // Every call clears and rebuilds all hot views and hotWordMap. An empty group list hides
        // the section and clears mShowHotLayout.
        if (mHotWordModels != null && mHotWordModels.size() > 0) {
            mShowHotLayout = true;
            if (mListView != null && mListView.getVisibility() == View.GONE) {
                mLlHotSearchKeyLayout.setVisibility(View.VISIBLE);
            }
            mLlHotSearchKeyLayout.removeAllViews();
            hotWordMap.clear();
            int index = 0;
            for (final SearchKeyWordModel.HotWordModel group : mHotWordModels) {
                if (group == null) {
                    continue;
                }
                View view = mLayoutInflater.inflate(R.layout.item_hot_search_key, null);
                final TextView titleView = (TextView) view.findViewById(R.id.tv_hot_search);
                final SearchFlowLayout flowLayout = (SearchFlowLayout) view.findViewById(R.id.flow_layout_hot_search);
                // Hot layouts get the same guess-like rule as history: one line with show-more
                // when guess-like is shown, otherwise no show-more limit.
                if (guessLikeShow) {
                    flowLayout.setShowMore(true);
                    flowLayout.setShowMoreViewMaxLine(1);
                } else {
                    flowLayout.setShowMore(false);
                }
                if (App.isMainApp() || App.isSecondaryApp()) {
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every group after the first in the full list gets an 8 dp top margin. The
                // position is found with indexOf, which counts null groups as well.
                if (mHotWordModels.indexOf(group) != 0) {
                    //上下相邻的两个搜热词之间需要有一定的间距
                    params.topMargin = DeviceUtils.dip2px(getActivity(), 8);
                }
                mLlHotSearchKeyLayout.addView(view, params);
                titleView.setText(group.title);
                final List<SearchKeyWordModel.KeyHotWords> keywords = group.hot_keyword_list;
                // A group without keywords still shows its title but gets no tag, listener,
                // exposure or map entry.
                if (keywords == null || keywords.size() == 0 || flowLayout == null) {
                    continue;
                }
                // The tag counts only groups that have keywords. For example, if groups 1 and 3
                // have keywords and group 2 is empty, their tags are 1 and 2.
                flowLayout.setTag(++index);
                flowLayout.setPaddingHorizontal(DensityUtil.dip2px(10));
                flowLayout.setPaddingVertical(DensityUtil.dip2px(10));
                flowLayout.setFlowAdapter(new HotSearchKeyFlowAdapter(keywords, getActivity()));
                flowLayout.setOnItemClickedListener(new SearchFlowLayout.OnItemClickedListener() {
                    @Override
                    public void onItemClicked(int position) {
                        String searchKeyWord = keywords.get(position).keyword;
                        //热词事件的统计,点击统计
                        try {
                            String index;
                            String indexName;
                            Map<String, Object> params = new HashMap<>();
                            if (!TextUtils.isEmpty(searchKeyWord)) {
                                params.put("keyword", searchKeyWord);
                            }
                            indexName = titleView.getText().toString();
                            index = String.valueOf((int) flowLayout.getTag());
                            LogUtils.info(TAG, "===type = " + indexName + " index = " + index);
                            // The reported position joins the padded group tag and the padded
                            // 1-based item index. For example, tag 2 and item 5 concatenate
                            // padTo3Digits(2) with padTo3Digits(5).
                            index = NodeEvent.padTo3Digits((int) flowLayout.getTag());
                            position += 1;
                            params.put("position", index + NodeEvent.padTo3Digits(position));
                            params.put("type", mCurrentTabValue);

                            NodeEvent.sendActionWithParams("hotword", params);
                            HashMap<String, Object> gaMap = new HashMap<>();
                            gaMap.put("func", 23);
                            gaMap.put("nav_id", getNav_id(mCurrentTabValue));
                            gaMap.put("location", group.title);
                            gaMap.put("key", searchKeyWord);
                            gaMap.put("words_type", 2);
                            gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                            gaMap.put("location_index", position);
                            EcoGaSearchManager.getInstance().setLocation(group.title);
                            EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
                        } catch (Exception e) {
                            LogUtils.error(TAG, e);
                        }
                        // The call sits outside the try, so the results page still opens even if
                        // building the statistics throws.
                        enterSearchResultActivity(getContext(), searchKeyWord, searchKeyWord, null, "4");
                    }
                });
                // One exposure report is sent per rendered group, naming the group title as
                // location.
                HashMap<String, Object> gaMap = new HashMap<>();
                gaMap.put("func", 22);
                gaMap.put("nav_id", getNav_id(mCurrentTabValue));
                gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                gaMap.put("location", group.title);
                gaMap.put("words_type", 2);
                gaMap.put("words", ListUtils.map(keywords, new ListUtils.Converter<SearchKeyWordModel.KeyHotWords, String>() {
                    @Override
                    public String convert(SearchKeyWordModel.KeyHotWords khw) {
                        if (khw != null && khw.keyword != null) {
                            return khw.keyword;
                        }
                        return "";
                    }
                }));
                EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
                hotWordMap.put(flowLayout, keywords);
            }
        } else {
            mShowHotLayout = false;
            mLlHotSearchKeyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 底部市场（图片、视频）展示
     */
    private void updateMarketLayout(List<MallTabResponse.SearchMarketModel> data) {
        // Old children are removed first, so switching tabs replaces the content rather than
        // appending to it. An empty list also hides the container.
        llGuideVideoContent.removeAllViews();
        if (data == null || data.size() == 0) {
            ViewUtil.setVisible(llGuideVideoContent, false);
            return;
        }
        ViewUtil.setVisible(llGuideVideoContent, true);
        // Type 1 becomes an image and type 2 a video player; other types are skipped. indexOf
        // gives the first position of an equal model, and that index becomes part of the cache
        // key.
        for (MallTabResponse.SearchMarketModel model : data) {
            if (model.type == 1) {
                showTabGuideImg(model, data.indexOf(model));
            } else if (model.type == 2) {
                updateVideoMarketLayout(model, data.indexOf(model));
            }
        }
    }

    /**
     * 图片展示
     */
    private void showTabGuideImg(final MallTabResponse.SearchMarketModel model, int index) {
        // Models without an image URL add nothing.
        if (model == null || StringUtils.isBlank(model.pic_url)) {
            return;
        }
        if (null == mEcoAliImageViewMap) {
            mEcoAliImageViewMap = new HashMap<>();
        }
        // The key joins the image URL, the tab value and the list index, so the same picture on
        // two tabs or at two positions gets separate views. For example, tab 3 at index 0 appends
        // "30" to the URL.
        String key = model.pic_url + mCurrentTabValue + index;
        LoaderImageView imageView = mEcoAliImageViewMap.get(key);
        if (imageView == null) {
            imageView = new LoaderImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mEcoAliImageViewMap.put(key, imageView);
        }
        llGuideVideoContent.addView(imageView);
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int height = 0;
        int[] wh = UrlUtil.getImageSize(model.pic_url);
        int urlWidth, urlHeight;
        urlWidth = wh[0];
        urlHeight = wh[1];
        // When the URL carries a size, the height scales to screen width. For example, 750x375 on
        // a 1080 px screen gives 1080*375/750 = 540. Otherwise sizing waits for the decoded
        // bitmap.
        if (urlHeight > 0 && urlWidth > 0) {
            height = screenWidth * urlHeight / urlWidth;
            displayImage(imageView, model.pic_url, screenWidth, height);
        } else {
            loadImageCallBackUi(imageView, model.pic_url, screenWidth, 0);
        }
        // Sends exposure code 1 on every render of the image and code 2 on a click, just before
        // the redirect URL is opened.
        mSearchPresenter.reportExposure(1, mCurrentTabValue);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchPresenter.reportExposure(2, mCurrentTabValue);
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), model.redirect_url);
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadImageCallBackUi(final LoaderImageView loaderImageView, final String pic, final int width, final int height) {
        // Loads through FrescoPainter with caching enabled. On success the view is shown, sized to
        // the given width, and filled with the bitmap. Progress and failure callbacks do nothing,
        // so a failed load leaves the view unchanged.
        PainterImageParams painterParams = new PainterImageParams();
        painterParams.setCacheEnabled(true);
        FrescoPainter.getInstance().loadImage(pic, painterParams, new PainterCallBack() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                ViewUtil.setVisible(loaderImageView, true);
                int currentWidth = width;
                // Height follows the bitmap's aspect ratio. For example, a 600x300 bitmap at width
                // 1080 gives (300/600)*1080 = 540.
                int currentHeight = (int) (((float) bitmap.getHeight() / bitmap.getWidth()) * currentWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loaderImageView.getLayoutParams();
                params.width = currentWidth;
                params.height = currentHeight;
                loaderImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                loaderImageView.setLayoutParams(params);
                loaderImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onProgress(String url, int current, int progress) {

            }

            @Override
            public void onFailure(String url, Throwable throwable) {
            }
        });
    }

    /**
     * 搜索结果显示在mListView当中
     */
    private void requestSuggestList(String key) {
        // The presenter is rebuilt if it is missing. Without a network the request is skipped with
        // a toast, and the current list and sections stay as they are.
        if (mSearchPresenter == null) {
            mSearchPresenter = new TabSearchPresenter();
            mSearchPresenter.attachView(this);
        }
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_error_no_network));
        } else {
            mSearchPresenter.loadSuggestList(key, 10, listWeakReference);
        }
    }

    /**
     * 补充GA操作
     */
    private void supplementGa() {
        // Re-sends the exposure report for every hot-word group in hotWordMap, tagged with the
        // current typed key. Then it asks the presenter to show the guide words. Any exception is
        // logged and stops the remaining reports.
        try {
            if (hotWordMap != null && hotWordMap.size() > 0) {
                List<SearchKeyWordModel.KeyHotWords> keyHotWordsList;
                HashMap<String, Object> gaMap;
                for (View view : hotWordMap.keySet()) {
                    if (view == null) {
                        continue;
                    }
                    keyHotWordsList = hotWordMap.get(view);
                    gaMap = new HashMap<>();
                    gaMap.put("func", 22);
                    gaMap.put("nav_id", getNav_id(mCurrentTabValue));
                    gaMap.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                    gaMap.put("key", edit_keyword);
                    gaMap.put("words_type", 2);
                    gaMap.put("words",
                            ListUtils.map(keyHotWordsList, new ListUtils.Converter<SearchKeyWordModel.KeyHotWords, String>() {
                                @Override
                                public String convert(SearchKeyWordModel.KeyHotWords khw) {
                                    if (khw != null && khw.keyword != null) {
                                        return khw.keyword;
                                    }
                                    return "";
                                }
                            })
                    );
                    EcoGaSearchManager.getInstance().reportSearchStatic(gaMap);
                }
            }
            if (mGuideWordsLayout == null) {
                return;
            }
            mSearchPresenter.showGuessWords(true, mGuideWordsLayout.getData(), edit_keyword, mGuideWordsLayout, 0);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * The message code for the delayed focus request, used by showKeyBoradOnResume and uiHandler.
     */
    private final int MSG_FOCUS_EDITVIEW = 90001;

    /**
     * Bound to the main looper, so the delayed focus call runs on the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FOCUS_EDITVIEW: {
                    focusEditView();
                    break;
                }
            }
        }
    };

    private void focusEditView() {
        if (mSearchTitleBar != null) {
            mSearchTitleBar.focusEditView();
        }
    }

    private void resetLayoutVisible(boolean visibility) {
        // History and hot sections are toggled only if they had data, so restoring the idle state
        // never reveals an empty block.
        if (mShowHistoryLayout) {
            ViewUtil.setVisible(mRlHistory, visibility);
        }
        if (mShowHotLayout) {
            ViewUtil.setVisible(mLlHotSearchKeyLayout, visibility);
        }
        if (mGuideWordsLayout != null) {
            // The guide container follows what the guide layout's show call returns rather than
            // the flag itself.
            boolean flag = mGuideWordsLayout.show(visibility);
            ViewUtil.setVisible(mGuideContainer, flag);
        }
        if (llGuideVideoContent != null) {
            ViewUtil.setVisible(llGuideVideoContent, visibility);
        }
    }

    /**
     * Reuses a cached player when its key (video URL, tab value and index) matches. The cap check
     * applies only to new players, so a capped model adds nothing.
     */
    private void updateVideoMarketLayout(MallTabResponse.SearchMarketModel model, int index) {
        if (null == mEcoAliVideoViewMap) {
            mEcoAliVideoViewMap = new HashMap<>();
        }
        String key = model.video_url + mCurrentTabValue + index;
        EcoTabSearchVideoView videoView = mEcoAliVideoViewMap.get(key);
        if (videoView == null) {
            if (mEcoAliVideoViewMap.size() > MAX_VIDEO_COUNT) {
                return;
            }
            videoView = createVideoView(model, index);
            mEcoAliVideoViewMap.put(key, videoView);
        }
        // A cached player may still sit in a parent from an earlier render, so it is detached
        // before it is added again.
        if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // Reports code 1 through the presenter each time a player is placed, before the view is
        // added.
        mSearchPresenter.onScrollChanged(1, 0, 0);
        llGuideVideoContent.addView(videoView);
    }

    private EcoTabSearchVideoView createVideoView(MallTabResponse.SearchMarketModel model, int index) {
        final EcoTabSearchVideoView videoView = new EcoTabSearchVideoView(getContext());
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        // The player is sized to 16:9 at screen width. For example, 1080 px gives (int)(1080*9/16)
        // = 607.
        int height = (int) (screenWidth * 9 * 1.0f / 16);
        videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        if (model != null) {
            String name = model.video_url + mCurrentTabValue + index;
            LogUtils.debug(TAG, "playName : " + name);
            // The player name reuses the cache key format, so each tab and index pair gets its own
            // named player.
            videoView.setPlayerName(name);
            videoView.setUrl(model.video_url);
            videoView.setVideoFirstImage(getContext(), model.pic_url, screenWidth, height);
        }
        videoView.setNeedRightVolume(true);
        videoView.setNoWifiToastWithoutCheckUI(true);
        videoView.setPausePlayWhenOnPause(true);
        // Setting play status 8 is posted to run after the current message rather than during
        // construction.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.setPlayStatus(8);
            }
        });
        // Pressing play makes this view current through switchCurrentVideoView, which handles the
        // end event and pause of the previous view.
        videoView.getPlayPrepareView().setOnPlayButtonClick(() -> switchCurrentVideoView(videoView));
        videoView.addOnVideoStateListener(new OnVideoStateListener() {
            @Override
            public void onPlayStateChanged(VideoView videoView, int playStatus) {
                // On play state 5 the end event is sent for mCurrentVideoView, which need not be
                // the view that raised the callback.
                if (playStatus == 5) {
                    sendVideoEndEvent(mCurrentVideoView, 5);
                }
            }

            @Override
            public void onPlayError(String msg) {

            }

            @Override
            public void onProgress(VideoView videoView, int currentPosition, int duration) {

            }
        });
        return videoView;
    }

    /**
     * Sends watch time since the player's last report. For example, a previous position of 12000
     * ms and a current position of 30500 ms give 18500 ms, which is reported as 18.50 seconds
     * together with the type.
     */
    private void sendVideoEndEvent(EcoTabSearchVideoView endVideoView, int type) {
        if (endVideoView == null) {
            return;
        }
        long elapsed, currentPosition;
        // Type 5 measures up to the full duration. Every other type uses the current playback
        // position.
        if (type == 5) {
            //如果为自然播完，则用时长减去上次播放位置
            currentPosition = endVideoView.getDuration();
        } else {
            currentPosition = endVideoView.getCurrentPosition();
        }
        elapsed = currentPosition - endVideoView.getPreviousPosition();
        // After type 5 the baseline goes back to 0, so a replay counts from the start. Other types
        // move the baseline to the measured position. The baseline is updated even when nothing is
        // reported below.
        if (type == 5) {
            endVideoView.setPreviousPosition(0);
        } else {
            endVideoView.setPreviousPosition(currentPosition);
        }
        if (elapsed <= 0) {
            //没有新增的播放时长则不上报
            return;
        }
        // Milliseconds become seconds as a float, rounded half-up to two decimals before they are
        // passed to the presenter.
        BigDecimal bigDecimal = new BigDecimal(elapsed * 1.0f / 1000);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        mSearchPresenter.onScrollChanged(2, bigDecimal.floatValue(), type);
    }

    /**
     * 图片内容显示
     */
    private void displayImage(LoaderImageView imageView, String imageUrl, int width, int height) {
        // The view's layout params are sized to the target before the load and a layout pass is
        // requested. Transparent placeholders keep an unloaded image from showing a solid block;
        // GIFs animate and the image stretches to fit.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholderId = R.color.bg_transparent;
        imageLoadParams.errorholderId = R.color.bg_transparent;
        imageLoadParams.retryholderId = R.color.bg_transparent;
        imageLoadParams.bgholderId = R.color.black_f;
        if (GifUtil.isGif(imageUrl)) {
            imageLoadParams.playGif = true;
        }
        imageLoadParams.fadeIn = false;
        params.width = width;
        params.height = height;
        imageLoadParams.height = height;
        imageLoadParams.width = width;
        imageView.requestLayout();
        imageLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(getContext(), imageView, imageUrl, imageLoadParams, null);
    }

    /**
     * Tracks which market video the user last started. If a different view was current, it is
     * paused before the new one takes over. Its end event is sent, if it was playing, before
     * that pause.
     */
    private void switchCurrentVideoView(EcoTabSearchVideoView newVideoView) {
        if (mCurrentVideoView != null) {
            if (mCurrentVideoView != newVideoView) {
                if (mCurrentVideoView.isPlaying()) {
                    sendVideoEndEvent(mCurrentVideoView, 3);
                }
                mCurrentVideoView.pause();
            } else if (newVideoView.isPlaying()) {
                // Pressing play again on the current view while it is playing sends an end event
                // of type 1 and keeps that view current.
                sendVideoEndEvent(newVideoView, 1);
            }
        }
        mCurrentVideoView = newVideoView;
    }

    /**
     * Maps tab value 3 to 111, 1 to 112 and 2 to 113, and any other value to 0. The parameter
     * shadows the field, so callers pass the tab in explicitly.
     */
    private int getNav_id(int mCurrentTabValue) {
        if (mCurrentTabValue == 3) {
            return 111;
        }
        if (mCurrentTabValue == 1) {
            return 112;
        }
        if (mCurrentTabValue == 2) {
            return 113;
        }
        return 0;
    }
}
