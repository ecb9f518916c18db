package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.period.base.R

/**
 * 功能说明:小视频点赞View配置
 */
class CommunitySmallVideoPraiseViewHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) :
    PraiseAttitudeViewHelper(context, praiseAttitudeView) {

    /**
     * Only the icons, text colors, text size, icon size and animation settings differ. The
     * animator helper is left to the parent class.
     */
    init {
        normalIconRes = R.drawable.communityui_small_video_icon_love_off
        selectedIconRes = R.drawable.communityui_small_video_icon_love_on
        normalTextColor = R.color.white_an
        selectedTextColor = R.color.red_b
        setTextSize2(12f)
        iconSize = 34f
        animationProgress = 87F
        animationPath = "assets://small_video_like.pag"
    }
}
