/*
 * Sets up a praise view for the small-video screen by calling the base helper's setters in its
 * constructor. It sets the off and on heart icons, white normal and red selected text, text size
 * 12, icon size 34, progress 87 and its PAG file.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.period.base.R

/**
 * 功能说明:小视频点赞View配置
 */
class CommunitySmallVideoPraiseViewHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) :
    PraiseAttitudeViewHelper(context, praiseAttitudeView) {

    init {
        setNormalIconRes(R.drawable.communityui_small_video_icon_love_off)
        setSelectedIconRes(R.drawable.communityui_small_video_icon_love_on)
        setNormalTextColor(R.color.white_an)
        setSelectedTextColor(R.color.red_b)
        setTextSize2(12f)
        setIconSize(34f)
        setAnimationProgress(87F)
        setAnimationPath("assets://small_video_like.pag")
    }
}
