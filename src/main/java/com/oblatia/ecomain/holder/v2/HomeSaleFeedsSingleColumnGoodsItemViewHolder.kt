/*
 * Binds one product into a single-column feed row: a rounded 110dp picture, mall name, title,
 * supply line, promotion tags, member price and a struck-through original price. attachContext
 * builds the tag helper; initView looks up the child views; bindBrand then fills them from one
 * ChannelBrandItemBean. Each text line is hidden with GONE when its string is empty, so its space
 * collapses. The pre- and post-bind hooks do nothing.
 */
package com.oblatia.ecomain.holder.v2

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper
import com.oblatia.ecobase.model.ChannelBrandItemBean
import com.oblatia.ecobase.utils.EcoImageLoaderUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.AlignmentPriceView
import com.oblatia.ecobase.view.HomeTagViewGroup
import com.oblatia.ecomain.R
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder
import com.oblatia.ecomain.ui.adapter.HomeChannelAdapter
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils

/**
 * 单列商品
 */
class HomeSaleFeedsSingleColumnGoodsItemViewHolder(itemView: View?) : ChannelViewHolder<HomeChannelAdapter>(itemView) {
    private var viPic: LoaderImageView? = null
    private var viChannel: TextView? = null
    private var viTitle: TextView? = null
    private var viSupply: TextView? = null
    private var viTags: HomeTagViewGroup? = null
    private var viPriceView: AlignmentPriceView? = null
    private var viPriceOriginal: TextView? = null
    private var commonListHelper: CommonListHelper? = null
    override fun attachContext(context: Context?) {
        super.attachContext(context)
        // The helper is created once and reused across rebinds. Until it exists, the tag step in
        // bindBrand does nothing, because it uses a null-safe call.
        if (commonListHelper == null) {
            commonListHelper = CommonListHelper(this.context)
        }
    }

    override fun initView(itemView: View?) {
        viPic = itemView?.findViewById(R.id.viPic)
        viChannel = itemView?.findViewById(R.id.viChannel)
        viTitle = itemView?.findViewById(R.id.viTitle)
        viSupply = itemView?.findViewById(R.id.viSupply)
        viTags = itemView?.findViewById(R.id.viTags)
        viPriceView = itemView?.findViewById(R.id.viPriceView)
        viPriceOriginal = itemView?.findViewById(R.id.viPriceOriginal)
    }

    override fun bindBrand(itemData: ChannelBrandItemBean) {
        // The image is requested at a fixed 110dp square, for example 330 px at density 3.
        val pictSize = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 110f)
        EcoImageLoaderUtils.loadRoundedImage(
            QuavolixFramework.getContext(),
            viPic,
            itemData.pict_url,
            EcoImageLoaderUtils.getImageType(itemData.pict_url),
            pictSize,
            pictSize,
            8
        )
        viChannel?.apply {
            text = itemData.mall_name
            visibility = if (StringUtils.isEmpty(itemData.mall_name)) View.GONE else View.VISIBLE
        }
        viTitle?.apply {
            text = itemData.name
            // A count of zero or less falls back to one line.
            maxLines = if (itemData.name_max_line_num > 0) itemData.name_max_line_num else 1;
            visibility = if (StringUtils.isEmpty(itemData.name)) View.GONE else View.VISIBLE
        }
        viSupply?.apply {
            text = itemData.supply_desc
            visibility = if (!StringUtils.isEmpty(itemData.supply_desc)) View.VISIBLE else View.GONE
        }
        val bean = itemData.two_style
        // Tags are shown only when two_style carries a non-empty promotion list; otherwise the
        // group is hidden, so a recycled row drops old tags.
        if (bean != null && bean.promotion_tag_list != null && bean.promotion_tag_list.size > 0) {
            ViewUtil.setVisible(viTags, true)
            commonListHelper?.setHomeTags(viTags, itemData.two_style.promotion_tag_list)
        } else {
            ViewUtil.setVisible(viTags, false)
        }
        viPriceView?.apply {
            // The prefix is null whenever one_style is null.
            setPrefix(itemData.one_style?.original_price_str)
        }
        viPriceView?.setSymbol("¥")
        viPriceView?.setPrice(itemData.vip_price)
        // The price is prefixed with the currency symbol, for example "¥99".
        viPriceOriginal?.text = "¥" + itemData.original_price
        // Strike-through is added to the existing paint flags on this TextView, keeping the
        // others.
        viPriceOriginal?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
    }

    /**
     * Both hooks are intentionally empty; all binding happens in bindBrand.
     */
    override fun onPreBind(adapter: HomeChannelAdapter?, position: Int) {
    }

    override fun onPostBind(adapter: HomeChannelAdapter?, position: Int) {
    }
}
