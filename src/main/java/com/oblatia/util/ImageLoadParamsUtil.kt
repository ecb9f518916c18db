/*
 * Builds circular, animated image-load parameters that use one user-icon drawable for every
 * placeholder state.
 */
package com.oblatia.util

import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadParams

object ImageLoadParamsUtil {
    @JvmStatic
    fun buildDefaultParams(defaultDrawable: Int): ImageLoadParams {
        return ImageLoadParams().apply {
            // The argument sets both width and height, giving a square target.
            this.width = defaultDrawable
            this.height = defaultDrawable
            this.defaultHolder = R.drawable.apk_all_usericon
            this.failHolder = R.drawable.apk_all_usericon
            this.retryHolder = R.drawable.apk_all_usericon
            this.loadingHolder = R.drawable.apk_all_usericon
            this.animated = true
            this.circle = true
        }
    }
}
