/*
 * Shows up to three image ads from a material config in a single row and reports loads and clicks
 * to an OnLoadAdListener. setAdData is the entry point: it stores the id and display style, then
 * bindData keeps the first three materials, sizes every image from the ad width and count, and
 * sets the grid's columns and spacing. Each cell is drawn by the adapter using the shared
 * imageSize, so bindData must run before the adapter binds. A click maps the position back into
 * materialList and passes a 1-based slot plus a type code derived from hasTitle.
 */
package com.oblatia.ecobase.view

import android.content.Context
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.ecobase.R
import com.oblatia.ecobase.data.AdPositionConfigModel
import com.oblatia.ecobase.listener.OnLoadAdListener
import com.oblatia.ecobase.utils.EcoImageLoaderUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.widget.RoundRectDrawable
import com.oblatia.ecobase.widget.recycle.GridSpacingItemDecoration
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.DensityUtil
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils

/**
 * 类描述：仅支持 1 2 3个图片广告
 */
class SignAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    private var loadListener: OnLoadAdListener? = null
    private var hasTitle = false
    /**
     * Number of materials shown, 0 to 3; it drives the column count, the spacing and the image
     * size.
     */
    private var itemCount: Int = 0
    /**
     * Total row width in pixels, which computeImageSize splits among the images.
     */
    private var adwidth: Int = 0
    private val materialList = ArrayList<AdPositionConfigModel.MaterialDataBean>()
    private val adAdapter: AdAdapter by lazy { AdAdapter(materialList) }
    private var materialId = ""
    private var displayStyle = ""
    private val divideSpace2 by lazy {
        DensityUtil.dp2px(3.toFloat())
    }
    private val divideSpace3 by lazy {
        DensityUtil.dp2px(2.toFloat())
    }

    /**
     * Gap between neighbouring cells: 3dp for two ads, 2dp for three, and none for any other
     * count.
     */
    private fun getDivideSpace(adCount: Int): Int {
        return when (adCount) {
            2 -> divideSpace2
            3 -> divideSpace3
            else -> 0
        }
    }

    /**
     * Holds the width, then the height, in pixels; bindData replaces it with the two-element
     * result of computeImageSize.
     */
    private var imageSize = intArrayOf(2)

    companion object {
        @JvmStatic
        fun isOtherAD(adType: String): Boolean {
            // True only for the codes "2" and "3", the same codes this view reports for titled and
            // untitled ads.
            return "3" == adType || "2" == adType
        }
    }

    private var recyclerView: RecyclerView? = null
    private var textTopLayout: View? = null
    private var topText: TextView? = null
    private var topSubText: TextView? = null
    private var bottomTextLayout: View? = null
    private var bottomText: TextView? = null
    private var bottomSubText: TextView? = null

    init {
        View.inflate(context, R.layout.sign_ad_view, this)
        recyclerView = findViewById(R.id.rv_ad)
        textTopLayout = findViewById(R.id.ll_ad_text_top)
        topText = findViewById(R.id.tv_ad_top)
        topSubText = findViewById(R.id.tv_ad_text_top)
        bottomTextLayout = findViewById(R.id.ll_ad_text_bottom)
        bottomText = findViewById(R.id.tv_ad_bottom)
        bottomSubText = findViewById(R.id.tv_ad_text_bottom)
        // The adapter was built on materialList, so a click position indexes the same list the
        // cells were drawn from.
        adAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        recyclerView?.adapter = adAdapter
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        try {
            val bean = materialList[position]
            val url = bean?.redirect_url
            // "2" when the config had a non-empty title, otherwise "3"; setAdData reports by the
            // same rule.
            val type = if (hasTitle) "2" else "3"
            // The boolean tells the listener whether a redirect URL exists; without one an empty
            // string is passed as the URL.
            if (StringUtils.isNotEmpty(url)) {
                loadListener?.onAdClick(
                        materialId,
                        type,
                        displayStyle,
                        (position + 1).toString(),
                        true,
                        url)
            } else {
                loadListener?.onAdClick(
                        materialId,
                        type,
                        displayStyle,
                        (position + 1).toString(),
                        false, "")
            }
        } catch (e: Exception) {
        }
    }

    inner class AdAdapter(list: List<AdPositionConfigModel.MaterialDataBean>) : BaseQuickAdapter<AdPositionConfigModel.MaterialDataBean, BaseViewHolder>(R.layout.ad_image_item, list) {
        public override fun convert(holder: BaseViewHolder?, bean: AdPositionConfigModel.MaterialDataBean?) {
            val img_ad = holder?.getView<LoaderImageView>(R.id.img_ad)
            val fl_ad = holder?.getView<FrameLayout>(R.id.fl_ad)
            loadImage(img_ad, bean?.image)
            // Rounds each cell's frame with an 8dp radius, matching the radius of 8 passed to the
            // image loader.
            showConner(fl_ad, 8f)
        }
    }

    private fun loadImage(iv: LoaderImageView?, url: String?) {
        iv?.run {
            val imgWidth = imageSize[0]
            val imgHeight = imageSize[1]
            // Fixed layout params force every cell to the computed size, whatever the loaded
            // image's own size.
            layoutParams = FrameLayout.LayoutParams(imgWidth, imgHeight)
            requestLayout()
            EcoImageLoaderUtils.loadImageWithHolder(this@SignAdView.context, iv, url, ImageView.ScaleType.CENTER_CROP, imgWidth, imgHeight, 8)
        }
    }

    /**
     * Example: adwidth 300px, three ads, density 2 gives a 4px gap, width (300 - 8) / 3 = 97px and
     * height 150px. Counts outside 1 to 3 give 0 by 0.
     */
    private fun computeImageSize(adCount: Int): IntArray {
        var w = 0
        var h = 0
        when (adCount) {
            1 -> {
                w = adwidth
                h = DensityUtil.dp2px(75.toFloat())
            }
            2 -> {
                w = ((adwidth - getDivideSpace(2)) / 2f).toInt()
                h = DensityUtil.dp2px(75.toFloat())
            }
            3 -> {
                w = ((adwidth - getDivideSpace(3) * 2) / 3f).toInt()
                h = DensityUtil.dp2px(75.toFloat())
            }
        }
        return intArrayOf(w, h)
    }

    private fun imageSizeFor(imgUrl: String?): IntArray {
        // The result depends only on itemCount; the URL argument is not read.
        return computeImageSize(itemCount)
    }

    private fun bindData(adwidth: Int, materialData: AdPositionConfigModel.MaterialData) {
        this.adwidth = adwidth
        materialList.clear()
        val tmp = mutableListOf<AdPositionConfigModel.MaterialDataBean>()
        // Only indices 0, 1 and 2 are kept, so materials beyond the third are dropped.
        for ((index, item) in materialData.data.withIndex()) {
            if (index <= 2) {
                tmp.add(item)
            }
        }
        materialList.addAll(tmp)
        itemCount = materialList.size
        // materialList is not empty here, because setAdData returns early on empty data.
        imageSize = imageSizeFor(materialList[0]?.image)
        recyclerView?.apply {
            // One column per ad puts all ads in a single row; the fallback to 1 avoids a zero span
            // count.
            layoutManager = GridLayoutManager(context, if (itemCount >= 1) itemCount else 1)
            addItemDecoration(GridSpacingItemDecoration(materialList.size, getDivideSpace(itemCount), false))
        }

        adAdapter.notifyDataSetChanged()
    }

    private fun applyTitle(materialData: AdPositionConfigModel.MaterialData): Boolean {
        // Both text layouts are hidden in every case; the title only decides hasTitle.
        ViewUtil.setVisible(textTopLayout, false)
        ViewUtil.setVisible(bottomTextLayout, false)
        hasTitle = StringUtils.isNotEmpty(materialData.title)
        return hasTitle
    }

    fun setAdData(adWidth: Int, materialData: AdPositionConfigModel.MaterialData?, onSignSuccessListener: OnLoadAdListener) {
        // Null or empty data reports onSignSuccess with a null view and empty strings, and the
        // current contents and listener stay as they were.
        if (materialData == null || materialData.data.isNullOrEmpty()) {
            onSignSuccessListener.onSignSuccess(null, "", "", "")
            return
        }
        materialId = materialData.id
        displayStyle = materialData.display_style
        loadListener = onSignSuccessListener
        bindData(adWidth, materialData)
        val h = applyTitle(materialData)
        onSignSuccessListener.onSignSuccess(this,
                materialId,
                if (h) "2" else "3",
                displayStyle)
    }

    /**
     * On API 21 and above the view gets a rounded-rect background and is clipped to its outline,
     * with radio converted from dp to pixels; older versions keep square corners.
     */
    fun showConner(wholeView: View?, radio: Float) {
        if (wholeView == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wholeView.background = RoundRectDrawable(null, DeviceUtils.dpToPx(QuavolixFramework.getContext(), radio))
            wholeView.clipToOutline = true
        }
    }
}
