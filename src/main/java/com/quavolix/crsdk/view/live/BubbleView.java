/*
 * Draws short-lived coloured circles that rise and fade over the view. startAnimation creates one
 * Bubble, adds it to a list and drives its progress from 0 to 1 with a ValueAnimator. Each update
 * redraws, and onDraw paints every listed bubble at its current height and alpha. A finished
 * bubble leaves the list on its last update, and detaching clears the list. The visibility and
 * detach hooks only forward to the callback.
 */
package com.quavolix.crsdk.view.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The rising "like" bubbles over a live ad: each startAnimation(width, height) sends one coloured
 * bubble from the bottom right up over height pixels, fading as it goes. It tells its callback
 * when it is shown or hidden, so the owner starts and stops the bubbles.
 */
public class BubbleView extends View {

    public interface CallBack {
        void onVisibilityChanged(BubbleView bubbleView, View changedView, int visibility);

        void onWindowVisibilityChanged(BubbleView bubbleView, int visibility);

        void onDetachedFromWindow1(BubbleView bubbleView);
    }

    /**
     * Each bubble's rise and fade lasts 2.5 seconds.
     */
    private static final long BUBBLE_DURATION_MS = 2500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bubbles in flight: added in startAnimation, removed at full progress or on detach.
     */
    private final List<Bubble> mBubbles = new ArrayList<>();
    private final Random mRandom = new Random();
    /**
     * Empty until setDefaultDrawableList runs, which startAnimation calls itself when needed.
     */
    private final List<Integer> mColors = new ArrayList<>();
    private CallBack mCallBack;

    private static class Bubble {
        float x;
        float startY;
        float travel;
        int color;
        /**
         * 0 at the start and 1 at the end; it drives both height and fade.
         */
        float progress;
    }

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** The bubble colours: pink, orange, yellow, green, blue. */
    public void setDefaultDrawableList() {
        mColors.clear();
        mColors.add(0xFFFF5073);
        mColors.add(0xFFFF9800);
        mColors.add(0xFFFFD600);
        mColors.add(0xFF4CAF50);
        mColors.add(0xFF2196F3);
    }

    /** Sends one bubble up over height pixels of a view width wide. */
    public void startAnimation(int width, int height) {
        // A zero or negative size sends no bubble.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mColors.isEmpty()) {
            setDefaultDrawableList();
        }
        final Bubble bubble = new Bubble();
        float radius = radius();
        // At density 2 the radius is 16 px, so with width 300, x is 300 - 32 - (0 to 32), giving
        // 236 to 268.
        bubble.x = width - radius * 2 - mRandom.nextInt((int) (radius * 2) + 1);
        // Starts one radius above the bottom of this view once it is laid out, else at the given
        // height.
        bubble.startY = getHeight() > 0 ? getHeight() - radius : height;
        bubble.travel = height;
        bubble.color = mColors.get(mRandom.nextInt(mColors.size()));
        mBubbles.add(bubble);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(BUBBLE_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bubble.progress = (float) animation.getAnimatedValue();
                // The last update takes the bubble out, so it is no longer drawn after the final
                // invalidate.
                if (bubble.progress >= 1f) {
                    mBubbles.remove(bubble);
                }
                invalidate();
            }
        });
        animator.start();
    }

    private float radius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        // Walks a copy, so bubbles removed by an update do not disturb the loop.
        Iterator<Bubble> it = new ArrayList<>(mBubbles).iterator();
        while (it.hasNext()) {
            Bubble bubble = it.next();
            mPaint.setColor(bubble.color);
            // Half way, alpha is 255 * 0.5 = 127 and the bubble has risen half its travel.
            mPaint.setAlpha((int) (255 * (1f - bubble.progress)));
            canvas.drawCircle(bubble.x, bubble.startY - bubble.travel * bubble.progress, radius, mPaint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mCallBack != null) {
            mCallBack.onVisibilityChanged(this, changedView, visibility);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mCallBack != null) {
            mCallBack.onWindowVisibilityChanged(this, visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBubbles.clear();
        if (mCallBack != null) {
            mCallBack.onDetachedFromWindow1(this);
        }
    }
}
