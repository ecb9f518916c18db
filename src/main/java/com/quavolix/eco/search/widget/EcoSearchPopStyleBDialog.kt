/*
 * Dialog that shows one search result as a product card with an 80dp rounded picture, an inline
 * price row, optional butie and quan rows filled from coupon_list, and a bottom price bar.
 * initView looks up the views and wires the close button. bindItem fills them from the first item
 * of a SearchStayDo and keeps that item as currentModel, which the statistics map sent on show and
 * on the buy tap reads. Two one-shot layout checks follow each bind: an overflowing shop line
 * drops purchase_str, and an overflowing inline original price moves into tvOriginalPrice2.
 * bindItem first resets those two price views so a move made by an earlier bind does not carry
 * over.
 */
package com.quavolix.eco.search.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.quavolix.eco.search.R
import com.quavolix.eco.search.bean.SearchResultItemModel
import com.quavolix.eco.search.bean.SearchStayDo
import com.quavolix.eco.search.helper.SearchPopUpsViewHelper
import com.oblatia.app.common.callback.CommomCallBack
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager
import com.oblatia.ecobase.utils.EcoSPHepler
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.dialog.EcoBaseDialog
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils

/**
 * 搜索页弹窗协议B
 */
class EcoSearchPopStyleBDialog(context: Context) : EcoBaseDialog(context) {

    private var titleView: TextView? = null
    private var tvTitle: TextView? = null
    private var tvShopName: TextView? = null

    private var tvPricePre: TextView? = null
    private var tvPrice: TextView? = null
    private var tvOriginalPrice: TextView? = null

    /**
     * Holds the original price only after the inline tvOriginalPrice overflows. bindItem hides it
     * again at its start.
     */
    private var tvOriginalPrice2: TextView? = null
    private var tvBuy: TextView? = null
    private var titleTagImage: LoaderImageView? = null
    private var mainGoodsImage: LoaderImageView? = null
    private var closeImage: ImageView? = null

    /**
     * Rows shown only when coupon_list has an entry of type 2 (butie) or type 4 (quan).
     */
    private var butieLayout: ConstraintLayout? = null
    private var quanLayout: ConstraintLayout? = null

    private var tvButieStr: TextView? = null
    private var tvButieAmount: TextView? = null

    private var tvCouponStr: TextView? = null
    private var tvCouponAmount: TextView? = null

    /**
     * Bottom bar views. The vip pair is written on every bind, while the original pair depends on
     * original_price and original_price_label.
     */
    private var tvVipPriceBottom: TextView? = null
    private var tvVipPriceBottomStr: TextView? = null

    private var tvOriginalPriceBottom: TextView? = null
    private var tvOriginalPriceBottomStr: TextView? = null

    private var listHelper: CommonListHelper? = null
    /**
     * Item of the latest bindItem, and null before it. sendStatistics reads its bi_data, item_id
     * and bi_item_data.
     */
    private var currentModel: SearchResultItemModel? = null


    override fun getLayout(): Int {
        return R.layout.dialog_searchpop_style_b
    }

    override fun getAnimation(): Int {
        return R.style.alertDialogWindowAnimation
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun bgAlpha(): Float {
        return 0.6f
    }

    /**
     * Looks up every view once. bindItem writes through safe calls, so an id absent from the
     * layout leaves that part unset rather than failing.
     */
    override fun initView() {
        this.listHelper = CommonListHelper(mContext)
        this.titleView = findViewById(R.id.title)
        this.tvTitle = findViewById(R.id.tv_title)
        this.tvShopName = findViewById(R.id.tv_shop_name)
        this.tvPricePre = findViewById(R.id.tv_pric_pre)
        this.tvPrice = findViewById(R.id.tv_price)
        this.tvOriginalPrice = findViewById(R.id.tv_original_price)
        this.tvOriginalPrice2 = findViewById(R.id.tv_original_price_2)

        this.tvBuy = findViewById(R.id.tv_buy)
        this.titleTagImage = findViewById(R.id.liv_title_tag)
        this.mainGoodsImage = findViewById(R.id.img_main_goods)
        this.butieLayout = findViewById(R.id.cons_butie)
        this.quanLayout = findViewById(R.id.cons_quan)

        this.tvButieStr = findViewById(R.id.tv_butie_str)
        this.tvButieAmount = findViewById(R.id.tv_butie_amount)

        this.tvCouponStr = findViewById(R.id.tv_coupon_str)
        this.tvCouponAmount = findViewById(R.id.tv_coupon_amount)

        this.tvVipPriceBottom = findViewById(R.id.tv_vip_price_bottom)
        this.tvVipPriceBottomStr = findViewById(R.id.tv_vip_price_bottom_str)
        this.tvOriginalPriceBottom = findViewById(R.id.tv_original_price_bottom)
        this.tvOriginalPriceBottomStr = findViewById(R.id.tv_original_price_bottom_str)

        this.closeImage = findViewById(R.id.img_close)
        closeImage?.setOnClickListener { dismiss() }
    }

    override fun initLogic() {
    }

    /**
     * The show report uses currentModel as it stands, so without a prior bindItem it carries null
     * result keys and no bi_data.
     */
    override fun show() {
        super.show()
        sendStatistics(STATISTICS_FUNC_SHOW)
    }

    /**
     * Same map as style A: bi_data first, then fixed keys that overwrite any bi_data entry of the
     * same name. key is read from EcoSPHepler under clipboard_data.
     */
    private fun sendStatistics(func: Int) {
        val map = HashMap<String, Any?>()
        currentModel?.run {
            bi_data?.let {
                map.putAll(it)
            }
        }
        map["func"] = func
        map["index"] = 1
        map["pos_id"] = 49
        map["search_key"] = SearchPopUpsViewHelper.searchKey
        map["words_type"] = 8
        map["key"] = EcoSPHepler.getShareInstance().getString4("clipboard_data")
        map["result_id"] = currentModel?.item_id
        map["result_type"] = 56
        map["result_info"] = currentModel?.bi_item_data
        EcoGaSearchManager.getInstance().reportSearchStatic(map)
    }


    private fun emptyIfBlank(str: String): String {
        if (StringUtils.isEmpty(str)) {
            return ""
        } else {
            return str
        }
    }

    /** 文本宽度超出控件宽度时回调 true，否则回调 false */
    private fun addOverflowCallback(view: TextView?, back: CommomCallBack) {
        view ?: return
        val o = view.viewTreeObserver ?: return
        o.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs once: the listener removes itself on the first layout pass after
                // registration.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val width = view.width
                val paint = view.paint
                val textWidth = paint.measureText(view.text.toString())
                // Full text width against view width, for example 310px of text in a 300px view
                // reports true.
                if (textWidth > width) {
                    back.onResult(true)
                } else {
                    back.onResult(false)
                }
            }
        })
    }

    fun bindItem(searchStayDo: SearchStayDo) {
        // Undoes a move left by the previous bind's overflow check. Without it, a price that now
        // fits would stay in tvOriginalPrice2 with the inline view hidden.
        ViewUtil.setVisible(tvOriginalPrice2, false)
        ViewUtil.setVisible(tvOriginalPrice, true)
        // Only the first element is used. A null item_data or item_list, or an empty item_list,
        // throws.
        val searchResultModel = searchStayDo.item_data!!.item_list!![0]
        this.currentModel = searchResultModel
        titleView?.text = searchStayDo.top_tip
        listHelper?.setTitleWithImage(tvTitle, titleTagImage, searchResultModel.name, searchResultModel.name_tag_pict_url)
        listHelper?.loadImageWithRadius(mainGoodsImage, searchResultModel.pict_url, DeviceUtils.dpToPx(mContext, 80f), DeviceUtils.dpToPx(mContext, 80f), 8)
        tvShopName?.text = searchResultModel.shop_title + " " + searchResultModel.purchase_str


        // Prefix is vip_price_str plus ¥, or ¥ alone when that string is empty.
        tvPricePre?.text = emptyIfBlank(searchResultModel.vip_price_str) + "¥"
        tvPrice?.text = searchResultModel.vip_price
        // Empty original_price hides the inline view. Otherwise an empty original_price_str and
        // price 99 show as ¥99.
        if (StringUtils.isEmpty(searchResultModel.original_price)) {
            ViewUtil.setVisible(tvOriginalPrice, false)
        } else {
            ViewUtil.setVisible(tvOriginalPrice, true)
            tvOriginalPrice?.text = emptyIfBlank(searchResultModel.original_price_str) + "¥" + searchResultModel.original_price
        }


        //补贴，优惠券
        ViewUtil.setVisible(butieLayout, false)
        ViewUtil.setVisible(quanLayout, false)
        for (bean in searchResultModel.coupon_info!!.coupon_list!!) {
            // The loop requires coupon_info, coupon_list and every element to be non-null. Type 2
            // fills the 补贴 row and type 4 fills the 券 row. Other types are skipped, and a later
            // entry of the same type overwrites an earlier one. Both rows start hidden on each bind.
            if (bean!!.type == 2) {
                ViewUtil.setVisible(butieLayout, true)
                tvButieStr?.text = bean.name
                tvButieAmount?.text = bean.amount
            }
            if (bean.type == 4) {
                ViewUtil.setVisible(quanLayout, true)
                tvCouponStr?.text = bean.name
                tvCouponAmount?.text = bean.amount
            }
        }


        //底部价格
        tvVipPriceBottom?.text = searchResultModel.vip_price
        tvVipPriceBottomStr?.text = emptyIfBlank(searchResultModel.vip_price_label)
        // Unlike the inline row, an empty original_price only blanks this text without hiding the
        // view. A price of 99 shows as ¥99, never with original_price_str.
        if (StringUtils.isEmpty(searchResultModel.original_price)) {
            tvOriginalPriceBottom?.text = ""
        } else {
            tvOriginalPriceBottom?.text = "¥" + searchResultModel.original_price
        }

        // Label visibility depends only on original_price_label, so the label can show beside a
        // blank bottom price.
        if (StringUtils.isEmpty(searchResultModel.original_price_label)) {
            ViewUtil.setVisible(tvOriginalPriceBottomStr, false)
        } else {
            ViewUtil.setVisible(tvOriginalPriceBottomStr, true)
            tvOriginalPriceBottomStr?.text = searchResultModel.original_price_label
        }


        tvBuy?.text = searchResultModel.btn_str
        // Captures this bind's item: it reports the buy, opens redirect_url, then dismisses. Each
        // bind replaces the listener.
        tvBuy?.setOnClickListener {
            sendStatistics(STATISTICS_FUNC_BUY)
            EcoUriHelper.handleUri(mContext, searchResultModel.redirect_url)
            dismiss()
        }
        addOverflowCallback(tvShopName, CommomCallBack { overflow -> if (overflow as Boolean) tvShopName?.text = searchResultModel.shop_title })
        // Measures the inline original price after layout. On overflow with a non-empty price, the
        // same text moves to tvOriginalPrice2 and the inline view is hidden. The isNotEmpty check
        // keeps tvOriginalPrice2 hidden when there is no price, since the inline view was then
        // already hidden above.
        addOverflowCallback(tvOriginalPrice, CommomCallBack { overflow ->
            if (overflow as Boolean && StringUtils.isNotEmpty(searchResultModel.original_price)) {
                ViewUtil.setVisible(tvOriginalPrice2, true)
                ViewUtil.setVisible(tvOriginalPrice, false)
                tvOriginalPrice2?.text = emptyIfBlank(searchResultModel.original_price_str) + "¥" + searchResultModel.original_price
            }
        })
    }

    /**
     * func values put into the statistics map for the show report and the buy tap.
     */
    companion object {
        private const val STATISTICS_FUNC_SHOW = 21
        private const val STATISTICS_FUNC_BUY = 4
    }
}
