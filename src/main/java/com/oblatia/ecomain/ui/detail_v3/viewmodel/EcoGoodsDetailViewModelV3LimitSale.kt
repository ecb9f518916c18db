/*
 * Drives the flash-sale strip. For each model it shows or hides its root depending on the activity
 * price data, loads the background and sets up a countdown. When the countdown ends, it asks the
 * V3 detail fragment to reload all data. The countdown view is looked up again on each update and
 * kept in a field so that release can stop it.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.ecobase.utils.EcoYzjImgLoadHelper
import com.oblatia.ecobase.utils.ViewUtil
import com.oblatia.ecobase.widget.CountDownView
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.EcoGoodsDetailFragmentV3
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.ecomain.ui.detail_v3.view.CountDownViewV3
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils

/**
 * 限时秒杀订单展示
 *
 */
class EcoGoodsDetailViewModelV3LimitSale(params: EcoGoodsDetailViewModelV3Params) : EcoGoodsDetailViewModelBase(params) {


    /**
     * This field is replaced on every update that has price data, and release acts on the last
     * view found.
     */
    private var countDownView: CountDownView? = null

    /**
     * 获得全局的Resources对象
     *
     */
    private val appResources: Resources
        get() = QuavolixFramework.getContext().resources

    /**
     * 倒计时结束，刷新界面
     */
    private fun onCountDownFinished(viewModel: EcoGoodsDetailViewModelV3LimitSale) {
        LogUtils.log("限时秒杀倒计时结束了")
        // The refresh is skipped if the fragment is absent or is not the V3 detail fragment, and
        // any error it throws is ignored.
        try {
            (viewModel.params.fragment as? EcoGoodsDetailFragmentV3)?.refreshAllData()
        } catch (e: Exception) {
        }
    }

    override fun release() {
        try {
            countDownView?.release()
        } catch (e: Exception) {
        }

    }

    /**
     * Example: status 2 with countdown 3600 shows both the caption and the timer; status 2 with
     * countdown 0 shows the caption but hides the timer; status 1 hides both.
     */
    override fun updateTry(model: ShopDetailItemModel?) {
        val fastSale = model?.activity_price_data
        if (fastSale != null) {
            rootView?.visibility = View.VISIBLE

            //背景
            EcoYzjImgLoadHelper.instance.loadImage(findView(R.id.hngd_v3_limit_sale_iv_bg) as? ImageView,
                fastSale.background_pict_url, null, null, null, null, {
                    // The width callback sizes the background to the full display width.
                    return@loadImage DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()).toDouble()
                }, null, false, false, null)
            //倒计时文案
            (findView(R.id.hngd_v3_limit_sale_tv_countdown) as? TextView)?.run {
                text = fastSale.sub_title_str
                if (model?.status != 2) {//活动未开始 定时器消失
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                }
            }

            //倒计时控件
            countDownView = findView(R.id.hngd_v3_limit_sale_count_down_view) as? CountDownViewV3

            if (model?.status == 1) {//活动未开始 定时器消失
                ViewUtil.setVisible(countDownView, false)
            } else if ((model?.countdown ?: 0L) > 0) {
                // This branch is reached for any status other than 1 with a positive countdown; a
                // null countdown counts as 0 and falls to the hidden branch.
                ViewUtil.setVisible(countDownView, true)
                countDownView?.setMHColor(appResources.getColor(R.color.color_BC7243))
                countDownView?.setTimeTextColor(appResources.getColor(R.color.white_a))
                countDownView?.setTimeBackGround(R.drawable.bg_corners_bc7243_a_4)
                countDownView?.setTextSize(12)
                countDownView?.setDownTime(model?.countdown ?: 0L)
                countDownView?.setOnCountDownListener {
                    onCountDownFinished(this@EcoGoodsDetailViewModelV3LimitSale)
                }

            } else {//没有时间就肯定隐藏时间
                ViewUtil.setVisible(countDownView, false)
            }

        } else {
            rootView?.visibility = View.GONE
        }
    }
}
