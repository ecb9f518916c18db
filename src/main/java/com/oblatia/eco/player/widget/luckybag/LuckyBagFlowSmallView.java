/*
 * Small floating lucky-bag icon that counts down, tracks whether the user's task is done, and
 * opens either the detail dialog or the award result. setData resets state from a LuckyBagModel
 * and starts the timer view, whose callbacks come back here. Each tick goes to an open detail
 * dialog; completion switches the icon to a waiting label and hides it when the task is
 * unfinished. A click first requires login, then requests the detail before the countdown ends or
 * the award after it. Both requests use a lazily created LuckBagDataManager, and their results are
 * shown through the LiveDialogManager from setLiveDialogManage.
 */
package com.oblatia.eco.player.widget.luckybag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LuckyBagAwardModel;
import com.oblatia.eco.player.entity.LuckyBagDialogDetailModel;
import com.oblatia.eco.player.entity.LuckyBagModel;
import com.oblatia.eco.player.presenter.LiveDialogManager;
import com.oblatia.eco.player.widget.luckybag.helper.LuckBagDataManager;
import com.oblatia.eco.player.widget.luckybag.helper.fetchLuckAwardCallBack;
import com.oblatia.eco.tim.listener.OnCountDownCompetedListener;
import com.oblatia.eco.tim.listener.OnTimeCountDownListener;
import com.oblatia.eco.tim.widget.LiveCountDownTimerView;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class LuckyBagFlowSmallView extends LinearLayout implements View.OnClickListener, OnTimeCountDownListener, OnCountDownCompetedListener {

    private RelativeLayout rootView;
    private LiveCountDownTimerView countDownView;
    private TextView statusText;
    private LuckyBagModel bagModel;
    private String liveId;
    /**
     * Cleared by setData and set only by onCountDownCompeted; onClick uses it to choose between
     * the detail request and the award request.
     */
    private boolean countDownFinished;
    /**
     * Taken from the model in setData or set through setHasFinishTask; fetchLuckyAward does
     * nothing while it is false.
     */
    private boolean taskFinished;
    /**
     * Latest dialog returned by the manager, kept so ticks and completion can update or close it;
     * it stays null without a manager.
     */
    private LuckyBagDetailDialog detailDialog;
    private LuckBagDataManager dataManager;
    private LiveDialogManager dialogManager;


    public LuckyBagFlowSmallView(Context context) {
        super(context);
        initChildViews();
    }

    public LuckyBagFlowSmallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }

    /**
     * Reads bagModel.bag_id, so setData must have run first; success opens the dialog with the
     * returned model, and failure is ignored.
     */
    private void requestDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", liveId);
        params.put("bag_id", bagModel.bag_id);
        getDataManger().loadDialogDetail(params, new ReLoadCallBack<LuckyBagDialogDetailModel>() {
            @Override
            public Class<LuckyBagDialogDetailModel> getDataClass() {
                return LuckyBagDialogDetailModel.class;
            }

            @Override
            public void loadSuccess(String tag, LuckyBagDialogDetailModel model) {
                showDetailDialog(model);
            }

            @Override
            public void loadFail(int errorCode, String errorMessage) {

            }
        });
    }

    private void dismissDetailDialog() {
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
    }

    private void initChildViews() {
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_luckybag_small_view, this);
        rootView = findViewById(R.id.root_view);
        countDownView = findViewById(R.id.live_count_timer);
        statusText = findViewById(R.id.tv_status);
        rootView.setOnClickListener(this);
    }

    private void showDetailDialog(LuckyBagDialogDetailModel model) {
        // Each success replaces detailDialog with the new instance; nothing opens when no dialog
        // manager is set.
        if (dialogManager != null) {
            detailDialog = dialogManager.showLuckyBagDetailDialog(getContext(), model);
        }
    }

    private void updateCountDownTime(String countDownTime) {
        // Only a showing dialog is updated, so ticks while it is closed are dropped.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.setCountDownTime(countDownTime);
        }
    }

    private LuckBagDataManager getDataManger() {
        // Created on first request and reused for both the detail request and the award request.
        if (dataManager == null) {
            dataManager = new LuckBagDataManager(getContext());
        }
        return dataManager;
    }

    /**
     * show(!isClick) sets the icon's visibility after the result: a click (true) hides it, while
     * false keeps it visible. Success and failure both run the callback, and success also shows
     * the result dialog when a manager is set.
     */
    public void fetchLuckyAward(fetchLuckAwardCallBack callback, boolean isClick) {
        if (!taskFinished){
            //只有完成任务后，才能去抽奖
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", liveId);
        params.put("bag_id", bagModel.bag_id);
        getDataManger().loadAwardResult(params, new ReLoadCallBack<LuckyBagAwardModel>() {
            @Override
            public Class<LuckyBagAwardModel> getDataClass() {
                return LuckyBagAwardModel.class;
            }

            @Override
            public void loadSuccess(String tag, LuckyBagAwardModel model) {
                //展示开奖结果
                if (dialogManager != null) {
                    dialogManager.showLuckyBagPrizeResult(getContext(), model);
                }
                show(!isClick);
                if (null != callback) {
                    callback.onAwardFetched();
                }
            }

            @Override
            public void loadFail(int errorCode, String errorMessage) {
                show(!isClick);
                if (null != callback) {
                    callback.onAwardFetched();
                }
            }
        });
    }


    public int getCurrentBagId() {
        // Returns 0 when no bag has been set yet.
        if (null != bagModel) {
            return bagModel.bag_id;
        }
        return 0;
    }


    public boolean hasFinishedTask() {
        return taskFinished;
    }

    public boolean isShow() {
        return ViewUtil.isVisible(this);
    }

    public boolean isWaitPrize() {
        // Waiting for the draw means the countdown is over, the task is done, and the icon is
        // still visible.
        return countDownFinished && taskFinished && ViewUtil.isVisible(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within 800 ms are ignored, tracked through a tag stored on the view.
        if (ViewUtil.isTagThrottled(v, R.id.item_click_tag, 800)) {
            return;
        }
        // Logged-out users get a click event and the login flow, and no request is made.
        if (!EcoUserManager.getInstance().isLogin()) {
            EcoGaManager.getInstance().sendClickEvent("lucky_packet",null);
            EcoUserManager.getInstance().login(getContext(), false, null);
            return;
        }
        EcoGaManager.getInstance().sendEventWithParams(null, "", "lucky_packet");
        if (countDownFinished) {
            fetchLuckyAward(null,true);
        } else {
            requestDetail();
        }
    }


    @Override
    public void onCountDownCompeted() {
        LogUtils.d("LuckyBag", "onCountDownCompeted-->");
        countDownFinished = true;
        ViewUtil.setVisible(statusText, true);
        ViewUtil.setVisible(countDownView, false);
        statusText.setText(getContext().getResources().getString(R.string.lucky_bag_wait_open));
        updateCountDownTime(getContext().getResources().getString(R.string.lucky_bag_wait_open));
        if (!taskFinished) {
            dismissDetailDialog();
            show(false);
        }

    }

    @Override
    public void onCountDownTimeChanged(String countDownTime) {
        LogUtils.d("LuckyBag", "onCountDownTimeChanged-->" + countDownTime);
        updateCountDownTime(countDownTime);
    }


    public void setData(LuckyBagModel model, String liveId) {
        // Null is ignored; otherwise both timer callbacks are registered, countDownFinished is
        // cleared, and the task flag and bag are stored before the branch below, which may read
        // them through fetchLuckyAward.
        if (model == null) {
            return;
        }
        countDownView.setOnCountDownListener(this);
        countDownView.setOnCountDownCompeted(this);
        countDownFinished = false;
        setHasFinishTask(model.has_finished);
        this.bagModel = model;
        this.liveId = liveId;
        //去抽奖倒计时
        if(model.countdown<=0){
            if(taskFinished){
                //任务已完成-->开奖
                fetchLuckyAward(null,true);
            }else {
                show(false);
            }

        }else {
            // Positive countdown: the timer replaces the status label and starts from
            // model.countdown; its end arrives through onCountDownCompeted.
            ViewUtil.setVisible(statusText,false);
            ViewUtil.setVisible(countDownView,true);
            countDownView.setTime(model.countdown);
        }
    }

    public void setHasFinishTask(boolean taskFinished) {
        this.taskFinished = taskFinished;
        LogUtils.d("LuckyBag","isFinishTask-->"+taskFinished);
    }

    public void setLiveDialogManage(LiveDialogManager liveDialogManage) {
        this.dialogManager = liveDialogManage;
    }

    public void show(boolean show) {
        // Sets the visibility of the whole icon, which isShow and isWaitPrize read back.
        ViewUtil.setVisible(this, show);
    }

    public void showNoPriseDialog() {
        if (dialogManager != null) {
            // Passes a null award to the result dialog.
            dialogManager.showLuckyBagPrizeResult(getContext(), null);
        }
    }

    /**
     * Does nothing when countDownView is null.
     */
    public void stop() {
        if (null != countDownView) {
            countDownView.stop();
        }
    }

}
