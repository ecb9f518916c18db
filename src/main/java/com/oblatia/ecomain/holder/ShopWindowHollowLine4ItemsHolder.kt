/*
 * Shows one shop-window row: a full-width background image whose height follows the image's own
 * aspect ratio, with a horizontal strip of at most four product cells on top. initView must run
 * before bind, because bind writes only through the views that initView looked up. bind sizes the
 * content area first, then loads the background at that same size, then rebuilds the product strip
 * from scratch. All cells share one lazily computed width, used both for their layout params and
 * for their own binding. A tap on a cell navigates to its redirect URL and records a click, and
 * each cell is also reported for exposure.
 */
package com.oblatia.ecomain.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.oblatia.app.common.util.UrlUtil
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.ecobase.model.ShopWindowModel
import com.oblatia.ecobase.ui.EcoBaseFragment
import com.oblatia.ecomain.R
import com.oblatia.ecomain.view.EcoShopWindowHollowItemView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

class ShopWindowHollowLine4ItemsHolder(view: View?) : ShopWindowHollowBaseHolder(view) {
    //内容区域
    private var contentLayout: RelativeLayout? = null
    // 背景图片
    private var bgImageView: LoaderImageView? = null
    // 包含的商品区域
    private var bgElementsLayout: LinearLayout? = null
    private var rootView: View? = view
    /**
     * Computed once per holder, then reused by every bind. For example, a 1080 px display at
     * density 3 gives (1080 - 129 - 36) / 4 = 228.75, truncated to 228 px. The 12dp matches the
     * three 4dp gaps between four cells.
     */
    private val picLayoutViewWH: Int by lazy {
        (((DeviceUtils.getDisplayWidth(QuavolixFramework.getContext())
                - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 43f) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12f))
                / 4f)).toInt()
    }

    /**
     * Returns the constructor's view unless setItemView has replaced it.
     */
    fun getItemView(): View? {
        return rootView
    }

    fun setItemView(view: View?) {
        rootView = view
    }

    override fun initView(itemView: View?) {
        contentLayout = itemView?.findViewById(R.id.viSingleContentLayout)
        bgImageView = itemView?.findViewById(R.id.viSingleBgImageView)
        bgElementsLayout = itemView?.findViewById(R.id.viSingleBgElementsLayout)
    }

    override fun bind(
        hostFragment: EcoBaseFragment,
        refreshTime: Long,
        itemWindow: ShopWindowModel,
        itemIndex: Int
    ) {
        // The base bind runs before any view here is filled.
        super.bind(hostFragment, refreshTime, itemWindow, itemIndex)
        // 子坑位
        val activity = itemWindow.sub_list.first
        //设置activity数据
        val hollowOut = activity?.hollow_out
        val url = hollowOut?.background_pict_url
        // Index 0 is used as the width and index 1 as the height.
        val sizes = UrlUtil.getImageSize(url)
        val fitHeight: Int
        // Both branches reduce to height * displayWidth / width. For example, on a 1080 px
        // display, a 750x300 image takes the first branch: 300 * 1.44 = 432. A 1500x600 image
        // takes the second: 600 / 1.3889 = 432.
        if (sizes[0] < DeviceUtils.getDisplayWidth(QuavolixFramework.getContext())) {
            fitHeight = (sizes[1] * (DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()).toFloat() / sizes[0])).toInt()
        } else {
            fitHeight = (sizes[1] / (sizes[0] / DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()).toFloat())).toInt()
        }
        contentLayout?.let {
            // This cast requires the content layout's parent to be a FrameLayout; any other params
            // type makes it throw.
            val lp1 = contentLayout?.layoutParams as FrameLayout.LayoutParams
            lp1.width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) //设置宽高
            lp1.height = fitHeight
            it.layoutParams = lp1
        }
        val params = ImageLoadParams()
        params.width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext())
        params.height = fitHeight
        // FIT_XY stretches the image to exactly the box computed above, so it fills the resized
        // content area.
        params.scaleType = ImageView.ScaleType.FIT_XY
        ImageLoader.getInstance()
            .displayImage(
                QuavolixFramework.getContext(),
                bgImageView,
                url,
                params,
                null
            );
        // 添加子内容
        bgElementsLayout?.removeAllViews()
        // 展示商品
        hollowOut?.product_list?.let {
            // Items past the fourth are skipped without a view or tracking, though the loop still
            // visits them.
            it.forEachIndexed { index, hollowOutItem ->
                if (index < 4) {
                    val itemView = EcoShopWindowHollowItemView(context)
                    bgElementsLayout?.let {
                        val lp = LinearLayout.LayoutParams(picLayoutViewWH, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // Only cells after the first get a 4dp start margin, so four cells plus
                        // three gaps fill the width budgeted in picLayoutViewWH.
                        when (index) {
                            0 -> {
                                lp.marginStart = 0
                                lp.marginEnd = 0
                            }
                            else -> {
                                lp.marginStart = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4f)
                                lp.marginEnd = 0
                            }
                        }
                        it.addView(itemView, lp)
                    }
                    // activity cannot be null here, because product_list was only reached through
                    // a non-null hollow_out.
                    itemView.bindData(picLayoutViewWH, hollowOutItem, activity.hollow_out)
                    itemView.setOnClickListener {
                        QuavolixDilutions.getInstance().navigate(hollowOutItem.redirect_url)
                        // index is captured per cell, so each click reports its own position in
                        // the strip.
                        trackItemClick(itemWindow, itemIndex, activity, hollowOutItem, index)
                    }
                    // The holder's class name is passed as a fixed string label with each
                    // exposure.
                    trackItemExposure(
                        itemWindow,
                        itemIndex,
                        activity,
                        "ShopWindowHollowLine4ItemsHolder",
                        itemView,
                        hollowOutItem,
                        index
                    )
                }
            }
        }
    }
}
