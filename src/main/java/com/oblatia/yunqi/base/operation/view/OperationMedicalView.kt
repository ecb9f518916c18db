/*
 * Shows a medical banner built from one model: a module heading, a content title and subtitle, a
 * round icon and an optional button. The text views are hidden when their text is empty, except
 * the module heading, which is always set. The icon comes from an asynchronous bitmap prefetch,
 * guarded by a per-call token so that only the newest bind can write it.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.utils.SimpleImageLoaderCallback
import com.oblatia.yunqi.base.utils.setVisible
import com.brivirix.roundcorners.CircleImageView

class OperationMedicalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.operation_medical_banner_view

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var iconView: CircleImageView? = null
    private var moduleTitleView: TextView? = null
    private var buttonView: TextView? = null
    /**
     * Holds the token of the latest icon load. setAttributes stores a fresh object each time, and
     * the callback compares it by identity.
     */
    private var iconRequest: Any? = null

    init {
        ViewFactory.from(context).layoutInflater.inflate(layoutId, this)
        titleView = findViewById(R.id.content_title)
        subtitleView = findViewById(R.id.content_subtitle)
        iconView = findViewById(R.id.content_icon)
        moduleTitleView = findViewById(R.id.title)
        buttonView = findViewById(R.id.button)
    }

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        if (model.title.isNullOrEmpty()) {
            titleView?.setVisible(false)
        } else {
            titleView?.setVisible(true)
            titleView?.text = model.title
        }
        if (model.subtitle.isNullOrEmpty()) {
            subtitleView?.setVisible(false)
        } else {
            subtitleView?.setVisible(true)
            subtitleView?.text = model.subtitle
        }
        if (model.buttonText.isNullOrEmpty()) {
            buttonView?.setVisible(false)
        } else {
            buttonView?.setVisible(true)
            buttonView?.text = model.buttonText
        }
        // This is set unconditionally, so a null module_title still overwrites the earlier text.
        moduleTitleView?.text = model.module_title

        // The icon is fetched as a bitmap and applied only in the success callback. It is not
        // checked for null or empty first. The icon is cleared before loading, so a failed load
        // leaves it empty, and callbacks from earlier loads are ignored.
        val request = Any()
        iconRequest = request
        iconView?.setImageDrawable(null)
        ImageLoader.getInstance().prefetchImage(context,
            model.image,
            ImageLoadParams(),
            object : SimpleImageLoaderCallback() {
                override fun onSuccess(
                    imageView: ImageView?,
                    bitmap: Bitmap?,
                    url: String?,
                    vararg obj: Any?
                ) {
                    // For example, binding model A and then model B before A's bitmap arrives
                    // makes A's callback see B's token. A's callback then skips the write, and B's
                    // icon stays.
                    if (iconRequest === request) iconView?.setImageBitmap(bitmap)
                }
            })
    }

    override fun setJumpListener(model: OperationViewModel, listener: () -> Unit) {
        // The whole view handles clicks; the base call waits for a click and runs before the
        // listener.
        setOnClickListener {
            super.setJumpListener(model, listener)
            listener()
        }
    }
}
