/*
 * Bottom dialog that shows the eco_dialog_group_started layout and fills its gsRecycleView with a
 * vertical list. All setup happens in initView, where three fixed entries are bound through
 * PtAdapter; initData is empty.
 */
package com.oblatia.pregnancy.plugin.ui.tools.taidong.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.oblatia.ecomain.R
import com.oblatia.ecomain.ui.detail_v3.viewmodel.PtAdapter
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog

class GroupStartedDialog(ctx: Context?, vararg params: Any) : BaseBottomDialog(ctx, *params) {

    override fun initData(vararg params: Any?) {

    }

    override fun getLayoutId() = R.layout.eco_dialog_group_started

    private var recyclerView: RecyclerView? = null
    private var adapter: PtAdapter? = null

    override fun initView(vararg params: Any?) {
        // If the id is absent or is not a RecyclerView, the as? cast yields null and no layout
        // manager is set.
        recyclerView = findViewById(R.id.gsRecycleView) as? RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(context)
        val list = ArrayList<String>()
        list.add("1")
        list.add("2")
        list.add("3")
        adapter = PtAdapter(list, false)
        adapter?.attachTo(recyclerView)
    }
}
