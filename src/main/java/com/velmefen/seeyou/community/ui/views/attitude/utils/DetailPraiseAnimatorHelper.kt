/*
 * Builds the detail-page praise popup from a layout that holds the PAG view and a copy of the
 * current praise count text. It stores that PAG view in the inherited pagView, which the base
 * helper then sets up and plays, and shifts the copied text by the distance from the popup origin
 * to the real count.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.utils.ViewFactoryUtil

class DetailPraiseAnimatorHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) : PraiseAnimatorHelper(context, praiseAttitudeView) {

    override fun createContentView(x: Int, y: Int): View {
        // Inflated without a parent; the base helper makes it the popup's content view.
        val contentView = ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_detail_praise_anim_pop_view, null)

        pagView = contentView.findViewById(R.id.pag_view)
        val tvCount = contentView.findViewById<TextView>(R.id.tv_count)
        tvCount.setTextColor(praiseAttitudeView.textView.textColors)
        tvCount.text = praiseAttitudeView.textView.text

        // x and y are the popup's screen origin given by the base helper. The gaps are absolute
        // distances: text at x 130 with an origin of 96 gives a start margin of 34, so the copy
        // lands over the real text when that text lies right of and below the origin.
        val location = IntArray(2)
        praiseAttitudeView.textView.getLocationOnScreen(location)
        val textX = location[0]
        val textY = location[1]
        var spaceX = 0
        var spaceY = 0
        if (textX > x) {
            spaceX = textX - x
        } else {
            spaceX = x - textX
        }
        if (textY > y) {
            spaceY = textY - y
        } else {
            spaceY = y - textY
        }
        val layoutParams = tvCount.layoutParams
        var lParams: ViewGroup.MarginLayoutParams? = null
        // Margins are applied only when the layout gives MarginLayoutParams; otherwise the
        // null-safe calls change nothing.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            lParams = layoutParams
        }
        lParams?.marginStart = spaceX
        lParams?.topMargin = spaceY
        tvCount.layoutParams = lParams
        return contentView
    }

}
