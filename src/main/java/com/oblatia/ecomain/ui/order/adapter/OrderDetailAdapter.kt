/*
 * Binds order rows in a multi-type list: type 2 is an ordered-goods card, type 1 an empty-state
 * row with a promotion button, and type 100 an end-of-list text. convert picks the binder by
 * itemType; bindOrderItem fills the card, sizes images and rebuilds up to three action buttons,
 * and routes their clicks to URIs or the reminder handler. Price-drop reminder clicks go through
 * the view model, and a success flips that button's op_type and label inside the item's
 * op_btn_list, then refreshes through the wrap adapter. Every tracking map carries navigationName,
 * so setNavigationName should be called before rows are bound.
 */
package com.oblatia.ecomain.ui.order.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.app.common.util.UrlUtil
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.statistics.ga.EcoGaManager
import com.oblatia.ecobase.utils.ClipboardUtils
import com.oblatia.ecobase.utils.EcoImageLoaderUtils
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.view.dialog.EcoNotifyOpenDialog
import com.oblatia.ecobase.widget.recycle.WrapAdapter
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.EcoOrderListModel
import com.oblatia.ecomain.model.OrderItemMode
import com.oblatia.ecomain.ui.order.viewmodel.EcoOrderViewModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog
import com.oblatia.notifications_permission.NotificationsUtil
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

class OrderDetailAdapter(data: MutableList<EcoOrderListModel.EcoOrderItemModel>) : EcoMultiItemQuickAdapter<EcoOrderListModel.EcoOrderItemModel, BaseViewHolder>(data) {
    /**
     * Outer adapter refreshed after a reminder toggles; when it is null the item data still
     * changes but nothing here redraws the row.
     */
    private var wrapAdapter: WrapAdapter<OrderDetailAdapter>? = null
    /**
     * Performs the reminder subscribe and unsubscribe calls; while null, reminder buttons change
     * nothing except the click report.
     */
    private var viewModel: EcoOrderViewModel? = null

    init {
        // 2：订单商品，1：空数据
        addItemType(2, R.layout.item_eco_order_detail)
        // These numbers are the itemType values that convert dispatches on.
        addItemType(1, R.layout.item_eco_order_empty)
        // the older order list's end-of-list line (OrderItemMode.defalutStr)
        addItemType(100, R.layout.item_home_load_end)
    }

    /** The older order list (OrderDetailFragment): starts empty, its rows are OrderItemMode. */
    constructor(context: Context) : this(ArrayList()) {
        // Sets the context before any row is bound, since binding uses it to inflate buttons and
        // load images.
        setContext(context)
    }

    /**
     * Sent as navigation_name in every goods and store tracking map; stays empty until
     * setNavigationName is called.
     */
    private var navigationName = ""
    fun setWrapAdapter(adapter: WrapAdapter<OrderDetailAdapter>?) {
        wrapAdapter = adapter
    }

    fun setNavigationName(navigationName: String) {
        this.navigationName = navigationName
    }

    fun setViewModel(viewModel: EcoOrderViewModel?) {
        this.viewModel = viewModel
    }

    /**
     * Writes the same field as setWrapAdapter, so whichever of the two is called last wins.
     */
    fun setAltWrapAdapter(adapter: WrapAdapter<OrderDetailAdapter>?) {
        wrapAdapter = adapter
    }

    /**
     * A null item gives a null itemType, which matches no branch, so the row is left unbound; the
     * same holds for any type other than 1, 2 or 100.
     */
    override fun convert(helper: BaseViewHolder?, item: EcoOrderListModel.EcoOrderItemModel?) {
        var itemType = item?.itemType
        if (itemType == 2) {
            // item cannot be null here, because itemType 2 was read from it.
            bindOrderItem(helper, item!!)
            // 订单商品曝光上报
            trackGoodsExposure(helper, item)
        } else if (itemType == 1) {
            // 两个点位信息位空数据上报
            val tvBtn = helper?.getView<TextView>(R.id.tv_save_btn)
            // The click opens the save channel and reports with action 2; the exposure is reported
            // on every bind of this row.
            tvBtn?.setOnClickListener(
                    View.OnClickListener {
                        EcoUriHelper.handleUri(mContext, "oblatia:///sale/save/channel")
                        // 活动点击上报
                        trackGetButieClick(2)
                    }
            )
            // 活动曝光打点
            trackGetButieClick(1)
        } else if (itemType == 100) {
            // Only OrderItemMode rows supply the text; any other model in a type 100 row shows an
            // empty string.
            helper?.setText(R.id.cash_tv_load_end, (item as? OrderItemMode)?.defalutStr ?: "")
        }
    }

    private fun bindOrderItem(helper: BaseViewHolder?, item: EcoOrderListModel.EcoOrderItemModel): Unit {

        var imgGoods = helper?.getView<LoaderImageView>(R.id.img_main_goods)
        var imgTag = helper?.getView<LoaderImageView>(R.id.img_tag)

        // The main picture is requested at 100dp by 100dp, converted to this device's pixels.
        EcoImageLoaderUtils.loadImageWithHolder(mContext,
                imgGoods,
                item?.item_pict_url,
                ImageView.ScaleType.CENTER_CROP,
                DeviceUtils.dpToPx(mContext, 100f),
                DeviceUtils.dpToPx(mContext, 100f), 8)

        if (imgTag != null) {
            // The tag icon keeps its layout height, and its width follows the aspect ratio parsed
            // from the icon URL.
            loadResizedImage(imgTag,item.shop_icon)
        }
        var tvStoreName = helper?.getView<TextView>(R.id.tv_title_name)
        tvStoreName?.setText(item.shop_name)
        // A tap opens the shop link and reports a store click; the exposure below is reported on
        // every bind.
        tvStoreName?.setOnClickListener(View.OnClickListener {
            EcoUriHelper.handleUri(mContext, item.shop_redirect_url)
            trackStoreClick(2,item,helper, tvStoreName)
        })
        trackStoreClick(1,item,helper, tvStoreName)
        helper?.setText(R.id.tv_order_status, item.order_status_str)
        helper?.setText(R.id.tv_title, item.item_name)
        helper?.setText(R.id.tv_order_number, "订单编号：${item?.order_id}")
        helper?.setText(R.id.tv_order_time, "创建时间：${item?.create_time}")
        helper?.setText(R.id.tv_order_pay_price, item.pay_price)

        var llTips = helper?.getView<LinearLayout>(R.id.ll_tips)
        // The subsidy price view is shown only when StringUtils.isNull rejects the text, and it is
        // set back to hidden otherwise so recycled rows don't keep stale values.
        if (StringUtils.isNull(item.subsidy_price_str)) {
            helper?.setVisible(R.id.tv_subsidy_price, false)
        } else {
            helper?.setVisible(R.id.tv_subsidy_price, true)
            helper?.setText(R.id.tv_subsidy_price, item.subsidy_price_str)
        }

        // Visibility depends on whether the tip object exists, not on its fields; its click is
        // reported with index 7.
        if (item.subsidy_tip == null) {
            ViewUtil.setVisible(llTips, false)
        } else {
            ViewUtil.setVisible(llTips, true)
            helper?.setText(R.id.tv_subsidy_tip_content, item.subsidy_tip?.content)
            helper?.setText(R.id.tv_subsidy_tip_link_str, item.subsidy_tip?.link_str)

            llTips?.setOnClickListener(View.OnClickListener {
                EcoUriHelper.handleUri(mContext, item.subsidy_tip.redirect_url)
                EcoGaManager.getInstance().sendClickEvent("order_goods", buildTrackParams(item, helper!!.adapterPosition, 7))
            })
        }

        var tvCopy = helper?.getView<TextView>(R.id.tv_order_number_copy)
        tvCopy?.setOnClickListener(View.OnClickListener {
            // Copies the raw order id, without the label shown on screen.
            ClipboardUtils.copyToClipboard(mContext, item.order_id)
            ToastUtils.showToastDefault(mContext, "复制成功")
        })

        // 订单按钮，最多显示最后3个
        var llOpBtns = helper?.getView<LinearLayout>(R.id.ll_order_button)
        // Recycled holders still hold the previous item's buttons, so they must be cleared before
        // new ones are added or buttons would pile up.
        llOpBtns?.removeAllViews()
        var opBtnList = item.op_btn_list
        // Keeps the last three buttons: with five buttons, subList(2, 5) keeps indices 2, 3 and 4.
        if (item.op_btn_list.size > 3) {
            opBtnList =  item.op_btn_list.subList(item.op_btn_list.size - 3, item.op_btn_list.size)
        }
        opBtnList?.forEach { opModel ->
            var view = ViewUtil.chooseInflater(context).inflate(R.layout.view_eco_order_button,null)
            var tvButton = view?.findViewById(R.id.tv_button_name) as TextView?
            var tvTipStr = view?.findViewById(R.id.tv_tips_str) as TextView?
            var llTips = view?.findViewById(R.id.ll_button_tips) as LinearLayout?
            var layout = view?.findViewById(R.id.cons_content) as ConstraintLayout?

            tvButton?.setText(opModel?.content)
            // display_type 2 gets the red outline and text color; every other value, including
            // null, gets black.
            if (opModel?.display_type == 2) {
                tvButton?.setBackgroundResource(R.drawable.bg_corners_20_red_strock)
                tvButton?.setTextColor(ContextCompat.getColor(mContext, R.color.red_b))
            } else {
                tvButton?.setBackgroundResource(R.drawable.bg_corners_20_black_strock)
                tvButton?.setTextColor(ContextCompat.getColor(mContext, R.color.black_m))
            }

            // The tip badge width is the measured text plus 16dp. For example, 60px of text at
            // density 3 gives 60 + 48 = 108px.
            if (StringUtils.isNull(opModel.tip)) {
                ViewUtil.setVisible(llTips, false)
            } else {
                ViewUtil.setVisible(llTips, true)
                var tipsWidth: Int? = null
                val measureText = tvTipStr?.paint?.measureText(opModel.tip)
                measureText?.let {
                    tipsWidth = (it + DeviceUtils.dpToPx(context, 16f)).toInt()
                }
                var params = llTips?.layoutParams
                params?.width = tipsWidth!!
                llTips?.requestLayout()
                tvTipStr?.setText(opModel.tip)
            }

            // The button width is the measured label plus 32dp. For example, 90px of text at
            // density 2 gives 90 + 64 = 154px.
            var btnWidth: Int? = null
            val btnMeasureText = tvButton?.paint?.measureText(opModel.content)
            btnMeasureText?.let {
                btnWidth = (it + DeviceUtils.dpToPx(context, 32f)).toInt()
            }
            var llContentParams = layout?.layoutParams
            llContentParams?.width = btnWidth!!
            layout?.requestLayout()

            tvButton?.setOnClickListener {
                // op_type 5 and 6 are handled in place by the reminder logic; every other type
                // opens redirect_url, and every click is reported with op_type as index.
                if (opModel.op_type == 6
                        || opModel.op_type == 5) {
                    // 取消降价提醒和设置降价提醒
                    handleOpButton(opModel.op_type, item, helper)
                } else {
                    EcoUriHelper.handleUri(mContext, opModel.redirect_url)
                }
                EcoGaManager.getInstance().sendClickEvent("order_goods", buildTrackParams(item, helper?.adapterPosition, opModel.op_type))
            }
            llOpBtns?.addView(view)
        }
    }

    /**
     * type 5 subscribes and any other value unsubscribes, so callers pass only 5 or 6.
     */
    private fun handleOpButton(type: Int, item: EcoOrderListModel.EcoOrderItemModel?, helper: BaseViewHolder?) {
        if (type == 5) {
            // A reminder can only reach the user with notifications on, so otherwise a dialog
            // offers the system settings instead.
            if (NotificationsUtil.isNotificationsEnabled(context)) {
                // 设置降价提醒
                val params: MutableMap<String, Any?> = HashMap()
                params.put("item_id", item?.product_id)
                params.put("source", 2)
                params.put("lj_amount", item?.subsidy_price)
                // The row's item is taken at click time and updated when the callback fires.
                viewModel?.reportSubscription(params, {success : Boolean ->
                    if (success) {
                        // The reminder state lives in the item's button list, so the label is
                        // switched there and the row is redrawn by the full refresh below.
                        ToastUtils.showToastDefault(mContext, "已设置提醒，商品发生降价将会进行通知")
                        helper?.let {
                            item?.op_btn_list?.let {opList->
                                var idx = 0
                                // Only the first set-reminder button (op_type 5) becomes a cancel
                                // button (op_type 6), because of the break; the loop does nothing
                                // when none exists.
                                while(idx < opList.size) {
                                    if (opList.get(idx).op_type == 5) {
                                        opList.get(idx).op_type = 6
                                        opList.get(idx).content = "取消降价提醒"
                                        break;
                                    }
                                    idx++
                                }
                                // Rebinding the whole list redraws the row, since bindOrderItem
                                // rebuilds its buttons from op_btn_list.
                                getWrapAdapter()?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        ToastUtils.showToastDefault(mContext, "设置降价提醒失败")
                    }
                })
            } else {
                var dialog = EcoNotifyOpenDialog(fragment.activity, "", "")
                dialog.setDialogClickListener(object : XiuAlertDialog.onDialogClickListener {
                    override fun onOk() {
                        // Opens this app's notification settings page.
                        NotificationsUtil.openNotificationSettings(fragment.activity, fragment.activity?.packageName)
                    }

                    override fun onCancle() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        } else {
            // 取消降价提醒
            viewModel?.deleteSubscription(item?.product_id, {flag: Boolean ->
                if (flag) {
                    // Only a successful cancel is handled; it turns the first op_type 6 button
                    // back into op_type 5.
                    LogUtils.i("OrderDetailAdapter", "取消降价提醒--->"+item?.product_id)
                    helper?.let {
                        item?.op_btn_list?.let {opList->
                            var idx = 0
                            while(idx < opList.size) {
                                if (opList.get(idx).op_type == 6) {
                                    opList.get(idx).op_type = 5
                                    opList.get(idx).content = "设置降价提醒"
                                    break;
                                }
                                idx++
                            }
                            // Same full refresh as in the set-reminder path.
                            getWrapAdapter()?.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
    }

    fun getWrapAdapter(): WrapAdapter<OrderDetailAdapter>? {
        return wrapAdapter;
    }

    override fun getItemId(position: Int): Long {
        // Ids follow positions, so a row keeps the same id only while it stays at the same index.
        return position.toLong()
    }

    private fun trackGoodsExposure(holder: BaseViewHolder?, item: EcoOrderListModel.EcoOrderItemModel?) {
        // Falls back to 0 when there is no holder. For example, position 4 gives the resource id
        // "order_goods_4".
        val floor = holder?.adapterPosition ?: 0
        val resourceId = "order_goods_" + floor
        // Passing opType 0 leaves the index key out of the exposure map.
        EcoGaManager.getInstance().trackFragmentExposure(fragment, holder?.itemView, floor, resourceId, buildTrackParams(item, holder?.adapterPosition, 0))
    }

    private fun buildTrackParams(item: EcoOrderListModel.EcoOrderItemModel?, position: Int?, opType: Int): MutableMap<String, Any?> {
        // bi_data is copied in first, so the fixed keys written after it replace any keys of the
        // same name. floor is 1-based: position 0 is sent as 1, and a null position is sent as
        // null.
        val params = LinkedHashMap<String, Any?>()
        item?.bi_data?.let { params.putAll(it) }
        item?.bi_item_data?.let { params.put("goods_info", it) }
        if (opType != 0) {
            params.put("index", opType)
        }
        params.put("goods_title", item?.item_name)
        params.put("navigation_name", navigationName)
        params.put("floor", position?.plus(1))
        params.put("event", "order_goods")
        return params
    }

    /**
     * 活动点位曝光及点击上报，1 为曝光
     */
    private fun trackGetButieClick(action: Int) {
        val params = LinkedHashMap<String, Any?>()
        // The index is always 2 for this promotion spot.
        params.put("index", 2)
        if (action == 1) {
            EcoGaManager.getInstance().sendExposureEvent("get_butie", params)
        } else {
            // Any action other than 1 is passed through as the action code; convert uses only 2
            // here.
            EcoGaManager.getInstance().sendActionEvent(action, "get_butie", params)
        }
    }

    /**
     * 店铺曝光及点击跳转上报，1 为曝光
     */
    private fun trackStoreClick(action: Int, item: EcoOrderListModel.EcoOrderItemModel?,helper: BaseViewHolder?,tvStore: TextView?){
        // This map has the same base keys as buildTrackParams, but no floor or index; event is set
        // only for the exposure.
        val params = LinkedHashMap<String, Any?>()
        item?.bi_data?.let { params.putAll(it) }
        item?.bi_item_data?.let { params.put("goods_info", it) }
        params.put("goods_title", item?.item_name)
        params.put("navigation_name", navigationName)
        if (action == 1) {
            val floor = helper?.adapterPosition ?: 0
            val resourceId = "order_store_" + floor
            params.put("event", "store")
            EcoGaManager.getInstance().trackFragmentExposure(fragment, tvStore, floor, resourceId, params)
        } else {
            // The store click is sent together with the shop URL.
            EcoGaManager.getInstance().sendEventWithPending("store", params, item?.shop_redirect_url)
        }
    }

    /**
     * 加载合适的尺寸图片
     */
    private fun loadResizedImage(view: LoaderImageView, url: String) {
        // A null or empty URL leaves the view untouched, including any visibility a recycled row
        // had before.
        if (!TextUtils.isEmpty(url)) {
            var suffixList = UrlUtil.getWidthHeightByUrl(url)
            val imgDefaultHeight = view.getLayoutParams().height
            var newWidth = 0
            // The URL must yield exactly two numbers with a positive height; otherwise the icon is
            // hidden.
            if (suffixList != null && suffixList.size == 2 && suffixList.get(1) > 0) {
                var suffixWidth : Int? = suffixList.get(0)
                var suffixHeight : Int? = suffixList.get(1)
                // width = layout height × URL width ÷ URL height. For example, a 48px height with
                // a 120×40 URL gives 48 × 120 / 40 = 144px.
                var scale: Float = (1.0f * imgDefaultHeight * suffixWidth!!) / suffixHeight!!
                // Rounds up, so a fractional width such as 143.2 becomes 144.
                newWidth = kotlin.math.ceil(scale.toDouble()).toInt()
                // 图片正常，显示图片
                if (newWidth > 0) {
                    val viewLayoutParams = view.getLayoutParams()
                    viewLayoutParams.width = newWidth
                    viewLayoutParams.height = imgDefaultHeight
                    view.requestLayout()
                    ViewUtil.setVisible(view, true)
                    // FIT_XY at the exact computed size fills the resized view with no cropping.
                    EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(),view,url,ImageView.ScaleType.FIT_XY,newWidth, imgDefaultHeight)
                    return
                }
            }

            // 图片异常，隐藏图片
            ViewUtil.setVisible(view,false)
        }
    }
}
