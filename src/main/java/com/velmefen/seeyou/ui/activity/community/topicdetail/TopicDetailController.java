/*
 * Drives the community topic-detail screen: it loads topics, comment pages, sub-comments and
 * blocks over HTTP on background tasks and reports each outcome as an EventBus event. Each event
 * carries the caller's requestTime, so the screen can match replies to its requests. A local cache
 * pairs the topic database with managers for comments, recommendations and read history, and the
 * cache is replayed only when a read history exists. Replying uploads local images first, then
 * runs a ReplyTask that reports through OnReplyListener; the controller holds the current task,
 * listener, upload dialog and uploaded names. Follow, collect, praise, report, favourite and
 * statistics calls are fire-and-forget tasks or preference writes.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityBaseController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.EmoticonRainController;
import com.velmefen.seeyou.ui.activity.community.db.topic_db.TopicInDetailDatabase;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.CancelCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockFromCacheOrNetworkEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailLocateInfoEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicSubCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicCommentDeleteEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicExaminingEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.manager.TopicDetailCommentManager;
import com.velmefen.seeyou.ui.activity.community.manager.TopicDetailRecommendManager;
import com.velmefen.seeyou.ui.activity.community.manager.TopicDetailRecordManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailReadHistoryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyResult;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IMessageFunction;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.velmefen.seeyou.ui.activity.community.util.CommunityAsynsTask;
import com.velmefen.seeyou.ui.activity.community.util.HttpResultUtils;
import com.velmefen.seeyou.ui.activity.community.views.EmoticonRainView;
import com.quavolix.crsdk.CRController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderTotalListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.framework.ui.widgets.dialog.RoundProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情controller
 *
 */
public class TopicDetailController extends CommunityBaseController {

    /**
     * Single shared instance. It is volatile so the double-checked locking in getInstance never
     * hands another thread a partly built object.
     */
    private volatile static TopicDetailController instance;
    private static final String logTag = "TopicDetailController";
    private final static int pageSize = 20;
    /**
     * getTypeByName maps the type names onto these three codes: "owner" gives 1, "image" gives 2,
     * and anything else, including empty, gives 0.
     */
    public static int defaultType = 0;// 话题所有者和图片都为空
    public static int ownerType = 1;// 话题有话题所有者
    public static int imageType = 2;// 话题有图片
    private final static int maxPageCount = 10;

    /**
     * Listener of the most recent submitReply call; dismissReply notifies and clears it.
     */
    private OnReplyListener replyListener;
    /**
     * Task of the most recent submitReply call. It is cancelled when a newer reply is submitted or
     * when dismissReply runs.
     */
    private ReplyTask replyTask;
    /**
     * Round progress dialog that exists only while reply images upload; ReplyTask checks whether
     * it is showing to decide which dialog to show and to dismiss.
     */
    private RoundProgressDialog progressDialog;
    /**
     * Names reported by the per-file upload success callback. submitReply skips any path already
     * in this list, so a retry after a partial failure does not upload the same file twice;
     * ReplyTask clears it once a reply succeeds.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Each manager is built once per controller from the framework's application context, so none
     * of them holds an activity.
     */
    private CommunityHttpManager httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    private TopicDetailRecordManager recordManager = new TopicDetailRecordManager(QuavolixFramework.getContext());
    private TopicDetailRecommendManager recommendManager = new TopicDetailRecommendManager(QuavolixFramework.getContext());
    private TopicDetailCommentManager commentManager = new TopicDetailCommentManager(QuavolixFramework.getContext());
    /**
     * Stays null until initDatabase or resetDatabase runs; until then the topic save, read, update
     * and delete helpers below do nothing, and getTopicFromDb returns null.
     */
    private TopicInDetailDatabase database;

    /**
     * Creates the controller lazily; the second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static TopicDetailController getInstance() {
        if (instance == null) {
            synchronized (TopicDetailController.class) {
                if (instance == null) {
                    instance = new TopicDetailController();
                }
            }
        }
        return instance;
    }

    private TopicDetailController() {
    }

    /**
     * Creates the database only once, so repeated calls are harmless. If construction throws, the
     * trace is printed and the field stays null.
     */
    public void initDatabase() {
        try {
            if (database == null) {
                database = new TopicInDetailDatabase(QuavolixFramework.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked examples: "image" returns imageType (2), "owner" returns ownerType (1), and null, ""
     * or "hot" return defaultType (0).
     */
    public static int getTypeByName(String name) {
        int type = defaultType;
        if (StringUtils.isEmpty(name)) {
            type = defaultType;
        } else if ("image".equals(name)) {
            type = imageType;
        } else if ("owner".equals(name)) {
            type = ownerType;
        }
        return type;
    }

    /**
     * True only for the exact sort key "reviewed_date"; null gives false.
     */
    public static boolean isReviewedDate(String sort) {
        return "reviewed_date".equals(sort);
    }

    /**
     * Unlike StringUtils.isEmpty, only the literal "" counts here, so null gives false.
     */
    private static boolean isEmptyString(String str) {
        return "".equals(str);
    }

    /**
     * True only for the exact sort key "reviewed_hot".
     */
    public static boolean isReviewedHot(String sort) {
        return "reviewed_hot".equals(sort);
    }

    /**
     * 获取评论缓存数据
     */
    @NonNull
    public List<TopicDetailCommentModel> getCommentsFromCache(int topicId) {
        // Reverses saveCommentsToDb: the stored JSON strings are parsed back into the publisher
        // and references objects. A model with an empty string keeps whatever those fields already
        // held.
        List<TopicDetailCommentModel> topicDetailCommentModels = commentManager.getComments(topicId);
        if (null != topicDetailCommentModels) {
            for (TopicDetailCommentModel commentModel : topicDetailCommentModels) {
                if (!StringUtils.isEmpty(commentModel.publisherJSONString)) {
                    commentModel.publisher = JSON.parseObject(commentModel.publisherJSONString, TopicUserModel.class);
                }
                if (!StringUtils.isEmpty(commentModel.referencesJSONString)) {
                    commentModel.references = JSON.parseArray(commentModel.referencesJSONString, TopicDetailCommentModel.class);
                }
            }
        } else {
            // When the manager has nothing, an empty list is returned, so callers can iterate
            // without a null check.
            topicDetailCommentModels = new ArrayList<>();
        }
        return topicDetailCommentModels;
    }

    /**
     * 保存话题详情数据到缓存中
     */
    public void saveTopicToCache(final TopicModel topicModel) {
        // A null topic is ignored before any task is queued.
        if (topicModel == null)
            return;
        // The delete and save run together on one local task, in that order, so a topic stays as a
        // single cached row that is replaced on each save.
        submitLocalTask("save-topic-data-to-cache", new Runnable() {
            @Override
            public void run() {
                deleteTopicFromDb(StringUtils.toInt(topicModel.id));// 如果存在删除之前数据
                saveTopicToDb(topicModel); // 添加话题详情缓存
            }
        });
    }

    /**
     * 保存话题评论缓存信息
     *
     * @param comments
     */
    public void saveCommentsToCache(final List<TopicDetailCommentModel> comments, final int topicId) {
        // Runs on a network task. The list is copied when the task runs, not when it is submitted,
        // and a null list becomes an empty copy.
        submitNetworkTask("saveTopicCommentsDataToCache", new HttpRunnable() {

            @Override
            public void run() {
                List<TopicDetailCommentModel> commentCopies = new ArrayList<TopicDetailCommentModel>();
                if (comments != null) {
                    commentCopies.addAll(comments);
                }
                // All old comments of the topic are removed before the new set is written, so the
                // cache holds only the latest page that was saved.
                deleteCommentsByTopicId(topicId);
                saveCommentsToDb(commentCopies);
            }

        });
    }

    /**
     * Mutates each model before it is stored: publisher and references are flattened into JSON
     * string fields, and every row is stamped with the current user id.
     */
    private void saveCommentsToDb(List<TopicDetailCommentModel> topiDetailComments) {
        for (TopicDetailCommentModel topiDetailComment : topiDetailComments) {
            if (topiDetailComment.publisher != null) {
                topiDetailComment.publisherJSONString = JSON.toJSONString(topiDetailComment.publisher);
            }
            if (topiDetailComment.references != null) {
                topiDetailComment.referencesJSONString = JSON.toJSONString(topiDetailComment.references);
            }
            // The user id is read once per comment from the bean manager and widened to long to
            // fit the model field.
            topiDetailComment.userId = (long) BeanManager.getInstance().getUserId(QuavolixFramework.getContext());
        }
        commentManager.saveComments(topiDetailComments);
    }

    private void deleteCommentsByTopicId(int topicId) {
        commentManager.deleteComments(topicId);
    }

    /**
     * Does nothing while the database is not initialised.
     */
    private void saveTopicToDb(TopicModel model) {
        if (database != null) {
            database.saveTopic(model);
        }
    }

    /**
     * Returns null both when the database is missing and when the database has no row for the
     * topic.
     */
    private TopicModel getTopicFromDb(int topicId) {
        if (database != null) {
            return database.getTopic(topicId);
        }
        return null;
    }

    /**
     * Returns false without touching anything when the database is missing; otherwise it returns
     * the database's own result.
     */
    public boolean updateFollowupInDb(int topicId, boolean isFollowup) {
        if (database != null) {
            return database.updateFollowup(isFollowup, topicId);
        }
        return false;
    }

    /**
     * Does nothing while the database is not initialised.
     */
    private void deleteTopicFromDb(int topicId) {
        if (database != null) {
            database.deleteTopic(topicId);
        }
    }

    /**
     * 获取话题详情数据
     *
     * @param context
     * @param topicId     话题ID
     * @param requestTime 消息请求的唯一标记
     * @param type        默认empty，image 图片，owner 话题发起者
     * @param needBlock   是否需要获取圈子信息
     */
    public void loadTopicDetail(Activity context, int blockId, int topicId, long requestTime, String sort, String type,
                                int page, boolean needBlock, boolean isJumpToFloor, boolean isLocate, long scrollFloor) {

        // The task key ends with requestTime, so each load gets its own key. All outcomes are
        // reported by posting events, never by a return value.
        submitNetworkTask("load-topic-detail-data-" + requestTime, new LeakAvoidHttpRunnable(context) {

            @Override
            public void run() {
                // Once the activity has been collected, the task stops without posting any event.
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }

                TopicDetailModel topicDetail = new TopicDetailModel();
                boolean result = false;
                BlockModel block = null;

                HttpResult<LingganDataWrapper<TopicDetailModel>> response = httpManager.getTopicDetail(getHttpHelper(), topicId, sort, type, page);

                // A failed status of 430 ends the load with a BlockCloseEvent for the block id; no
                // GetTopicDetailEvent is posted in that case.
                if (null != response && response.getFailedStatusCode() == 430) {
                    EventBus.getDefault().post(new BlockCloseEvent(blockId));
                    return;
                }

                // A missing response or result posts a failed GetTopicDetailEvent with a null
                // detail and null block.
                if (null == response || null == response.getResult()) {
                    EventBus.getDefault().post(new GetTopicDetailEvent(result, null, null, topicId, requestTime, page, isJumpToFloor, isLocate, scrollFloor));
                    return;
                }

                // Codes are matched on their decimal suffix, so any code whose digits end in 404
                // counts as "topic deleted". The cached topic and both kinds of recommendation
                // rows are purged before the deletion is announced, and no detail event follows.
                if (String.valueOf(response.getResult().code).endsWith("404")) {
                    deleteTopicFromDb(topicId);
                    deleteRecommendBySaveId(String.valueOf(topicId));
                    deleteRecommendByTopicId(String.valueOf(topicId));

                    ToastUtils.showRes(activityRef.get(), R.string.topic_has_been_deleted);
                    EventBus.getDefault().post(new TopicDeletedEvent(topicId));
                    ProtocolInterpreter.getDefault().create(IMessageFunction.class).postTopicDeletedEvent(topicId);
                    return;
                } else if (String.valueOf(response.getResult().code).endsWith("410")) {
                    EventBus.getDefault().post(new TopicExaminingEvent(topicId));
                    return;
                } else if (response.getResult().isSuccess()) {
                    result = true;
                    if (response.getResult().getData() != null) {
                        topicDetail = response.getResult().getData();
                        if (topicDetail.topic != null) {
                            TopicModel topic = topicDetail.topic;

                            // 保存推荐内容
                            if (topicDetail.recommend_topic != null && topicDetail.recommend_topic.list != null) {
                                List<TopicDetailRecommendDO> topicDetailRecommendDOS = new ArrayList<TopicDetailRecommendDO>();
                                for (TopicRecommendModel topicRecommendModel : topicDetail.recommend_topic.list) {
                                    // Each recommendation is tagged with the current user id and
                                    // this topic id, which is the key saveRecommendTopics later
                                    // deletes by.
                                    TopicDetailRecommendDO recomModel = new TopicDetailRecommendDO(topicRecommendModel, BeanManager.getInstance().getUserId(activityRef.get()), String.valueOf(topicId));
                                    topicDetailRecommendDOS.add(recomModel);
                                }
                                saveRecommendTopics(topicDetailRecommendDOS, topicId);
                            }

                            // The block is fetched only on request and only for a positive forum
                            // id; otherwise the event carries a null block.
                            if (needBlock) {
                                int forumId = StringUtils.toInt(topic.forum_id);
                                if (forumId > 0) {
                                    block = BlockController.getInstance().loadBlock(getHttpHelper(), forumId);
                                }
                            }
                        }
                    }
                }
                // Reached on success and on any non-success code other than the 404 and 410
                // suffixes; in the latter case result stays false.
                EventBus.getDefault().post(new GetTopicDetailEvent(result, topicDetail, block, topicId, requestTime, page, isJumpToFloor, isLocate, scrollFloor));
            }
        });
    }

    /**
     * 举报 opinion: 0 广告信息 1 色情话题 2 人身攻击 3 其他理由 4 内容侵权，提交时加1
     */
    public void reportTopic(Activity context, String topicId, String type, int opinion) {
        // The runnable holds the activity weakly, so a queued report does not keep a closed screen
        // alive.
        LeakAvoidHttpRunnable runnable = new LeakAvoidHttpRunnable(context) {

            @Override
            public void run() {
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                int userId = BeanManager.getInstance().getUserId(activityRef.get().getApplicationContext());
                // The server numbering is one higher than the menu position: opinion 0
                // (advertising) is sent as 1, and opinion 4 as 5.
                HttpResult response = httpManager.reportPost(getHttpHelper(), topicId, type, opinion + 1, userId);

                if (null != response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(activityRef.get(), activityRef.get().getString(R.string.community_report));
                    } else {
                        // On failure a generic toast appears only when the server gave no error
                        // message; with a message present, this code shows nothing.
                        if (StringUtils.isEmpty(response.getErrorMsg())) {
                            ToastUtils.show(activityRef.get(), "举报失败");
                        }
                    }
                } else {
                    ToastUtils.show(activityRef.get(), "举报失败");
                }
            }
        };
        // Runs the report behind a progress dialog showing the reporting message, using the
        // activity taken back from the runnable's reference.
        if (null != runnable.activityRef) {
            submitTaskWithProgress(runnable.activityRef.get(), "正在举报", "handleReport", "handleReport", runnable);
        }
    }

    /**
     * 获取更多评论数据
     *
     * @param action      1 加载更多，2 按方向重新加载
     * @param topicId     话题ID
     * @param page        分页
     */
    public void loadMoreComments(int action, boolean isJumpToFloorRequest, int topicId, long requestTime, String sort,
                                 String type, int page, long scrollFloor) {
        // action 1 loads the next page through fetchComments and action 2 reloads by direction
        // through fetchCommentsByFlag; any other value makes the task do nothing.
        submitNetworkTask("getMoreTopicComments", new HttpRunnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1:
                        fetchComments(getHttpHelper(), topicId, requestTime, page, sort, type, scrollFloor);
                        break;
                    case 2:
                        fetchCommentsByFlag(getHttpHelper(), topicId, requestTime, page, sort, type, isJumpToFloorRequest, scrollFloor);
                        break;
                }
            }
        });
    }

    /**
     * 加载更多评论
     */
    public void fetchComments(HttpHelper httpHelper, int topicId, long requestTime, int page, String sort, String type,
                              long scrollFloor) {

        // These defaults are what a failed request reports: an empty list, zero totals and isMore
        // still true.
        List<TopicDetailCommentModel> cacheComments = new ArrayList<TopicDetailCommentModel>();
        int totalReview = 0;
        int totalFloor = 0;
        boolean isSuc = false;
        boolean isMore = true;

        try {
            // Note the argument order here is type before sort, unlike this method's own
            // parameters.
            HttpResult<LingganDataWrapper<TopicDetailModel>> response = httpManager.getTopicDetailPaged(httpHelper, topicId, type, sort, page);
            if (null != response && null != response.getResult() && response.getResult().isSuccess()
                    && response.getResult().data != null) {
                isSuc = true;
                totalReview = response.getResult().data.total_review;
                totalFloor = response.getResult().data.total_floor;
                if (response.getResult().data.reviews != null) {
                    cacheComments.addAll(response.getResult().data.reviews);
                }
                isMore = response.getResult().data.is_more;
            }
            // Posted on both success and failure, marked as action 1 with the reload flag set. If
            // anything throws, the stack trace is printed and no event is posted.
            EventBus.getDefault().post(new GetTopicCommentEvent(isSuc, cacheComments, true, 1, requestTime, totalReview, totalFloor, isMore, scrollFloor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳楼评论
     *
     * @param topicId     话题ID
     * @param requestTime 请求发起时间戳
     * @param page        跳转到第几页
     * @param type
     * @param scrollFloor 需要跳楼评论的楼层
     */
    public void fetchJumpFloorComments(final int topicId, final long requestTime, final int page, final String type, final long scrollFloor) {
        // Submitted straight to TaskManager rather than through the base class's network task
        // helper.
        TaskManager.getInstance().submit("get-jump-floor-topic-comments", new HttpRunnable() {
            @Override
            public void run() {
                List<TopicDetailCommentModel> cacheComments = new ArrayList<TopicDetailCommentModel>();
                int totalReview = 0;
                int totalFloor = 0;
                boolean isSuc = false;

                try {
                    HttpResult<LingganDataWrapper<TopicDetailModel>> response = httpManager.getTopicFloor(getHttpHelper(), topicId, page, type);
                    // isSuc follows only the HTTP-level success. The inner result's success
                    // decides whether totals and reviews are filled, so a successful transport
                    // with a failed result still reports success with an empty list.
                    if (response.isSuccess()) {
                        isSuc = true;
                        if (null != response.getResult() && response.getResult().isSuccess()) {
                            if (response.getResult().data != null) {
                                totalReview = response.getResult().data.total_review;
                                totalFloor = response.getResult().data.total_floor;
                                if (response.getResult().data.reviews != null) {
                                    cacheComments.addAll(response.getResult().data.reviews);
                                }
                            }
                        }
                    }

                    // The event carries the requested page and action 2, and has no isMore flag.
                    EventBus.getDefault().post(new GetTopicCommentEvent(isSuc, cacheComments, page, 2, requestTime, totalReview, totalFloor, scrollFloor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取话题回复列表
     *
     * @param topicId     话题ID
     * @param requestTime 加载时间
     * @param page        加载页数
     */
    public void fetchCommentsByFlag(HttpHelper httpHelper, int topicId, long requestTime, int page,
                                    String type, String index, boolean isReload, long scrollFloor) {
        // Same defaults as fetchComments: an empty list, zero totals and isMore true when the
        // request fails.
        List<TopicDetailCommentModel> cacheComments = new ArrayList<TopicDetailCommentModel>();
        int totalReview = 0;
        int totalFloor = 0;
        boolean isSuc = false;
        boolean isMore = true;

        try {
            HttpResult<LingganDataWrapper<TopicDetailModel>> response = httpManager.getTopicDetailByDirection(httpHelper, topicId, page, type, index, isReload);
            if (null != response && null != response.getResult() && response.getResult().isSuccess()
                    && response.getResult().data != null) {
                isSuc = true;
                totalReview = response.getResult().data.total_review;
                totalFloor = response.getResult().data.total_floor;
                if (response.getResult().data.reviews != null) {
                    cacheComments.addAll(response.getResult().data.reviews);
                }
                isMore = response.getResult().data.is_more;
            }

            // The event is marked as action 2 and passes isReload through, so the receiver can
            // tell a reload from an append.
            EventBus.getDefault().post(new GetTopicCommentEvent(isSuc, cacheComments, isReload, 2, requestTime, totalReview, totalFloor, isMore, scrollFloor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a reply synchronously on the caller's thread with a fresh HttpHelper and a reference
     * id of -1. The server code is recorded whenever a result exists, even on success. A missing
     * result with status 430 announces that the block is closed. Any exception returns a failure
     * with zero counts.
     */
    private TopicReplyResult postReplyRequest(int topicId, int forumId, String strContent, int floor, List<String> pictures, int replyType, boolean isReplyFloor) {

        List<TopicDetailCommentModel> hotReviews = new ArrayList<TopicDetailCommentModel>();
        int totalReview = 0;
        int totalFloor = 0;
        int score = 0;
        int errorCode = 0;
        boolean isResult = false;
        try {
            HttpResult<LingganDataWrapper<TopicReplyModel>> response = httpManager.replyToTopic(new HttpHelper(), topicId, strContent, floor, pictures, replyType, isReplyFloor, -1);
            if (null != response) {
                if (null != response.getResult()) {
                    if (response.getResult().isSuccess() && response.getResult().data != null) {
                        isResult = true;
                        TopicReplyModel replyModel = response.getResult().data;
                        totalReview = replyModel.total_review;
                        totalFloor = replyModel.total_floor;
                        score = replyModel.score;
                        if (replyModel.reviews != null) {
                            hotReviews.addAll(replyModel.reviews);
                        }
                    }
                    errorCode = response.getResult().code;
                } else if (response.getFailedStatusCode() == 430) {
                    EventBus.getDefault().post(new BlockCloseEvent(forumId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new TopicReplyResult(false, hotReviews, 0, 0, "", 0);
        }

        // The review total travels as a string while the floor total stays an int.
        TopicReplyResult result = new TopicReplyResult(isResult, hotReviews, score, errorCode, String.valueOf(totalReview), totalFloor);
        return result;
    }

    /**
     * Returns the target's position, or where it would sit. Example with ids [10, 20, 30]: target
     * 20 gives 1, target 25 gives 2 (the first id above 25), target 40 gives 2 (the last index),
     * and an empty list gives -1.
     */
    public int findCommentIndex(List<TopicDetailCommentModel> comments, int toJumpCommentId) {
        boolean isInList = false;
        int collectionSize = comments.size();
        int index = -1;

        for (int i = 0; i < collectionSize; ++i) {
            if (toJumpCommentId == comments.get(i).id) {
                index = i;
                isInList = true;
                break;
            }
        }
        // When there is no exact match, the first comment whose id exceeds the target is chosen.
        // That is its insertion point when the ids ascend.
        if (!isInList) {
            boolean isInsertedPoint = false;
            for (int i = 0; i < collectionSize; ++i) {
                if (comments.get(i).id > toJumpCommentId) {
                    index = i;
                    isInsertedPoint = true;
                    break;
                }
            }
            // If every id is smaller, the last index is used, which is -1 for an empty list.
            if (!isInsertedPoint) {
                index = collectionSize - 1;
            }
        }
        return index;
    }

    /**
     * Cancels any running reply task and drops the listener. Unless isCancel is true, the listener
     * first receives an error with an empty message and code 0.
     */
    void dismissReply(boolean isCancel) {
        try {
            if (replyTask != null) {
                replyTask.cancel(true);
                replyTask = null;
            }
            if (replyListener != null) {
                if (!isCancel) {
                    replyListener.onReplyError("", 0);
                }
                replyListener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交话题回复
     *
     * @param context      上下文
     * @param topicId      话题ID
     * @param floorNumber  楼层
     * @param strContent   回复内容
     * @param imagePaths   回复图片
     * @param listener     监听器
     * @param isReplyFloor 是否跳楼回复
     */
    @SuppressWarnings("deprecation")
    public void submitReply(final Activity context, final int topicId, final int forumId, final int floorNumber,
                            final String strContent, final List<String> imagePaths, int replyType, final boolean isReplyFloor, OnReplyListener listener) {
        // Only one reply is in flight: a previous task is cancelled before the new one and its
        // listener are stored in the shared fields.
        try {
            if (replyTask != null) {
                replyTask.cancel(true);
            }
            final ReplyTask task = new ReplyTask(context, topicId, forumId, floorNumber, strContent, imagePaths, replyType, isReplyFloor, listener);
            replyTask = task;
            replyListener = listener;
            // Without images, the reply is posted immediately with no upload step.
            if (imagePaths == null || imagePaths.size() == 0) {
                task.execute();
                return;
            }
            List<UnUploadPicModel> unUploadPicModels = new ArrayList<UnUploadPicModel>();
            for (String path : imagePaths) {
                // Only local files are uploaded: empty paths, paths starting with "http" and paths
                // already recorded as uploaded are skipped.
                if (!StringUtils.isEmpty(path) && !path.startsWith("http") && !uploadedImageUrls.contains(path)) {
                    UnUploadPicModel model = new UnUploadPicModel();
                    model.strFilePathName = path;
                    model.strFileName = StringUtil.getFileName(path);
                    unUploadPicModels.add(model);
                }

            }

            // If every image is remote or already uploaded, the reply goes out without showing the
            // upload dialog.
            if (unUploadPicModels.size() == 0) {
                task.execute();
                return;
            }

            // The dialog starts at 20 percent. Upload progress fills the range up to 90, and the
            // final step to 100 is set by ReplyTask on success.
            progressDialog = new RoundProgressDialog(context);
            progressDialog.show();
            progressDialog.setProgress(20);
            ImageUploader.getInstance().uploadFilesWithTotal(unUploadPicModels, null, new ImageUploadListener() {

                @Override
                public void onSuccess(String fileName) {
                    // Records each finished file, so a later submit can skip it after another file
                    // fails.
                    uploadedImageUrls.add(fileName);
                }

                @Override
                public void onProcess(String fileName, int progress) {

                }

                @Override
                public void onFail(String fileName, String strKey, String strErroCode) {

                }

            }, new ImageUploaderTotalListener() {

                @Override
                public void onFail(List<String> names, String key, String info) {
                    // When the batch fails, the dialog closes and a toast shows the uploader's
                    // message or a default one. The task is never executed, so the listener hears
                    // nothing from this attempt.
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(info)) {
                        ToastUtils.show(context, info);
                    } else {
                        ToastUtils.show(context, "上传图片失败");
                    }
                }

                @Override
                public void onSuccess() {
                    // The reply is posted only after the whole batch succeeds, and it uses the
                    // same imagePaths list the task was built with.
                    task.execute();
                }

                @Override
                public void onProcess(int progress) {
                    // Maps the 0 to 100 upload progress onto 20 to 90: progress 50 gives 20 + 35 =
                    // 55, and progress 100 gives 90.
                    progressDialog.setProgress((int) (20.0f + (progress * 70 * 1.0f / 100)));
                }

            });
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * 简单的添加话题评论
     */
    public void postTopicCommentSimple(Activity context, int topicId, int referenceId, String content, int toFloor) {
        // Shortcut with reply type 0 and no board id (-1), so the success toast is always allowed.
        postTopicComment(context, topicId, referenceId, content, toFloor, 0, -1);
    }

    /**
     * 添加话题评论
     */
    public void postTopicComment(Activity context, int topicId,
                                 int referenceId, String content, int floor, int replyType, final long toClickBoardId) {
        // Replies to a specific comment via referenceId. The result is reported by event, not by
        // listener, and the work runs behind a progress dialog.
        LeakAvoidHttpRunnable runnable = new LeakAvoidHttpRunnable(context) {

            @Override
            public void run() {
                if (null == activityRef || null == activityRef.get()) {
                    return;
                }
                TopicReplyModel model = null;
                boolean isSuc = false;

                // Sends an empty picture list with the floor-reply flag set to true.
                HttpResult<LingganDataWrapper<TopicReplyModel>> response = httpManager.replyToTopic(
                        getHttpHelper(), topicId, content, floor, new ArrayList<String>(), replyType, true, referenceId);

                if (null != response && null != response.getResult()) {
                    if (response.getResult().isSuccess() && response.getResult().data != null) {
                        isSuc = true;
                        model = response.getResult().data;
                        // The success toast is shown unless a board id is given and the reply
                        // earned a positive score. For example, board id 5 with score 3 shows no
                        // toast, while board id 5 with score 0 does.
                        if (toClickBoardId <= 0 || toClickBoardId > 0 && model.score <= 0) {
                            ToastUtils.showRes(activityRef.get(), R.string.post_topic_comment_success);
                        }

                    } else if (String.valueOf(response.getResult().code).endsWith("404")) {
                        if (StringUtils.isEmpty(response.getResult().message)) {
                            ToastUtils.showRes(activityRef.get(), R.string.topic_has_been_deleted);
                        }
                        EventBus.getDefault().post(new TopicDeletedEvent(topicId));
                        ProtocolInterpreter.getDefault().create(IMessageFunction.class).postTopicDeletedEvent(topicId);
                    } else if (String.valueOf(response.getResult().code).endsWith("422")) {
                        if (StringUtils.isEmpty(response.getResult().message)) {
                            ToastUtils.showRes(activityRef.get(), R.string.topic_comment_has_been_deleted);
                        }
                        EventBus.getDefault().post(new TopicCommentDeleteEvent(floor));
                        ProtocolInterpreter.getDefault().create(IMessageFunction.class).postTopicCommentDeleteEvent(floor);
                    }
                }

                // Once the activity is alive, the outcome event and the protocol notice are posted
                // whatever the server answered.
                EventBus.getDefault().post(new PostTopicCommentEvent(isSuc, topicId, referenceId, model, toClickBoardId));
                ProtocolInterpreter.getDefault().create(IMessageFunction.class).postTopicCommentEvent(isSuc);
            }
        };

        if (null != runnable.activityRef) {
            // Runs the comment post behind a progress dialog showing the posting message.
            submitTaskWithProgress(runnable.activityRef.get(), context.getString(R.string.posting_topic_comment), "topic-review-detail", "reply-topic-comment", runnable);
        }
    }

    /**
     * 取消话题收藏
     *
     * @param topicId 话题ID
     */
    public void cancelCollectTopic(final String topicId) {
        try {
            submitNetworkTask("topic-detail-cancel-collect", new HttpRunnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // The raw HttpResult, which may be null, goes to the event together with the
                    // topic id; the receiver decides success.
                    HttpResult response = httpManager.clearItemsByPath(
                            getHttpHelper(), new String[]{topicId});
                    EventBus.getDefault().post(new CancelCollectTopicEvent(response, topicId));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加话题收藏
     *
     * @param topicId 话题ID
     */
    public void collectTopic(final String topicId) {
        try {
            submitNetworkTask("topic-detail-collect", new HttpRunnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // Like cancelCollectTopic, the raw result is handed to the event unexamined.
                    HttpResult result = httpManager.removeItemsByPath(
                            getHttpHelper(), new String[]{topicId});
                    EventBus.getDefault().post(new CollectTopicEvent(result, topicId));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current database, ignoring failures, then always creates a new one; that creation
     * is outside the try, so its exceptions propagate.
     */
    public void resetDatabase() {
        try {
            if (database != null) {
                database.realClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        database = new TopicInDetailDatabase(QuavolixFramework.getContext());
    }

    /**
     * 上报话题楼层统计（action 2）
     *
     * @param topicId   话题ID
     * @param toJumpPos 需要跳转的楼层
     */
    public void reportFloorOpenStat(String topicId, int toJumpPos, int entrance) {
        // Floors are reported one-based: toJumpPos 0 is sent as floor 1. entrance is included only
        // when it is positive.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("redirect_url", topicId);
        params.put("floor", toJumpPos + 1);
        params.put("action", 2);
        if (entrance > 0) {
            params.put("entrance", entrance);
        }
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", params);
    }

    /**
     * 上报话题楼层统计（action 1）
     *
     * @param topicId       话题ID
     * @param firstPosition 第一条可见项索引
     */
    public void reportFloorViewStat(String topicId, int firstPosition, int entrance) {
        // Same payload as reportFloorOpenStat but with action 1; firstPosition 4 is sent as floor
        // 5.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("redirect_url", topicId);
        params.put("floor", firstPosition + 1);
        params.put("action", 1);
        if (entrance > 0) {
            params.put("entrance", entrance);
        }
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", params);
    }

    public List<TopicDetailRecommendDO> getRecommendTopics(String topicId) {
        return recommendManager.getRecommends(topicId);
    }

    /**
     * Replaces this user's recommendations for the topic. A null list returns before the delete,
     * leaving the old rows in place, while an empty list deletes them and saves nothing.
     */
    public void saveRecommendTopics(final List<TopicDetailRecommendDO> recommendDOS, final int topicId) {
        TaskManager.getInstance().submit("add-topic_detail-rec-list", new Runnable() {
            @Override
            public void run() {
                if (recommendDOS == null) {
                    return;
                }
                String topicIdString = String.valueOf(topicId);
                long userId = BeanManager.getInstance().getUserId(QuavolixFramework.getContext());
                recommendManager.deleteRecommends(topicIdString, userId);
                if (recommendDOS.size() > 0) {
                    recommendManager.saveRecommends(recommendDOS);
                }
            }
        });
    }

    /**
     * Deletion runs on a background task, so the caller returns before the rows are gone.
     */
    public void deleteRecommendBySaveId(final String saveId) {
        TaskManager.getInstance().submit("delete-topic_detail-rec-list-by-saveid", new Runnable() {
            @Override
            public void run() {
                recommendManager.deleteBySaveId(saveId);
            }
        });
    }

    /**
     * Background deletion keyed by topic id; loadTopicDetail calls this together with
     * deleteRecommendBySaveId when a topic is deleted.
     */
    public void deleteRecommendByTopicId(final String topicId) {
        TaskManager.getInstance().submit("delete-topic_detail-rec-list-by-topicid", new Runnable() {
            @Override
            public void run() {
                recommendManager.deleteByTopicId(topicId);
            }
        });
    }

    /**
     * Cached data is replayed only for a topic the user has read before and that still has a
     * cached row. The block load can use the network, and the event is posted with nulls for any
     * part that is missing.
     */
    public void loadTopicCache(final Context context, final int topicId, final long requestTime) {
        TaskManager.getInstance().submit("get-topic-cache", new HttpRunnable() {
            @Override
            public void run() {
                TopicModel topicModel = null;
                List<TopicDetailCommentModel> topicDetailCommentModels = null;
                TopicDetailReadHistoryModel readHistoryModel = getReadHistory(context.getApplicationContext(), topicId);
                List<TopicDetailRecommendDO> topicDetailRecommendDOS = null;
                BlockModel blockModel = null;
                if (readHistoryModel != null) {
                    topicModel = getTopicFromDb(topicId);
                    if (topicModel != null) {
                        // Comments and recommendations are read only when the topic row exists, so
                        // the event never carries comments without a topic.
                        topicDetailCommentModels = getCommentsFromCache(topicId);
                        topicDetailRecommendDOS = TopicDetailController.getInstance().getRecommendTopics(String.valueOf(topicId));
                        int forumId = StringUtils.toInt(topicModel.forum_id);
                        if (forumId > 0) {
                            blockModel = BlockController.getInstance().loadBlock(getHttpHelper(), forumId);
                        }
                    }
                }
                EventBus.getDefault().post(new GetTopicDetailCacheEvent(readHistoryModel, topicModel, topicDetailCommentModels, topicDetailRecommendDOS, blockModel, requestTime));
            }

        });
    }

    /**
     * Reads only the read history, so the screen can restore its scroll position without loading
     * the rest of the cache.
     */
    public void loadTopicLocateInfo(final Context context, final int topicId, final long requestTime) {
        TaskManager.getInstance().submit("get-topic-detail-locate-info", new Runnable() {
            @Override
            public void run() {
                TopicDetailReadHistoryModel readHistoryModel = getReadHistory(context.getApplicationContext(), topicId);
                EventBus.getDefault().post(new GetTopicDetailLocateInfoEvent(requestTime, readHistoryModel));
            }
        });
    }

    /**
     * Read history is kept per user, so the user id is taken from the given context.
     */
    public TopicDetailReadHistoryModel getReadHistory(Context context, int topicId) {
        return recordManager.getReadHistory(topicId, BeanManager.getInstance().getUserId(context));
    }

    /**
     * Delete-then-save keeps one history row per topic. The delete is keyed only by topic id,
     * while the read is keyed by topic and user.
     */
    public void saveReadHistory(final TopicDetailReadHistoryModel readHistoryModel) {
        TaskManager.getInstance().submit("save-topic-detail-record", new Runnable() {
            @Override
            public void run() {
                recordManager.deleteReadHistory(readHistoryModel.getTopicId());
                recordManager.saveReadHistory(readHistoryModel);
            }
        });
    }

    /**
     * 关注或取消关注话题
     *
     * @param context
     * @param topicId
     */
    public void followupTopic(final Activity context, final int topicId, final boolean isFollowup) {
        // Follows or unfollows one topic. The request runs behind a progress dialog, and its
        // result goes out as an event followed by a toast.
        LeakAvoidHttpRunnable runnable = new LeakAvoidHttpRunnable(context) {
            @Override
            public void run() {
                if (null == activityRef || null == activityRef.get()) {
                    return;
                }

                boolean suc = false;
                List<String> topicIds = new ArrayList<>();
                topicIds.add(String.valueOf(topicId));
                HttpResult<LingganDataWrapper> response = httpManager.updateTopicType(getHttpHelper(), topicIds, isFollowup);
                if (response != null && null != response.getResult() && response.getResult().isSuccess()) {
                    suc = true;
                }

                // The event is posted before any toast, and on failure as well as success.
                EventBus.getDefault().post(new FollowupTopicEvent(topicIds, isFollowup, suc));

                if (suc) {
                    if (isFollowup) {
                        // The follow toast is posted to the UI thread and shown only when the
                        // protocol's otherShow call returns false.
                        activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ProtocolInterpreter.getDefault().create(IMessageFunction.class).otherShow(activityRef.get(), 5)) {
                                    ToastUtils.showRes(activityRef.get(), R.string.followup_topic_success_tips);
                                }
                            }
                        });

                    } else {
                        ToastUtils.showRes(activityRef.get(), R.string.cancel_followup_topic_success_tips);
                    }

                    // On success, the cached topic's follow flag is updated directly when the
                    // database exists.
                    if (database != null) {
                        database.updateFollowupStatus(isFollowup, topicId);
                    }

                } else {
                    if (isFollowup) {
                        ToastUtils.showRes(activityRef.get(), R.string.followup_topic_failed_tips);
                    } else {
                        ToastUtils.showRes(activityRef.get(), R.string.cancel_followup_topic_failed_tips);
                    }
                }
            }
        };

        // The progress text depends on the direction: following or cancelling.
        String progressMsg;
        if (isFollowup) {
            progressMsg = context.getResources().getString(R.string.followuping_topic);
        } else {
            progressMsg = context.getResources().getString(R.string.canceling_followuped_topic);
        }

        if (null != runnable.activityRef) {
            // The task key includes the topic id.
            submitTaskWithProgress(runnable.activityRef.get(), progressMsg, "topic-detail", "trace-topic" + topicId, runnable);
        }
    }

    /**
     * Batch version of unfollowing. The event lists every id, and on success the cached rows for
     * all of them are cleared together.
     */
    public void cancelFollowupTopic(final Activity context, final List<String> topicIds) {
        LeakAvoidHttpRunnable runnable = new LeakAvoidHttpRunnable(context) {
            @Override
            public void run() {
                if (null == activityRef || null == activityRef.get()) {
                    return;
                }

                boolean suc = false;
                HttpResult<LingganDataWrapper> response = httpManager.updateTopicType(getHttpHelper(), topicIds, false);
                if (response != null && null != response.getResult() && response.getResult().isSuccess()) {
                    suc = true;
                }

                EventBus.getDefault().post(new FollowupTopicEvent(topicIds, false, suc));

                if (suc) {
                    ToastUtils.showRes(activityRef.get(), R.string.cancel_followup_topic_success_tips);
                    // 更新数据库
                    if (database != null) {
                        database.cancelFollowups(topicIds);
                    }
                } else {
                    ToastUtils.showRes(activityRef.get(), R.string.cancel_followup_topic_failed_tips);
                }
            }
        };

        if (null != runnable.activityRef) {
            String progressMsg = context.getResources().getString(R.string.canceling_followuped_topic);
            submitTaskWithProgress(runnable.activityRef.get(), progressMsg, "topicdetail", "cancel-followup-topic", runnable);
        }
    }

    /**
     * Builds a JSON status command for the topic and hands it to the dispatcher. If any put
     * throws, the flag is set and nothing is sent.
     */
    public void sendTopicStatus(Context context, boolean onOrOff, int topicId) {
        boolean isSending = false;
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 9);
            json.put("sn", CommunityExtraGetter.getInstance().getSn());
            // The status name joins a fixed prefix with the topic id.
            json.put("status_name", "TpcRd" + topicId);
            json.put("on_off", onOrOff);
            json.put("is_global", true);
            json.put("expire", 600);
            json.put("auto_off", true);
            json.put("magic", 1);
        } catch (JSONException e) {
            isSending = true;
            e.printStackTrace();
        }
        if (!isSending) {
            CommunityOperateDispatcher.getInstance().sendMessage2(json.toString());
        }

    }

    /**
     * The anonymous flag is sent as 1 or 0. The parsed result and praiseFloor go to the event, so
     * the screen can update the right row.
     */
    public void praiseTopic(final int topicId, final int forumId, final int userId, final boolean isPraise, final boolean isAnonymous, final long praiseFloor) {
        submitNetworkTask("post-praise-topic", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<Object>> httpResult = httpManager.praiseTopic(getHttpHelper(), topicId, forumId, userId, isPraise, isAnonymous ? 1 : 0);
                EventBus.getDefault().post(new PraiseTopicEvent(HttpResultUtils.parseResult(httpResult), isPraise, praiseFloor));
            }
        });
    }

    /**
     * Same as praiseTopic but for a single review. The event also carries the forum id and the
     * praise direction.
     */
    public void praiseComment(final int topicId, final int forumId, final int reviewId, final int userId, final boolean isPraise, final boolean isAnonymous, final long praiseFloor) {
        submitNetworkTask("post-praise-review", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<Object>> httpResult = httpManager.praiseReview(getHttpHelper(), topicId, forumId, reviewId, userId, isPraise, isAnonymous ? 1 : 0);
                EventBus.getDefault().post(new PraiseCommentEvent(HttpResultUtils.parseResult(httpResult), praiseFloor, forumId, isPraise));
            }
        });
    }

    /** The ids of the topics the user has collected, kept in preferences as "id,id,...". */
    private final java.util.Set<Integer> favoriteTopicIds = new java.util.HashSet<>();

    /**
     * Rebuilds the in-memory set from the stored comma-joined string. The method is synchronized
     * with setFavorite, so a reload and a write never interleave.
     */
    public synchronized void loadFavoriteCache() {
        favoriteTopicIds.clear();
        String stored = SharedPreferencesUtil.getString("favorite_topic_ids", QuavolixFramework.getContext());
        if (!StringUtil.isNull(stored)) {
            for (String id : stored.split(",")) {
                favoriteTopicIds.add(Integer.parseInt(id));
            }
        }
    }

    /**
     * Updates the set and rewrites the whole stored string. For example, a set of {3, 7} is saved
     * as "3,7" or "7,3", because HashSet order is not fixed; an empty set is saved as "".
     */
    public synchronized void setFavorite(int topicId, boolean favorite) {
        if (favorite) {
            favoriteTopicIds.add(topicId);
        } else {
            favoriteTopicIds.remove(topicId);
        }
        StringBuilder stored = new StringBuilder();
        for (Integer id : favoriteTopicIds) {
            if (stored.length() > 0) {
                stored.append(",");
            }
            stored.append(id);
        }
        SharedPreferencesUtil.saveString("favorite_topic_ids", stored.toString(), QuavolixFramework.getContext());
    }

    /**
     * Defaults to false until setShowFollowupGuide has been called once.
     */
    public boolean isShowFollowupGuide(Context context) {
        return SharedPreferencesUtil.getBoolean(context, "is_show_followup_guide", false);
    }

    /**
     * Writes true only; nothing in this class sets the flag back to false.
     */
    public void setShowFollowupGuide(Context context) {
        SharedPreferencesUtil.saveBoolean(context, "is_show_followup_guide", true);
    }

    /**
     * True only when the type name maps to the default type and topicType is exactly "". For
     * example, ("", "") gives true, ("image", "") gives false, and (null, null) gives false,
     * because null is not the empty string.
     */
    static boolean isDefaultTypeAndEmpty(String type, String topicType) {
        boolean isDefaultEmpty = false;
        int typeValue = getTypeByName(type);
        if (typeValue == defaultType && isEmptyString(topicType)) {// 如果是默认值
            isDefaultEmpty = true;
        }
        return isDefaultEmpty;
    }

    /**
     * Nothing runs unless the cache-expiry switch is on. The hour count is read on the caller's
     * thread, before the task is queued.
     */
    public void deleteExpiredRecords() {
        if (!CommunityExtraGetter.getInstance().getTopicCacheHourTimeStatus2(QuavolixFramework.getContext())) {
            return;
        }
        final int deleteHours = CommunityExtraGetter.getInstance().getTopicCacheHourTime2(QuavolixFramework.getContext());
        TaskManager.getInstance().submit("delete-invalid-topic_detail_comment", new Runnable() {
            @Override
            public void run() {
                // Every history is compared against this single "now", taken once when the task
                // starts.
                Calendar currentCalendar = Calendar.getInstance();
                List<TopicDetailReadHistoryModel> topicDetailReaMs = recordManager.getAllReadHistories();
                if (null != topicDetailReaMs) {
                    for (TopicDetailReadHistoryModel topicDetailReadHs : topicDetailReaMs) {

                        // Each history gets a fresh calendar set to its save time in milliseconds.
                        Calendar saveCalendar = (Calendar) Calendar.getInstance().clone();
                        saveCalendar.setTimeInMillis(topicDetailReadHs.getSaveTime());

                        // The expiry is the save time plus the configured hours. For example, a
                        // save at 10:00 with 24 hours expires after 10:00 the next day.
                        saveCalendar.add(Calendar.HOUR_OF_DAY, deleteHours);
                        // Strictly later only: a record whose expiry equals the current time is
                        // kept.
                        if (currentCalendar.compareTo(saveCalendar) > 0) {
                            // An expired topic loses its history, cached topic, comments and this
                            // user's recommendations together.
                            recordManager.deleteReadHistory(topicDetailReadHs.getTopicId());
                            database.deleteTopic(topicDetailReadHs.getTopicId());
                            commentManager.deleteComments(topicDetailReadHs.getTopicId());
                            recommendManager.deleteRecommends(String.valueOf(topicDetailReadHs.getTopicId()), BeanManager.getInstance().getUserId(QuavolixFramework.getContext()));
                        }

                    }
                }
            }
        });
    }

    /**
     * 获取评论详情
     */
    public void loadCommentDetail(final int topicId, final int reviewId, final int floorNumber, final boolean needBlock, final long requestTime) {
        // The task key includes requestTime. The result is matched to the request by the
        // requestTime carried in the event.
        submitCommunityTask("load-topic-comment-detail" + requestTime, new HttpRunnable() {
            @Override
            public void run() {
                boolean isSuc = false;
                TopicCommentDetailModel response = null;
                BlockModel block = null;

                HttpResult<LingganDataWrapper<TopicCommentDetailModel>> result = httpManager.getFirstComments(getHttpHelper(), topicId, reviewId, floorNumber);
                if (null != result && null != result.getResult()) {
                    if (result.getResult().isSuccess() && null != result.getResult().data) {
                        response = result.getResult().data;
                        isSuc = true;

                        // The block is loaded only when requested, when the review is present and
                        // when its forum id is positive.
                        if (response.review != null && needBlock) {
                            int forumId = response.review.topic_forum_id;
                            if (forumId > 0) {
                                block = BlockController.getInstance().loadBlock(getHttpHelper(), forumId);
                            }
                        }
                    } else if (String.valueOf(result.getResult().code).endsWith("404")) {// 话题已经删除
                        EventBus.getDefault().post(new TopicDeletedEvent(topicId));
                        ProtocolInterpreter.getDefault().create(IMessageFunction.class).postTopicDeletedEvent(topicId);
                        ToastUtils.showRes(QuavolixFramework.getContext(), R.string.topic_has_been_deleted);
                    }
                }

                // Posted for every outcome. On failure, response and block are null and isSuc is
                // false.
                EventBus.getDefault().post(new GetTopicCommentDetailEvent(isSuc, topicId, reviewId, floorNumber, response, block, requestTime));
            }
        });
    }

    /**
     * 加载二级评论列表
     *
     * @param topicId     话题ID
     * @param reviewId    评论ID
     * @param floor
     * @param isGoDown
     * @param requestTime
     */
    public void loadSubComment(final int topicId, final int reviewId, final int floor, final boolean isGoDown, final long requestTime) {
        submitCommunityTask("load-topic-comment-detail" + requestTime, new HttpRunnable() {
            @Override
            public void run() {
                boolean isSuc = false;
                boolean hasDeleted = false;
                TopicCommentDetailModel response = null;
                // isGoDown selects the direction of paging relative to the given floor.
                HttpResult<LingganDataWrapper<TopicCommentDetailModel>> result = httpManager.getCommentsByDirection(getHttpHelper(), topicId, reviewId, floor, isGoDown);
                if (null != result && null != result.getResult()) {
                    if (result.getResult().isSuccess() && null != result.getResult().data) {
                        response = result.getResult().data;
                        isSuc = true;
                    } else if (result.getResult().code == 13099422) {
                        hasDeleted = true;
                        ToastUtils.showRes(QuavolixFramework.getContext(), R.string.topic_comment_has_been_deleted);
                    }
                }

                // Posted for every outcome; the direction flag is echoed so the screen knows where
                // to insert the rows.
                EventBus.getDefault().post(new GetTopicSubCommentEvent(isSuc, hasDeleted, requestTime, response, isGoDown));
            }
        });
    }

    /**
     * Asks the user to join the block, and joins only when the user confirms; cancelling does
     * nothing. Dialog errors are printed, not thrown.
     */
    public void showJoinBlockDialog(final Activity context, final int blockId, final String blockName, String message) {
        try {
            XiuAlertDialog dialog = new XiuAlertDialog(context, "提示", message);
            dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {// 加入圈子
                    BlockController.getInstance().joinBlock(context, blockName, blockId);
                }

                @Override
                public void onCancle() {
                }
            });
            dialog.setButtonOkText("加入圈子");
            dialog.setButtonCancleText("　取消　");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查圈子回复权限
     *
     * @param context
     * @param blockModel
     * @param listener
     */
    public void checkReplyPermission(Activity context, final BlockModel blockModel, final com.oblatia.framework.ui.listener.OnReplyListener listener) {
        // With a null block the listener is never called.
        if (blockModel == null) {
            return;
        }
        try {
            // Checks run in order: login and nickname, then phone binding, then block reply
            // rights. Each failing step reports false.
            if (CommunityController.getInstance().checkLoginAndNickname(null, context.getString(R.string.set_nickname_before_reply))) {
                if (CommunityOperateDispatcher.getInstance().isNeedGotoBindPhone2(context)) {
                    listener.onResult(false);
                } else {
                    if (blockModel.isCanReply()) {
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    } else {
                        // Without reply rights, the join prompt is shown and the caller still
                        // receives false.
                        TopicDetailController.getInstance().showJoinBlockDialog(context, blockModel.id, blockModel.name, context.getString(R.string.join_block_before_reply));
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否允许回复圈子
     *
     * @param context
     * @param blockModel
     * @return
     */
    public boolean canReplyBlock(Activity context, BlockModel blockModel, boolean isFloorReply) {
        // Unlike checkReplyPermission, this shows no dialog. A floor reply is allowed even without
        // block reply rights, provided the user is logged in and has no phone binding pending.
        if (blockModel == null) {
            return false;
        }
        if (CommunityController.getInstance().isLoggedIn(context) && !CommunityExtraGetter.getInstance().isNeedBindPhone2(context)) {
            return blockModel.isCanReply() || isFloorReply;
        }
        return false;
    }

    /**
     * A positive publisher id with status 0 opens the profile page. Otherwise, only in the primary
     * or secondary app, status 1 or 2 shows its toast; every other case does nothing.
     */
    public void showPublisherStatus(int publisherId, int probeStatus) {
        if (publisherId > 0 && probeStatus == 0) {
            CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(QuavolixFramework.getContext(), publisherId, 1, "话题详情", null);
        } else if (AppPlatformUtils.isPrimaryApp() || AppPlatformUtils.isSecondaryApp()) {
            if (probeStatus == 1) {
                ToastUtils.showRes(QuavolixFramework.getContext(), R.string.unknown_publisher);
            } else if (probeStatus == 2) {
                ToastUtils.showRes(QuavolixFramework.getContext(), R.string.account_had_been_banned_tips);
            }
        }
    }

    /**
     * Shows report and copy, plus delete when allowed. The handler below depends on that order, so
     * delete is position 2 only because it is appended last.
     */
    public void showCommentMenu(final Activity context, final TopicDetailCommentModel commentModel, final long requestId) {
        if (commentModel == null) {
            return;
        }
        if (CommunityController.getInstance().ensureLoggedIn(context.getApplicationContext())) {
            List<BottomMenuModel> menuModels = new ArrayList<BottomMenuModel>();
            BottomMenuModel report = new BottomMenuModel();
            report.title = "举报";
            menuModels.add(report);

            BottomMenuModel copy = new BottomMenuModel();
            copy.title = "复制";
            menuModels.add(copy);

            // Deletion needs the remote switch, plus either authorship of the comment by the
            // current user or the publisher's owner flag.
            boolean enableDelete = CommunityExtraGetter.getInstance().canDelReview(context)
                    && (StringUtils.toInt(commentModel.publisher.id) == BeanManager.getInstance().getUserId(context)
                    || commentModel.publisher.is_owner);
            if (enableDelete) {
                BottomMenuModel delete = new BottomMenuModel();
                delete.title = "删除回复";
                menuModels.add(delete);
            }
            BottomMenuDialog menuDialog = new BottomMenuDialog(context, menuModels);
            menuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onItemSelected(int position, String text) {
                    switch (position) {
                        case 0:
                            // The analytics key depends on which screen opened the menu; other
                            // activities log nothing.
                            if (context instanceof TopicDetailActivity) {
                                AnalysisClickAgent.onEvent(context.getApplicationContext(), "qzxq-jb");
                            } else if (context instanceof TopicCommentDetailActivity) {
                                AnalysisClickAgent.onEvent(context.getApplicationContext(), "plxq-jb");
                            }
                            // Login is checked again when the item is chosen, since it may have
                            // changed while the menu was open.
                            if (!CommunityController.getInstance().ensureLoggedIn(context.getApplicationContext())) {
                                return;
                            }
                            List<BottomMenuModel> menuModels = new ArrayList<BottomMenuModel>();
                            BottomMenuModel model = new BottomMenuModel();
                            model.title = "广告信息";
                            menuModels.add(model);
                            BottomMenuModel model1 = new BottomMenuModel();
                            model1.title = "色情话题";
                            menuModels.add(model1);
                            BottomMenuModel model2 = new BottomMenuModel();
                            model2.title = "人身攻击";
                            menuModels.add(model2);
                            BottomMenuModel model3 = new BottomMenuModel();
                            model3.title = "其他理由";
                            menuModels.add(model3);
                            BottomMenuModel model4 = new BottomMenuModel();
                            model4.title = "内容侵权";
                            menuModels.add(model4);
                            BottomMenuDialog reportMenuDialog = new BottomMenuDialog(context, menuModels);

                            reportMenuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                                @Override
                                public void onItemSelected(int position, String text) {
                                    switch (position) {
                                        case 0: // 广告
                                        case 1: // 色情
                                        case 2: // 人身攻击
                                        case 3: // 其他
                                        case 4: // 内容侵权
                                            // Every report reason reports the comment itself with
                                            // type "2". The position is passed as the opinion,
                                            // which reportTopic raises by one.
                                            TopicDetailController.this.reportTopic(context, String.valueOf(commentModel.id), "2", position);
                                            break;
                                    }
                                }
                            });
                            reportMenuDialog.show();
                            break;
                        case 1:
                            if (context instanceof TopicDetailActivity) {
                                AnalysisClickAgent.onEvent(context.getApplicationContext(), "qzxq-fz");
                            } else if (context instanceof TopicCommentDetailActivity) {
                                AnalysisClickAgent.onEvent(context.getApplicationContext(), "plxq-fz");
                            }
                            // The copied text is the comment content followed by the configured
                            // tail, when one is set.
                            String footer = CommunityExtraGetter.getInstance().getCopyRightTail2(context.getApplicationContext());
                            StringBuilder sb = new StringBuilder(commentModel.content);
                            if (!StringUtils.isEmpty(footer)) {
                                sb.append(footer);
                            }
                            TopicDetailController.this.copyText(context, sb.toString());
                            break;
                        case 2: // 删除
                            if (context instanceof TopicDetailActivity) {
                                AnalysisClickAgent.onEvent(context.getApplicationContext(), "qzxq-schf");
                            } else if (context instanceof TopicCommentDetailActivity) {
                                AnalysisClickAgent.onEvent(context.getApplicationContext(), "plxq-sc");
                            }
                            // Deletion needs a network connection; without one, a toast is shown
                            // and no dialog opens.
                            if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
                                ToastUtils.showRes(context, R.string.network_broken);
                                return;
                            }
                            showDeleteCommentDialog(context, commentModel, requestId);
                            break;
                    }
                }
            });
            menuDialog.show();
        }
    }

    /**
     * The third parameter is passed on to deleteReview as its last argument. A null comment shows
     * nothing.
     */
    public void showDeleteCommentDialog(Activity context, final TopicDetailCommentModel commentModel, final long learnMoreEvent) {
        if (commentModel == null) {
            return;
        }
        String tips = context.getResources().getString(R.string.del_review_tips);
        // When a daily limit is configured, it is included in the prompt. For example, a limit of
        // 3 adds a sentence saying there are 3 delete chances per day.
        int deleteCommentNum = CommunityExtraGetter.getInstance().getCanDelReviewTimes2(context);
        if (deleteCommentNum > 0) {
            tips += "每天只有" + deleteCommentNum + "次删除回复机会，";
        }

        tips += "请确定是否删除回复？";
        final XiuAlertDialog dialog = new XiuAlertDialog(context, "提示", tips);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // The delete itself is handed to CommunityController with the comment, topic and
                // forum ids.
                CommunityController.getInstance().deleteReview(context, commentModel.id, commentModel.topic_id,
                        commentModel.topic_forum_id, learnMoreEvent);
            }

            @Override
            public void onCancle() {
            }
        });

        // The cancel button's setter returns the dialog, so the OK label can be chained onto it.
        dialog.setButtonCancleText("取消").setButtonOkText("删除");
        dialog.show();
    }

    /**
     * Empty content is ignored. Otherwise the toast reports whether the clipboard write succeeded.
     */
    public void copyText(Context context, String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        if (StringUtils.copyToClipboard(context, content)) {
            ToastUtils.show(context, "复制成功");
        } else {
            ToastUtils.show(context, "复制失败");
        }
    }

    /**
     * Loads the block on a network task and posts it with the request id, so the caller can match
     * the reply.
     */
    public void tryGetBlockFromCacheOrNetwork(int forumId, final long requestId) {
        final int tmpForumId = forumId;
        submitNetworkTask("try-get-block-from-cache-or-network", new HttpRunnable() {
            @Override
            public void run() {
                BlockModel blockModel = BlockController.getInstance().loadBlock(getHttpHelper(), tmpForumId);
                EventBus.getDefault().post(new GetBlockFromCacheOrNetworkEvent(requestId, tmpForumId, blockModel));
            }
        });
    }

    /**
     * A null or empty list returns before any task is queued. Otherwise the URLs are pinged on a
     * network task.
     */
    public void postAdUrlStatistic(final List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        submitNetworkTask("post-ad-url-statistic", new HttpRunnable() {
            @Override
            public void run() {
                CRController.getInstance().handlePingCRUrl(urls);
            }
        });
    }

    /**
     * Sends one review-view statistic holding the topic, floor and total floor count.
     */
    public void reportReviewView(int topicId, int floor, int totalFloor) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("topic_id", topicId);
        map.put("floor", floor);
        map.put("total_floor", totalFloor);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_review", map);
    }

    /**
     * After a 500 ms delay on the view's own handler, the bitmaps matching the content are looked
     * up. The animation starts only when at least one matches, and errors are printed.
     */
    public void startEmoticonRain(final EmoticonRainView emoticonRainView, final String content) {
        if (emoticonRainView == null || StringUtils.isEmpty(content)) {
            return;
        }

        emoticonRainView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Bitmap> bitmaps = EmoticonRainController.getInstance().getMatchedBitmaps(content);
                    if (bitmaps != null && bitmaps.size() > 0) {
                        EmoticonRainView.Conf conf = new EmoticonRainView.Conf.Builder().setBitmaps(bitmaps).build();
                        emoticonRainView.start(conf);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Callback for submitReply: errors carry a message and a code, and success carries the
     * server's reply result.
     */
    interface OnReplyListener {
        void onReplyError(String errorMsg, int errorCode);

        void onReplyResult(TopicReplyResult resultData);
    }

    /**
     * Base class for tasks that need an activity but must not keep it alive. Subclasses check
     * activityRef.get() before use, because the activity may be collected while the task waits.
     */
    private static class LeakAvoidHttpRunnable extends HttpRunnable {
        protected final WeakReference<Activity> activityRef;

        public LeakAvoidHttpRunnable(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
        }
    }

    /**
     * Posts one reply off the main thread. doInBackground turns the outcome into a code: 200
     * success, 431 for codes ending in 431, -1 other failure, -2 no network, 0 activity gone.
     * onPostExecute routes that code to the listener.
     */
    private class ReplyTask extends CommunityAsynsTask<Void, Void, Integer> {
        private final WeakReference<Activity> activityRef;// 防止内存泄漏，该activtyRef为control内部弱引用
        private boolean isFloorReply;
        private OnReplyListener replyListener;
        private TopicReplyResult replyResult;
        private ProgressDialog waitDialog;
        private int topicId;
        private int forumId;
        private int floorNumber;
        private String content;
        private List<String> imagePaths;
        private int replyType;

        private ReplyTask(Activity context, int topicId, int forumId, int floor, String strContent, List<String> pictures, int replyType, boolean isReplyFloor,
                          OnReplyListener replyListener) {
            super("ReplyTask");
            this.replyType = replyType;
            // A null activity leaves the reference null, which makes isActivityAlive false and the
            // task end with code 0.
            activityRef = context == null ? null : new WeakReference<Activity>(context);
            this.topicId = topicId;
            this.forumId = forumId;
            this.floorNumber = floor;
            this.content = strContent;
            imagePaths = pictures;
            this.replyListener = replyListener;
            isFloorReply = isReplyFloor;
            // The wait dialog is created up front from the given context, ready for the case where
            // no upload dialog is showing.
            waitDialog = IndeterminateProgressDialogFactory.createWithTipsRes(context, R.string.posting_topic_comment);
        }

        private boolean isActivityAlive() {
            return null != activityRef && null != activityRef.get();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When images were uploaded, the round dialog is still showing, so the spinner is not
            // shown on top of it.
            if (progressDialog == null || !progressDialog.isShowing()) {
                waitDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns 0 when the activity is gone; that code reaches the listener as an error
            // through the default branch.
            if (!isActivityAlive()) {
                return 0;
            }
            boolean isNetworkConnected = NetWorkStatusUtils.isNetworkAvailable(activityRef.get().getApplicationContext());
            if (isNetworkConnected) {
                replyResult = postReplyRequest(topicId, forumId, content, floorNumber, imagePaths, replyType, isFloorReply);
                // Server codes ending in 431 are kept as 431; any other failure is flattened to
                // -1.
                if (replyResult.isSuccess) {
                    return 200;
                } else if (String.valueOf(replyResult.errorCode).endsWith("431")) {
                    return 431;
                } else {
                    return -1;
                }
            } else {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Exactly one dialog is dismissed. The upload dialog jumps to 100 first only on
            // success.
            if (progressDialog != null && progressDialog.isShowing()) {
                if (result == 200) {
                    progressDialog.setProgress(100);
                }
                progressDialog.dismiss();
            } else if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            switch (result) {
                case -1:
                    if (replyListener != null) {
                        replyListener.onReplyError("", 0);
                    }
                    break;
                case -2:
                    if (replyListener != null) {
                        replyListener.onReplyError("回复失败，请检查网络连接", 0);
                    }
                    break;
                case 200:
                    // On success, the uploaded names are cleared, so later replies upload their
                    // images again.
                    uploadedImageUrls.clear();
                    if (replyListener != null) {
                        replyListener.onReplyResult(replyResult);
                    }
                    break;
                // Codes 431 and 0 land here and reach the listener as an error with an empty
                // message and that code.
                default:
                    if (replyListener != null) {
                        replyListener.onReplyError("", result);
                    }
                    break;
            }
        }
    }
}
