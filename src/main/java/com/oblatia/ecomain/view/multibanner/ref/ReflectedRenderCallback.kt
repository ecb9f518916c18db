/*
 * Callback contract for drawing an image into an ImageView at a given resized width and height.
 */
package com.oblatia.ecomain.view.multibanner.ref

import android.widget.ImageView

interface ReflectedRenderCallback {
    fun renderImage(imageView: ImageView, resizeW: Int, resizeH: Int)
}
