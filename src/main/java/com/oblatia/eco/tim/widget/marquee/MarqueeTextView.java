/*
 * A single-line TextView set up for the platform's built-in marquee, with an effectively endless
 * repeat limit. Each time it becomes visible, it schedules a synthetic tap at (20,20) on itself
 * one second later. setOnMarqueeListener uses reflection to replace the restart frame callback
 * inside TextView's private marquee object with restartCallback. That callback reads the marquee's
 * private status and repeat limit, reports loop, start or stop to the listener, and on a loop
 * restarts the marquee with the limit reduced by one. Any reflection exception, such as a missing
 * private field, is logged and otherwise ignored.
 */
package com.oblatia.eco.tim.widget.marquee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {
    private String tag = MarqueeTextView.class.getSimpleName();

    private OnMarqueeListener listener;

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initMarquee();

    }

    private void initMarquee() {
        setSingleLine();
        // TextView's marquee only scrolls while the view is selected or focused, hence
        // setSelected(true) and the focus flags.
        setSelected(true);
        setFocusable(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Integer.MAX_VALUE makes the marquee effectively endless; restartCallback lowers it by
        // one on each loop.
        setMarqueeRepeatLimit(Integer.MAX_VALUE);

        setFocusableInTouchMode(true);
        setHorizontallyScrolling(true);
        setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Waits one second, restores focusability, then taps the view to keep the marquee going.
     */
    public void handleMarquee() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusable(true);
                simulateTouch(MarqueeTextView.this, 20, 20);
            }
        }, 1000);
    }

    //模拟一次点击（按下和抬起）事件
    private void simulateTouch(View view, float dx, float dy) {
        if (view == null) return;
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, dx, dy, 0);
        view.onTouchEvent(downEvent);
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime + 90, MotionEvent.ACTION_UP, dx, dy, 0);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Compared against the byte read from the marquee's private mStatus field.
     */
    private static final byte STATUS_STOPPED = 0x0;
    private static final byte STATUS_STOPPING = 0x1;
    private static final byte STATUS_RUNNING = 0x2;

    private Choreographer.FrameCallback restartCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            try {
                // Reads TextView's private mMarquee field through the superclass of the runtime
                // class.
                Field mMarqueeField = MarqueeTextView.this.getClass().getSuperclass().getDeclaredField("mMarquee");
                if (mMarqueeField != null) {
                    mMarqueeField.setAccessible(true);
                    Object mMarquee = mMarqueeField.get(MarqueeTextView.this);
                    if (mMarquee != null) {
                        Class<?> mMarqueeClass = mMarquee.getClass();
                        Field mStatusField = mMarqueeClass.getDeclaredField("mStatus");
                        if (mStatusField != null) {
                            mStatusField.setAccessible(true);
                            // The field value comes back boxed, and the cast unboxes it to a byte.
                            byte status = (byte) mStatusField.get(mMarquee);
                            switch (status) {
                                case STATUS_RUNNING:
                                    Field mRepeatLimitField = mMarqueeClass.getDeclaredField("mRepeatLimit");
                                    mRepeatLimitField.setAccessible(true);
                                    int mRepeatLimit = (int) mRepeatLimitField.get(mMarquee);
                                    // A negative limit stays as is, meaning endless; e.g. limit 5
                                    // → the listener gets 4 and the marquee restarts with 4.
                                    if (mRepeatLimit >= 0) {
                                        mRepeatLimit = mRepeatLimit - 1;
                                    }
                                    if (listener != null) {
                                        listener.onMarqueeLooped(mRepeatLimit);
                                    }
                                    Method mstartMethod = mMarqueeClass.getDeclaredMethod("start", Integer.TYPE);
                                    mstartMethod.setAccessible(true);

                                    // With this callback installed, every loop restarts here with
                                    // the reduced limit.
                                    mstartMethod.invoke(mMarquee, mRepeatLimit);
                                    break;
                                case STATUS_STOPPING:
                                    // This is the TextView's configured limit, not the marquee's
                                    // remaining count.
                                    int times = getMarqueeRepeatLimit();
                                    //获取循环次数参数，通知监听器
                                    if (listener != null) {
                                        listener.onMarqueeStarted(times);
                                    }
                                    break;
                                case STATUS_STOPPED:
                                    if (listener != null) {
                                        // A stop is always reported with 0.
                                        listener.onMarqueeStopped(0);
                                    }
                                    break;
                                default:
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }

        }
    };

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.listener = listener;
        try {
            Field mMarqueeField = TextView.class.getDeclaredField("mMarquee");
            if (mMarqueeField != null) {
                mMarqueeField.setAccessible(true);
                Object mMarquee = mMarqueeField.get(this);
                // If no marquee object exists yet, the callback is not installed and the listener
                // gets no events.
                if (mMarquee != null) {
                    Class<?> mMarqueeClass = mMarquee.getClass();
                    Field mStatusField = mMarqueeClass.getDeclaredField("mStatus");
                    if (mStatusField != null) {
                        mStatusField.setAccessible(true);
                    }

                    Field mRestartCallbackField = mMarqueeClass.getDeclaredField("mRestartCallback");
                    if (mRestartCallbackField != null) {
                        mRestartCallbackField.setAccessible(true);
                        // Swaps the marquee's own restart callback for restartCallback on this
                        // view.
                        mRestartCallbackField.set(mMarquee, this.restartCallback);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Every switch to VISIBLE schedules another delayed tap.
        if (visibility == VISIBLE) {
            handleMarquee();
        }

    }
}
