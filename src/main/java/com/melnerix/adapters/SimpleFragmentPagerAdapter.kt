/*
 * Pages over a fixed fragment list, where position indexes the list directly, so an out-of-range
 * position throws and the count is the list size.
 */
package com.melnerix.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

open class SimpleFragmentPagerAdapter(fm: FragmentManager,val fragments: List<Fragment> = mutableListOf()) : FragmentPagerAdapter(fm){
    val fragmentManager: FragmentManager = fm

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
