/*
 * Draws a hollow as an oval inscribed in the target's bounds, so a non-square target gives an
 * ellipse rather than a circle.
 */
package com.oblatia.ecobase.widget.guideView.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.oblatia.ecobase.widget.guideView.HollowInfo;

/**
 * 圆圈
 */
public class CircleShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, HollowInfo hollowInfo) {
        RectF rectF = new RectF(hollowInfo.targetRect.left, hollowInfo.targetRect.top, hollowInfo.targetRect.right, hollowInfo.targetRect.bottom);
        canvas.drawOval(rectF, paint);
    }
}
