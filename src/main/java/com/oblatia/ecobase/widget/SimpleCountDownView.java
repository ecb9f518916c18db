/*
 * Counts down remainSeconds with a Runnable posted on the main looper every 1000 ms while run is
 * true. startCountDown posts the first tick one second later. Each tick lowers the count by one
 * through updateTime, which formats the text and notifies the listener. At 0 the tick clears run,
 * calls onFinish and posts no more. stopCountDown and detaching from the window drop any pending
 * tick.
 */
package com.oblatia.ecobase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.oblatia.ecobase.listener.OnCountDownListener;

import java.util.Locale;

/**
 * A text that counts down the seconds it is given as HH:mm:ss, once a second while running, and
 * tells its listener each new value and the end.
 */
public class SimpleCountDownView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainSeconds;
    private boolean run;
    private OnCountDownListener onCountDownListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already dequeued when stopCountDown ran finds run false here and
            // ends without posting again.
            if (!run) {
                return;
            }
            updateTime(remainSeconds - 1);
            if (remainSeconds <= 0) {
                run = false;
                if (onCountDownListener != null) {
                    onCountDownListener.onFinish();
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public SimpleCountDownView(Context context) {
        super(context);
    }

    public SimpleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.onCountDownListener = listener;
    }

    /** Shows the seconds left (below 0 counts as 0) and tells the listener. */
    public void updateTime(long seconds) {
        remainSeconds = Math.max(0, seconds);
        // Example: 3725 s gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, shown as 01:02:05.
        // Hours are not wrapped, so 360000 s shows as 100:00:00.
        setText(String.format(Locale.US, "%02d:%02d:%02d", remainSeconds / 3600, remainSeconds / 60 % 60, remainSeconds % 60));
        if (onCountDownListener != null) {
            onCountDownListener.updateTime(remainSeconds);
        }
    }

    public boolean isRun() {
        return run;
    }

    public void startCountDown() {
        // Starting twice would queue two ticks and count two seconds per second. A zero count has
        // nothing to run, so both cases return early.
        if (run || remainSeconds <= 0) {
            return;
        }
        run = true;
        handler.postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        run = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }
}
