/*
 * Placeholder drawable that draws nothing until loadedDrawable is set, then draws that drawable
 * instead of its own bitmap.
 */
package com.oblatia.ecobase.adapter.HomeChannel

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * 类/接口描述： 这是一个代理的Drawable
 *
 */
class UikitURLDrawable : BitmapDrawable() {

    var loadedDrawable: Drawable? = null

    override fun draw(canvas: Canvas) {
        if (loadedDrawable != null) {
            loadedDrawable!!.draw(canvas)
        }
    }

}
