/*
 * Pages a fixed list of order fragments. Instead of detaching pages, it hides a fragment when the
 * pager drops it and shows it again when the page is rebuilt, so every fragment stays added. Both
 * transactions commit even after state is saved.
 */
package com.oblatia.ecomain.ui.order.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import com.oblatia.ecomain.ui.order.EcoOrderDetailFragment

class OrderPageAdapter(fm: FragmentManager?,
                       private var fragments: MutableList<EcoOrderDetailFragment>?) : FragmentPagerAdapter(fm) {
    val fragmentManager = fm
    override fun getItem(position: Int): Fragment {
        return fragments?.get(position) as EcoOrderDetailFragment
    }

    override fun getCount(): Int {
        return fragments?.size?: 0
    }

    /**
     * super is not called, so the fragment is never detached; it is only hidden.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment: Fragment? = fragments!!.get(position)
        if (fragment != null) {
            fragmentManager!!.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super reuses or adds the fragment, and the show undoes any earlier hide.
        val obj = super.instantiateItem(container, position) as Fragment?
        if (obj != null) {
            fragmentManager!!.beginTransaction().show(obj).commitAllowingStateLoss()
        }
        return obj!!
    }
}
