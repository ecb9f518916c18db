/*
 * Counts down an hours-minutes-seconds value shown as one TextView per digit. It ticks once a
 * second until the value runs out and then hides itself. setTime splits a second count into parts,
 * and displayTime writes the digits and starts a java.util.Timer. Each timer tick is posted
 * through a Handler, so onTimerTick runs on the handler's thread. onTimerTick decrements the
 * digits with a borrow from the seconds' units upward, then re-reads every digit TextView into the
 * int fields that isZero tests. The on-screen text is thus the running state.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerView extends LinearLayout {
    private Context context;
    private View rootView;

    private TextView hourHundredTv;
    private TextView hourDecadeTv;
    private TextView hourUnitTv;

    private TextView minDecadeTv;
    private TextView minUnitTv;

    private TextView secDecadeTv;
    private TextView secUnitTv;


    /**
     * Digit values written by displayTime and re-read from the TextViews after every tick.
     */
    private int hourHundreds;
    private int hourTens;
    private int hourUnits;
    private int minTens;
    private int minUnits;
    private int secTens;
    private int secUnits;

    private TextView point1Tv;
    private TextView point2Tv;


    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_countdowntimer, this);
        hourHundredTv = (TextView) this.rootView.findViewById(R.id.tv_hour_hundred);

        hourDecadeTv = (TextView) this.rootView
                .findViewById(R.id.tv_hour_decade);
        hourUnitTv = (TextView) this.rootView.findViewById(R.id.tv_hour_unit);

        minDecadeTv = (TextView) this.rootView
                .findViewById(R.id.tv_min_decade);
        minUnitTv = (TextView) this.rootView.findViewById(R.id.tv_min_unit);

        secDecadeTv = (TextView) this.rootView
                .findViewById(R.id.tv_sec_decade);
        secUnitTv = (TextView) this.rootView.findViewById(R.id.tv_sec_unit);

        point1Tv = (TextView) this.rootView.findViewById(R.id.tv_point1);
        point2Tv = (TextView) this.rootView.findViewById(R.id.tv_point2);
    }

    private Timer timer;
    /**
     * A timer is created only when none exists, so repeated displayTime calls never stack a second
     * one. The first tick fires with no delay and then every 1000 ms on the Timer's own thread,
     * which is why it only sends a message.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * Cancelling the timer and clearing the field lets a later startTimer create a fresh one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reads the int fields, not the TextViews, so it reflects the last displayTime or tick.
     */
    public boolean isZero() {
        return hourTens == 0 && hourUnits == 0 && minTens == 0 && minUnits == 0 && secTens == 0 && secUnits == 0;
    }

    /**
     * Example: 3725 seconds gives 1 hour, leaving 125, then 2 minutes, leaving 5, so
     * displayTime(1, 2, 5) is called.
     */
    public void setTime(int seconds) {
        int hours = seconds / SECONDS_PER_HOUR;
        seconds -= hours * SECONDS_PER_HOUR;
        int minutes = seconds / SECONDS_PER_MINUTE;
        seconds -= minutes * SECONDS_PER_MINUTE;
        displayTime(hours, minutes, seconds);
    }

    public void displayTime(int hours, int minutes, int seconds) {
        // Input outside these ranges returns without touching the display or starting the timer.
        if (hours > 999 || minutes >= 60 || seconds >= 60 || hours < 0
                || minutes < 0 || seconds < 0) {
            return;
        }
        try {
            // Each part is split into tens and units, so 1, 2, 5 become 0 1, 0 2, 0 5. Hours up to
            // 999 give an hourTens of up to 99, which goes into a single TextView.
            hourTens = hours / 10;
            hourUnits = hours - (hourTens * 10);
            minTens = minutes / 10;
            minUnits = minutes - (minTens * 10);
            secTens = seconds / 10;
            secUnits = seconds - (secTens * 10);
            hourDecadeTv.setText(hourTens + "");
            hourUnitTv.setText(hourUnits + "");
            minDecadeTv.setText(minTens + "");
            minUnitTv.setText(minUnits + "");
            secDecadeTv.setText(secTens + "");
            secUnitTv.setText(secUnits + "");
            // Setting a time also starts the countdown, and the immediate first tick removes one
            // second.
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs every second to update time remaining.
     */
    final void onTimerTick() {
        // Decrement units of seconds.  If it wraps around
        // then decrement tens of seconds, etc.
        boolean wrapped = decrementUnitDigit(secUnitTv);
        // Example: 00:10:00 becomes 00:09:59. Seconds units go from 0 to 9 and wrap, seconds tens
        // from 0 to 5 and wrap, and minutes units from 0 to 9 and wrap. Minutes tens go from 1 to
        // 0 without wrapping, which ends the chain.
        if (wrapped) {
            wrapped = decrementTensDigit(secDecadeTv);
            if (wrapped) {
                wrapped = decrementUnitDigit(minUnitTv);
                if (wrapped) {
                    wrapped = decrementTensDigit(minDecadeTv);
                    if (wrapped) {
                        wrapped = decrementUnitDigit(hourUnitTv);
                        if (wrapped) {
                            wrapped = decrementTensDigit(hourDecadeTv);
                            // The hours' tens digit wraps only when the value was already
                            // 00:00:00. All digits are then reset to zero, the whole view is
                            // hidden and the timer is stopped.
                            if (wrapped) {
                                hourUnitTv.setText("0");
                                hourDecadeTv.setText("0");
                                minUnitTv.setText("0");
                                minDecadeTv.setText("0");
                                secUnitTv.setText("0");
                                secDecadeTv.setText("0");
                                this.rootView.setVisibility(View.GONE);
                                stopTimer();
                            }
                        }
                    }
                }
            }

        }
        // Copies the displayed digits back into the fields so that isZero sees the value after the
        // tick.
        hourTens = Integer.valueOf(hourDecadeTv.getText().toString());
        hourUnits = Integer.valueOf(hourUnitTv.getText().toString());
        minTens = Integer.valueOf(minDecadeTv.getText().toString());
        minUnits = Integer.valueOf(minUnitTv.getText().toString());
        secTens = Integer.valueOf(secDecadeTv.getText().toString());
        secUnits = Integer.valueOf(secUnitTv.getText().toString());
    }

    /**
     * Bound to the constructing thread's looper, so ticks from the Timer thread update the
     * TextViews on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onTimerTick();
        }
    };

    /**
     * Decrements the given units of time by one second.  Returns
     * true if the decrement caused the time to wrap around.
     */
    private boolean decrementWrapFive(TextView v) {
        // For example, "0" becomes "5" and returns true, while "3" becomes "2" and returns false.
        int time = Integer.valueOf(v.getText().toString());
        time--;
        if (time < 0) {
            time = 5;
            v.setText(time + "");
            return true;
        } else {
            v.setText(time + "");
            return false;
        }
    }

    /**
     * Decrements tens-place of time by one second.
     * Displays 0 to 5.
     * Wraps around to 5 when it goes below 0.
     * Returns true if the digit wrapped around.
     */
    private boolean decrementTensDigit(TextView v) {
        // Also used for the hours' tens digit, where a value such as 12 simply becomes 11.
        int time = Integer.valueOf(v.getText().toString());
        time--;
        if (time < 0) {
            time = 5;
            v.setText(time + "");
            return true;
        } else {
            v.setText(time + "");
            return false;
        }
    }

    /**
     * Decrements units-place of time by one second.
     * Displays 0 to 9.
     * Wraps around to 9 when it goes below 0.
     * Returns true if the digit wrapped around.
     */
    private boolean decrementUnitDigit(TextView v) {
        // Integer.valueOf throws NumberFormatException if the TextView holds anything other than
        // an integer.
        int time = Integer.valueOf(v.getText().toString());
        time--;
        if (time < 0) {
            time = 9;
            v.setText(time + "");
            return true;
        } else {
            v.setText(time + "");
            return false;
        }

    }

    public TextView getTv_hour_hundred() {
        return hourHundredTv;
    }

    public TextView getTv_hour_decade() {
        return hourDecadeTv;
    }

    public TextView getTv_hour_unit() {
        return hourUnitTv;
    }

    public TextView getTv_min_decade() {
        return minDecadeTv;
    }

    public TextView getTv_min_unit() {
        return minUnitTv;
    }

    public TextView getTv_sec_decade() {
        return secDecadeTv;
    }

    public TextView getTv_sec_unit() {
        return secUnitTv;
    }


    /**
     * textSize is a dimension resource id, resolved to pixels for each digit and both separators.
     * The color is applied through SkinEngine. Any exception is printed, and the remaining styling
     * is skipped.
     */
    public void applySkin(int textColor, int textSize) {
        try {
            SkinEngine.getInstance().setTextColor(this.getContext(), hourHundredTv, textColor);
            SkinEngine.getInstance().setTextColor(this.getContext(), hourDecadeTv, textColor);
            SkinEngine.getInstance().setTextColor(this.getContext(), hourUnitTv, textColor);

            SkinEngine.getInstance().setTextColor(this.getContext(), minDecadeTv, textColor);
            SkinEngine.getInstance().setTextColor(this.getContext(), minUnitTv, textColor);

            SkinEngine.getInstance().setTextColor(this.getContext(), secDecadeTv, textColor);
            SkinEngine.getInstance().setTextColor(this.getContext(), secUnitTv, textColor);
            SkinEngine.getInstance().setTextColor(this.getContext(), point1Tv, textColor);
            SkinEngine.getInstance().setTextColor(this.getContext(), point2Tv, textColor);
            hourHundredTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(textSize));
            hourDecadeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(textSize));
            hourUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(textSize));

            minDecadeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(textSize));
            minUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(textSize));

            secDecadeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(textSize));
            secUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(textSize));

            point1Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(textSize));
            point2Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(textSize));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
