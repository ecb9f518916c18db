/*
 * Reuses the parent goods-detail adapter unchanged, except that it supplies the V3 channel detail
 * header as its header layout id.
 */
package com.oblatia.ecomain.ui.detail_v3.adapter

import android.content.Context
import com.oblatia.ecomain.R
import com.oblatia.ecomain.ui.adapter.NewGoodsDetailAdapter

class NewGoodsDetailAdapterV3(context: Context) : NewGoodsDetailAdapter(context) {

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_header_channel_detail_v3
    }
}
