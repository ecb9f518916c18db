/*
 * Binds the goods title, optionally preceded by a shop-type tag image. updateTry passes the label
 * built from data.name, together with the icon URL, to bindTagImage. bindTagImage shows or hides
 * the image and asks buildTitleSpan for a first-line indent that matches the image width. With no
 * image, the title gets a zero indent.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.ecobase.utils.EcoImageLoaderUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

class EcoGoodsDetailViewModelV3Title(params: EcoGoodsDetailViewModelV3Params) : EcoGoodsDetailViewModelBase(params) {
    /**
     * Indents only the first line, because LeadingMarginSpan.Standard(width, 0) keeps later lines
     * at zero. A non-zero width gains 4dp: at density 2, a 34dp icon gives 68 + 8 = 76px, while a
     * width of 0 stays 0. The span covers the whole title.
     */
    private fun buildTitleSpan(title: String?, icoWidth: Int): SpannableString? {
        var width = icoWidth
        if (width != 0) {
            width += DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4f)
        }
        val packageTitle = SpannableString(title)
        packageTitle.setSpan(LeadingMarginSpan.Standard(width, 0), 0, title?.length ?: 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return packageTitle
    }

    fun bindTagImage(taxtView: TextView?, imageView: LoaderImageView?, content: String?, shopTypeImg: String?) {
        if (TextUtils.isEmpty(shopTypeImg) || imageView == null) {
            ViewUtil.setVisible(imageView, false)
            taxtView?.text = buildTitleSpan(content, 0)
        } else{
            // The image is loaded FIT_XY at 34 by 16dp, and the same 34dp width becomes the title
            // indent, so the two stay in step.
            val strokeWidth: Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 34f)
            val height: Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16f)

            ViewUtil.setVisible(imageView, true)
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), imageView, shopTypeImg, ImageView.ScaleType.FIT_XY, strokeWidth, height)
            taxtView?.text = buildTitleSpan(content, strokeWidth)
        }
    }

    override fun updateTry(data: ShopDetailItemModel?) {
        data?: return
        var mainTitle = findView(R.id.tv_main_title) as? TextView
        var mainImage = findView(R.id.img_title_tag) as? LoaderImageView
        mainTitle?.paint?.strokeWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 1f).toFloat()
        // An empty icon URL or a missing image view makes bindTagImage take its first branch.
        // The title then gets no indent and img_title_tag is hidden.
        bindTagImage(mainTitle, mainImage, getLabel(data.name), data.shop_type_icon_pict_url);
    }
}
