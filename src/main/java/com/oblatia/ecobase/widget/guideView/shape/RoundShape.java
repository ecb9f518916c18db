/*
 * Draws a hollow as a rounded rectangle over the target's bounds, using the constructor's radius
 * on both corner axes; a radius of 0 gives square corners.
 */
package com.oblatia.ecobase.widget.guideView.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.oblatia.ecobase.widget.guideView.HollowInfo;

/**
 * 圆角矩形
 */
public class RoundShape implements Shape {
    private float radius = 0;

    public RoundShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, HollowInfo hollowInfo) {
        RectF rectF = new RectF(hollowInfo.targetRect.left, hollowInfo.targetRect.top, hollowInfo.targetRect.right, hollowInfo.targetRect.bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
