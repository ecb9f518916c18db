/*
 * Creates placeholder drawables for inline images and fills them in once the bitmap loads
 * asynchronously. createDrawable returns a sized UikitURLDrawable at once, so the text can lay out
 * early, and starts loadDrawableAsync. On success the bitmap is stored in the placeholder, which
 * then draws it, and the TextView is asked to redraw.
 */
package com.oblatia.ecobase.adapter.HomeChannel

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils

/**
 * 类/接口描述： URLImageSpanParser
 */
class URLImageSpanParser(val tv: TextView?) {

    // 使用这种“待加载图片”的先绘制，加载到再刷新的做策略
    // 可以返回一张空的Drawable，然后异步加载图片，加载好了，调用TextView的postInvalidate()去刷新界面。
    private fun loadDrawableAsync(uikitDrawable: UikitURLDrawable, source: String?, width: Int, height: Int) {
        val imageLoadParams = ImageLoadParams()
        imageLoadParams.width = width
        imageLoadParams.height = height

        ImageLoader.getInstance().prefetchImage(QuavolixFramework.getContext(), source, imageLoadParams,
            object : AbstractImageLoader.onCallBack {
                override fun onFail(url: String, vararg obj: Any) {
                    // On failure the placeholder stays empty and draws nothing.
                    LogUtils.i("TAG", "loadDrawableAsync onFail url=$url")

                }

                override fun onSuccess(imageView: ImageView?, bitmap: Bitmap?, url: String?, vararg obj: Any) {
                    LogUtils.i("TAG", "loadDrawableAsync onSuccess bitmap=$bitmap ,url = $url")

                    val drawable = BitmapDrawable(QuavolixFramework.getContext().resources, bitmap)
                    // Uses the requested size, so the image fills the placeholder except for its
                    // right padding.
                    drawable.setBounds(0, 0, width, height)
                    uikitDrawable.loadedDrawable = drawable
                    uikitDrawable.invalidateSelf()
                    // postInvalidate allows the redraw request to come from any thread.
                    tv?.postInvalidate()

                }

                override fun onProgress(total: Int, progess: Int) {

                }

                override fun onExtend(vararg obj: Any?) {

                }
            })
    }

    /**
     * 异步获取Drawable
     *
     * @param source 图片地址
     * @return 图片加载完成后才绘制内容的Drawable
     */
    fun createDrawable(source: String?, width: Int, height: Int): Drawable {
        val uikitDrawable = UikitURLDrawable()
        val padding = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 2.0f)
        // Width gains 2dp in pixels, e.g. 40 px at density 2 becomes 44 px.
        uikitDrawable.setBounds(0, 0, width + padding, height)
        loadDrawableAsync(uikitDrawable, source, width, height)
        return uikitDrawable
    }

}
