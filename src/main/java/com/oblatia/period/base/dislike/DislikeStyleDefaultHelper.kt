/*
 * Runs the default dislike sheet, which shows two tappable label lists that each submit a dislike
 * at once when tapped. setup first calls the base setup, which stores config and layout, and then
 * fills the two Flexbox-laid RecyclerViews from fb_labels.dislike and fb_labels.content. A tap
 * submits the one chosen label, posts a DislikeEvent on the event bus, and then either swaps the
 * sheet to its result view or closes the activity, depending on config.pageFrom.
 */
package com.oblatia.period.base.dislike

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.yunqi.base.utils.EventBusUtil
import com.melnerix.extensions.finishActivity

class DislikeStyleDefaultHelper(activity: DislikeActivity) : DislikeStyleHelper(activity) {

    private fun showResult() {
        // Only "NewsDetail" and "TopicDetail" keep the sheet open: they hide the titles, both
        // lists and the spacer, then fade in s1_dis_result. Every other pageFrom value finishes
        // the activity right away.
        when (config.pageFrom) { // 特定的界面，不消失，显示反馈界面
            "NewsDetail", "TopicDetail" -> {
                layout.findViewById<View>(R.id.title).visibility = View.INVISIBLE
                layout.findViewById<View>(R.id.s1_title).visibility = View.GONE
                layout.findViewById<View>(R.id.s1_dis_recycleview).visibility = View.GONE
                layout.findViewById<View>(R.id.s1_fbk_title).visibility = View.GONE
                layout.findViewById<View>(R.id.s1_fbk_recycelview).visibility = View.GONE
                layout.findViewById<View>(R.id.s1_span).visibility = View.GONE
                layout.findViewById<View>(R.id.s1_dis_result).visibility = View.VISIBLE
                layout.findViewById<View>(R.id.s1_dis_result).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_alpha_in))
            }
            else -> activity.finishActivity()
        }
    }

    private fun createItemClickListener(): BaseQuickAdapter.OnItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                mutableListOf(adapter.data[position] as NewsCloseFeedBackModel).let {
                    submitDislike(it)
                    EventBusUtil.post(DislikeEvent(config, it))
                    showResult()
                }
            }

    override fun setup(config: DislikeConfig, layout: View) {
        // super.setup must run first because it assigns the lateinit config and layout that the
        // lines below and the click listener read.
        super.setup(config, layout)
        layout.findViewById<View>(R.id.ic_behavior_default).visibility = View.VISIBLE
        // Each list gets its own listener instance, but both behave the same, since the listener
        // reads the item from whichever adapter fired it.
        TextAdapter(config.fb_labels.dislike).apply textAdapter@{
            setOnItemClickListener(createItemClickListener())
            layout.findViewById<RecyclerView>(R.id.s1_dis_recycleview).apply {
                layoutManager = FlexboxLayoutManager(activity)
                adapter = this@textAdapter
            }
        }
        TextAdapter(config.fb_labels.content).apply textAdapter@{
            setOnItemClickListener(createItemClickListener())
            layout.findViewById<RecyclerView>(R.id.s1_fbk_recycelview).apply {
                layoutManager = FlexboxLayoutManager(activity)
                adapter = this@textAdapter
            }
        }
    }
}
