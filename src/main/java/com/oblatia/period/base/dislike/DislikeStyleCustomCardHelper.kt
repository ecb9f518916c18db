/*
 * Builds the custom-card variant of the dislike screen. After the base setup, it shows the card
 * view and lists config.fb_labels.content in a wrapping flexbox grid. Tapping a label submits only
 * that label, posts a DislikeEvent with the same one-item list, and finishes the activity, so one
 * tap ends the screen.
 */
package com.oblatia.period.base.dislike

import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.yunqi.base.utils.EventBusUtil
import com.melnerix.extensions.finishActivity

class DislikeStyleCustomCardHelper(activity: DislikeActivity) : DislikeStyleHelper(activity) {

    private var adapter: BaseQuickAdapter<NewsCloseFeedBackModel, BaseViewHolder>? = null

    override fun setup(config: DislikeConfig, layout: View) {
        super.setup(config, layout)

        layout.findViewById<View>(R.id.ic_behavior_card).visibility = View.VISIBLE

        adapter = TextAdapter(config.fb_labels.content)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getData().get(position) as NewsCloseFeedBackModel
            val selectedItems = mutableListOf(item)
            submitDislike(selectedItems)

            EventBusUtil.post(DislikeEvent(config, selectedItems))
            activity.finishActivity()
        }

        val recyclerView = layout.findViewById<RecyclerView>(R.id.s2_recycleview)
        // FlexboxLayoutManager lays the labels out in rows that wrap, so labels of differing
        // widths share a line.
        recyclerView.layoutManager = FlexboxLayoutManager(activity)
        recyclerView.adapter = adapter
    }

}
