/*
 * Builds RecyclerView holders whose item view is a new FrameLayout filling its parent, created
 * only through createViewHolder.
 */
package com.oblatia.segment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SegmentViewHolder private constructor(val container: FrameLayout) :
    RecyclerView.ViewHolder(container) {
    companion object {
        fun createViewHolder(parent: ViewGroup): SegmentViewHolder {
            val container = FrameLayout(parent.context)
            container.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A generated id per container lets an adapter tell containers apart when deciding
            // whether a segment can be reused.
            container.id = View.generateViewId()
            return SegmentViewHolder(container)
        }
    }
}
