package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblatia.eco.tim.listener.OnCountDownCompetedListener;
import com.oblatia.eco.tim.listener.OnTimeCountDownListener;

import java.util.Locale;

/**
 * A count-down of whole seconds shown as mm:ss. setTime starts it; every second it shows the time
 * left and tells the tick listener, and at zero it tells the completion listener once. stop halts
 * it where it is, so getLastDownTime can save the seconds left.
 */
public class LiveCountDownTimerView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastDownTime = -1;
    private OnTimeCountDownListener countDownListener;
    private OnCountDownCompetedListener competedListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            lastDownTime--;
            show();
            if (lastDownTime <= 0) {
                lastDownTime = 0;
                if (competedListener != null) {
                    competedListener.onCountDownCompeted();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public LiveCountDownTimerView(Context context) {
        super(context);
    }

    public LiveCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts counting down from the given seconds (none left completes at once). */
    public void setTime(int seconds) {
        handler.removeCallbacks(tick);
        lastDownTime = Math.max(seconds, 0) + 1;
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** The seconds left, or -1 before any count-down. */
    public int getLastDownTime() {
        return lastDownTime;
    }

    public void setOnCountDownListener(OnTimeCountDownListener listener) {
        this.countDownListener = listener;
    }

    public void setOnCountDownCompeted(OnCountDownCompetedListener listener) {
        this.competedListener = listener;
    }

    private void show() {
        int left = Math.max(lastDownTime, 0);
        String text = String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
        setText(text);
        if (countDownListener != null) {
            countDownListener.onCountDownTimeChanged(text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
