/*
 * Event carrying a clicked topic's subject id and name, whether the publish editor should open,
 * and a click-source tag. The fields default to false, zero and empty.
 */
package com.velmefen.seeyou.ui.event

import android.support.annotation.Keep

import java.io.Serializable

/**
 * 话题被点击事件
 */
@Keep
class FeedsPublishTopicClickEvent : Serializable {

    /**
     * 是否需要打开编辑
     */
    var needOpenPublish = false

    /**
     * 当前的subjectId
     */
    var subjectId = 0L

    /**
     * 当前的subjectName
     */
    var subjectName = ""

    /**
     * 报点标记值
     */
    var clickFrom = ""

    companion object {
        /**
         * 发表的话题逻辑判断
         */
        const val CLICK_FROM_SEND_GUIDE_VIEW = "sendGuideView"
    }
}
