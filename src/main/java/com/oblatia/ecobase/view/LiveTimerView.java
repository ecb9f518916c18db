/*
 * Counts down days, hours, minutes, seconds and tenths of a second in an inflated layout,
 * splitting each unit into a tens digit and a units digit shown in separate TextViews. A start
 * call (startCountDown from a target timestamp, or startWithDuration from a length) loads the unit
 * fields, paints them and posts a delayed tick to timerHandler. Each tick takes off the tenths its
 * interval covers, borrowing through the larger units, then repaints and posts itself again. When
 * every unit reaches zero it calls the listener's onFinish and hides the view. attachTo and
 * removeFromParent move the inflated root in and out of a host ViewGroup, and state records the
 * last of these lifecycle steps.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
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
 * 功能：直播倒计时样式
 */
public class LiveTimerView {
    private static final String TAG = FlashSaleTimerView.class.getSimpleName();
    /**
     * One tenth in milliseconds. Each tick takes off as many tenths as its interval covers.
     */
    private static final int DEFAULT_INTERVAL = 100;
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The only message code timerHandler acts on; every tick is posted with it.
     */
    private static final int MSG_TICK = 8;
    /**
     * Lifecycle values for state: INIT after construction, RUNNING after a start call, ATTACHED
     * after attachTo, STOPPED after stopTimer or the final tick, DETACHED after removeFromParent;
     * each step overwrites the previous value.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_ATTACHED = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_DETACHED = 4;


    /**
     * Tells a format callback which unit a value belongs to; in the word style formatValue appends
     * a different unit word for each.
     */
    public enum TimerCor{
        HOUR,
        MINUTES,
        SECONDS,
    }

    /**
     * 样式类型
     */
    public enum TimerStyle {
        TIMER_WITH_WORD,      //文字Style，如：3小时30分46秒
        TIMER_NORMAL,         //正常Style，如：03:30:46
        TIMER_FORMAT_LISTENER,//回调Style，通过回调改变数据样式
        TIMER_WITH_WORD_SEPARATOR,//分隔符号Style，分隔符号改为天、时、分、秒
    }

    /**
     * 倒计时状态回调
     */
    public interface OnTimerStatusChangeListener{
        void onChanged(String timerId);
        /**
         * Called from timerHandler on the first tick that finds no time left, just before the view
         * is hidden and the state becomes STOPPED.
         */
        void onFinish();
    }

    /**
     * Receives a value already turned into a plain decimal string, plus its unit; returning null
     * or an empty string passes the value on to the next registered callback, while any other
     * string is used as it is.
     */
    public interface TimerValueFormatCallback{
        String format(@NonNull final String src, TimerCor cor);
    }

    /**
     * Remaining time, held as separate units. For a positive delay, a start call leaves hours at
     * 0-23, minutes and seconds at 0-59 and tenths at 9, and ticks keep them in those ranges by
     * borrowing, while days has no upper bound.
     */
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int tenths;
    /**
     * Milliseconds of elapsed interval not yet turned into whole tenths. It is carried between
     * ticks so intervals that are not multiples of 100 still count correctly, and cancelTimer
     * clears it.
     */
    private int pendingMillis;
    /**
     * Delay between ticks in ms, replaced by each start call.
     */
    private int interval = DEFAULT_INTERVAL;

    private View rootView;
    private View contentView;
    private TextView daysLeftView;
    private TextView daysRightView;
    private TextView hoursLeftView;
    private TextView hoursRightView;
    private TextView minsLeftView;
    private TextView minsRightView;
    private TextView secondsLeftView;
    private TextView secondsRightView;
    private TextView msecView;
    private long targetTime;
    private String timerId;
    private TimerStyle style;
    /**
     * Tried in the order they were added; a plain list, so the same callback can appear more than
     * once.
     */
    private List<TimerValueFormatCallback> formatCallbacks;
    private OnTimerStatusChangeListener listener;
    private int state;

    public LiveTimerView(@NonNull Activity parent){
        this(parent, TimerStyle.TIMER_NORMAL);
    }

    public LiveTimerView(@NonNull Activity parent, TimerStyle style){
        this(parent, style, "", 0);
    }

    public LiveTimerView(@NonNull Activity parent, TimerStyle style, String id, int sourceId){
        this.style = style;
        // A null or empty id gets one generated from the current time, so each timer still has an
        // id to report.
        this.timerId = TextUtils.isEmpty(id) ? "undefined-" + System.currentTimeMillis() : id;
        // sourceId 0 selects the built-in layout; any other layout must contain the same view ids,
        // because the lookups below and every later use of them skip null checks.
        if(sourceId != 0){
            LayoutInflater inflater = getInflater(parent);
            // Inflated with no parent, so the root carries no layout params until attachTo
            // supplies them.
            this.rootView = inflater.inflate(sourceId, null, false);
        }else{
            this.rootView = getInflater(parent).inflate(R.layout.count_down_timer_with_bg, null, false);
        }

        contentView = this.rootView;

        daysLeftView = contentView.findViewById(R.id.tv_days_left);
        daysRightView = contentView.findViewById(R.id.tv_days_right);
        hoursLeftView = contentView.findViewById(R.id.tv_hours_left);
        hoursRightView = contentView.findViewById(R.id.tv_hours_right);
        minsLeftView = contentView.findViewById(R.id.tv_mins_left);
        minsRightView = contentView.findViewById(R.id.tv_mins_right);
        secondsLeftView = contentView.findViewById(R.id.tv_seconds_left);
        secondsRightView = contentView.findViewById(R.id.tv_seconds_right);
        msecView = contentView.findViewById(R.id.tv_msec);
        formatCallbacks = new ArrayList<>();
        //初始化分割符
        if(TimerStyle.TIMER_WITH_WORD_SEPARATOR.equals(style)){
            ((TextView)contentView.findViewById(R.id.tv_separator_days_hours)).setText("天");
            ((TextView)contentView.findViewById(R.id.tv_separator_hours_mins)).setText("时");
            ((TextView)contentView.findViewById(R.id.tv_separator_mins_seconds)).setText("分");
            ((TextView)contentView.findViewById(R.id.tv_separator_seconds_msec)).setText("秒");
        }
        state = STATE_INIT;
    }

    public int getState() {
        return state;
    }

    public String getTimerId() {
        return timerId;
    }

    public TimerStyle getStyle() {
        return style;
    }

    @NotNull
    private LayoutInflater getInflater(@NonNull Context parent) {
        return ViewUtil.chooseInflater(parent);
    }

    /**
     * 将两位数拆分为十位和个位，如 15 拆分为 1、5
     * @param secondOrMinutes  需要拆分的时间值
     * @return array，第一个为十位，第二个为个位
     */
    private String[] splitDigits(int secondOrMinutes){
        // Integer division: 15 gives 1 and 5, while a value of 100 or more, such as 123 days, puts
        // 12 in the left part.
        int left = secondOrMinutes / 10;
        int right = secondOrMinutes % 10;
        return new String[]{"" + left, "" + right};
    }

    private boolean hasRemaining(){
        // True while any unit is above zero; the tick loop checks it before each tenth, so the
        // count stops at all zeros instead of borrowing past them.
        return tenths >= 1 || seconds >= 1 || minutes >= 1 || hours >= 1 || days >= 1;
    }

    private Message obtainTickMessage(){
        Message msg = Message.obtain();
        msg.what = MSG_TICK;
        return msg;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object and
     * throws if that thread has none, so ticks and TextView updates all run on that thread.
     */
    private Handler timerHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch ( msg.what  )  {
                case MSG_TICK : {
                    //还有剩余时间
                    if(hasRemaining()){
                        pendingMillis += interval;
                        // Turns whole 100 ms chunks into tenths. With interval 250, the first tick
                        // has 250 pending, takes two tenths and keeps 50; the next reaches 300,
                        // takes three and keeps 0. With interval 50, a tenth is taken on every
                        // second tick.
                        while (pendingMillis >= DEFAULT_INTERVAL && hasRemaining()) {
                        pendingMillis -= DEFAULT_INTERVAL;
                        //十分之一秒倒计时逻辑
                        tenths -= 1;
                        // Borrow chain: tenths wraps to 9, seconds and minutes to 59 and hours to
                        // 23, and each wrap takes one from the next larger unit; for example 0d 1h
                        // 0m 0s 0t becomes 0d 0h 59m 59s 9t.
                        if(tenths < 0){
                            tenths = 9;
                            seconds -= 1;

                            //分钟的借位
                            if(seconds < 0){
                                seconds = 59;
                                minutes -= 1;

                                //小时的借位
                                if(minutes < 0){
                                    minutes = 59;
                                    hours -= 1;

                                    // 天的借位
                                    if(hours < 0){
                                        hours = 23;
                                        days-=1;
                                    }
                                }
                            }
                        }
                        }

                        // Repaints once per tick, even when several tenths were taken.
                        updateTexts(days, hours, minutes, seconds, tenths);
                        //延时 interval 毫秒后，更新数据
                        sendMessageDelayed(obtainTickMessage(), interval);
                    }else{
                        // Reached one interval after the tick that brought every unit to zero,
                        // because that tick still posted another.
                        if(listener != null){
                            listener.onFinish();
                        }

                        // Hides the root, drops pending messages and marks STOPPED; the last
                        // painted zeros stay in the views, because clearText runs only when the
                        // view is kept visible.
                        stopTimer(false);
                    }
                }
                default : {
                    ;
                }
            }
        }
    };

    /**
     * 添加回调
     * @param callback  格式化回调
     */
    public void addFormatCallback(@NonNull final TimerValueFormatCallback callback){
        // Adding the same callback twice keeps two entries; remove takes out one entry per call.
        formatCallbacks.add(callback);
    }

    /**
     * 删除回调
     * @param callback  格式化回调
     */
    public void removeFormatCallback(@NonNull final TimerValueFormatCallback callback){
        formatCallbacks.remove(callback);
    }

    /**
     * 设置窗体可视状态
     * @param pVisible 显示状态
     * @param keepState   是否保持timer状态
     */
    private void cancelTimer(boolean pVisible, boolean keepState){
        // Used two ways: resetTimer keeps the view shown, blanks the digits and keeps the state a
        // start call just set, while stopTimer drops to STOPPED and, when hiding, leaves the last
        // digits in place.
        ViewUtil.setVisible(rootView, pVisible);
        if (timerHandler != null) {
            // Removes every pending message, not only ticks, so no tick runs after this returns.
            timerHandler.removeCallbacksAndMessages(null);
        }
        // Drops any leftover fraction of a tenth, so a restart begins counting from zero pending
        // time.
        pendingMillis = 0;

        if(pVisible){
            clearText();
        }

        if(!keepState) {
            state = STATE_STOPPED;
        }
    }

    private void clearText(){
        daysLeftView.setText("");
        daysRightView.setText("");
        hoursLeftView.setText("");
        hoursRightView.setText("");
        minsLeftView.setText("");
        minsRightView.setText("");
        secondsLeftView.setText("");
        secondsRightView.setText("");
        msecView.setText("");
    }

    /**
     * 更新UI
     *
     * @param days         天数
     * @param hours        小时
     * @param minutes      分钟
     * @param seconds      秒
     * @param tenthSeconds 百毫秒
     */
    private void updateTexts(int days,int hours,int minutes,int seconds,int tenthSeconds) {

        // Days uses two views like the other units, while msecView gets the single tenths digit.
        daysLeftView.setText(splitDigits(days)[0]);
        daysRightView.setText(splitDigits(days)[1]);
        hoursLeftView.setText(splitDigits(hours)[0]);
        hoursRightView.setText(splitDigits(hours)[1]);
        minsLeftView.setText(splitDigits(minutes)[0]);
        minsRightView.setText(splitDigits(minutes)[1]);
        secondsLeftView.setText(splitDigits(seconds)[0]);
        secondsRightView.setText(splitDigits(seconds)[1]);
        msecView.setText("" + tenthSeconds);

    }

    public void setOnTimerStatusChangeListener(OnTimerStatusChangeListener l){
        listener = l;
    }

    /**
     * 设置数字及中间冒号等字符的颜色
     * @param pTextColor  数字的颜色
     * @param granColor   中间冒号等字符的颜色
     */
    public void setTextColors(int pTextColor, int granColor) {
        // Digits get pTextColor and the four separators get granColor. If the layout lacks a
        // separator id, findViewById returns null and the resulting exception is logged, leaving
        // the colors set up to that point in place.
        if (contentView != null) {
            try {
                daysLeftView.setTextColor(pTextColor);
                daysRightView.setTextColor(pTextColor);
                hoursLeftView.setTextColor(pTextColor);
                hoursRightView.setTextColor(pTextColor);
                minsLeftView.setTextColor(pTextColor);
                minsRightView.setTextColor(pTextColor);
                secondsLeftView.setTextColor(pTextColor);
                secondsRightView.setTextColor(pTextColor);
                TextView colon11 = (TextView) contentView.findViewById(R.id.tv_separator_days_hours);
                colon11.setTextColor(granColor);
                TextView colon22 = (TextView) contentView.findViewById(R.id.tv_separator_hours_mins);
                colon22.setTextColor(granColor);
                TextView colon33 = (TextView) contentView.findViewById(R.id.tv_separator_mins_seconds);
                colon33.setTextColor(granColor);
                TextView colon44 = (TextView) contentView.findViewById(R.id.tv_separator_seconds_msec);
                colon44.setTextColor(granColor);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    public void setSectionBackground(ShapeDrawable drawable){
        // View.setBackground exists from API 16, hence the version check; on older devices nothing
        // changes.
        if(contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            try {
                View dayView = contentView.findViewById(R.id.layout_day);
                View hourView = contentView.findViewById(R.id.layout_hour);
                View minuteView = contentView.findViewById(R.id.layout_minute);
                View secondView = contentView.findViewById(R.id.layout_second);
                dayView.setBackground(drawable);
                hourView.setBackground(drawable);
                minuteView.setBackground(drawable);
                secondView.setBackground(drawable);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    /**
     * 通过目标时间戳设定倒计时(精确到秒)
     * @param targetTime  目标的 时间戳, ms
     * @param interval    刷新间隔, ms
     */
    public void startCountDown(long targetTime, int interval) {
        // The state is set first because resetTimer keeps it; resetTimer also clears pending ticks
        // and blanks the digits before the new values are painted.
        state = STATE_RUNNING;
        resetTimer();
        this.targetTime = targetTime;
        this.interval = interval;

        // A target 90,061,000 ms ahead gives days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1 and
        // seconds 90061 % 60 = 1; milliseconds below a whole second are dropped.
        long delay = targetTime - System.currentTimeMillis();
        days = (int) (delay / (24L * 60 * 60 * 1000));
        hours = (int) (delay / (60L * 60 * 1000) % 24);
        minutes = (int) (delay / (60L * 1000) % 60);
        seconds = (int) (delay / 1000 % 60);
        // Tenths start at 9 whatever the delay's sub-second part is, so the first second shows .9
        // down to .0 before seconds changes.
        tenths = 9;
        updateTexts(days, hours, minutes, seconds, tenths);
        timerHandler.sendMessageDelayed(obtainTickMessage(), this.interval);
    }

    private void resetTimer(){
        cancelTimer(true, true);
    }

    /**
     * 按剩余时长倒计时
     * @param delay       剩余时长， ms
     * @param interval    刷新间隔, ms
     */
    public void startWithDuration(long delay, int interval){
        // A zero or negative delay or interval does nothing: the state stays as it was, there is
        // no reset, and any running tick continues.
        if(delay > 0 && interval > 0){
            state = STATE_RUNNING;
            resetTimer();
            this.interval = interval;
            // The subtraction form gives the same result as the modulo form: 3,725,000 ms gives 0
            // days, 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 - 120 = 5 seconds.
            int leftDays = (int) (delay / (long)(24 * 60 * 60 * 1000));
            int leftHours = (int) (delay / (long)(60 * 60 * 1000) - leftDays * 24);
            int leftMinutes = (int) (delay / (long)(60 * 1000) - leftDays * 24 * 60 - leftHours * 60);
            int leftSeconds = (int) (delay / 1000 - leftDays * 24 * 60 * 60 - leftHours * 60 * 60 - leftMinutes * 60);
            int tenths = 9;
            this.days = leftDays;
            this.hours = leftHours;
            this.minutes = leftMinutes;
            this.seconds = leftSeconds;
            this.tenths = tenths;

            updateTexts(leftDays, leftHours, leftMinutes, leftSeconds, tenths);
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler.sendMessageDelayed(obtainTickMessage(), this.interval);
            }
            LogUtils.i(TAG, " timer, init day: " + leftDays + ", hours: " + leftHours + ", mins: " + leftMinutes + ", seconds: " + leftSeconds);
        }
    }

    public boolean isRunning(){
        return state == STATE_RUNNING;
    }

    /**
     * 利用当前view实例，通过父级view，追加显示到其内部
     * @param parent  父级
     * @param pParamns  view追加到父级之后的 LayoutParams
     * @return true: 添加成功， false:添加到parent上失败
     */
    public boolean attachTo(@NonNull View parent, @NonNull ViewGroup.LayoutParams pParamns){
        // A view may have only one parent, and addView throws if it already has one, so the root
        // is first removed from any previous host.
        ViewParent myParent = rootView.getParent();
        boolean success = false;
        if(myParent != null && myParent instanceof ViewGroup){
            ViewGroup.class.cast(myParent).removeView(rootView);
            LogUtils.logMessage(TAG, "attachViewToParent, view root has attached to someone parent, now need to remove it");
        }

        // If parent is not a ViewGroup, nothing is added and false is returned, although the root
        // has already been taken off its old host above.
        if(parent instanceof ViewGroup){
            ViewGroup.class.cast(parent).addView(
                    rootView,
                    pParamns
            );

            state = STATE_ATTACHED;
            success = true;
        }

        return success;
    }

    public void stopTimer(boolean pVisible){
        // pVisible true keeps the view shown with blank digits; false hides it and leaves the last
        // digits.
        cancelTimer(pVisible, false);
    }

    public boolean removeFromParent(){
        // Returns false when the root has no ViewGroup parent. Pending ticks are not cancelled
        // here, so stopTimer is needed to end the countdown.
        if(rootView != null){
            ViewParent parent = rootView.getParent();
            if(parent != null && (parent instanceof ViewGroup)){
                ViewGroup.class.cast(parent).removeView(rootView);
                state = STATE_DETACHED;
                return true;
            }
        }

        return false;
    }

    /**
     * Turns one unit into display text according to the style. TIMER_NORMAL pads to two digits (7
     * becomes "07"). TIMER_WITH_WORD leaves hours unpadded and appends the unit word, and returns
     * "" for a null cor. TIMER_FORMAT_LISTENER hands the plain number to the callbacks, and any
     * other style gives "".
     */
    private String formatValue(int srcValue, TimerCor cor){
        String targetValue = "";
        String formatValue = "";
        if (this.style == TimerStyle.TIMER_NORMAL) {
            if (srcValue < 10) {
                formatValue = "0" + srcValue;
            } else {
                formatValue = Integer.toString(srcValue);
            }
        }else if(this.style == TimerStyle.TIMER_WITH_WORD){
            if(cor == TimerCor.HOUR){
                formatValue = Integer.toString(srcValue);
            }else if (srcValue < 10) {
                formatValue = "0" + srcValue;
            } else {
                formatValue = Integer.toString(srcValue);
            }
            if(cor == TimerCor.HOUR){
                formatValue += "小时";
            }else if(cor == TimerCor.MINUTES){
                formatValue += "分";
            }else if(cor == TimerCor.SECONDS) {
                formatValue += "秒";
            }else{
                return targetValue;
            }
        } else if (this.style == TimerStyle.TIMER_FORMAT_LISTENER) {
            targetValue = srcValue + "";
            formatValue = applyFormatCallbacks(targetValue, cor);
            if(formatValue.equals(targetValue)){
                return targetValue;
            }
        } else {
            return targetValue;
        }

        return formatValue;
    }

    private String applyFormatCallbacks(@NonNull final String pOrigin,final  TimerCor cor){
        // Only the first callback that returns a non-empty string takes effect, and later ones are
        // not called; if none does, the original string comes back unchanged.
        String target = pOrigin;
        for(TimerValueFormatCallback callback : formatCallbacks){
            String tmpTarget = callback.format(target, cor);
            if(!TextUtils.isEmpty(tmpTarget)){
                target = tmpTarget;
                break;
            }
        }

        return target;
    }

    private void strikeThrough(TextView textView) {
        if(textView != null){
            // Paint.setFlags replaces the whole flag set, so afterwards the paint has only the
            // strike-through flag.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
