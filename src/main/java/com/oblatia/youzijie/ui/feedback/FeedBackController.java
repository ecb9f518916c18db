/*
 * Process-wide singleton that gathers feedback helpers: a disk cache of feedback history, per-user
 * new-reply flags and saved phone and QQ values in shared preferences, tag lookup, time sorting, a
 * network fetch of the full feedback bundle through FeedBackControllerNew, and a background report
 * sent through AccountManager. The state these methods share is the two counters, the application
 * context captured when the instance is built, and the cache file name. reportRecordLoss queues
 * work on TaskManager that passes through runWithErrorCheck and then sendFeedBack.
 */
package com.oblatia.youzijie.ui.feedback;

import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedBackController {

    public static final String CACHE_FILE_NAME = "feedback_cache_file";

    private String TAG = "FeedBackController";
    /**
     * The counters gate the two runIf helpers: a runnable runs only once syncCount reaches 5 or
     * replyCount reaches 4.
     */
    private AtomicInteger syncCount = new AtomicInteger(0);
    private AtomicInteger replyCount = new AtomicInteger(0);
    /**
     * Taken from the framework when the singleton is built, so the methods that use it need no
     * Context from the caller.
     */
    private Context appContext = QuavolixFramework.getContext();
    private final FeedBackControllerNew newController = new FeedBackControllerNew();

    private void runIfSyncCountReached(Runnable runnable) {
        if (syncCount.get() >= 5) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void runIfReplyCountReached(Runnable runnable) {
        if (replyCount.get() >= 4) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * The JVM initializes Holder on first access, so the single instance is created lazily on the
     * first getInstance call.
     */
    private static class Holder {
        private static FeedBackController instance = new FeedBackController();
    }

    /**
     * The context argument is ignored; every caller receives the same instance.
     */
    public static FeedBackController getInstance(Context context) {
        return Holder.instance;
    }

    private FeedBackController() {
    }

    public boolean isAvailable() {
        return true;
    }

    private void sendFeedBack(String content, String model, String os, int code) {
        AccountManager.getInstance().submitFeedback(appContext, content, model, os, code, 0, new ArrayList<>());
    }

    /**
     * Clears the sync counter, then runs the runnable only if replyCount is already at least 4.
     */
    private void resetSyncCountAndRun(Runnable runnable) {
        syncCount.set(0);
        runIfReplyCountReached(runnable);
    }

    private void resetReplyCount(Runnable runnable) {
        replyCount.set(0);
    }

    /**
     * 把反馈历史纪录数据缓存到磁盘
     * 
     * @param context
     * @param models
     */
    public void saveCachedModels(Context context, List<com.velmefen.seeyou.ui.activity.my.feedback.FeedBackModel> models) {
        // Writes the whole list as one object under CACHE_FILE_NAME, the same name
        // loadCachedModels reads.
        FileUtils.saveObject(context, models, CACHE_FILE_NAME);
    }

    /**
     * 加载缓存在磁盘中的历史记录列表
     * 
     * @param context
     * @return
     */
    public List<FeedBackModel> loadCachedModels(Context context) {
        try {
            // The unchecked cast cannot verify element types, so the loop checks each item and
            // treats the cache as empty if any element is foreign; a null result from readObject
            // is returned as null, not as an empty list.
            List<FeedBackModel> models = (List<FeedBackModel>) FileUtils
                    .readObject(context, CACHE_FILE_NAME);
            if (models != null) {
                for (Object item : models) {
                    if (!(item instanceof FeedBackModel)) {
                        return new ArrayList<FeedBackModel>();
                    }
                }
            }
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<FeedBackModel>();
        }
    }

    public boolean hasNewOblatiaReply(Context context) {
        // Keys end with the current user id, so each account keeps its own flag; the default is
        // false.
        return SharedPreferencesUtil.getBoolean(context,
                "has_new_oblatia_replay_" + UserController.getInstance().getCurrentUserId(context), false);
    }

    public boolean hasNewReply(Context context) {
        return SharedPreferencesUtil.getBoolean(context,
                "has_new_replay_" + UserController.getInstance().getCurrentUserId(context), false);
    }

    public void setHasNewOblatiaReply(Context context, boolean hasNew) {
        SharedPreferencesUtil.saveBoolean(context,
                "has_new_oblatia_replay_" + UserController.getInstance().getCurrentUserId(context), hasNew);
    }

    public void setHasNewReply(Context context, boolean hasNew) {
        SharedPreferencesUtil.saveBoolean(context,
                "has_new_replay_" + UserController.getInstance().getCurrentUserId(context), hasNew);
    }

    public void savePhone(String phone) {
        // Unlike the reply flags, the phone and QQ keys are shared by all users.
        SharedPreferencesUtil.saveString("phone_feedback",
                phone, appContext);
    }

    public String getSavedPhone() {
        return SharedPreferencesUtil.getString("phone_feedback",
                appContext);
    }

    public void saveQq(String qq) {
        SharedPreferencesUtil.saveString("qq_feedback",
                qq, appContext);
    }

    public String getSavedQq() {
        return SharedPreferencesUtil.getString("qq_feedback",
                appContext);
    }

    /**
     * Returns the index of the first tag with a matching id, or -1 for a null or empty list or no
     * match; e.g. ids [3, 7, 7] with tagId 7 give 1. A null element throws inside the try and also
     * yields -1.
     */
    public int indexOfTag(int tagId, List<FeedBackTagsModel> posibleTags) {
        int postIndex = -1;
        try {
            if (posibleTags == null || posibleTags.size() == 0) {
                return postIndex;
            }
            for (int i = 0; i < posibleTags.size(); i++) {
                FeedBackTagsModel model = posibleTags.get(i);
                if (model.id == tagId) {
                    postIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postIndex;
    }

    public void reportRecordLoss() {
        // Queued to TaskManager under the task name feed_back_task.
        TaskManager.getInstance().submit("feed_back_task", new Runnable() {
            @Override
            public void run() {
                // Code 594 is in the isRecordError list, so the report runs in the branch that
                // catches exceptions.
                runWithErrorCheck(594, "记录丢失", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            sendFeedBack("tcp拉取本地记录数据，用于排查bug", "", "", 594);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * For record errors, exceptions from the runnable are caught and printed; for others they
     * reach the caller. A null runnable does nothing.
     */
    public void runWithErrorCheck(int errorCode, String findMsg, Runnable errorcodeRunnable) {
        // 记录相关错误时捕获异常执行，否则直接执行
        if (isRecordError(errorCode, findMsg)) {
            if (errorcodeRunnable != null) {
                try {
                    errorcodeRunnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (errorcodeRunnable != null) {
            errorcodeRunnable.run();
        }
    }

    public boolean isRecordError(int code, String msg) {
        // A message containing 记录 matches whatever the code: code 1 with 记录丢失 is true, code 445
        // with an empty message is true, code 1 with an empty message is false.
        if (!StringUtils.isEmpty(msg)
                && (msg.contains("记录"))) {
            return true;
        }
        if (code == 594 || code == 445 || code == 131 || code == 136 || code == 451 || code == 100
                || code == 138 || code == 253 || code == 632 || code == 243) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when offline, when the request is not successful, or on any exception, so
     * callers must check for null.
     */
    public FeedBackAllModel requestFeedBackAll(String phone, String qq, boolean needCache) {
        FeedBackAllModel result = null;
        try {
            if (NetWorkStatusUtils.isNetworkAvailable(appContext.getApplicationContext())) {
                HttpResult<FeedBackAllModel> httpResult = newController.loadFeedBack(phone, qq, false,
                        false);
                if (httpResult.isSuccess()) {
                    result = httpResult.getResult();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sorts the given list in place, newest first, and returns that same list; entries whose
     * created_at is empty or unparsable compare as the current time.
     */
    public List<FeedBackModel> sortByTimeDescending(List<FeedBackModel> feedBackModels) {
        try {
            Collections.sort(feedBackModels, new Comparator<FeedBackModel>() {
                @Override
                public int compare(FeedBackModel lhs, FeedBackModel rhs) {
                    Date left = lhs.getCalendar().getTime();
                    Date right = rhs.getCalendar().getTime();
                    return right.compareTo(left);// 降序
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedBackModels;
    }

}
