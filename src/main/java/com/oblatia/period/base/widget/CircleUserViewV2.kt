/*
 * Shows a user's avatar clipped to a circle, with an outline only when the layout sets one. On
 * construction it inflates its layout, reads the size and stroke attributes into fields, and then
 * sizes and styles the inner round frame. Callers then call loadAvatar with an image URL. The same
 * width and height fields also set the requested image size when no load params are passed. A
 * failed load falls back to the default user icon.
 */
package com.oblatia.period.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.period.base.R
import com.oblatia.period.base.util.ViewUtils
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.yunqi.base.utils.SimpleImageLoaderCallback
import com.melnerix.utils.CompatUtil
import com.brivirix.roundcorners.RoundFrameLayout

/**
 * 圆形( 带描边 ) 用户头像控件, 继承自帧布局( [FrameLayout]  )
 */
class CircleUserViewV2(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(
    context,
    attrs
) {

    private var roundFrameLayout: RoundFrameLayout? = null
    private var avatarView: LoaderImageView? = null
    /**
     * Pixel size read from attributes. The default is 48dp converted to pixels. It drives the
     * frame size, the corner radius and the default decode size.
     */
    private var layoutWidth: Float = 0f
    private var layoutHeight: Float = 0f
    /**
     * Stays -1 when the attribute is absent, so applyStyle leaves the frame's own stroke in place.
     */
    private var strokeWidth: Float = 0f
    private var strokeColor: Int = 0

    /**
     * The order matters. The layout must be inflated before initViews looks up the views by id.
     * readAttributes must also run before initViews, which uses the size and stroke fields.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_circle_userview, this, true)
        readAttributes(attrs)
        initViews()
    }

    private fun initViews() {
        roundFrameLayout = findViewById(R.id.user_view_round_frame_layout)
        avatarView = findViewById(R.id.user_view_loader_image_view)
        ViewUtils.setViewSize(roundFrameLayout, layoutWidth.toInt(), layoutHeight.toInt())
        applyStyle()
    }

    private fun readAttributes(set: AttributeSet? = null) {
        // apply returns the TypedArray itself, so recycle runs only after all four values are
        // read.
        context.obtainStyledAttributes(set, R.styleable.CircleUserViewV2).apply {
            layoutWidth = getDimension(
                R.styleable.CircleUserViewV2_cuv_layoutWidth,
                CompatUtil.dpToPixel(48f)
            )
            layoutHeight = getDimension(
                R.styleable.CircleUserViewV2_cuv_layoutHeight,
                CompatUtil.dpToPixel(48f)
            )
            strokeWidth = getDimension(
                R.styleable.CircleUserViewV2_cuv_strokeWidth,
                -1f
            )
            strokeColor = getColor(
                R.styleable.CircleUserViewV2_cuv_strokeColor,
                -1
            )
        }.recycle()
    }

    private fun applyStyle() {
        // The radius is half the width after converting pixels back to dp. For example, a 48dp
        // width at density 3 gives 144px, then 48dp, then a radius of 24. Height plays no part
        // here.
        roundFrameLayout?.radius = DeviceUtils.pxToDp(QuavolixFramework.getContext(),layoutWidth) / 2f
        val sw = strokeWidth
        // Zero or a negative value, including the -1 default, sets no stroke.
        if (sw > 0) {
            roundFrameLayout?.strokeWidth = sw
        }

        // -1 为未设置描边颜色
        val sc = strokeColor
        if (sc != -1) {
            roundFrameLayout?.strokeColor = sc
        }
    }

    /**
     * A params object passed by the caller is used unchanged, and only a null one gets the
     * defaults below.
     */
    fun loadAvatar(url: String, params: ImageLoadParams? = null) {
        val imageParams = params ?: ImageLoadParams().apply {
            holderScaleType = ImageView.ScaleType.FIT_XY
            scaleType = ImageView.ScaleType.FIT_XY
            defaultHolder = R.drawable.apk_all_usericon
            loadingHolder = R.drawable.apk_all_usericon
            failHolder = R.drawable.apk_all_usericon
            retryHolder = R.drawable.apk_all_usericon
            showAnimation = false
            // The requested size matches the view's pixel size.
            width = layoutWidth.toInt()
            height = layoutHeight.toInt()
        }
        ImageLoader.getInstance()
            .displayImage(
                QuavolixFramework.getContext(),
                avatarView,
                url,
                imageParams,
                object : SimpleImageLoaderCallback() {
                    // On failure the icon is set directly on the view and a redraw is requested.
                    override fun onFail(url: String?, vararg obj: Any?) {
                        avatarView?.run {
                            setActualImageResource(R.drawable.apk_all_usericon)
                        }
                        avatarView?.invalidate()
                    }
                })
    }
}
