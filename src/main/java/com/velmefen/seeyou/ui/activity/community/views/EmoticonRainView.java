/*
 * Runs one emoticon rain at a time. start builds drops from a Conf, each with a random x, delay
 * and speed, then runs a 0-to-1 ValueAnimator whose updates store progress and redraw. onDraw
 * turns progress into each drop's y. stop cancels the animator and clears the drops; it runs at
 * the start of each rain and on detach. isRaining is true while drops exist, and they are cleared
 * when progress reaches 1.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The emoticon rain over the topic detail: the bitmaps of the emoticons a comment used fall from
 * the top to the bottom of the view, each from its own place and at its own speed, then the view
 * is empty again.
 */
public class EmoticonRainView extends View {

    /** What one rain shows: the bitmaps, how many drops and how long it falls. */
    public static class Conf {
        final List<Bitmap> bitmaps;
        final int count;
        final long duration;

        Conf(Builder builder) {
            this.bitmaps = builder.bitmaps;
            this.count = builder.count;
            this.duration = builder.duration;
        }

        public static class Builder {
            private List<Bitmap> bitmaps = new ArrayList<>();
            /**
             * Defaults: 30 drops over 3000 ms.
             */
            private int count = 30;
            private long duration = 3000;

            public Builder setBitmaps(List<Bitmap> bitmaps) {
                this.bitmaps = bitmaps;
                return this;
            }

            public Builder setCount(int count) {
                this.count = count;
                return this;
            }

            public Builder setDuration(long duration) {
                this.duration = duration;
                return this;
            }

            public Conf build() {
                return new Conf(this);
            }
        }
    }

    private static class Drop {
        Bitmap bitmap;
        float x;
        /**
         * Fraction of the animation, from 0 up to 0.4, that passes before the drop appears.
         */
        float delay;
        float speed;
    }

    private final List<Drop> drops = new ArrayList<>();
    private final Random random = new Random();
    private ValueAnimator animator;
    /**
     * The animator's current value, from 0 to 1. onDraw reads it for every drop.
     */
    private float progress;

    public EmoticonRainView(Context context) {
        super(context);
    }

    public EmoticonRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Conf conf) {
        // A null Conf or missing bitmaps returns before stop, so a rain already running goes on.
        if (conf == null || conf.bitmaps == null || conf.bitmaps.isEmpty()) {
            return;
        }
        // Clears the earlier rain first, so old and new drops never mix.
        stop();
        for (int i = 0; i < conf.count; i++) {
            Drop drop = new Drop();
            // Bitmaps are used in turn: with 2 bitmaps and 30 drops, even-numbered drops get the
            // first one.
            drop.bitmap = conf.bitmaps.get(i % conf.bitmaps.size());
            // The range keeps each bitmap inside the width. max(1, ...) keeps it positive when the
            // view has no width yet or is narrower than the bitmap, which puts those drops at x
            // just below 1.
            drop.x = random.nextFloat() * Math.max(1, getWidth() - drop.bitmap.getWidth());
            drop.delay = random.nextFloat() * 0.4f;
            // Dividing by (1 - delay) makes t at progress 1 equal 1 plus the random part, from 1
            // to below 2, so every drop has fallen out of view by the end. Example: delay 0.2 and
            // random 0.5 give speed 1.875, and the drop leaves at progress 0.733.
            drop.speed = (1f + random.nextFloat()) / (1f - drop.delay);
            drops.add(drop);
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(conf.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // At the end the drops are cleared, so isRaining turns false. The view stays
                // VISIBLE but draws nothing.
                if (progress >= 1f) {
                    drops.clear();
                }
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        drops.clear();
        invalidate();
    }

    public boolean isRaining() {
        return !drops.isEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it stops redrawing a view that is no longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Drop drop : drops) {
            // t is the drop's fall fraction: 0 is just above the top and 1 is the bitmap's top at
            // the bottom edge.
            float t = (progress - drop.delay) * drop.speed;
            if (t < 0) {
                continue;
            }
            // Example: view height 1000 and bitmap height 100 give y = -100 + 0.5 * 1100 = 450 at
            // t = 0.5.
            float y = -drop.bitmap.getHeight() + t * (getHeight() + drop.bitmap.getHeight());
            if (y < getHeight()) {
                canvas.drawBitmap(drop.bitmap, drop.x, y, null);
            }
        }
    }
}
