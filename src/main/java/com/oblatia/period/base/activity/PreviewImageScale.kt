/*
 * Contract for an image preview that receives a scale factor, two offsets and an image index, plus
 * a centering animation call.
 */
package com.oblatia.period.base.activity

interface PreviewImageScale {
    fun postScaleImage(
            scaleFactor: Float,
            dx: Float,
            dy: Float,
            index: Int,
    )

    fun anim2CenterIfInitTransYModel()
}
