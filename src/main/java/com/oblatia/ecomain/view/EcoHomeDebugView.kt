/*
 * A debug-only container that inflates its debug layout only when a debug flag is on and otherwise
 * stays empty.
 */
package com.oblatia.ecomain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.oblatia.common.debug.DebugConfig
import com.oblatia.ecomain.R

class EcoHomeDebugView : FrameLayout{

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isOpenSaleHomeDebugView){
            LayoutInflater.from(context).inflate(R.layout.fragment_sale_home_debug_view,this,true)
        }
    }

    companion object{
        //是否打开了debug开关
        val isOpenSaleHomeDebugView by lazy {
            DebugConfig.getInstance().getBool("eco_sale_home_debug_view")
        }
    }
}
