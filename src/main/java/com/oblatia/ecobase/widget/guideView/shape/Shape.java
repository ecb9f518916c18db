/*
 * Strategy for painting one hollow onto a canvas with the caller's paint.
 */
package com.oblatia.ecobase.widget.guideView.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.oblatia.ecobase.widget.guideView.HollowInfo;

/**
 * shape
 */
public interface Shape {
    void draw(Canvas canvas, Paint paint, HollowInfo hollowInfo);
}
