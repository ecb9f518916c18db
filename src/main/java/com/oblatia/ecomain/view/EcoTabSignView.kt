/*
 * A navigation-bar sign-in widget that inflates its layout once and exposes the sign container,
 * label container, icon, text and red dot as public nullable fields for callers to update
 * directly.
 */
package com.oblatia.ecomain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.ecomain.R
import com.oblatia.sdk.common.image.LoaderImageView

class EcoTabSignView : FrameLayout{
    var title_sale_rl_sign : RelativeLayout?= null
    var title_sale_rl_Qian : RelativeLayout?= null
    var iv_qian : LoaderImageView?= null
    var tv_qian: TextView?= null
    var iv_qian_red_point : ImageView?= null

    /**
     * Only the attribute-set constructor exists, so the view is built through XML inflation or
     * with an explicit AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.eco_nav_bar_sign_view,this,true)
        title_sale_rl_sign = view.findViewById(R.id.title_sale_rl_sign)
        title_sale_rl_Qian = view.findViewById(R.id.title_sale_rl_Qian)
        iv_qian = view.findViewById(R.id.iv_qian)
        tv_qian = view.findViewById(R.id.tv_qian)
        iv_qian_red_point = view.findViewById(R.id.iv_qian_red_point)

    }
}
