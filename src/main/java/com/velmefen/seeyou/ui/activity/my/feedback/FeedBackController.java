package com.velmefen.seeyou.ui.activity.my.feedback;

import com.oblatia.youzijie.ui.feedback.FeedBackTagsModel;
import com.oblatia.youzijie.ui.feedback.FeedBackAllModel;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.ui.activity.my.feedback.database.BaobaojiUploadController;
import com.velmefen.seeyou.ui.activity.my.feedback.database.PeriodUploadController;
import com.velmefen.seeyou.ui.activity.my.feedback.database.PregnancyUploadController;
import com.velmefen.seeyou.ui.activity.my.feedback.database.RecordUploadController;
import com.velmefen.seeyou.ui.activity.my.feedback.database.ReducePlanUploadController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton. It always uses the framework context, and getInstance ignores its
 * argument.
 */
public class FeedBackController {
    public static final String feedbackCacheFile = "feedback_cache_file";
    private String tag = FeedBackController.class.getSimpleName();
    private AtomicInteger recordUploadCount = new AtomicInteger(0);
    private AtomicInteger uploadDoneCount = new AtomicInteger(0);

    private FeedBackController() {

    }

    private Context context = QuavolixFramework.getContext();

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation keeps that to a single instance.
     */
    private static class Holder {
        private static FeedBackController instance = new FeedBackController();
    }

    public static FeedBackController getInstance(Context context) {
        return Holder.instance;
    }

    public boolean isEnabled() {
        return true;
    }

    private void submitFeedback(String content, String contact, String tag, int type) {
        AccountManager.getInstance().submitFeedback(context, content, contact, tag, type, 0, new ArrayList<>());
    }

    /**
     * Record-related issues upload the local databases first and run the callback when the uploads
     * finish. Other issues run it at once. An exception while choosing or starting uploads is only
     * printed.
     */
    public void handleFeedbackIssue(int type, String tag, final Runnable runnable) {
        if (isRecordRelatedIssue(type, tag)) {
            try {
                if (ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).needUploadBaobaojiDBWhenFeedbackRecordIssue()) {
                    uploadRecordsThenRun(runnable);
                } else {
                    uploadAllThenRun(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * 上传四个本地数据库，全部完成后执行回调
     *
     * @param runnable
     */
    private void uploadAllThenRun(final Runnable runnable) {
        // Reset before starting. Each of the four completion callbacks adds one, and the callback
        // fires once the count reaches 4.
        uploadDoneCount.set(0);
        RecordUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                uploadDoneCount.incrementAndGet();
                runIfUploadsDone(runnable);
            }
        });
        ReducePlanUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                uploadDoneCount.incrementAndGet();
                runIfUploadsDone(runnable);
            }
        });
        PeriodUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                uploadDoneCount.incrementAndGet();
                runIfUploadsDone(runnable);
            }
        });
        PregnancyUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                uploadDoneCount.incrementAndGet();
                runIfUploadsDone(runnable);
            }
        });
    }

    /**
     * 上传包括宝宝记在内的五个本地数据库，全部完成后执行回调
     *
     * @param runnable
     */
    private void uploadRecordsThenRun(final Runnable runnable) {
        // Same scheme as uploadAllThenRun but with five uploads, Baobaoji included.
        recordUploadCount.set(0);
        RecordUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                recordUploadCount.incrementAndGet();
                runIfRecordUploadsDone(runnable);
            }
        });
        BaobaojiUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                recordUploadCount.incrementAndGet();
                runIfRecordUploadsDone(runnable);
            }
        });
        ReducePlanUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                recordUploadCount.incrementAndGet();
                runIfRecordUploadsDone(runnable);
            }
        });
        PeriodUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                recordUploadCount.incrementAndGet();
                runIfRecordUploadsDone(runnable);
            }
        });
        PregnancyUploadController.getInstance().upload(context, new Runnable() {
            @Override
            public void run() {
                recordUploadCount.incrementAndGet();
                runIfRecordUploadsDone(runnable);
            }
        });
    }

    private void runIfRecordUploadsDone(Runnable runnable) {
        // This 5 must equal the number of upload calls in uploadRecordsThenRun. Adding or removing
        // a controller there means changing it here.
        if (recordUploadCount.get() >= 5) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void runIfUploadsDone(Runnable runnable) {
        // This 4 must equal the number of upload calls in uploadAllThenRun.
        if (uploadDoneCount.get() >= 4) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * 是否是记录相关的错误
     */
    public boolean isRecordRelatedIssue(int type, String tag) {
        // A tag containing 记录 is enough on its own. A null or empty tag falls through to the fixed
        // list of type ids.
        if (!StringUtils.isEmpty(tag) && tag.contains("记录")) {
            return true;
        }
        return type == 594 || type == 445 || type == 131 || type == 136
                || type == 451 || type == 100 || type == 138 || type == 253
                || type == 632 || type == 243;
    }

    public FeedBackAllModel requestFeedbackAll(String token, String tsStr, boolean isFromServer) {
        FeedBackAllModel feedBackAllModel = null;
        try {
            // Without a network no request is made. Null is also returned for a failed, blank or
            // unparsable response, so callers cannot tell these cases apart.
            if (!NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())) {
                return null;
            }
            HttpResult result = AccountManager.getInstance().requestFeedbacks(context, token, tsStr, isFromServer);
            if (result.isSuccess()) {
                String resultStr = result.getResult().toString();
                // 数据解密
                if (!App.isDebug()) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultStr);
                    if (jsonObject != null && jsonObject.getIntValue("mode") == 1) {
                        String data = jsonObject.getString("data");
                        resultStr = ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).decrypt(data);
                    }
                }
                if (!StringUtils.isBlank(resultStr)) {
                    org.json.JSONObject jso = new org.json.JSONObject(resultStr);
                    feedBackAllModel = new FeedBackAllModel(jso, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedBackAllModel;
    }

    public void startFeedbackTask() {
        TaskManager.getInstance().submitLocal("feed_back_task", new Runnable() {
            @Override
            public void run() {
                // Type 594 and a tag containing 记录 make isRecordRelatedIssue true, so the local
                // databases are uploaded before this automatic feedback is submitted.
                handleFeedbackIssue(594, "记录丢失", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FeedBackController.this.submitFeedback("tcp拉取本地记录数据，用于排查bug", "", "", 594);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public List<FeedBackModel> sortByTime(List<FeedBackModel> feeds) {
        try {
            // Sorts in place with the newest first, and returns the same list object. Entries with
            // blank or unparsable times compare as the current time and land at the top.
            Collections.sort(feeds, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Date date1 = ((FeedBackModel) lhs).getCalendar().getTime();
                    Date date2 = ((FeedBackModel) rhs).getCalendar().getTime();
                    return date2.compareTo(date1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feeds;
    }

    public List<FeedBackModel> getCachedFeedbacks(Context context) {
        try {
            // A read or cast failure yields an empty list.
            return (List<FeedBackModel>) FileUtils.readObject(context, feedbackCacheFile);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<FeedBackModel>();
        }
    }

    public void cacheFeedbacks(Context context, List<FeedBackModel> feedBackAllModel) {
        FileUtils.saveObject(context, feedBackAllModel, feedbackCacheFile);
    }

    public boolean hasNewReply(Context context) {
        // The flag is stored per user id. The key text must stay exactly as written or flags
        // already saved are no longer found.
        return SharedPreferencesUtil.getBoolean(context, "has_new_replay_" + UserController.getInstance().getCurrentUserId(context), false);
    }

    public void setHasNewReply(Context context, boolean replied) {
        SharedPreferencesUtil.saveBoolean(context, "has_new_replay_" + UserController.getInstance().getCurrentUserId(context), replied);
    }

    public boolean hasNewOblatiaReply(Context context) {
        return SharedPreferencesUtil.getBoolean(context, "has_new_oblatia_replay_" + UserController.getInstance().getCurrentUserId(context), false);
    }

    public void setHasNewOblatiaReply(Context context, boolean replied) {
        SharedPreferencesUtil.saveBoolean(context, "has_new_oblatia_replay_" + UserController.getInstance().getCurrentUserId(context), replied);
    }

    /**
     * Returns the index of the first tag with this id, or -1 for a null list, an empty list or no
     * match.
     */
    public int findTagPosition(int id, List<FeedBackTagsModel> tags) {
        try {
            if (tags == null) {
                return -1;
            }
            if (tags.size() == 0) {
                return -1;
            }

            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).id == id) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return -1;
    }

    public String getPhoneFeedback() {
        return SharedPreferencesUtil.getString("phone_feedback", context);
    }

    public void setPhoneFeedback(String phone) {
        SharedPreferencesUtil.saveString("phone_feedback", phone, context);

    }

    public String getQqFeedback() {
        return SharedPreferencesUtil.getString("qq_feedback", context);
    }

    public void setQqFeedback(String phone) {
        SharedPreferencesUtil.saveString("qq_feedback", phone, context);

    }
}
