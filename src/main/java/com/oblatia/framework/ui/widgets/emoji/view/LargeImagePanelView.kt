/*
 * Shows a four-column grid of large expression images for one ExpressionTab. Construction inflates
 * the layout and sets the grid manager, but no adapter exists until setData builds one from the
 * tab's list. setOnItemClickListener attaches to that adapter and reports each tap as a pair of
 * the current tab and the tapped image. It registers nothing if called before setData.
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
import com.oblatia.framework.ui.widgets.expression.model.ExpressionImage
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab
import com.melnerix.ifunctions.IConsumer

class LargeImagePanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var tabModel: ExpressionTab? = null
    var largeRecyclerView: RecyclerView
    var largeAdapter: LargeEmojiAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_large, this, true)
        largeRecyclerView = findViewById<View>(R.id.largeRecyclerView) as RecyclerView
        largeRecyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
    }

    companion object {
        const val SPAN_COUNT = 4
    }

    // 设置数据
    fun setData(_tabModel: ExpressionTab) {
        this.tabModel = _tabModel
        // Each call creates a new adapter and drops any click listener set on the old one, so
        // setOnItemClickListener must be called again after every setData.
        largeAdapter = LargeEmojiAdapter(_tabModel.list)
        largeAdapter?.bindToRecyclerView(largeRecyclerView)
        largeAdapter?.removeAllFooterView()
        largeAdapter?.addFooterView(LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_footer, largeRecyclerView, false))
    }

    fun setOnItemClickListener(callback: IConsumer<Pair<ExpressionTab?, ExpressionImage?>>) {
        largeAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val list = adapter?.getData()
            val obj = list?.get(position)
            // tabModel is whatever setData stored last. The cast yields null when the row is not
            // an ExpressionImage.
            callback.accept(Pair(tabModel, obj as? ExpressionImage))
        })
    }
}
