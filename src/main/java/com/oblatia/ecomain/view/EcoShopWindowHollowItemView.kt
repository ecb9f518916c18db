/*
 * Renders one product cell of a hollow-out shop window: a square product picture, a split VIP
 * price and an optional bottom label. The init block inflates the layout and caches the child
 * views. bindData then sizes and fills those views from a HollowOutItem and uses the
 * HollowOutWrapper for price colour and label style. The label style selects one of two label
 * layouts, and loadBottomLabel loads that layout's background image at the size taken from the
 * picture URL.
 */
package com.oblatia.ecomain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.app.common.util.UrlUtil
import com.oblatia.ecobase.model.HollowOutItem
import com.oblatia.ecobase.model.HollowOutWrapper
import com.oblatia.ecobase.view.AlignmentPriceView
import com.oblatia.ecomain.R
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.skin.SkinManager
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.StringUtils

class EcoShopWindowHollowItemView : FrameLayout{
    private var picLayout :RelativeLayout? = null
    private var picImage: LoaderImageView? = null
    private var butieLayout : View? = null
    private var butieBackground: LoaderImageView? = null
    private var butieText : TextView? = null
    private var vipPricePrefix :TextView? = null
    private var vipPriceInteger :TextView? = null
    private var vipPriceDecimal :TextView? = null
    private var zekouLayout :View? = null
    private var zekouBackground: LoaderImageView? = null
    private var zekouText :TextView? = null

    /**
     * Runs for each constructor right after its super call, so every construction path has the
     * child references set before bindData.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.eco_item_shopwindow_v2_hollow_item,this,true)
        picLayout= findViewById(R.id.viItemPicLayout)
        picImage = findViewById(R.id.viItemPic)
        butieLayout = findViewById(R.id.viItemBqButieLayout)
        butieBackground = findViewById(R.id.viItemBqButieIvBg)
        butieText = findViewById(R.id.viItemBqButieTvText)
        vipPricePrefix = findViewById(R.id.viItemVipPricePre)
        vipPriceInteger = findViewById(R.id.viItemVipPriceInt)
        vipPriceDecimal = findViewById(R.id.viItemVipPriceFloat)
        zekouLayout = findViewById(R.id.viItemBqZekouLayout)
        zekouBackground = findViewById(R.id.viItemBqZekouIvBg)
        zekouText = findViewById(R.id.viItemBqZekouTvText)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Hides the label background when there is no picture URL; otherwise it sizes the view from
     * the URL and loads the image stretched to exactly that size.
     */
    private fun loadBottomLabel(target: LoaderImageView?, item : HollowOutItem){
        if (StringUtils.isEmpty(item.label_bottom_picture)) {
            target?.visibility = View.GONE
        } else {
            target?.visibility = View.VISIBLE
            try {
                // Index 0 is taken as width and index 1 as height; any exception here or below
                // hides the background instead of showing it.
                val wh = UrlUtil.getWidthHeight(item.label_bottom_picture)
                var w = wh[0]
                val h = wh[1]
                target?.apply {
                    // The cast assumes the background sits inside a RelativeLayout; a different
                    // parent throws and lands in the catch.
                    layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                        this.width = w
                        this.height = h
                    }
                }

                ImageLoader.getInstance().displayImage(
                    QuavolixFramework.getContext(),
                    target,
                    item.label_bottom_picture,
                    ImageLoadParams().apply {
                        failureResId = R.color.black_f //失败
                        width = w //宽
                        height = h //高
                        scaleType = ImageView.ScaleType.FIT_XY
                    },
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                target?.visibility = View.GONE
            }
        }

    }

    /**
     * parentWh is the side length of the square picture area; for example, 300 makes the picture
     * layout and the requested image both 300 by 300 pixels.
     */
    fun bindData(parentWh:Int,item: HollowOutItem,hollow: HollowOutWrapper){
        picLayout?.apply {
            // The cast assumes the picture layout's parent is a LinearLayout.
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                width = parentWh
                height = parentWh
            }
        }
        ImageLoader.getInstance().displayImage(
            QuavolixFramework.getContext(),
            picImage,
            item.product_picture,
            ImageLoadParams().apply {
                width = parentWh //宽
                height = parentWh //高
            },
            null
        )
        //价格部分
        vipPricePrefix?.text = "\uFFE5"
        // AlignmentPriceView splits vip_price into integer and decimal parts, each shown in its
        // own view after the currency prefix.
        vipPriceInteger?.text = AlignmentPriceView.getIntegerPart(item.vip_price)
        vipPriceDecimal?.text = AlignmentPriceView.getDecimalPart(item.vip_price)
        // Only flash-sale and super-subsidy wrappers recolour the price; for other types the three
        // text views keep their current colour.
        if (hollow.isFlashSaleType()){
            SkinManager.getInstance().setTextColor(vipPricePrefix,R.color.color_FF3535)
            SkinManager.getInstance().setTextColor(vipPriceInteger, R.color.color_FF3535)
            SkinManager.getInstance().setTextColor(vipPriceDecimal, R.color.color_FF3535)
        }else if (hollow.isSuperSubsidyType()){
            SkinManager.getInstance().setTextColor(vipPricePrefix,R.color.color_FF4E2B)
            SkinManager.getInstance().setTextColor(vipPriceInteger, R.color.color_FF4E2B)
            SkinManager.getInstance().setTextColor(vipPriceDecimal, R.color.color_FF4E2B)
        }

        // Type 1 hides both labels, 2 shows the subsidy label and 3 shows the discount label; any
        // other value leaves both visibilities as they were.
        when(hollow.label_type){
            1 ->{
                butieLayout?.visibility = View.GONE
                zekouLayout?.visibility = View.GONE
            }
            2 ->{
                zekouLayout?.visibility = View.GONE
                butieLayout?.visibility = View.VISIBLE
                butieText?.apply {
                    text = item.label_bottom_str
                    // The layout shown just above is hidden again when the label text is empty,
                    // but the background load below still runs.
                    butieLayout?.visibility = if (!StringUtils.isEmpty(item.label_bottom_str)){View.VISIBLE}else View.GONE
                }
                loadBottomLabel(butieBackground,item)
            }
            3 ->{
                butieLayout?.visibility = View.GONE
                zekouLayout?.visibility = View.VISIBLE
                zekouText?.apply {
                    text = item.label_bottom_str
                    // The same empty-text rule as type 2 applies here to the discount label.
                    zekouLayout?.visibility = if (!StringUtils.isEmpty(item.label_bottom_str)){View.VISIBLE}else View.GONE
                }
                loadBottomLabel(zekouBackground,item)
            }
        }

    }
}
