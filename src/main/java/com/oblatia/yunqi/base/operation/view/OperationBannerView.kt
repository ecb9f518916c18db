/*
 * Renders one operation banner: a title and subtitle over a background that is either a static
 * picture or a PAG animation. The constructor inflates the layout and caches the child views once.
 * setAttributes then fills them from a model, choosing text rules by model type and a background
 * path by the image string. Animated backgrounds are downloaded first and played only when the
 * download callback delivers the file. Clicks are wired separately through setJumpListener.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.framework.ui.pagview.QuavolixPagView
import com.oblatia.framework.ui.utils.UIDiskCacheUtils
import com.oblatia.period.base.R
import com.oblatia.sdk.common.download.bizs.DLManager
import com.oblatia.sdk.common.download.interfaces.DLTaskListener
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.MD5Utils
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.typeThree
import com.oblatia.yunqi.base.operation.typeTwo
import com.oblatia.yunqi.base.utils.setVisible
import java.io.File

class OperationBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.operation_banner_view

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var pictureView: LoaderImageView? = null
    private var pagView: QuavolixPagView? = null

    init {
        ViewFactory.from(context).layoutInflater.inflate(layoutId, this)
        titleView = findViewById(R.id.banner_title)
        subtitleView = findViewById(R.id.banner_subtitle)
        pictureView = findViewById(R.id.banner_picture_background)
        pagView = findViewById(R.id.banner_pag_background)
        val titleTextColor = ContextCompat.getColor(context!!, R.color.brand_5)
        // The lines below give both background views the same 327:64 ratio when their params are
        // ConstraintLayout params, so switching between picture and PAG keeps the banner height
        // fixed for a given width.
        val subtitleTextColor = ContextCompat.getColor(context!!, R.color.black_b)

        (pictureView?.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = "327:64"
        (pagView?.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = "327:64"

        titleView?.setTextColor(titleTextColor)
        subtitleView?.setTextColor(subtitleTextColor)
    }

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        // Only typeThree shows text and typeTwo hides both lines; any other type leaves the text
        // views as the previous model set them.
        when (model.type) {
            typeThree -> {
                if (model.title.isNullOrEmpty()) {
                    titleView?.visibility = View.GONE
                } else {
                    titleView?.text = model.title
                    titleView?.visibility = View.VISIBLE
                }

                if (model.subtitle.isNullOrEmpty()) {
                    subtitleView?.visibility = View.GONE
                } else {
                    subtitleView?.text = model.subtitle
                    subtitleView?.visibility = View.VISIBLE
                }

                // The title keeps a 4dp gap below it except when it is the only visible line. For
                // example, title "Sale" with no subtitle gives margin 0, while a title plus a
                // subtitle gives 4dp.
                if (subtitleView?.visibility == View.GONE && titleView?.visibility == View.VISIBLE) (titleView?.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin =
                    0
                else (titleView?.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin =
                    DeviceUtils.dpToPx(context, 4f)
            }
            typeTwo -> {
                titleView?.visibility = View.GONE
                subtitleView?.visibility = View.GONE
            }
        }
        // With no image the bundled drawable is shown and the PAG view is made invisible rather
        // than gone, so it still takes up its place in the layout.
        if (model.image.isNullOrEmpty()) {
            pictureView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.operation_banner))
            pagView?.visibility = View.INVISIBLE
        } else {
            // setPagVisibility switches the two backgrounds before the download starts, so a PAG
            // banner shows an empty PAG view until onFinish runs.
            if (setPagVisibility(model.image)) {
                // The file is saved in the UI disk cache under the MD5 of the image string, so the
                // same string always maps to the same file name.
                DLManager.getInstance(context).startDownload(
                    model.image, null, UIDiskCacheUtils.getUiCacheDir(context),
                    MD5Utils.getMD5String(model.image), false, object : DLTaskListener() {
                        override fun onError(err: String?) {
                            super.onError(err)
                            // A failed download hides the whole banner, not only the PAG view.
                            this@OperationBannerView.setVisible(false)
                            LogUtils.i("OperationBannerView", "error: $err")
                        }

                        override fun onFinish(targetFile: File?) {
                            super.onFinish(targetFile)
                            pagView?.setPath(targetFile?.path)
                            pagView?.setRepeatCount(0)
                            pagView?.play()
                        }
                    }
                )
            } else {
                ImageLoader.getInstance()
                    .displayImage(context, pictureView, model.image, ImageLoadParams(), null)
            }
        }
    }


    /**
     * Shows the PAG view for ".pag" resources and the picture view otherwise; returns true for PAG.
     */
    private fun setPagVisibility(imageKey: String?): Boolean {
        // Matching uses contains, so ".pag" anywhere in the string selects the PAG path, including
        // in a query part; a null key selects the picture.
        if (imageKey?.contains(".pag") == true) {
            pagView?.setVisible(true)
            pictureView?.setVisible(false)
            return true
        } else {
            pagView?.setVisible(false)
            pictureView?.setVisible(true)
            return false
        }
    }

    override fun setJumpListener(model: OperationViewModel, listener: () -> Unit) {
        // The whole banner is clickable. super.setJumpListener runs only when a click happens,
        // before the caller's listener, and each call replaces the earlier click listener.
        setOnClickListener {
            super.setJumpListener(model, listener)
            listener()
        }
    }
}
