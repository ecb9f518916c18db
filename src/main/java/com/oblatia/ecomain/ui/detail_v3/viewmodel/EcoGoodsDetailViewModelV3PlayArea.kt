/*
 * Shows the play-area banner only when the model has a play image, and loads that image at display
 * width. Tapping anywhere on the root opens the model's play redirect URL.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.view.View
import android.widget.ImageView
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.utils.EcoYzjImgLoadHelper
import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.DeviceUtils

/**
 * 玩法专区
 */
class EcoGoodsDetailViewModelV3PlayArea(params: EcoGoodsDetailViewModelV3Params) : EcoGoodsDetailViewModelBase(params) {
    /**
     * 点击玩法专区，跳转 play_redirect_url
     */
    private fun onPlayAreaClick(data: ShopDetailItemModel?, v: View) {
        EcoUriHelper.handleUri(QuavolixFramework.getContext(), data?.play_redirect_url)
    }
    override fun updateTry(data: ShopDetailItemModel?) {
        val playImageView = findView(R.id.hngd_v3_play_iv) as? ImageView
        // A null or empty play_img hides the root; a listener left from an earlier model stays
        // attached, but a GONE view receives no taps.
        if (data?.play_img.isNullOrEmpty()) {
            rootView?.visibility = View.GONE
        } else {
            rootView?.visibility = View.VISIBLE
            EcoYzjImgLoadHelper.instance.loadImage(playImageView,
                data?.play_img, null, null, null, null, {
                    return@loadImage DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()).toDouble()
                }, null, false, false, null)
            // The listener captures this call's data, so after each update a tap follows the
            // latest redirect URL.
            rootView?.setOnClickListener {
                onPlayAreaClick(data, it)
            }

        }
    }


}
