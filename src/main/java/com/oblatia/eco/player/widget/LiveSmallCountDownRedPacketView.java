/*
 * Shows a floating badge for a timed red packet in a live room, with three states: counting down,
 * ready to claim, and claimed. setRedPacketData stores the model and room, then
 * updateRedPacketStatus loads the state's background image and configures the subviews only once
 * that load succeeds; a failed load hides the whole view. In the countdown state the timer pushes
 * each tick's text to any opened big-packet or detention dialog, and when it finishes the view
 * switches itself to the claim state and reports progress to the server. Touches go to a
 * GestureDetector whose single tap is forwarded to onClick, which sends events and either opens
 * the big-packet dialog through the LiveDialogManager or follows a redirect URL. The host sets the
 * dialog manager, and onDestroy stops the timer and the animation.
 */
package com.oblatia.eco.player.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.http.LiveDataManager;
import com.oblatia.eco.player.listener.onRedBagLoadCompleteListener;
import com.oblatia.eco.player.presenter.LiveDialogManager;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.listener.OnCountDownCompetedListener;
import com.oblatia.eco.tim.listener.OnTimeCountDownListener;
import com.oblatia.eco.tim.utils.RedPacketTimeManager;
import com.oblatia.eco.tim.widget.LiveCountDownTimerView;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The status codes 1 to 3 below are the values updateRedPacketStatus switches on; any other value
 * hides the view.
 */
public class LiveSmallCountDownRedPacketView extends LinearLayout implements View.OnClickListener {
    //	显示倒计时 = 1,
    //	显示开抢 = 2,
    //	显示已领取 = 3
    public static final int STATUS_COUNTDOWN = 1;
    public static final int STATUS_CANDRAW = 2;
    public static final int STATUS_WITHDRAW = 3;

    /**
     * The current state, set by updateRedPacketStatus before the background image loads, so clicks
     * and events use the new state even while the image is still loading.
     */
    private int redPacketStatus;
    /**
     * Set to true by stopCountTime and back to false when startCountDown starts the timer again;
     * callers read it through countDownStoped.
     */
    private boolean countDownStopped;

    private LoaderImageView backgroundImage;
    private LiveCountDownTimerView countDownView;
    private TextView statusText;
    private RelativeLayout countDownBackground;
    private LiveCountDownPacketModel packetModel;

    /**
     * The dialog objects returned by the dialog manager, kept so that countdown ticks and state
     * changes can be pushed into them.
     */
    private LiveBigCountDownRedDialog bigRedPacketDialog;
    private LiveRedDetentionDialog detentionDialog;
    /**
     * Replaced on every updateRedPacketStatus call; the timer-completion path passes null, so the
     * claim state's onComplete is not delivered to the earlier caller.
     */
    private onRedBagLoadCompleteListener loadCompleteListener;
    private String roomId;

    private GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the last touch, recorded on each down event.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Receives single taps from the gesture detector; initViews points it at this view, so a tap
     * reaches onClick.
     */
    private View.OnClickListener singleTapListener;
    private LiveDialogManager dialogManager;
    /**
     * The latest countdown text, kept so that a dialog opened mid-countdown can read it through
     * getCurrentCountTimeStr.
     */
    private String currentCountTimeStr = "";

    public LiveSmallCountDownRedPacketView(Context context) {
        super(context);
    }


    public LiveSmallCountDownRedPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Moves the view by the raw pointer delta since the last recorded touch and clamps it to the
     * screen. Example: left 10 with dx -30 gives -20, which is clamped to 0; with a display width
     * of 1080 and a view width of 150, left is capped at 930.
     */
    private void dragView(MotionEvent event) {
        //滑动显示
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int) event.getRawX() - lastTouchX;
            int dy = (int) event.getRawY() - lastTouchY;
            //在当前left、top的基础上加上位移量
            int left = getLeft() + dx;
            int top = getTop() + dy;
            if (left <= 0) {
                left = 0;
            }
            if (top <= 0) {
                top = 0;
            }
            int right = DeviceUtils.getDisplayWidth(getContext());
            if (left >= (right - getWidth())) {
                left = right - getWidth();
            }
            int bottom = DeviceUtils.getScreenHeight(getContext());
            if (top >= (bottom - getHeight())) {
                top = bottom - getHeight();
            }
            // 更新左边距和上边距
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // The cast requires the parent to be a FrameLayout; the position is carried by margins
            // rather than translation, so requestLayout is needed for the move to show.
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            requestLayout();
            //记录当前的位置坐标
            lastTouchX = (int) event.getRawX();
            lastTouchY = (int) event.getRawY();
        }
    }

    /**
     * ga 埋点统计 弹窗事件
     */
    private void trackPopupEvent(View view, int accType) {
        // An accType of 1 sends a once-per-view-tag exposure event, and any other value is passed
        // on as the action type (onClick uses 2 and 3). A status outside 1 to 3 leaves "status"
        // out, and any exception, including a null model field, is only logged.
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (redPacketStatus == LiveSmallCountDownRedPacketView.STATUS_COUNTDOWN) {
                hashMap.put("status", "倒计时");
            } else if (redPacketStatus == LiveSmallCountDownRedPacketView.STATUS_CANDRAW) {
                hashMap.put("status", "待领取");
            } else if (redPacketStatus == LiveSmallCountDownRedPacketView.STATUS_WITHDRAW) {
                hashMap.put("status", "已领取");
            }
            hashMap.put("resources_id", packetModel.current_red_packet.id);
            hashMap.put("type", "直播红包倒计时浮层");

            if (accType == 1)
                EcoGaManager.getInstance().sendExposureOnceByViewTag(view, "popup", hashMap);
            else
                EcoGaManager.getInstance().sendActionEvent(accType, "popup", hashMap);

        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    private void updateCountDownText(String countDownText) {
        // Fans each tick out to whichever dialogs have been opened; neither reference is cleared
        // in this class, so ticks keep going to them.
        currentCountTimeStr = countDownText;
        if (bigRedPacketDialog != null) {
            bigRedPacketDialog.setTimerText(countDownText);
        }

        if (detentionDialog != null) {
            detentionDialog.setCountTime(countDownText);
        }
    }


    private void initGestureDetector() {
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                lastTouchX = (int) e.getRawX();
                lastTouchY = (int) e.getRawY();
                // Stops the parent from intercepting the rest of this gesture, so the later move
                // and up events still reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true from onDown lets the detector go on to report the scroll and the
                // single tap for the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onClick(LiveSmallCountDownRedPacketView.this);
                }
                return true;
            }
        });
    }

    private void initViews() {
        // Views are looked up right after inflation; the tap listener and detector are wired last,
        // since onClick and the touch handling depend on them.
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_count_down_small_redbag, this);
        backgroundImage = findViewById(R.id.img_red_bg);
        countDownView = findViewById(R.id.live_count_timer);
        statusText = findViewById(R.id.tv_status);
        countDownBackground = findViewById(R.id.view_count_down_bg);

        setOnSingleTapUp(this);
        initGestureDetector();
    }

    public void setLiveDialogManage(LiveDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public void setOnSingleTapUp(@Nullable View.OnClickListener listener) {
        this.singleTapListener = listener;
    }

    /**
     * receive_status , 1不能领取,2能被领取,3已领取
     */
    public void setRedPacketData(LiveCountDownPacketModel liveCountDownPacketModel, String roomId, onRedBagLoadCompleteListener loadCompleteListener) {
        // The model must be non-null and carry user_progress, because receive_status is read from
        // it directly; loading then continues in updateRedPacketStatus.
        this.packetModel = liveCountDownPacketModel;
        this.roomId = roomId;
        updateRedPacketStatus(packetModel.user_progress.receive_status, loadCompleteListener);
    }

    /**
     * 倒计时结束后请求红包数据
     */
    private void requestRedPacket() {
        // Reports the user's current_order_num for this room; no response is handled in this
        // method.
        LiveDataManager liveDataManager = new LiveDataManager();
        liveDataManager.reportCountDownProgress(roomId, packetModel.user_progress.current_order_num, 0);
    }

    /**
     * 弹窗展示埋点
     */
    private void reportPopupShow() {

        // The status is sent as 1 for the countdown and 2 for every other state, unlike the text
        // labels in trackPopupEvent. Failures, including a missing popup object, are logged and
        // swallowed.
        try {
            Map<String, Object> map = NodeEvent.getInstance().newParams();
            map.put("operate", 1);
            map.put("amount_str", packetModel.current_red_packet.popup.amount_str);
            map.put("subtitle", packetModel.current_red_packet.popup.subtitle);
            map.put("ID", packetModel.current_red_packet.id);
            if (redPacketStatus == STATUS_COUNTDOWN) {
                map.put("status", 1);
            } else {
                map.put("status", 2);
            }
            NodeEvent.sendActionWithParams("red_popup", map);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }

    }

    /**
     * Runs only after the countdown background image loads. The timer replaces the status text,
     * and any pulse left from the claim state is stopped.
     */
    private void startCountDown() {
        ViewUtil.setVisible(statusText, false);
        ViewUtil.setVisible(countDownView, true);
        ViewUtil.setVisible(countDownBackground, true);
        countDownBackground.clearAnimation();

        // On completion the saved time is cleared, the view moves to state 2 with no listener, and
        // progress is reported to the server.
        countDownView.setOnCountDownCompeted(new OnCountDownCompetedListener() {
            @Override
            public void onCountDownCompeted() {
                RedPacketTimeManager.getInstance().clearTime();
                redPacketStatus = 2;
                updateRedPacketStatus(2, null);
                requestRedPacket();
            }
        });

        countDownView.setOnCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onCountDownTimeChanged(String countDownText) {
                updateCountDownText(countDownText);
            }
        });

        countDownStopped = false;
        // A non-negative saved time resumes the timer from it, and a negative value falls back to
        // the server's rest_seconds. Example: with a saved 42 and rest_seconds 300, the timer
        // starts at 42.
        int downTime = RedPacketTimeManager.getInstance().getSavedTime();
        if (downTime < 0) {
            countDownView.setTime(packetModel.user_progress.rest_seconds);
        } else {
            countDownView.setTime(downTime);
        }

        // Fired after the timer starts, so the caller learns the badge is ready only once the
        // image has loaded.
        if (loadCompleteListener != null) {
            loadCompleteListener.onComplete();
        }
    }

    public int getRedPacketStatus() {
        return redPacketStatus;
    }

    public LiveCountDownPacketModel getRedPacketsModel() {
        return packetModel;
    }

    /**
     * Returns early when no model is set. The state and listener are stored and the exposure event
     * is sent before the image loads asynchronously; subview changes wait for the load callback,
     * while the dialog refresh at the end runs at once with the new state.
     */
    public void updateRedPacketStatus(int status, onRedBagLoadCompleteListener listener) {
        if (packetModel == null) {
            return;
        }
        loadCompleteListener = listener;
        redPacketStatus = status;

        trackPopupEvent(this, 1);

        switch (status) {
            case STATUS_COUNTDOWN://1,不能领取--倒计时开始
                EcoImageLoaderUtils.loadImageWithCallBack(getContext(), backgroundImage,
                        packetModel.current_red_packet.not_ready_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 50), DeviceUtils.dpToPx(getContext(), 55), R.color.transparent,
                        R.drawable.live_small_count_down, new AbstractImageLoader.onCallBack() {
                            @Override
                            public void onProgress(int current, int total) {
                            }

                            @Override
                            public void onFail(String message, Object... extend) {
                                // Any failure to load the image hides the whole badge instead of
                                // showing it half set up.
                                ViewUtil.setVisible(LiveSmallCountDownRedPacketView.this, false);
                            }

                            @Override
                            public void onSuccess(ImageView iv, Bitmap bitmap, String path, Object... extend) {
                                startCountDown();
                            }

                            @Override
                            public void onExtend(Object... extend) {
                            }
                        });
                break;
            case STATUS_CANDRAW://待领取
                EcoImageLoaderUtils.loadImageWithCallBack(getContext(), backgroundImage, packetModel.current_red_packet.ready_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 50), DeviceUtils.dpToPx(getContext(), 55), R.color.transparent, R.color.transparent,
                        new AbstractImageLoader.onCallBack() {
                            @Override
                            public void onProgress(int current, int total) {
                            }

                            @Override
                            public void onFail(String message, Object... extend) {
                                ViewUtil.setVisible(LiveSmallCountDownRedPacketView.this, false);
                            }

                            @Override
                            public void onSuccess(ImageView iv, Bitmap bitmap, String path, Object... extend) {
                                // The ready state swaps the timer for receive_str and starts
                                // pulsing the background to draw a tap.
                                ViewUtil.setVisible(countDownBackground, true);
                                ViewUtil.setVisible(statusText, true);
                                ViewUtil.setVisible(countDownView, false);
                                statusText.setText(packetModel.current_red_packet.receive_str);

                                startScaleAnimation();

                                if (loadCompleteListener != null) {
                                    loadCompleteListener.onComplete();
                                }
                            }

                            @Override
                            public void onExtend(Object... extend) {
                            }
                        });
                break;
            case STATUS_WITHDRAW://已领取
                // The claimed state reuses the not-ready image, shows received_str and stops the
                // pulse.
                EcoImageLoaderUtils.loadImageWithCallBack(getContext(), backgroundImage,
                        packetModel.current_red_packet.not_ready_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 50), DeviceUtils.dpToPx(getContext(), 55), R.color.transparent,
                        R.color.transparent, new AbstractImageLoader.onCallBack() {
                            @Override
                            public void onProgress(int current, int total) {
                            }

                            @Override
                            public void onFail(String message, Object... extend) {
                                ViewUtil.setVisible(LiveSmallCountDownRedPacketView.this, false);
                            }

                            @Override
                            public void onSuccess(ImageView iv, Bitmap bitmap, String path, Object... extend) {
                                ViewUtil.setVisible(countDownBackground, true);
                                ViewUtil.setVisible(statusText, true);
                                ViewUtil.setVisible(countDownView, false);
                                statusText.setText(packetModel.current_red_packet.received_str);
                                countDownBackground.clearAnimation();

                                if (loadCompleteListener != null) {
                                    loadCompleteListener.onComplete();
                                }
                            }

                            @Override
                            public void onExtend(Object... extend) {
                            }
                        });
                break;
            default:
                // An unknown status hides the view without loading anything.
                ViewUtil.setVisible(this, false);
                break;
        }
        // Dialogs that are currently showing are rebound to this view so they reflect the new
        // state.
        if (bigRedPacketDialog != null && bigRedPacketDialog.isShowing()) {
            bigRedPacketDialog.showRedPacket(false, LiveSmallCountDownRedPacketView.this);
        }

        if (detentionDialog != null && detentionDialog.isShowing()) {
            detentionDialog.bindRedPacket(LiveSmallCountDownRedPacketView.this);
        }
    }

    private void startScaleAnimation() {
        // Scales from 100% to 75% around the center over 700 ms and reverses forever, so one full
        // pulse takes 1.4 s. It runs until clearAnimation is called by startCountDown, the claimed
        // state or onDestroy.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(700);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        countDownBackground.startAnimation(animation);
    }

    private void reportSuspend() {
        // Sends the numeric status with the label shown for it; the countdown state has no label,
        // so an empty word is sent.
        try {
            Map<String, Object> map = NodeEvent.getInstance().newParams();
            map.put("operate", 2);
            map.put("status", redPacketStatus);
            map.put("ID", packetModel.current_red_packet.id);
            if (redPacketStatus == STATUS_COUNTDOWN) {
                map.put("word", "");
            } else if (redPacketStatus == STATUS_CANDRAW) {
                map.put("word", packetModel.current_red_packet.receive_str);
            } else if (redPacketStatus == STATUS_WITHDRAW) {
                map.put("word", packetModel.current_red_packet.received_str);
            }
            NodeEvent.sendActionWithParams("red_suspend", map);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }

    }

    @Override
    public void onClick(View v) {
        if (packetModel == null) {
            return;
        }

        // reportSuspend runs before the throttle checks below, so a throttled tap is still
        // reported.
        reportSuspend();
        switch (redPacketStatus) {
            case STATUS_COUNTDOWN://1,倒计时
                trackPopupEvent(null, 3);
                // During the countdown a tap always opens the big-packet dialog.
                openBigRedPacket(false);
                break;
            case STATUS_CANDRAW://待领取
                // A true result from ViewUtil.isTagThrottled drops the click.
                if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
                    return;
                }
                // A receive_redirect_type of 2 opens the big-packet dialog in place; any other
                // value follows receive_redirect_url.
                if (packetModel.current_red_packet.receive_redirect_type == 2) {
                    trackPopupEvent(null, 3);
                    openBigRedPacket(false);
                } else {
                    trackPopupEvent(null, 2);
                    EcoUriHelper.handleUri(getContext(), packetModel.current_red_packet.receive_redirect_url);
                }

                break;
            case STATUS_WITHDRAW://已领取
                // The same one-second throttle keyed on the view tag guards the claimed state's
                // redirect.
                if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
                    return;
                }
                trackPopupEvent(null, 2);
                EcoUriHelper.handleUri(getContext(), packetModel.current_red_packet.received_redirect_url);
                break;
            default:
                break;
        }
    }


    public void stopCountTime() {
        // Stops the timer and resets the dialogs; the flag lets callers tell a paused countdown
        // from a running one.
        countDownStopped = true;
        if (countDownView != null)
            countDownView.stop();

        if (bigRedPacketDialog != null) {
            bigRedPacketDialog.cancelProgress();
        }

        if (detentionDialog != null) {
            detentionDialog.resetState();
        }
    }

    public int getLastCountDownTime() {
        // Returns the timer's last remaining time, or -1 when the timer view is absent.
        if (countDownView != null) {
            LogUtils.d("getLastCountDownTime-->" + countDownView.getLastDownTime());
            return countDownView.getLastDownTime();
        }
        LogUtils.d("getLastCountDownTime--null -1");
        return -1;
    }

    /**
     * 获取是否倒计时暂停状态
     */
    public boolean countDownStoped() {
        return countDownStopped;
    }

    /**
     * 大红包弹框
     */
    public void openBigRedPacket(boolean isDestory) {
        // Needs both a model and a dialog manager; the popup event is sent only when a dialog is
        // actually requested, and isDestory is passed through unchanged.
        if (packetModel == null) {
            return;
        }
        if (dialogManager != null) {
            reportPopupShow();
            bigRedPacketDialog = dialogManager.showBigCountDownDialog(getContext(), isDestory, this);
        }

    }

    /**
     * 挽留弹框
     */
    public void openDetentionDialog() {
        if (packetModel == null) {
            return;
        }
        if (dialogManager != null) {
            // Same preconditions as openBigRedPacket; the returned dialog is kept so countdown
            // ticks reach it.
            detentionDialog = dialogManager.showRedDetentionDialog(getContext(), this);
        }
    }

    public String getCurrentCountTimeStr() {
        return currentCountTimeStr;
    }

    public void onDestroy() {
        // Clearing the listener means an image load that finishes after this no longer calls
        // onComplete.
        stopCountTime();
        loadCompleteListener = null;
        if (countDownBackground != null) {
            countDownBackground.clearAnimation();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so the detector sees the whole gesture; taps therefore reach
        // onClick through onSingleTapUp rather than a standard click listener.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }


}
