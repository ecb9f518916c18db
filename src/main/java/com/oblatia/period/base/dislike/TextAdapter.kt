/*
 * Binds each feedback label to the item layout. Its val becomes the content TextView's text, and
 * isSelect sets that view's selected state, so the layout can style chosen labels.
 */
package com.oblatia.period.base.dislike

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel

class TextAdapter(list: List<NewsCloseFeedBackModel>) :
        BaseQuickAdapter<NewsCloseFeedBackModel, BaseViewHolder>(R.layout.layout_periodbase_dislike_item, list) {
    public override fun convert(helper: BaseViewHolder, item: NewsCloseFeedBackModel) {
        helper.setText(R.id.content, item.`val`)
        (helper.getView(R.id.content) as TextView).isSelected = (item.isSelect)
    }
}
