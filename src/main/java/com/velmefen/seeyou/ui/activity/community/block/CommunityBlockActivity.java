/*
 * Shows one community block page: a header with the block's info, join and check-in controls, an
 * expert ranking or special-topic area and pinned topics, above a paged pull-to-refresh topic list
 * with three tabs and ad slots. Loading is a chain of posted replies. onCreate asks
 * BlockTopicListController for stored data; the cache reply binds it and asks for block details;
 * the details reply binds them and requests the first topic page; the topic reply fills the list
 * and, after a delay, requests ads. Every reply is matched against startTime, so replies for
 * another instance are dropped. feedList and topTopics hold what is on screen, and per-tab copies
 * let a tab switch restore data and scroll position without a request.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.controller.BlockTopicListController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.dialog.SignAddScoreToast;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockTopicListCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.ForumCheckInEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.NotifyListViewDataChangedEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicActivity;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicActivityParams;
import com.velmefen.seeyou.ui.activity.community.rank.RankFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleWithinActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.ui.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ExtendOperationController in onCreate and removed in onDestroy, so
 * excuteExtendOperation can be called for as long as the page exists. Each onEventMainThread
 * method handles one event type that the controllers called from this page post back. Most of them
 * first check the block id or startTime, so the same event type can serve several pages at once.
 */
public class CommunityBlockActivity extends PeriodBaseActivity implements View.OnClickListener,
        ExtendOperationListener {
    /**
     * FILTER_ELITE and ORDER_BY_PUBLISH are what requestTopicPage sends for the elite tab. The all
     * tab sends an empty filter with ORDER_BY_REVIEW, and the new tab sends an empty filter with
     * publish order.
     */
    public static final String FILTER_ELITE = "elite"; // 精华
    public static final String FILTER_NONE = ""; // 全部
    /**
     * Also compared with the block's order_by in loadDefaultTab: a block whose default order is
     * this value opens on the new tab when no tab was given.
     */
    public static final String ORDER_BY_PUBLISH = "publish_date_desc"; // 话题排序: 最新
    /**
     * Under this order getLastReviewedDate pages by the last non-empty reviewed_date instead of by
     * the last feed id.
     */
    public static final String ORDER_BY_REVIEW = "reviewed_date_desc"; // 话题排序: 默认，最后评论
    /**
     * These are the intent extra keys. getNotifyIntent sets only the block id, so on that path the
     * priority id reads as 0 and the first tab as null.
     */
    private static final String EXTRA_BLOCK_ID = "block_id";
    private static final String EXTRA_PRIORITY_TOPIC_ID = "priority_topic_id";
    private static final String EXTRA_FIRST_TAB = "first_tab";
    // 距列表末尾还剩多少条时预加载下一页
    private final static int loadMoreThreshold = 8;
    private TextView typeNameText;
    private TextView typeIntroduceText;
    private LoaderImageView blockIcon;
    private TextView myHospitalIconText; // 我的医院标识
    private ImageView rankIcon;

    /**
     * Starts at -1, but parseIntent always overwrites it with the intent extra, which reads 0 when
     * absent. It keys every reply filter, request, ad position and the tab id pushed to
     * CommunityController.
     */
    public int mBlockId = -1;
    RelativeLayout searchBar;
    private String logTag = CommunityBlockActivity.class.getSimpleName();
    private Activity activity;
    private Context appContext;
    private ImageView rightButton; // 标题栏右侧发帖按钮
    private LinearLayout titleLayout;
    private TextView titleText; // 标题文案
    private ImageView titleArrow; // 标题旁边的三角形
    private PullToRefreshListView pullListView;
    private ListView listView;
    private BaseAdapter adapter;
    private TopicListAdapter topicAdapter;
    private CRRequestConfig adRequestConfig;
    private ImageView addBlockIcon; // 加入圈子按钮
    private TextView signButton; // 签到按钮
    private ImageView rightArrowIcon; // 箭头图片
    private View footerView; // 加载更多布局
    private LinearLayout headerTopLayout; // 置顶话题布局
    private LoadingView loadingView;
    private RelativeLayout menuContainer;
    private LinearLayout menuBg; // 菜单背景
    private LinearLayout menuLayout; // 菜单标签布局
    private LinearLayout specialPerformanceLayout; // 头部专区布局
    private RelativeLayout rankModeLayout; // 达人排行入口
    private LinearLayout rankListLayout;  // 排行榜头像布局
    /**
     * Taken once in onCreate and passed with every controller request. Each reply handler drops
     * events whose request time differs, so a second instance of this page never applies replies
     * meant for the first.
     */
    private long startTime;// 标识一次请求生命周期
    /**
     * Sent only with a first-page request on the all tab. requestTopicPage clears it for the other
     * tabs, and handleTopicList clears it after any successful reply, so at most the first
     * successful load uses it.
     */
    private int priorityTopicId; // 优先显示的话题
    // 用于分类记录位置信息
    private int allPosition;
    /**
     * Saved per tab by saveScrollPosition before a tab switch and read back by
     * restoreScrollPosition; each *Top field holds the matching first child's pixel offset.
     */
    private int elitePosition;
    private int newPosition;
    /**
     * Raw Y of the previous touch event, compared on each move to tell the scroll direction for
     * the back-to-top button.
     */
    private float lastTouchY;
    private int allTop;
    private int eliteTop;
    private int newTop;
    /**
     * Filled from the ad reply. When it is set, a successful check-in shows this ad instead of the
     * score toast.
     */
    private CRModel signAd; // 签到广告
    /**
     * Applied only once, by loadDefaultTab on the first successful details reply; after that the
     * user's own choice stays.
     */
    private Tab firstTab; // 进入页面时指定的 tab
    /**
     * Holds a Tab code (0, 2 or 4), not an enum ordinal. These codes equal the child indices of
     * the menu items in menuLayout, and isVisibleTopic compares against 0 directly.
     */
    private int currentTab = Tab.TAB_ALL.value();
    private BlockModel blockModel = new BlockModel(); // 圈子详情
    /**
     * Replaced from each details reply and handed to the in-block search page when the search bar
     * is tapped.
     */
    public final List<BlockMarkModel> mTags = new ArrayList<>();
    /**
     * Top ads from the last ad reply, kept so insertAds can merge them again when the all tab is
     * restored from its copy.
     */
    private List<CRModel> topAds = new ArrayList<>(); // 置顶广告
    /**
     * Passed to topicAdapter at construction and only ever cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current data.
     */
    private List<CommunityFeedModel> feedList = new ArrayList<>(); // 当前显示的话题列表
    /**
     * Top topics and merged top ads in display order. renderTopTopics builds one header row per
     * visible entry, and an entry's index here is the key used in adShown.
     */
    private final List<TopicModel> topTopics = new ArrayList<>(); // 当前显示的置顶话题
    // 各 tab 的数据副本
    private List<TopicModel> allTopTopics = new ArrayList<>();
    /**
     * Per-tab copies filled by handleTopicList for the tab resolved from the reply's order and
     * filter. An empty copy makes a later switch to that tab fetch again instead of restoring.
     */
    private List<CommunityFeedModel> allFeeds = new ArrayList<>();
    private List<TopicModel> eliteTopTopics = new ArrayList<>();
    private List<CommunityFeedModel> eliteFeeds = new ArrayList<>();
    private List<TopicModel> newTopTopics = new ArrayList<>();
    private List<CommunityFeedModel> newFeeds = new ArrayList<>();

    /**
     * Ad lists by position id from the last non-empty ad reply; the BLOCK_TOP and BLOCK_SIGN
     * entries are read by this page.
     */
    private HashMap<Integer, List<CRModel>> adModels = new HashMap<>();
    /**
     * Last known on-screen state of the top-ad row at each topTopics index, so scrollADStatics
     * posts an exposure only when a row turns from hidden to shown.
     */
    private HashMap<Integer, Boolean> adShown = new HashMap<>();
    private SignAddScoreToast signToast;
    /**
     * Cleared after the first animateHeight call, so the special area grows with an animation only
     * once per page.
     */
    private boolean canAnimate = true;
    /**
     * Set by loadData and requestTopicPage and cleared by resetLoading on replies. loadData and
     * the idle-scroll load-more both skip while it is set.
     */
    private boolean isLoading = false; // 是否正在加载
    /**
     * Set from the size of the last page. The adapter callback clears it when it asks for a next
     * page, so only one page is requested at a time.
     */
    private boolean hasMore = false; // 是否还有下一页
    /**
     * While this is set, doSign does not start a check-in; the check-in reply and onDestroy clear
     * it.
     */
    private boolean isSigning = false; // 正在签到
    /**
     * Set in finish. The delayed ad request, the load-ahead callback and the unread-mark update
     * check it, so they do nothing while the page closes.
     */
    boolean finishing = false;
    /**
     * Makes loadDefaultTab act only on the first successful details reply.
     */
    private boolean firstLoad = true;
    /**
     * Tracks whether the tab menu is shown, so openMenu can act as a toggle and closeMenu can
     * ignore repeat calls.
     */
    private boolean menuOpen = false;

    /**
     * Opens the page with no priority topic; 0 is also what parseIntent reads when that extra is
     * absent.
     */
    public static void enterActivity(Context mContext, int mBlockId) {
        enterActivity(mContext, mBlockId, 0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the page from a non-activity context such as the
     * application context.
     */
    public static void enterActivity(Context context, int blockId, int priorityId) {
        Intent intent = new Intent();
        intent.setClass(context, CommunityBlockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CommunityBlockActivity.EXTRA_BLOCK_ID, blockId);
        intent.putExtra(CommunityBlockActivity.EXTRA_PRIORITY_TOPIC_ID, priorityId);
        context.startActivity(intent);
    }

    /**
     * Tab is an enum and so Serializable. parseIntent reads it back with getSerializableExtra, and
     * loadDefaultTab applies it on the first load.
     */
    public static void enterActivity(Context context, int blockId, Tab firstTab) {
        Intent intent = new Intent();
        intent.setClass(context, CommunityBlockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CommunityBlockActivity.EXTRA_BLOCK_ID, blockId);
        intent.putExtra(CommunityBlockActivity.EXTRA_FIRST_TAB, firstTab);
        context.startActivity(intent);
    }

    /**
     * 获得通知启动页面的 intent
     */
    public static Intent getNotifyIntent(Context mContext, int block_id) {
        // Returns the intent without starting it. It carries only the block id, so the page opens
        // with no priority topic and chooses its tab by the default logic.
        Intent intent = new Intent();
        intent.setClass(mContext, CommunityBlockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CommunityBlockActivity.EXTRA_BLOCK_ID, block_id);
        return intent;
    }

    /**
     * Both state callbacks have empty bodies and do not call super, so no view state is written or
     * restored; a recreated page rebuilds everything from its intent and a fresh load.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread message count on every resume. Any exception is caught, so it
        // cannot stop the ad visibility steps below.
        try {
            loadExtraMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // adapter is the FeedsAdapter only after requestAd has run. It is told the list is visible
        // again and the banner state is resumed, mirroring onPause.
        if (adapter != null && adapter instanceof FeedsAdapter) {
            ((FeedsAdapter) adapter).changeListViewVisiable(true);
        }
        if (adRequestConfig != null) {
            adRequestConfig.doBannerStateChange(true);
        }
    }

    /**
     * 调用公共控制器，获得额外信息
     */
    private void loadExtraMessages() {
        // The callback result is expected as a two-element array whose first element is the unread
        // count. Any other length is ignored, and a failed cast is caught.
        CommunityExtraGetter.getInstance().getMessageCount(new CommomCallBack() {

            @Override
            public void onResult(Object result) {
                try {
                    Object[] ret = (Object[]) result;
                    if (ret != null && ret.length == 2) {
                        int unreadCount = (Integer) ret[0];
                        // updateAKeyTop runs after showMessageBox because the back-to-top button
                        // is hidden whenever the message box is visible.
                        showMessageBox(unreadCount);
                        updateAKeyTop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: it marks the ad adapter's list hidden and pauses the banner state
        // while the page is not in front.
        if (adapter != null && adapter instanceof FeedsAdapter) {
            ((FeedsAdapter) adapter).changeListViewVisiable(false);
        }
        if (adRequestConfig != null) {
            adRequestConfig.doBannerStateChange(false);
        }
    }

    /**
     * Posts an exposure for a top-ad row each time that row comes back into view. It returns early
     * once the first visible position is past the last header, that is when the header holding the
     * pinned rows has scrolled off the top. For each header row whose topic carries an ad, it
     * checks on-screen visibility and reports ACTION.SHOW only on a change from false to true in
     * adShown, then records the new state.
     */
    public void scrollADStatics() {
        try {
            if (listView.getFirstVisiblePosition() > listView.getHeaderViewsCount() - 1) {
                return;
            }
            if (adModels != null && adModels.size() > 0 && topTopics.size() > 0) {

                int topCount = headerTopLayout.getChildCount();
                for (int i = 0; i < topCount; i++) {
                    TopicModel topicModel = topTopics.get(i);
                    if (topicModel.crModel != null) {
                        View view = headerTopLayout.getChildAt(i);
                        boolean show = ViewUtilController.isViewVisibleInWindow(view, this);
                        // 由不可见变为可见时发送曝光
                        if (show && adShown.get(i) != null && !adShown.get(i)) {
                            // forum_id is set before every report so the exposure is tied to this
                            // block.
                            topicModel.crModel.forum_id = mBlockId;
                            CRController.getInstance().postStatics(topicModel.crModel, ACTION.SHOW);
                        }
                        adShown.put(i, show);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_community_block;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must be set before loadData, since every request carries it and every reply is matched
        // against it.
        startTime = System.currentTimeMillis();
        ExtendOperationController.getInstance().addListener(this);
        // Runs before pushTabId and initViews because the tab id push and all later requests need
        // mBlockId.
        parseIntent();
        // Paired with popTabId in onDestroy.
        CommunityController.getInstance().pushTabId(mBlockId);
        initViews();

        // With true, loadData goes through requestBlockInfo, which asks for stored data first; the
        // details request follows from the cache reply.
        loadData(true); // 请求圈子详情
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // initListView adds the header and footer before it sets the adapter, as older ListView
        // versions require. An exception in any step skips the remaining steps and leaves their
        // views null.
        try {
            initBlockTitleBar();
            initMenuViews();
            initLoadingView();
            initListView();
            initTopButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化一键到顶button
     */
    private void initTopButton() {
        // Logs the click and scrolls smoothly to the top; scrollToTop(false) then jumps the rest
        // of the way if the smooth scroll has not reached the top after 200 ms.
        getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {

            @Override
            public void onAKeyTopClick() {
                AnalysisClickAgent.onEvent(appContext, "qzxq-zd");
                scrollToTop(false);
            }
        });
    }

    /**
     * 初始化弹出菜单
     */
    private void initMenuViews() {
        // The menu starts GONE; openMenu shows it, and the end of the fade-out in closeMenu hides
        // it again.
        menuContainer = (RelativeLayout) findViewById(R.id.rl_menu_container);
        menuContainer.setVisibility(View.GONE);
        menuBg = (LinearLayout) findViewById(R.id.ll_menu_bg);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        // Tapping the loading view retries the whole chain from stored data. loadData ignores the
        // tap while a load is still running.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true); // 包含圈子详情 和 话题列表
            }
        });
    }

    /**
     * 初始化顶部导航条
     */
    private void initBlockTitleBar() {
        // The title and the publish button stay hidden until showBlockInfo runs for the first
        // bound block, so the tab menu cannot be opened before there is data.
        titleBarCommon.setCustomTitleBar(R.layout.layout_community_block_header);
        ImageView backButton = (ImageView) findViewById(R.id.ivLeft);
        backButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.ivRight);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE); // 刚进来的时候先隐藏右边按钮
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title acts as a toggle, because openMenu closes the menu when it is already
                // open.
                openMenu();
            }
        });

        titleLayout.setVisibility(View.GONE); // 刚进来的时候先隐藏标题布局
        titleArrow = (ImageView) findViewById(R.id.iv_title_arrow);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("全部"); // 默认标题为全部
    }

    /**
     * 显示圈信息
     */
    private void showBlockInfo(BlockModel blockModel) {
        // Called from bindBlockInfo for every bound block. It reveals the title and the publish
        // button, which start hidden.
        if (blockModel == null)
            return;
        updateTitleText();
        titleLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 添加列表头布局
     */
    private void addListHeader() {
        // Builds the single list header that holds the block info, the join and check-in controls,
        // the special area, the ranking entry, the pinned topics and the search bar. Later bind
        // methods use these fields without null checks, so this must run before any reply arrives.
        // An exception here is caught and leaves the remaining fields null.
        try {
            View headerView = ViewFactory.from(this).getLayoutInflater().inflate(
                    R.layout.layout_community_block_list_header, null);
            headerTopLayout = (LinearLayout) headerView.findViewById(R.id.linearHeaderTop);
            headerTopLayout.removeAllViews();

            LinearLayout editLayout = (LinearLayout) headerView.findViewById(R.id.llQuanInfo); //  left 布局
            editLayout.setOnClickListener(this);

            blockIcon = (LoaderImageView) headerView.findViewById(R.id.ivIcon); // 圈子图片
            blockIcon.setOnClickListener(this);

            myHospitalIconText = (TextView) headerView.findViewById(R.id.tv_my_hospital_icon); //  我的医院图标
            rightArrowIcon = (ImageView) headerView.findViewById(R.id.ivRightarrow); // 向右的箭头
            signButton = (TextView) headerView.findViewById(R.id.tvSignBlock); // 签到按钮
            signButton.setOnClickListener(this); // 签到按钮

            addBlockIcon = (ImageView) headerView.findViewById(R.id.tvAddBlock); // + 按钮
            addBlockIcon.setOnClickListener(this);

            typeNameText = (TextView) headerView.findViewById(R.id.tvTypeName); // 圈子名称
            typeIntroduceText = (TextView) headerView.findViewById(R.id.tvTypeIntroduce); // 圈子简介


            specialPerformanceLayout = (LinearLayout) headerView
                    .findViewById(R.id.ll_special_performance);
            specialPerformanceLayout.setVisibility(View.GONE);

            rankModeLayout = (RelativeLayout) headerView
                    .findViewById(R.id.rl_rank_mode);
            rankModeLayout.setOnClickListener(this);
            rankListLayout = (LinearLayout) headerView
                    .findViewById(R.id.ll_rank_list);

            rankIcon = (ImageView) headerView.findViewById(R.id.ivRankIcon);

            // 搜索框搜索功能
            searchBar = (RelativeLayout) headerView.findViewById(R.id.search_bar);
            LinearLayout searchStaticLayout = (LinearLayout) headerView.findViewById(R.id.rl_search);
            searchBar.setOnClickListener(this);
            // Added before setAdapter in initListView, and counted by getHeaderViewsCount, which
            // scrollADStatics uses.
            listView.addHeaderView(headerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 真正签到操作
     */
    private void doCheckIn() {

        // Without a network it shows a toast and posts nothing, so no ForumCheckInEvent follows.
        // Otherwise the reply arrives as ForumCheckInEvent.
        if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.network_error_no_network));
            return;
        }
        CommunityController.getInstance().postCheckin(getApplicationContext(), mBlockId);
    }

    /**
     * 签到反馈
     */
    public void onEventMainThread(final ForumCheckInEvent event) {
        try {
            // Replies are filtered by block id rather than startTime, so a check-in made for this
            // block from elsewhere is applied here too.
            if (event.blockId != mBlockId)
                return;
            isSigning = false;
            HttpResult resultData = event.result;
            // On success the local model is marked checked in, so updateCheckInState replaces the
            // sign button with the arrow without a reload.
            if (resultData.isSuccess()) {
                blockModel.is_checkin = true;
                updateCheckInState();
                // 签到成功需要上报库存统计
                if (adRequestConfig != null) {
                    // Built only when ads were requested, since it needs
                    // adRequestConfig.getLocalKucunKey(); the ordinal for the sign position is
                    // always "1".
                    CRPositionModel positionModel = CRPositionModel.newBuilder().withPage_id(CR_ID.BLOCK_HOME.value())
                            .withPos_id(CR_ID.BLOCK_SIGN.value()).withForum_id(mBlockId).withOrdinal("1")
                            .withlocalKey(adRequestConfig.getLocalKucunKey()).build();
                    CRController.getInstance().handleCheckNeedToPostKucunStatics(positionModel);

                }
                // A sign ad from the ad reply takes precedence over the score toast.
                if (signAd != null) {
                    CRController.getInstance().requestShowBlockSignCR(this,
                            signAd, adRequestConfig);
                } else {

                    // The score comes from the X-MY-Checkin-Score response header when it parses
                    // to a positive number. A missing header, no headers at all, or a zero value
                    // fall back to 2. For example a header of "5" shows 5, while "0" shows 2.
                    if (resultData.getEntry() != null && resultData.getEntry().responseHeaders != null && resultData.getEntry().responseHeaders.size() > 0) {
                        String header_get = resultData.getEntry().responseHeaders.get("X-MY-Checkin-Score");
                        if (header_get != null && StringUtils.toInt(header_get) > 0) {
                            signToast = new SignAddScoreToast(this, StringUtils.toInt(header_get), new Handler(), 1000);
                        } else {
                            signToast = new SignAddScoreToast(this, 2, new Handler(), 1000); // 默认显示加2分
                        }
                    } else {
                        signToast = new SignAddScoreToast(this, 2, new Handler(), 1000); // 默认显示加2分
                    }
                    signToast.show();
                }
            } else {
                // The generic failure toast is shown only when the result carries no error
                // message.
                if (StringUtils.isNull(resultData
                        .getErrorMsg()))
                    ToastUtils.show(getApplicationContext(), "签到失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写话题操作
     */
    private void openPublishTopic() {
        // Only the block id is passed, so the publish page posts into this block; success comes
        // back as PublishTopicSuccessEvent.
        PublishTopicActivityParams.Builder paramsBuilder = new PublishTopicActivityParams.Builder()
                .setBlockId(mBlockId); // 新建话题传递圈子id
        PublishTopicActivity.enterActivity(appContext, paramsBuilder.build());
    }

    /**
     * @param scrollUp
     *            为 true 时直接定位到顶部，否则平滑滚动到顶部
     */
    private void scrollToTop(final boolean scrollUp) {
        // Does nothing when the list is empty. The work is posted so that it runs after any
        // pending layout.
        if (listView != null && listView.getCount() > 0) {
            listView.post(new Runnable() {

                @Override
                public void run() {
                    if (scrollUp) {
                        listView.setSelectionFromTop(0, 0);
                    } else {
                        // If the first visible position is still above 3 after 200 ms, the list
                        // jumps straight to the top. This covers a smooth scroll that stops short
                        // on a long list.
                        listView.smoothScrollToPosition(0);
                        // 平滑滚动未到顶时，200ms 后直接定位
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listView.getFirstVisiblePosition() > 3) {
                                    listView.setSelectionFromTop(0, 0);
                                }
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    /**
     * 记录当前 tab 的滚动位置
     */
    private void saveScrollPosition(int position) {
        // Must be called while currentTab still names the tab being left, since it stores into
        // that tab's fields. The offset is the first child's top, which is zero or negative when
        // that row is partly scrolled off.
        int offset = 0;
        View childAt = listView.getChildAt(0);
        if (childAt != null) {
            offset = childAt.getTop();
        }
        if (currentTab == Tab.TAB_ALL.value()) {
            allPosition = position;
            allTop = offset;
        } else if (currentTab == Tab.TAB_ELITE.value()) {
            elitePosition = position;
            eliteTop = offset;
        } else if (currentTab == Tab.TAB_NEW.value()) {
            newPosition = position;
            newTop = offset;
        }
    }

    /**
     * Reads the saved pair for the tab that is now current and reapplies it after layout. A saved
     * position beyond the active adapter's count is skipped, which leaves the list where
     * scrollToTop(true) put it.
     */
    private void restoreScrollPosition() {
        int position = 0;
        int offset = 0;
        if (currentTab == Tab.TAB_ALL.value()) {
            position = allPosition;
            offset = allTop;
        } else if (currentTab == Tab.TAB_ELITE.value()) {
            position = elitePosition;
            offset = eliteTop;
        } else if (currentTab == Tab.TAB_NEW.value()) {
            position = newPosition;
            offset = newTop;
        }
        if (currentAdapter() != null && position <= currentAdapter().getCount()) {
            final int finalPosition = position;
            final int finalOffset = offset;
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setSelectionFromTop(finalPosition, finalOffset);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id1 = v.getId();
            // The icon and the info area both open the block detail page and log the same event.
            if (id1 == R.id.ivIcon) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-qzjs");
                BlockDetailActivity.enterActivity(getApplicationContext(), mBlockId);
            } else if (id1 == R.id.llQuanInfo) { // 进入圈子详情页
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-qzjs");
                BlockDetailActivity.enterActivity(getApplicationContext(), mBlockId);
            } else if (id1 == R.id.tvAddBlock) {// 加入圈子
                YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(),"qz-jr", -334, null);
                // This button only ever joins. joinOrQuitBlock quits when the user has already
                // joined, so this check keeps a tap on a joined block from quitting it.
                if (!isJoined()) {
                    joinOrQuitBlock();
                }
            } else if (id1 == R.id.ivLeft) {
                onBackPressed();
            } else if (id1 == R.id.ivRight) { //  发帖按钮
                AnalysisClickAgent.onEvent(getApplicationContext(), "fb");
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-fb");
                YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "dl", -323, "发布新话题");

                openPublishTopic();

            } else if (id1 == R.id.tvSignBlock) {// 签到
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-qd");
                doSign();

            } else if (id1 == R.id.search_bar) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-ss");
                SearchCircleWithinActivity.enter(this, this.mBlockId, this.mTags, this.searchBar, v);
            } else if (id1 == R.id.rl_rank_mode) {
                // Requires login. The ranking page opens only when the block has a non-empty
                // expert list and has_expert is set, while the click is logged whenever login
                // passes.
                if (CommunityController.checkLogin(getApplicationContext(), true)) { // 检测登陆
                    List<String> rankList = new ArrayList<>();
                    if (blockModel.expert.size() > 0 && blockModel.has_expert) {
                        rankList.add(getResources().getString(R.string.daren_rank_list));
                    }
                    if (rankList.size() > 0) {
                        RankFragmentActivity.enterActivity(CommunityBlockActivity.this, String.valueOf(mBlockId),
                                isJoined(), rankList);
                    }
                    AnalysisClickAgent.onEvent(appContext, "qz-drt");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新ListView状态信息
     */
    private void updateListState() {
        // Settles the list and the loading view after a reply or a tab restore. With no feeds it
        // turns off pull-to-refresh and shows either the offline status or an empty message worded
        // for the elite tab; when online it also hides the special and ranking areas. With feeds
        // it turns pull on and hides the loading view. Either way it ends any running refresh and
        // sets the footer through state 2.
        try {
            resetLoading();
            if (feedList.size() == 0) {
                pullListView.setPullToRefreshEnabled(false); // 没有数据时不支持下拉刷新
                if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    loadingView.setStatus(this, 30300001);
                } else {
                    if (currentTab == Tab.TAB_ELITE.value()) { // 精华
                        loadingView.setContent(this, 20200001, "还没有精华帖哦~");
                    } else {
                        loadingView.setContent(this, 20200001, getResources().getString(R.string.circle_no_topic));
                    }

                    // 数据为空，不展示专区
                    specialPerformanceLayout.setVisibility(View.GONE);
                    rankModeLayout.setVisibility(View.GONE);
                }
            } else {
                pullListView.setPullToRefreshEnabled(true); // 有数据时支持下拉刷新
                loadingView.hide();
            }
            if (pullListView != null) {

                pullListView.onRefreshComplete();
            }
            updateFooterState(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析intent
     */
    private void parseIntent() {
        try {
            appContext = getApplicationContext();
            Intent intent = getIntent();
            // Reads 0 when the extra is absent; a protocol launch below may replace it.
            mBlockId = intent.getIntExtra(EXTRA_BLOCK_ID, 0);
            firstTab = (Tab) intent.getSerializableExtra(EXTRA_FIRST_TAB);

            // 通过协议跳入，需要手动解析一次
            if(ProtocolUtil.isFromProtocol(getIntent())){
                // For a protocol launch the id comes from the groupID parameter, and only when
                // that value is non-empty and numeric. For example groupID "37" sets mBlockId to
                // 37, while "abc" keeps the value from the extra.
                String idStr = ProtocolUtil.getParam("groupID",getIntent().getExtras());
                if(!StringUtils.isNull(idStr)&& StringUtil.isNumber(idStr)){
                    mBlockId =  StringUtils.toInt(idStr);
                }
            }
            priorityTopicId = intent.getIntExtra(EXTRA_PRIORITY_TOPIC_ID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圈子详情返回
     */
    public void onEventMainThread(GetBlockInfoEvent event) {
        try {
            // Drops details replies that are not tagged with this instance's startTime.
            if (event.requestTime != startTime) {
                return;
            }
            // An empty reply keeps any block already bound from the cache. The offline toast
            // appears only when the loading view is hidden, that is when the list already shows
            // content. updateListState then settles the empty or loaded state and clears
            // isLoading.
            if (event.blockModel == null || event.blockModel.isEmpty()) {
                if (!NetWorkStatusUtils.isNetworkAvailable(appContext)) {
                    if (loadingView.getVisibility() != View.VISIBLE) { // 如果列表已有数据，不显示提示
                        ToastUtils.showRes(appContext, R.string.network_broken);
                    }
                }
                updateListState();
                return;
            }
            BlockModel blockModel = event.blockModel;
            resetLoading();
            this.blockModel = blockModel;
            mTags.clear();//防止再次进入时重复添加
            if (event.tags != null) {
                mTags.addAll(event.tags);
            }
            bindBlockInfo(blockModel);
            // Runs before the title update and the topic request, so the first page is fetched for
            // the default tab.
            loadDefaultTab(blockModel);
            updateTitleText(); // 更新标题(全部，精华，新鲜)

            // 请求话题列表
            refreshTopicList(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次进入时确定默认的tab
     */
    private void loadDefaultTab(BlockModel blockModel) {

        // Runs once, on the first successful details reply. An explicit firstTab from the intent
        // wins; otherwise a block whose order_by is publish-date opens on the new tab, and any
        // other block stays on all. Later replies, such as after a pull-to-refresh, keep the tab
        // the user chose.
        if (firstLoad) {

            if (firstTab != null) {
                this.setTab(firstTab);
            } else if (ORDER_BY_PUBLISH.equals(blockModel.order_by)) {
                this.selectNewTab();
            }
            firstLoad = false;
        }
    }

    /**
     * The list stays GONE until bindBlockInfo first binds a block, so this is true only before any
     * data has been shown.
     */
    private boolean isListHidden() {
        return pullListView.getVisibility() != View.VISIBLE;
    }

    /**
     * 开启读取缓存
     */
    private void loadTopicListCache() {
        // Asks BlockTopicListController.loadBlockInfo for the block details, which come back as
        // GetBlockInfoEvent. It is reached from loadData(false) and after every cache reply.
        BlockTopicListController.getInstance().loadBlockInfo(mBlockId, startTime);
    }

    /**
     * 获取最新列表数据
     */
    private void refreshTopicList(boolean loadCache) {
        // Swaps the loading view for the pull spinner, then requests the first page of the current
        // tab. loadCache is passed through as the request's showCacheLoading flag.
        hideLoading();

        // 请求服务器最新数据
        requestTopicPage(false, loadCache);
    }

    /**
     * 显示置顶列表
     */
    private void renderTopTopics() {
        // Rebuilds the pinned rows from topTopics, skipping top ads on tabs other than all. Each
        // row gets a leading tag span: the ad's tag_title, the promotion label for ads without one
        // and for is_ad topics, the activity label, or the pinned label by default. Ad rows are
        // reported as shown at once and get an adShown entry. The qz-ad event is logged once per
        // entry, including skipped ones, and the layout is hidden when no row was added.
        try {
            if (topTopics.size() == 0) {
                headerTopLayout.removeAllViews();
                headerTopLayout.setVisibility(View.GONE);
                return;
            }
            headerTopLayout.setVisibility(View.VISIBLE);
            headerTopLayout.removeAllViews();
            TopicModel topicModel;
            View v;
            TextView tvTopTopicTitle;

            String title;

            int topCount = 0;
            boolean isAddAD = false;
            for (int i = 0; i < topTopics.size(); i++) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-ad");
                topicModel = topTopics.get(i);
                if (!isVisibleTopic(topicModel))
                    continue;
                isAddAD = true;
                View headerTopView = ViewFactory.from(getApplicationContext()).getLayoutInflater()
                        .inflate(R.layout.layout_community_block_list_header_top, null);
                v = headerTopView;
                RelativeLayout rlDing = (RelativeLayout) v.findViewById(R.id.rl_ding);
                tvTopTopicTitle = (TextView) v.findViewById(R.id.tvTopTopicTitle);

                if (topicModel.crModel != null) {
                    // Marked shown because the exposure is posted right below; scrollADStatics
                    // reports this row again only after it has left the screen.
                    adShown.put(i, true);
                    title = topicModel.crModel.content;
                    topicModel.crModel.forum_id = mBlockId;

                    CRController.getInstance().postStatics(topicModel.crModel, ACTION.SHOW);
                } else {
                    title = topicModel.title;
                }

                String text = "置顶";

                if (topicModel.crModel != null) {
                    if (!StringUtil.isEmpty(topicModel.crModel.tag_title)) {
                        text = topicModel.crModel.tag_title;
                    } else {
                        text = getResources().getString(R.string.tag_tuiguang_str);
                    }
                } else if (topicModel.is_ad) {
                    text = getResources().getString(R.string.tag_tuiguang_str);
                } else if (topicModel.is_activity) {
                    text = "活动";
                }

                int color = R.color.tag_zhiding;
                IconTextSpan iconTextSpan = new IconTextSpan(getApplicationContext(), color, text);
                iconTextSpan.setRadius(5);

                // The leading space is the character that the IconTextSpan covers, from index 0 to
                // 1, so the tag is drawn just before the title.
                SpannableString spannable = new SpannableString(" " + title);
                spannable.setSpan(iconTextSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTopTopicTitle.setText(spannable);
                final TopicModel finalTopicModel = topicModel;
                // 第一条之外添加分割线
                View topLine = v.findViewById(R.id.topLine);
                // topCount counts the rows that were added, not the loop index, so the first row
                // actually shown has no divider even when earlier entries were skipped.
                if (topCount == 0) {
                    topLine.setVisibility(View.GONE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }
                rlDing.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An ad row reports the click, marks the model clicked and sends the
                        // transaction statistic, then opens the ad unless ViewUtil.interceptJump
                        // handles it. A plain row follows redirect_url when it is set, and
                        // otherwise opens the topic detail by numeric id.
                        if (finalTopicModel.crModel != null) {
                            AnalysisClickAgent.onEvent(getApplicationContext(), "qz-djad");
                            finalTopicModel.crModel.forum_id = mBlockId;

                            CRController.getInstance().postStatics(finalTopicModel.crModel, ACTION.CLICK);
                            finalTopicModel.crModel.isClicked = true;
                            // 自有交易统计，广告点击
                            AppStatisticsController.getInstance().sendStatisticsToServer(
                                    getApplicationContext(), finalTopicModel.crModel.type,
                                    "003000", 0,
                                    finalTopicModel.crModel.id,
                                    finalTopicModel.crModel.attr_text,
                                    finalTopicModel.crModel.attr_id);

                            if (!ViewUtil.interceptJump(CommunityBlockActivity.this, finalTopicModel.crModel)) {
                                CommunityOperateDispatcher.getInstance()
                                        .handleClickAD2(getApplicationContext(), finalTopicModel.crModel);
                            }
                        } else {
                            if (!StringUtils.isNull(finalTopicModel.redirect_url)) {
                                QuavolixDilutions.getInstance().handleUrl(finalTopicModel.redirect_url); // 支持通过url跳转
                            } else {
                                TopicDetailActivity.enterActivity(appContext,
                                        StringUtils.toInt(finalTopicModel.id)
                                );
                            }

                        }

                    }
                });

                headerTopLayout.addView(headerTopView);

                topCount++;

            }
            if (!isAddAD) { // 一条都没有添加时隐藏布局
                headerTopLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部 tab 显示所有置顶，其它 tab 不显示置顶广告
     */
    private boolean isVisibleTopic(TopicModel topicModel) {
        // 0 is Tab.TAB_ALL's code. The all tab shows every entry, and the other tabs show only
        // entries without an ad.
        if (currentTab == 0) {
            return true;
        } else {
            return topicModel.crModel == null ? true : false;
        }

    }

    /**
     * 刷新UI
     */
    private void finishRefresh() {
        // Notifies the active adapter and ends a running pull refresh. It is used after the list
        // data has changed in place.
        try {
            refreshAdapter();

            if (pullListView.isRefreshing()) {
                pullListView.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除网络请求lock
     */
    private void resetLoading() {
        // Called when a reply is handled, from the reply handlers directly or through
        // updateListState, so that the next load or load-more may start.
        isLoading = false;
    }

    /**
     * 更新加入、签到按钮状态
     */
    private void updateCheckInState() {
        // Shows one of the header controls. When the user has not joined it shows the join button;
        // a null model also counts as not joined. When joined, it shows the arrow if the block has
        // no check-in feature (has_checkin false) or is already checked in, and the sign button
        // otherwise.
        if (!isJoined()) {
            LogUtils.info(logTag, "圈子未加入");
            addBlockIcon.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.GONE);
            rightArrowIcon.setVisibility(View.GONE);

        } else {
            LogUtils.info(logTag, "圈子已加入: ");
            if (blockModel != null) {
                if (!blockModel.has_checkin) {
                    addBlockIcon.setVisibility(View.GONE);
                    signButton.setVisibility(View.GONE);
                    rightArrowIcon.setVisibility(View.VISIBLE);
                } else if (blockModel.is_checkin) {
                    // 已经签到过，显示向右的箭头
                    addBlockIcon.setVisibility(View.GONE);
                    signButton.setVisibility(View.GONE);
                    rightArrowIcon.setVisibility(View.VISIBLE);
                } else { // 显示签到按钮
                    addBlockIcon.setVisibility(View.GONE);
                    signButton.setVisibility(View.VISIBLE);
                    rightArrowIcon.setVisibility(View.GONE);
                }
            } else {
                addBlockIcon.setVisibility(View.GONE);
                signButton.setVisibility(View.GONE);
                rightArrowIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 加入或退出圈子
     */
    private void joinOrQuitBlock() {

        // Only sends the request. The joined flag and the controls change when BlockAddEvent or
        // BlockRemoveEvent reports success.
        if (isJoined()) { // 退出圈子
            BlockController.getInstance().quitBlock(this, blockModel.name, mBlockId);
        } else { // 加入圈子，请求成功后再更新加入状态
            YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(),"jrqz", -323, "圈列表");
            BlockController.getInstance().joinBlock(this, blockModel.name, mBlockId);
        }

    }

    /**
     * 离开一个圈子
     */
    public void onEventMainThread(BlockRemoveEvent event) {
        try {
            // Replies for other blocks are ignored, and a failed quit leaves the state as it was.
            if (event.blockId != mBlockId)
                return;
            if (event.result.isSuccess()) {
                setJoined(false);
                updateCheckInState();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入一个圈子
     */
    public void onEventMainThread(BlockAddEvent event) {
        try {
            // This event carries the block id as a string, so it is converted before the
            // comparison.
            int blockId = StringUtils.toInt(event.blockId);
            if (blockId != mBlockId)
                return;
            if (event.result.isSuccess()) {
                setJoined(true);
                updateCheckInState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将置顶广告插入到指定位置
     */
    private void insertAds(List<TopicModel> topics) {
        // Wraps each top ad in a TopicModel marked is_ontop and inserts it at ordinal - 1, so
        // ordinal 1 means first. An ad is inserted only if the list already has at least ordinal -
        // 1 entries, and each insert grows the list seen by the next ad. For example with 2
        // topics, an ad of ordinal 3 goes to index 2, the end, while one of ordinal 5 is dropped.
        if (topAds.size() > 0) {
            int realPosition = 0;
            int index;
            for (CRModel model : topAds) {
                if ((topics.size() >= model.ordinal - 1)) {
                    realPosition++;
                    TopicModel adModel = new TopicModel();
                    adModel.crModel = model;
                    adModel.is_ontop = true;
                    index = model.ordinal - 1 > topics.size() ? topics.size() : model.ordinal - 1;
                    topics.add(index, adModel);
                }
            }
        }
    }

    /**
     * 设置标签
     */
    private void setTab(Tab tab) {
        // A null tab keeps the current one; the title is refreshed either way.
        if (tab != null) {
            this.currentTab = tab.value();
        }
        updateTitleText();
    }

    /**
     * 选择（切换）到新鲜tab
     */
    private void selectNewTab() {
        // Only sets the tab and the title; the topic request that follows the details reply
        // fetches its data.
        this.currentTab = Tab.TAB_NEW.value();
        updateTitleText();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        try {

            // The list starts hidden with pull turned off while the loading view shows.
            // bindBlockInfo makes it visible, and updateListState turns pull on once there are
            // feeds.
            pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
            pullListView.setPullToRefreshEnabled(false);
            pullListView.setVisibility(View.GONE); // 先不显示列表，显示LoadingView
            listView = pullListView.getRefreshableView();

            addListHeader();

            addListFooter();

            // topicAdapter is built on feedList itself. The callback drives load-ahead as rows are
            // drawn.
            topicAdapter = new TopicListAdapter(this, feedList,
                    new TopicListGetViewCallBack());
            listView.setAdapter(topicAdapter);

            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() { // 下拉刷新
                    // Pull-to-refresh resets the adapter's shown positions, then reloadList asks
                    // for block details again through loadData(false).
                    topicAdapter.clearShownPositions();
                    reloadList();
                }
            });
            // Two OnListViewScrollListener wrappers are nested around the inner listener; only the
            // outer one is keyed with this activity's hashCode before being set on the list.
            OnListViewScrollListener scrollListener = new OnListViewScrollListener(
                    getApplicationContext(), new OnListViewScrollListener(getApplicationContext(),
                    new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    try {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            getAKeyTopView().onScrollIdle(true);
                        }

                        // This is the adapter set on the list. With headers present it is the
                        // wrapping adapter, which also counts the headers and the footer.
                        int totalCount = listView.getAdapter()
                                .getCount(); // 当前正在使用的adapter
                        int pos = totalCount - 1;
                        // Load-more fires when scrolling stops with the last position, the footer,
                        // visible, no load running and feeds present. This backs up the load-ahead
                        // in TopicListGetViewCallBack.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                                && listView.getLastVisiblePosition() == pos && feedList.size() > 0) {
                            requestTopicPage(true, false); // 加载更多
                        }
                        // The ad config is told the scroll state: 2 when scrolling stops, 1 while
                        // dragging, and 3 on every scroll callback.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adRequestConfig != null) {
                            adRequestConfig.setListViewStatus(2);
                        }
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && adRequestConfig != null) {

                            adRequestConfig.setListViewStatus(1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Runs on every scroll frame: it updates the back-to-top button and checks
                    // whether pinned ads have come into view.
                    updateAKeyTop();
                    // 滑动时，对置顶广告进行曝光统计
                    scrollADStatics();
                    if (adRequestConfig != null) {
                        adRequestConfig.setListViewStatus(3);
                    }
                }
            }));


            scrollListener.setKey(this.hashCode());
            pullListView.setOnScrollListener(scrollListener);
            // 根据手指移动的方向显示或隐藏一键返回顶部按钮
            listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the direction is tracked here. A finger moving up gives a positive dy
                    // and reports true, moving down reports false. The event is never consumed, so
                    // the list still scrolls.
                    float y = event.getRawY();
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            lastTouchY = y;
                        }
                        break;
                        case MotionEvent.ACTION_MOVE: {

                            int dy = (int) (lastTouchY - y);

                            if (dy != 0) {
                                if (dy < 0) {
                                    getAKeyTopView().onScrollDirectionChanged(false);

                                } else {
                                    getAKeyTopView().onScrollDirectionChanged(true);

                                }

                            }
                            lastTouchY = y;
                        }
                        break;
                        case MotionEvent.ACTION_UP: {

                        }
                        break;
                    }

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加列表尾部布局
     */
    private void addListFooter() {
        // State 0 shows the plain footer while feedList is still empty.
        footerView = ListFooterUtil.getInstance().createFooterView(ViewFactory.from(this).getLayoutInflater());
        updateFooterState(0);
        listView.addFooterView(footerView);
    }

    /**
     * 隐藏loading框
     */
    private void hideLoading() {
        // Swaps the full loading view for the pull-to-refresh spinner, but only if a refresh is
        // not already showing, so repeated calls do not restart it.
        try {
            if (!pullListView.isRefreshing()) {
                loadingView.hide();
                pullListView.setRefreshing();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑过第12条且消息栏未显示时显示一键到顶按钮，否则隐藏
     */
    private void updateAKeyTop() {
        // Called on every scroll and after each unread-count update, since both the position and
        // the message box affect the button.
        if (listView.getLastVisiblePosition() > 12
                && (getmMsgBoxRelativeLayout().getVisibility() != View.VISIBLE)) {
            getAKeyTopView().show();
        } else {
            getAKeyTopView().hide();
        }
    }

    /**
     * 刷新ListView adapter
     */
    private void refreshAdapter() {
        // Autoplay follows the block's is_show_image flag, and a null block turns it off. The
        // notify goes to the active adapter, which is the ad adapter once ads have loaded.
        try {
            topicAdapter.setAutoPlay(blockModel != null && blockModel.is_show_image);
            currentAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求圈子详情或读取缓存
     *
     * @param isExtra true 请求圈子详情，false 读取缓存
     */
    private void loadData(boolean isExtra) {
        try {

            // The isLoading guard folds repeated taps or events into one request until a reply
            // calls resetLoading. Before the list is first shown the loading view shows a status;
            // after that the pull spinner is used instead.
            if (isLoading) {
                return;
            }
            isLoading = true;

            if (isListHidden()) {
                loadingView.setStatus(111101);
            } else {
                hideLoading();
            }
            // true starts from stored data through requestBlockInfo; false skips the cache step
            // and asks for block details directly.
            if (isExtra) {
                requestBlockInfo();
            } else {
                loadTopicListCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求圈子详情
     */
    private void requestBlockInfo() {
        // Asks BlockTopicListController.loadBlockTopicCache for stored block and topic data; the
        // reply arrives as BlockTopicListCacheEvent.
        BlockTopicListController.getInstance().loadBlockTopicCache(mBlockId, startTime);
    }

    /**
     * 读取缓存数据返回处理
     */
    public void onEventMainThread(BlockTopicListCacheEvent event) {
        // Drops cache replies that belong to other instances.
        if (event.getRequestTime() != startTime) {
            return;
        }
        BlockModel blockModel = event.getBlockModel(); // 圈子信息
        // A usable stored block is shown at once, so the page is not blank while fresh data loads.
        // Stored feeds replace feedList, and stored top topics replace topTopics when they are
        // present.
        if (blockModel != null && !blockModel.isEmpty()) {
            this.blockModel = blockModel;
            bindBlockInfo(blockModel); // 绑定缓存数据，更新UI
            hideLoading();

            feedList.clear();
            if (event.getFeeds() != null && event.getFeeds().size() > 0) {
                feedList.addAll(event.getFeeds());
                if (feedList.size() > 0) { // 列表有数据，就支持下拉刷新
                    pullListView.setPullToRefreshEnabled(true);
                }
                refreshAdapter();
            }
            if (event.getTopTopics() != null) {
                topTopics.clear();
                topTopics.addAll(event.getTopTopics());
                renderTopTopics();
            }
        }

        // Whether or not the cache had data, the details request follows, which carries the chain
        // on to the topic list.
        loadTopicListCache();

    }

    /**
     * 获取加载下一页所需的分页参数
     */
    private String getLastReviewedDate(String order_by) {
        // Returns the paging cursor for the next page. Under review order it is the reviewed_date
        // of the last feed that has one, scanning up from the end; otherwise it is the last feed's
        // id as text. An empty list or an exception gives an empty cursor. For example, feeds with
        // dates A, B and an empty one give B; under publish order, feeds with ids 101 and 98 give
        // "98".
        String returnVal = "";
        try {
            if (order_by.equals(ORDER_BY_REVIEW)) {
                // 从下往上找到第一个可用的reviewed_date
                for (int i = feedList.size() - 1; i >= 0; i--) {
                    CommunityFeedModel feedModel = feedList.get(i);
                    if (!StringUtils.isNull(feedModel.reviewed_date)) {
                        returnVal = feedModel.reviewed_date;
                        break;
                    }
                }
            } else { // 按发布时间排序，取最后一条的id
                int len = feedList.size();
                if (len > 0) {
                    returnVal = String.valueOf(feedList.get(len - 1).id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnVal = "";
        }
        return returnVal;
    }

    /**
     * 请求话题列表（第一页或下一页）
     */
    private void requestTopicPage(boolean loadMore, boolean showCacheLoading) {
        // Maps the tab to a query. All uses an empty filter with review order; elite uses the
        // elite filter and new an empty filter, both with publish order; only the all tab keeps
        // priorityTopicId. It sets isLoading but does not check it. A next page sends the cursor
        // from getLastReviewedDate and priority 0, while the first page sends an empty cursor. The
        // reply arrives as GetTopicListEvent.
        isLoading = true;

        String filter;
        String order;
        if (currentTab == Tab.TAB_ALL.value()) {
            filter = ""; // 全部
            order = ORDER_BY_REVIEW;
        } else {
            priorityTopicId = 0;
            order = ORDER_BY_PUBLISH;
            if (currentTab == Tab.TAB_ELITE.value()) {
                filter = FILTER_ELITE;
            } else {
                filter = "";
            }

        }

        if (loadMore) {
            // Footer state 1 shows the loading footer until updateListState resets it when the
            // reply is handled.
            updateFooterState(1); //加载更多，显示加载动画
            String updated_time = getLastReviewedDate(order);
            BlockTopicListController.getInstance().queryTopicList(true, "" + mBlockId, order, filter, updated_time, 0,
                    false,
                    startTime);

        } else {
            BlockTopicListController.getInstance().queryTopicList(false, "" + mBlockId, order, filter, "", priorityTopicId,
                    showCacheLoading, startTime);
        }
    }

    /**
     * 获取到分类话题列表内容
     */
    public void onEventMainThread(GetTopicListEvent event) {
        // Drops topic replies that belong to other instances.
        if (event.requestTime != startTime) {
            return;
        }
        resetLoading();

        // 一页满20条时认为还有下一页
        if (event.isSuccess && event.feeds != null
                && event.feeds.size() >= 20) {
            // hasMore is true only for a successful page of at least 20 feeds. A page of 20 allows
            // another request, while 19 feeds or a failure ends paging.
            hasMore = true;

        } else {
            hasMore = false;
        }
        if (event.isSuccess) {
            handleTopicList(event);

            // Ads are requested only after a successful first page that has feeds and asks for
            // ads, and only after 500 ms; a finish in the meantime cancels the request. A
            // successful next page instead tries to append long-tail ads for its new feeds.
            if (!event.isLoadMore && event.shouldLoadAd && feedList.size() > 0) {
                // 延迟请求广告
                pullListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finishing) { // 界面即将关闭，不再请求广告
                            return;
                        }
                        requestAd();
                    }
                }, 500);
            } else if (event.isLoadMore && event.feeds != null) {
                appendLongTailAd(event.feeds.size());
            }

        } else {
            // On failure, the offline toast is shown only if the list already had content, that is
            // when the loading view is hidden.
            if (!NetWorkStatusUtils.isNetworkAvailable(appContext)) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    ToastUtils.showRes(appContext, R.string.network_broken);
                }

            }
        }

        // After every next-page reply the ad adapter is told whether to hide ads, based on whether
        // there are feeds.
        if (event.isLoadMore) {
            updateAdVisibility();
        }

        updateListState(); // 最后更新列表状态

    }

    /**
     * 处理返回的话题列表数据
     */
    private void handleTopicList(GetTopicListEvent event) {

        // The tab comes from the reply's order and filter, not from the field of the same name, so
        // each reply is copied into the tab copy it was requested for. A first page replaces
        // feedList, topTopics and that tab's copies and redraws the pinned rows; a next page only
        // appends. priorityTopicId is cleared so later requests no longer send it.
        Tab currentTab = BlockTopicListController.getInstance().resolveTab(event.orderBy, event.filter);

        priorityTopicId = 0;

        if (!event.isLoadMore) { // 第一页时重置置顶和帖子
            feedList.clear();
            topTopics.clear();
            topTopics.addAll(event.topTopics); // 置顶
            switch (currentTab) {
                case TAB_ALL:
                    allFeeds.clear();
                    allTopTopics.clear();
                    allTopTopics.addAll(event.topTopics); // 置顶列表保存副本
                    break;
                case TAB_ELITE:
                    eliteFeeds.clear();
                    eliteTopTopics.clear();
                    eliteTopTopics.addAll(event.topTopics); // 置顶列表保存副本
                    break;
                case TAB_NEW:
                    newFeeds.clear();
                    newTopTopics.clear();
                    newTopTopics.addAll(event.topTopics); // 置顶列表保存副本
                    break;
                default:
                    break;
            }
            renderTopTopics();
        }

        feedList.addAll(event.feeds);
        // 复制副本保留
        switch (currentTab) {
            case TAB_ALL:
                allFeeds.addAll(event.feeds);
                break;
            case TAB_ELITE:
                eliteFeeds.addAll(event.feeds);
                break;
            case TAB_NEW:
                newFeeds.addAll(event.feeds);
                break;
            default:
                break;
        }

        finishRefresh();
    }

    /**
     * 根据Feed列表是否有数据，更新广告在Adapter中的可见状态
     */
    private void updateAdVisibility() {
        // Acts only on the ad adapter; while topicAdapter is active it does nothing.
        if (feedList.size() == 0) {
            if (adapter != null && adapter instanceof FeedsAdapter) {
                ((FeedsAdapter) adapter).setNeedHideAd(true);
            }
        } else {
            if (adapter != null && adapter instanceof FeedsAdapter) {
                ((FeedsAdapter) adapter).setNeedHideAd(false);
            }
        }
    }

    /**
     * 请求广告
     */
    private void requestAd() {
        // Does nothing when ads are disabled. Otherwise it registers a page refresh keyed by this
        // page's hashCode, clears old ads, and builds a block-home request with the list,
        // topicAdapter, the side slot, topic-item ads, big and mini banners, sign ads and video
        // ads. The returned base adapter becomes adapter, which currentAdapter returns from then
        // on. It ends by calling handleCheckNeedToPostKucunStatics for the top and banner
        // positions.
        if (CRController.getInstance().isDisableAD()) {
            return;
        }
        CRController.getInstance().addPageRefresh(CR_ID.BLOCK_HOME.value(), this.hashCode());

        // 先清空原有的广告
        if (adapter != null && adapter instanceof FeedsAdapter) {
            FeedsAdapter feedsAdapter = (FeedsAdapter) adapter;
            feedsAdapter.clearAD();
        }
        adRequestConfig = new CRRequestConfig(CRBaseReqInfo.newBuilder()
                .withCr_id(CR_ID.BLOCK_HOME)
                .withAd_pos(CR_ID.BLOCK_ITEM).withForum_id(mBlockId)
                .withLocalKucunKey(this.hashCode()) // 本地库存以当前activity的hashCode作为key
                .withOnCRClickListener(new OnCRClickListener() {
                    @Override
                    public void onClick(CRModel crModel) {
                        handleAdClick(crModel);

                    }
                }).build());
        adRequestConfig.setLayoutInflater(this, ViewFactory.from(appContext).getLayoutInflater());
        adRequestConfig.setListAndAdapter(listView, topicAdapter);
        adRequestConfig.setLong_tail_topic(feedList.size());

        // 右侧广告位
        adRequestConfig.setEnableBesideAD((RelativeLayout) findViewById(R.id.rl_beside_ad));
        // 话题长尾广告
        adRequestConfig.setEnableTopicItemAD(true, blockModel == null || !blockModel.is_show_image);
        adRequestConfig.setEnableCommunityBlockBanner(
                (RelativeLayout) findViewById(R.id.rlBigBanner),
                (RelativeLayout) findViewById(R.id.rlMiniBanner)
        );
        adRequestConfig.setEnableBlockSignAD();

        adRequestConfig.setEnableVideoAD();

        adRequestConfig.setLong_tail_topic(feedList.size());

        adapter = CRController.getInstance()
                .requestQuavolixAD(
                        adRequestConfig,

                        new OnCrListener() {

                            @Override
                            public void onComplete(
                                    HashMap<Integer, List<CRModel>> crModels) {
                                // A null or empty reply leaves the existing ad state untouched.
                                if (crModels == null || crModels.size() <= 0) {
                                    return;
                                }
                                adModels.clear();
                                adModels.putAll(crModels);
                                LogUtils.debug(logTag, "mADModels.size(): " + adModels.size());

                                // Top ads are sorted, kept in topAds for later tab restores, and
                                // merged into the pinned rows by updateTopAd through a background
                                // task.
                                List<CRModel> models = adModels.get(CR_ID.BLOCK_TOP.value());
                                // 置顶广告
                                if (models != null && models.size() > 0) {
                                    CommunityCacheManager.getInstance().sortCRModels(models);
                                    topAds.clear();
                                    topAds.addAll(models);
                                    updateTopAd();
                                }

                                // 签到广告处理
                                models = adModels.get(CR_ID.BLOCK_SIGN.value());

                                // Only the first sign ad is kept. The sign button gets the sign-in
                                // selector drawable with 3 dp of padding.
                                if (models != null && models.size() > 0) {
                                    signAd = models.get(0);
                                    StringUtil.setCompoundDrawables(signButton, null,
                                            null, SkinManager.getInstance().getDrawable(R.drawable.community_block_sign_in_selector), null);
                                    signButton.setCompoundDrawablePadding(
                                            DeviceUtils.dp2px(appContext, 3));
                                }

                            }

                            @Override
                            public void onFail(String errMsg) {
                                LogUtils.error(logTag, "获取广告报错：" + errMsg);
                            }
                        }).getBaseAdapter();

        CRPositionModel crPositionModel = CRPositionModel.newBuilder().withPage_id(CR_ID.BLOCK_HOME.value()).withPos_id(CR_ID.BLOCK_TOP.value()).
                withForum_id(mBlockId).withOrdinal("1").withlocalKey(adRequestConfig.getLocalKucunKey()).build();
        CRController.getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);

        crPositionModel = CRPositionModel.newBuilder().withPage_id(CR_ID.BLOCK_HOME.value()).withPos_id(CR_ID.BLOCK_BANNER.value()).
                withForum_id(mBlockId).withOrdinal("1").withlocalKey(adRequestConfig.getLocalKucunKey()).build();
        CRController.getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
    }

    /**
     * 追加长尾广告
     *
     * @param total 本次新加载的话题数
     */
    private void appendLongTailAd(int total) {
        // Requests more long-tail ads after a next page of total feeds. The count before this page
        // is adapter.getCount() - total when an adapter exists, else feedList.size() plus the
        // fixed-ad count minus total. It returns when fewer rows than the configured interval
        // follow the last ad, when the count is not between 1 and 499, or when the configured
        // begin position exceeds the count plus total. The key joins count, offset and total, e.g.
        // "40_3_20", and the returned adapter replaces adapter.
        if (adRequestConfig != null || total <= 0) {
            try {
                int offset = 0;
                int lastADPostion = 0;
                if (adapter != null && adapter instanceof FeedsAdapter) {
                    // 计算已经添加的广告数量
                    FeedsAdapter feedsAdapter = (FeedsAdapter) adapter;
                    offset = feedsAdapter.getFixADCount(10);
                    lastADPostion = feedsAdapter.getLastADPosition();
                }

                // 本次加载之前的条目数
                int allCount = feedList.size() + offset - total;
                if (adapter != null) {
                    int adapterCount = adapter.getCount() - total;
                    // 与最后一条广告的距离小于间隔时不追加
                    if ((adapter.getCount() - lastADPostion) < CRController.getInstance().getCRCacheManager().getADConfig().getTopic_long_tail_intervals()) {
                        return;
                    }
                    allCount = adapterCount;
                }

                if (allCount > 0 && allCount < 500) {// 长尾广告不加载超过500之外的数据
                    if (CRController.getInstance().getCRCacheManager().getADConfig().getTopic_long_tail_begin() > (allCount + total)) {
                        return;
                    }
                    String keyAppend = allCount + "_" + offset + "_" + total;

                    adRequestConfig.setAppendAD(true, keyAppend);// 仅请求广告
                    adRequestConfig.setLong_tail_topic(0);

                    BaseAdapter appendAdapter = CRController.getInstance()
                            .requestQuavolixAD(
                                    adRequestConfig, null).getBaseAdapter();
                    adapter = appendAdapter;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新顶部广告
     */
    private void updateTopAd() {
        try {
            if (topAds != null && topAds.size() > 0) {
                updateADHeaderTopTopic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将置顶广告合并到置顶话题中并刷新显示
     */
    public void updateADHeaderTopTopic() {

        // 耗时操作，放到子线程处理
        ThreadUtil.addTask(this.getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            // The merge runs in a background task. It copies topTopics and inserts each BLOCK_TOP
            // ad at ordinal - 1, limited to the current size, so an ad whose ordinal is past the
            // end is appended. For example with 2 topics, ordinal 1 goes first and ordinal 6 goes
            // last.
            @Override
            public Object onExcute() {
                // 排序后插入
                List<TopicModel> tempTopTopics = new ArrayList<TopicModel>();
                List<CRModel> modelList = adModels.get(CR_ID.BLOCK_TOP.value());
                if (modelList != null && modelList.size() > 0) {
                    tempTopTopics.addAll(topTopics);
                    CommunityCacheManager.getInstance().sortCRModels(modelList);
                    int topSize = topTopics.size();
                    for (CRModel model : modelList) {
                            int realPosition = tempTopTopics.size();
                            TopicModel adModel = new TopicModel();
                            adModel.crModel = model;
                            adModel.is_ontop = true;
                            int index = model.ordinal - 1 > tempTopTopics.size() ? tempTopTopics
                                    .size() : model.ordinal - 1;

                            tempTopTopics.add(index, adModel);
                    }

                }
                return tempTopTopics;
            }

            @Override
            public void onFinish(Object result) {
                // A non-empty merged list replaces topTopics, and the rows are redrawn in every
                // case.
                List<TopicModel> tempTopTopics = (List<TopicModel>) result;
                if (tempTopTopics != null && tempTopTopics.size() > 0) {
                    topTopics.clear();
                    topTopics.addAll(tempTopTopics);
                }
                renderTopTopics();
            }
        });

    }

    /**
     * @param blockModel 显示圈子详情
     */
    private void bindBlockInfo(BlockModel blockModel) {
        // Applies a block to the header. It shows the list, makes the loading view background
        // transparent, reveals the title bar controls, sets up the expert or special area, copies
        // is_joined, shows the hospital mark when is_unable_quit is set, updates the check-in
        // controls, fills the name and introduction, and loads icon2 at 50 dp.
        if (blockModel == null)
            return;
        try {
            pullListView.setVisibility(View.VISIBLE); //显示 PullToRefreshListView
            loadingView.setBgColor(getResources().getColor(android.R.color.transparent));
            showBlockInfo(blockModel);
            updateExpertArea(blockModel);
            // setJoined writes to this.blockModel, so callers assign the new model before calling
            // here; otherwise updateCheckInState would read the old model.
            setJoined(blockModel.is_joined); // 绑定加入状态

            if (blockModel.is_unable_quit) {
                myHospitalIconText.setVisibility(View.VISIBLE);
            } else {
                myHospitalIconText.setVisibility(View.GONE);
            }

            updateCheckInState();
            typeNameText.setText(blockModel.name);
            typeIntroduceText.setText(blockModel.introduction);

            String blockIconUrl = blockModel.icon2;

            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.placeholder = R.drawable.apk_quavolix_three;
            imageLoadParams.failholder = 0;
            imageLoadParams.retryholder = 0;
            imageLoadParams.bgholder = 0;
            imageLoadParams.anim = true;
            imageLoadParams.width = DeviceUtils.dp2px(appContext, 50);
            imageLoadParams.height = DeviceUtils.dp2px(appContext, 50);

            ImageLoader.getInstance().displayImage(appContext.getApplicationContext(), blockIcon, blockIconUrl,
                    imageLoadParams, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新专区设置（达人排行或专区）
     */
    private void updateExpertArea(BlockModel blockModel) {
        // First shows the ranking entry when the block has experts, then lets expert_show_type
        // refine that. Type 1 shows the ranking avatars; types 2 and 3 show special topics when
        // there are at least two and fall back to the ranking otherwise; any other type keeps the
        // first decision. It runs again on every tab switch.
        if (blockModel == null) {
            return;
        }
        if (blockModel.has_expert && blockModel.expert.size() > 0) {
            rankModeLayout.setVisibility(View.VISIBLE);
        } else {
            rankModeLayout.setVisibility(View.GONE);
        }
        switch (blockModel.expert_show_type) {
            case 1:
                showExpertRank(blockModel);
                break;
            case 2:
            case 3:
                rankModeLayout.setVisibility(View.GONE);
                if (blockModel.special_topic != null && blockModel.special_topic.size() >= 2) {
                    specialPerformanceLayout.setVisibility(View.VISIBLE);
                    showSpecialTopics(blockModel.special_topic);
                } else {
                    specialPerformanceLayout.setVisibility(View.GONE);
                    showExpertRank(blockModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示用户排行
     */
    private void showExpertRank(BlockModel blockModel) {
        // Always hides the special area. The ranking entry shows only when has_expert is set and
        // the expert list is non-empty.
        specialPerformanceLayout.setVisibility(View.GONE);
        if (blockModel.has_expert && null != blockModel.expert && blockModel.expert.size() > 0) {
            rankModeLayout.setVisibility(View.VISIBLE);
            rankModeLayout.setVisibility(View.VISIBLE);
            showRankAvatars(blockModel.expert, rankListLayout, rankIcon);
        } else {
            rankModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示专区
     */
    private void showSpecialTopics(List<CommunityBannerModel> models) {
        // Lays out at most 3 image tiles that share the width left after 30 dp of padding and 7 dp
        // gaps. For example, on a 1080 px screen at density 3 with 3 items: (1080 - 90 - 42) / 3 =
        // 316 px per tile, each 58 dp tall. The area then grows from 0 to the tile height.
        try {
            specialPerformanceLayout.removeAllViews();
            if (models.size() < 2) {
                specialPerformanceLayout.setVisibility(View.GONE);
                return;
            } else {
                specialPerformanceLayout.setVisibility(View.VISIBLE);
            }
            int item_count = models.size();
            if (models.size() >= 3) {
                item_count = 3;
            }
            int item_width = (DeviceUtils.getScreenWidth(appContext)
                    - DeviceUtils
                    .dp2px(appContext, 30) - DeviceUtils
                    .dp2px(getApplicationContext(),
                            7 * (item_count - 1))) / item_count;
            int item_height = 0;
            for (int i = 0; i < item_count; i++) {// 最多显示3个
                final CommunityBannerModel model = models.get(i);
                View v = ViewFactory.from(getApplicationContext()).getLayoutInflater()
                        .inflate(R.layout.layout_community_block_special_topic_item, null);
                LoaderImageView ivSpecialTopic = (LoaderImageView) v
                        .findViewById(R.id.iv_special_topic);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivSpecialTopic
                        .getLayoutParams();
                layoutParams.height = DeviceUtils.dp2px(appContext.getApplicationContext(), 58);
                layoutParams.width = item_width;
                layoutParams.rightMargin = DeviceUtils.dp2px(
                        getApplicationContext(), 7);

                ivSpecialTopic.requestLayout();

                ImageLoadParams imageLoadParams = new ImageLoadParams();
                imageLoadParams.placeholder = R.color.black_f;
                imageLoadParams.failholder = 0;
                imageLoadParams.retryholder = 0;
                imageLoadParams.bgholder = 0;
                imageLoadParams.radius = DeviceUtils.dp2px(appContext, 2);
                imageLoadParams.width = item_width;
                imageLoadParams.height = layoutParams.height;
                ImageLoader.getInstance().displayImage(appContext.getApplicationContext(), ivSpecialTopic,
                        model.icon,
                        imageLoadParams, null);
                final int finalI = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 1 to 4 only add their own event before the generic handler below.
                        // Type 70 opens the special page, reports an analytics event with a
                        // redirect URI, and returns. Type 85 opens the ranking like the header
                        // entry does, and returns. Any other type goes straight to the generic
                        // handler, which also logs the tile's 1-based position.
                        if (model.type == 1) {
                            YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "zt1", -334, "");
                        } else if (model.type == 2) {
                            YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "zt2", -334, "");
                        } else if (model.type == 3) {
                            YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "zt3", -334, "");
                        } else if (model.type == 4) {
                            YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "zt4", -334, "");
                        } else if (model.type == 70) {// 专题
                            YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "zt70", -334, "");
                            CommunityOperateDispatcher.getInstance().openSpecial(model.attr_id);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("project_id", model.attr_id);
                                jsonObject.put("redirect-type", 14);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            params.put("redirect_url", DilutionsUriBuilder.buildUri("oblatia", "circles/specialtopic", jsonObject.toString()));
                            params.put("entrance", 2);
                            params.put("action", 2);
                            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", params);
                            return;
                        } else if (model.type == 85) {// 排行榜
                            if (CommunityController.checkLogin(appContext, true)) { // 检测登陆
                                List<String> rankList = new ArrayList<String>();
                                if (blockModel.expert.size() > 0 && blockModel.has_expert) {
                                    rankList.add(getResources().getString(R.string.daren_rank_list));
                                }
                                if (rankList.size() > 0) {
                                    RankFragmentActivity.enterActivity(CommunityBlockActivity.this, "" + mBlockId,
                                            isJoined(), rankList);
                                }
                            }
                            return;
                        }
                        CommunityOperateDispatcher.getInstance().handleBannerItemClick2(CommunityBlockActivity.this, model,
                                "communityblock_spcial_topic",
                                null);
                        YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "qz-ztrk" + (finalI + 1), -334, "");

                    }
                });
                item_height = layoutParams.height;
                specialPerformanceLayout.addView(v);
            }
            animateHeight(item_height, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 专区布局高度展开动画
     */
    @TargetApi(11)
    private void animateHeight(final int height, final OnAnimationListener onAnimationListener2) {
        // Animates the special area's layout height from 0 to height over 300 ms. On the frame
        // that reaches height, the listener removes itself and calls the optional callback.
        // canAnimate limits this to the first call; later calls leave the height as it is.
        try {
            if (canAnimate) {
                ValueAnimator va = ValueAnimator.ofInt(0, height);
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) specialPerformanceLayout
                        .getLayoutParams();
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            Integer value = (Integer) animation.getAnimatedValue();
                            params.height = value.intValue();
                            specialPerformanceLayout.setLayoutParams(params);
                            specialPerformanceLayout.requestLayout();
                            if (value == height) {
                                va.removeUpdateListener(this);
                                if (onAnimationListener2 != null) {
                                    onAnimationListener2.onAnimationEnd2();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                va.setDuration(300);
                va.start();
                canAnimate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示达人头像，最后一个位置显示自己的头像
     */
    private void showRankAvatars(List<RankModel> r_users,
                                 LinearLayout rankListLayout, ImageView rankIcon) {
        // Fits expert avatars, plus one last slot for the user's own photo, into the width beside
        // the ranking icon. Each slot needs a 32 dp avatar plus a margin of 10 dp. If all slots
        // fit, the margin widens to 15 dp when there is room. If not, slots are cut and the spare
        // width goes to the margins. Example at density 3, 1080 px, 60 px icon: 936 px remain, 126
        // px per slot gives 7. Five experts need 6 slots and get 45 px margins; ten experts are
        // cut to 7 slots, six experts plus self, with 37 px margins.
        try {
            rankListLayout.removeAllViews();
            if (r_users == null || r_users.size() == 0) {
                return;
            }
            rankIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int rankIconWidth = rankIcon.getMeasuredWidth();
            int size = r_users.size();
            int arrowWidth = DeviceUtils.dp2px(getApplicationContext(),
                    10);
            int avatarWidth = DeviceUtils.dp2px(getApplicationContext(),
                    32);
            int value = arrowWidth + avatarWidth;
            int screenWidth = DeviceUtils
                    .getScreenWidth(getApplicationContext());
            int remainderWidth = screenWidth
                    - (DeviceUtils.dp2px(getApplicationContext(), 28) + rankIconWidth);
            int count = remainderWidth / value;
            int itemCount = size + 1; // 多出一个位置显示自己的头像

            boolean autoheight;

            if (count > itemCount) {
                autoheight = false;
            } else {
                itemCount = count;
                autoheight = true;
            }

            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.placeholder = R.drawable.apk_mine_photo;
            imageLoadParams.height = DeviceUtils.dp2px(appContext, 32);
            imageLoadParams.width = DeviceUtils.dp2px(appContext, 32);
            imageLoadParams.tag = appContext.hashCode();
            imageLoadParams.anim = true;
            int width = DeviceUtils.dp2px(appContext, 15);
            // 放不下时平分剩余宽度作为间距
            if (autoheight) {
                arrowWidth += (remainderWidth - value * itemCount) / itemCount;
            } else if (remainderWidth >= (value - arrowWidth + width) * itemCount) {
                arrowWidth = width;
            }
            for (int i = 0; i < itemCount; i++) {
                LinearLayout.LayoutParams params;
                // Every slot but the last is an expert; the last always shows the user's own
                // photo, so when slots are cut the experts at the end of the list are left out.
                if (i < itemCount - 1) {
                    View v = ViewFactory.from(getApplicationContext()).getLayoutInflater()
                            .inflate(R.layout.layout_community_block_rank_avatar, null);
                    LoaderImageView avatarIcon = (LoaderImageView) v.findViewById(R.id.iv_avatar);

                    final RankModel rankModel = r_users.get(i);
                    // An avatar without a medium URL keeps the placeholder image.
                    if (!StringUtils.isNull(rankModel.user_avatar.medium)) {
                        ImageLoader.getInstance().displayImage(appContext,
                                avatarIcon, rankModel.user_avatar.medium, imageLoadParams, null);
                    }

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(getApplicationContext(), rankModel.user_id, 1,
                                    "话题列表", null);
                        }
                    });

                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = arrowWidth;

                    rankListLayout.addView(v, params);
                } else {
                    View v = ViewFactory.from(getApplicationContext())
                            .getLayoutInflater().inflate(R.layout.layout_community_block_rank_avatar_arrow, null);
                    RoundedImageView myAvatar = (RoundedImageView) v.findViewById(R.id.iv_my_avatar);
                    // 加载我个人的头像
                    CommunityOperateDispatcher.getInstance().showMyPhoto2(this, myAvatar,
                            R.drawable.apk_mine_photo, false,
                            null);

                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = arrowWidth;

                    rankListLayout.addView(v, params);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param crModel 广告点击事件
     */
    private void handleAdClick(CRModel crModel) {
        // Banner and mini-banner clicks are logged first. An ad whose type is not 1 sends a
        // transaction statistic when it is a banner, and opens through the dispatcher when its
        // type is positive and ViewUtil.interceptJump does not handle it. A type 1 ad logs extra
        // events for banners and opens the topic detail whose id is the ad's attr_id.
        try {
            if (crModel.getPosition() == CR_ID.BLOCK_BANNER.value() || crModel.getPosition() == CR_ID.BLOCK_MINI_BANNER.value()) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-djad");

                AnalysisClickAgent.onEvent(getApplicationContext(), "qz-banner");

            }

            if (crModel.type != 1) {
                // 自有交易统计， 广告点击
                if (crModel.getPosition() == CR_ID.BLOCK_BANNER.value() || crModel.getPosition() == CR_ID.BLOCK_MINI_BANNER.value()) {
                    AppStatisticsController.getInstance().sendStatisticsToServer(CommunityBlockActivity.this,
                            crModel.type, "002000", 0,
                            crModel.id, crModel.attr_text, crModel.attr_id);

                }

                if (crModel.type > 0 && !ViewUtil.interceptJump(this, crModel)) {
                    CommunityOperateDispatcher.getInstance()
                            .handleClickAD2(getApplicationContext(), crModel);
                }

            } else {
                if (crModel.getPosition() == CR_ID.BLOCK_BANNER.value() || crModel.getPosition() == CR_ID.BLOCK_MINI_BANNER.value()) {
                    YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "ckzt", -323, "圈子详情页");
                    YouMentEventUtils.getInstance().trackClickEvent(appContext.getApplicationContext(), "qz-ckht", -334, null);
                }
                TopicDetailActivity.enterActivity(appContext,
                        StringUtils.toInt(crModel.attr_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 签到
     */
    private void doSign() {
        // Checks in only for a logged-in user (user id above 0) who has a circle nickname and has
        // joined the block. A missing login or nickname shows a toast and opens the matching page.
        // A user who has not joined, or a check-in already in progress, gets nothing.
        try {
            if (BeanManager.getInstance().getUserId(getApplicationContext()) <= 0) { // 未登陆
                ToastUtils.show(getApplicationContext(), "登录后再签到吧~");
                CommunityOperateDispatcher.getInstance().jumpToLogin2(getApplicationContext(), false);
            } else if (StringUtils
                    .isNull(BeanManager.getInstance().getUserCircleNickName(getApplicationContext()))) { // 用户无昵称
                ToastUtils.show(getApplicationContext(), "设置个昵称后再签到吧~");
                CommunityOperateDispatcher.getInstance().jumpToNickNameActivity2(getApplicationContext());
            } else { // 已经登陆&&已经设置昵称
                if (isJoined()) {
                    if (!isSigning)
                        doCheckIn();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the menu is closed. It slides the menu out, fades the background and turns
     * the arrow back. The container is hidden only when the fade ends, and fillAfter holds the
     * faded state until then.
     */
    private void closeMenu() {
        if (!menuOpen)
            return;
        menuOpen = false;
        Animation menuAnim = AnimationUtils.loadAnimation(this,
                R.anim.menu_out);
        AlphaAnimation bgAnim = new AlphaAnimation(1.0f, 0.0f);
        bgAnim.setDuration(300);
        bgAnim.setFillAfter(true);
        bgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuContainer.setVisibility(View.GONE);
            }
        });
        rotateArrow(180, 360);
        menuLayout.startAnimation(menuAnim);
        menuBg.startAnimation(bgAnim);
    }

    /**
     * 旋转标题旁边的小箭头
     */
    private void rotateArrow(int from, int to) {
        // Rotates around the arrow's center and keeps the end angle. 0 to 180 on open and 180 to
        // 360 on close return the arrow to its starting direction.
        RotateAnimation rotateAnimation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        titleArrow.startAnimation(rotateAnimation);
    }

    /**
     * Acts as a toggle: a call while the menu is open closes it instead. Each open rebinds the
     * item listeners and restyles the labels for the current tab.
     */
    private void openMenu() {
        if (menuOpen) {
            closeMenu();
            return;
        }
        menuOpen = true;
        menuContainer.setVisibility(View.VISIBLE);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        anim.setFillAfter(true);

        Animation menuAnim = AnimationUtils.loadAnimation(this, R.anim.menu_in);

        menuBg.startAnimation(anim);
        menuLayout.startAnimation(menuAnim);

        rotateArrow(0, 180);

        menuBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeMenu();
            }
        });

        int count = menuLayout.getChildCount();

        updateTabLabels(menuLayout);

        // 偶数位置是菜单项，其下标即 tab 的值
        for (int i = 0; i < count; i++) {
            // Odd children get no listener. tabCode captures the index i, so Tab's codes must stay
            // equal to these indices.
            if (i % 2 == 0) {
                final LinearLayout v = (LinearLayout) menuLayout.getChildAt(i);
                final int tabCode = i;
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Saved before currentTab changes, so the position is stored for the tab
                        // being left.
                        saveScrollPosition(listView.getFirstVisiblePosition());

                        // Choosing the tab that is already current only closes the menu.
                        if (currentTab == tabCode) {
                            closeMenu();
                            return;
                        } else {
                            currentTab = tabCode;
                            if (currentTab == Tab.TAB_ALL.value()) {
                                // 全部
                                try {
                                    AnalysisClickAgent.onEvent(appContext, "qz-qb");
                                    scrollToTop(true);
                                    // isLoading is cleared so that a fetch for the new tab is not
                                    // blocked by one still running for the old tab.
                                    isLoading = false;
                                    // A non-empty copy restores the feeds and pinned rows without
                                    // a request. Only this tab merges the stored top ads again
                                    // with insertAds, since the other tabs hide them anyway. An
                                    // empty copy requests the first page instead.
                                    if (allFeeds != null && allFeeds.size() > 0) {
                                        feedList.clear();
                                        feedList.addAll(allFeeds);
                                        topTopics.clear();
                                        topTopics.addAll(allTopTopics);
                                        insertAds(topTopics);// 插入广告
                                        renderTopTopics();

                                        // The order is adapter refresh, ad visibility, scroll
                                        // restore, then list state. restoreScrollPosition posts
                                        // its jump, so it lands after the adapter change has been
                                        // laid out.
                                        finishRefresh();
                                        updateAdVisibility();
                                        restoreScrollPosition();
                                        updateListState();
                                    } else {
                                        refreshTopicList(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (currentTab == Tab.TAB_ELITE.value()) {
                                // 精华
                                try {
                                    AnalysisClickAgent.onEvent(appContext, "qz-jhq");
                                    scrollToTop(true);
                                    isLoading = false;
                                    if (eliteFeeds != null && eliteFeeds.size() > 0) {
                                        feedList.clear();
                                        feedList.addAll(eliteFeeds);
                                        topTopics.clear();
                                        topTopics.addAll(eliteTopTopics);
                                        renderTopTopics();
                                        finishRefresh();
                                        updateAdVisibility();
                                        restoreScrollPosition();
                                        updateListState();
                                    } else {
                                        refreshTopicList(false); // 切换标签
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (currentTab == Tab.TAB_NEW.value()) {
                                // 新鲜
                                try {
                                    scrollToTop(true);
                                    AnalysisClickAgent.onEvent(appContext, "qz-x");
                                    AnalysisClickAgent.onEvent(appContext, "qz-xx");

                                    isLoading = false;
                                    if (newFeeds != null && newFeeds.size() > 0) {
                                        feedList.clear();
                                        feedList.addAll(newFeeds);
                                        topTopics.clear();
                                        topTopics.addAll(newTopTopics);
                                        renderTopTopics();
                                        finishRefresh();
                                        updateAdVisibility();
                                        restoreScrollPosition();
                                        updateListState();
                                    } else {
                                        refreshTopicList(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Runs for every real switch, including those that started a request, so
                        // the header area and title follow the new tab at once.
                        updateExpertArea(blockModel);
                        updateTitleText();
                        closeMenu();
                    }
                });
            }

        }
    }

    /**
     * 更新菜单标签的文字和选中状态
     */
    private void updateTabLabels(LinearLayout layout) {
        // Sets the fixed label and the highlight for each even child: red text and the hover icon
        // for the current tab, black text and the normal icon for the others. Each item must hold
        // an ImageView at child 0 and a TextView at child 1.
        try {
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    LinearLayout item = (LinearLayout) layout.getChildAt(i);

                    ImageView icon = (ImageView) item.getChildAt(0);
                    TextView label = (TextView) item.getChildAt(1);

                    if (i == Tab.TAB_ALL.value()) {
                        label.setText("全部");
                        if (currentTab == Tab.TAB_ALL.value()) {
                            SkinManager.getInstance().setTextColor(label, R.color.red_b);
                            SkinManager.getInstance().setImageDrawable(icon, R.drawable.tata_icon_sort_all_hover);
                        } else {
                            SkinManager.getInstance().setTextColor(label, R.color.black_a);
                            SkinManager.getInstance().setImageDrawable(icon, R.drawable.tata_icon_sort_all);
                        }
                    } else if (i == Tab.TAB_ELITE.value()) {
                        label.setText("精华");
                        if (currentTab == Tab.TAB_ELITE.value()) {
                            SkinManager.getInstance().setImageDrawable(icon, R.drawable.tata_icon_sort_essence_hover);
                            SkinManager.getInstance().setTextColor(label, R.color.red_b);
                        } else {
                            SkinManager.getInstance().setImageDrawable(icon, R.drawable.tata_icon_sort_essence);
                            SkinManager.getInstance().setTextColor(label, R.color.black_a);
                        }

                    } else if (i == Tab.TAB_NEW.value()) {
                        label.setText("新鲜");
                        if (currentTab == Tab.TAB_NEW.value()) {
                            SkinManager.getInstance().setImageDrawable(icon, R.drawable.tata_icon_sort_new_hover);
                            SkinManager.getInstance().setTextColor(label, R.color.red_b);
                        } else {
                            SkinManager.getInstance().setImageDrawable(icon, R.drawable.tata_icon_sort_new);
                            SkinManager.getInstance().setTextColor(label, R.color.black_a);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新标题文字
     */
    private void updateTitleText() {
        // A code that matches no tab leaves the text unchanged.
        if (currentTab == Tab.TAB_ALL.value()) {
            titleText.setText("全部");
        } else if (currentTab == Tab.TAB_ELITE.value()) {
            titleText.setText("精华");
        } else if (currentTab == Tab.TAB_NEW.value()) {
            titleText.setText("新鲜");
        }
    }

    /**
     * 接收关闭圈子事件
     */
    public void onEventMainThread(BlockCloseEvent event) {
        // Closes the page only when its id is positive and equal to the event's block id.
        if (mBlockId <= 0 || (mBlockId != event.blockId)) {
            return;
        }
        finish();
    }

    /**
     * 从list中移除被删掉的话题
     */
    public void onEventMainThread(TopicDeletedEvent event) {
        // Removes from the shown list only the feeds whose id matches and whose type is 1, and
        // refreshes the adapter only if something was removed.
        boolean needRefresh = false;
        Iterator<CommunityFeedModel> it = feedList.iterator();
        while (it.hasNext()) {
            CommunityFeedModel feed = it.next();
            if (event.topicId == feed.id) {
                if (feed.type == 1) {
                    it.remove();
                    needRefresh = true;
                }
            }
        }
        if (needRefresh) {
            refreshAdapter();
        }
    }

    /**
     * 1 shows loading and -1 an error. 0 and 2 show the all-loaded text when there are feeds and
     * the plain footer when the list is empty. Any other value changes nothing.
     */
    private void updateFooterState(int footerState) {
        switch (footerState) {
            case 1:
                ListFooterUtil.getInstance().setFooterState(footerView,
                        ListFooterUtil.ListViewFooterState.LOADING, "");
                break;
            case -1:
                ListFooterUtil.getInstance().setFooterState(footerView,
                        ListFooterUtil.ListViewFooterState.ERROR, "");
                break;
            case 2:
            case 0:
                if (feedList.size() > 0) {
                    ListFooterUtil.getInstance().setFooterState(footerView,
                            ListFooterUtil.ListViewFooterState.COMPLETE,
                            "数据都加载完了哦！");
                } else {
                    ListFooterUtil.getInstance().setFooterState(footerView,
                            ListFooterUtil.ListViewFooterState.NORMAL, "");
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void finish() {
        // Set before super.finish so that delayed work queued earlier can see the page is closing.
        finishing = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and requestAd set up. It pops the tab id, removes the ad page
        // refresh keyed by hashCode, marks the ad config destroyed, removes the extend listener,
        // clears the list's scroll listener and dismisses a toast that is still showing.
        super.onDestroy();
        try {
            CommunityController.getInstance().popTabId();
            CRController.getInstance().removePageRefresh(CR_ID.BLOCK_HOME.value(), this.hashCode(), listView);
            if(adRequestConfig != null){
                adRequestConfig.setIsDestoryed(true);
                adRequestConfig.setOnBannerStateChangeListener(null);
            }
            isSigning = false;
            ExtendOperationController.getInstance().removeListener(this);
            if (listView != null) {
                ((PullToRefreshListView.InternalListView) listView).setScrollViewListener(null);
            }

            if (signToast != null && signToast.isShowing()) {
                signToast.dismiss();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回当前生效的adapter（广告adapter 或 topicAdapter）
     */
    private BaseAdapter currentAdapter() {
        // adapter stays null until requestAd has returned, so until then the topic adapter is the
        // active one.
        if (adapter != null) {
            return adapter;
        } else {
            return topicAdapter;
        }
    }

    /**
     * 删除话题后重新读取
     */
    public void onEventMainThread(DeleteTopicsEvent event) {

        // Reloads block details without the cache step; loadData's guard drops the call while
        // another load is running.
        loadData(false);
    }

    @Override
    public void excuteExtendOperation(int type, Object o) {
        // Two type codes reload the unread count, posted to the UI thread because the work touches
        // views. A third code shows the unread mark on the back-to-top view when the count is
        // positive and the page is not closing. All other types are ignored.
        switch (type) {
            case -701:
            case -5000: {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadExtraMessages();
                    }
                });

            }

            break;
            case -4085:
                try {
                    if (finishing) {
                        return;
                    }
                    if (BeanManager.getInstance().getUnreadCount() > 0) {
                        getAKeyTopView().showUnread(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * 重新加载列表
     */
    private void reloadList() {
        // Makes the list visible, hides the loading view and asks for block details; used by
        // pull-to-refresh and after a SetHospitalEvent.
        listView.setVisibility(View.VISIBLE);
        loadingView.hide();
        loadData(false);
    }

    /**
     * 发表话题成功
     */
    public void onEventMainThread(PublishTopicSuccessEvent event) {
        // Puts the new topic at the head of the shown list and of the all and new copies, but only
        // into lists that already have items, so an empty list waits for a real load. On the elite
        // tab nothing is inserted. The adapter and the list state are refreshed either way.
        if (event.blockId != mBlockId) {
            return;
        }
        if (event.feedModel == null) {
            return;
        }
        try {
            CommunityFeedModel feedModel = event.feedModel;
            // 精华列表不插入新发的话题
            if (currentTab != Tab.TAB_ELITE.value()) {
                if (feedList.size() > 0) {
                    feedList.add(0, feedModel);
                }
                if (newFeeds.size() > 0) {
                    newFeeds.add(0, feedModel);
                }
                if (allFeeds.size() > 0) {
                    allFeeds.add(0, feedModel);
                }
            }
            finishRefresh();
            updateListState();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void onEventMainThread(SetHospitalEvent event) {
        reloadList();
    }

    /**
     * Does the same reload as SetHospitalEvent when a module event's type equals that event's
     * simple class name.
     */
    public void onEventMainThread(ModuleEvent event) {

        if (event.type.equals(SetHospitalEvent.class.getSimpleName())) {
            reloadList();
        }
    }

    /**
     * Writes to the current blockModel, so callers must assign the new model before calling this.
     */
    private void setJoined(boolean val) {
        if (blockModel != null) {
            blockModel.is_joined = val;
        }
    }

    /**
     * A missing model counts as not joined.
     */
    private boolean isJoined() {
        if (blockModel != null) {
            return blockModel.is_joined;
        }
        return false;
    }

    /**
     * 只处理属于本页面的刷新通知
     */
    public void onEventMainThread(NotifyListViewDataChangedEvent event) {

        // Each page filters by its own activity hashCode, so a notify meant for another page is
        // ignored.
        if (activity.hashCode() != event.getActivityHashCode()) {
            return;
        }
        if (currentAdapter() != null) {
            currentAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The codes are 0, 2 and 4 rather than 0 to 2 because they must match the even child indices
     * of the menu layout, and they are compared directly with currentTab.
     */
    public enum Tab {
        TAB_ALL(0),
        TAB_ELITE(2),
        TAB_NEW(4);

        private final int code;

        Tab(int code) {
            this.code = code;
        }

        public int value() {
            return code;
        }
    }

    /**
     * Callback that animateHeight calls when the height animation reaches its end value.
     */
    private interface OnAnimationListener {
        public void onAnimationEnd2();
    }

    /**
     * 列表接近末尾时预加载下一页
     */
    private class TopicListGetViewCallBack implements CommunityBaseAdapter.OnGetViewCallback {

        @Override
        public void onGetView(int position, View convertView) {
            // While more pages exist, drawing any row within loadMoreThreshold rows of the end
            // requests the next page. For example, with 40 rows in topicAdapter it fires from
            // position 31 on. hasMore is cleared first so the following rows do not request again;
            // the reply sets it anew.
            if (hasMore && topicAdapter != null && !finishing) {
                int size = topicAdapter.getCount() - 1;
                boolean condition = position >= size - loadMoreThreshold;
                if (condition) {
                    hasMore = false;// 防止重复加载
                    requestTopicPage(true, false);
                }

                return;
            }
        }
    }

}
