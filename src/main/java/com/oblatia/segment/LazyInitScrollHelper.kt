/*
 * Registers itself on the ViewPager at construction and uses only drag progress to start segments'
 * lazy init before a page settles.
 */
package com.oblatia.segment

import android.support.v4.view.ViewPager

class LazyInitScrollHelper(vp: ViewPager, private val adapter: SegmentPagerAdapter): ViewPager.OnPageChangeListener {

    init {
        vp.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // E.g. position 2 at a 120px offset initialises pages 2 and 3, both partly visible.
        if (positionOffsetPixels > 0) {
            initSegmentAt(position)
            initSegmentAt(position + 1)
        }
    }

    private fun initSegmentAt(i: Int) {
        val seg = adapter.getSegmentAt(i)
        // Only segments that are not yet attached but already have a host are started.
        if (seg != null && !seg.isAttached() && seg.host != null) {
            seg.log("lazy init with ViewPager scroll")
            seg.runLazyInit()
        }
    }

    override fun onPageSelected(position: Int) {
    }
}
