/*
 * Binds one Segment per ViewPager2 page through a RecyclerView adapter whose items are FrameLayout
 * containers. onBindViewHolder reuses or creates a segment for each item id and records the
 * container id and page position in its extras. It then attaches the segment through
 * segmentManager, and onViewRecycled removes it again. Selection follows the pager's current item
 * at bind time, and afterwards a page callback keeps it in step. That callback is registered only
 * while the adapter is attached to a RecyclerView inside a ViewPager2. Subclasses supply the pages
 * through createSegment.
 */
package com.oblatia.segment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.velmefen.seeyou.ui.view.viewpager2.widget.ViewPager2
import com.oblatia.yunqi.base.utils.LogUtilYunqi

abstract class SegmentPager2Adapter(
    val segmentManager: SegmentManager,
) : RecyclerView.Adapter<SegmentViewHolder>() {

    private var pager: ViewPager2? = null
    /**
     * Built from the hash code in hex, e.g. a hashCode of 255 gives SegmentPageAdapter0xff.
     */
    private val tag: String = "SegmentPageAdapter0x${hashCode().toString(16)}"
    private val containerIdKey: String = "#SegmentPageAdapter#containerId"
    private val positionKey: String = "#SegmentPageAdapter#position"

    /**
     * Keyed by item id, which getItemId makes equal to the adapter position.
     */
    private val segments: MutableMap<Long, Segment> = mutableMapOf()
    private val pageListener by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            /**
             * Each tracked segment ends up selected exactly when the position stored in its extras
             * equals the position passed in.
             */
            override fun c(position: Int) {
                segments.forEach {
                    val id = it.value.extras.getInt(positionKey)
                    it.value.setSelected(id == position)
                }
            }
        }
    }

    init {
        // Calls super directly because the override below only logs, so stable ids stay on for the
        // adapter's whole lifetime.
        super.setHasStableIds(true)
    }

    protected fun getTAG(): String = tag

    private fun removeSegment(itemId: Long) {
        val segment: Segment = segments.remove(itemId) ?: return
        printLog("removeSegment: $itemId, $segment")
        segment.setSelected(false)
        segmentManager.removeSegment(segment)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        printLog("onAttachedToRecyclerView: ${recyclerView.parent}")
        // The callback is registered only when the RecyclerView's parent is a ViewPager2;
        // otherwise pager stays null.
        pager = recyclerView.parent as? ViewPager2
        pager?.registerOnPageChangeCallback(pageListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        printLog("onDetachedFromRecyclerView: ${recyclerView.parent}")
        pager?.unregisterOnPageChangeCallback(pageListener)
        pager = null
    }

    fun findVisibleSegment(): Segment? {
        return segments.values.find { it.isVisibleToUser() }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        LogUtilYunqi.d(tag, "Disable to call ths method")
    }

    override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
        val itemId: Long = holder.itemId
        val containerId: Int = holder.container.id

        // A segment is reused only if it sits in the same container id; e.g. item 3 attached to
        // container 101 but rebound to container 205 is removed and recreated.
        segments[itemId].let { segment: Segment? -> // check whether the Segment is ready
            if (segment != null) {
                // check whether the container has changed
                if (segment.extras.getInt(containerIdKey) == containerId) {
                    printLog("onBindViewHolder: $position, reuse")
                    segment.extras.putInt(positionKey, position)
                    val curItem = pager?.currentItem
                    // With no pager, curItem is null, so the comparison is false and the segment
                    // is deselected.
                    segment.setSelected(curItem == position)
                    return
                } else {
                    printLog("onBindViewHolder: $position, container changed")
                    removeSegment(itemId)
                }
            }
        }

        // create segment container
        val newSegment: Segment = createSegment(position)
        newSegment.setUserVisible(false)
        printLog("onBindViewHolder: $position, $newSegment")
        newSegment.extras.putInt(containerIdKey, containerId)
        newSegment.extras.putInt(positionKey, position)
        segments[itemId] = newSegment
        segmentManager.attachSegment(newSegment, holder.container)
        val curItem = pager?.currentItem
        newSegment.setSelected(curItem == position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
        return SegmentViewHolder.createViewHolder(parent)
    }

    override fun onViewRecycled(holder: SegmentViewHolder) {
        super.onViewRecycled(holder)
        printLog("onViewRecycled: ${holder.itemId}, ${segments[holder.itemId]}")
        // Recycling drops the segment, so the next bind for that item id creates a fresh one.
        removeSegment(holder.itemId)
    }

    protected abstract fun createSegment(position: Int): Segment

    protected open fun printLog(msg: String) {
    }
}
