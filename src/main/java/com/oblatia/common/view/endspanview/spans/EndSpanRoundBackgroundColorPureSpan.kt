/*
 * Paints its text as a pill: draw fills a rounded rectangle from the baseline's ascent to its
 * descent, then draws the text inset by radius. getSize reports the same width, truncated to an
 * int, so layout leaves room for it.
 */
package com.oblatia.common.view.endspanview.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text in textColor on a rounded rectangle of backgroundColor (radius px), as wide as
 * the text plus one radius on each side.
 */
class EndSpanRoundBackgroundColorPureSpan(
    private val backgroundColor: Int,
    private val textColor: Int,
    private val radius: Float
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        return (paint.measureText(text, start, end) + 2 * radius).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val color = paint.color
        // With text measuring 50 px and radius 6, the pill is 62 px wide and the text starts at x
        // + 6.
        val width = paint.measureText(text, start, end) + 2 * radius
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(x, (y + paint.ascent()), x + width, (y + paint.descent())), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + radius, y.toFloat(), paint)
        // The paint is shared with the rest of the line, so its colour is restored.
        paint.color = color
    }
}
