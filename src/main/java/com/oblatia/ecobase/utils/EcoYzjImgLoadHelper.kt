/*
 * Sizes and loads images into ImageViews through Glide. loadImage is the entry point: it asks
 * parseSize for a width and height, taken from numbers in the URL's file name or from caller
 * callbacks, resizes the view through setViewSize, then hands the request to load. load adds
 * placeholder, listener, cache and corner options and either preloads or binds into the view.
 * checkAndSetResourceTag stands apart: it keeps the last source in a view tag so callers can skip
 * reloading the same URL.
 */
package com.oblatia.ecobase.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.oblatia.ecobase.R
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.glide.GlideApp
import java.math.BigDecimal

class EcoYzjImgLoadHelper private constructor() {

    companion object{
        /**
         * Created on first access by the lazy delegate, which is synchronized by default;
         * loadImage routes its internal calls through this instance.
         */
        val instance by lazy {
            EcoYzjImgLoadHelper()
        }
    }

    /**
     * 校验并设置 View 的资源 tag，防止重复设置相同资源
     * @return true 表示应该跳过设置，false 表示可以继续设置
     */
    fun checkAndSetResourceTag(view: ImageView?, src: String?): Boolean {
        return try {
            // The previous source sits under a dedicated tag id, so other tags on the view are
            // untouched; the as? cast yields null when the tag is absent or not a String.
            val srcUrl = view?.getTag(R.id.eco_base_tag_home_goods_resource_img) as? String
            when {
                // An empty source is always reported as skip, and nothing is stored for it.
                src == null || src.isEmpty() -> true
                // Same non-empty source as last time: skip, and the tag stays unchanged.
                srcUrl != null && srcUrl.isNotEmpty() && srcUrl == src -> true
                else -> {
                    // Records the new source before the caller loads it; with a null view nothing
                    // is stored, but false is still returned.
                    view?.setTag(R.id.eco_base_tag_home_goods_resource_img, src)
                    false
                }
            }
        } catch (e: Exception) {
            // Any failure lets the caller go ahead with the load.
            false
        }
    }

    /**
     * 按比例计算尺寸
     * @param targetValue 目标值
     * @param maxValue 最大值
     * @param currentValue 当前值
     * @return 缩放后的值
     */
    fun scaleByRatio(targetValue: Double, maxValue: Double, currentValue: Double): Double {
        return try {
            // Computes target * current / max, e.g. target 400, max 200, current 100 gives 200.
            val ratio = currentValue / maxValue
            // A zero maxValue makes ratio infinite or NaN, which BigDecimal rejects with
            // NumberFormatException, so the catch returns 0.0.
            val scale = BigDecimal(ratio).toDouble()
            targetValue * scale
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }


    /**
     * 按比例计算尺寸（逆向）
     * @param targetValue 目标值
     * @param maxValue 最大值
     * @param currentValue 当前值
     * @return 缩放后的值
     */
    fun scaleInverse(targetValue: Double, maxValue: Double, currentValue: Double): Double {
        return try {
            // Computes target * max / current, e.g. target 50, max 200, current 100 gives 100; a
            // zero currentValue ends in the 0.0 fallback as in scaleByRatio.
            val ratio = maxValue / currentValue
            val scale = BigDecimal(ratio).toDouble()
            targetValue * scale
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    /**
     * 解析 URL 中的尺寸信息
     * @param imgUrl 原始 URL
     * @param getDefaultSizeWithRatio1 第一个尺寸计算函数
     * @param getDefaultSizeWithRatio2 第二个尺寸计算函数
     * @return Pair<第一个尺寸, 第二个尺寸>
     */
    fun parseSize(
        imgUrl: String?,
        getDefaultSizeWithRatio1: (() -> Double)?,
        getDefaultSizeWithRatio2: (() -> Double)?
    ): Pair<Double, Double> {
        return try {
            // For a URL such as .../p_200_100.jpg, parts 1 and 2 are 200 and 100, provided nothing
            // before them contains an underscore.
            val urlParts = parseUrlParts(imgUrl)
            // Both numbers must parse, otherwise (0, 0) tells loadImage to fall back to
            // defaultSize.
            val hasValidDim = urlParts.getOrNull(1)?.toDoubleOrNull() != null &&
                    urlParts.getOrNull(2)?.toDoubleOrNull() != null
            if (!hasValidDim) Pair(0.0, 0.0)
            else {
                val imgWidth = urlParts.getOrNull(1)?.toDoubleOrNull() ?: 1.0
                val imgHeight = urlParts.getOrNull(2)?.toDoubleOrNull() ?: 1.0
                when {
                    // Without callbacks the URL's own numbers become width and height.
                    getDefaultSizeWithRatio1 == null && getDefaultSizeWithRatio2 == null -> Pair(imgWidth, imgHeight)
                    // Only a width is supplied, so height keeps the URL's aspect: width 400 with
                    // 200 and 100 in the URL gives (400, 200).
                    getDefaultSizeWithRatio1 != null && getDefaultSizeWithRatio2 == null -> {
                        val w = getDefaultSizeWithRatio1.invoke()
                        Pair(w, scaleByRatio(w, imgWidth.toDouble(), imgHeight.toDouble()))
                    }
                    // Only a height is supplied, so width = h * imgWidth / imgHeight: 50 with 200
                    // and 100 gives (100, 50).
                    getDefaultSizeWithRatio1 == null && getDefaultSizeWithRatio2 != null -> {
                        val h = getDefaultSizeWithRatio2.invoke()
                        Pair(scaleInverse(h, imgWidth.toDouble(), imgHeight.toDouble()), h)
                    }
                    // Both are supplied: the URL numbers only gate this branch and do not affect
                    // the result.
                    getDefaultSizeWithRatio1 != null && getDefaultSizeWithRatio2 != null -> {
                        Pair(getDefaultSizeWithRatio1.invoke(), getDefaultSizeWithRatio2.invoke())
                    }
                    else -> Pair(1.0, 1.0)
                }
            }
        } catch (e: Exception) {
            // Also reached when a size callback throws.
            Pair(0.0, 0.0)
        }
    }

    /**
     * 解析 URL 各部分
     */
    private fun parseUrlParts(originalUrl: String?): Array<String?> {
        return try {
            // A null URL returns three nulls directly; a URL with no dot gives index -1, substring
            // throws, and the catch returns the same.
            val lastDotIndex = originalUrl?.lastIndexOf(".") ?: return arrayOfNulls(3)
            val urlWithoutExt = originalUrl.substring(0, lastDotIndex)
            urlWithoutExt.split("_").toTypedArray()
        } catch (e: Exception) {
            arrayOfNulls(3)
        }
    }

    /**
     * 设置 View 的宽高
     */
    private fun setViewSize(view: ImageView?, height: Double, width: Double) {
        // Takes height before width, and toInt truncates fractions. Reassigning layoutParams makes
        // the view request a new layout; a null view or null params leaves the size unchanged.
        view?.layoutParams?.apply {
            this.height = height.toInt()
            this.width = width.toInt()
        }?.let {
            view?.layoutParams = it
        }
    }

    /**
     * Receives the outcome of a request made by load; onImageReady gets Glide's ready arguments
     * unchanged, while onLoadFailed gets none of the failure details.
     */
    interface LoadImgListener {
        fun onImageReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean)
        fun onLoadFailed()
    }

    /**
     * 使用 Glide 加载图片
     */
    private fun load(
        imgUrl: String?,
        imgView: ImageView?,
        placeholder: Drawable? = null,
        placeholderColorId: Int? = null,
        listener: LoadImgListener? = null,
        preload: Boolean? = null,
        skipMemoryCache: Boolean? = null,
        roundedCorners: Int = 0
    ) {
        // The request is started from the context returned by QuavolixFramework.getContext()
        // rather than from imgView.
        var glide: com.bumptech.glide.RequestBuilder<Drawable> =
            GlideApp.with(QuavolixFramework.getContext()).load(imgUrl)

        // 占位图
        if (placeholder != null) {
            // A drawable placeholder wins; the Int is used only when no drawable is given, and
            // Glide treats it as a resource id.
            glide = glide.placeholder(placeholder)
        } else if (placeholderColorId != null) {
            glide = glide.placeholder(placeholderColorId)
        }

        // 监听构建
        val finalListen = if (listener != null) object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Exceptions from the caller's listener are swallowed so they cannot break Glide's
                // callback; returning false lets Glide continue its normal handling of the target.
                try { listener.onLoadFailed() } catch (_: Exception) {}
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                try { listener.onImageReady(resource, model, target, dataSource, isFirstResource) } catch (_: Exception) {}
                // Returning false leaves Glide to set the resource on the target as usual.
                return false
            }
        } else null

        // 内存缓存
        if (skipMemoryCache == true) {
            // Only the memory cache is bypassed; disk caching stays as configured.
            val options = RequestOptions().skipMemoryCache(true)
            glide = glide.apply(options)
        }

        // 圆角
        if (roundedCorners > 0) {
            // RoundedCorners takes a radius in pixels; 0 or less adds no transform.
            glide = glide.transform(RoundedCorners(roundedCorners))
        }

        // 绑定或预加载
        val builder = glide.listener(finalListen)

        if (preload == true) {
            // Fetches into Glide's caches without binding, so imgView is ignored even when
            // present.
            builder.preload()
        } else {
            // With neither a view nor preload, no request is started.
            if (imgView != null) {
                builder.into(imgView)
            }
        }
    }

    /**
     * 加载图片的主函数
     */
    fun loadImage(
        imgView: ImageView?,
        originalUrl: String?,
        placeholderDrawable:Drawable? = null,
        placeholderId: Int? = null,
        listener: LoadImgListener? = null,
        picHeight: (() -> Double)? = null,
        picWidth: (() -> Double)? = null,
        defaultSize:(() -> Pair<Double, Double>)?=null,
        preload: Boolean = false,
        skipMemoryCache: Boolean = false,
        roundCorner: (() -> Int?)? = null
    ) {
        // 参数验证
        if (imgView == null && !preload) return
        // The line above lets a call with no view go on only as a preload; here a preload also
        // needs a URL, while a normal load with an empty URL still reaches Glide.
        if ((originalUrl == null || originalUrl.isEmpty()) && preload) return

        // Every exception from sizing or request building is swallowed, and the listener is not
        // told about it.
        try {
            val singleton = instance

            // 计算尺寸
            val (calculatedWidth, calculatedHeight) = singleton.parseSize(
                originalUrl, picWidth, picHeight
            )

            // 设置 View 尺寸
            if (calculatedWidth > 0 && calculatedHeight > 0) {
                // Both must be positive; the (0, 0) from parseSize means the URL had no usable
                // size.
                singleton.setViewSize(imgView, calculatedHeight, calculatedWidth)
            } else if (defaultSize != null) {
                val size = defaultSize.invoke()
                // defaultSize gives (width, height), so second is passed as the height.
                singleton.setViewSize(imgView, size.second, size.first)
            }

            // 获取圆角
            val cornerValue = roundCorner?.invoke() ?: 0

            // 使用 Glide 加载图片
            singleton.load(
                originalUrl, imgView, placeholderDrawable, placeholderId, listener,
                preload, skipMemoryCache, cornerValue
            )

        } catch (_: Exception) {}
    }



}
