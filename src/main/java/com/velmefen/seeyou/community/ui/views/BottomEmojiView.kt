/*
 * Emoji bar container that inflates view_bottom_emoji into itself at construction. It uses
 * ViewFactory's inflater with attachToRoot true, so the layout's views become its direct children.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R

class BottomEmojiView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        ViewFactory.from(context).layoutInflater.inflate(R.layout.view_bottom_emoji, this, true)
    }

}
