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
        normalIconRes = R.drawable.communityui_detail_icon_love_on_normal
        selectedIconRes = R.drawable.communityui_detail_icon_love_on_select
        selectedTextColor = R.color.red_b
        iconSize = 24f
        animationProgress = 67.3F
        animationPath = "assets://detail_like.pag"
        isHideWhenZero = true
    }

    /**
     * Uses DetailPraiseAnimatorHelper, whose popup also shows a copy of the count text lined up
     * over the real one.
     */
    override fun initAnimatorHelper() {
        praiseAnimatorHelper = DetailPraiseAnimatorHelper(context, praiseAttitudeView)
    }
}
