/*
 * Drives a classic PagerAdapter that uses Segments themselves as page objects. instantiateItem
 * reuses or creates a segment per item id and records which item id each position maps to. It also
 * tags the segment's extras with container id and position, then adds it through segmentManager;
 * destroyItem removes it. setPrimaryItem feeds selectPosition, which deselects the other segments
 * and then selects the current one. A guard skips an early position 0 while a non-zero initial
 * index is pending.
 */
package com.oblatia.segment

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

abstract class SegmentPagerAdapter(
    val segmentManager: SegmentManager,
    initIndex: Int = 0,
) : PagerAdapter() {

    private val containerIdKey: String = "#SegmentPageAdapter#containerId"
    private val positionKey: String = "#SegmentPageAdapter#position"

    private val segments: MutableMap<Long, Segment> = mutableMapOf()
    /**
     * Entries are written in instantiateItem and never removed, so after destroyItem getSegmentAt
     * still finds the item id but gets null from segments.
     */
    private val positions : MutableMap<Int, Long> = mutableMapOf()
    private var primaryIndex: Int = initIndex

    private fun removeSegment(itemId: Long) {
        val segment: Segment = segments.remove(itemId) ?: return
        printLog("removeSegment: $itemId, $segment")
        segment.setSelected(false)
        segmentManager.removeSegment(segment)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val itemId: Long = getItemId(position)
        removeSegment(itemId)
    }

    /**
     * Overriding this changes the keys of segments, so instantiateItem, destroyItem and
     * selectPosition all depend on the same mapping.
     */
    open fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemId: Long = getItemId(position).also {
            positions[position] = it
        }
        val containerId: Int = container.id
        segments[itemId].let { segment: Segment? -> // check whether the Segment is ready
            if (segment != null) {
                // check whether the container has changed
                if (segment.extras.get(containerIdKey) == containerId) {
                    printLog("instantiateItem: $position, reuse")
                    segment.extras.put(positionKey, position)
                    return segment
                } else {
                    printLog("instantiateItem: $position, container changed")
                    removeSegment(itemId)
                }
            }
        }

        // create segment container
        val newSegment: Segment = createSegment(position)
        newSegment.setUserVisible(false)
        printLog("instantiateItem: $position, $newSegment")
        newSegment.extras.put(containerIdKey, containerId)
        newSegment.extras.put(positionKey, position)
        segments[itemId] = newSegment
        segmentManager.addToContainer(newSegment, container)
        return newSegment
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return if (obj is Segment) {
            // Works because instantiateItem returns the Segment itself as the page object.
            obj.view == view
        } else {
            false
        }
    }

    fun findVisibleSegment(): Segment? {
        return segments.values.find { it.isVisibleToUser() }
    }

    fun getSegmentAt(position: Int): Segment? {
        val itemId = positions[position] ?: return null
        return segments[itemId]
    }

    fun selectPosition(position: Int) {
        val itemId: Long = getItemId(position)
        val curSegment: Segment? = segments[itemId]
        printLog("select: $itemId, $curSegment")

        // Works on a copy without the current item id, so the current segment is never deselected
        // on the way.
        val otherSegments = mutableMapOf<Long, Segment>().apply {
            this.putAll(segments)
            this.remove(itemId)
        }

        otherSegments.forEach {
            val segment: Segment = it.value
            segment.setSelected(false)
        }

        // Null when the position has not been instantiated, in which case every tracked segment
        // ends deselected.
        curSegment?.setSelected(true)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // While a non-zero initial index is pending, position 0 reported as primary is ignored
        if (primaryIndex > 0 && position == 0) {
            return
        } else {
            // E.g. with initIndex 2, setPrimaryItem(0) is ignored, setPrimaryItem(2) resets
            // primaryIndex to -1 and selects 2, and later reports of 0 are handled.
            primaryIndex = -1
        }
        printLog("setPrimaryItem: $position")
        selectPosition(position)
    }

    protected abstract fun createSegment(position: Int): Segment

    protected open fun printLog(msg: String) {

    }
}
