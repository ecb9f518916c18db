package com.oblatia.period.base.model

import android.support.annotation.Keep

import com.velmefen.seeyou.ui.activity.community.publish.SubjectInfo

import kotlin.jvm.JvmField

/**
 * 功能说明:发社区小视频回调数据模型
 */
@Keep
class PublishCommunitySmallVideoCallbackParams {
    /**
     * 发布时选择的话题
     */
    @JvmField
    var post_subjects: MutableList<SubjectInfo> = mutableListOf()
}
