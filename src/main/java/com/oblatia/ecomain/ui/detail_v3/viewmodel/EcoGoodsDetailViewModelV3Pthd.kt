/*
 * Sets up a list with a fixed three-entry string list and a clickable footer when the root view is
 * bound. Tapping the footer opens a GroupStartedDialog. updateTry does nothing, so model updates
 * leave this section unchanged.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.oblatia.ecomain.R
import com.oblatia.ecomain.model.ShopDetailItemModel
import com.oblatia.ecomain.ui.detail_v3.params.EcoGoodsDetailViewModelV3Params
import com.oblatia.pregnancy.plugin.ui.tools.taidong.dialog.GroupStartedDialog

class EcoGoodsDetailViewModelV3Pthd(
    params: EcoGoodsDetailViewModelV3Params
) : EcoGoodsDetailViewModelBase(params) {

    override fun updateTry(data: ShopDetailItemModel?) {
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: PtAdapter? = null
    override fun bindRootView(rootView: View?) {
        super.bindRootView(rootView)
        val mutableListOf = mutableListOf<String>()
        mutableListOf.add("1")
        mutableListOf.add("2")
        mutableListOf.add("3")
        recyclerView = rootView?.findViewById(R.id.ptRecycleView)
        var layout = LinearLayoutManager(params.activity)
        recyclerView?.layoutManager = layout
        adapter = PtAdapter(mutableListOf)
        adapter?.bindToRecyclerView(recyclerView)
        //添加更多布局
        val inflate = LayoutInflater.from(params.activity).inflate(R.layout.hngd_v3_dphd_adapter_more, recyclerView, false)
        inflate.setOnClickListener {
            showGroupDialog(this, it)
        }
        adapter?.addFooterView(inflate)
    }

    private fun showGroupDialog(pthd: EcoGoodsDetailViewModelV3Pthd, view: View) {
        // A new dialog is created on each footer tap, using the activity from params.
        var groupStartedDialog = GroupStartedDialog(pthd.params.activity)
        groupStartedDialog.show()
    }

}
