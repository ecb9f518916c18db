/*
 * Pinch gestures change a zoom factor that onDraw applies by scaling the canvas around the last
 * pinch focus before FrescoImageView draws. Because FrescoImageView.onDraw paints the overlay
 * inside that call, the image and the overlay grow together.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A FrescoImageView the user can pinch to zoom, between 1x and {@link #MAX_SCALE}x, around the
 * pinch's focus.
 */
public class FrescoZoomView extends FrescoImageView {
    static final float MAX_SCALE = 3f;

    private float scale = 1f;
    private float focusX;
    private float focusY;
    private ScaleGestureDetector scaleDetector;

    public FrescoZoomView(Context context) {
        super(context);
        init(context);
    }

    public FrescoZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrescoZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale step multiplies the factor and clamps it: 2.5 times 1.5 gives 3.75,
                // held at 3, and 2 times 0.3 gives 0.6, held at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // super.onTouchEvent is always run as well. While zoomed in, the view claims the event
        // even if neither handler took it, so it keeps receiving the rest of the gesture.
        return super.onTouchEvent(event) || handled || scale > 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.onDraw(canvas);
        // Restoring to the saved count keeps the scale from leaking into whatever the canvas draws
        // after this view.
        canvas.restoreToCount(save);
    }
}
