/*
 * FrameLayout that draws itself and its children in grayscale while GrayColorFliter's global gray
 * switch is on. Both draw and dispatchDraw wrap the normal drawing in an offscreen layer whose
 * paint carries a zero-saturation color matrix, so everything drawn into the layer loses its color
 * when the layer is composited back. The paint is built on the first gray draw and reused after
 * that. With the switch off, drawing passes straight through.
 */
package com.oblatia.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatia.framework.ui.utils.GrayColorFliter;

public class GrayFrameLayout extends FrameLayout {

    public GrayFrameLayout(Context context) {
        super(context);
    }


    public GrayFrameLayout(Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayFrameLayout(Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GrayFrameLayout(Context context,
                           AttributeSet attrs,
                           int defStyle,
                           int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Null until the first draw with gray on; after that it keeps its filter, and the switch is
     * re-checked on every draw.
     */
    private Paint grayPaint = null;

    /**
     * 缓存画笔
     */
    private void applyGrayFilter() {
        if (GrayColorFliter.getInstance().isGrayGlobalEnabled()) {
            if (grayPaint == null) {
                grayPaint = new Paint();
            }
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (GrayColorFliter.getInstance().isGrayGlobalEnabled()) {
            if (grayPaint == null) {
                applyGrayFilter();
            }

            // saveLayer must be paired with the restore after super draws, because the layer's
            // paint, and so the desaturation, is applied only when the layer is restored.
            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (GrayColorFliter.getInstance().isGrayGlobalEnabled()) {
            if (grayPaint == null) {
                applyGrayFilter();
            }

            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }

    }
}
