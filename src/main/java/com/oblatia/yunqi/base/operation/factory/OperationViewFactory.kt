/*
 * Creates the operation view for a given view type and optionally binds a model to it.
 */
package com.oblatia.yunqi.base.operation.factory

import android.content.Context
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.OperationViewType
import com.oblatia.yunqi.base.operation.view.BaseOperationView
import com.oblatia.yunqi.base.operation.view.OperationBannerView
import com.oblatia.yunqi.base.operation.view.OperationGuideBarView
import com.oblatia.yunqi.base.operation.view.OperationMedicalView
import com.oblatia.yunqi.base.operation.view.OperationTextChainView

object OperationViewFactory {
    fun createView(
        context: Context,
        operationType: OperationViewType,
        model: OperationViewModel? = null
    ): BaseOperationView {
        // The when covers every OperationViewType value, so each type maps to exactly one view
        // subclass, and a new enum value needs a new branch here.
        val view = when (operationType) {
            OperationViewType.TEXT_CHAIN -> {
                OperationTextChainView(context)
            }
            OperationViewType.GUIDE_BAR -> {
                OperationGuideBarView(context)
            }
            OperationViewType.BANNER -> {
                OperationBannerView(context)
            }
            OperationViewType.MEDICAL -> {
                OperationMedicalView(context)
            }
        }

        // Without a model the view stays hidden, because BaseOperationView hides itself on
        // creation and only setAttributes makes it visible.
        if(model != null){
            view.setAttributes(model)
        }
        return view
    }

    /**
     * The constructor order is top, bottom, left, right, which differs from the left, top, right,
     * bottom order used by setPadding.
     */
    data class Padding(
        val top: Float,
        val bottom: Float,
        val left: Float,
        val right: Float
    )
}
