/*
 * Shows a countdown as two-digit hours, minutes and seconds and reports when it reaches zero.
 * setDownTime turns a total number of seconds into day, hour, minute and second fields, and
 * setTimes stores them and, when allowed, registers the view with the shared TimerManager. Each
 * onUpdateTime call takes one second off the fields on the calling thread, then posts a message to
 * a main-looper handler. That handler redraws the text views or, once time has run out, calls the
 * listener and unregisters. Text is only redrawn while the view is attached to a window, but ticks
 * while detached still count down.
 */
package com.oblatia.eco_youpin.ui.detail.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.eco_youpin.R;
import com.oblatia.ecobase.utils.TimerManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class YouPinDetailCountDownView extends LinearLayout implements TimerManager.TimerListener {

    /**
     * Set true by startCountDown and false by stop, release or finish; updateCountDown ignores
     * ticks while it is false.
     */
    protected boolean run = false;
    protected long mday; // days
    protected long mhour; // hours
    protected long mmin; // minutes
    protected long msecond; // seconds
    /**
     * Read only by setDownTime, so setTimerType must be called before it to take effect; any other
     * value keeps whole days in mday.
     */
    protected int mTimerType = DISTANCE_NO_DAY;  // DISTANCE_NO_DAY: hours are not split into days
    /**
     * Message codes for timerHandler: the refresh code redraws the digits, and the finish code
     * notifies the listener and releases.
     */
    public static final int REFRESH_TIME_WHAT = 10010;
    public static final int FINISH_WHAT = 10011;
    public static final int DISTANCE_NO_DAY = 1;
    private long[] times; // remaining time: days, hours, minutes, seconds

    private TextView hourView;
    private TextView minView;
    private TextView secondView;
    private TextView mhView1;
    private TextView mhView2;
    private OnCountDownListener listener;

    // whether the view is attached to a window
    private boolean attached;

    public YouPinDetailCountDownView(Context context){
        super(context);
        initView(context);
    }

    public YouPinDetailCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stops counting and unregisters from TimerManager. Only pending refresh messages are removed,
     * so a finish message already queued is still delivered.
     */
    public void release() {
        setRun(false);
        if (null != timerHandler) {
            timerHandler.removeMessages(REFRESH_TIME_WHAT);
        }
        TimerManager.getInstance().removeListener(this);
    }

    // count down one second
    private void tickSecond() {
        // Borrows from larger units only while some larger unit is above zero. When days, hours
        // and minutes are all zero, msecond is left at -1, which updateCountDown treats as
        // finished. Example: 1 day 0:00:00 becomes 0 days 23:59:59, and 0:01:00 becomes 0:00:59.
        msecond = msecond - 1;
        if (msecond < 0) {
            if (mday > 0 || mhour > 0 || mmin > 0) {
                mmin = mmin - 1;
                msecond = 59;
                if (mmin < 0) {
                    if (mday > 0 || mhour > 0) {
                        mmin = 59;
                        mhour = mhour - 1;
                        // In the no-day mode mday is 0, so hours are only decremented and never
                        // wrapped to 23.
                        if (mhour < 0 && mday > 0) {
                            mhour = 23;
                            mday = mday - 1;
                        }
                    }
                }
            }
        }
    }

    private void initView(Context context) {
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.layout_countdown_view,this);
        minView = view.findViewById(R.id.tv_min);
        secondView = view.findViewById(R.id.tv_sec);
        hourView = view.findViewById(R.id.tv_hour);
        mhView1 = view.findViewById(R.id.tv_mh_1);
        mhView2 = view.findViewById(R.id.tv_mh_2);
    }

    /**
     * Colors the two tv_mh text views; a value of 0 is treated as not set and changes nothing.
     */
    public void setMHColor(int textColor) {
        if (textColor != 0) {
            mhView1.setTextColor(textColor);
            mhView2.setTextColor(textColor);
        }
    }
    /**
     * The value goes to TextView.setTextSize, which reads it in sp; zero or negative values leave
     * the size unchanged.
     */
    public void setTextSize(int textSize) {
        if (textSize > 0) {
            hourView.setTextSize(textSize);
            minView.setTextSize(textSize);
            secondView.setTextSize(textSize);
        }
    }
    /**
     * leftPadding is applied to the left and right sides and rightPadding to the top and bottom,
     * both converted from dp to pixels.
     */
    public void setPadding(float leftPadding,float rightPadding) {
        int lp = DeviceUtils.dp2px(QuavolixFramework.getContext(), leftPadding);
        int rp = DeviceUtils.dp2px(QuavolixFramework.getContext(), rightPadding);
        hourView.setPadding(lp,rp,lp,rp);
        minView.setPadding(lp,rp,lp,rp);
        secondView.setPadding(lp,rp,lp,rp);
    }
    public void setTimeTextColor(int textColor) {
        if (textColor != 0) {
            hourView.setTextColor(textColor);
            minView.setTextColor(textColor);
            secondView.setTextColor(textColor);
        }
    }
    /**
     * Takes a drawable resource id; 0 means none was given and is ignored.
     */
    public void setTimeBackGround(int textBackGround) {
        if (textBackGround != 0) {
            hourView.setBackgroundResource(textBackGround);
            minView.setBackgroundResource(textBackGround);
            secondView.setBackgroundResource(textBackGround);
        }
    }

    @Override
    public void onUpdateTime() {
        updateCountDown();
    }

    /**
     * Writes only hours, minutes and seconds, and pads values below 10 with a leading zero. mday
     * is not shown, so when whole days are kept in mday, the displayed hours exclude them.
     */
    private void updateTimeViews() {
        if (this.mhour < 10) {
            hourView.setText("0" + this.mhour);
        } else {
            hourView.setText(String.valueOf(this.mhour));
        }
        if (this.mmin < 10) {
            minView.setText("0" + this.mmin);
        } else {
            minView.setText(String.valueOf(this.mmin));
        }
        if (this.msecond < 10) {
            secondView.setText("0" + this.msecond);
        } else {
            secondView.setText(String.valueOf(this.msecond));
        }
    }

    /**
     * Bound to the main looper, so the text views and the listener are only touched on the main
     * thread, whatever thread calls updateCountDown.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                if (msg.what == REFRESH_TIME_WHAT) {
                    YouPinDetailCountDownView.this.updateTimeViews();
                } else if (msg.what == FINISH_WHAT) {
                    if (null != listener) {
                        listener.onFinish();
                    }
                    release();
                }
            }
        }
    };

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    /**
     * Returns the countdown handler instead of the window's handler, whether or not the view is
     * attached.
     */
    @Override
    public Handler getHandler() {
        return this.timerHandler;
    }

    /**
     * Values are passed in the order: days, hours, minutes, seconds
     *
     */
    public void setTimes(long[] times, boolean canRun) {
        if (times == null || times.length < 4) {
            return;
        }
        // Rejects the input only when all four parts are negative; a mix such as zeros with
        // negatives is accepted.
        if (times[0]<0 && times[1] < 0 && times[2] < 0 && times[3] < 0) {
            return;
        }
        // The caller's array itself is kept, not a copy.
        this.times = times;
        this.mday = times[0];
        this.mhour = times[1];
        this.mmin = times[2];
        this.msecond = times[3];
        LogUtils.i("updateCountDownView","mday->"+mday+"-mhour->"+mhour+"-mmin->"+mmin
                +"-msecond->"+msecond);
        // A view that is already running continues from the new values; with canRun false the
        // values are stored without starting.
        if (!isRun() && canRun) {
            startCountDown();
        }
    }

    public void setDownTime(long totalTimes) {
        setDownTime(totalTimes,true);
    }

    /**
     * Total countdown time
     *
     * @param totalTimes seconds
     */
    public void setDownTime(long totalTimes,boolean canRun) {
        // Example for 90061 s: with DISTANCE_NO_DAY it gives day=0 and 25:01:01, otherwise day=1,
        // hour=1, minute=1, second=1.
        long day, hour, minute, second;
        // In the other mode, 3725 s gives day 0, hour 1, minute 2, second 5. A total of 0 gives
        // all zeros, which setTimes accepts, and the first tick then finishes.
        day = totalTimes / (24 * 60 * 60);
        if (mTimerType == DISTANCE_NO_DAY) {
            hour = totalTimes / (60 * 60);
            minute = (totalTimes / 60) - (hour * 60);
            second = totalTimes - (hour * 60 * 60) - (minute * 60);
            day = 0;
        } else {
            hour = (totalTimes / (60 * 60)) - (day * 24);
            minute = (totalTimes / 60) - (day * 24 * 60) - (hour * 60);
            second = totalTimes - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);
        }
        setTimes(new long[]{day, hour, minute, second},canRun);
    }

    public void startCountDown() {
        // Starts the shared timer before adding this listener and marks the view running last, so
        // a tick that arrives in between is ignored. If either call throws, the stack trace is
        // printed and run stays false.
        try {
            TimerManager.getInstance().start();
            TimerManager.getInstance().addListener(this);
            setRun(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the countdown
     */
    public void stopCountDown() {
        // Unlike finishing, this does not call the listener.
        setRun(false);
        if (null != timerHandler) {
            timerHandler.removeMessages(REFRESH_TIME_WHAT);
        }
        TimerManager.getInstance().removeListener(this);
    }

    /**
     * Updates the time
     */
    public void updateCountDown() {

        if (isRun()) {
            tickSecond();
            // msecond only becomes negative when no larger unit was left to borrow from, so this
            // is the end of the countdown.
            if (this.msecond < 0) {
                this.msecond = 0;
                // send the countdown finished message
                timerHandler.sendEmptyMessage(FINISH_WHAT);
                // Cleared at once so that ticks arriving before the handler runs do not send a
                // second finish message.
                setRun(false);
            } else {
                // While detached, the fields still count down but no redraw is posted.
                if (attached) {
                    timerHandler.sendEmptyMessage(REFRESH_TIME_WHAT);
                }
            }
        }
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void setTimerType(int timerType) {
        mTimerType = timerType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Called on the main thread when the countdown reaches zero, before the view releases its
     * timer.
     */
    public interface OnCountDownListener {
        void onFinish();
    }

}
