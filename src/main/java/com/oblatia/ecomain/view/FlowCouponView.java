/*
 * Shows a coupon card with a countdown taken from a FlowCouponModel, and hides it when its show
 * time runs out. showFlowView copies show_time and countdown into fields, fills the texts and
 * registers with the shared TimerManager. Each onUpdateTime tick renders the countdown and
 * decrements both counters. Once showTime reaches zero, the tick posts hideFlowView, which
 * unregisters the listener. Attaching to a window re-registers while time remains, and detaching
 * unregisters. showAnim and hideAnim slide the view sideways, with animState keeping the two
 * apart, and clicks on the card or close icon send analytics events.
 */
package com.oblatia.ecomain.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.TimerManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FlowCouponModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FlowCouponView extends ConstraintLayout implements TimerManager.TimerListener {
    private ImageView closeImage;
    private TextView timeText;
    private TextView redTag;
    private TextView couponText;
    private TextView redEnd;
    private TextView countDownText;
    private FlowCouponModel model;
    /**
     * Remaining ticks before the card hides itself; decremented once per onUpdateTime.
     */
    private int showTime;
    /**
     * Remaining countdown in seconds, as the 86400/3600/60 divisions show; it stops at 0 rather
     * than going negative.
     */
    private int countDownTime;


    public FlowCouponView(Context context) {
        super(context);
        initView();
    }


    public FlowCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Uses day-hour-minute form when one or more full days remain, otherwise hour-minute-second.
     * Example: 90061 gives "1天01时01分", and 3725 gives "01时02分05秒".
     */
    private String getCountDownText() {

        long days = countDownTime / 86400;
        String text;
        if (days >= 1) {
            text = formatCountDownTimeDHM(countDownTime);
        } else {
            text = formatCountDownTimeHMS(countDownTime);
        }
        return text;
    }

    /**
     * Module 2 (content click) goes through trackExposureInternal with the redirect URL. Every
     * other module (1 for show, 3 for close) uses trackExposureWithParams. Nothing is sent when no
     * model is set.
     */
    private void sendGaEvent(int module, String key) {
        if (model == null) {
            return;
        }
        HashMap<String, Object> gaData = new HashMap<>();
        if (model.bi_data != null) {
            gaData.putAll(model.bi_data);
        }
        gaData.put("yzj_homepage_resuorces_id", model.coupon_id);
        if (module == 2) {
            HomeGaUtils.trackExposureInternal(null, 20, module, key, gaData, model.redirect_url);
        } else {
            HomeGaUtils.trackExposureWithParams(null, 20, module, key, gaData);
        }
    }

    private void initView() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        inflater.inflate(R.layout.layout_home_flow_coupon_view, this);
        // Read here because both slide animations use orderAnimWidth as their travel distance.
        orderAnimWidth = getResources().getDimensionPixelSize(R.dimen.dp_value_78);
        closeImage = findViewById(R.id.img_close);
        timeText = findViewById(R.id.tv_time);
        redTag = findViewById(R.id.tv_red_tag);
        couponText = findViewById(R.id.tv_coupon);
        redEnd = findViewById(R.id.tv_red_end);
        countDownText = findViewById(R.id.tv_count_down_time);
        closeImage.setOnClickListener(this::onCloseClicked);
        setOnClickListener(this::onContentClicked);

    }

    private void onCloseClicked(View v) {
        sendGaEvent(3, "homepage_module_close");
        hideFlowView();
    }

    private void onContentClicked(View v) {
        if (model != null) {
            GaPageManager.getInstance().setHomepageModule(20);
            sendGaEvent(2, "homepage_module");
            EcoUriHelper.handleUri(this.getContext(), model.redirect_url);
        }
    }

    private void setCountDownText(String countDownText) {
        this.countDownText.setText(countDownText);
    }

    public String formatCountDownTimeDHM(int countDownTime) {
        long day = countDownTime / 86400;
        // Hours are the remainder after whole days, and minutes the remainder after whole hours.
        // Each unit below a day is zero-padded to two digits.
        long hour = countDownTime % 86400 / 3600;
        long minute = countDownTime % 3600 / 60;
        StringBuffer result = new StringBuffer();
        result.append(day).append("天");
        if (hour >= 10) {
            result.append(hour);
        } else {
            result.append("0").append(hour);
        }
        result.append("时");

        if (minute >= 10) {
            result.append(minute);
        } else {
            result.append("0").append(minute);
        }
        result.append("分");
        return result.toString();
    }

    public String formatCountDownTimeHMS(int countDownTime) {
        long hour = countDownTime / 3600;
        long minute = countDownTime % 3600 / 60;
        int second = countDownTime % 60;

        StringBuffer result = new StringBuffer();
        if (hour >= 10) {
            result.append(hour);
        } else {
            result.append("0").append(hour);
        }
        result.append("时");

        if (minute >= 10) {
            result.append(minute);
        } else {
            result.append("0").append(minute);
        }
        result.append("分");

        if (second >= 10) {
            result.append(second);
        } else {
            result.append("0").append(second);
        }
        result.append("秒");
        return result.toString();
    }

    public int getShowedCouponId(){
        // Returns -1 when no coupon is being shown.
        return model!=null?model.coupon_id:-1;
    }
    /**
     * 0 means no slide is active, 1 means the slide-in was started last, and 2 means the slide-out
     * was started last.
     */
    int animState = 0;
    int orderAnimWidth;
    private AnimatorSet animatorSet;

    /**
     * Repeat calls while already hidden do nothing. A running slide-in is cancelled first. The
     * view then moves from 0 to -orderAnimWidth over 500ms, off to the left.
     */
    public void hideAnim() {
        if (animState == 2) {
            return;
        }
        if (animState == 1) {
            cancelAnim();
        }
        animState = 2;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "TranslationX", 0, -orderAnimWidth);
        animator.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.start();
    }

    public void hideFlowView() {
        LogUtils.i("FlowCouponView", "hideFlowView-->");
        // Unregistering here stops further ticks for this view; the shared TimerManager itself is
        // not stopped.
        TimerManager.getInstance().removeListener(this);
        ViewUtil.setVisible(this, false);
    }

    @Override
    public void onUpdateTime() {
        // Once the show time is used up, the tick hides the card through post so the view change
        // runs on the UI thread.
        if (showTime == 0) {
            LogUtils.printMessage("FlowCouponView", "展示时间到了-show_time->" + showTime);
            post(this::hideFlowView);
            return;
        }
        // The text is built before the decrement below, so each tick displays the value the tick
        // started with.
        String countDownTime = getCountDownText();
        post(() -> {
            setCountDownText(countDownTime);
        });
        if (this.countDownTime > 0) {
            this.countDownTime--;
        }
        this.showTime--;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after reattachment only while there is a model, time left and the view
        // is visible. This resumes ticks that onDetachedFromWindow stopped.
        if (model != null && showTime > 0 && getVisibility() == View.VISIBLE) {
            TimerManager.getInstance().start();
            TimerManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        TimerManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Mirror of hideAnim: slides from -orderAnimWidth back to 0 and ignores repeat calls while
     * already shown.
     */
    public void showAnim() {
        if (animState == 1) {
            return;
        }
        if (animState == 2) {
            cancelAnim();
        }
        animState = 1;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "TranslationX", -orderAnimWidth, 0);
        animator.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.start();
    }

    private void cancelAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        clearAnimation();
        // clearAnimation does not reset translationX, so a cancelled slide leaves the view
        // wherever it stopped.
        animState = 0;
    }

    public void showFlowView(FlowCouponModel model) {
        LogUtils.i("FlowCouponView", "showFlowView-->");
        // The model is stored even when it is null or expired, so getShowedCouponId reflects the
        // last call.
        this.model = model;
        if (model == null) {
            hideFlowView();
            return;
        }
        showTime = model.show_time;
        countDownTime = model.countdown;
        LogUtils.logMessage("FlowCouponView", "show_time-->" + showTime + "--countDownTime-->" + countDownTime);
        // A zero show time or zero countdown hides the card at once, without registering for ticks
        // or sending the show event.
        if (showTime == 0 || countDownTime == 0) {
            hideFlowView();
            return;
        }
        ViewUtil.setVisible(this, true);
        timeText.setText(model.countdown_str);
        couponText.setText(model.coupon_amount);
        countDownText.setText(getCountDownText());
        // Unit 1 shows the leading tag and hides the trailing one; any other unit does the
        // opposite.
        if (model.coupon_amount_unit == 1) {
            ViewUtil.setVisible(redTag, true);
            ViewUtil.setVisible(redEnd, false);
        } else {
            ViewUtil.setVisible(redTag, false);
            ViewUtil.setVisible(redEnd, true);
        }
        TimerManager.getInstance().start();
        TimerManager.getInstance().addListener(this);
        sendGaEvent(1, "homepage_module");
    }
}
