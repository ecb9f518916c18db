/*
 * A multi-type list adapter for brand goods that registers one BrandGoodsDelegate and keeps the
 * hosting fragment, which the delegate reads back through getFragment for tracking data.
 */
package com.oblatia.ecomain.ui.brand.adapter

import com.chad.library.adapter.base.AMultiAdapterDelegate
import com.chad.library.adapter.base.MultiDelegateQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.oblatia.ecomain.ui.brand.EcoBrandGoodsListFragment
import com.oblatia.ecomain.ui.brand.adapter.delegate.BrandGoodsDelegate

class BrandGoodsAdapter(data:List<MultiItemEntity>?, mFragment: EcoBrandGoodsListFragment?): MultiDelegateQuickAdapter(data) {

    private val fragment = mFragment

    public fun getFragment():EcoBrandGoodsListFragment?{
        return fragment
    }

    /**
     * The null-safe apply skips registration when the base class passes null.
     */
    override fun initMultiDelegate(delegates: MutableList<AMultiAdapterDelegate<*>>?) {
        delegates?.apply {
            add(BrandGoodsDelegate(this@BrandGoodsAdapter,fragment))
        }
    }
}
