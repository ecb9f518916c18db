/*
 * ImageView that plays the count_down frame animation and, once the summed frame durations have
 * elapsed, hides itself and calls the finish listener. start schedules finishRunnable with that
 * total. Detaching from the window stops the animation and cancels the pending callback.
 */
package com.oblatia.eco.tim.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.eco.tim.R;
import com.oblatia.ecobase.utils.ViewUtil;

@SuppressLint("AppCompatCustomView")
public class CountDownView extends ImageView {
    private AnimationDrawable animation;
    private OnFinishListener finishListener;
    /**
     * Held in a field so removeCallbacks can cancel exactly this pending callback.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtil.setVisible(CountDownView.this, false);
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setScaleType(ScaleType.CENTER_INSIDE);
        this.setImageResource(R.drawable.count_down);
        // The cast relies on count_down being a frame animation drawable.
        animation = (AnimationDrawable) this.getDrawable();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animation.stop();
        removeCallbacks(finishRunnable);
    }

    /**
     * An empty listener makes the view consume taps so they do not reach views beneath it.
     */
    public void setInterceptClick(boolean isIntercept) {
        if (isIntercept) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    /**
     * 开始执行倒计时动画
     *
     * @param listener
     */
    public void start(OnFinishListener listener) {
        finishListener = listener;
        // 获取动画播放的总时长
        int duration = 0;
        // Example: three frames of 1000 ms each give 3000 ms.
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i); // 获取每一帧的时长
        }

        // Clearing the old callback first means a second start resets the timer instead of
        // finishing twice.
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, duration);

        ViewUtil.setVisible(CountDownView.this, true);
        // A running animation is not restarted, though its finish timer is reset.
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
