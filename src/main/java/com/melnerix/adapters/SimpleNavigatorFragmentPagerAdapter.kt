/*
 * Adds tab titles to the fragment pager: a null title list or a missing index falls back to "TAB_"
 * plus the position, so position 2 gives TAB_2.
 */
package com.melnerix.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

open class SimpleNavigatorFragmentPagerAdapter(fm :FragmentManager,fragments: List<Fragment> = mutableListOf(),val titles : List<String>? = mutableListOf()) : SimpleFragmentPagerAdapter(fm,
    fragments) {
    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.let {
            it.getOrNull(position)
        } ?: "TAB_${position}"
    }
}
