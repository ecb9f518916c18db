package com.oblatia.yunqi.base.operation

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.AMultiAdapterDelegate
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.oblatia.model.OperationPositionModel
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.operation.view.BaseOperationView

/**
 * This one view instance is shared by every item of this view type.
 */
class OperationViewDelegate<T : MultiItemEntity>(
    adapter: RecyclerView.Adapter<*>,
    type: Int,
    view: BaseOperationView
) : AMultiAdapterDelegate<T>(adapter) {
    private val viewType: Int = type
    private val operationView: BaseOperationView = view

    // item view type
    override fun getItemType(): Int = viewType

    // layout resource of the item
    override fun getLayoutId(): Int = R.layout.operation_view_delegate

    // binds the shared operation view into the item's container
    override fun convert(holder: BaseViewHolder?, item: T) {
        // Does nothing unless the holder exists, its itemView is a FrameLayout and the item is an
        // OperationPositionModel with a view model.
        holder?.itemView?.let { container ->
            (container as? FrameLayout)?.let { parent ->
                (item as? OperationPositionModel)?.getOperationViewModel()?.let { viewModel ->
                    parent.removeAllViews()
                    operationView.setAttributes(viewModel)
                    // A view can have only one parent, and adding an attached view throws, so it
                    // is detached from any previous parent before being added.
                    (operationView.parent as? ViewGroup)?.removeView(operationView)
                    parent.addView(operationView)
                }
            }
        }
    }
}
