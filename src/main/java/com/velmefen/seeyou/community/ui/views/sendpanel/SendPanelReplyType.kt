/*
 * Two-valued enum selecting which kind of item a reply answers.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel

enum class SendPanelReplyType {
    ReplyTopic, // 回复楼主
    ReplyComment, // 回复评论
}
