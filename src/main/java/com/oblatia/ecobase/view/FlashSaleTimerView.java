/*
 * A countdown timer that inflates a digit layout (the caller's layout or a default one) and lets
 * the caller place it in a parent view. It counts down days, hours, minutes, seconds and tenths of
 * a second with a Handler. A start method sets these fields from a target timestamp or a remaining
 * duration, shows the view and posts the first tick. Each tick subtracts the elapsed tenths with
 * borrowing, writes the digits into the TextViews and reposts itself; once every field is zero it
 * notifies the listener and hides the view. Hiding, detaching and restarting all cancel pending
 * ticks first.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 倒计时View
 * 支持 TextView+ TextView+TextView 或 带背景的View
 */
public class FlashSaleTimerView {
    /**
     * Lifecycle values for state: the constructor sets CREATED, attachTo sets ATTACHED, a start
     * method sets RUNNING, setVisible (including the call made when the timer finishes) sets
     * STOPPED, and a successful detach sets DETACHED.
     */
    public static final int STATE_CREATED = 0;
    public static final int STATE_ATTACHED = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_DETACHED = 4;

    private int state;

    public int getState() {
        return state;
    }

    private static final String TAG = "FlashSaleTimerView";

    /**
     * Each unit is shown as a tens view and a ones view, looked up by id in the constructor;
     * clearTexts and setTimeTexts call every one of them, so any custom layout must contain all
     * these ids.
     */
    private TextView daysTensText;
    private TextView daysOnesText;
    private TextView hoursTensText;
    private TextView hoursOnesText;
    private TextView minsTensText;
    private TextView minsOnesText;
    private TextView secsTensText;
    private TextView secsOnesText;
    /**
     * Shows the single tenths-of-a-second digit.
     */
    private TextView msecText;
    private View timerView;
    private String timerId;
    /**
     * The same object as timerView; the lookups and styling go through this reference.
     */
    private View rootView;

    public TimerStyle getStyle() {
        return style;
    }

    private TimerStyle style;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int tenths;
    /**
     * Milliseconds of elapsed interval not yet turned into tenths. Example with interval 250: the
     * first tick holds 250, drains two tenths and keeps 50; the second tick holds 300, drains
     * three tenths and keeps 0.
     */
    private int pendingMillis;
    /**
     * Delay in milliseconds between ticks, and also the amount added to pendingMillis on each
     * tick; the start methods replace it.
     */
    private int interval = DEFAULT_INTERVAL;
    private static final int MSG_TICK = 8;
    private OnTimerListener timerListener;
    private long targetTime;
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Checked in order by applyFormatCallbacks; the first non-empty result wins.
     */
    private List<TimerValueFormatCallback> formatCallbacks;

    /**
     * Reads only the state field, so attachTo's STATE_ATTACHED makes this false even while ticks
     * are still pending.
     */
    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public void setOnTimerListener(final OnTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    @NotNull
    private LayoutInflater getInflater(@NonNull Context context) {
        return ViewUtil.chooseInflater(context);
    }

    public enum TimerStyle {
        TIMER_WITH_WORD,  // 带中文的样式
        TIMER_NORMAL, // 数字补零的样式
        TIMER_FORMAT_LISTENER,  // 自定义格式样式，由回调决定
        TIMER_WITH_WORD_SEPARATOR  // 带中文分隔符的样式
    }

    /**
     * Example: 7 gives "0" and "7", and 42 gives "4" and "2"; a value of 100 or more puts all but
     * its last digit in the first string, so 123 gives "12" and "3".
     */
    private String[] splitDigits(final int number) {
        String[] digits = new String[2];
        digits[0] = "" + number / 10;
        digits[1] = "" + number % 10;
        return digits;
    }

    /**
     * One tenth of a second. The tick loop drains pendingMillis in steps of this size, so the
     * interval changes how often the display updates but not how fast time counts down.
     */
    private static final int DEFAULT_INTERVAL = 100;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so ticks
     * and their TextView updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // Checked before any subtraction: a tick that finds nothing left takes the
                    // finish branch rather than counting down.
                    boolean hasTime = hasRemainingTime();
                    if (hasTime) {
                        // Each tick removes one tenth, and each underflow borrows from the next
                        // larger unit. For example, 0:00:01.0 becomes 0:00:00.9. The elapsed
                        // interval is converted into as many tenths as it covers.
                        pendingMillis += interval;
                        // The hasRemainingTime check stops the draining at zero. Example: at
                        // 0:00:00.2 with interval 500, two tenths are drained and 300 ms are left
                        // in pendingMillis.
                        while (pendingMillis >= DEFAULT_INTERVAL && hasRemainingTime()) {
                        pendingMillis -= DEFAULT_INTERVAL;
                        --tenths;

                        // Borrow example: exactly one hour, 1:00:00.0, becomes 0:59:59.9 as
                        // tenths, seconds and minutes each wrap and hours drops to 0.
                        if (tenths < 0) {
                            tenths = 9;
                            --seconds;

                            if (seconds < 0) {
                                seconds = 59;
                                --minutes;

                                if (minutes < 0) {
                                    minutes = 59;
                                    --hours;

                                    // Example: 1 day 0:00:00.0 becomes 0 days 23:59:59.9.
                                    if (hours < 0) {
                                        // Deal with the case where the number of
                                        // hours drops below zero
                                        hours = 23;
                                        --days;
                                    }
                                }
                            }
                        }

                        }

                        // The digits are written once per tick, after all of that tick's tenths
                        // have been applied.
                        setTimeTexts(days, hours, minutes, seconds, tenths);
                        // The timer reposts even after the fields reach zero; the next tick finds
                        // no time left and finishes, so the finish comes one interval after the
                        // display shows zero.
                        sendMessageDelayed(createTickMessage(), interval);
                    } else {
                        if (timerListener != null) {
                            timerListener.onTimerFinish();
                        }
                        // This hides the view, cancels pending ticks, resets pendingMillis and
                        // sets STATE_STOPPED.
                        setVisible(false);
                    }
                    break;
            }
        }
    };

    /**
     * True if any unit is 1 or more; zero or negative fields count as no time left.
     */
    private boolean hasRemainingTime() {
        if (tenths >= 1 || seconds >= 1 || minutes >= 1 || hours >= 1
                || days >= 1)
            return true;
        else
            return false;
    }

    /**
     * Message.obtain takes a message from the platform's pool instead of allocating a new one on
     * every tick.
     */
    private Message createTickMessage() {
        Message message = Message.obtain();
        message.what = MSG_TICK;
        return message;
    }

    /**
     * This only works when the view has a ViewGroup parent. It then removes the view, cancels
     * ticks and returns true; otherwise it returns false and leaves the state and the ticks as
     * they were.
     */
    public boolean detach() {
        if (timerView != null) {
            final ViewParent parent = timerView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup1 = (ViewGroup) parent;
                viewGroup1.removeView(timerView);
                handler.removeCallbacksAndMessages(null);
                state = STATE_DETACHED;
                return true;
            }
        }
        return false;
    }

    /**
     * The view is first removed from any current parent, because addView refuses a view that
     * already has one. If parentView is not a ViewGroup the method returns false, and the view has
     * still been taken from its old parent.
     */
    public boolean attachTo(@NonNull View parentView, @NonNull ViewGroup.LayoutParams lp) {
        boolean attached = false;
        final ViewParent parent = timerView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup1 = (ViewGroup) parent;
            viewGroup1.removeView(timerView);
            LogUtils.logMessage(TAG, "attachViewToParent, view root has attached to someone parent, now need to remove it");
        }
        View root = parentView;
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            viewGroup.addView(timerView, lp);
            state = STATE_ATTACHED;
            attached = true;
        }
        return attached;
    }

    /**
     * Receives the plain number as text plus its unit; returning null or an empty string passes
     * the value on to the next callback.
     */
    public interface TimerValueFormatCallback {
        String format(@NonNull String formattedValue, TimerCor cor);
    }

    public enum TimerCor {
        HOUR,
        MINUTES,
        SECONDS
    }

    /**
     * Examples for the value 5: TIMER_NORMAL gives "05"; TIMER_WITH_WORD gives "5小时" for HOUR and
     * "05分" for MINUTES; TIMER_FORMAT_LISTENER gives "5" unless a callback returns something else.
     * TIMER_WITH_WORD_SEPARATOR matches no branch and gives "".
     */
    private String formatValue(final int value, final TimerCor cor) {
        String text = "";

        if (style == TimerStyle.TIMER_NORMAL) {
            if (value < 10) {
                text = "0" + value;
            } else {
                text = Integer.toString(value);
            }
        } else if (style == TimerStyle.TIMER_WITH_WORD) {
            String infix = "";
            if (cor == TimerCor.HOUR) {
                infix = Integer.toString(value);
            } else if (value < 10) {
                infix = "0" + value;
            } else {
                infix = Integer.toString(value);
            }

            if (cor == TimerCor.HOUR) {
                text = infix + "小时";
            } else if (cor == TimerCor.MINUTES) {
                text = infix + "分";
            } else if (cor == TimerCor.SECONDS) {
                text = infix + "秒";
            }
        } else if (style == TimerStyle.TIMER_FORMAT_LISTENER) {
            text = value + "";
            String formatValue = applyFormatCallbacks(text, cor); // try to apply format callbacks
            if (text.equals(formatValue)) { // no callback changed it, return the plain value
                return text;
            } else {
                return formatValue;
            }
        }

        return text;
    }

    /**
     * Every callback gets the unchanged input, because the value is only replaced at the moment it
     * is returned; an empty list returns the input.
     */
    private String applyFormatCallbacks(@NonNull String formattedValue, TimerCor cor) {
        String anyFormattedValue = formattedValue;
        for (TimerValueFormatCallback callback : formatCallbacks) {
            String formatValue = callback.format(anyFormattedValue, cor);
            if (!TextUtils.isEmpty(formatValue)) {
                anyFormattedValue = formatValue;
                return anyFormattedValue;
            }
        }

        return anyFormattedValue;
    }

    public void addFormatCallback(@NonNull TimerValueFormatCallback callback) {
        formatCallbacks.add(callback);
    }

    public void removeFormatCallback(@NonNull TimerValueFormatCallback callback) {
        formatCallbacks.remove(callback);
    }

    /**
     * Even setVisible(true) stops the ticks, clears the digits and sets STATE_STOPPED; only the
     * start methods begin counting.
     */
    public void setVisible(boolean visible) {
        applyVisibility(visible, false);
    }

    /**
     * Keeps the state, so the STATE_RUNNING that a start method sets just before calling this
     * survives.
     */
    private void show() {
        applyVisibility(true, true);
    }

    private void clearTexts() {
        daysTensText.setText("");
        daysOnesText.setText("");
        hoursTensText.setText("");
        hoursOnesText.setText("");
        minsTensText.setText("");
        minsOnesText.setText("");
        secsTensText.setText("");
        secsOnesText.setText("");
        msecText.setText("");
    }

    private void setTimeTexts(final int days, final int hours,
                              final int minutes, final int seconds, final int tenths) {
        daysTensText.setText(splitDigits(days)[0]);
        daysOnesText.setText(splitDigits(days)[1]);
        hoursTensText.setText(splitDigits(hours)[0]);
        hoursOnesText.setText(splitDigits(hours)[1]);
        minsTensText.setText(splitDigits(minutes)[0]);
        minsOnesText.setText(splitDigits(minutes)[1]);
        secsTensText.setText(splitDigits(seconds)[0]);
        secsOnesText.setText(splitDigits(seconds)[1]);
        msecText.setText(tenths + "");
    }

    private void strikeThrough(TextView tv) {
        if (tv != null) {
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Removing every callback and message cancels any pending tick, so a restart never runs two
     * tick chains at once.
     */
    private void applyVisibility(boolean visible, final boolean keepState) {
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        timerView.setVisibility(visibility);
        handler.removeCallbacksAndMessages(null);
        // Reset so that milliseconds left over from a previous run cannot take tenths from the new
        // one.
        pendingMillis = 0;
        if (visible) {
            // The digits are blanked on show and stay blank until a start method writes the
            // initial values.
            clearTexts();
        }
        if (!keepState) {
            state = STATE_STOPPED;
        }
    }

    public String getTimerId() {
        return timerId;
    }


    /**
     * @param targetTime 目的时间戳(注意这里是时间戳而不是秒，这个很重要！)
     */
    public void startWithTargetTime(final long targetTime, final int interval) {
        // Set before show(), which keeps the state as it is.
        this.state = STATE_RUNNING;

        show();

        this.targetTime = targetTime;
        this.interval = interval;

        Date date = new Date(targetTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Fields come from the time left until the timestamp, so days is the number of whole days
        // remaining and hours runs 0 to 23.
        long remaining = Math.max(0L, targetTime - System.currentTimeMillis());
        // Example: 90,061,000 ms left gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and
        // 90061 % 60 = 1 second.
        days = (int) (remaining / (1000 * 60 * 60 * 24));  // 天值
        hours = (int) (remaining / (1000 * 60 * 60) % 24);  // 小时值
        minutes = (int) (remaining / (1000 * 60) % 60);  // 分钟值
        seconds = (int) (remaining / 1000 % 60);  // 秒值
        // Any remainder below a second is dropped and tenths starts at 9, so 1,500 ms left shows
        // 1.9. A target already in the past gives all zeros and counts down 0.9 s before
        // finishing.
        tenths = 9;  // 十分之一秒从9开始往下减

        setTimeTexts(days, hours, minutes, seconds, tenths);
        handler.sendMessageDelayed(createTickMessage(), this.interval);
    }

    /**
     * @param timeMillis 剩余时间
     */
    public void startWithRemainingTime(final long timeMillis, final int interval) {
        // A duration or interval of zero or less does nothing here: the state does not change, the
        // view is not shown, and any earlier tick chain keeps running.
        if (timeMillis > 0 && interval > 0) {
            this.state = STATE_RUNNING;

            show();

            this.interval = interval;

            days = (int) (timeMillis / (1000 * 60 * 60 * 24));
            // The subtraction matches taking the remainder; for 90,061,000 ms it gives 25 - 24 = 1
            // hour.
            hours = (int) (timeMillis / (1000 * 60 * 60) - days * 24);
            minutes = (int) (timeMillis / (1000 * 60) - days * 24 * 60 - hours * 60);
            seconds = (int) (timeMillis / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
            tenths = 9;

            setTimeTexts(days, hours, minutes, seconds, tenths);
            handler.sendMessageDelayed(createTickMessage(), this.interval);

            LogUtils.i(TAG, " timer, init day: " + days + ", hours: " + hours + ", mins: " + minutes + ", seconds: " + seconds);
        }
    }

    /**
     * Both shorter constructors reach the four-argument one with an empty id and layout 0, which
     * selects the default layout.
     */
    public FlashSaleTimerView(@NonNull Activity context) {
        this(context, TimerStyle.TIMER_NORMAL);
    }

    public interface OnTimerListener {
        void onTimerFinish();
    }

    public FlashSaleTimerView(@NonNull Activity context, TimerStyle style) {
        this(context, style, "", 0);
    }

    public FlashSaleTimerView(@NonNull Activity context, TimerStyle style, String timerId, int layoutId) {
        this.style = style;
        // An empty id is replaced with "undefined-" followed by the current time in milliseconds.
        this.timerId = TextUtils.isEmpty(timerId) ? ("undefined-" + System.currentTimeMillis()) : timerId;
        if (layoutId != 0) {
            // Inflated with no root and not attached, so the view has no parent until attachTo,
            // and its layout params come from there.
            timerView = getInflater(context).inflate(layoutId, null, false);
        } else {
            timerView = getInflater(context).inflate(R.layout.count_down_timer_with_bg, null, false);
        }

        rootView = timerView;

        daysTensText = (TextView) rootView.findViewById(R.id.tv_days_left);
        daysOnesText = (TextView) rootView.findViewById(R.id.tv_days_right);
        hoursTensText = (TextView) rootView.findViewById(R.id.tv_hours_left);
        hoursOnesText = (TextView) rootView.findViewById(R.id.tv_hours_right);
        minsTensText = (TextView) rootView.findViewById(R.id.tv_mins_left);
        minsOnesText = (TextView) rootView.findViewById(R.id.tv_mins_right);
        secsTensText = (TextView) rootView.findViewById(R.id.tv_seconds_left);
        secsOnesText = (TextView) rootView.findViewById(R.id.tv_seconds_right);
        msecText = (TextView) rootView.findViewById(R.id.tv_msec);

        // Created before any callback can be added; add, remove and applyFormatCallbacks all rely
        // on it being non-null.
        formatCallbacks = new ArrayList<>();

        // This style requires all four separator ids in the layout, because their text is set
        // without a null check.
        if (TimerStyle.TIMER_WITH_WORD_SEPARATOR.equals(style)) {
            // 设置为有中文分隔符的样式
            ((TextView) rootView.findViewById(R.id.tv_separator_days_hours)).setText("天");
            ((TextView) rootView.findViewById(R.id.tv_separator_hours_mins)).setText("时");
            ((TextView) rootView.findViewById(R.id.tv_separator_mins_seconds)).setText("分");
            ((TextView) rootView.findViewById(R.id.tv_separator_seconds_msec)).setText("秒");
        }

        state = STATE_CREATED;
    }

    /**
     * 设置颜色
     *
     * @param focusResid
     */
    public void setTextColors(int focusResid, int separatorColor) {
        // Both arguments go straight to setTextColor as color values; msecText is left as it is. A
        // missing separator view throws, and the exception is caught and logged after the digit
        // colors have already been applied.
        if (rootView != null) {
            try {
                daysTensText.setTextColor(focusResid);
                daysOnesText.setTextColor(focusResid);
                hoursTensText.setTextColor(focusResid);
                hoursOnesText.setTextColor(focusResid);
                minsTensText.setTextColor(focusResid);
                minsOnesText.setTextColor(focusResid);
                secsTensText.setTextColor(focusResid);
                secsOnesText.setTextColor(focusResid);

                ((TextView) rootView.findViewById(R.id.tv_separator_days_hours)).setTextColor(separatorColor);
                ((TextView) rootView.findViewById(R.id.tv_separator_hours_mins)).setTextColor(separatorColor);
                ((TextView) rootView.findViewById(R.id.tv_separator_mins_seconds)).setTextColor(separatorColor);
                ((TextView) rootView.findViewById(R.id.tv_separator_seconds_msec)).setTextColor(separatorColor);

            } catch (Exception e) {
                com.oblatia.sdk.core.LogUtils.printException("Exception", e);
            }
        }
    }

    /**
     * The same drawable instance is set on all four unit containers. A missing container throws,
     * and the exception is caught and logged; containers set before it keep the new background.
     */
    public void setBackgrounds(final ShapeDrawable bg) {
        if (rootView != null) {
            try {
                View parent1 = rootView.findViewById(R.id.layout_day);
                View parent2 = rootView.findViewById(R.id.layout_hour);
                View parent3 = rootView.findViewById(R.id.layout_minute);
                View parent4 = rootView.findViewById(R.id.layout_second);

                parent1.setBackground(bg);
                parent2.setBackground(bg);
                parent3.setBackground(bg);
                parent4.setBackground(bg);
            } catch (Exception e) {
                com.oblatia.sdk.core.LogUtils.printException("Exception", e);
            }
        }
    }
}
