/*
 * Hour-minute-second countdown view driven by the shared TimerManager: startCountDown registers it
 * as a listener, and each onUpdateTime tick calls updateCountDown, which takes one second off the
 * mday, mhour, mmin and msecond fields, borrowing from larger units. The tick only changes fields
 * and posts messages; a main-looper Handler does the view work, redrawing on REFRESH_TIME_WHAT
 * and, on FINISH_WHAT, calling the OnCountDownListener and release(). setDownTime splits a second
 * count into the four fields according to mTimerType and passes them to setTimes, which can start
 * the count. Days are never drawn.
 */
package com.oblatia.ecobase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.TimerManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class CountDownView extends LinearLayout implements TimerManager.TimerListener {

    /**
     * With this type setDownTime folds whole days into the hour count; any other value keeps them
     * in mday.
     */
    public static final int DISTANCE_NO_DAY = 1;// 1表示没有天数

    public static final int REFRESH_TIME_WHAT = 10010;    // 刷新计时
    public static final int FINISH_WHAT = 10011;    // 结束计时

    protected long mday;
    protected long mhour;
    protected long mmin;
    protected long msecond;
    protected boolean run = false;
    protected int mTimerType = DISTANCE_NO_DAY;

    private long[] times;
    /**
     * Tracks window attachment; updateCountDown only posts redraws while it is true.
     */
    private boolean attached;
    private OnCountDownListener onCountDownListener;

    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSec;
    private TextView tvMh1;
    private TextView tvMh2;

    /**
     * Runs on the main thread, so both view updates and the finish callback happen there whatever
     * thread posts the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == REFRESH_TIME_WHAT) {
                    refreshTimeText();
                } else if (msg.what == FINISH_WHAT) {
                    if (onCountDownListener != null) {
                        onCountDownListener.onFinish();
                    }
                    release();
                }
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        initViews(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout from getLayoutId() is inflated into this view and has to contain the tv_hour,
        // tv_min, tv_sec, tv_mh_1 and tv_mh_2 views read below.
        View v = ViewUtil.chooseInflater(context).inflate(getLayoutId(), this);
        tvMin = v.findViewById(R.id.tv_min);
        tvSec = v.findViewById(R.id.tv_sec);
        tvHour = v.findViewById(R.id.tv_hour);
        tvMh1 = v.findViewById(R.id.tv_mh_1);
        tvMh2 = v.findViewById(R.id.tv_mh_2);
    }

    protected int getLayoutId() {
        return R.layout.layout_countdown_view;
    }

    /**
     * Stops counting, drops pending redraws and unregisters from TimerManager; a FINISH_WHAT
     * already queued is left in place.
     */
    public void release() {
        setRun(false);
        if (handler != null) {
            handler.removeMessages(REFRESH_TIME_WHAT);
        }
        TimerManager.getInstance().removeListener(this);
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    //设置时分秒间隔的颜色
    public void setMHColor(int mhColor) {
        if (mhColor != 0) {
            tvMh1.setTextColor(mhColor);
            tvMh2.setTextColor(mhColor);
        }
    }

    public void setTimes(final long times[], boolean start) {
        // Rejects null, arrays shorter than four and arrays whose four values are all negative;
        // {0, 0, -1, 5} is still accepted.
        if (times == null || times.length < 4 || (times[0] < 0 && times[1] < 0 && times[2] < 0 && times[3] < 0)) {
            return;
        }
        this.times = times;
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
        LogUtils.i("updateCountDownView", "mday->" + mday + "-mhour->" + mhour + "-mmin->" + mmin + "-msecond->" + msecond);
        // While already running, the new values just replace the count and the next tick carries
        // on from them; nothing is redrawn until that tick.
        if (!isRun()) {
            if (start) {
                startCountDown();
            }
        }
    }

    /**
     * 设置倒计时的边距
     */
    public void setPadding(float x, float y) {
        // The dp values are converted with the framework context; x goes to left and right and y
        // to top and bottom of the three digit views only, not the separators.
        Context context = QuavolixFramework.getContext();
        int itemxPaddingPx = DeviceUtils.dpToPx(context, x);
        int itemyPaddingPx = DeviceUtils.dpToPx(context, y);
        tvHour.setPadding(itemxPaddingPx, itemyPaddingPx, itemxPaddingPx, itemyPaddingPx);
        tvMin.setPadding(itemxPaddingPx, itemyPaddingPx, itemxPaddingPx, itemyPaddingPx);
        tvSec.setPadding(itemxPaddingPx, itemyPaddingPx, itemxPaddingPx, itemyPaddingPx);
    }

    public void setTextSize(int textsize) {
        if (textsize > 0) {
            tvHour.setTextSize(textsize);
            tvMin.setTextSize(textsize);
            tvSec.setTextSize(textsize);
        }
    }

    public void setTimeBackGround(int res) {
        if (res != 0) {
            tvHour.setBackgroundResource(res);
            tvMin.setBackgroundResource(res);
            tvSec.setBackgroundResource(res);
        }
    }

    public void setTimeTextColor(int col) {
        // A colour of 0, fully transparent, is ignored, as is a background resource id of 0 in
        // setTimeBackGround.
        if (col != 0) {
            tvHour.setTextColor(col);
            tvMin.setTextColor(col);
            tvSec.setTextColor(col);
        }
    }

    /**
     * Pads values under 10 with a leading zero, so 5 shows as 05 while 125 hours shows as 125.
     */
    private void refreshTimeText() {
        if (mhour < 10) {
            tvHour.setText("0" + mhour);
        } else {
            tvHour.setText(String.valueOf(mhour));
        }
        if (mmin < 10) {
            tvMin.setText("0" + mmin);
        } else {
            tvMin.setText(String.valueOf(mmin));
        }
        if (msecond < 10) {
            tvSec.setText("0" + msecond);
        } else {
            tvSec.setText(String.valueOf(msecond));
        }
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


    @Override
    public void onUpdateTime() {
        updateCountDown();
    }

    /**
     * Returns this view's own main-looper Handler, which exists even before the view is attached.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setRun(boolean is) {
        this.run = is;
    }

    public boolean isRun() {
        return run;
    }

    /**
     * 设置开始时间
     *
     * @param second    秒
     */
    public void setDownTime(long second) {
        setDownTime(second, true);
    }

    /**
     * 设置开始时间
     *
     * @param second    秒
     * @param autoStart 是否自动开始
     */
    public void setDownTime(long second, boolean autoStart) {
        // Whole days are worked out first for the branch that keeps them; the no-day branch resets
        // them to 0.
        long mDay = second / 3600 / 24;
        long mHour;
        long mMin;
        long mSecond;
        // Example with 90061 seconds: DISTANCE_NO_DAY gives 25:01:01 with mDay 0; any other type
        // gives 01:01:01, with the day (mDay 1) kept only in mday.
        if (mTimerType == DISTANCE_NO_DAY) {
            mHour = (second / 60 / 60);
            mMin = (second / 60 - mHour * 60);
            mSecond = (second - mHour * 60 * 60 - mMin * 60);
            mDay = 0;
        } else {
            mHour = (second / 60 / 60 - mDay * 24);
            mMin = (second / 60 - mDay * 24 * 60 - mHour * 60);
            mSecond = (second - mDay * 24 * 60 * 60 - mHour * 60 * 60 - mMin * 60);
        }
        setTimes(new long[]{mDay, mHour, mMin, mSecond}, autoStart);
    }

    public void setTimerType(int type) {
        mTimerType = type;
    }

    /**
     * 开始计时
     */
    public void startCountDown() {
        // If TimerManager throws, the exception is only logged and run stays false, so a later
        // setTimes call with start true tries again.
        try {
            TimerManager.getInstance().start();
            TimerManager.getInstance().addListener(this);
            setRun(true);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    public void stopCountDown() {
        setRun(false);
        if (handler != null) {
            handler.removeMessages(REFRESH_TIME_WHAT);
        }
        TimerManager.getInstance().removeListener(this);
    }

    /**
     * Called on each TimerManager tick while registered; does nothing unless run is set.
     */
    public void updateCountDown() {
        if (isRun()) {
            // Borrowing example: 0 days 01:00:00 becomes 00:59:59, and 1 day 00:00:00 becomes 0
            // days 23:59:59.
            msecond -= 1;
            if (msecond < 0) {
                if ((mday > 0 || mhour > 0 || mmin > 0)) {
                    mmin -= 1;
                    msecond = 59;
                    if (mmin < 0) {
                        if ((mday > 0 || mhour > 0)) {
                            mmin = 59;
                            mhour -= 1;
                            if (mhour < 0 && mday > 0) {
                                mhour = 23;
                                mday -= 1;
                            }
                        }
                    }
                }
            }
            // Seconds stay negative only when day, hour and minute were all 0, so 00:00:00 is
            // shown for one tick and the next one finishes: seconds go back to 0, FINISH_WHAT is
            // posted even when detached, and counting stops.
            if (msecond < 0) {
                msecond = 0;
                handler.sendEmptyMessage(FINISH_WHAT);
                setRun(false);
            } else if (attached) {
                handler.sendEmptyMessage(REFRESH_TIME_WHAT);
            }
        }
    }

    public interface OnCountDownListener {
        void onFinish();
    }
}
