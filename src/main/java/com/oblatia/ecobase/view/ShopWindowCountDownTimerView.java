/*
 * Shows a countdown as hours, minutes and seconds in six digit views and runs it on its own
 * java.util.Timer. setTime splits the time into per-digit values, writes them into the views and
 * calls start. The timer thread then posts an empty message every second to the handler, whose
 * tick subtracts one second directly from the displayed text using a borrow chain. When every
 * digit borrows, tick writes zeros, hides the view and stops the timer. Detaching from the window
 * stops the timer and records whether it was running, so attaching again can restart it.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 橱窗秒杀倒计时
 *
 */
public class ShopWindowCountDownTimerView extends LinearLayout {
    private final static int SECONDS_PER_HOUR = 60 * 60;
    private final static int SECONDS_PER_MINUTE = 60;
    /**
     * Created by start and cleared by stop. While it is non-null, start does nothing, so calling
     * setTime during a running countdown only rewrites the digits.
     */
    private Timer timer;
    /**
     * Set on detach when a timer was running, and consumed on the next attach to restart the
     * countdown.
     */
    private boolean resumeOnAttach;

    private Context context;
    private View countDownView;

    // 小时个位
    private TextView hourUnitText;
    // 小时十位
    private TextView hourDecadeText;
    //小时百位
    private TextView hourHundredText;
    // 分钟十位
    private TextView minDecadeText;
    // 分钟个位
    private TextView minUnitText;
    // 秒钟十位
    private TextView secDecadeText;
    // 秒钟个位
    private TextView secUnitText;

    private int hourHundredValue;
    private int hourUnitValue;
    private int hourDecadeValue;
    private int minDecadeValue;
    private int minUnitValue;
    private int secDecadeValue;
    private int secUnitValue;

    /**
     * Runs tick for each message the timer posts. The timer thread never touches the views itself;
     * it only sends message 0 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    public ShopWindowCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        countDownView = ViewUtil.chooseInflater(context).inflate(R.layout.shop_window_countdowntimer, this);
        hourDecadeText = (TextView) countDownView.findViewById(R.id.tv_hour_decade);
        hourUnitText = (TextView) countDownView.findViewById(R.id.tv_hour_unit);
        minDecadeText = (TextView) countDownView.findViewById(R.id.tv_min_decade);
        minUnitText = (TextView) countDownView.findViewById(R.id.tv_min_unit);
        secDecadeText = (TextView) countDownView.findViewById(R.id.tv_sec_decade);
        secUnitText = (TextView) countDownView.findViewById(R.id.tv_sec_unit);
    }

    /**
     * 刷新秒数
     */
    private void tick() {
        // Each call runs only if the lower digit wrapped. From 01:00:00 the seconds and minutes
        // wrap to 00:59:59, and the chain stops when the hour unit becomes 0. From 00:00:01 the
        // first tick shows all zeros; the next tick wraps every digit, so the whole condition is
        // true and the countdown ends one tick after the zeros appear.
        if (decrementUnitDigit(secUnitText) &&
                decrementTensDigit(secDecadeText) &&
                decrementUnitDigit(minUnitText) &&
                decrementTensDigit(minDecadeText) &&
                decrementUnitDigit(hourUnitText) &&
                decrementTensDigit(hourDecadeText)) {
            // 重置每个数字
            hourUnitText.setText("0");
            hourDecadeText.setText("0");
            minUnitText.setText("0");
            minDecadeText.setText("0");
            secUnitText.setText("0");
            secDecadeText.setText("0");
            hourDecadeValue = hourUnitValue = minDecadeValue = minUnitValue = secDecadeValue = secUnitValue = 0;

            // inflate with this as root returns this view, so this hides the whole countdown view.
            // Nothing in this class shows it again.
            countDownView.setVisibility(View.GONE);
            stop();// 停止计时器
        }
    }

    /**
     * 递减个位数(0-9之间)，返回是否需要借位
     *
     * @param digit
     * @return
     */
    private boolean decrementUnitDigit(TextView digit) {
        // Expects the view to hold plain integer text, as written by setTime or an earlier tick. 0
        // becomes 9 and reports a borrow.
        int d = Integer.valueOf(digit.getText().toString()) - 1;
        if (d < 0) {
            digit.setText(9 + "");
            return true;
        }
        digit.setText(d + "");
        return false;
    }

    /**
     * 递减十位数，返回是否需要借位
     *
     * @param digit
     * @return
     */
    private boolean decrementTensDigit(TextView digit) {
        // Works like decrementUnitDigit but wraps 0 to 5, the largest tens digit of a minute or
        // second count.
        int d = Integer.valueOf(digit.getText().toString()) - 1;
        if (d < 0) {
            digit.setText(5 + "");
            return true;
        }
        digit.setText(d + "");
        return false;
    }

    /**
     * 递减十位数，返回是否需要借位
     *
     * @param digit
     * @return
     */
    private boolean decrementTensDigitAgain(TextView digit) {
        int d = Integer.valueOf(digit.getText().toString()) - 1;
        if (d < 0) {
            digit.setText(5 + "");
            return true;
        }
        digit.setText(d + "");
        return false;
    }

    public TextView getTv_hour_decade() {
        return hourDecadeText;
    }

    public TextView getTv_hour_hundred() {
        return hourHundredText;
    }

    public TextView getTv_hour_unit() {
        return hourUnitText;
    }

    public TextView getTv_min_decade() {
        return minDecadeText;
    }

    public TextView getTv_min_unit() {
        return minUnitText;
    }

    public TextView getTv_sec_decade() {
        return secDecadeText;
    }

    public TextView getTv_sec_unit() {
        return secUnitText;
    }

    /**
     * 是否倒计时结束
     *
     * @return
     */
    public boolean isOver() {
        // Reads the values stored by setTime, which tick() clears when the countdown reaches zero.
        // Until then the result describes the last time set, not the digits on screen.
        if (hourDecadeValue == 0 && hourUnitValue == 0
                && minDecadeValue == 0 && minUnitValue == 0
                && secDecadeValue == 0 && secUnitValue == 0)
            return true;
        return false;
    }

    /**
     * 将秒数设置为总计时
     *
     * @param totalSeconds
     */
    public void setTime(int totalSeconds) {
        // Example: 3725 gives hour 1, minutes (3725 - 3600) / 60 = 2 and seconds 3725 % 60 = 5,
        // shown as 01:02:05.
        int hour = totalSeconds / SECONDS_PER_HOUR;
        int min = (totalSeconds - SECONDS_PER_HOUR * hour) / SECONDS_PER_MINUTE;
        int sec = totalSeconds % SECONDS_PER_MINUTE;
        setTime(hour, min, sec);
    }

    /**
     * 启动定时器
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            // A delay of 0 posts the first tick immediately, so the display drops one second as
            // soon as the countdown starts. Later ticks follow every 1000 ms.
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * 停止定时器
     */
    public void stop() {
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, so the field is cleared and the next start
            // builds a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This must be read before stop clears the field. Removing message 0 afterwards drops any
        // tick already queued, so no digit changes while the view is detached.
        resumeOnAttach = timer != null;
        stop();
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * 设置时分秒
     *
     * @param hour
     * @param min
     * @param sec
     */
    public void setTime(int hour, int min, int sec) {
        // Out-of-range input returns without touching the display or the timer. Hours up to 999
        // pass; for 123, hourDecadeValue becomes 12 and the tens view shows "12".
        if (hour > 999 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0)
            return;
        try {
            hourDecadeValue = hour / 10;
            hourUnitValue = hour - hourDecadeValue * 10;

            minDecadeValue = min / 10;
            minUnitValue = min - minDecadeValue * 10;

            secDecadeValue = sec / 10;
            secUnitValue = sec - secDecadeValue * 10;

            hourDecadeText.setText(hourDecadeValue + "");
            hourUnitText.setText(hourUnitValue + "");
            minDecadeText.setText(minDecadeValue + "");
            minUnitText.setText(minUnitValue + "");
            secDecadeText.setText(secDecadeValue + "");
            secUnitText.setText(secUnitValue + "");
            // Starting here means callers only need setTime. A countdown that is already running
            // keeps its timer and continues from the new digits.
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
