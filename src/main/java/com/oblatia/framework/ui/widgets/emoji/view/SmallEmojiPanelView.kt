/*
 * Builds a seven-column grid of small emojis during construction. It gathers every page from
 * EmojiConversionUtil, flattens the pages and keeps only models of type 1, then binds them through
 * SmallEmojiAdapter with a footer. Callers attach a delete action, wired to both a button and its
 * surrounding frame, and an item callback that receives the tapped model.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel
import com.melnerix.ifunctions.IAction
import com.melnerix.ifunctions.IConsumer

class SmallEmojiPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var smallRecyclerView: RecyclerView
    var smallDeleteBtn: View? = null
    var smallDeleteFl: View? = null
    var smallAdapter: SmallEmojiAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_small, this, true)
        smallRecyclerView = findViewById<View>(R.id.smallRecyclerView) as RecyclerView
        smallRecyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        smallAdapter = SmallEmojiAdapter(filterSmallEmojis())
        smallRecyclerView.adapter = smallAdapter
        smallDeleteBtn = findViewById<View>(R.id.smallDeleteBtn)
        smallDeleteFl = findViewById<View>(R.id.smallDeleteFl)
        smallAdapter?.addFooterView(LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_footer, smallRecyclerView, false))
    }

    /**
     * Example: pages [[a type 1, b type 2], [c type 1]] flatten to [a, b, c] and filter to [a, c].
     * If toExpressionModels returns null, the result is an empty list.
     */
    private fun filterSmallEmojis(): MutableList<ExpressionModel> {
        val pages = EmojiConversionUtil.getInstance().buildPages(false)
        val list = EmojiConversionUtil.getInstance().toExpressionModels(pages) ?: mutableListOf()
        val tempList = mutableListOf<ExpressionModel>()
        for (i in list) {
            tempList.addAll(i)
        }
        // keep only entries of type 1
        val filterList = mutableListOf<ExpressionModel>()
        for (item in tempList) {
            if (item.type == 1) {
                filterList.add(item)
            }
        }
        return filterList
    }

    // 设置删除按钮的回调
    fun setOnDeleteButtonClickListener(action: IAction) {
        // Both views run the same action, so a tap on either one triggers it. Calling this again
        // replaces both listeners.
        smallDeleteBtn?.setOnClickListener {
            action.run()
        }
        smallDeleteFl?.setOnClickListener {
            action.run()
        }
    }

    // 设置小号表情的回调
    fun setOnItemClickListener(callback: IConsumer<ExpressionModel>) {
        // The adapter is created in init, so unlike the large panel this works right after
        // construction.
        smallAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val list = adapter?.getData()
            val obj = list?.get(position)
            // The callback receives null when the tapped row is not an ExpressionModel.
            callback.accept(obj as? ExpressionModel)
        })
    }

    companion object {
        const val SPAN_COUNT = 7
    }
}
