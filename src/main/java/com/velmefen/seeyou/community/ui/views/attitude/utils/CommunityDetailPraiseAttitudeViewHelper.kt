/*
 * Sets up a praise view for the detail page. Its constructor sets the normal and selected heart
 * icons, the selected text colour, icon size 24, the animation progress, the PAG file and hiding
 * at zero.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.period.base.R

/**
 * 详情页点赞类型配置
 */
class CommunityDetailPraiseAttitudeViewHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) :
    PraiseAttitudeViewHelper(context, praiseAttitudeView) {

    init {
        setNormalIconRes(R.drawable.communityui_detail_icon_love_on_normal)
        setSelectedIconRes(R.drawable.communityui_detail_icon_love_on_select)
        setSelectedTextColor(R.color.red_b)
        setIconSize(24f)
        setAnimationProgress(67.3F)
        setAnimationPath("assets://detail_like.pag")
        setHideWhenZero(true)
    }

    override fun initAnimatorHelper() {
        // Uses DetailPraiseAnimatorHelper as the animator, so its popup also carries a copy of the
        // count text.
        praiseAnimatorHelper = DetailPraiseAnimatorHelper(context, praiseAttitudeView)
    }
}
