/*
 * Gives each AbstractImageLoader.onCallBack method an empty body, so a subclass or anonymous
 * object overrides only the progress, success, failure or extension events it needs.
 */
package com.oblatia.yunqi.base.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader

open class SimpleImageLoaderCallback : AbstractImageLoader.onCallBack {
    override fun onProgress(total: Int, progess: Int) {

    }

    override fun onSuccess(imageView: ImageView?, bitmap: Bitmap?, url: String?, vararg obj: Any?) {

    }

    override fun onFail(url: String?, vararg obj: Any?) {

    }

    override fun onExtend(vararg `object`: Any?) {

    }
}
