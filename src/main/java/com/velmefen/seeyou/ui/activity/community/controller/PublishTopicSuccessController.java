/*
 * Drives the short window after a topic is published in which its author may move it to another
 * circle: a one-minute countdown, a confirmation dialog, a background request that performs the
 * move, and a timeout dialog once the window has closed. The singleton keeps the window's state in
 * timeUp and changedTopicBlock, and startCountDown resets both, so it should run before
 * submitChangeTopicBlock for each new topic. Outcomes go out on EventBus as
 * ChangeTopicBlockSuccessEvent or FinishChangeTopicBlockEvent for the open screens to act on.
 * fetchAndEnterTopic separately requests the topic's block list and, when loading is shown and the
 * list call succeeds, opens the topic detail.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.os.CountDownTimer;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.ChangeTopicBlockSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.event.FinishChangeTopicBlockEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.ChangeTopicBlockResultModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.util.HttpResultUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 发帖成功Controller
 */
public class PublishTopicSuccessController extends CommunityBaseController
{
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile PublishTopicSuccessController instance;
    private CommunityHttpManager httpManager;
    private CountDownTimer countDownTimer;
    /**
     * Set by the timer's onFinish after 60 seconds; once true, submitChangeTopicBlock shows the
     * timeout dialog instead of the confirmation.
     */
    private boolean timeUp = false;
    /**
     * Sent as the "来源" value of the analytics event when a move is confirmed; null until
     * setSourceFrom is called.
     */
    private String sourceFrom;
    /** Whether the new topic was moved to another circle since the window opened. */
    private boolean changedTopicBlock;

    public static PublishTopicSuccessController getInstance()
    {
        // The outer check skips the lock on the usual path; the inner one stops two threads that
        // both saw null from each creating an instance.
        if (instance == null)
        {
            synchronized (PublishTopicSuccessController.class)
            {
                if (instance == null)
                {
                    instance = new PublishTopicSuccessController();
                }
            }
        }
        return instance;
    }

    private PublishTopicSuccessController()
    {
        super();
        httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    }

    public void startCountDown()
    {
        // Cancelling the previous timer first keeps an old countdown from later setting timeUp
        // during a new window.
        cancelCountDown();
        timeUp = false;
        changedTopicBlock = false;
        // Runs 60,000 ms with 1,000 ms ticks; onTick does nothing, so only the final onFinish has
        // an effect.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            public void onTick(long millisUntilFinished)
            {
            }

            public void onFinish()
            {
                timeUp = true;
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown()
    {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void changeTopicBlock(Activity activity, int topicId, int blockId)
    {
        // ThreadUtil runs onExcute off the UI path with a "更改中" loading message, then passes its
        // return value to onFinish.
        ThreadUtil.addTaskForLoading(activity, false, "更改中", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return httpManager.changeTopicBlock(new HttpHelper(), topicId, blockId);
            }

            @Override
            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                if(HttpResultUtils.isDataSuccess(result))
                {
                    ToastUtils.showToast(activity, R.string.change_topic_block_success);
                    // Stays true, and hasChangedTopicBlock reports it, until the next
                    // startCountDown.
                    changedTopicBlock = true;
                    // Unchecked cast: a data success is taken to carry a
                    // ChangeTopicBlockResultModel, whose forum id and name go out in the event.
                    ChangeTopicBlockResultModel brm = ((LingganDataWrapper<ChangeTopicBlockResultModel>) result.getResult()).data;
                    EventBus.getDefault().post(new ChangeTopicBlockSuccessEvent(brm.forum_id, brm.forum_name));
                }
                else
                {
                    if (result != null && result.getResult() != null)
                    {
                        LingganDataWrapper<?> result2 = (LingganDataWrapper<?>) result.getResult();
                        // Matched on the end of the decimal code, so both 401 and 10401 show the
                        // timeout dialog; any other failure gives no feedback here.
                        if (String.valueOf(result2.code).endsWith("401"))
                            showTimeoutDialog(activity, topicId);
                    }
                }
            }
        });
    }


    /**
     * 移动版块
     * @param activity
     * @param topicId
     * @param blockId
     */
    public void submitChangeTopicBlock(final Activity activity, final int topicId, final int blockId, String blockName)
    {
        // Checked before the time limit so an offline user sees the network toast rather than a
        // timeout dialog.
        if (!NetWorkStatusUtils.isNetworkAvailable(activity))
        {
            ToastUtils.showToast(activity, R.string.network_broken);
            return;
        }
        if (timeUp)
        {
            showTimeoutDialog(activity, topicId);
        }
        else
        {
            // Strips opening font tags and closing font tags so the dialog shows plain text, e.g.
            // "<font color=red>Moms</font>" becomes "Moms"; the lazy .*? stops at the first '>' of
            // each tag. blockName must not be null here.
            blockName = blockName.replaceAll("<font.*?>", "");
            blockName = blockName.replace("</font>", "");
            showConfirmDialog(activity, topicId, blockId, blockName);
        }
    }

    private void showConfirmDialog(final Activity activity, final int topicId, final int blockId, String blockName)
    {

        final String title = activity.getString(R.string.change_topic_block_dialog_title);
        String content = activity.getString(R.string.change_topic_block_dialog_content);
        // The dialog content resource is a format pattern whose placeholder takes the cleaned
        // block name.
        content = String.format(content, blockName);
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, title, content);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                Map<String,String> tongjiMap = new HashMap<String, String>();
                tongjiMap.put("来源", sourceFrom);
                AnalysisClickAgent.onEvent(activity, "fbcg-qhqz", tongjiMap);
                changeTopicBlock(activity, topicId, blockId);
            }

            @Override
            public void onCancle() {
                dialog.dismissDialogEx();
            }
        });
        dialog.show();
    }

    public void showTimeoutDialog(final Activity activity, final int topicId)
    {
        // Touching outside cannot dismiss it, so the user must pick a button, and both buttons
        // post FinishChangeTopicBlockEvent.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, R.string.change_topic_block_timeout, R.string.change_topic_block_timeout_desc);
        dialog.setButtonCancleText("返回");
        dialog.setButtonOkText("查看话题");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                TopicDetailActivity.enterActivity(activity.getApplicationContext(), topicId);
                EventBus.getDefault().post(new FinishChangeTopicBlockEvent());
            }

            @Override
            public void onCancle() {
                dialog.dismissDialogEx();
                EventBus.getDefault().post(new FinishChangeTopicBlockEvent());
            }
        });
        dialog.show();
    }

    /**
     * 获取并进入话题
     * @param activity
     * @param showLoading 是否显示添加提交的loading
     * @param topicId
     */
    public void fetchAndEnterTopic(final Activity activity,final boolean showLoading,final int topicId)
    {
        // With showLoading false the loading message stays empty.
        String msgContent = "";
        if (showLoading)
            msgContent = "请稍候";
        ThreadUtil.addTaskForLoading(activity, false, msgContent, new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                return httpManager.getChangeTopicBlockList(new HttpHelper(), topicId);
            }


            @Override
            public void onFinish(Object obj) {
                HttpResult result = (HttpResult) obj;
                // Only when showLoading is true and the list wrapper reports success does it open
                // the detail and finish the calling activity; in every other case the result is
                // dropped.
                if (showLoading && result != null && result.getResult() != null && ((LingganDataListWrapper<?>) result.getResult()).isSuccess())
                {
                    TopicDetailActivity.enterActivity(activity, topicId);
                    activity.finish();
                }
            }
        });
    }

    public boolean isTimeUp()
    {
        return timeUp;
    }

    public boolean hasChangedTopicBlock() {
        return changedTopicBlock;
    }

    public void stopCountDown()
    {
        cancelCountDown();
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }
}
