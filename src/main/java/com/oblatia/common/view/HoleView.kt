/*
 * Draws a full-view mask in maskColor with a rounded rectangle cleared out of it. The mask is
 * rendered into an offscreen bitmap. That bitmap is rebuilt when the size or colour changes and
 * redrawn in place when the hole moves, and onDraw only copies it onto the view canvas.
 */
package com.oblatia.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class HoleView : View {
    var maskColor: Int = 0
        set(value) {
            field = value
            maskPaint.color = field
            // Before the first layout there is no size, so the bitmap is left for onSizeChanged to
            // create.
            if (width > 0 && height > 0) {
                createMaskBitmap(width, height)
                invalidate()
            }
        }
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private var holeRect: RectF? = null
    private var holeRadius: Float = 0F
    private val maskPaint = Paint()
    private val holePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        // CLEAR erases mask pixels to transparent, so the hole shows whatever lies beneath this
        // view.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.FILL
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun createMaskBitmap(w: Int, h: Int) {
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(maskBitmap!!).also { canvas ->
            canvas.drawRect(Rect(0, 0, w, h), maskPaint)
            holeRect?.also {
                canvas.drawRoundRect(it, holeRadius, holeRadius, holePaint)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskBitmap?.also {
            canvas.drawBitmap(it, 0F, 0F, null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            createMaskBitmap(w, h)
        }
    }

    fun setHoleRect(rect: RectF, radius: Float) {
        holeRect = rect
        holeRadius = radius
        // Without a bitmap yet, the rect and radius are only stored and get cut when
        // createMaskBitmap runs.
        maskCanvas?.also { canvas ->
            canvas.drawColor(maskColor, PorterDuff.Mode.SRC)
            canvas.drawRoundRect(rect, radius, radius, holePaint)
            invalidate()
        }
    }
}
