/*
 * Counts down whole seconds in a TextView, showing the remainder as days, hours, minutes and
 * seconds. setTime stores the count, shows it at once and schedules ticker one second later. Each
 * tick lowers the count, sends the new text in a Message that handleMessage sets, and reposts
 * itself while the count is above zero. At zero the ticker stops reposting and calls the
 * listener's onFinish; stopTimer removes a pending ticker.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeDownTextView extends TextView {

    public static final int SECONDS_PER_DAY = 24 * 60 * 60; // 一天的总秒数
    public static final int SECONDS_PER_HOUR = 60 * 60; // 一小时的总秒数
    public static final int SECONDS_PER_MINUTE = 60; // 一分钟的总秒数
    /**
     * Shared by setTime and ticker; both run through the same handler.
     */
    int remainingSeconds;
    OnTimerListener listener;

    public TimeDownTextView(Context context) {
        this(context, null);
    }

    public TimeDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTimerListener(OnTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Each call removes the ticker already posted before posting a new one, so calling it again
     * restarts the count from the new value.
     */
    public void setTime(int totalSeconds) {
        this.remainingSeconds = totalSeconds;
        setText(formatTime(remainingSeconds));
        handler.removeCallbacks(ticker);
        // The first decrement comes 1000 ms later, so the starting value stays shown for a full
        // second.
        handler.postDelayed(ticker, 1000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            setText(content);
        }

    };


    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before the check, so setTime(2) shows 2 s, then 1 s, then calls
            // onFinish without setting new text; setTime(1) or setTime(0) finishes on the first
            // tick.
            remainingSeconds--;
            if (remainingSeconds > 0) {
                Message message = Message.obtain();
                message.obj = formatTime(remainingSeconds);
                handler.sendMessage(message);
                handler.postDelayed(this, 1000);
            } else {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    final String formatTime(int remain) {
        // Example: 90061 gives d=1 (86400), h=1, m=1, s=1, so the text is 剩1天1时1分1秒 立即领取; the day
        // prefix is added only when d > 0.
        int d = remain / SECONDS_PER_DAY;
        int h = (remain - d * SECONDS_PER_DAY) / SECONDS_PER_HOUR;
        int m = (remain - (d * SECONDS_PER_DAY + h * SECONDS_PER_HOUR)) / SECONDS_PER_MINUTE;
        int s = remain - (d * SECONDS_PER_DAY + h * SECONDS_PER_HOUR + m * SECONDS_PER_MINUTE);
        StringBuilder tempTime = new StringBuilder();
        if (d > 0) {
            tempTime.append("剩" + d + "天");
        }
        tempTime.append(h + "时" + m + "分" + s + "秒 立即领取");
        return tempTime.toString();
    }

    public void stopTimer() {
        handler.removeCallbacks(ticker);
    }


    public static interface OnTimerListener {
        public void onFinish();
    }

}
