/*
 * Counts down a required watch time while a feed video plays, then reports the watch to the
 * server. updateTaskData fills the card from a model, showing either finished texts or the prize,
 * duration and progress ring. startProgress or restartProgress animates the ring over watchSeconds
 * and, on completion, calls requestTaskData, which sends finishWatchTask for the stored taskId. If
 * the server says the task is not finished, the card shows a waiting text, and refreshRunnable,
 * run two seconds later, redraws from the latest model and restarts the count only when the player
 * status is VIDEO_PLAYER_PLAYING. taskViewStatus, taskModel, taskId, watchSeconds and
 * videoPlayerStatus carry state between these calls and callbacks.
 */
package com.oblatia.ecomain.ui.videochannel.task;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnProgressCompleteListener;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.RadiusProgress;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FeedsVideoTaskDetailModel;
import com.oblatia.ecomain.ui.videochannel.mvp.FeedsVideoDataManger;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 视频赚钱页面 任务视图
 */
public class VideoCashTaskView extends ConstraintLayout {

    /**
     * Values of taskViewStatus, which callers read through getTaskViewStatus. IDLE is the initial
     * value and is set again by cancelWaitStatus. RUNNING is set by start/restart, PAUSE by
     * stopProgress, COMPLETE when the server reports the task finished or when restartProgress's
     * countdown ends, and WAIT when the server reports it unfinished.
     */
    public final static int VIDEO_TASK_STATUS_IDLE = 100;
    public final static int VIDEO_TASK_STATUS_RUNNING = 200;//正在倒计时
    public final static int VIDEO_TASK_STATUS_PAUSE = 300;
    public final static int VIDEO_TASK_STATUS_COMPLETE = 400;
    public final static int VIDEO_TASK_STATUS_WAIT = 401;


    //播放器当前播放状态
    public final static int VIDEO_PLAYER_PLAYING = 500;
    /**
     * Values passed to setVideoPlayerStatus; only VIDEO_PLAYER_PLAYING is compared, inside
     * refreshRunnable.
     */
    public final static int VIDEO_PLAYER_STOP = 600;

    /**
     * Robust patch hook; while it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private RadiusProgress taskProgress;
    private TextView finishTitleView;
    private LinearLayout cashContentLayout;
    private TextView cashPriceView;
    private TextView taskTimeView;
    private TextView finishHintView;
    private LinearLayout progressContentLayout;
    private LinearLayout secondStatusLayout;
    private TextView waitStatusView;

    /**
     * Required watch time in seconds, taken from the model only when the task is unfinished; for
     * example, 15 gives a 15000 ms countdown.
     */
    private int watchSeconds;
    private boolean taskComplete;
    private int taskViewStatus = VIDEO_TASK_STATUS_IDLE;
    /**
     * Starts at 0, which matches neither player constant, until setVideoPlayerStatus is called.
     */
    private int videoPlayerStatus;
    /**
     * Stored by startProgress and restartProgress, sent by requestTaskData, and reused by
     * refreshRunnable when it restarts the countdown.
     */
    private int taskId;
    private FeedsVideoTaskDetailModel taskModel;

    public VideoCashTaskView(Context context) {
        super(context);
    }

    public VideoCashTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the layout with this view as its parent, so the findViewById lookups below find
        // the layout's children.
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_video_cash_task, this);
        taskProgress = (RadiusProgress) findViewById(R.id.task_progress);
        finishTitleView = (TextView) findViewById(R.id.tv_finish_str);
        cashContentLayout = (LinearLayout) findViewById(R.id.ll_cash_content);
        cashPriceView = (TextView) findViewById(R.id.tv_cash_price);
        finishHintView = (TextView) findViewById(R.id.tv_finish_hint_str);
        taskTimeView = (TextView) findViewById(R.id.tv_task_time);
        progressContentLayout = (LinearLayout) findViewById(R.id.ll_progress_content);
        secondStatusLayout = (LinearLayout) findViewById(R.id.ll_seconde_status);
        waitStatusView = (TextView) findViewById(R.id.tv_wait_status);
    }


    /**
     * 更新状态视图
     */
    public void updateTaskData(FeedsVideoTaskDetailModel detailModel) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{detailModel}, this, changeQuickRedirect, false, 10437, new Class[]{FeedsVideoTaskDetailModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{detailModel}, this, changeQuickRedirect, false, 10437, new Class[]{FeedsVideoTaskDetailModel.class}, Void.TYPE);
            return;
        }
        taskModel = detailModel;
        // detailModel must not be null, because its fields are read directly.
        taskComplete = detailModel.is_finish;
        // Finished: hides the prize and progress areas and shows the finish title and subtitle
        // from the model.
        if (taskComplete) {
            ViewUtil.setVisible(cashContentLayout, false);
            ViewUtil.setVisible(progressContentLayout, false);
            ViewUtil.setVisible(finishTitleView, true);
            ViewUtil.setVisible(finishHintView, true);
            finishTitleView.setText(detailModel.finish_title);
            finishHintView.setText(detailModel.finish_subtitle);
        } else {
            // Unfinished: restores the countdown layout, which also hides any waiting text shown
            // by requestTaskData, and takes watchSeconds from the model; for example,
            // watch_seconds 30 displays "30s".
            ViewUtil.setVisible(cashContentLayout, true);
            ViewUtil.setVisible(progressContentLayout, true);
            ViewUtil.setVisible(secondStatusLayout, true);
            ViewUtil.setVisible(waitStatusView, false);
            ViewUtil.setVisible(finishTitleView, false);
            ViewUtil.setVisible(finishHintView, false);
            cashPriceView.setText(detailModel.prize);
            taskTimeView.setText(detailModel.watch_seconds + "s");
            watchSeconds = detailModel.watch_seconds;
        }
    }


    /**
     * 更新跳转
     */
    public void updateViewJump(final String jumpUri) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{jumpUri}, this, changeQuickRedirect, false, 10438, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{jumpUri}, this, changeQuickRedirect, false, 10438, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Replaces any earlier click listener; each tap logs an earn_redpacket click with the URI
        // and then opens that URI using the framework context.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EcoGaManager.getInstance().trackClick("earn_redpacket", null, jumpUri);
                EcoUriHelper.openUri(QuavolixFramework.getContext(), jumpUri);
            }
        });
    }

    /**
     * 开启 进度条
     */
    public void startProgress(int taskId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskId}, this, changeQuickRedirect, false, 10439, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskId}, this, changeQuickRedirect, false, 10439, new Class[]{int.class}, Void.TYPE);
            return;
        }
        // While ViewUtil reports this card as not visible, nothing changes, including the stored
        // taskId and the status.
        if (!ViewUtil.isVisible(this)) {
            return;
        }
        this.taskId = taskId;
        taskViewStatus = VIDEO_TASK_STATUS_RUNNING;
        LogUtils.log("VideoCashTaskView", "startProgress-->time-->" + watchSeconds * 1000L);
        // Animates the ring to 100 over watchSeconds * 1000 ms, and the long literal keeps that
        // product in long arithmetic. On completion the status stays RUNNING until the server
        // response arrives.
        taskProgress.setProgress(100f, watchSeconds * 1000L, new OnProgressCompleteListener() {
            @Override
            public void onComplete() {
                LogUtils.log("VideoCashTaskView", "onComplete-->");
                requestTaskData();
            }
        });
    }

    /**
     * 停止进度条
     */
    public void stopProgress() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10440, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10440, new Class[0], Void.TYPE);
            return;
        }
        if (!ViewUtil.isVisible(this)) {
            return;
        }
        // Marks the task paused and stops the ring animation; this does nothing while the card is
        // hidden.
        taskViewStatus = VIDEO_TASK_STATUS_PAUSE;
        LogUtils.log("VideoCashTaskView", "stopProgress-->");
        taskProgress.stopProgress();
    }

    /**
     * 重置 进度条
     */
    public void resetProgress() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10445, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10445, new Class[0], Void.TYPE);
            return;
        }
        // Returns the ring to 0 and skips the call when the ring was never bound.
        if (taskProgress != null) {
            taskProgress.setProgress(0f);
        }
    }

    /**
     * 进度条动画结束
     */
    public void release() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10441, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10441, new Class[0], Void.TYPE);
            return;
        }
        // Stops the ring animation without changing taskViewStatus.
        if (taskProgress != null) {
            taskProgress.stopProgress();
        }
    }

    /**
     * 继续执行Job
     */
    public void restartProgress(int taskId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskId}, this, changeQuickRedirect, false, 10442, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskId}, this, changeQuickRedirect, false, 10442, new Class[]{int.class}, Void.TYPE);
            return;
        }
        if (!ViewUtil.isVisible(this)) {
            return;
        }
        this.taskId = taskId;
        taskViewStatus = VIDEO_TASK_STATUS_RUNNING;
        // Treats the ring's progress as a percentage of watchSeconds. With watchSeconds 30 and
        // progress 40, 12 s counts as elapsed and 18 s remain, so the ring runs for 18000 ms; at
        // progress 100 the remaining duration is 0.
        float residueProgress = watchSeconds * (taskProgress.getProgress() / 100f);
        float residueTime = watchSeconds - residueProgress;
        LogUtils.log("VideoCashTaskView", "restartProgress-->residueTime-->" + residueTime);
        taskProgress.setProgress(100f, (long) (residueTime * 1000), new OnProgressCompleteListener() {
            @Override
            public void onComplete() {
                // Marks the task COMPLETE before reporting; requestTaskData may then change the
                // status to WAIT.
                taskViewStatus = VIDEO_TASK_STATUS_COMPLETE;
                LogUtils.log("VideoCashTaskView", "onComplete-->");
                requestTaskData();
            }
        });
    }

    /**
     * 请求任务完成情况
     */
    private void requestTaskData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10443, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10443, new Class[0], Void.TYPE);
            return;
        }
        // Each report uses a new FeedsVideoDataManger and sends the taskId stored by the most
        // recent start or restart.
        FeedsVideoDataManger videoDataManger = new FeedsVideoDataManger();
        videoDataManger.finishWatchTask(taskId, new ReLoadCallBack<FeedsVideoTaskDetailModel>() {
            @Override
            public void loadSuccess(String msg, FeedsVideoTaskDetailModel videoTaskDetailModel) {
                // A successful response with a null model leaves the view and the status
                // unchanged.
                if (videoTaskDetailModel != null) {
                    LogUtils.log("VideoCashTaskView", "reportVideoTask-->videoPlayerStatus->" + videoPlayerStatus);
                    taskModel = videoTaskDetailModel;
                    if (videoTaskDetailModel.is_finish) {
                        taskViewStatus = VIDEO_TASK_STATUS_COMPLETE;
                    }
                    // updateTaskData runs first and, for an unfinished task, shows the countdown
                    // layout; the block below then swaps in the waiting text. The toast shows the
                    // server message in both cases.
                    updateTaskData(videoTaskDetailModel);
                    ToastUtils.showToast(QuavolixFramework.getContext(), videoTaskDetailModel.msg);
                    if (!videoTaskDetailModel.is_finish) {
                        taskViewStatus = VIDEO_TASK_STATUS_WAIT;
                        ViewUtil.setVisible(progressContentLayout, true);
                        ViewUtil.setVisible(secondStatusLayout, false);
                        ViewUtil.setVisible(waitStatusView, true);
                        waitStatusView.setText(videoTaskDetailModel.processing_title);
                        // Schedules the refresh for 2000 ms later; cancelWaitStatus removes this
                        // same Runnable if it is called before then.
                        GlobalHandlerUtils.postDelayed(refreshRunnable, 2000);
                    }
                }
            }

            @Override
            public void loadFail(int error, String msg) {
                // On any failure the whole card is hidden, so later start, restart and stop calls
                // return early at their visibility checks.
                ViewUtil.setVisible(VideoCashTaskView.this, false);
            }

            @Override
            public Class<FeedsVideoTaskDetailModel> getDataClass() {
                return FeedsVideoTaskDetailModel.class;
            }
        });
    }


    public int getTaskViewStatus() {
        return taskViewStatus;
    }


    public boolean getTaskComplete() {
        return taskComplete;
    }

    public void setVideoPlayerStatus(int videoPlayerStatus) {
        this.videoPlayerStatus = videoPlayerStatus;
    }

    /**
     * Kept as a single final instance so that GlobalHandlerUtils.removeCallbacks in
     * cancelWaitStatus matches what was posted. Each run redraws from taskModel and resets the
     * ring to 0, then starts a full countdown only if the player is playing; otherwise it leaves
     * the ring at 0.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10451, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10451, new Class[0], Void.TYPE);
                return;
            }
            LogUtils.e("VideoCashTaskView", "postDelayed-执行啦-->" + videoPlayerStatus);
            updateTaskData(taskModel);
            resetProgress();
            if (videoPlayerStatus == VIDEO_PLAYER_PLAYING) {
                startProgress(taskId);
            }
        }

    };

    /**
     * Returns the model last set by updateTaskData or by a successful server response, or null
     * before either happens.
     */
    public FeedsVideoTaskDetailModel getShowedTaskModel() {
        return taskModel;
    }

    /**
     * Returns the task to IDLE, drops any pending refresh, and redraws from taskModel, which must
     * not be null at this point.
     */
    public void cancelWaitStatus(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10444, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 10444, new Class[0], Void.TYPE);
            return;
        }
        LogUtils.e("VideoCashTaskView", "postDelayed-取消啦-->" + videoPlayerStatus);
        taskViewStatus = VideoCashTaskView.VIDEO_TASK_STATUS_IDLE;
        GlobalHandlerUtils.removeCallbacks(refreshRunnable);
        updateTaskData(taskModel);
    }
}
