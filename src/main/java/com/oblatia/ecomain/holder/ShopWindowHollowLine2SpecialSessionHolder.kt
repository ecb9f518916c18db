/*
 * Binds a two-session row of the shop window: the first two entries of the window's sub_list fill
 * a left and a right session. Each session is half the display width, a value computed once and
 * cached. For each session, bindSession sizes the container from the background image's dimensions
 * and loads that image. It then rebuilds up to two product views, each wired to click tracking
 * with URL handling and to exposure tracking from the base holder. Products are numbered 0 and 1
 * on the left and 2 and 3 on the right, and that number is their analytics position.
 */
package com.oblatia.ecomain.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.oblatia.app.common.util.UrlUtil
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.ecobase.model.HollowOutItem
import com.oblatia.ecobase.model.ShopWindowActivityModel
import com.oblatia.ecobase.model.ShopWindowModel
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecomain.R
import com.oblatia.ecomain.view.EcoShopWindowHollowItemView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

/**
 * 橱窗- 二行特色会场
 */
class ShopWindowHollowLine2SpecialSessionHolder(view: View?) : ShopWindowHollowBaseHolder(view) {

    /**
     * Set in initView; if any stays null, the null-aware calls below skip the work on it.
     */
    private var sessionLayout: LinearLayout? = null
    private var leftSession: RelativeLayout? = null
    private var leftImage: LoaderImageView? = null
    private var leftElements: LinearLayout? = null
    private var rightSession: RelativeLayout? = null
    private var rightImage: LoaderImageView? = null
    private var rightElements: LinearLayout? = null

    /**
     * 会场宽度;
     */
    private val sessionLayoutWidth: Int by lazy {
        (DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()).toFloat() / 2).toInt()
    }

    override fun initView(itemView: View?) {
        sessionLayout = itemView?.findViewById(R.id.viSessionLayoutContent)
        leftSession = itemView?.findViewById(R.id.viSessionLayoutLeft)
        leftImage = itemView?.findViewById(R.id.viSessionLayoutLeftIv)
        leftElements = itemView?.findViewById(R.id.viSessionLayoutLeftElements)
        rightSession = itemView?.findViewById(R.id.viSessionLayoutRight)
        rightImage = itemView?.findViewById(R.id.viSessionLayoutRightIv)
        rightElements = itemView?.findViewById(R.id.viSessionLayoutRightElements)
    }

    override fun bind(_hostFragment: EcoBaseFragment, refreshTime: Long, _itemWindow: ShopWindowModel, itemIndex: Int) {
        super.bind(_hostFragment, refreshTime, _itemWindow, itemIndex)

        // At least two sessions are needed; with zero or one, the whole row is hidden and nothing
        // else is bound.
        if (_itemWindow.sub_list.size <= 1) {
            sessionLayout?.visibility = View.GONE
            return
        }

        sessionLayout?.visibility = View.VISIBLE

        // Entries after the second are ignored.
        bindSession(true, leftSession, leftImage, leftElements, _itemWindow.sub_list[0])
        bindSession(false, rightSession, rightImage, rightElements, _itemWindow.sub_list[1])

    }

    private fun bindSession(
        isLeft: Boolean,
        layout: RelativeLayout?,
        image: LoaderImageView?,
        elements: LinearLayout?,
        model: ShopWindowActivityModel?
    ) {
        // The result is read as width at index 0 and height at index 1.
        val dims = UrlUtil.parseImageSize(model?.hollow_out?.background_pict_url)

        val width = dims[0]
        val height = dims[1]

        var layoutHeight = 0
        // Both branches scale the height by sessionLayoutWidth / width to keep the aspect ratio;
        // for example, a 360x240 image in a 540 px session gives 240 * 1.5 = 360 px.
        if (width < sessionLayoutWidth) {
            layoutHeight = (height * (sessionLayoutWidth.toFloat() / width.toFloat())).toInt()
        } else {
            layoutHeight = (height / (width.toFloat() / sessionLayoutWidth)).toInt()
        }

        layout?.apply {
            // This cast requires the session's parent to be a LinearLayout.
            val params = layoutParams as LinearLayout.LayoutParams
            params.width = sessionLayoutWidth
            params.height = layoutHeight
            layoutParams = params
        }

        // Requests the image at the same size as its container.
        ImageLoader.getInstance().displayImage(
            QuavolixFramework.getContext(),
            image,
            model?.hollow_out?.background_pict_url,
            ImageLoadParams().apply {
                this.width = sessionLayoutWidth
                this.height = layoutHeight
            },
            null
        )

        // 元素区域;
        // 总页面内边距;
        val totalPadding = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 28f)
        // Two elements share the session width minus 28 dp of padding; if 28 dp is 84 px, 540 px
        // leaves 228 px each.
        val elementWidth = (sessionLayoutWidth - totalPadding) / 2

        // Clears views from a previous bind, so rebinding does not stack item views.
        elements?.removeAllViews()

        var elementIndex = 0
        model?.hollow_out?.product_list?.forEach { item ->

            if (elementIndex >= 2) {
                // Skips every product after the second; forEach still visits them but adds
                // nothing.
                return@forEach
            }

            val itemView = EcoShopWindowHollowItemView(context)
            elements?.apply {
                val params = LinearLayout.LayoutParams(elementWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The first element gets a 16 dp start margin in the left session and 8 dp in the
                // right; the second gets 4 dp.
                if (elementIndex == 0) {
                    params.marginStart = DeviceUtils.dpToPx(QuavolixFramework.getContext(), if (isLeft) 16f else 8f)
                    params.marginEnd = 0
                } else {
                    params.marginStart = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4f)
                    params.marginEnd = 0
                }
                addView(itemView, params)
            }

            // Left products are 0 and 1 and right products 2 and 3, so positions stay distinct
            // across the row.
            val productIndex = if (isLeft) {
                elementIndex
            } else {
                2 + elementIndex
            }

            // model is non-null here, because product_list was reached through it.
            itemView.bindData(elementWidth, item, model.hollow_out)

            itemView.setOnClickListener {
                handleSessionClick(model, item, productIndex, it)
            }

            // Registers an exposure for each added view on every bind, keyed by productIndex and
            // the current refresh time.
            trackItemExposure(itemWindow, itemIndex, model, "ShopWindowHollowLine2SpecialSessionHolder", itemView, item, productIndex)

            elementIndex += 1
        }

    }

    /**
     * Records the click before handling the item's redirect URL; a null item passes a null URL.
     */
    private fun handleSessionClick(model: ShopWindowActivityModel?, it: HollowOutItem?, position: Int, view: View) {
        trackItemClick(itemWindow, itemIndex, model, it, position)
        QuavolixDilutions.getInstance().handleUrl(it?.redirect_url)
    }

}
