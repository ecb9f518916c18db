/*
 * Each row only toggles its div view and never reads the string item; setting lastDivVisible to
 * false changes the call for the last row only.
 */
package com.oblatia.ecomain.ui.detail_v3.viewmodel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.ecomain.R

class PtAdapter(list: List<String>, val lastDivVisible: Boolean = true) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.hngd_v3_dphd_adapter_item, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        if (!lastDivVisible && helper.adapterPosition == itemCount - 1) {
            helper.setGone(R.id.div, false)
        } else {
            helper.setGone(R.id.div, true)
        }
    }
}
