/*
 * Hosts the brand goods list screen: it reads a brand id and name from its launch extras, turns
 * off swipe-back and places one EcoBrandGoodsListFragment in R.id.container. Both values are
 * passed on in the fragment's arguments under the same keys.
 */
package com.oblatia.ecomain.ui.brand

import android.os.Bundle
import com.oblatia.dilutions.annotations.ActivityProtocolExtra
import com.oblatia.ecobase.ui.EcoBaseActivity
import com.oblatia.ecomain.R

class EcoBrandGoodsListActivity: EcoBaseActivity() {
    /**
     * These keys serve both the launch extras and the fragment arguments bundle, so the fragment
     * reads the values with the same constants.
     */
    companion object{
        const val EXTRA_BRAND_ID = "brand_id"
        const val EXTRA_BRAND_NAME = "brand_name"
    }
    @ActivityProtocolExtra(EXTRA_BRAND_ID)
    private var brandId : Long = 0L

    @ActivityProtocolExtra(EXTRA_BRAND_NAME)
    private val brandName = ""

    override fun getGaPageName(): String {
        return "brand_goods_list"
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_brand_goods_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        initTitle()
        initView()
    }

    private fun initTitle() {
        titleBarCommon.setCustomTitleBar(-1)
    }

    private fun initView() {
        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle().apply {
            putLong(EXTRA_BRAND_ID, brandId)
            putString(EXTRA_BRAND_NAME, brandName)
        }
        val listFragment = supportFragmentManager.findFragmentByTag(EcoBrandGoodsListFragment.getTAG())
                .let { it as EcoBrandGoodsListFragment? }
        // The fragment manager restores the fragment after recreation, so adding it only when the
        // tag lookup fails keeps one list instead of two stacked copies.
        if (listFragment == null){
            transaction.add(R.id.container, EcoBrandGoodsListFragment.newInstance(bundle), EcoBrandGoodsListFragment.getTAG())
            transaction.commitAllowingStateLoss()
        }
    }
}
