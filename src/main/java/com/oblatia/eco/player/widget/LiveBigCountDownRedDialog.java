/*
 * Full-screen dialog that shows a live red packet taken from a LiveSmallCountDownRedPacketView in
 * enlarged form, and can shrink back toward that small view when it closes. showRedPacket copies
 * the packet, its status and a target point from the small view, then loads the background. Once
 * that load ends it fills in the amount texts and switches between the countdown ring and the
 * receive button. While counting down, it also hides the close button and schedules an automatic
 * close after the configured number of seconds. Closing during a countdown runs a scale-and-move
 * animation before dismissing; otherwise the dialog dismisses at once. GA events go out on show,
 * on click and on non-animated close. Node events go out on click and on each close path.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveBigCountDownRedDialog extends EcoBaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    private LoaderImageView receiveButton;
    private LoaderImageView coinIcon;
    private LoaderImageView backgroundImage;
    private TextView timerText;
    private TextView coinText;
    private TextView coinSubText;
    private CircleProgressView progressView;
    private RelativeLayout contentView;
    /**
     * Point the close animation moves toward: the small view's horizontal centre and top edge, in
     * its parent's coordinates. A value of 0 in either coordinate skips the animation.
     */
    private int targetX, targetY;
    private countDownRunnable countDownTask;
    private LiveSmallCountDownRedPacketView countDownView;
    /**
     * True when the popup was opened during a countdown. It selects automatic and animated
     * closing.
     */
    private boolean countingDown;
    private LiveCountDownPacketModel.RedPacketsModel redPacket;
    /**
     * 1 means counting down. Any other value from the small view shows the receive button and
     * makes the content clickable.
     */
    private int status;

    public LiveBigCountDownRedDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Shrinks rootLayout to nothing around its centre while moving it by the offset from the
     * content's centre to the target, both over 500 ms. It dismisses when the set ends. The close
     * node event is sent here, so paths that go through this method do not send it separately.
     */
    private void playCloseAnimation() {
        if (targetX == 0 || targetY == 0) {
            trackPopupEvent(3);
            dismiss();
            return;
        }
        rootLayout.clearAnimation();
        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);

        int contentCenterX = contentView.getLeft() + contentView.getWidth() / 2;
        int contentCenterY = contentView.getTop() + contentView.getHeight() / 2;
        // Example: content centred at (540, 900) with a target at (900, 1500) gives a move of
        // (360, 600) pixels.
        int toX = targetX - contentCenterX, toY = targetY - contentCenterY;
        TranslateAnimation translate = new TranslateAnimation(0, toX, 0, toY);
        translate.setDuration(500);
        // Passing true makes both animations share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim);
        set.addAnimation(translate);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                trackPopupEvent(3);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rootLayout.startAnimation(set);
    }

    /**
     * Posted on closeButton to close the popup automatically. Removing it from the same view
     * cancels a close that is still pending.
     */
    private class countDownRunnable implements Runnable {

        @Override
        public void run() {
            playCloseAnimation();
        }
    }

    /**
     * Sends a GA action event with the given operate, the packet id and a fixed type label. Status
     * 1, 2 and 3 each add a status label; any other status adds none. Exceptions are logged, such
     * as the one from a null redPacket before showRedPacket has run.
     */
    private void trackPopupGa(int operate) {
        try {
            HashMap<String, Object> infoMap = new HashMap<>();
            if(status==1){
                infoMap.put("status","倒计时");
            }else if(status==2){
                infoMap.put("status","待领取");
            }else if(status==3){
                infoMap.put("status","已领取");
            }
            infoMap.put("resources_id",redPacket.id);
            infoMap.put("type","直播红包倒计时弹窗");
            EcoGaManager.getInstance().sendActionEvent(operate, "popup", infoMap);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Sends the red_popup node action with operate, amount text, subtitle and id. The status is
     * reduced to 1 for counting down and 2 for anything else.
     */
    private void trackPopupEvent(int operate) {
        try {
            Map<String, Object> data = NodeEvent.getInstance().newParams();
            data.put("operate", operate);
            data.put("amount_str",redPacket.popup.amount_str);
            data.put("subtitle",redPacket.popup.subtitle);
            data.put("ID",redPacket.id);
            if(status==1){
                data.put("status",1);
            }else{
                data.put("status",2);
            }
            NodeEvent.sendActionWithParams("red_popup", data);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Status 1 shows the timer and progress ring and hides the receive button. Any other status
     * does the reverse and loads the receive button image at 95x93 dp, with a bundled fallback
     * drawable.
     */
    private void updateStatusView(int status, int lastCountDownTime) {
        this.status = status;
        if (status == 1) {
            ViewUtil.setVisible(timerText, true);
            ViewUtil.setVisible(progressView, true);
            ViewUtil.setVisible(receiveButton, false);

            timerText.setText(countDownView.getCurrentCountTimeStr());
            progressView.setProgress(0f);
            int countDownTime = redPacket.count_down_seconds;

            // Progress runs from 0 to 1000. Example: count_down_seconds 60 with 45 seconds left
            // gives 15 elapsed, so the ring starts at 250 and then animates to 1000 over 45000 ms.
            // When nothing has elapsed it starts at 0.
            int pastTime = countDownTime - lastCountDownTime;
            if (pastTime > 0) {
                progressView.setProgress(1.0f * pastTime / (float) countDownTime * 1000f);
            }
            progressView.setProgress(1000f, lastCountDownTime * 1000, null);
        } else {
            ViewUtil.setVisible(timerText, false);
            ViewUtil.setVisible(progressView, false);
            ViewUtil.setVisible(receiveButton, true);

            EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), receiveButton, redPacket.popup.receive_btn_pict_url,
                    ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 95),
                    DeviceUtils.dpToPx(getContext(), 93), R.drawable.live_red_packet_get, R.drawable.live_red_packet_get);
        }
    }

    /**
     * Binds the views and creates the auto-close task. setCancelable also lets back presses and
     * outside touches dismiss the dialog.
     */
    @Override
    protected void initView() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        closeButton = findViewById(R.id.iv_close);
        backgroundImage = findViewById(R.id.liv_pic);
        progressView = findViewById(R.id.circle_progress);
        timerText = findViewById(R.id.live_count_timer);
        coinIcon = findViewById(R.id.img_red_coin);
        coinText = findViewById(R.id.tv_coin_text);
        coinSubText = findViewById(R.id.tv_coin_sub);
        receiveButton = findViewById(R.id.img_red_packet_get);
        rootLayout = findViewById(R.id.rl_root_view);
        contentView = findViewById(R.id.root_view);

        countDownTask = new countDownRunnable();

        initListener();
    }

    private void initListener() {
        closeButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_count_down_packet_dialog;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float bgAlpha() {
        return 0.3f;
    }

    @Override
    public void onClick(View v) {
        // Handles the close button and taps on the dimmed root. During a countdown, the pending
        // auto-close is removed first so it does not fire during or after the animated close,
        // which then runs. Otherwise the dialog closes at once and sends node and GA close events.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.rl_root_view) {
            if (this.isShowing()) {
                if (countingDown) {
                    if (closeButton != null) {
                        closeButton.removeCallbacks(countDownTask);
                    }
                    playCloseAnimation();
                } else {
                    trackPopupEvent(3);
                    trackPopupGa(3);
                    dismiss();
                }
            }
        } else if (v.getId() == R.id.root_view) {
            // Content taps only act once the countdown is over. They record the click, open the
            // packet's redirect uri and close the dialog.
            if(status!= 1){
                trackPopupEvent(2);
                trackPopupGa(2);
                // 跳转红包
                EcoUriHelper.openUri(getContext(),redPacket.popup.receive_redirect_url);
                dismiss();
            }
        }
    }

    /**
     * Drops any pending auto-close so it does not run after the dialog has left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (closeButton != null) {
            closeButton.removeCallbacks(countDownTask);
        }
    }

    /**
     * Uses the small view's position within its own parent. The point is read once per
     * showRedPacket, so later moves of the small view are not followed unless this method is
     * called again.
     */
    public void computeTargetPosition() {
        targetX = countDownView.getLeft() + countDownView.getWidth() / 2;
        targetY = countDownView.getTop();
    }

    /**
     * Needs initView to have bound timerText first.
     */
    public void setTimerText(String time) {
        timerText.setText(time);
    }

    public void cancelProgress(){
        if(progressView!=null){
            progressView.cancelAnimation();
        }
    }

    /**
     * Returns without changes when the view, its current packet or that packet's popup data is
     * missing. Everything that depends on the packet is set inside the background load callback,
     * so the texts and the timer appear only after that load ends.
     */
    public void showRedPacket(boolean countingDown, LiveSmallCountDownRedPacketView redPacketView) {
        if (redPacketView == null || redPacketView.getRedPacketsModel().current_red_packet == null
                || redPacketView.getRedPacketsModel().current_red_packet.popup == null) return;
        status = redPacketView.getRedPacketStatus();
        this.countDownView = redPacketView;
        redPacket = redPacketView.getRedPacketsModel().current_red_packet;
        this.countingDown = countingDown;
        computeTargetPosition();

        EcoImageLoaderUtils.loadImageWithCallBack(getContext(), backgroundImage, redPacket.popup.bg_pict_url, ImageView.ScaleType.FIT_XY,
                DeviceUtils.dpToPx(getContext(), 233), DeviceUtils.dpToPx(getContext(), 295),
                R.color.transparent, R.drawable.live_big_count_down_bg, new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... args) {
                        EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), coinIcon, redPacket.popup.amount_icon_pict_url,
                                ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 30),
                                DeviceUtils.dpToPx(getContext(), 30), R.drawable.live_defaut_red_paket_coin, R.drawable.live_defaut_red_paket_coin);
                        coinText.setText(redPacket.popup.amount_str);
                        coinSubText.setText(redPacket.popup.subtitle);

                        // Runs once the background has loaded or failed to load; onFail calls here
                        // too, so the texts, status views and auto-close are always set.
                        updateStatusView(status, redPacketView.getLastCountDownTime());
                        if (LiveBigCountDownRedDialog.this.countingDown) {
                            // getPopupShowSeconds is in seconds, while postDelayed takes
                            // milliseconds. The close button stays hidden until the popup closes.
                            int time = EcoLiveConfigHelper.getInstance().getPopupShowSeconds();
                            LogUtils.log("下发的时间---->" + time);
                            rootLayout.clearAnimation();
                            closeButton.setVisibility(View.GONE);
                            closeButton.postDelayed(countDownTask, time * 1000);
                        } else {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onProgress(int i, int i1) {

                    }

                    @Override
                    public void onFail(String s, Object... args) {
                        onSuccess(null, null, s, args);
                    }

                    @Override
                    public void onExtend(Object... args) {

                    }
                });
    }

    /**
     * Sends the show GA event after the dialog appears. If showRedPacket has not set redPacket
     * beforehand, the event is skipped and the exception is logged.
     */
    @Override
    public void show() {
        super.show();
        trackPopupGa(1);
    }
}
