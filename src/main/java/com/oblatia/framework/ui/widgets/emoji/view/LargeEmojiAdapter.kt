/*
 * Binds each ExpressionImage to a grid cell of the expression_panel_griditem_image layout.
 * BaseQuickAdapter calls convert for each row it shows. convert asks ImageLoader to load the
 * item's url into the image view and puts the item's name in the title view. Each bind builds a
 * fresh set of identical load parameters.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.model.ExpressionImage
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

class LargeEmojiAdapter(list: MutableList<ExpressionImage>) : BaseQuickAdapter<ExpressionImage, BaseViewHolder>(R.layout.expression_panel_griditem_image, list) {
    override fun convert(helper: BaseViewHolder, item: ExpressionImage) {
        val ivImage = helper.getView<LoaderImageView>(R.id.vi_image)
        val tvName: TextView? = helper.getView<TextView>(R.id.vi_title)
        val imageLoadParams = ImageLoadParams()
        // The target size is 60dp in both directions, converted to pixels through the framework
        // context. At a density of 3 this gives 180 by 180.
        imageLoadParams.width = (DeviceUtils.dpToPx(QuavolixFramework.getContext(), 60f))
        imageLoadParams.height = (DeviceUtils.dpToPx(QuavolixFramework.getContext(), 60f))
        imageLoadParams.defaultHolder = (R.color.black_f)
        imageLoadParams.failHolder = (R.color.black_f)
        imageLoadParams.retryHolder = (R.color.black_f)
        imageLoadParams.radius = (8)
        ImageLoader.getInstance().displayHeicOrImage(QuavolixFramework.getContext(), ivImage, item.url, imageLoadParams, null)
        tvName?.text = item.name
    }

}
