/*
 * Countdown text view that redraws its remaining time once per second. setDownTime or setTimes
 * load the day, hour, minute and second fields, set run and post the first message. The handler
 * then calls tickDown, formats the fields with a prefix chosen by mTimerType or a custom prefix,
 * and posts itself again while run stays true. Attaching to a window restarts the loop if run is
 * set; detaching drops pending messages.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class EcoTimeTextView extends AppCompatTextView {

    /** 倒计时类型-距离结束 */
    public static final int DISTANCE_END = 2;
    /** 倒计时类型-距离开始 */
    public static final int DISTANCE_START = 1;
    /** 带价格的-距离结束 */
    public static final int DISTANCE_END_GOODS = 4;
    /** 带价格的-距离开始 */
    public static final int DISTANCE_START_GOODS = 3;
    /**
     * Gates the loop: setTimes posts only when it is false, and the handler acts and reposts only
     * while it is true.
     */
    protected boolean run = false;
    /** 定时器类型 */
    protected int mTimerType;
    private long[] times;//{天，时，分，秒}

    protected long mday;
    protected long mhour;
    protected long mmin;
    protected long msecond;// 天，小时，分钟，秒
    /** 自定义前缀标志 **/
    protected boolean mCustomPrefix;
    /** 自定义前缀文本 **/
    private String customPrefix;
    /**
     * Bound to the looper of the thread that constructs the view. Each message ticks before
     * rendering, so the first text after setTimes already shows one second less than was given.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isRun()) {
                tickDown();
                StringBuffer sb = new StringBuffer();
                // When tickDown has nothing left to borrow from, msecond is -1: the loop stops and
                // shows the ended text, and the one message still posted below finds run false.
                if (msecond < 0) {
                    msecond = 0;
                    setRun(false);
                    setText("活动已结束");
                } else {
                    switch (mTimerType) {
                        case DISTANCE_START:
                            sb.append("距离开始：");
                            break;
                        case DISTANCE_END:
                            sb.append("距离结束：");
                            break;
                        case DISTANCE_START_GOODS:
                            sb.append("距开始：");
                            break;
                        case DISTANCE_END_GOODS:
                            sb.append("距结束：");
                            break;
                        default:
                            break;
                    }

                    // 有自定义前缀时替换默认前缀
                    if (mCustomPrefix && !TextUtils.isEmpty(customPrefix)) {
                        sb.delete(0, sb.length());
                        sb.append(customPrefix);
                    }

                    //dd
                    if (mday > 0 && mTimerType != DISTANCE_START_GOODS && mTimerType != DISTANCE_END_GOODS) {
                        sb.append(mday);
                        sb.append("天");
                    }

                    //hh
                    if (mhour < 10 && mTimerType != DISTANCE_START_GOODS && mTimerType != DISTANCE_END_GOODS) {
                        sb.append("0");
                        sb.append(mhour);
                        sb.append(":");
                    } else {
                        sb.append(mhour);
                        sb.append(":");
                    }

                    //mm
                    if (mmin < 10 && mTimerType != DISTANCE_START_GOODS && mTimerType != DISTANCE_END_GOODS) {
                        sb.append("0");
                        sb.append(mmin);
                        sb.append(":");
                    } else {
                        sb.append(mmin);
                        sb.append(":");
                    }

                    //ss
                    if (msecond < 10 && mTimerType != DISTANCE_START_GOODS && mTimerType != DISTANCE_END_GOODS) {
                        sb.append("0");
                        sb.append(msecond);
                    } else {
                        sb.append(msecond);
                    }
                    EcoTimeTextView.this.setText(sb.toString());
                }
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Subtracts one second and borrows from the larger units: 1d 00:00:00 becomes 0d 23:59:59, and
     * 0d 1:00:00 becomes 0:59:59. At all zeros only msecond drops to -1, which the handler treats
     * as finished.
     */
    private void tickDown() {
        // msecond
        msecond -= 1;
        if (msecond < 0) {
            if (mday <= 0 && mhour <= 0 && mmin <= 0) {
                return;
            }
            // mmin
            mmin -= 1;
            msecond = 59;
            if (mmin < 0) {
                if (mday <= 0 && mhour <= 0) {
                    return;
                }
                // hour
                mmin = 59;
                mhour -= 1;
                if (mhour < 0) {
                    if (mday > 0) {
                        // day
                        mhour = 23;
                        mday -= 1;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public EcoTimeTextView(Context context) {
        super(context);
    }

    public EcoTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides View.getHandler, so callers receive the timer handler.
     */
    @Override
    public Handler getHandler() {
        return timerHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Existing messages are removed first, so a reattach never runs two loops at once.
        if (isRun()) {
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears pending messages but leaves run true, so onAttachedToWindow can resume the
        // countdown.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public boolean isRun() {
        return run;
    }

    /**
     * Stops the loop and clears run; a later setTimes or setDownTime starts it again.
     */
    public void removeCallback() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            setRun(false);
        }
    }

    public void setCustomPrefixFlag(boolean customFlag) {
        mCustomPrefix = customFlag;
    }

    public void setCustomPrefixStr(String customStr) {
        // Null or empty strings are ignored and the previous prefix stays.
        if (!TextUtils.isEmpty(customStr)) {
            this.customPrefix = customStr;
        }
    }

    /**
     * 按剩余秒数设置倒计时
     */
    public void setDownTime(long cd) {
        // mTimerType must be set before this call. For example, 90061 seconds gives {1,1,1,1} for
        // the non-GOODS types and {0,25,1,1} for the GOODS types, where all hours are kept.
        long dd = cd / 60 / 60 / 24;
        long hh = cd / 60 / 60 - dd * 24;
        long mm = cd / 60 - dd * 24 * 60 - hh * 60;
        long ss = cd - dd * 24 * 60 * 60 - hh * 60 * 60 - mm * 60;
        if (mTimerType == DISTANCE_START_GOODS || mTimerType == DISTANCE_END_GOODS) {
            // 小时不按天折算
            hh = cd / 60 / 60;
            mm = cd / 60 - hh * 60;
            ss = cd - hh * 60 * 60 - mm * 60;
            setTimes(new long[]{0, hh, mm, ss});
        } else {
            setTimes(new long[]{dd, hh, mm, ss});
        }

    }

    /**
     * 设置定时器类型
     * @param type
     */
    public void setTimerType(int type) {
        mTimerType = type;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    /**
     * 设置时间
     */
    public void setTimes(long[] times) {
        // Rejects null, arrays with fewer than four entries, and arrays whose four values are all
        // negative. If the timer is already running only the fields change, so no second loop
        // starts.
        if (null == times || times.length < 4 || (times[0] < 0 && times[1] < 0 && times[2] < 0 && times[3] < 0)) {
            return;
        } else {
            this.times = times;
        }

        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
        if (!isRun()) {
            setRun(true);
            timerHandler.sendEmptyMessage(0);
        }
    }
}
