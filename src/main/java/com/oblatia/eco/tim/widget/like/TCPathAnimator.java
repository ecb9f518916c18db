/*
 * Floats a view across its parent along a path. floatView adds the view at the configured size,
 * picks a path and starts a FloatAnimation that moves, rotates, scales and fades it; the view is
 * removed when the animation ends. The first MAX_PATHS calls each build a new path and cache it
 * under its call number, and later calls reuse a random cached path. The animation listener keeps
 * runningCount and activeViews up to date, so clearViews can stop and remove every view still
 * animating.
 */
package com.oblatia.eco.tim.widget.like;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TCPathAnimator extends TCAbstractPathAnimator {

    /**
     * Cap on the number of built paths; pathCache keys run from 1 to MAX_PATHS.
     */
    private static final int MAX_PATHS = 50;
    //正在执行动画的view数量
    private final AtomicInteger runningCount = new AtomicInteger(0);
    /**
     * Counts floatView calls that got past the attach check and keeps growing past MAX_PATHS; it
     * is only compared against that cap.
     */
    private int pathIndex = 0;
    private HashMap<Integer, Path> pathCache = null;
    private final Random random;
    private List<View> activeViews = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public TCPathAnimator(Config config) {
        super(config);

        this.pathCache = new HashMap<>();
        // A copy-on-write list lets clearViews iterate over a snapshot while listener callbacks
        // add or remove views, without a ConcurrentModificationException.
        this.activeViews = new CopyOnWriteArrayList<>();
        this.random = new Random();
    }

    @Override
    public void floatView(final View view, final ViewGroup parent) {
        // A detached parent gets nothing: the view is not added and no animation starts.
        if (!parent.isAttachedToWindow()) {
            return;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(config.imageWidth, config.imageHeight);
        parent.addView(view, lp);

        Path path;
        pathIndex++;
        if (pathIndex <= MAX_PATHS) {
            path = buildPath(runningCount, parent, 2);
            pathCache.put(pathIndex, path);
        } else {
            // nextInt() % 50 lies in -49..49, so abs gives 0..49 and +1 gives a key in 1..50,
            // which the first 50 calls have all filled; e.g. -123 → -23 → 23 → key 24.
            int index = Math.abs(random.nextInt() % MAX_PATHS) + 1;
            path = pathCache.get(index);
        }
        Animation animation = new FloatAnimation(path, randomRotation(), parent, view);
        animation.setDuration(config.animDuration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                parent.removeView(view);
                activeViews.remove(view);
                // The count rises in onAnimationStart, so only animations that actually started
                // are counted and later decremented.
                runningCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                runningCount.incrementAndGet();
                activeViews.add(view);
            }
        });
        view.startAnimation(animation);
    }

    public void clearViews(final ViewGroup parent) {
        if (parent == null) {
            return;
        }
        for (View v : activeViews) {
            v.clearAnimation();
            parent.removeView(v);
        }
        activeViews.clear();
    }

    /**
     * Moves the target along a path over the animation's progress, turns it up to rotationDegrees,
     * pops its scale in at the start and fades it out.
     */
    static class FloatAnimation extends Animation {

        private PathMeasure pathMeasure;
        private View target;
        private float pathLength;
        private float rotationDegrees;

        public FloatAnimation(Path path, float rotationDegrees, View parent, View target) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
            this.target = target;
            this.rotationDegrees = rotationDegrees;
            // Puts the parent on a hardware layer for the whole animation.
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            // Writes only the position along the path into the transformation matrix, e.g.
            // interpolatedTime 0.5 places the view at the path's midpoint.
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            target.setRotation(interpolatedTime * rotationDegrees);
            float scale;
            // Progress is mapped onto a 0..3000 scale whatever the real duration; e.g. 0.05 → 150
            // → first branch, scale = 0.05/(200/3000)·0.9 + 0.2 = 0.875.
            float scaleTime = interpolatedTime * 3000;
            if (scaleTime < 200) {//前200/3000的时间内从0.2放大到1.1，到300/3000时回落到1
                scale = interpolate(interpolatedTime, 0, 200 / 3000f, 0.2f, 1.1f);
            } else if (scaleTime < 300) {
                scale = interpolate(interpolatedTime, 200 / 3000f, 300 / 3000f, 1.1f, 1f);
            } else {
                scale = 1f;
            }
            target.setScaleX(scale);
            target.setScaleY(scale);
            // Alpha falls linearly from 1 to 0 over the run.
            t.setAlpha(1 - interpolatedTime);
        }

    }

    /**
     * Linear map with no clamping: at timeCursor=startTime it gives startValue, at endTime it
     * gives endValue.
     */
    private static float interpolate(double timeCursor, double startTime, double endTime, double startValue, double endValue) {
        return (float) ((timeCursor - startTime) / (endTime - startTime) * (endValue - startValue) + startValue);
    }

}
