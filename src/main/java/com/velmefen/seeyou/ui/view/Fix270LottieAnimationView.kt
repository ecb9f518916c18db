/*
 * Lottie view that replays its last URL animation after it is detached and attached again.
 * setAnimationFromUrl records the URL, a detach sets a replay flag, and the next attach reloads,
 * plays and clears it.
 */
package com.velmefen.seeyou.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset

class Fix270LottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LottieAnimationView(context, attrs,defStyleAttr) {

    var cacheUrl: String = ""
    private var playOnAttach = false

    override fun onAttachedToWindow() {
        // A first attach never replays, because only a detach sets the flag. An empty cacheUrl
        // also skips the replay.
        if (playOnAttach && cacheUrl.isNotEmpty()) {
            setAnimationFromUrl(cacheUrl)
            playAnimation()
        }
        super.onAttachedToWindow()
        playOnAttach = false
    }

    override fun onDetachedFromWindow() {
        // 移除图片资源回调，不再提供位图
        setImageAssetDelegate { assetBitmap(it) }
        super.onDetachedFromWindow()
        playOnAttach = true
    }

    override fun setAnimationFromUrl(url: String?) {
        cacheUrl = url ?: ""
        super.setAnimationFromUrl(url)
    }

    private fun assetBitmap(asset: LottieImageAsset): Bitmap? {
        return null
    }
}
