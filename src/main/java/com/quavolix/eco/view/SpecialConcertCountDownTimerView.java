/*
 * Shows a countdown as six single-digit TextViews for the tens and units of hours, minutes and
 * seconds, and the digits on screen are the running state. setTime or setCountdown writes the
 * digits. startCountdown needs a Timer and a Handler supplied first through setTimer and
 * setHandler, otherwise it does nothing. Each second the Timer thread posts to the handler, which
 * stops once every digit reads "0" and otherwise subtracts one second through tick. stopCountdown
 * cancels and drops the Timer, so another must be set before starting again.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 专场倒计时
 */
public class SpecialConcertCountDownTimerView extends LinearLayout {

    private TextView tv_hour_hundred;
    private TextView tv_hour_decade;
    private TextView tv_hour_unit;
    private TextView tv_min_decade;
    private TextView tv_min_unit;
    private TextView tv_sec_decade;
    private TextView tv_sec_unit;

    private Timer timer;

    /**
     * Receives the per-second work from the Timer thread so the TextViews are changed on the
     * handler's thread.
     */
    Handler handler;//当前Handler的activity的主线程handle

    private int hourHundred;//时
    /**
     * The digit fields are written only by setCountdown; tick and isFinished work on the TextView
     * text, so these keep the last value set, not the current one.
     */
    private int hourDecade;//时
    private int hourUnit; //时
    private int minDecade; //分
    private int minUnit; //分
    private int secDecade; //秒
    private int secUnit; //秒

    private OnCallBackListener listener;

    private static final int SECONDS_PER_HOUR = 3600; // 一小时的总秒数
    private static final int SECONDS_PER_MINUTE = 60; // 一分钟的总秒数

    private View rootView;

    private Context context;

    public SpecialConcertCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // rootView is the view itself.
        rootView = inflater.inflate(R.layout.layout_countdowntimer, this);

        tv_hour_decade = (TextView) rootView.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) rootView.findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) rootView.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) rootView.findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) rootView.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) rootView.findViewById(R.id.tv_sec_unit);
    }


    public void startCountdown() {
        if (timer != null && handler != null) {
            // Delay 0 and period 1000 ms: the first post happens at once, then once per second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check reads the displayed digits, which tick counts down, so it
                            // holds once the display reaches zero.
                            if (isFinished()) {
                                // Checking before tick means a display of 00:00:02 becomes 01,
                                // then 00, and the third run stops the timer.
                                stopCountdown();
                                return;
                            }
                            tick();
                        }
                    });
                }
            }, 0L, 1000L);
        }
    }


    /**
     * 停止计时
     */
    public void stopCountdown() {
        if (timer != null) {
            // Nulling the field makes later startCountdown calls do nothing until setTimer
            // supplies a new Timer.
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 是否按结束
     *
     * @return
     */
    public boolean isFinished() {
        // Each comparison is exact, so a digit view holding any other text, including "00", counts
        // as not finished.
        return "0".equals(tv_hour_decade.getText().toString()) && "0".equals(tv_hour_unit.getText().toString())
                && "0".equals(tv_min_decade.getText().toString()) && "0".equals(tv_min_unit.getText().toString())
                && "0".equals(tv_sec_decade.getText().toString()) && "0".equals(tv_sec_unit.getText().toString());
    }

    /**
     * 设置时间
     *
     * @param time
     */
    public void setTime(int time) {
        // Example: 3725 gives h=1, m=(3725-3600)/60=2 and s=5, shown as 01:02:05.
        int h = time / SECONDS_PER_HOUR;
        int m = (time - h * SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
        int s = time % SECONDS_PER_MINUTE;
        setCountdown(h, m, s);
    }

    /**
     * 设置具体的时间
     *
     * @param hour
     * @param minute
     * @param second
     */
    public void setCountdown(int hour, int minute, int second) {
        // Out-of-range input returns silently and leaves the current digits as they were.
        if (hour > 999 || minute >= 60 || second >= 60 || hour < 0 || minute < 0 || second < 0)
            return;

        try {
            //时间为0就隐藏视图
            if (hour == 0 && minute == 0 && second == 0) {
                // Since rootView is this view, the whole countdown is hidden; the digit texts keep
                // their earlier values.
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                //小时
                hourDecade = hour / 10;
                hourUnit = hour - hourDecade * 10;

                //分
                minDecade = minute / 10;
                minUnit = minute - minDecade * 10;

                //秒
                secDecade = second / 10;
                secUnit = second - secDecade * 10;

                this.tv_hour_decade.setText(hourDecade + "");
                this.tv_hour_unit.setText(hourUnit + "");

                this.tv_min_decade.setText(minDecade + "");
                this.tv_min_unit.setText(minUnit + "");

                this.tv_sec_decade.setText(secDecade + "");
                this.tv_sec_unit.setText(secUnit + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倒计时
     */

    public void tick() {
        //秒个位
        if (decrementUnit(tv_sec_unit)
                //秒十位
                && decrementDecade(tv_sec_decade)
                //分个位
                && decrementUnit(tv_min_unit)
                //分十位
                && decrementDecade(tv_min_decade)
                //小时个位
                && decrementUnit(tv_hour_unit)
                //小时十位
                && decrementDecade(tv_hour_decade)) {
            // The && chain stops at the first digit that does not borrow, so 01:00:00 becomes
            // 00:59:59. Only a display that was already 00:00:00 borrows through every digit, and
            // these lines then undo that wrap back to zero.
            tv_hour_decade.setText("0");
            tv_hour_unit.setText("0");
            tv_min_decade.setText("0");
            tv_min_unit.setText("0");
            tv_sec_decade.setText("0");
            tv_sec_unit.setText("0");
        }
    }

    /**
     * 判断是否要借位 0-9的格式调用该方法
     *
     * @param tv
     * @return 返回true 表示要借位 ，false表示不要借位
     */
    private boolean decrementUnit(TextView tv) {
        // The text must parse as an integer; Integer.valueOf throws NumberFormatException
        // otherwise.
        int number = Integer.valueOf(tv.getText().toString()) - 1;
        if (number < 0) {
            tv.setText(9 + "");
            return true;
        } else {
            tv.setText(number + "");
            return false;
        }
    }

    /**
     * 判断是否要借位 0-5的格式调用该方法
     *
     * @param tv
     * @return 返回true 表示要借位 ，false表示不要借位
     */
    private boolean decrementDecade(TextView tv) {
        // Tens of minutes and seconds run 0 to 5, so a borrow wraps to 5; tick also calls this for
        // the hour tens digit.
        int number = Integer.valueOf(tv.getText().toString()) - 1;
        if (number < 0) {
            tv.setText(5 + "");
            return true;
        } else {
            tv.setText(number + "");
            return false;
        }
    }

    /**
     * 判断是否要借位 0-5的格式调用该方法
     *
     * @param tv
     * @return 返回true 表示要借位 ，false表示不要借位
     */
    private boolean decrementWrap5(TextView tv) {
        int number = Integer.valueOf(tv.getText().toString()) - 1;
        if (number < 0) {
            tv.setText(5 + "");
            return true;
        } else {
            tv.setText(number + "");
            return false;
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so a fresh one is needed before each start that
     * follows stopCountdown.
     */
    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public TextView getTv_hour_hundred() {
        return tv_hour_hundred;
    }

    public TextView getTv_hour_decade() {
        return tv_hour_decade;
    }

    public TextView getTv_hour_unit() {
        return tv_hour_unit;
    }

    public TextView getTv_min_decade() {
        return tv_min_decade;
    }

    public TextView getTv_min_unit() {
        return tv_min_unit;
    }

    public TextView getTv_sec_decade() {
        return tv_sec_decade;
    }

    public TextView getTv_sec_unit() {
        return tv_sec_unit;
    }
}
