/*
 * Singleton controller for the community screens. Most of its public methods wrap one
 * CommunityHttpManager call in an HttpRunnable, hand it to the inherited submitNetworkTask,
 * submitCommunityTask or submitTaskWithProgress helpers, and report the outcome by posting an
 * event on the default EventBus instead of returning it, so a screen calls a method and then
 * subscribes to the matching event type. Several loads also write what they got into
 * CommunityCacheManager, BlockController or SharedPreferences, and the hot-topic detail load keeps
 * its list, enter time and next-page flag in fields that getters read later. Static helpers gate
 * actions on login and circle nickname and pick the community's display name, and a small tab-id
 * stack plus sorting helpers on topic lists round it out.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.BangbangAddFriendFollowEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchMoreResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.CloseTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteCollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReadHistoryListEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReplyRecordEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReviewEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicRecordsEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.ForumCheckInEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetCollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetMyFollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetMyPraiseDataEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetUserViewRecordListEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadMyPublishTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadMyReplyTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityFeedEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadRankAllModelEvent;
import com.velmefen.seeyou.ui.activity.community.event.OpenTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.event.RankAddFriendFollowEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchCircleHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.event.SpecialTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.hottopic.event.EventForHotFragment;
import com.velmefen.seeyou.ui.activity.community.hottopic.event.EventForNewestFragment;
import com.velmefen.seeyou.ui.activity.community.hottopic.event.HotTopicEvent;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopic;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicHttpParams;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicModel;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseRemixModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistoryChooseHelper;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistoyModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistroyDeleModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.TopicRecordModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.TopicRecordTotalModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityNewsOperateStub;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CommunityBaseController, which supplies the task-submitting helpers and getHttpHelper()
 * used by every runnable below; callers reach the single instance only through getInstance().
 */
public class CommunityController extends CommunityBaseController {

    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance() sees a fully
     * constructed controller rather than a partly initialised one.
     */
    private static volatile CommunityController instance;

    /**
     * Prefix only: the current user id is appended when reading or writing, so each account keeps
     * its own flag, e.g. user 42 uses the key first_switch_more_circles_tab42.
     */
    private static final String FIRST_SWITCH_TAB_KEY = "first_switch_more_circles_tab";

    /**
     * Created once in the constructor and shared by every runnable this controller submits.
     */
    private CommunityHttpManager httpManager;

    /**
     * Used as a stack: pushTabId appends, popTabId removes the last element, containsTabId scans
     * every entry regardless of position.
     */
    private List<Integer> tabIdStack = new ArrayList<>();

    /**
     * Private so the only way to get a controller is getInstance(), which keeps one httpManager
     * for the whole process.
     */
    private CommunityController() {
        initHttpManager();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating a
     * controller.
     */
    public static CommunityController getInstance() {
        if (instance == null) {
            synchronized (CommunityController.class) {
                if (instance == null) {
                    instance = new CommunityController();
                }
            }
        }
        return instance;
    }

    private void initHttpManager() {
        // Built with the application context from QuavolixFramework, not an Activity, so the
        // singleton does not hold on to a screen.
        httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    }

    /**
     * Trace of the branches: main app with a non-null context and user identity 1 gives "孕妈圈";
     * main app with any other identity or a null context gives "她她圈"; the pregnancy app gives
     * "孕妈圈" for everyone; any other app chooses by platform app id, "4" giving "瘦身圈", "5" giving
     * "宝妈圈" and anything else "她她圈". The context is only read in the main-app branch.
     */
    public static String getCommunityName(Context mContext) {
        if (AppPlatformUtils.isMainApp()) {
            if (mContext != null && BeanManager.getInstance().getUserIdentify(mContext) == 1)
                return "孕妈圈";
            else
                return "她她圈";
        } else if (AppPlatformUtils.isPregnancyApp()) {
            return "孕妈圈";
        } else {
            if (BeanManager.getInstance().getPlatFormAppId().equals("4")) {
                return "瘦身圈";
            } else if (BeanManager.getInstance().getPlatFormAppId().equals("5")) {
                return "宝妈圈";
            } else {
                return "她她圈";
            }
        }
    }

    /** A feed's redirect URL opens a special topic (the router's circles/specialtopic path). */
    public static boolean isSpecialTopicUrl(String url) {
        // A null url yields false instead of throwing, and the match is a plain substring test, so
        // the path may appear anywhere in the URL, query string included.
        return url != null && url.contains("circles/specialtopic");
    }

    /** The home's hospital guide is for users of identity 1 (pregnancy), whose circles it points to. */
    public boolean isHospitalEnabled(Context context) {
        return BeanManager.getInstance().getUserIdentify(context) == 1;
    }

    /**
     * Posts GetBlockDetailEvent either way; the raw HttpResult rides along in both cases so a
     * subscriber can read the failure, while the model is present only when the request succeeded.
     */
    public void loadBlockDetail(final int blockId) {
        submitNetworkTask("getBlockDetail", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<BlockDetailModel> result = httpManager.getBlockDetail(getHttpHelper(), blockId);
                if (result.isSuccess()) {
                    BlockDetailModel blockDetailModel = result.getResult();
                    // The model's own check() runs here, on the worker, before the event is
                    // posted, so subscribers only ever receive the model after it.
                    blockDetailModel.check();
                    EventBus.getDefault().post(new GetBlockDetailEvent(result, blockDetailModel));
                } else {
                    EventBus.getDefault().post(new GetBlockDetailEvent(result, null));
                }
            }
        });
    }

    /**
     * Hot-topic detail state: these three fields are replaced only by a successful
     * loadHotTopicDetail and are read back through getHotTopics(), getEnterTime() and
     * hasNextPage().
     */
    private List<HotTopic> hotTopics = new ArrayList<>();
    private String enterTime = "";
    private boolean hasNextPage = false;

    /**
     * Empties the list object in place; because getHotTopics() hands out this same object when it
     * is non-empty, any caller still holding that reference sees it emptied too.
     */
    public void clearHotTopics() {
        if (hotTopics != null) {
            hotTopics.clear();
        }
    }

    /**
     * Builds fresh params for the detail tab: isNewTab false and the topic id set, then on success
     * stores the returned list, enter time and next-page flag in the fields above before posting
     * HotTopicEvent.
     */
    public void loadHotTopicDetail(final int topicId, final int page) {
        submitNetworkTask("getHotTopicDetail", new HttpRunnable() {
            @Override
            public void run() {
                HotTopicHttpParams params = new HotTopicHttpParams();
                params.isNewTab = false;
                params.page = 1;
                params.topicId = topicId;
                HttpResult<LingganDataWrapper<HotTopicModel>> result = httpManager.getHotTopics(getHttpHelper(), params);
                // All four checks must pass: a transport result, a wrapper inside it, a wrapper
                // reporting success and non-null data; any missing piece falls through to the
                // failure event.
                if (result != null && result.getResult() != null && result.getResult().isSuccess() && result.getResult().data != null) {
                    HotTopicModel model = result.getResult().data;
                    // The field is replaced by the server's list object, not merged with what was
                    // there, so a previous load's topics are dropped.
                    hotTopics = model.topic_list;
                    enterTime = model.enter_time;
                    hasNextPage = model.next_page;
                    HotTopicEvent event = new HotTopicEvent(true, model, page);
                    EventBus.getDefault().post(event);
                } else {
                    HotTopicEvent event = new HotTopicEvent(false, null, page);
                    // Only a failing wrapper whose code is 13000105 sets topicDeleted on the
                    // event; a null result, a missing wrapper or any other code leaves that flag
                    // as the event constructor set it.
                    if(result != null && result.getResult() != null && result.getResult().getCode() == 13000105){
                        event.topicDeleted = true;
                    }
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Unlike the detail load, this keeps no state in fields: everything goes out in
     * EventForHotFragment, whose third argument is params.page != 1, e.g. page 1 gives false and
     * page 3 gives true, with isRefresh and tabId passed through unchanged.
     */
    public void loadHotestTopics(final HotTopicHttpParams params, final boolean isRefresh, final int tabId) {
        submitNetworkTask("getHotest", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<HotTopicModel>> result = httpManager.getHotTopics(getHttpHelper(), params);
                if (result != null && result.getResult() != null && result.getResult().isSuccess() && result.getResult().data != null) {
                    HotTopicModel model = result.getResult().data;
                    EventForHotFragment event = new EventForHotFragment(true, model, params.page != 1, isRefresh, tabId);
                    EventBus.getDefault().post(event);
                } else {
                    EventForHotFragment event = new EventForHotFragment(false, null, params.page != 1, isRefresh, tabId);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Never returns null: a null or empty field yields a new empty list, otherwise the live field
     * list is returned, not a copy, so changes made by the caller show up in the stored state.
     */
    public List<HotTopic> getHotTopics() {
        if (hotTopics == null || hotTopics.size() == 0) {
            return new ArrayList<>();
        }
        return hotTopics;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    /**
     * Same endpoint and the same page != 1 rule as loadHotestTopics, but the result is posted as
     * EventForNewestFragment, so the hot and newest fragments each receive only their own event
     * type.
     */
    public void loadNewestTopics(final HotTopicHttpParams params, final boolean isRefresh, final int tabId) {
        submitNetworkTask("getNewest", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<HotTopicModel>> result = httpManager.getHotTopics(getHttpHelper(), params);
                if (result != null && result.getResult() != null && result.getResult().isSuccess() && result.getResult().data != null) {
                    HotTopicModel model = result.getResult().data;
                    EventForNewestFragment event = new EventForNewestFragment(true, model, params.page != 1, isRefresh, tabId);
                    EventBus.getDefault().post(event);
                } else {
                    EventForNewestFragment event = new EventForNewestFragment(false, null, params.page != 1, isRefresh, tabId);
                    EventBus.getDefault().post(event);
                }
            }
        });


    }

    /**
     * Delegates with useCache true and isFirst false: no cache preview is posted first, and a
     * successful network event is built with true as its third argument.
     */
    public void loadCommunityHome(Context mContext) {
        loadCommunityHomeInfo(mContext, true, false);
    }

    /**
     * When useCache is false a preview built from the cached recommended circles and the joined
     * blocks is posted before the request; the network result follows as a second event. On
     * success the third event argument is !isFirst, e.g. isFirst true gives false.
     */
    public void loadCommunityHomeInfo(final Context context, final boolean useCache, final boolean isFirst) {
        submitNetworkTask("getCommunityHomeInfo", new HttpRunnable() {
            @Override
            public void run() {
                if (!useCache) {
                    CommunityHomeModel cacheModel = new CommunityHomeModel();
                    cacheModel.recommend_forums = CommunityCacheManager.getInstance().getRecommendCache(context);
                    cacheModel.community_forums = BlockController.getInstance().getJoinedBlocks();
                    // The preview is skipped when the cache holds nothing, so a subscriber is not
                    // handed an empty home ahead of the real data.
                    if (!cacheModel.isEmpty()) {
                        EventBus.getDefault().post(new GetCommunityHomeEvent(null, cacheModel, false));
                    }
                }
                HttpResult<CommunityHomeModel> result = httpManager.getCommunityHome(getHttpHelper());
                if (result.isSuccess()) {
                    CommunityHomeModel model = result.getResult();
                    // The joined flag is set from the list a block arrived in: everything in
                    // community_forums becomes joined and, below, everything in recommend_forums
                    // not joined, before the event or caches see them.
                    if (model != null && model.community_forums != null) {
                        for (BlockModel blockModel : model.community_forums) {
                            blockModel.is_joined = true;
                        }
                    }

                    if (model != null && model.recommend_forums != null) {
                        for (BlockModel blockModel : model.recommend_forums) {
                            blockModel.is_joined = false;
                        }
                    }

                    // The event is posted before the caches are written, so a subscriber may run
                    // while BlockController and CommunityCacheManager still hold the previous
                    // lists.
                    EventBus.getDefault().post(new GetCommunityHomeEvent(result, model, !isFirst));

                    // Both lists are handed to the caches even when one of them is null; only a
                    // null model skips caching entirely.
                    if (model != null) {
                        BlockController.getInstance().saveMyBlocks(model.community_forums);
                        BlockController.getInstance().cacheBlocks(model.recommend_forums);
                        CommunityCacheManager.getInstance().saveRecommendCache(context, model.recommend_forums);
                    }

                } else {
                    // On failure a model is rebuilt from the caches whatever useCache was, and it
                    // is posted even when empty, with the failed result attached and false as the
                    // third argument, so the subscriber always gets one event from this branch.
                    CommunityHomeModel cacheModel = new CommunityHomeModel();
                    cacheModel.recommend_forums = CommunityCacheManager.getInstance().getRecommendCache(context);
                    cacheModel.community_forums = BlockController.getInstance().getJoinedBlocks();
                    EventBus.getDefault().post(new GetCommunityHomeEvent(result, cacheModel, false));
                }
            }
        });

    }

    /**
     * Shorthand for checkLogin with the toast shown.
     */
    public static boolean ensureLoggedIn(Context context) {
        return checkLogin(context, true);
    }

    /**
     * When the user is logged out this optionally shows the login hint, opens the login screen
     * through CommunityOperateDispatcher, and returns false; a logged-in user gets true with no
     * side effects. The context must be non-null, since the toast branch reads its resources.
     */
    public static boolean checkLogin(Context context, boolean showToast) {
        if (!isLoggedIn(context)) {
            if (showToast) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.login_if_youwant_something));
            }
            CommunityOperateDispatcher.getInstance().jumpToLogin2(context, false);
            return false;
        }
        return true;
    }


    public static boolean isLoggedIn(Context context) {
        // A user id of 0 or below counts as logged out.
        return (BeanManager.getInstance().getUserId(context) > 0);
    }

    /**
     * Uses the application context from QuavolixFramework, so it needs no caller context. Null or
     * empty hints fall back to the default strings. The login gate comes first, so a logged-out
     * user never reaches the nickname check, and at most one toast and one screen jump happen per
     * call.
     */
    public boolean checkLoginAndNickname(String noLoginHint, String noNicknameHint) {
        Context context = QuavolixFramework.getContext();
        if (StringUtils.isEmpty(noLoginHint))
            noLoginHint = context.getString(R.string.login_if_youwant_something);

        if (StringUtils.isEmpty(noNicknameHint))
            noNicknameHint = context.getString(R.string.you_need_nickname);

        if (BeanManager.getInstance().getUserId(context) <= 0) {
            ToastUtils.showToast(context, noLoginHint);
            CommunityOperateDispatcher.getInstance().jumpToLogin2(context, false);
            return false;
        } else {
            String nickName = BeanManager.getInstance().getUserCircleNickName(context);
            if (StringUtils.isEmpty(nickName)) {
                ToastUtils.showToast(context, noNicknameHint);
                CommunityOperateDispatcher.getInstance().jumpToNickNameActivity2(context);
                return false;
            }
            return true;
        }
    }

    public boolean checkLoginAndNicknameDefault() {
        return checkLoginAndNickname(null, null);
    }

    /**
     * Checks only the circle nickname, not login, and shows the hint exactly as given; unlike
     * checkLoginAndNickname there is no default for an empty hint.
     */
    public boolean checkCircleNickname(Context mContext, String noNicknameHint) {
        String nickName = BeanManager.getInstance().getUserCircleNickName(mContext);
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showToast(mContext, noNicknameHint);
            CommunityOperateDispatcher.getInstance().jumpToNickNameActivity2(mContext);
            return false;
        }
        return true;
    }

    public void sortCommunityHome(final Activity activity, final List<BlockModel> blocks) {
        // The task id has the current time appended, so two calls, even quick repeated taps, never
        // share an id.
        submitTaskWithProgress(activity, "正在置顶", "sortCommunityHome", "sortCommunityHome" + System.currentTimeMillis(), new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = httpManager.updateBlockOrder(getHttpHelper(), blocks);
                // The event is posted and the new order saved locally whatever the server
                // answered; subscribers read the outcome from the result inside SortCircleEvent.
                EventBus.getDefault().post(new SortCircleEvent(result, blocks));
                BlockController.getInstance().saveMyBlocks(blocks);
            }
        });
    }

    public void postCheckin(final Context context, final int circleId) {

        submitNetworkTask("postCheckin", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = httpManager.postCheckin(getHttpHelper(), circleId);
                // The raw result and the circle id go out in ForumCheckInEvent; the subscriber
                // decides what a failure means.
                EventBus.getDefault().post(new ForumCheckInEvent(result, circleId));
            }
        });
    }


    /**
     * Downloads the ids of topics whose push notifications are switched off and stores them
     * through CommunityCacheManager. Nothing is requested when the network is down or the user id
     * is 0.
     */
    public void loadTopicPushBlacklist(final Context context) {
        submitNetworkTask("handleGetTopicPushBlacklistId", new HttpRunnable() {
            @Override
            public void run() {
                try {
                    if (!NetWorkStatusUtils.isNetworkConnected(context) || BeanManager.getInstance().getUserId(context) == 0) {
                        return;
                    }

                    List<String> topicIds = new ArrayList<>();

                    HttpResult result = httpManager.getTopicPushBlacklist(getHttpHelper());
                    if (result.isSuccess()) {
                        topicIds.clear();

                        // Returns before saving, so whatever blacklist was stored earlier stays as
                        // it was.
                        if (result.getFailedStatusCode() == 204) {
                            return;
                        }
                        // The response text must be a JSON array of objects each carrying a string
                        // topic_id; a malformed element throws, the catch below swallows it, and
                        // saveTopicBlackList is not reached, so a partly parsed list is never
                        // stored.
                        String raw = result.getResult().toString();
                        JSONArray json_array = new JSONArray(raw);
                        int length = json_array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = json_array.getJSONObject(i);
                            topicIds.add(obj.getString("topic_id"));
                        }
                        CommunityCacheManager.getInstance().saveTopicBlackList(context, topicIds);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }


    public void closeTopicPush(final Activity activity, final int topicId, final int userId) {
        try {
            // Runs behind a progress dialog. On success the id passed as userId is added to the
            // local blacklist before CloseTopicPushEvent is posted; the event is posted on failure
            // too, carrying the result.
            submitTaskWithProgress(activity, "正在取消通知", "closeTopicPush", "closeTopicPush_Post", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult result = httpManager.closeTopicPush(getHttpHelper(), topicId, userId);
                    if (result.isSuccess()) {
                        // The caller passes the block id, then the topic id, so userId holds the
                        // topic id that the cache entry is keyed by.
                        CommunityCacheManager.getInstance().addTopicToBlackList(QuavolixFramework.getContext(), userId);
                    }
                    EventBus.getDefault().post(new CloseTopicPushEvent(result, userId));
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public void openTopicPush(final Activity activity, final int userId) {
        try {
            // Mirror of closeTopicPush: on success the id is removed from the local blacklist, and
            // OpenTopicPushEvent is posted in either case.
            submitTaskWithProgress(activity, "正在重新开启通知", "openTopicPush", "openTopicPush_delete", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult result = httpManager.openTopicPush(getHttpHelper(), userId);
                    if (result.isSuccess()) {
                        CommunityCacheManager.getInstance().removeTopicFromBlackList(QuavolixFramework.getContext(), userId);
                    }
                    EventBus.getDefault().post(new OpenTopicPushEvent(result, userId));
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Success shows a toast and posts DeleteTopicsEvent with the id string as given. A failure
     * while the network is connected shows nothing and posts no event, so subscribers only hear
     * about successful deletes.
     */
    public void deleteTopic(final Activity activity, final String topicId) {
        submitTaskWithProgress(activity, "正在删除", "delete-topic", "delete-topic", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = httpManager.deleteByIds(getHttpHelper(), topicId);
                if (result != null && result.isSuccess()) {
                    ToastUtils.showToast(activity,
                            activity.getResources().getString(
                                    R.string.delete_topic_success));
                    EventBus.getDefault().post(new DeleteTopicsEvent(topicId));
                } else {
                    if (!NetWorkStatusUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToastRes(activity, R.string.delete_topic_failed);
                    }
                }
            }
        });
    }

    /**
     * record_id is not sent to the server; it only travels in DeleteReviewEvent together with
     * topicId, and as with deleteTopic the event is posted only on success.
     */
    public void deleteReview(final Activity activity, final int topicId,
                             final int reviewId, final int review_type, final long record_id) {
        submitTaskWithProgress(activity, "正在删除", "delete-review", "delete-review", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = httpManager.deleteReview(getHttpHelper(), topicId, reviewId,
                        review_type);
                if (result != null && result.isSuccess()) {
                    ToastUtils.showToast(activity,
                            activity.getResources().getString(
                                    R.string.delete_review_success));
                    EventBus.getDefault().post(new DeleteReviewEvent(topicId, record_id));
                } else {
                    if (!NetWorkStatusUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToastRes(activity, R.string.delete_review_failed);
                    }
                }
            }
        });
    }

    public void deleteTopicRecords(final Activity activity, final String topicId) {
        submitTaskWithProgress(activity, "正在删除", "delTopicRecords", "delTopicRecords", new HttpRunnable() {
            @Override
            public void run() {
                // The delete is sent with type 3 and the given id string; the event is posted
                // whatever the result and is tagged TYPE_PUBLISH.
                HttpResult result = httpManager.deleteByIdsOfType(
                        getHttpHelper(),
                        3,
                        topicId);
                EventBus.getDefault().post(new DeleteTopicRecordsEvent(result, topicId,
                        DeleteTopicRecordsEvent.TopicType.TYPE_PUBLISH));
            }
        });
    }

    public void deleteReplyRecords(final Activity activity, final List<MyTopicModel> models) {
        submitTaskWithProgress(activity, "正在删除", "my-topic", "delete-reply-records", new HttpRunnable() {
            @Override
            public void run() {
                // Builds "type:topic_id" pairs joined by commas, e.g. models (type 2, id 15) and
                // (type 4, id 9) give "2:15,4:9"; an empty list gives an empty string.
                StringBuilder str = new StringBuilder();
                boolean isSuccess = false;
                for (int i = 0; i < models.size(); i++) {
                    MyTopicModel item = models.get(i);
                    if (i != 0)
                        str.append(",");
                    str.append(item.type);
                    str.append(":");
                    str.append(item.topic_id);
                }

                // The joined pairs are sent as a JSON body {"delIds": "..."} through fetchRawList.
                JSONObject object = new JSONObject();
                try {
                    object.put("delIds", str.toString());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                HttpResult<LingganDataListWrapper<Object>> result = httpManager.fetchRawList(getHttpHelper(),
                        object.toString());

                // Toasts are chosen so a server message is not doubled: success shows "删除成功", a
                // failure without a server message shows "删除失败", and a failure that carries a
                // message shows no toast here. The event is posted in every case with the success
                // flag and the same models.
                if (result != null && result.getResult() != null && result.getResult().isSuccess()) {
                    isSuccess = true;
                    ToastUtils.showToast(activity.getApplicationContext(),
                            "删除成功");
                } else if (result == null || result.getResult() == null || StringUtils.isEmpty(result.getResult().getMessage())) {
                    ToastUtils.showToast(activity.getApplicationContext(),
                            "删除失败");
                }
                EventBus.getDefault().post(new DeleteReplyRecordEvent(isSuccess, models));
            }
        });
    }

    public void loadRankModel(Activity activity, final int type, final int page, final int tabId) {
        // When offline this only warns; the request is still submitted, and its failure reaches
        // subscribers through LoadRankAllModelEvent with a null model.
        if (!NetWorkStatusUtils.isNetworkConnected(activity.getApplicationContext())) {
            ToastUtils.showToast(activity.getApplicationContext(),
                    activity.getString(R.string.sync_network_broken));
        }

        submitNetworkTask("getRankModel", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<RankAllModel> result = httpManager.getRankAll(getHttpHelper(), type, page);
                if (result != null && result.isSuccess()) {
                    RankAllModel allModel = result.getResult();
                    EventBus.getDefault().post(new LoadRankAllModelEvent(result, allModel, tabId));
                } else {
                    EventBus.getDefault().post(new LoadRankAllModelEvent(result, null, tabId));
                }

            }
        });
    }


    public void queryMyCollect(final String user_id) {
        submitNetworkTask("query-my-collect", new HttpRunnable() {
            @Override
            public void run() {
                // The list starts empty and is only filled on success, so subscribers get an
                // empty, non-null list on failure alongside the raw result.
                List<MyTopicModel> list = new ArrayList<>();
                HttpResult<LingganDataListWrapper<MyTopicModel>> httpResult = httpManager.queryMyCollect(getHttpHelper(),
                        user_id);
                if (httpResult != null && httpResult.getResult() != null
                        && httpResult.getResult().isSuccess()) {
                    if (httpResult.getResult().getDataList() != null) {
                        list.addAll(httpResult.getResult().getDataList());
                    }
                }
                // A non-empty user_id marks the event as a load-more page, e.g. "" gives false and
                // "123" gives true.
                boolean isLoadMore = !StringUtils.isEmpty(user_id);
                EventBus.getDefault().post(new GetCollectTopicListEvent(httpResult, list, isLoadMore));
            }
        });
    }

    public void queryUserViewRecord(final String beginDate, final String endDate,
                                    final String minId) {
        submitNetworkTask("query-user-view-record", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<TopicRecordTotalModel>> httpResult = httpManager.queryUserViewRecord(getHttpHelper(), beginDate, endDate, minId);
                // Raw records go through ReadHistoryChooseHelper to become display items; on
                // failure it is handed an empty list. A non-empty minId marks the event as
                // load-more.
                List<TopicRecordModel> originList = new ArrayList<>();
                if (httpResult != null && httpResult.getResult() != null
                        && httpResult.getResult().isSuccess()) {
                    if (httpResult.getResult().getData() != null) {
                        originList.addAll(httpResult.getResult().getData().getRecord());
                    }
                }
                List<ReadHistoyModel> list = ReadHistoryChooseHelper.getInstance().buildReadHistoryItems(originList);
                boolean isLoadMore = !StringUtils.isEmpty(minId);
                EventBus.getDefault().post(new GetUserViewRecordListEvent(httpResult, list, isLoadMore));
            }
        });
    }

    public void deleteReadHistory(final Activity activity, final ReadHistroyDeleModel delete_model) {
        submitTaskWithProgress(activity, "正在删除...", "deleteReadHistory", "deleteReadHistory",
                new HttpRunnable() {
                    @Override
                    public void run() {
                        HttpResult<LingganDataListWrapper<Object>> result = httpManager
                                .deleteReadHistory(getHttpHelper(), delete_model);
                        if (result != null && result.getResult() != null) {
                            result.getResult().isSuccess();
                        }

                        // The event is posted whatever the result; its third argument is true only
                        // when the model's delete_all is 1.
                        EventBus.getDefault().post(
                                new DeleteReadHistoryListEvent(result, delete_model.getList(),
                                        delete_model.getDelete_all() == 1));
                    }
                });
    }


    public void deleteMyCollect(final Activity activity, final List<MyTopicModel> models) {
        submitTaskWithProgress(activity, "正在删除...", "deleteMyCollect",
                "deleteMyCollectDelete", new HttpRunnable() {
                    @Override
                    public void run() {
                        // On success the local favorite state is updated per deleted item:
                        // TopicDetailController's favorite cache is loaded first, then type 2
                        // items are unmarked there and type 4 items are passed to the news stub's
                        // cancelNewsFavorite; other types are left as they are. The event is
                        // posted in every case.
                        HttpResult<LingganDataListWrapper<Object>> result = httpManager
                                .deleteMyCollect(getHttpHelper(),models);
                        if (result != null && result.getResult() != null
                                && result.getResult().isSuccess()) {
                            TopicDetailController controller = TopicDetailController.getInstance();
                            controller.loadFavoriteCache();

                            for (MyTopicModel model : models) {
                                // 是讨论
                                if (model.type == 2) {
                                    controller.setFavorite(model.topic_id, false);
                                }
                                // 是资讯
                                else if (model.type == 4) {
                                    ProtocolInterpreter.getDefault().create(ICommunityNewsOperateStub.class).cancelNewsFavorite(model.topic_id);
                                }

                            }
                        }
                        EventBus.getDefault().post(new DeleteCollectTopicListEvent(result, models));
                    }
                });
    }

    /**
     * 我发起的
     */
    public void queryMyPublishTopicList(final String user_id, final int min_id, final int step, final int tabId) {
        // min_id and step go to the server as paging arguments; the list stays empty on failure,
        // and user_id and tabId are passed back in LoadMyPublishTopicListEvent.
        submitNetworkTask("queryMyPublishTopicList", new HttpRunnable() {
            @Override
            public void run() {
                List<MyTopicModel> list = new ArrayList<>();
                HttpResult<LingganDataListWrapper<MyTopicModel>> httpResult = httpManager
                        .queryMyPublishTopicList(getHttpHelper(), user_id, min_id, step);
                if (httpResult != null && httpResult.getResult() != null && httpResult.getResult().isSuccess()) {
                    if (httpResult.getResult().dataList != null) {
                        list.addAll(httpResult.getResult().dataList);
                    }
                }
                EventBus.getDefault().post(new LoadMyPublishTopicListEvent(httpResult, list, user_id,
                        tabId));
            }
        });
    }

    /**
     * My topics of one type (7: the ones I published), the page after the topic published at
     * date (an empty date: the first page); fuid -1 asks for no other user's. The event carries
     * date back (as the event's lastPublishedDate), so the list tells a first page from a later
     * one, and tabId for the asking tab.
     */
    public void loadMyTopics(final String date, final int type, final int fuid, final int tabId) {
        submitNetworkTask("loadMyTopics", new HttpRunnable() {
            @Override
            public void run() {
                List<MyTopicModel> list = new ArrayList<>();
                HttpResult<LingganDataListWrapper<MyTopicModel>> httpResult = httpManager
                        .getMyTopicsByType(getHttpHelper(), date, type, fuid);
                if (httpResult != null && httpResult.getResult() != null && httpResult.getResult().isSuccess()
                        && httpResult.getResult().getDataList() != null) {
                    list.addAll(httpResult.getResult().getDataList());
                }
                // The event's user id is the logged-in user read from BeanManager as a string, not
                // fuid.
                LoadMyPublishTopicListEvent event = new LoadMyPublishTopicListEvent(httpResult, list,
                        String.valueOf(BeanManager.getInstance().getUserId(QuavolixFramework.getContext())), tabId);
                event.lastPublishedDate = date;
                EventBus.getDefault().post(event);
            }
        });
    }

    /** My published topics' records were deleted: the community feed loads again without them. */
    public void onTopicRecordsDeleted(Context context) {
        // Posted straight from the caller's thread, without submitting a task.
        EventBus.getDefault().post(new RefreshCommunityFeedEvent(true));
    }

    /* 取回复我的 */
    public void queryMyReplyTopicList(final Context context, final String user_id, final int page) {
        // A successful response with data posts the filled list and returns; every other outcome
        // posts the same event type with an empty list, so exactly one event goes out per call.
        submitNetworkTask("queryMyReplyTopicList", new HttpRunnable() {

            @Override
            public void run() {
                List<MyTopicModel> list = new ArrayList<>();
                HttpResult<LingganDataWrapper<MyTopicDetailModel>> httpResult = httpManager
                        .queryMyReplyTopicList(getHttpHelper(), user_id, page);
                if (httpResult != null && httpResult.getResult() != null && httpResult.getResult().isSuccess()) {
                    if (httpResult.getResult().getData() != null) {
                        list.addAll(httpResult.getResult().getData().topics);

                        EventBus.getDefault().post(new LoadMyReplyTopicListEvent(httpResult, list, user_id));
                        return;
                    }
                }
                EventBus.getDefault().post(new LoadMyReplyTopicListEvent(httpResult, list, user_id));
            }
        });
    }

    public void loadSpecialTopicData(final int min_id, final int guide_block_id, final int tabId, final String ids) {
        submitNetworkTask("loadSpecialTopicData", new HttpRunnable() {
            @Override
            public void run() {
                // min_id, guide_block_id and tabId are both sent and echoed into
                // SpecialTopicsEvent, and the model is null whenever the request fails.
                HttpResult<SpecialTopicModel> result = httpManager.getSpecialTopic(getHttpHelper(), min_id, guide_block_id, tabId, ids);
                if (result.isSuccess()) {
                    SpecialTopicModel model = result.getResult() == null ? null : result.getResult();
                    EventBus.getDefault().post(new SpecialTopicsEvent(result, model, min_id, guide_block_id, tabId));
                } else {
                    EventBus.getDefault().post(new SpecialTopicsEvent(result, null, min_id, guide_block_id, tabId));
                }
            }
        });
    }

    public void searchCircle(final String key, final boolean isRefresh) {
        submitNetworkTask("searchCircle", new HttpRunnable() {
            @Override
            public void run() {
                List<BlockModel> modelList = new ArrayList<>();
                // min_id 0 asks for the first page. Each name's <em> tags are rewritten in place
                // into a font tag with the app's highlight color, e.g. "<em>孕</em>期" becomes
                // "<font color='C'>孕</font>期" with C from Helper.getHighlightColor; the models are
                // changed before being copied into modelList.
                HttpResult<List<BlockModel>> result = httpManager.getBlockList(getHttpHelper(),
                        key, 0);
                if (result.isSuccess() && result.getResult() != null) {
                    for (BlockModel item : result.getResult()) {
                        item.name = item.name
                                .replaceAll("<em>", "<font color='"
                                        + Helper.getHighlightColor(QuavolixFramework.getContext()) + "'>")
                                .replaceAll("</em>", "</font>");
                    }

                    modelList.addAll(result.getResult());
                }

                EventBus.getDefault().post(new CircleSearchResultEvent(result, modelList, isRefresh));
            }
        });
    }

    public void loadMoreSearchCircle(final String key, final int min_id) {
        // Same highlighting as searchCircle, but submitted through submitCommunityTask with a
        // min_id cursor, and the event carries only the success flag and the list, not the raw
        // result.
        submitCommunityTask("load-more-search-circle", new HttpRunnable() {
            @Override
            public void run() {
                List<BlockModel> modelList = new ArrayList<>();
                HttpResult<List<BlockModel>> result = httpManager.getBlockList(getHttpHelper(),
                        key, min_id);
                if (result.isSuccess() && result.getResult() != null) {
                    for (BlockModel item : result.getResult()) {
                        item.name = item.name
                                .replaceAll("<em>", "<font color='"
                                        + Helper.getHighlightColor(QuavolixFramework.getContext()) + "'>")
                                .replaceAll("</em>", "</font>");
                    }

                    modelList.addAll(result.getResult());
                }
                EventBus.getDefault().post(new CircleSearchMoreResultEvent(result.isSuccess(), modelList));
            }
        });
    }

    public void addFollowFriend(Activity activity, final int toId, final int label,
                                final int tabId, final RankModel rankModel, final TextView textView, final ImageView icon) {
        // The task id includes the label, so follows with different labels get different ids.
        // tabId 1 posts RankAddFriendFollowEvent and any other value BangbangAddFriendFollowEvent;
        // the rank model and both views travel in the event for the subscriber to update.
        submitTaskWithProgress(activity, "正在关注", "addFollowFriendID" + label, "addFollowFriendID" + label, new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = httpManager.addFollowFriend(getHttpHelper(), toId,
                        label);
                if (tabId == 1) {
                    EventBus.getDefault().post(
                            new RankAddFriendFollowEvent(result, rankModel, textView, icon));
                } else {
                    EventBus.getDefault().post(
                            new BangbangAddFriendFollowEvent(result, rankModel, textView, icon));
                }
            }
        });
    }

    public void requestSearchInstantResult(final String key, final long instantId) {
        submitNetworkTask("requestSearchInstantResultList", new HttpRunnable() {
            @Override
            public void run() {
                // On success the response-level search_type is copied onto every associate item,
                // so each item carries it on its own; instantId is echoed unchanged in
                // SearchAssociateEvent.
                HttpResult<SearchCircleInstantModel> result = httpManager.searchCircle(getHttpHelper(), key);
                SearchCircleInstantModel model = null;
                if (result.isSuccess() && result.getResult() != null) {
                    model = result.getResult();

                    for (SearchCircleInstantModel.AssociateModel item : model.associate) {
                        item.search_type = model.search_type;
                    }
                }

                EventBus.getDefault().post(new SearchAssociateEvent(result, model, instantId));
            }
        });
    }

    public void loadSearchCircleHome(final Context context, final boolean useCache, final int tabId, final boolean isRefresh) {
        // The task id has the current time appended. useCache true reads only the stored model
        // with no request; false fetches and, on a non-null model, saves it plus a state snapshot
        // of the current time, tabId, baby date, due date and user id. The event is posted even
        // when the model is null.
        submitNetworkTask("getSearchCircleHomeResult" + System.currentTimeMillis(), new HttpRunnable() {
            @Override
            public void run() {
                SearchCircleHomeModel result;
                if (useCache) {
                    result = CommunityCacheManager.getInstance().getSearchCircleHome(context);
                } else {
                    result = fetchSearchCircleHome(getHttpHelper());
                    if (result != null) {
                        CommunityCacheManager.getInstance().saveSearchCircleHome(context, result);
                        CommunityCacheManager.getInstance().saveSearchCircleState(context, Calendar.getInstance(), tabId,
                                BeanManager.getInstance().getBabyoutDateString(context), BeanManager.getInstance().getPregnancyYuchanTimeCalendar(context), BeanManager.getInstance().getUserId(context));
                    }
                }
                EventBus.getDefault().post(new SearchCircleHomeEvent(result, isRefresh));
            }
        });
    }

    /**
     * Returns null on a failed request, an empty body, or any exception while parsing; otherwise
     * the body's text is parsed as one JSON object and handed to SearchCircleHomeModel.
     */
    private SearchCircleHomeModel fetchSearchCircleHome(HttpHelper httpHelper) {
        try {
            HttpResult result = httpManager.getSearchCircleHome(httpHelper);
            if (result.isSuccess()) {
                String raw = result.getResult().toString();
                if (!StringUtils.isEmpty(raw)) {
                    JSONObject object = new JSONObject(raw);

                    return new SearchCircleHomeModel(object);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public void openCircleWebPage(Context context, String url) {
        // Appends istataquan=0 as a new or extra query parameter, e.g. "a/b" becomes
        // "a/b?istataquan=0" and "a/b?x=1" becomes "a/b?x=1&istataquan=0". A null url throws here.
        final String last_url = url.contains("?") ? (url + "&istataquan=" + 0) : (url + "?istataquan=" + 0);
        CommunityOperateDispatcher.getInstance().jumpToWebview2(context, last_url, "", true, null);
    }


    public void resetFirstSwitchFlag(Context context) {
        // Writes false under the per-user key, so isFirstSwitchMoreCirclesTab reports false for
        // this user from then on.
        SharedPreferencesUtil.putBoolean(context, FIRST_SWITCH_TAB_KEY + BeanManager.getInstance().getUserId(context), false);
    }

    public boolean isFirstSwitchMoreCirclesTab(Context context) {
        // Reads true for a user who has never had the flag reset, since true is the default when
        // the key is absent.
        return SharedPreferencesUtil.getBoolean(context, FIRST_SWITCH_TAB_KEY + BeanManager.getInstance().getUserId(context), true);
    }

    public void pushTabId(int tabId) {
        if (tabIdStack != null) {
            tabIdStack.add(tabId);
        }
    }

    public void popTabId() {
        if (tabIdStack != null && tabIdStack.size() > 0) {
            // Removes the most recently pushed id; popping an empty stack does nothing.
            tabIdStack.remove(tabIdStack.size() - 1);
        }
    }

    public boolean containsTabId(int tabId) {
        if (tabIdStack != null && tabIdStack.size() > 0) {
            for (Integer id : tabIdStack) {
                // id is unboxed here, so the comparison is by value and not by Integer identity.
                if (id == tabId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts a copy ascending by ordianl and returns the smallest value; the caller's list keeps
     * its order. The list must be non-empty, since get(0) on an empty copy throws
     * IndexOutOfBoundsException.
     */
    public int getFirstOrdinal(List<TopicModel> commentList) {
        List<TopicModel> tmpList = new ArrayList<>();
        tmpList.addAll(commentList);
        sortByOrdinal(tmpList);
        return tmpList.get(0).ordianl;
    }

    /**
     * Returns the published_date string of the topic whose convertCalendar() is earliest; sorting
     * a copy leaves the caller's order intact, and an empty list throws as in getFirstOrdinal.
     */
    public String getFirstPublishedDate(List<TopicModel> commentList) {
        List<TopicModel> tmpList = new ArrayList<>();
        tmpList.addAll(commentList);
        sortByPublishedDate(tmpList);
        return tmpList.get(0).published_date;
    }

    private void sortByPublishedDate(List<TopicModel> commentList) {
        Collections.sort(commentList, new Comparator<TopicModel>() {
            @Override
            public int compare(TopicModel threadModel, TopicModel threadModel2) {
                return threadModel.convertCalendar().compareTo(threadModel2.convertCalendar());
            }
        });
    }

    private void sortByOrdinal(List<TopicModel> commentList) {
        Collections.sort(commentList, new Comparator<TopicModel>() {
            @Override
            public int compare(TopicModel threadModel, TopicModel threadModel2) {
                return threadModel.ordianl.compareTo(threadModel2.ordianl);
            }
        });
    }

    public void loadMyFollowupTopics(final int topic_id) {
        // isSuccess follows the wrapper alone, so a successful response with a null list still
        // reports success with an empty list.
        submitCommunityTask("get-my-followup-topic-data", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataListWrapper<MyFollowupTopicModel>> httpResult = httpManager.getFollowupTopics(getHttpHelper(),
                        topic_id);

                boolean isSuccess = false;
                List<MyFollowupTopicModel> followupList = new ArrayList<>();
                if (httpResult != null && httpResult.getResult() != null && httpResult.getResult().isSuccess()) {
                    isSuccess = true;
                    if (httpResult.getResult().dataList != null) {
                        followupList = httpResult.getResult().dataList;

                        // Entries with is_deleted other than 0 are removed from the server's list
                        // in place through the iterator, which avoids a
                        // ConcurrentModificationException while looping.
                        Iterator<MyFollowupTopicModel> it = followupList.iterator();
                        while (it.hasNext()) {
                            MyFollowupTopicModel item = it.next();
                            //是否被删除，0:否
                            if (item.is_deleted != 0) {
                                it.remove();
                            }
                        }
                    }
                }
                EventBus.getDefault().post(new GetMyFollowupTopicEvent(isSuccess, followupList, topic_id));
            }
        });
    }

    public void loadMyPraiseData(final String min_id) {
        submitCommunityTask("get-my-praise-data", new HttpRunnable() {
            @Override
            public void run() {
                // A non-empty min_id marks the event as load-more; the list stays empty on failure
                // or when conversion yields nothing.
                HttpResult<LingganDataWrapper<MyPraiseRemixModel>> httpResult = httpManager.getPraiseRemix(getHttpHelper(),
                        min_id);

                boolean isSuccess = false;
                List<MyPraiseModel> myPraiseModelList = new ArrayList<>();
                if (httpResult != null && httpResult.getResult() != null && httpResult.getResult().isSuccess()) {
                    isSuccess = true;
                    List<MyPraiseModel> converList = convertPraiseModels(httpResult.getResult().data);
                    if (converList != null)
                        myPraiseModelList.addAll(converList);
                }
                EventBus.getDefault().post(new GetMyPraiseDataEvent(isSuccess, myPraiseModelList, !StringUtils.isEmpty(min_id)));
            }
        });
    }

    /**
     * Joins the response's separate lists into one MyPraiseModel per praise: the first topic whose
     * data_id matches supplies title and images, the first review whose info_id matches supplies
     * content, and fields with no match stay unset. E.g. a praise with data_id "7" and info_id "3"
     * takes its title from topic "7" and its content from review "3". A null or empty remix model
     * gives an empty list.
     */
    private List<MyPraiseModel> convertPraiseModels(MyPraiseRemixModel remixModel) {
        List<MyPraiseModel> list = new ArrayList<>();
        if (remixModel == null || remixModel.isEmpty()) {
            return list;
        }

        for (MyPraiseRemixModel.PraiseModel praiseModel : remixModel.praise_list) {
            MyPraiseModel myPraiseModel = new MyPraiseModel();
            myPraiseModel._id = praiseModel._id;
            myPraiseModel.data_id = praiseModel.data_id;

            if (remixModel.topics != null) {
                for (MyPraiseRemixModel.PraiseTopicModel topicItem : remixModel.topics) {
                    if (!StringUtils.isEmpty(topicItem.data_id) && topicItem.data_id.equals(praiseModel.data_id)) {
                        myPraiseModel.title = topicItem.title;
                        myPraiseModel.images = topicItem.images;
                        break;
                    }
                }
            }

            myPraiseModel.info_id = praiseModel.info_id;

            if (remixModel.reviews != null) {
                for (MyPraiseRemixModel.PraiseReviewModel reviewModel : remixModel.reviews) {
                    if (!StringUtils.isEmpty(reviewModel.info_id) && reviewModel.info_id.equals(praiseModel.info_id)) {
                        myPraiseModel.content = reviewModel.content;
                        break;
                    }
                }
            }

            myPraiseModel.user_id = praiseModel.user_id;
            myPraiseModel.user_screen_name = praiseModel.user_screen_name;
            myPraiseModel.avatar = praiseModel.avatar;
            myPraiseModel.created_at = praiseModel.created_at;
            myPraiseModel.uri = praiseModel.uri;
            list.add(myPraiseModel);
        }

        return list;
    }

    public void postFollowupStatistic(final String topic_id) {
        submitNetworkTask("post-bi-followup-statistic", new HttpRunnable() {
            @Override
            public void run() {
                // Sends the topic id with action code 2; the result is not read and no event is
                // posted.
                httpManager.updateTopicAction(getHttpHelper(), topic_id, 2);
            }
        });
    }

    public void postFeedBackData(final int seat, final int topic_id,
                                 final List<NewsCloseFeedBackModel> list) {
        // Submitted straight to TaskManager rather than through a base helper. Each feedback model
        // becomes {"id": ..., "type": ...} in one JSON array sent with seat and topic_id; no event
        // is posted, and a JSONException stops the call before anything is sent.
        TaskManager.getInstance().submit("loadPostFeedBackData", new HttpRunnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray();
                    for (NewsCloseFeedBackModel model : list) {
                        JSONObject object = new JSONObject();
                        object.put("id", model.id);
                        object.put("type", model.type);
                        array.put(object);
                    }
                    httpManager.postFeedBack(getHttpHelper(), seat, topic_id, array);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

}
