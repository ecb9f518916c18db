/*
 * Builds SlidingMenu canvas transformers by composition. Each scale, rotate, translate or chain
 * call wraps the current transformer in a new one that first runs the old one, then applies its
 * own step to the canvas. The only state is the transformer field, seeded with a no-op on first
 * use, so calls on one builder accumulate and each returns the whole composition so far. Every
 * step blends its from and to values by the menu's open fraction, through a linear interpolator
 * unless one is given.
 */
package com.oblatia.slidingmenu.lib;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.oblatia.slidingmenu.lib.SlidingMenu.CanvasTransformer;

public class CanvasTransformerBuilder {
    /**
     * Identity interpolation: the open fraction is used unchanged.
     */
    private static Interpolator defaultInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    SlidingMenu.CanvasTransformer transformer;

    /**
     * Seeds the chain with a transformer that does nothing, so the first real step has a previous
     * transformer to call.
     */
    private void ensureBaseTransformer() {
        if (transformer == null) {
            transformer = new CanvasTransformer() {
                @Override
                public void transform(Canvas canvas, float percentOpen) {
                }
            };
        }
    }

    public CanvasTransformer scale(final int fromScaleX, final int toScaleX, final int fromScaleY, final int toScaleY,
                                   final int pivotX, final int pivotY) {
        return scale(fromScaleX, toScaleX, fromScaleY, toScaleY, pivotX, pivotY, defaultInterpolator);
    }

    public CanvasTransformer scale(final int fromScaleX, final int toScaleX, final int fromScaleY, final int toScaleY,
                                   final int pivotX, final int pivotY, final Interpolator interpolator) {
        ensureBaseTransformer();
        // the previous transformer runs first, then this step
        final CanvasTransformer previous = transformer;
        transformer = new CanvasTransformer() {
            @Override
            public void transform(Canvas canvas, float percentOpen) {
                previous.transform(canvas, percentOpen);
                // At fraction 1 the step uses the from values and at 0 the to values. For example,
                // fromScaleX 2 and toScaleX 1 at 0.5 give 1 + 0.5 * (2 - 1) = 1.5.
                float scale = interpolator.getInterpolation(percentOpen);
                canvas.scale(toScaleX + scale * (fromScaleX - toScaleX),
                        toScaleY + scale * (fromScaleY - toScaleY), pivotX, pivotY);
            }
        };
        return transformer;
    }

    public CanvasTransformer rotate(int fromDegrees, int toDegrees, int pivotX, int pivotY) {
        return rotate(fromDegrees, toDegrees, pivotX, pivotY, defaultInterpolator);
    }

    public CanvasTransformer rotate(final int fromDegrees, final int toDegrees,
                                    final int pivotX, final int pivotY, final Interpolator interpolator) {
        ensureBaseTransformer();
        final CanvasTransformer previous = transformer;
        transformer = new CanvasTransformer() {
            @Override
            public void transform(Canvas canvas, float percentOpen) {
                previous.transform(canvas, percentOpen);
                float scale = interpolator.getInterpolation(percentOpen);
                // The angle uses the same blend: fromDegrees 90 and toDegrees 0 at 0.25 rotate by
                // 22.5 degrees.
                canvas.rotate(toDegrees + scale * (fromDegrees - toDegrees), pivotX, pivotY);
            }
        };
        return transformer;
    }

    public CanvasTransformer translate(int fromX, int toX, int fromY, int toY) {
        return translate(fromX, toX, fromY, toY, defaultInterpolator);
    }

    public CanvasTransformer translate(final int fromX, final int toX, final int fromY, final int toY,
                                       final Interpolator interpolator) {
        ensureBaseTransformer();
        final CanvasTransformer previous = transformer;
        transformer = new CanvasTransformer() {
            @Override
            public void transform(Canvas canvas, float percentOpen) {
                previous.transform(canvas, percentOpen);
                float translate = interpolator.getInterpolation(percentOpen);
                // For example, fromX 100 and toX 0 at 0.25 shift the canvas 25 along x.
                canvas.translate(toX + translate * (fromX - toX), toY + translate * (fromY - toY));
            }
        };
        return transformer;
    }

    /**
     * Appends another transformer to run after the steps built so far. The parameter shadows the
     * field, so this.transformer is the builder's own chain.
     */
    public CanvasTransformer chain(final CanvasTransformer transformer) {
        ensureBaseTransformer();
        final CanvasTransformer previous = this.transformer;
        this.transformer = new CanvasTransformer() {
            @Override
            public void transform(Canvas canvas, float percentOpen) {
                previous.transform(canvas, percentOpen);
                transformer.transform(canvas, percentOpen);
            }
        };
        return this.transformer;
    }
}
